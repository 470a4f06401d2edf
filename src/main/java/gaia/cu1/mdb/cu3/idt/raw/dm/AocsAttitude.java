/*
 * Record interface holding a solution id and an array of long time values, each read and replaced
 * as a whole.
 */
package gaia.cu1.mdb.cu3.idt.raw.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record AocsAttitude.
 */
public interface AocsAttitude extends GaiaRoot {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	long[] getTime();

	void setTime(long[] time);
}
