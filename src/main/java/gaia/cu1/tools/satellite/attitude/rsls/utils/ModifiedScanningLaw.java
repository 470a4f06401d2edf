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
 * integrated forwards in time from its start, where it agrees with the NSL of the same reference
 * values. Angles in rad, rates in rad/day.
 */
public class ModifiedScanningLaw {

	private static final double NS_PER_DAY = 8.64e13;

	private final GaiaTime gTimeBeg;
	private GaiaTime refEpoch = new GaiaTime();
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
	private boolean started;
	private double precConstant;
	private final NslSun sun = new NslSun();

	/**
	 * @param start start time of the law
	 */
	public ModifiedScanningLaw(final GaiaTime start) {
		this.gTimeBeg = start.clone();
	}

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
		try {
			final HeliotropicAnglesRates h = nsl.getAttitude(gTimeBeg).getHeliotropicAnglesRates();
			nu = h.getNu();
			omega0 = h.getOmega();
			omegaInc = 0.0;
		} catch (final GaiaException e) {
			throw new IllegalStateException(e);
		}
		precConstant = nsl.getPrecessionConstant();
		tCur = gTimeBeg.getElapsedNanoSecs();
		started = true;
	}

	/** @return the precession speed factor for the current state */
	private double factor(final double nuNow, final double lSun) {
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

	/**
	 * Advances the law to the time t [ns TCB], in internal steps of at most the maximum internal
	 * time step.
	 */
	public void advanceScanningTo(final long t) {
		start();
		if (t < tCur) {
			throw new IllegalArgumentException("The MSL cannot go back in time: " + t + " < " + tCur);
		}
		while (tCur < t) {
			final long t1 = Math.min(t, tCur + maxInternalTimeStep);
			sun.setTimeNs(tCur);
			final double f = factor(nu, sun.getSolarLongitude());
			final double h = (t1 - tCur) / NS_PER_DAY;
			final long tm = tCur + (t1 - tCur) / 2;
			final double[] k1 = rates(tCur, nu, f);
			final double[] k2 = rates(tm, nu + h / 2 * k1[0], f);
			final double[] k3 = rates(tm, nu + h / 2 * k2[0], f);
			final double[] k4 = rates(t1, nu + h * k3[0], f);
			nu += h / 6 * (k1[0] + 2 * k2[0] + 2 * k3[0] + k4[0]);
			omegaInc += h / 6 * (k1[1] + 2 * k2[1] + 2 * k3[1] + k4[1]);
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
		sun.setTimeNs(tCur);
		return factor(nu, sun.getSolarLongitude()) != 1.0;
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
		sun.setTimeNs(tCur);
		return rates(tCur, nu, factor(nu, sun.getSolarLongitude()));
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
