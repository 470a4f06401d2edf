package gaia.cu1.gaiatools.test.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Test class with array columns.
 */
public interface LsfPsfTest extends GaiaRoot {

	/** @return the id */
	long getId();

	/** @param id the id */
	void setId(long id);

	/** @return the solution id */
	long getSolutionId();

	/** @param solutionId the solution id */
	void setSolutionId(long solutionId);

	/** @return the LSF coefficients */
	double[] getCoefficients();

	/** @param coefficients the LSF coefficients */
	void setCoefficients(double[] coefficients);

	/** @return the LSF parameters */
	double[] getLsfParams();

	/** @param lsfParams the LSF parameters */
	void setLsfParams(double[] lsfParams);

	/** @return the PSF samples */
	float[][] getPsf();

	/** @param psf the PSF samples */
	void setPsf(float[][] psf);
}
