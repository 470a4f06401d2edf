package gaia.cu1.gaiatools.test.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Test source of the initial cross-match.
 */
public interface XmInitialGaiaSource extends GaiaRoot {

	/** @return the solution id */
	long getSolutionId();

	/** @param solutionId the solution id */
	void setSolutionId(long solutionId);

	/** @return the source id */
	long getSourceId();

	/** @param sourceId the source id */
	void setSourceId(long sourceId);

	/** @return the cross-match id */
	long getIdxm();

	/** @param idxm the cross-match id */
	void setIdxm(long idxm);

	/** @return the right ascension [rad] */
	double getAlpha();

	/** @param alpha the right ascension [rad] */
	void setAlpha(double alpha);

	/** @return the declination [rad] */
	double getDelta();

	/** @param delta the declination [rad] */
	void setDelta(double delta);

	/** @return the B_J magnitude */
	float getMagBJ();

	/** @param magBJ the B_J magnitude */
	void setMagBJ(float magBJ);

	/** @return the R_F magnitude */
	float getMagRF();

	/** @param magRF the R_F magnitude */
	void setMagRF(float magRF);
}
