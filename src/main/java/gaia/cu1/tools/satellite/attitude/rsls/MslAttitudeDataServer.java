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
import java.util.Arrays;
import java.util.List;

/**
 * Attitude server of a modified scanning law over a time span: the MSL is integrated once over
 * the span, its angles and rates are kept at steps of at most maxStep seconds (and at the kinks of
 * its rates), and the attitude in between is interpolated (cubic Hermite) in nu and Omega. Native
 * time context TCB.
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
	/** Number of kept states */
	private int count;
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

	/**
	 * Integrates the MSL over the span, keeping its state after each internal step, at most maxStep
	 * apart and at each kink of its rates, so that no interpolation crosses a kink.
	 */
	public synchronized void initialize() {
		// restart the law from its reference values
		msl.setRefEpoch(msl.getRefEpoch());
		final long step = maxStep * 1000000000L;
		int cap = (int) ((tStop - tStart) / step) + 2;
		times = new long[cap];
		nu = new double[cap];
		nuDot = new double[cap];
		omegaInc = new double[cap];
		omegaDot = new double[cap];
		modified = new boolean[cap];
		msl.advanceScanningTo(tStart);
		final double inc0 = msl.getOmegaIncrement();
		omegaStart = msl.getOmegaStart();
		int i = 0;
		long t = tStart;
		while (true) {
			if (i == cap) {
				cap += cap / 2 + 2;
				times = Arrays.copyOf(times, cap);
				nu = Arrays.copyOf(nu, cap);
				nuDot = Arrays.copyOf(nuDot, cap);
				omegaInc = Arrays.copyOf(omegaInc, cap);
				omegaDot = Arrays.copyOf(omegaDot, cap);
				modified = Arrays.copyOf(modified, cap);
			}
			times[i] = t;
			nu[i] = msl.getNu();
			nuDot[i] = msl.getNuDot();
			omegaInc[i] = msl.getOmegaIncrement() - inc0;
			omegaDot[i] = msl.getOmegaDot();
			modified[i] = msl.isModified();
			i++;
			if (t >= tStop) {
				break;
			}
			t = msl.stepTowards(Math.min(tStop, t + step));
		}
		count = i;
		omegaStart += inc0;
		initialized = true;
	}

	private int index(final long t) throws GaiaException {
		synchronized (this) {
			if (!initialized) {
				initialize();
			}
		}
		if (t < tStart || t > tStop) {
			throw new GaiaException("Time " + t + " outside the MSL span [" + tStart + ", " + tStop + "]");
		}
		final int k = Arrays.binarySearch(times, 0, count, t);
		return Math.max(0, Math.min(count - 2, k >= 0 ? k : -k - 2));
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
		for (int i = 1; i < count; i++) {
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
