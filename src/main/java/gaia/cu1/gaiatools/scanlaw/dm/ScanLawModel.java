package gaia.cu1.gaiatools.scanlaw.dm;

import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.time.GaiaTime;

/**
 * Data model record of one segment of a reference scanning law.
 */
public interface ScanLawModel extends GaiaRoot {

	/** @return the attitude server class of the segment */
	String getClassName();

	void setClassName(String className);

	GaiaTime getStartTime();

	void setStartTime(GaiaTime startTime);

	ScanLawParameters getScanLaw();

	void setScanLaw(ScanLawParameters scanLaw);

	SegmentMode getSegmentName();

	void setSegmentName(SegmentMode segmentName);

	/** @return the ramp duration of a smooth transition [ns] */
	long getRampDuration();

	void setRampDuration(long rampDuration);

	/** @return the high-density regions: one array of circles per complex area */
	DensityRegion[][] getRegions();

	void setRegions(DensityRegion[][] regions);
}
