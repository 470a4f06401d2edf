/*
 * Plain holder for one scanning-law segment: attitude server class name, start time, parameter
 * record, segment kind, ramp duration and high-density regions. Each setter stores its argument by
 * reference and does no validation, so the object fields stay null and rampDuration stays 0 until
 * they are set.
 */
package gaia.cu1.gaiatools.scanlaw.dmimpl;

import gaia.cu1.gaiatools.scanlaw.dm.DensityRegion;
import gaia.cu1.gaiatools.scanlaw.dm.ScanLawModel;
import gaia.cu1.gaiatools.scanlaw.dm.ScanLawParameters;
import gaia.cu1.gaiatools.scanlaw.dm.SegmentMode;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;
import gaia.cu1.tools.time.GaiaTime;

/**
 * Implementation of {@link ScanLawModel}.
 */
public class ScanLawModelImpl extends GaiaRootImpl implements ScanLawModel {

	private static final long serialVersionUID = 1L;

	private String className;
	private GaiaTime startTime;
	private ScanLawParameters scanLaw;
	private SegmentMode segmentName;
	/**
	 * Nanoseconds; 0 by default, which a reader cannot tell apart from an explicit zero-length
	 * ramp.
	 */
	private long rampDuration;
	/**
	 * Jagged: regions[i] holds the circles of area i, and rows may differ in length; the array is
	 * shared with the caller, not copied.
	 */
	private DensityRegion[][] regions;

	@Override
	public String getClassName() { return className; }
	@Override
	public void setClassName(final String className) { this.className = className; }
	@Override
	public GaiaTime getStartTime() { return startTime; }
	@Override
	public void setStartTime(final GaiaTime startTime) { this.startTime = startTime; }
	@Override
	public ScanLawParameters getScanLaw() { return scanLaw; }
	@Override
	public void setScanLaw(final ScanLawParameters scanLaw) { this.scanLaw = scanLaw; }
	@Override
	public SegmentMode getSegmentName() { return segmentName; }
	@Override
	public void setSegmentName(final SegmentMode segmentName) { this.segmentName = segmentName; }
	@Override
	public long getRampDuration() { return rampDuration; }
	@Override
	public void setRampDuration(final long rampDuration) { this.rampDuration = rampDuration; }
	@Override
	public DensityRegion[][] getRegions() { return regions; }
	@Override
	public void setRegions(final DensityRegion[][] regions) { this.regions = regions; }
}
