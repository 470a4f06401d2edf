package gaia.cu1.mdb.cu1.solutionid.dm;

/**
 * Data model enumeration Dpc.
 */
public enum Dpc {
	DPCC, DPCE, DPCG, DPCI, DPCT, DPCB
}
