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
 * a high-density area lies near the scan great circle. Within the smaller AC coordinate (the angle
 * between the centre of a circle of the area and the scan circle) the precession constant S of
 * the NSL is multiplied by the reduction factor; between the smaller and the larger AC coordinate
 * the factor returns smoothly (half a cosine wave) to 1, the nominal speed beyond. The reduced
 * constant is never below s1min, nor below what the Sun's motion allows (|cos nu|). The spin phase
 * keeps the inertial scan rate constant. The law is integrated forwards in time from its reference
 * epoch (or, if that is later, from its start, where it agrees with the NSL of the same reference
 * values). Angles in rad, rates in rad/day.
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
	/** Reduction factor, the AC coordinates [deg] of full and of no reduction, smallest reduced S */
	private double redFactor = 0.15, maxAc = 0.5, minAc = 0.3, s1min = 0.5;

	/** Current state: time [ns TCB], nu, and Omega (unwrapped) as its start value plus the increment */
	private long tCur;
	private double nu, omega0, omegaInc;
	/**
	 * Last state on the internal grid (steps of the maximum internal time step from the start of
	 * the integration, split at the kinks of the rates); the current state is reached from it
	 */
	private long tGrid, tAnchor;
	private double nuGrid, incGrid;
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
		started = true;
		if (!refEpoch.isLaterThan(gTimeBeg)) {
			nu = refNu;
			omega0 = refOmega;
			tCur = refEpoch.getElapsedNanoSecs();
			toGrid();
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
		toGrid();
	}

	/** Makes the current state the start of the internal grid. */
	private void toGrid() {
		tAnchor = tCur;
		tGrid = tCur;
		nuGrid = nu;
		incGrid = omegaInc;
	}

	/**
	 * @return the precession speed factor at time t [ns] for the precession phase nuAt: the smallest
	 *         over the circles of the areas
	 */
	private double speedFactor(final long t, final double nuAt) {
		if (highDensityAreas.length == 0) {
			return 1.0;
		}
		sun.setTimeNs(t);
		final Place pole = new Place(spinAxis(nuAt, sun.getSolarLongitude()));
		final double lo = Math.min(minAc, maxAc) * BasicParam.Nature.DEGREE_RADIAN;
		final double hi = Math.max(minAc, maxAc) * BasicParam.Nature.DEGREE_RADIAN;
		double f = 1.0;
		for (final ComplexArea a : highDensityAreas) {
			for (final CircleArea c : a.getCircles()) {
				final double ac = Math.abs(0.5 * Math.PI - c.getMidPoint().getAngleTo(pole));
				if (ac <= lo) {
					f = Math.min(f, redFactor);
				} else if (ac < hi) {
					final double x = Math.PI * (ac - lo) / (hi - lo);
					f = Math.min(f, redFactor + (1.0 - redFactor) * 0.5 * (1.0 - Math.cos(x)));
				}
			}
		}
		return f;
	}

	/**
	 * @return for each circle of the areas, the band of its AC coordinate (2 bits) and the side of
	 *         the scan circle it lies on (1 bit); a change marks a kink of the precession rate, or
	 *         the passage of a circle
	 */
	private long bands(final long t, final double nuAt) {
		sun.setTimeNs(t);
		final Place pole = new Place(spinAxis(nuAt, sun.getSolarLongitude()));
		final double lo = Math.min(minAc, maxAc) * BasicParam.Nature.DEGREE_RADIAN;
		final double hi = Math.max(minAc, maxAc) * BasicParam.Nature.DEGREE_RADIAN;
		long bits = 0;
		for (final ComplexArea a : highDensityAreas) {
			for (final CircleArea c : a.getCircles()) {
				final double d = 0.5 * Math.PI - c.getMidPoint().getAngleTo(pole);
				final long band = (d < 0 ? 4 : 0) | (Math.abs(d) <= lo ? 2 : Math.abs(d) < hi ? 1 : 0);
				bits = bits * 8 + band;
			}
		}
		return bits;
	}

	/** @return the spin axis for the given nu and solar longitude (ICRS) */
	private GVector3d spinAxis(final double nuNow, final double lSun) {
		final double lz = lSun + Math.atan2(Math.sin(refXi) * Math.cos(nuNow), Math.cos(refXi));
		final double bz = Math.asin(Math.sin(refXi) * Math.sin(nuNow));
		return new GVector3d(lz, bz).rotateAroundX(NslSun.OBLIQUITY);
	}

	/** @return the precession constant S1 in use at t for nuAt (S of the NSL unless reduced) */
	private double precConstant(final long t, final double nuAt) {
		final double f = speedFactor(t, nuAt);
		return f < 1.0 ? Math.max(s1min, f * precConstant) : precConstant;
	}

	/** @return [nuDot, OmegaDot] at time t [ns] for the state nu */
	private double[] rates(final long t, final double nuNow) {
		final double s = precConstant(t, nuNow);
		sun.setTimeNs(t);
		final double lDot = sun.getSolarLongitudeDot();
		final double c = Math.cos(nuNow);
		// below |cos nu| the spin axis cannot move slower: it keeps its least speed
		final double nuDot = lDot * (Math.sqrt(Math.max(0.0, s * s - c * c)) + Math.cos(refXi) * Math.sin(nuNow))
				/ Math.sin(refXi);
		final double omegaDot = scanRate * BasicParam.Nature.ARCSECOND_RADIAN * BasicParam.Nature.DAY_SECOND
				- nuDot * Math.cos(refXi) - lDot * Math.sin(refXi) * Math.sin(nuNow);
		return new double[] { nuDot, omegaDot };
	}

	/** @return [nu, Omega increment] after an RK4 step from the state (t0, nu0, inc0) to t1 */
	private double[] step(final long t0, final double nu0, final double inc0, final long t1) {
		final double h = (t1 - t0) / NS_PER_DAY;
		final long tm = t0 + (t1 - t0) / 2;
		final double[] k1 = rates(t0, nu0);
		final double[] k2 = rates(tm, nu0 + h / 2 * k1[0]);
		final double[] k3 = rates(tm, nu0 + h / 2 * k2[0]);
		final double[] k4 = rates(t1, nu0 + h * k3[0]);
		return new double[] { nu0 + h / 6 * (k1[0] + 2 * k2[0] + 2 * k3[0] + k4[0]),
				inc0 + h / 6 * (k1[1] + 2 * k2[1] + 2 * k3[1] + k4[1]) };
	}

	/** @return a mark of the kinks of the rate at t for nuAt: the AC bands, and |cos nu| above S1 */
	private long regime(final long t, final double nuAt) {
		final boolean atLeast = Math.abs(Math.cos(nuAt)) >= precConstant(t, nuAt);
		return bands(t, nuAt) * 2 + (atLeast ? 1 : 0);
	}

	/**
	 * Makes the current state one step from (t0, nu0, inc0) towards t1, stopping at the first kink
	 * of the rates inside (an area entering or leaving an AC band, the scan circle passing a
	 * circle's centre, the least speed reached or left), located to 1 ms.
	 */
	private void stepFrom(final long t0, final double nu0, final double inc0, final long t1) {
		long tEnd = t1;
		double[] y = step(t0, nu0, inc0, tEnd);
		if (highDensityAreas.length > 0) {
			final long r0 = regime(t0, nu0);
			if (regime(tEnd, y[0]) != r0) {
				long lo = t0;
				while (tEnd - lo > 1000000L) {
					final long mid = lo + (tEnd - lo) / 2;
					if (regime(mid, step(t0, nu0, inc0, mid)[0]) != r0) {
						tEnd = mid;
					} else {
						lo = mid;
					}
				}
				y = step(t0, nu0, inc0, tEnd);
			}
		}
		tCur = tEnd;
		nu = y[0];
		omegaInc = y[1];
	}

	/**
	 * Advances the law to the time t [ns TCB] (see {@link #stepTowards(long)}).
	 */
	public void advanceScanningTo(final long t) {
		while (stepTowards(t) < t) {
			// next internal step
		}
	}

	/**
	 * Advances the law towards the time t [ns TCB]: by one step of the internal grid (steps of the
	 * maximum internal time step from the start of the integration, split at the kinks of the
	 * rates) if that ends by t, else from the last grid state to t. So the grid, and the result, do
	 * not depend on the times asked for.
	 *
	 * @return the time reached [ns TCB]
	 */
	public long stepTowards(final long t) {
		start();
		if (t < tCur) {
			throw new IllegalArgumentException("The MSL cannot go back in time: " + t + " < " + tCur);
		}
		if (tCur == t) {
			return tCur;
		}
		final long next = tAnchor + ((tGrid - tAnchor) / maxInternalTimeStep + 1) * maxInternalTimeStep;
		final long target = Math.min(next, t);
		stepFrom(tGrid, nuGrid, incGrid, target);
		if (tCur < target || target == next) {
			// a whole grid step, or one ending at a kink
			tGrid = tCur;
			nuGrid = nu;
			incGrid = omegaInc;
		}
		return tCur;
	}

	/** Advances the law to the time t [ns TCB]. */
	public void stepForward(final long t) {
		advanceScanningTo(t);
	}

	/** @return whether the precession is slowed down at the current state */
	public boolean isModified() {
		start();
		return speedFactor(tCur, nu) < 1.0;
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
		return rates(tCur, nu);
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
		a.add(c);
		a.setName("Galactic centre");
		setHighDensityAreas(new ComplexArea[] { a });
	}

	/**
	 * @param redFactor precession speed factor over high-density areas
	 * @param maxAc AC coordinate [deg] of an area beyond which the speed is nominal
	 * @param minAc AC coordinate [deg] of an area within which the speed is fully reduced
	 * @param s1min smallest reduced precession constant
	 */
	public void setMslParameters(final double redFactor, final double maxAc, final double minAc,
			final double s1min) {
		this.redFactor = redFactor;
		this.maxAc = maxAc;
		this.minAc = minAc;
		this.s1min = s1min;
		changed();
	}
}
