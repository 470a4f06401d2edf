/*
 * Declares a record that exposes only the solution id accessors it re-declares.
 */
package gaia.cu1.mdb.cu1.timetransformations.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record EphemerisData.
 */
public interface EphemerisData extends GaiaRoot {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);
}
