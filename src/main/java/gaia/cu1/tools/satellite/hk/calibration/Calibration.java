package gaia.cu1.tools.satellite.hk.calibration;

/**
 * Base interface for all calibrations.
 *
 */
public interface Calibration {

	/*
	 * Enum for the different calibration types
	 */
	public static enum CalibrationType {
		/**
		 * It defines a numerical calibration. The calibration is applied to raw values measured from the
		 * instrument so as to obtain the corresponding value in some physical units.
		 */
		NUMERICAL,

		/**
		 * It defines a textual calibration. The values are discrete. Each individual value corresponds to
		 * some interpretation, which is translated into a textual representation.
		 */
		TEXTUAL
	}

	/**
	 * Gets the type of calibration
	 *
	 * @return The CalibrationType
	 */
	public CalibrationType getType();
}
