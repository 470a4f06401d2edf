package gaia.cu1.tools.satellite.attitude.rsls;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.algebra.Quaternion;
import gaia.cu1.tools.satellite.attitude.Attitude;
import gaia.cu1.tools.satellite.attitude.TimeContext;
import gaia.cu1.tools.satellite.attitude.impl.BaseAttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.impl.ConcreteAttitude;
import gaia.cu1.tools.satellite.attitude.rsls.utils.ModifiedScanningLaw;
import gaia.cu1.tools.satellite.attitude.utils.AttitudeConverter;
import gaia.cu1.tools.satellite.attitude.utils.Interpolator;
import gaia.cu1.tools.satellite.attitude.utils.NslSun;
import gaia.cu1.tools.time.Duration;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.TimeFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Attitude server of a modified scanning law over a time span: the MSL is integrated once over
 * the span, its angles and rates are kept at steps of at most maxStep seconds, and the attitude
 * in between is interpolated (cubic Hermite) in nu and Omega. Native time context TCB.
 */
public class MslAttitudeDataServer extends BaseAttitudeDataServer<Attitude> {

	private static final double NS_PER_DAY = 8.64e13;

	private final ModifiedScanningLaw msl;
	private final long tStart;
	private final long tStop;
	private int maxStep = 600;

	private long[] times;
	private double[] nu, nuDot, omegaInc, omegaDot;
	private boolean[] modified;
	private double omegaStart;

	/**
	 * @param start start of the span
	 * @param length length of the span
	 * @param msl the modified scanning law, starting at or before start
	 */
	public MslAttitudeDataServer(final GaiaTime start, final Duration length, final ModifiedScanningLaw msl) {
		this.msl = msl;
		this.tStart = start.getElapsedNanoSecs();
		this.tStop = tStart + length.asNanoSecs();
		nativeTimeContext = TimeContext.TCB;
	}

	/** Integrates the MSL over the span. */
	public synchronized void initialize() {
		// restart the law from its reference values
		msl.setRefEpoch(msl.getRefEpoch());
		final long step = maxStep * 1000000000L;
		final int n = (int) ((tStop - tStart + step - 1) / step) + 1;
		times = new long[n];
		nu = new double[n];
		nuDot = new double[n];
		omegaInc = new double[n];
		omegaDot = new double[n];
		modified = new boolean[n];
		msl.advanceScanningTo(tStart);
		final double inc0 = msl.getOmegaIncrement();
		omegaStart = msl.getOmegaStart();
		for (int i = 0; i < n; i++) {
			times[i] = Math.min(tStop, tStart + i * step);
			msl.advanceScanningTo(times[i]);
			nu[i] = msl.getNu();
			nuDot[i] = msl.getNuDot();
			omegaInc[i] = msl.getOmegaIncrement() - inc0;
			omegaDot[i] = msl.getOmegaDot();
			modified[i] = msl.isModified();
		}
		omegaStart += inc0;
		initialized = true;
	}

	private int index(final long t) throws GaiaException {
		if (!initialized) {
			initialize();
		}
		if (t < tStart || t > tStop) {
			throw new GaiaException("Time " + t + " outside the MSL span [" + tStart + ", " + tStop + "]");
		}
		return Math.min(times.length - 2, (int) ((t - tStart) / (maxStep * 1000000000L)));
	}

	@Override
	public Attitude getAttitudeNative(final long t) throws GaiaException {
		final int k = index(t);
		final double x = (t - times[k]) / NS_PER_DAY, x1 = (times[k + 1] - times[k]) / NS_PER_DAY;
		final double[] n = Interpolator.hermite3(x, 0.0, nu[k], nuDot[k], x1, nu[k + 1], nuDot[k + 1]);
		final double[] o = Interpolator.hermite3(x, 0.0, omegaInc[k], omegaDot[k], x1, omegaInc[k + 1], omegaDot[k + 1]);
		final NslSun sun = new NslSun();
		sun.setTimeNs(t);
		// each part reduced modulo 4 pi, the period of the quaternion, which so stays continuous
		final double omega = Math.IEEEremainder(omegaStart, 4 * Math.PI) + Math.IEEEremainder(o[0], 4 * Math.PI);
		final Quaternion[] qq = AttitudeConverter.heliotropicToQuaternions(sun.getSolarLongitude(), msl.getXi(), n[0],
				omega, sun.getSolarLongitudeDot(), n[1], o[1]);
		return new ConcreteAttitude(t, TimeContext.TCB, qq[0], qq[1], false);
	}

	/** @return whether the precession is slowed down at t [ns TCB] */
	public boolean isModified(final long t) throws GaiaException {
		return modified[index(t)];
	}

	/** @return the times [ns TCB] at which the precession speed changes */
	public long[] getPrecessionRateChanges() throws GaiaException {
		index(tStart);
		final List<Long> l = new ArrayList<Long>();
		for (int i = 1; i < times.length; i++) {
			if (modified[i] != modified[i - 1]) {
				l.add(times[i]);
			}
		}
		final long[] res = new long[l.size()];
		for (int i = 0; i < res.length; i++) {
			res[i] = l.get(i);
		}
		return res;
	}

	@Override
	public boolean inGap(final long t) {
		return false;
	}

	/** @return the largest step [s] between the kept MSL states */
	public int getMaxStep() {
		return maxStep;
	}

	public void setMaxStep(final int maxStep) {
		this.maxStep = maxStep;
		initialized = false;
	}

	public ModifiedScanningLaw getMsl() {
		return msl;
	}

	public GaiaTime getRefTime() {
		return msl.getRefEpoch();
	}

	public void setRefTime(final GaiaTime refTime) {
		msl.setRefEpoch(refTime);
		initialized = false;
	}

	public double getRefOmega() {
		return msl.getRefOmega();
	}

	/** Sets the reference spin phase: shifts Omega by the change. */
	public synchronized void setRefOmega(final double refOmega) {
		omegaStart += refOmega - msl.getRefOmega();
		msl.setRefOmega(refOmega);
	}

	@Override
	public GaiaTime getStartTime() {
		return TimeFactory.newGaiaTimeFromNsTcb(tStart);
	}

	@Override
	public GaiaTime getStopTime() {
		return TimeFactory.newGaiaTimeFromNsTcb(tStop);
	}
}
