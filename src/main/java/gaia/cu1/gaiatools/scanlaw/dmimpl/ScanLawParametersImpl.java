/*
 * Mutable holder for the numeric parameters of one scanning law plus its reference epoch, kept in
 * the units the interface documents. Nothing converts or checks the values: each setter overwrites
 * its field, the doubles start at 0.0 and refEpoch starts null.
 */
package gaia.cu1.gaiatools.scanlaw.dmimpl;

import gaia.cu1.gaiatools.scanlaw.dm.ScanLawParameters;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;
import gaia.cu1.tools.time.GaiaTime;

/**
 * Implementation of {@link ScanLawParameters}.
 */
public class ScanLawParametersImpl extends GaiaRootImpl implements ScanLawParameters {

	private static final long serialVersionUID = 1L;

	/**
	 * The five values that set the motion of the scan; a record left at its defaults has a zero
	 * scan rate and a zero precession rate.
	 */
	private double scanRate, solarAspectAngle, precessionRate, precessPhase, scanPhase;
	/**
	 * Nothing enforces minCoordAC <= maxCoordAC; the pair is stored exactly as given, so swapped
	 * limits pass through unchanged.
	 */
	private double minCoordAC, maxCoordAC, redPrecFactor, s1min;
	/**
	 * Null until setRefEpoch is called; the GaiaTime object is kept by reference.
	 */
	private GaiaTime refEpoch;

	@Override
	public double getScanRate() { return scanRate; }
	@Override
	public void setScanRate(final double scanRate) { this.scanRate = scanRate; }
	@Override
	public double getSolarAspectAngle() { return solarAspectAngle; }
	@Override
	public void setSolarAspectAngle(final double solarAspectAngle) { this.solarAspectAngle = solarAspectAngle; }
	@Override
	public double getPrecessionRate() { return precessionRate; }
	@Override
	public void setPrecessionRate(final double precessionRate) { this.precessionRate = precessionRate; }
	@Override
	public double getPrecessPhase() { return precessPhase; }
	@Override
	public void setPrecessPhase(final double precessPhase) { this.precessPhase = precessPhase; }
	@Override
	public double getScanPhase() { return scanPhase; }
	@Override
	public void setScanPhase(final double scanPhase) { this.scanPhase = scanPhase; }
	@Override
	public double getMinCoordAC() { return minCoordAC; }
	@Override
	public void setMinCoordAC(final double minCoordAC) { this.minCoordAC = minCoordAC; }
	@Override
	public double getMaxCoordAC() { return maxCoordAC; }
	@Override
	public void setMaxCoordAC(final double maxCoordAC) { this.maxCoordAC = maxCoordAC; }
	@Override
	public double getRedPrecFactor() { return redPrecFactor; }
	@Override
	public void setRedPrecFactor(final double redPrecFactor) { this.redPrecFactor = redPrecFactor; }
	@Override
	public double getS1min() { return s1min; }
	@Override
	public void setS1min(final double s1min) { this.s1min = s1min; }
	@Override
	public GaiaTime getRefEpoch() { return refEpoch; }
	@Override
	public void setRefEpoch(final GaiaTime refEpoch) { this.refEpoch = refEpoch; }
}
