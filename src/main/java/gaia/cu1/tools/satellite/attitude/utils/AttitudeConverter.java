package gaia.cu1.tools.satellite.attitude.utils;

import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.numeric.algebra.Quaternion;
import gaia.cu1.tools.satellite.attitude.Attitude;
import gaia.cu1.tools.satellite.attitude.HeliotropicAnglesRates;
import gaia.cu1.tools.time.GaiaTime;

/**
 * Conversion between the heliotropic attitude angles and the attitude quaternion. The attitude is
 * the sequence of rotations
 * q = R<sub>x</sub>(&epsilon;) R<sub>z</sub>(&lambda;<sub>s</sub>-&pi;/2) R<sub>y</sub>(&nu;-&pi;/2)
 * R<sub>x</sub>(&xi;-&pi;/2) R<sub>z</sub>(&Omega;+&pi;/2), so that &nu; = 0 puts the spin axis in
 * the ecliptic, at the angle &xi; from the Sun, and its z component of the spin is
 * &Omega;dot + &nu;dot cos&xi; + &lambda;dot sin&xi; sin&nu;. Rates are per day.
 */
public class AttitudeConverter {

	private static final double EPS = NslSun.OBLIQUITY;

	private static final double HALF_PI = 0.5 * Math.PI;

	private static Quaternion rot(final int axis, final double angle) {
		final double s = Math.sin(0.5 * angle);
		return new Quaternion(axis == 0 ? s : 0, axis == 1 ? s : 0, axis == 2 ? s : 0, Math.cos(0.5 * angle));
	}

	/**
	 * @return R<sub>z</sub>(&lambda;<sub>s</sub>-&pi;/2), the quarter turn kept apart since
	 *         &lambda;<sub>s</sub> - &pi;/2 would round the large unreduced longitude
	 */
	private static Quaternion sunRot(final double lSun) {
		return rot(2, lSun).mult(rot(2, -HALF_PI));
	}

	private static GVector3d unit(final int axis) {
		return new GVector3d(axis == 0 ? 1 : 0, axis == 1 ? 1 : 0, axis == 2 ? 1 : 0);
	}

	/**
	 * @return the rotations of the chain, and the unit vectors in the SRS of the rotation axes of
	 *         lambda, nu, xi and Omega
	 */
	private static Object[] chain(final double lSun, final double xi, final double nu, final double omega) {
		final int[] axes = { 2, 1, 0, 2 };
		final Quaternion[] r = { sunRot(lSun), rot(1, nu - HALF_PI), rot(0, xi - HALF_PI), rot(2, omega + HALF_PI) };
		final GVector3d[] u = new GVector3d[4];
		Quaternion after = new Quaternion(0, 0, 0, 1);
		for (int k = 3; k >= 0; k--) {
			// axis of rotation k expressed in the final (SRS) frame
			u[k] = unit(axes[k]).rotateFrameByQuaternion(after);
			after = new Quaternion(r[k]).mult(after);
		}
		final Quaternion q = rot(0, EPS).mult(after);
		return new Object[] { q, u };
	}

	/** @return q and qDot = q * (0, omega)/2 */
	private static Quaternion[] withRate(final Quaternion q, final GVector3d w) {
		final Quaternion qDot = new Quaternion(q).mult(new Quaternion(w.getX(), w.getY(), w.getZ(), 0.0)).scale(0.5);
		return new Quaternion[] { q, qDot };
	}

	/**
	 * Attitude quaternion and its rate from the heliotropic angles (with xiDot = 0).
	 *
	 * @return [q, qDot]
	 */
	public static Quaternion[] heliotropicToQuaternions(final double lSun, final double xi, final double nu,
			final double omega, final double lSunDot, final double nuDot, final double omegaDot) {
		return toQuaternions(lSun, xi, nu, omega, lSunDot, 0.0, nuDot, omegaDot);
	}

	private static Quaternion[] toQuaternions(final double lSun, final double xi, final double nu, final double omega,
			final double lSunDot, final double xiDot, final double nuDot, final double omegaDot) {
		final Object[] c = chain(lSun, xi, nu, omega);
		final GVector3d[] u = (GVector3d[]) c[1];
		final GVector3d w = new GVector3d(u[0]).scale(lSunDot).scaleAdd(nuDot, u[1]).scaleAdd(xiDot, u[2])
				.scaleAdd(omegaDot, u[3]);
		return withRate((Quaternion) c[0], w);
	}

	/**
	 * @param t time (TCB) of the angles, for the solar longitude
	 * @param h the heliotropic angles and rates
	 * @return [q, qDot]
	 */
	public static Quaternion[] getQuaternionAndRate(final GaiaTime t, final HeliotropicAnglesRates h) {
		final NslSun sun = new NslSun();
		sun.setTime(t);
		return toQuaternions(sun.getSolarLongitude(), h.getXi(), h.getNu(), h.getOmega(), sun.getSolarLongitudeDot(),
				h.getXiDot(), h.getNuDot(), h.getOmegaDot());
	}

	/**
	 * The inverse of {@link #getQuaternionAndRate(GaiaTime, HeliotropicAnglesRates)}; nu and Omega
	 * are returned in (-pi, pi].
	 */
	public static HeliotropicAnglesRates getHeliotropicAnglesRates(final GaiaTime t, final Attitude att) {
		final NslSun sun = new NslSun();
		sun.setTime(t);
		final double lSun = sun.getSolarLongitude();
		// p = Ry(nu - pi/2) Rx(xi - pi/2) Rz(Omega + pi/2)
		final Quaternion p = sunRot(lSun).inverse().mult(rot(0, EPS).inverse()).mult(att.getQuaternion());
		final GVector3d col3 = unit(2).rotateVectorByQuaternion(p);
		final GVector3d xAxis = unit(0).rotateVectorByQuaternion(p);
		final GVector3d yAxis = unit(1).rotateVectorByQuaternion(p);
		final double b = Math.asin(Math.max(-1.0, Math.min(1.0, -col3.getY())));
		final double xi = b + HALF_PI;
		final double nu = Math.atan2(col3.getZ(), -col3.getX());
		final double omega = Math.atan2(-yAxis.getY(), xAxis.getY());

		// rates: solve omega_srs - lSunDot u_lambda = nuDot u_nu + xiDot u_xi + OmegaDot u_Omega
		final Quaternion q = new Quaternion(att.getQuaternion());
		final Quaternion w = new Quaternion(q).inverse().mult(att.getQuaternionDot()).scale(2.0);
		final GVector3d[] u = (GVector3d[]) chain(lSun, xi, nu, omega)[1];
		final GVector3d rhs = new GVector3d(w.getX(), w.getY(), w.getZ()).scaleAdd(-sun.getSolarLongitudeDot(), u[0]);
		final double det = det(u[1], u[2], u[3]);
		final double nuDot = det(rhs, u[2], u[3]) / det;
		final double xiDot = det(u[1], rhs, u[3]) / det;
		final double omegaDot = det(u[1], u[2], rhs) / det;

		final HeliotropicAnglesRates h = new HeliotropicAnglesRates();
		h.setFirstPair(xi, xiDot);
		h.setSecondPair(nu, nuDot);
		h.setThirdPair(omega, omegaDot);
		return h;
	}

	private static double det(final GVector3d a, final GVector3d b, final GVector3d c) {
		return GVector3d.cross(a, b).dot(c);
	}
}
