package gaia.cu1.tools.satellite.calibration.bac;

/**
 * The basic angle definition. This interface assumes that there is a single
 * known and external correction providing method for basic angle variations.
 */
public interface BasicAngleCorrector {

	/**
	 * Calculates the basic angle variations.
	 * 
	 * @param  time  the onboard mission time [ns]
	 * @return  the basic angle variation
	 */
	double getCorrection(long time);

	/**
	 * @return the break times of the correction
	 */
	long[] getBreakTimes();

}
