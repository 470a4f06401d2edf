package gaia.cu1.tools.numeric.function;

/**
 * Interface describing an univariate function.
 * 
 * 
 */
public interface Function1d extends Function {

    /**
     * Calculation of the value of the function at the given position
     * 
     * @param x -
     *            the position where the function is to be evaluated
     * @return the value of the function at the given position
     */
    public double valueAt(double x);

}
