package gaia.cu1.mdb.cu1.timetransformations.dm;

/**
 * Data model enumeration TimeScale.
 */
public enum TimeScale {
	TCB, UNKNOWN, TG, GPS, TT
}
