package gaia.cu1.tools.numeric.function;

import gaia.cu1.tools.numeric.algebra.GVectorNd;

/**
 * Interface describing a multi-variate function.
 * 
 * 
 */
public interface FunctionNd {

    /**
     * Calculation of the value of the function at the given position
     * 
     * @param x
     *            the position where the function is to be evaluated
     * @return the value of the function at the given position
     */
    public double valueAt(GVectorNd x);

}
