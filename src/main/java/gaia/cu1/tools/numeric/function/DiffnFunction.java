package gaia.cu1.tools.numeric.function;

/**
 * Interface describing a continuous n>1 derivatives function.
 * 
 * 
 */
public interface DiffnFunction {

    /**
     * Computes an array containing the partial derivatives up to the nth order
     * 
     * @param x -
     *            the parameters where the derivative is to be calculated
     * @param dx -
     *            the variables with respect to which the derivative is to be
     *            computed
     * @return an array containing all the partial derivatives up to the nth
     *         order
     */
    public double[] derivn(final double x, final double[] dx);

}
