/*
 * Declares a GaiaRoot record with an int flags accessor pair beside the re-declared solutionId
 * accessors.
 */
package gaia.cu1.mdb.cu3.idu.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record Scene.
 */
public interface Scene extends GaiaRoot {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	int getFlags();

	void setFlags(int flags);
}
