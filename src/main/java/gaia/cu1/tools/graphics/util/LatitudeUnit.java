package gaia.cu1.tools.graphics.util;

import gaia.cu1.params.BasicParam;

/**
 * This is an enum containing a series of constants in which latitudes can be
 * expressed. For completeness it must be possible to express the latitude in
 * the same unit used to express the longitude. The LatitudeUnits does not
 * however contain the same units used in the LongitudeUnit, only those that
 * have sense for latitude.
 *
 */
public enum LatitudeUnit {

	/** Constant to express the latitude in degrees */
	DEGREES(180 / BasicParam.Nature.PI_CONSTANT);

	/**
	 * Index indicating the conversion factor con convert from radians to the corresponding
	 * angle unit, for this {@link LatitudeUnit#radToUnit()} value to be meaningful, this must
	 * be constant
	 */
	private double radToUnit;

	/**
	 * Constructor.
	 *
	 * @param f the conversion factor con convert from radians to the corresponding
	 * angle unit
	 */
	private LatitudeUnit(double f) {
		// Radians are multiplied by this factor. For DEGREES it is 180/PI, so PI/2 radians gives
		// 90.
		radToUnit = f;
	}

	/**
	 * Provides the factor to convert from radians to the angle unit *
	 * represented by this enum.
	 *
	 * @return the factor to convert from radians to the angle unit
	 */
	public double radToUnit() {
		return radToUnit;
	}

}
