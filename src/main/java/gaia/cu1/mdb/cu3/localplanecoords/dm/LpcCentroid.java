/*
 * Groups a source's FovTransitInfo entries with reference alpha0 and delta0. nTransits is a
 * separate int that nothing here ties to the length of the transits array.
 */
package gaia.cu1.mdb.cu3.localplanecoords.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record LpcCentroid.
 */
public interface LpcCentroid extends GaiaRoot {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	long getSourceId();

	void setSourceId(long sourceId);

	FovTransitInfo[] getTransits();

	void setTransits(FovTransitInfo[] transits);

	double getAlpha0();

	void setAlpha0(double alpha0);

	double getDelta0();

	void setDelta0(double delta0);

	int getNTransits();

	void setNTransits(int nTransits);
}
