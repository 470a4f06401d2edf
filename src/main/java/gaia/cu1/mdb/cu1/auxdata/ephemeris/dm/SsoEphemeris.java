/*
 * Declares a record whose only own member is the solution id from GaiaRoot.
 */
package gaia.cu1.mdb.cu1.auxdata.ephemeris.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record SsoEphemeris.
 */
public interface SsoEphemeris extends GaiaRoot {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);
}
