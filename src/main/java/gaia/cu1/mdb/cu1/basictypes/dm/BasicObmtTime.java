/*
 * Declares a record holding a single long time beside the solution id redeclared from GaiaRoot.
 */
package gaia.cu1.mdb.cu1.basictypes.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record BasicObmtTime.
 */
public interface BasicObmtTime extends GaiaRoot {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	long getTime();

	void setTime(long time);
}
