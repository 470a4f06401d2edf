package gaia.cu1.gaiatools.test.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Test astrometric elementary: one transit of a source.
 */
public interface AstroElementary extends GaiaRoot {

	/** @return the transit id */
	long getTransitId();

	/** @param transitId the transit id */
	void setTransitId(long transitId);

	/** @return the source id */
	long getSourceId();

	/** @param sourceId the source id */
	void setSourceId(long sourceId);

	/** @return the solution id */
	long getSolutionId();

	/** @param solutionId the solution id */
	void setSolutionId(long solutionId);

	/** @return the AC window coordinates in the AF, may be null */
	short[] getAfAcWinCoord();

	/** @param afAcWinCoord the AC window coordinates in the AF, may be null */
	void setAfAcWinCoord(short[] afAcWinCoord);

	/** @return the AL centroids in the AF */
	double[] getAfAlCentroid();

	/** @param afAlCentroid the AL centroids in the AF */
	void setAfAlCentroid(double[] afAlCentroid);
}
