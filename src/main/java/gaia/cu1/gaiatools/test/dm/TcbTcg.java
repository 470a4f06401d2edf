package gaia.cu1.gaiatools.test.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Test time-transformation record with an auto-increment column and a two-dimensional array.
 */
public interface TcbTcg extends GaiaRoot {

	/** @return the interval number */
	int getNInt();

	/** @param nInt the interval number */
	void setNInt(int nInt);

	/** @return the polynomial order */
	int getNOrder();

	/** @param nOrder the polynomial order */
	void setNOrder(int nOrder);

	/** @return the solution id */
	long getSolutionId();

	/** @param solutionId the solution id */
	void setSolutionId(long solutionId);

	/** @return the coefficients */
	double[][] getT();

	/** @param t the coefficients */
	void setT(double[][] t);
}
