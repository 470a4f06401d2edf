/*
 * Holds one attitude sample, a quaternion q and its rate qDot per day at a time stamp in a given
 * time context, and derives every other quantity from them on request. The constructor can first
 * normalise q and make qDot orthogonal to it. Axes, field directions and spin vectors come from
 * rotating unit vectors or multiplying quaternions; equatorial rates come from a central
 * difference along qDot, and heliotropic ones from AttitudeConverter.
 */
package gaia.cu1.tools.satellite.attitude.impl;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.numeric.algebra.Quaternion;
import gaia.cu1.tools.satellite.attitude.Attitude;
import gaia.cu1.tools.satellite.attitude.EquatorialAnglesRates;
import gaia.cu1.tools.satellite.attitude.HeliotropicAnglesRates;
import gaia.cu1.tools.satellite.attitude.TimeContext;
import gaia.cu1.tools.satellite.attitude.UncertaintiesCorrelations;
import gaia.cu1.tools.satellite.attitude.utils.AttitudeConverter;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.TimeFactory;

/**
 * An attitude given by its quaternion and quaternion rate [1/day]; all other quantities are
 * derived from these.
 */
public class ConcreteAttitude implements Attitude {

	/** Half the basic angle [rad] */
	private static final double HALF_BASIC_ANGLE = 0.5 * BasicParam.Satellite.BASICANGLE_DEGREE
			* BasicParam.Nature.DEGREE_RADIAN;

	private final long time;
	private final TimeContext timeContext;
	private final Quaternion q;
	private final Quaternion qDot;
	/**
	 * Stays null until setUncertaintiesCorrelations is called.
	 */
	private UncertaintiesCorrelations uncertaintiesCorrelations;

	/**
	 * @param time time [ns] in the given context
	 * @param timeContext the time context
	 * @param q attitude quaternion
	 * @param qDot its time derivative [1/day]
	 * @param normalise whether q is normalised to unit length (and qDot made orthogonal to it)
	 */
	public ConcreteAttitude(final long time, final TimeContext timeContext, final Quaternion q, final Quaternion qDot,
			final boolean normalise) {
		this.time = time;
		this.timeContext = timeContext;
		// New quaternions are built from the arguments, so the in-place scaling below acts on
		// these fields.
		this.q = new Quaternion(q);
		this.qDot = new Quaternion(qDot);
		if (normalise) {
			// Both quaternions are divided by the norm n. The projection dot of qDot on the unit q
			// is then removed, because the derivative of a unit quaternion is orthogonal to it.
			// For example, q = (0,0,0,2) and qDot = (0,0,0,1) give q = (0,0,0,1), a scaled qDot of
			// (0,0,0,0.5), dot = 0.5, and a final qDot of zero.
			final double n = this.q.norm();
			this.q.scale(1.0 / n);
			final double[] a = this.q.getAsArray();
			final double[] b = this.qDot.scale(1.0 / n).getAsArray();
			final double dot = a[0] * b[0] + a[1] * b[1] + a[2] * b[2] + a[3] * b[3];
			this.qDot.scaleAdd(this.q, -dot);
		}
	}

	@Override
	public long getTime() {
		return time;
	}

	@Override
	public GaiaTime getGaiaTime() {
		// An OBMT stamp is converted to TCB; any other context is read as TCB nanoseconds.
		return timeContext == TimeContext.OBMT ? TimeFactory.newGaiaTimeTcbFromObmt(time)
				: TimeFactory.newGaiaTimeFromNsTcb(time);
	}

	@Override
	public TimeContext getTimeContext() {
		return timeContext;
	}

	@Override
	public Quaternion getQuaternion() {
		return new Quaternion(q);
	}

	@Override
	public Quaternion getQuaternionDot() {
		return new Quaternion(qDot);
	}

	@Override
	public GVector3d[] getSrsAxes() {
		return new GVector3d[] { new GVector3d(1, 0, 0).rotateVectorByQuaternion(q),
				new GVector3d(0, 1, 0).rotateVectorByQuaternion(q), new GVector3d(0, 0, 1).rotateVectorByQuaternion(q) };
	}

	@Override
	public GVector3d[] getFovDirections() {
		final GVector3d[] axes = getSrsAxes();
		// The two directions lie in the plane of the first two axes, at plus and minus half the
		// basic angle from the first axis. For a unit q these axes are orthonormal, so both
		// results have unit length.
		final double c = Math.cos(HALF_BASIC_ANGLE), s = Math.sin(HALF_BASIC_ANGLE);
		return new GVector3d[] { new GVector3d(axes[0]).scale(c).scaleAdd(s, axes[1]),
				new GVector3d(axes[0]).scale(c).scaleAdd(-s, axes[1]) };
	}

	@Override
	public GVector3d getSpinVectorInSrs() {
		// The vector part of 2 q^-1 qDot is the angular velocity in the satellite frame, in
		// rad/day; the ICRS version uses 2 qDot q^-1.
		final Quaternion w = new Quaternion(q).inverse().mult(qDot).scale(2.0);
		return new GVector3d(w.getX(), w.getY(), w.getZ());
	}

	@Override
	public GVector3d getSpinVectorInIcrs() {
		final Quaternion w = new Quaternion(qDot).multInverse(q).scale(2.0);
		return new GVector3d(w.getX(), w.getY(), w.getZ());
	}

	@Override
	public HeliotropicAnglesRates getHeliotropicAnglesRates() {
		return AttitudeConverter.getHeliotropicAnglesRates(getGaiaTime(), this);
	}

	@Override
	public EquatorialAnglesRates getEquatorialAnglesRates() {
		// rates from the angles at q -/+ h qDot
		final double h = 1e-5;
		final double[] a0 = equatorialAngles(q);
		final double[] am = equatorialAngles(new Quaternion(q).scaleAdd(qDot, -h).normalize());
		final double[] ap = equatorialAngles(new Quaternion(q).scaleAdd(qDot, h).normalize());
		final double[] rates = new double[3];
		for (int i = 0; i < 3; i++) {
			// IEEEremainder folds the difference into [-pi, pi], so a wrap between 2 pi and 0
			// gives no spurious jump. For example, ap = 0.0001 and am = 6.2831 differ by -6.2830,
			// which folds to about 0.000185.
			rates[i] = Math.IEEEremainder(ap[i] - am[i], 2 * Math.PI) / (2 * h);
		}
		return new EquatorialAnglesRates(a0, rates);
	}

	private static double[] equatorialAngles(final Quaternion q) {
		final GVector3d x = new GVector3d(1, 0, 0).rotateVectorByQuaternion(q);
		final GVector3d z = new GVector3d(0, 0, 1).rotateVectorByQuaternion(q);
		// Clamping before asin stops rounding just past plus or minus 1 from giving NaN.
		final double alpha = Math.atan2(z.getY(), z.getX());
		final double delta = Math.asin(Math.max(-1.0, Math.min(1.0, z.getZ())));
		// ascending node of the scan circle on the equator, and the direction 90 deg further
		final GVector3d node = new GVector3d(-Math.sin(alpha), Math.cos(alpha), 0.0);
		final GVector3d up = GVector3d.cross(z, node);
		// Only alpha is moved into [0, 2 pi). The third angle, x measured from node towards up,
		// keeps the atan2 range.
		return new double[] { alpha < 0 ? alpha + 2 * Math.PI : alpha, delta, Math.atan2(x.dot(up), x.dot(node)) };
	}

	@Override
	public double[] getAlAcRates(final double phi, final double zeta) {
		final GVector3d u = new GVector3d(Math.cos(zeta) * Math.cos(phi), Math.cos(zeta) * Math.sin(phi), Math.sin(zeta));
		// a fixed direction moves in the SRS as du/dt = u x omega
		final GVector3d uDot = GVector3d.cross(u, getSpinVectorInSrs());
		// rho2 is cos^2 zeta for a unit u. phiDot differentiates atan2(y, x) and zetaDot
		// differentiates asin(z), so neither is finite where rho2 is zero.
		final double rho2 = u.getX() * u.getX() + u.getY() * u.getY();
		final double phiDot = (u.getX() * uDot.getY() - u.getY() * uDot.getX()) / rho2;
		final double zetaDot = uDot.getZ() / Math.sqrt(rho2);
		return new double[] { phiDot, zetaDot };
	}

	@Override
	public double[] getAlAcRates(final FOV fov, final double eta, final double zeta) {
		// With index 1, eta = 0 falls on the first direction of getFovDirections.
		return getAlAcRates(eta + fov.getNumericalFieldIndex() * HALF_BASIC_ANGLE, zeta);
	}

	@Override
	public UncertaintiesCorrelations getUncertaintiesCorrelations() {
		return uncertaintiesCorrelations;
	}

	/**
	 * @param uc the uncertainties and correlations of this attitude
	 */
	public void setUncertaintiesCorrelations(final UncertaintiesCorrelations uc) {
		this.uncertaintiesCorrelations = uc;
	}

	@Override
	public String toString() {
		return "Attitude[t=" + time + " " + timeContext + ", q=" + q + ", qDot=" + qDot + "]";
	}
}
