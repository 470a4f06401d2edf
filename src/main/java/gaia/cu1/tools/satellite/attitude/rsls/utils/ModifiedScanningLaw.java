package gaia.cu1.tools.satellite.attitude.rsls.utils;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.satellite.attitude.HeliotropicAnglesRates;
import gaia.cu1.tools.satellite.attitude.impl.analytical.Nsl37;
import gaia.cu1.tools.satellite.attitude.utils.NslSun;
import gaia.cu1.tools.time.GaiaTime;

/**
 * The modified scanning law (MSL): the nominal scanning law whose precession is slowed down while
 * the scan great circle crosses one of the high-density areas. The precession constant S of the
 * NSL is multiplied by the reduction factor there (limited by the minimum and maximum factors and
 * never below s1min), and the spin phase keeps the inertial scan rate constant. The law is
 * integrated forwards in time from its reference epoch (or, if that is later, from its start,
 * where it agrees with the NSL of the same reference values). Angles in rad, rates in rad/day.
 */
public class ModifiedScanningLaw {

	private static final double NS_PER_DAY = 8.64e13;

	private final GaiaTime gTimeBeg;
	/** Reference epoch of the reference values; the start time unless set */
	private GaiaTime refEpoch;
	private double refXi = BasicParam.Satellite.SOLARASPECTANGLE_NOMINAL * BasicParam.Nature.DEGREE_RADIAN;
	private double refNu = BasicParam.Satellite.REVOLVINGPHASE_INITIAL;
	private double refOmega = BasicParam.Satellite.SCANPHASE_INITIAL;
	private double precRate = BasicParam.Satellite.SPINAXIS_NUMBEROFLOOPSPERYEAR;
	private double scanRate = BasicParam.Satellite.SCANRATE;
	private ComplexArea[] highDensityAreas = new ComplexArea[0];
	private long maxInternalTimeStep = Math.round(0.01 * NS_PER_DAY);
	private double redFactor = 0.5, maxFactor = 1.0, minFactor = 0.1, s1min = 1.2;

	/** Current state: time [ns TCB], nu, and Omega (unwrapped) as its start value plus the increment */
	private long tCur;
	private double nu, omega0, omegaInc;
	/** Current precession speed factor, and the time of its last change */
	private double factor = 1.0;
	private long lastSwitch;
	private boolean switched;
	private boolean started;
	private double precConstant;
	private final NslSun sun = new NslSun();

	/**
	 * @param start start time of the law
	 */
	public ModifiedScanningLaw(final GaiaTime start) {
		this.gTimeBeg = start.clone();
		this.refEpoch = start.clone();
	}

	/**
	 * Sets the initial state: the reference values at the reference epoch, integrated with the
	 * modifications up to the start; or, for a reference epoch after the start, the NSL of the same
	 * reference values at the start.
	 */
	private void start() {
		if (started) {
			return;
		}
		final Nsl37 nsl = new Nsl37();
		nsl.setRefTime(refEpoch);
		nsl.setXiRef(refXi);
		nsl.setNuRef(refNu);
		nsl.setOmegaRef(refOmega);
		nsl.setTargetPrecessionRate(precRate);
		nsl.setTargetScanRate(scanRate);
		precConstant = nsl.getPrecessionConstant();
		omegaInc = 0.0;
		switched = false;
		started = true;
		if (!refEpoch.isLaterThan(gTimeBeg)) {
			nu = refNu;
			omega0 = refOmega;
			tCur = refEpoch.getElapsedNanoSecs();
			factor = factorAt(tCur, nu);
			advanceScanningTo(gTimeBeg.getElapsedNanoSecs());
			return;
		}
		try {
			final HeliotropicAnglesRates h = nsl.getAttitude(gTimeBeg).getHeliotropicAnglesRates();
			nu = h.getNu();
			omega0 = h.getOmega();
		} catch (final GaiaException e) {
			throw new IllegalStateException(e);
		}
		tCur = gTimeBeg.getElapsedNanoSecs();
		factor = factorAt(tCur, nu);
	}

	/** @return the precession speed factor for the current state */
	private double speedFactor(final double nuNow, final double lSun) {
		if (highDensityAreas.length == 0) {
			return 1.0;
		}
		final Place pole = new Place(spinAxis(nuNow, lSun));
		for (final ComplexArea a : highDensityAreas) {
			if (a.altitude(pole) <= 0.0) {
				return Math.max(s1min / precConstant, Math.max(minFactor, Math.min(maxFactor, redFactor)));
			}
		}
		return 1.0;
	}

	/** @return the spin axis for the given nu and solar longitude (ICRS) */
	private GVector3d spinAxis(final double nuNow, final double lSun) {
		final double lz = lSun + Math.atan2(Math.sin(refXi) * Math.cos(nuNow), Math.cos(refXi));
		final double bz = Math.asin(Math.sin(refXi) * Math.sin(nuNow));
		return new GVector3d(lz, bz).rotateAroundX(NslSun.OBLIQUITY);
	}

	/** @return [nuDot, OmegaDot] at time t [ns] for the state nu, with the factor f */
	private double[] rates(final long t, final double nuNow, final double f) {
		sun.setTimeNs(t);
		final double lDot = sun.getSolarLongitudeDot();
		final double s = f * precConstant;
		final double c = Math.cos(nuNow);
		final double nuDot = lDot * (Math.sqrt(Math.max(0.0, s * s - c * c)) + Math.cos(refXi) * Math.sin(nuNow))
				/ Math.sin(refXi);
		final double omegaDot = scanRate * BasicParam.Nature.ARCSECOND_RADIAN * BasicParam.Nature.DAY_SECOND
				- nuDot * Math.cos(refXi) - lDot * Math.sin(refXi) * Math.sin(nuNow);
		return new double[] { nuDot, omegaDot };
	}

	/** @return [nu, Omega increment] after an RK4 step from the current state to t1 with factor f */
	private double[] step(final long t1, final double f) {
		final double h = (t1 - tCur) / NS_PER_DAY;
		final long tm = tCur + (t1 - tCur) / 2;
		final double[] k1 = rates(tCur, nu, f);
		final double[] k2 = rates(tm, nu + h / 2 * k1[0], f);
		final double[] k3 = rates(tm, nu + h / 2 * k2[0], f);
		final double[] k4 = rates(t1, nu + h * k3[0], f);
		return new double[] { nu + h / 6 * (k1[0] + 2 * k2[0] + 2 * k3[0] + k4[0]),
				omegaInc + h / 6 * (k1[1] + 2 * k2[1] + 2 * k3[1] + k4[1]) };
	}

	private double factorAt(final long t, final double nuAt) {
		sun.setTimeNs(t);
		return speedFactor(nuAt, sun.getSolarLongitude());
	}

	/** @return for each circle of the areas, on which side of the scan circle its centre lies */
	private long sides(final long t, final double nuAt) {
		sun.setTimeNs(t);
		final Place pole = new Place(spinAxis(nuAt, sun.getSolarLongitude()));
		long bits = 0;
		int k = 0;
		for (final ComplexArea a : highDensityAreas) {
			for (final CircleArea c : a.getCircles()) {
				if (k < 64 && c.getMidPoint().getAngleTo(pole) > 0.5 * Math.PI) {
					bits |= 1L << k;
				}
				k++;
			}
		}
		return bits;
	}

	/** @return whether the speed factor differs from the current one, or a circle was passed */
	private boolean changed(final long t, final double nuAt, final long sides0) {
		return factorAt(t, nuAt) != factor || sides(t, nuAt) != sides0;
	}

	/**
	 * Advances the law to the time t [ns TCB], in internal steps of at most the maximum internal
	 * time step. A change of the precession speed inside a step (or the passage of the scan circle
	 * over an area within it) is located (to 1 ms) and the step split there, so that the result
	 * does not depend on the steps; after a change the speed is kept for at least one maximum
	 * internal time step.
	 */
	public void advanceScanningTo(final long t) {
		start();
		if (t < tCur) {
			throw new IllegalArgumentException("The MSL cannot go back in time: " + t + " < " + tCur);
		}
		while (tCur < t) {
			long t1 = Math.min(t, tCur + maxInternalTimeStep);
			final boolean locked = switched && tCur - lastSwitch < maxInternalTimeStep;
			if (locked) {
				t1 = Math.min(t1, lastSwitch + maxInternalTimeStep);
			} else if (factorAt(tCur, nu) != factor) {
				factor = factorAt(tCur, nu);
				lastSwitch = tCur;
				switched = true;
				continue;
			}
			double[] y = step(t1, factor);
			final long sides0 = highDensityAreas.length == 0 ? 0 : sides(tCur, nu);
			if (!locked && highDensityAreas.length > 0 && changed(t1, y[0], sides0)) {
				// the first change inside the step: the entry into an area, also when the step
				// passes over a small area entirely
				long lo = tCur, hi = t1;
				while (hi - lo > 1000000L) {
					final long mid = lo + (hi - lo) / 2;
					if (changed(mid, step(mid, factor)[0], sides0)) {
						hi = mid;
					} else {
						lo = mid;
					}
				}
				t1 = hi;
				y = step(t1, factor);
			}
			nu = y[0];
			omegaInc = y[1];
			tCur = t1;
		}
	}

	/** Advances the law to the time t [ns TCB]. */
	public void stepForward(final long t) {
		advanceScanningTo(t);
	}

	/** @return whether the precession is slowed down at the current state */
	public boolean isModified() {
		start();
		return factor != 1.0;
	}

	public long getTime() {
		start();
		return tCur;
	}

	public double getLSun() {
		start();
		sun.setTimeNs(tCur);
		return sun.getSolarLongitude();
	}

	public double getLSunDot() {
		start();
		sun.setTimeNs(tCur);
		return sun.getSolarLongitudeDot();
	}

	public double getXi() {
		return refXi;
	}

	public double getNu() {
		start();
		return nu;
	}

	public double getNuDot() {
		return currentRates()[0];
	}

	/** @return the spin phase, not reduced modulo 2 pi */
	public double getOmega() {
		start();
		return omega0 + omegaInc;
	}

	/** @return Omega at the start of the law */
	public double getOmegaStart() {
		start();
		return omega0;
	}

	/** @return the change of Omega since the start of the law */
	public double getOmegaIncrement() {
		start();
		return omegaInc;
	}

	public double getOmegaDot() {
		return currentRates()[1];
	}

	private double[] currentRates() {
		start();
		return rates(tCur, nu, factor);
	}

	private void changed() {
		started = false;
	}

	public double getPrecRate() { return precRate; }
	public void setPrecRate(final double precRate) { this.precRate = precRate; changed(); }
	public GaiaTime getRefEpoch() { return refEpoch; }
	public void setRefEpoch(final GaiaTime refEpoch) { this.refEpoch = refEpoch.clone(); changed(); }
	public double getRefNu() { return refNu; }
	public void setRefNu(final double refNu) { this.refNu = refNu; changed(); }
	public double getRefOmega() { return refOmega; }
	public void setRefOmega(final double refOmega) { this.refOmega = refOmega; changed(); }
	public void setRefXi(final double refXi) { this.refXi = refXi; changed(); }
	public void setRefNuOmega(final double nu, final double omega) { setRefNu(nu); setRefOmega(omega); }
	public double getScanRate() { return scanRate; }
	public void setScanRate(final double scanRate) { this.scanRate = scanRate; changed(); }
	public ComplexArea[] getHighDensityAreas() { return highDensityAreas; }
	public void setHighDensityAreas(final ComplexArea[] areas) { this.highDensityAreas = areas; changed(); }
	public void setMaxInternalTimeStep(final long ns) { this.maxInternalTimeStep = ns; }
	public GaiaTime getGTimeBeg() { return gTimeBeg; }

	/** Sets a typical high-density area: the Galactic centre region, 10 deg radius. */
	public void setTypicalHighDensityArea() {
		final ComplexArea a = new ComplexArea();
		final CircleArea c = new CircleArea(new Place(266.40 * BasicParam.Nature.DEGREE_RADIAN,
				-28.94 * BasicParam.Nature.DEGREE_RADIAN), 10.0 * BasicParam.Nature.DEGREE_RADIAN);
		c.setName("Galactic centre");
		a.add(c);
		a.setName("Galactic centre");
		setHighDensityAreas(new ComplexArea[] { a });
	}

	/**
	 * @param redFactor precession speed factor over high-density areas
	 * @param maxFactor largest factor allowed
	 * @param minFactor smallest factor allowed
	 * @param s1min smallest effective precession constant allowed (at least 1)
	 */
	public void setMslParameters(final double redFactor, final double maxFactor, final double minFactor,
			final double s1min) {
		this.redFactor = redFactor;
		this.maxFactor = maxFactor;
		this.minFactor = minFactor;
		this.s1min = s1min;
		changed();
	}
}
