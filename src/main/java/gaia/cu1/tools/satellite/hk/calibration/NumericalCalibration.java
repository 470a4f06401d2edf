package gaia.cu1.tools.satellite.hk.calibration;

/**
 * Defines numerical calibrations.<br>
 * 
 * The calibration is applied to raw values measured from the instrument so
 * as to obtain the corresponding value in some physical units.<br>
 * 
 * The calibration function is given by a <code>NumericalCalibration</code>
 * object and the units by its <code>getUnits()</code> method.
 */
public interface NumericalCalibration extends Calibration {
	
	/**
	 * Gets the units of the values obtained from the calibration
	 * 
	 * @return The units
	 */
	public String getUnits();
	
	/**
	 * Applies the calibration to the given value
	 * 
	 * @param rawvalue The value to 'calibrate'
	 * 
	 * @return The converted value
	 */
	public double apply(double rawvalue);
}
