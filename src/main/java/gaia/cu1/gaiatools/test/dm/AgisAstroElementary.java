package gaia.cu1.gaiatools.test.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Test astrometric elementary of the astrometric solution; its observation times are stored as one serialised column.
 */
public interface AgisAstroElementary extends GaiaRoot {

	/** @return the id */
	long getId();

	/** @param id the id */
	void setId(long id);

	/** @return the solution id */
	long getSolutionId();

	/** @param solutionId the solution id */
	void setSolutionId(long solutionId);

	/** @return the observation times [ns] */
	long[] getObservationTimes();

	/** @param observationTimes the observation times [ns] */
	void setObservationTimes(long[] observationTimes);
}
