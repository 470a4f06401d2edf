package gaia.cu1.tools.graphics.util;

import gaia.cu1.params.BasicParam;

/**
 * This is an enum containing a series of constants in which longitudes can be
 * expressed. Each constant is actually a <i>angle_span/PI</i> factor that will
 * be used in computations to express an angle value in radians as a value in
 * the specified unit.<br>
 * The longitude is expressed in this enum through the right ascenstion angle of
 * the celestial equatorial coordinate system.
 *
 */
public enum LongitudeUnit {

	/** Constant to express the longitude in hours (attention: 12 hours are equivalent to PI radians) */
	HOURS(12 / BasicParam.Nature.PI_CONSTANT),
	/** Constant to express the longitude in degrees */
	DEGREES(180 / BasicParam.Nature.PI_CONSTANT);

	/**
	 * Index indicating the conversion factor con convert from radians to the corresponding
	 * angle unit, for this {@link LongitudeUnit#radToUnit()} value to be meaningful, this must
	 * be constant
	 */
	private double radToUnit;

	/**
	 * Constructor.
	 *
	 * @param f the conversion factor con convert from radians to the corresponding
	 * angle unit
	 */
	private LongitudeUnit(double f) {
		// Radians are multiplied by this factor. HOURS uses 12/PI, so PI radians gives 12 hours
		// and 2*PI gives 24. DEGREES gives 180 for PI.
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
