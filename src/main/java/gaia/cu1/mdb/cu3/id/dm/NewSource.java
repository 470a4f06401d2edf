/*
 * Interface on GaiaRoot that adds only a byte of flags to the solution id.
 */
package gaia.cu1.mdb.cu3.id.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record NewSource.
 */
public interface NewSource extends GaiaRoot {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	byte getFlags();

	void setFlags(byte flags);
}
