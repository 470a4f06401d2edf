/*
 * Declares get/set pairs of a record with solution and source ids, alpha0, delta0, a transit count
 * and a CcdTransitInfo array; the solution id pair is redeclared from GaiaRoot.
 */
package gaia.cu1.mdb.cu3.localplanecoords.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record LpcSample.
 */
public interface LpcSample extends GaiaRoot {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	double getAlpha0();

	void setAlpha0(double alpha0);

	double getDelta0();

	void setDelta0(double delta0);

	int getNTransits();

	void setNTransits(int nTransits);

	CcdTransitInfo[] getTransits();

	void setTransits(CcdTransitInfo[] transits);

	long getSourceId();

	void setSourceId(long sourceId);
}
