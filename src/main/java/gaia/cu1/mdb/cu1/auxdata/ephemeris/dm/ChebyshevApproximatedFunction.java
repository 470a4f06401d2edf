/*
 * Declares plain getter and setter pairs for a granule count, an equal-size flag, coefficient
 * counts, a dimension, a flat coefficient array and long times; nothing here relates them.
 */
package gaia.cu1.mdb.cu1.auxdata.ephemeris.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record ChebyshevApproximatedFunction.
 */
public interface ChebyshevApproximatedFunction extends GaiaRoot {

	int getNGranules();

	void setNGranules(int nGranules);

	boolean getHasEquisizedGranules();

	void setHasEquisizedGranules(boolean hasEquisizedGranules);

	int[] getNCoefs();

	void setNCoefs(int[] nCoefs);

	int getNDim();

	void setNDim(int nDim);

	double[] getCoefficients();

	void setCoefficients(double[] coefficients);

	long[] getTimes();

	void setTimes(long[] times);
}
