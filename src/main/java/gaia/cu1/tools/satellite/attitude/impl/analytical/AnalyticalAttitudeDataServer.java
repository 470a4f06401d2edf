package gaia.cu1.tools.satellite.attitude.impl.analytical;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.algebra.Quaternion;
import gaia.cu1.tools.satellite.attitude.Attitude;
import gaia.cu1.tools.satellite.attitude.TimeContext;
import gaia.cu1.tools.satellite.attitude.UncertaintiesCorrelations;
import gaia.cu1.tools.satellite.attitude.impl.BaseAttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.impl.ConcreteAttitude;
import gaia.cu1.tools.satellite.attitude.utils.AttitudeConverter;
import gaia.cu1.tools.satellite.attitude.utils.NslSun;
import gaia.cu1.tools.time.Duration;
import gaia.cu1.tools.time.GaiaTime;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the analytical scanning laws, given by the heliotropic angles: solar aspect angle xi
 * (fixed), precession phase nu and spin phase Omega. Subclasses may change the precession rate
 * d(nu)/dt (by default that of the NSL); nu is integrated from its reference value at the reference time, and Omega follows
 * from keeping the inertial scan rate constant:
 * Omega = OmegaRef + w (t - tRef) - cos(xi) (nu - nuRef) - sin(xi) int(lSunDot sin(nu) dt).
 * The native time context is TCB; rates are per day.
 */
public abstract class AnalyticalAttitudeDataServer extends BaseAttitudeDataServer<Attitude> {

	/** Arcsec per second to rad per day */
	protected static final double AS_PER_S_TO_RAD_PER_DAY = BasicParam.Nature.ARCSECOND_RADIAN
			* BasicParam.Nature.DAY_SECOND;

	/** Integration step [day] */
	private static final double STEP = 0.05;

	private static final double NS_PER_DAY = 8.64e13;

	private GaiaTime refTime = new GaiaTime();
	private double targetScanRate;
	private double targetPrecessionRate;
	private double nuRef, omegaRef, xiRef;

	/** Whether Omega follows the constant inertial scan rate (else it grows linearly) */
	protected boolean constantScanRate = true;

	/** Integrated states (nu, int(lSunDot sin nu)) at k STEP after [0] and before [1] the reference */
	private final List<double[]>[] nodes = newNodes();

	/** Unwrapped Omega of the last attitude */
	protected double lastOmegaFull;

	@SuppressWarnings("unchecked")
	private static List<double[]>[] newNodes() {
		return new List[] { new ArrayList<double[]>(), new ArrayList<double[]>() };
	}

	public AnalyticalAttitudeDataServer() {
		nativeTimeContext = TimeContext.TCB;
		setDefault();
	}

	/** Sets the nominal parameters: scan rate, precession rate, xi, nu and Omega reference values. */
	public void setDefault() {
		targetScanRate = BasicParam.Satellite.SCANRATE;
		targetPrecessionRate = BasicParam.Satellite.SPINAXIS_NUMBEROFLOOPSPERYEAR;
		xiRef = BasicParam.Satellite.SOLARASPECTANGLE_NOMINAL * BasicParam.Nature.DEGREE_RADIAN;
		nuRef = BasicParam.Satellite.REVOLVINGPHASE_INITIAL;
		omegaRef = BasicParam.Satellite.SCANPHASE_INITIAL;
		reset();
	}

	/** Drops the integrated states after a parameter change. */
	protected void reset() {
		synchronized (nodes) {
			nodes[0].clear();
			nodes[1].clear();
		}
		initialized = false;
	}

	/**
	 * The precession rate of the law; by default that of the nominal scanning law.
	 *
	 * @param tDays time since the reference time [day]
	 * @param nu precession phase [rad]
	 * @param lSunDot solar longitude rate [rad/day]
	 * @return d(nu)/dt [rad/day]
	 */
	protected double getNuDot(final double tDays, final double nu, final double lSunDot) {
		return getNslNuDot(nu, lSunDot);
	}

	/**
	 * @return the precession rate d(nu)/dt [rad/day] of the nominal scanning law
	 */
	protected double getNslNuDot(final double nu, final double lSunDot) {
		final double s = getPrecessionConstant();
		final double c = Math.cos(nu);
		return lSunDot * (Math.sqrt(s * s - c * c) + Math.cos(xiRef) * Math.sin(nu)) / Math.sin(xiRef);
	}

	private double precConstant = Double.NaN;

	/**
	 * @return the constant S of the NSL giving the target number of precession loops per Julian
	 *         year
	 */
	public double getPrecessionConstant() {
		if (Double.isNaN(precConstant)) {
			final double target = targetPrecessionRate;
			double lo = 1.0, hi = 100.0;
			for (int it = 0; it < 100; it++) {
				final double mid = 0.5 * (lo + hi);
				if (loopsPerRevolution(mid) > target) {
					hi = mid;
				} else {
					lo = mid;
				}
			}
			precConstant = 0.5 * (lo + hi);
		}
		return precConstant;
	}

	/** @return the number of precession loops per revolution of the Sun for the constant s */
	private double loopsPerRevolution(final double s) {
		final int n = 720;
		double sum = 0.0;
		for (int i = 0; i < n; i++) {
			final double nu = 2 * Math.PI * (i + 0.5) / n;
			final double c = Math.cos(nu);
			sum += 1.0 / (Math.sqrt(s * s - c * c) + Math.cos(xiRef) * Math.sin(nu));
		}
		return 1.0 / (Math.sin(xiRef) * sum / n);
	}

	private final NslSun rateSun = new NslSun();

	/** @return d/dt of (nu, int(lSunDot sin nu)) */
	private double[] deriv(final double tDays, final double[] y) {
		rateSun.setTimeNs(refTime.getElapsedNanoSecs() + Math.round(tDays * NS_PER_DAY));
		final double lDot = rateSun.getSolarLongitudeDot();
		return new double[] { getNuDot(tDays, y[0], lDot), lDot * Math.sin(y[0]) };
	}

	/**
	 * One Runge-Kutta step of size h from t; the rates are taken on the side of the step (a
	 * tiny offset), so that a law switching at the reference time is integrated from the correct
	 * side of the switch.
	 */
	private double[] rk4(final double t0, final double[] y, final double h) {
		final double t = t0 + Math.signum(h) * 1e-9;
		final double[] k1 = deriv(t, y);
		final double[] k2 = deriv(t + h / 2, new double[] { y[0] + h / 2 * k1[0], y[1] + h / 2 * k1[1] });
		final double[] k3 = deriv(t + h / 2, new double[] { y[0] + h / 2 * k2[0], y[1] + h / 2 * k2[1] });
		final double[] k4 = deriv(t0 + h, new double[] { y[0] + h * k3[0], y[1] + h * k3[1] });
		return new double[] { y[0] + h / 6 * (k1[0] + 2 * k2[0] + 2 * k3[0] + k4[0]),
				y[1] + h / 6 * (k1[1] + 2 * k2[1] + 2 * k3[1] + k4[1]) };
	}

	/** @return (nu, int(lSunDot sin nu)) at tDays after the reference time */
	private double[] state(final double tDays) {
		synchronized (nodes) {
			final int dir = tDays >= 0 ? 0 : 1;
			final double h = dir == 0 ? STEP : -STEP;
			final List<double[]> l = nodes[dir];
			if (l.isEmpty()) {
				l.add(new double[] { nuRef, 0.0 });
			}
			final int k = (int) Math.floor(tDays / h);
			while (l.size() <= k) {
				l.add(rk4((l.size() - 1) * h, l.get(l.size() - 1), h));
			}
			return rk4(k * h, l.get(k), tDays - k * h);
		}
	}

	@Override
	public Attitude getAttitudeNative(final long t) throws GaiaException {
		initialized = true;
		final double tDays = (t - refTime.getElapsedNanoSecs()) / NS_PER_DAY;
		final NslSun sun = new NslSun();
		sun.setTimeNs(t);
		final double lDot = sun.getSolarLongitudeDot();
		final double[] y = state(tDays);
		final double nu = y[0];
		final double nuDot = getNuDot(tDays, nu, lDot);
		final double w = targetScanRate * AS_PER_S_TO_RAD_PER_DAY;
		double omega = omegaRef + w * tDays;
		double omegaDot = w;
		if (constantScanRate) {
			omega -= Math.cos(xiRef) * (nu - nuRef) + Math.sin(xiRef) * y[1];
			omegaDot -= nuDot * Math.cos(xiRef) + lDot * Math.sin(xiRef) * Math.sin(nu);
		}
		lastOmegaFull = omega;
		// reduced modulo 4 pi, the period of the quaternion, so that the quaternion stays continuous
		final Quaternion[] qq = AttitudeConverter.heliotropicToQuaternions(sun.getSolarLongitude(), xiRef, nu,
				Math.IEEEremainder(omega, 4 * Math.PI), lDot, nuDot, omegaDot);
		final ConcreteAttitude att = new ConcreteAttitude(t, TimeContext.TCB, qq[0], qq[1], false);
		if (withUncertaintiesCorrelations) {
			// an analytical law is exact: zero variances, no correlations
			att.setUncertaintiesCorrelations(new UncertaintiesCorrelations(false));
		}
		return att;
	}

	@Override
	public boolean inGap(final long t) {
		return false;
	}

	public GaiaTime getRefTime() {
		return refTime;
	}

	public void setRefTime(final GaiaTime refTime) {
		this.refTime = refTime.clone();
		reset();
	}

	/** @return scan rate [arcsec/s] */
	public double getTargetScanRate() {
		return targetScanRate;
	}

	public void setTargetScanRate(final double targetScanRate) {
		this.targetScanRate = targetScanRate;
		reset();
	}

	/** @return precession rate [rev/yr] */
	public double getTargetPrecessionRate() {
		return targetPrecessionRate;
	}

	public void setTargetPrecessionRate(final double targetPrecessionRate) {
		this.targetPrecessionRate = targetPrecessionRate;
		precConstant = Double.NaN;
		reset();
	}

	public double getNuRef() {
		return nuRef;
	}

	public void setNuRef(final double nuRef) {
		this.nuRef = nuRef;
		reset();
	}

	public double getOmegaRef() {
		return omegaRef;
	}

	public void setOmegaRef(final double omegaRef) {
		this.omegaRef = omegaRef;
		reset();
	}

	public double getXiRef() {
		return xiRef;
	}

	public void setXiRef(final double xiRef) {
		this.xiRef = xiRef;
		precConstant = Double.NaN;
		reset();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[tRef=" + refTime + ", scanRate=" + targetScanRate + "\"/s, precRate="
				+ targetPrecessionRate + " rev/yr, xi=" + xiRef + ", nuRef=" + nuRef + ", OmegaRef=" + omegaRef + "]";
	}
}
