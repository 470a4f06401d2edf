/*
 * Declares accessors for a per-transit record. It has scalar transit fields and arrays of
 * per-sample positions, sizes and shear terms, given as Al and Ac pairs. It does not re-declare
 * any solutionId accessors.
 */
package gaia.cu1.mdb.cu3.localplanecoords.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record CcdTransitInfo.
 */
public interface CcdTransitInfo extends GaiaRoot {

	long getTransitId();

	void setTransitId(long transitId);

	/**
	 * A byte-typed count. The interface sets no link between it and the lengths of the arrays
	 * below.
	 */
	byte getNCcdTrans();

	void setNCcdTrans(byte nCcdTrans);

	long getRefObsTime();

	void setRefObsTime(long refObsTime);

	float getVarPiFactorAl();

	void setVarPiFactorAl(float varPiFactorAl);

	float getVarPiFactorAc();

	void setVarPiFactorAc(float varPiFactorAc);

	double getScanPosAngle();

	void setScanPosAngle(double scanPosAngle);

	byte[] getNSampAl();

	void setNSampAl(byte[] nSampAl);

	byte[] getNSampAc();

	void setNSampAc(byte[] nSampAc);

	/**
	 * Position, size and shear come as separate float arrays for each axis, so any two must be
	 * read together by index.
	 */
	float[] getSamplePosAl();

	void setSamplePosAl(float[] samplePosAl);

	float[] getSampleSizeAl();

	void setSampleSizeAl(float[] sampleSizeAl);

	float[] getShearTermAl();

	void setShearTermAl(float[] shearTermAl);

	float[] getSamplePosAc();

	void setSamplePosAc(float[] samplePosAc);

	float[] getSampleSizeAc();

	void setSampleSizeAc(float[] sampleSizeAc);

	float[] getShearTermAc();

	void setShearTermAc(float[] shearTermAc);
}
