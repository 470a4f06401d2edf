/*
 * Declares a record that only redeclares the GaiaRoot solution id get/set pair.
 */
package gaia.cu1.mdb.cu5.photpipe.spec.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record CalSpecSource.
 */
public interface CalSpecSource extends GaiaRoot {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);
}
