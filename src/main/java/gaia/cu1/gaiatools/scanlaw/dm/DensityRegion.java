package gaia.cu1.gaiatools.scanlaw.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record of a circular high-density region (centre and radius, in the angle unit of the writer).
 */
public interface DensityRegion extends GaiaRoot {

	double getRa();

	void setRa(double ra);

	double getDec();

	void setDec(double dec);

	double getRadius();

	void setRadius(double radius);

	String getRegionName();

	void setRegionName(String regionName);
}
