package gaia.cu1.tools.satellite.attitude.utils;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.satellite.attitude.Attitude;
import gaia.cu1.tools.time.GaiaTime;

/**
 * Low-accuracy analytical Sun for the nominal scanning law: the apparent solar longitude in the
 * ecliptic of J2000, lambda = L0 + n d - aberration + 2 e sin g + 1.25 e<sup>2</sup> sin 2g (the
 * mean longitude summed in degrees, then converted) with the mean
 * anomaly g = g0 + n<sub>g</sub> d, d the days since J2000.0 (TCB). The longitude is not reduced
 * modulo 2 pi, so it grows continuously with time.
 */
public class NslSun {

	/** Obliquity of the ecliptic of J2000 used by the scanning law [rad] (84381.411 arcsec) */
	public static final double OBLIQUITY = 84381.411 * BasicParam.Nature.ARCSECOND_RADIAN;

	/** Days from J2000.0 to the Gaia reference epoch J2010.0 */
	private static final double J2000_TO_J2010_DAYS = 3652.5;

	private static final double DEG = BasicParam.Nature.DEGREE_RADIAN;

	/** Mean longitude at J2000.0 [deg] */
	private static final double L0 = 280.4665;

	/** Annual aberration [deg] */
	private static final double ABERRATION = 20.49122 / 3600.0;

	/** Mean motion in longitude [deg/day] */
	private static final double N = 0.98560903;

	/** Mean motion in longitude [rad/day] */
	public static final double MEAN_MOTION = N * DEG;

	/** Mean anomaly at J2000.0 [rad] */
	private static final double G0 = 357.529 * DEG;

	/** Anomalistic mean motion [rad/day] */
	private static final double NG = 0.9856002 * DEG;

	/** Eccentricity of the Earth orbit */
	private static final double ECC = 0.01671;

	private double lSun;
	private double lSunDot;

	/**
	 * Sets the time for which the solar quantities are computed.
	 *
	 * @param t the time (TCB)
	 */
	public void setTime(final GaiaTime t) {
		setTimeDays(J2000_TO_J2010_DAYS + (t.getScale() == gaia.cu1.mdb.cu1.timetransformations.dm.TimeScale.TCB
				? t.getElapsedNanoSecs() : t.clone().toTcb().getElapsedNanoSecs()) / 8.64e13);
	}

	/**
	 * @param t elapsed TCB nanoseconds since J2010.0
	 */
	public void setTimeNs(final long t) {
		setTimeDays(J2000_TO_J2010_DAYS + t / 8.64e13);
	}

	private void setTimeDays(final double d) {
		final double g = G0 + NG * d;
		lSun = (L0 + N * d - ABERRATION) * DEG + 2 * ECC * Math.sin(g) + 1.25 * ECC * ECC * Math.sin(2 * g);
		lSunDot = MEAN_MOTION + (2 * ECC * Math.cos(g) + 2.5 * ECC * ECC * Math.cos(2 * g)) * NG;
	}

	/** @return the solar longitude [rad], not reduced modulo 2 pi */
	public double getSolarLongitude() {
		return lSun;
	}

	/** @return the rate of the solar longitude [rad/day] */
	public double getSolarLongitudeDot() {
		return lSunDot;
	}

	/** @return the unit vector towards the Sun in the ICRS */
	public GVector3d getSolarDirection() {
		return new GVector3d(Math.cos(lSun), Math.sin(lSun), 0.0).rotateAroundX(OBLIQUITY);
	}

	/** @return the time derivative of the solar direction [1/day] */
	public GVector3d getSolarDirectionDot() {
		return new GVector3d(-Math.sin(lSun) * lSunDot, Math.cos(lSun) * lSunDot, 0.0).rotateAroundX(OBLIQUITY);
	}

	/**
	 * @param att an attitude
	 * @return the Sun at the time of the attitude
	 */
	public static NslSun getNslSun(final Attitude att) {
		final NslSun sun = new NslSun();
		sun.setTime(att.getGaiaTime());
		return sun;
	}
}
