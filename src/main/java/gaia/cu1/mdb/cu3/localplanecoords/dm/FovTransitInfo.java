/*
 * Declares accessors for a FovTransitInfo record: an observation time, a scan angle, and for each
 * axis a float factor, centroid position and centroid error, plus a transit id.
 */
package gaia.cu1.mdb.cu3.localplanecoords.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record FovTransitInfo.
 */
public interface FovTransitInfo extends GaiaRoot {

	long getObsTime();

	void setObsTime(long obsTime);

	double getScanPosAngle();

	void setScanPosAngle(double scanPosAngle);

	float getVarPiFactorAl();

	void setVarPiFactorAl(float varPiFactorAl);

	/**
	 * Centroid position and its error are separate float accessors for each axis, with no combined
	 * type.
	 */
	float getCentroidPosAl();

	void setCentroidPosAl(float centroidPosAl);

	float getCentroidPosErrorAl();

	void setCentroidPosErrorAl(float centroidPosErrorAl);

	float getVarPiFactorAc();

	void setVarPiFactorAc(float varPiFactorAc);

	float getCentroidPosAc();

	void setCentroidPosAc(float centroidPosAc);

	float getCentroidPosErrorAc();

	void setCentroidPosErrorAc(float centroidPosErrorAc);

	long getTransitId();

	void setTransitId(long transitId);
}
