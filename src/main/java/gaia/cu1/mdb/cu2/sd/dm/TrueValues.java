/*
 * Declares a record that exposes only the re-declared solution id accessors.
 */
package gaia.cu1.mdb.cu2.sd.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record TrueValues.
 */
public interface TrueValues extends GaiaRoot {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);
}
