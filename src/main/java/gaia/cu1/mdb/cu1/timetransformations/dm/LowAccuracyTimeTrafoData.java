/*
 * Declares a record holding four arrays: two of validity starts, one of offsets as longs and one
 * of gradients as doubles, each with a getter and setter.
 */
package gaia.cu1.mdb.cu1.timetransformations.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record LowAccuracyTimeTrafoData.
 */
public interface LowAccuracyTimeTrafoData extends GaiaRoot {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	long[] getUtcValidityStart();

	void setUtcValidityStart(long[] utcValidityStart);

	long[] getObmtValidityStart();

	void setObmtValidityStart(long[] obmtValidityStart);

	long[] getOffset();

	void setOffset(long[] offset);

	double[] getGradient();

	void setGradient(double[] gradient);
}
