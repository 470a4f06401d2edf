/*
 * Declares a record whose only member is the solution id from GaiaRoot.
 */
package gaia.cu1.mdb.cu1.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record BasicSource.
 */
public interface BasicSource extends GaiaRoot {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);
}
