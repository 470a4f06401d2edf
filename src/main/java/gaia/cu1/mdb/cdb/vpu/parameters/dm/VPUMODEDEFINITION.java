package gaia.cu1.mdb.cdb.vpu.parameters.dm;

/**
 * Data model enumeration VPUMODEDEFINITION.
 */
public enum VPUMODEDEFINITION {
	OPERATIONAL, GATE, ZOOMGATE, SERVICE
}
