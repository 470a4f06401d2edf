package gaia.cu1.mdb.cu1.solutionid.dm;

/**
 * Data model enumeration DataStatus.
 */
public enum DataStatus {
	RETRACTED, SUPERSEDED
}
