package gaia.cu1.gaiatools.test.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Test calibration record with a boolean column.
 */
public interface LargeScaleGeometricCalibration extends GaiaRoot {

	/** @return the solution id */
	long getSolutionId();

	/** @param solutionId the solution id */
	void setSolutionId(long solutionId);

	/** @return the start of validity [ns] */
	long getStartTime();

	/** @param startTime the start of validity [ns] */
	void setStartTime(long startTime);

	/** @return whether the calibration is along scan */
	boolean getIsAL();

	/** @param isAL whether the calibration is along scan */
	void setIsAL(boolean isAL);
}
