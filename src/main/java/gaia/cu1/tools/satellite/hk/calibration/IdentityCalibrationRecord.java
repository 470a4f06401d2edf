package gaia.cu1.tools.satellite.hk.calibration;

/**
 * Especial case for identity conversion. The calibration function gives the same value as the input value.<br>
 * From the calibration function point of view, this class uses the NUM calibration type. This class is used
 * as the default calibration for parameters whose category is neither N nor S, or that have no associated
 * calibration.<br>
 */
class IdentityCalibrationRecord implements NumericalCalibration {

	/* (non-Javadoc)
	 * @see gaia.cu1.tools.satellite.hk.calibration.Calibration#getType()
	 */
	public CalibrationType getType() {
		return CalibrationType.NUMERICAL;
	}

	/* (non-Javadoc)
	 * @see gaia.cu1.tools.satellite.hk.calibration.NumericalCalibration#getUnits()
	 */
	public String getUnits() {
		// Empty, because the raw value passes through unchanged and gains no unit.
		return "";
	}

	/* (non-Javadoc)
	 * @see gaia.cu1.tools.satellite.hk.calibration.NumericalCalibration#apply(double)
	 */
	public double apply(double rawvalue) {
		// Returns the input unchanged, including NaN and infinities.
		return rawvalue;
	}

}
