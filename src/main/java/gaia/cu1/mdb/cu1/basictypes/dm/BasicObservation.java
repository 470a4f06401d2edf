/*
 * Declares a record holding a long transit id beside the solution id redeclared from GaiaRoot.
 */
package gaia.cu1.mdb.cu1.basictypes.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record BasicObservation.
 */
public interface BasicObservation extends GaiaRoot {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	long getTransitId();

	void setTransitId(long transitId);
}
