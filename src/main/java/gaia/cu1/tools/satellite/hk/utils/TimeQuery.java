package gaia.cu1.tools.satellite.hk.utils;

/**
 * What sort of query is this?
 * 
 */
public enum TimeQuery {
	// either OBMT50 (OBT in 50ns units) or SCET (as micro-secs)
	OBMT50, SCET
}
