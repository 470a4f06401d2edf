package gaia.cu1.tools.satellite.coordtrafo;

import gaia.cu1.tools.exception.GaiaException;

/**
 * The <code>FieldAngleOffsetCalculator</code> is
 * used to calculate the eta/zeta field angle offsets of two events in the SRS.
 * <p>
 * Basically, the computation is done taking the difference between the two events. The calculations can be done to either one of the following reference events:<br>
 * <ol>
 * <li>a SRS event</li>
 * <li>a WRS event</li>
 * <li>A BCRS and a CoMRS event</li>
 * </ol>
 * 
 */
public interface FieldAngleOffsetCalculator {

	/**
	 * Set the calculation reference point by a BCRS event.
	 * 
	 * @param calcBcrsPoint BCRS event used for calculation
	 */
	void setCalcReferencePoint(BcrsEvent calcBcrsPoint) throws GaiaException;

	/**
	 * Set the calculation reference point by a CoMRS event.
	 * 
	 * @param calcComrsPoint CoMRS event used for calculation
	 */
	void setCalcReferencePoint(ComrsEvent calcComrsPoint);

	/**
	 * Set the observation reference point by a WRS event.
	 * 
	 * @param calcWrsPoint WRS event used as observation
	 */
	void setObsReferencePoint(WrsEvent calcWrsPoint);

	/**
	 * Calculate the eta/zeta field angle offsets.<br>
	 * This method is used for the most precise calculation. The <code>BcrsPoint</code> is compared to the <code>ComrsPoint</code> using the attitude at the Comrs event.
	 * 
	 * @return calculated eta/zeta offset values
	 */

	double[] getOffsets() throws GaiaException;

	/**
	 * Calculate the eta/zeta field angle offsets between two SRS events.<br>
	 * This method is more faster than the BCRS-CoMRS event offset calculation, but also (much) less precise.<br>
	 * The obsSrsPoint's observation value is the only used information for the attitude calculation.
	 * 
	 * @param calcSrsPoint SRS event used for calculation
	 * @param obsSrsPoint SRS event used as observation
	 * 
	 * @return calculated eta/zeta offset values
	 */
	double[] getOffsets(SrsEvent calcSrsPoint, SrsEvent obsSrsPoint);

}
