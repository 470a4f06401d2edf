package gaia.cu1.tools.numeric.function;

/**
 * Interface describing a continuous first derivative function.
 * 
 * 
 */
public interface DiffFunction {

    /**
     * Calculation of the first derivative of the function at the given position
     * 
     * @param x -
     *            the position where the derivative is to be calculated
     * @param dx -
     *            the orientation of the derivative
     * @return the value of the first derivative at the given position
     */
    public double deriv(double x, double dx);

}
