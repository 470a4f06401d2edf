/*
 * Enumerates the twelve keys of the BamStatus variable map.
 */
package gaia.cu1.mdb.cdb.optics.dm;

/**
 * Data model enumeration BamVariableNames.
 */
public enum BamVariableNames {
	/**
	 * Declaration order sets the values() indices, so WAIST_2 is at 0 and SKY is at 11.
	 */
	WAIST_2, WAIST_1, ELECTRONS_PEAK_1, ELECTRONS_PEAK_2, X_CENTER_SAMPLE_1, X_CENTER_SAMPLE_2, Y_CENTER_SAMPLE_1, Y_CENTER_SAMPLE_2, X_WHITE_FRINGE_SAMPLE, ANGLE_WHITE_FRINGE, FRINGE_PERIOD, SKY
}
