package gaia.cu1.tools.satellite.hk.calibration;

/**
 * Defines textual calibrations.<br>
 *
 * The calibrations translate discrete values into a textual form, possibly
 * with added numerical 'correction' values.<br>
 *
 * Since the calibrations are textual by their nature, they correspond to the
 * alpha numerical (aLtxt) value, which is returned by this interface.<br>
 */
public interface TextualCalibration extends Calibration {

	/**
	 * Gets the textual conversion of the given value.
	 * 
	 * @param rawvalue the value to be 'converted'
	 * 
	 * @return The converted value.
	 */
	public String altxt(double rawvalue);
}
