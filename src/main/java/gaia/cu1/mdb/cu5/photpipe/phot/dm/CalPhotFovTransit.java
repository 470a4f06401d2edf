/*
 * Declares a record of a solution id and a transit id, each with a get/set pair.
 */
package gaia.cu1.mdb.cu5.photpipe.phot.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record CalPhotFovTransit.
 */
public interface CalPhotFovTransit extends GaiaRoot {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	long getTransitId();

	void setTransitId(long transitId);
}
