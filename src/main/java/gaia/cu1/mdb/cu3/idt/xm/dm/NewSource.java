/*
 * A record type that adds nothing to GaiaRoot beyond re-declaring its solutionId accessors.
 */
package gaia.cu1.mdb.cu3.idt.xm.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record NewSource.
 */
public interface NewSource extends GaiaRoot {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);
}
