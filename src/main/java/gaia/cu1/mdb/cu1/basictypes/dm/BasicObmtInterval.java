/*
 * Declares a record with a long start time and a long end time, plus the solution id redeclared
 * from GaiaRoot; no ordering is declared.
 */
package gaia.cu1.mdb.cu1.basictypes.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record BasicObmtInterval.
 */
public interface BasicObmtInterval extends GaiaRoot {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	long getStartTime();

	void setStartTime(long startTime);

	long getEndTime();

	void setEndTime(long endTime);
}
