/*
 * Interface on GaiaRoot that only re-declares the solution id accessors.
 */
package gaia.cu1.mdb.cu3.id.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record IntermSource.
 */
public interface IntermSource extends GaiaRoot {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);
}
