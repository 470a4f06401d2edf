package gaia.cu1.tools.numeric.function;

import gaia.cu1.tools.numeric.algebra.GVectorNd;

/**
 * Function utilities
 * 
 * 
 */
public class FunctionUtil {

    /**
     * Algorithm to compute the first derivative for an univariate function.
     * Based on NR Chapter 5.7.
     * 
     * @param func -
     *            the univariate function
     * @param x -
     *            the point where the derivative is to be evaluated
     * @param dx -
     *            the initial guess on the size of the "epsilon" used to compute
     *            the derivative
     * @return an array with two components, one containing the value of the
     *         derivative at the given position: [0] and the other one
     *         containing an estimate of the accuracy of this value: [1]
     */
    public static double[] deriv( Function1d func, double x, double dx ) {

        // The tableau is NTAB x NTAB doubles, so about 80 kB is allocated per call. The step can
        // shrink at most 99 times, down to dx/1.4^99.
        final int NTAB = 100; // arbitrary
        final double[][] aux = new double[NTAB][NTAB];
        final double BIG = Double.MAX_VALUE;
        final double CON = 1.4;
        final double CON2 = CON * CON;

        double dF1, fac, err, errt, ans, h;

        h = dx;
        ans = 0.0;
        // Central difference. A zero dx divides by zero and gives NaN or an infinity.
        aux[0][0] = (func.valueAt(x + h) - func.valueAt(x - h)) / (2.0 * h);
        err = BIG;
        dF1 = BIG;

        for (int i = 1; i < NTAB; i++) { // One more iteration
            // The step shrinks by CON each column, e.g. dx = 1e-4 gives 7.14e-5 and then 5.10e-5.
            h /= CON;

            // Calculate finest step size

            aux[0][i] = (func.valueAt(x + h) - func.valueAt(x - h)) / (2.0 * h);
            // The central-difference error has only even powers of h. Each extrapolation order
            // removes the next one, so the factor grows by CON^2 = 1.96 per order.
            fac = CON2;

            for (int j = 1; j <= i; j++) { // Compute extrapolation for the diff
                // deriv estimates
                aux[j][i] = (aux[j - 1][i] * fac - aux[j - 1][i - 1]) / (fac - 1.0);
                fac *= CON2;
                // The error estimate is the larger distance from this entry to its two parents in
                // the tableau.
                errt = Math.max(Math.abs(aux[j][i] - aux[j - 1][i]), Math.abs(aux[j][i]
                        - aux[j - 1][i - 1]));

                // Ties go to the later, higher-order entry.
                if (errt <= err) {
                    err = errt;
                    ans = aux[j][i];
                }
            }

            // If higher order is worse then stop

            if (Math.abs(aux[i][i] - aux[i - 1][i - 1]) >= 2.0 * err) {
                // Returns the error reached by the end of the previous column. If this happens at
                // i = 1, that is still BIG (Double.MAX_VALUE).
                return new double[] { ans, dF1 }; // stop
            }

            dF1 = err;
        }

        // Reached only when no column stopped the iteration. It returns the best error over all
        // columns.
        return new double[] { ans, err };
    }

    /**
     * Convenience method for calling
     * {@link #deriv(Function1d, double, double)}
     * 
     * @param func -
     *            the univariate function
     * @param x -
     *            the point where the derivative is to be evaluated
     * @return the derivative [0] and its accuracy estimate [1]
     */
    public static double[] deriv( final Function1d func, final double x ) {

        // Default initial step. It is absolute, so it does not scale with x.
        final double dx = 1.e-4;

        return deriv( func, x, dx );
    }

    /**
     * This method computes the partial derivative of an n-dimensions
     * scalar-to-scalar map with respect to each of the dependent coordinates at
     * the given point, using forward differences.
     * 
     * @param func
     *            the multivariate function
     * @param x
     *            an ordered set of parameters, amongst which there are the
     *            independent coordinates too
     * @param dx
     *            an ordered set of differentials for the independent
     *            coordinates.
     * @return an array containing the partial derivatives of func for each of
     *         the coordinates X_i, followed by one trailing element left at
     *         zero.
     */
    public static double[] partialDeriv( FunctionNd func, double[] x, double[] dx ) {

        // x is changed and restored around each evaluation of xx below.
        GVectorNd xx = new GVectorNd( x );

        double[] dfx = new double[x.length + 1];

        // f(x) is evaluated once and reused, so the call makes x.length + 1 evaluations in all.
        double fx1 = func.valueAt( xx );

        for( int k = 0; k < x.length; k++ )

        {

            // The caller's array is modified during the call. If func throws, x[k] stays shifted
            // by dx[k].
            x[k] += dx[k];

            double fx2 = func.valueAt( xx );

            // Forward difference, with error of order dx[k]. A zero dx[k] gives NaN or an
            // infinity. dx must be at least as long as x.
            dfx[k] = ( fx2 - fx1 ) / dx[k];

            // In floating point, (x + d) - d may differ from the original x in the last bits.
            x[k] -= dx[k]; // put x back the way it was
        }

        return dfx;
    }

    /**
     * This method computes the partial derivative of an n-dimensions
     * scalar-to-scalar map with respect to each of the dependent coordinates at
     * the given point.
     * 
     * @param func
     *            the multivariate function
     * @param x
     *            an ordered set of parameters, amongst which there are the
     *            independent coordinates too
     * @param dx
     *            an ordered set of differentials for the independent
     *            coordinates.
     * @return a vector containing the partial derivatives of func for each of
     *         the coordinates X_i, followed by one trailing element left at
     *         zero.
     */
    public static GVectorNd partialDeriv( FunctionNd func, GVectorNd x, GVectorNd dx ) {

        // Only the dimensionalities are compared. The result has one more component than x.
        if( x.dimensionality() != dx.dimensionality() ) {
            throw new IllegalArgumentException( "Vector sizes do not match" );
        }

        return new GVectorNd( partialDeriv( func, x.getArrayRef(), dx
                .getArrayRef() ) );
    }

    /**
     * This method computes the partial derivative of an n-dimensions
     * scalar-to-scalar map with respect to each of the dependent coordinates at
     * the given point, using a differential of 1e-6 for every coordinate.
     * 
     * @param func
     *            the multivariate function
     * @param x
     *            an ordered set of parameters, amongst which there are the
     *            independent coordinates too
     * @return an array containing the partial derivatives of func for each of
     *         the coordinates X_i, followed by one trailing element left at
     *         zero.
     */
    public static double[] partialDeriv( FunctionNd func, double[] x ) {
        double[] dx = new double[x.length];
        // can improve the following constant by passing it in the argument for
        // partial derivative
        for( int i = 0; i < x.length; i++ ) {
            // Fixed absolute step, the same for every coordinate whatever its magnitude.
            dx[i] = 1.e-6;
        }
        return partialDeriv( func, x, dx );
    }

    /**
     * This method computes the partial derivative of an n-dimensions
     * scalar-to-scalar map with respect to each of the dependent coordinates at
     * the given point, using a differential of 1e-6 for every coordinate.
     * 
     * @param func
     *            the multivariate function
     * @param x
     *            an ordered set of parameters, amongst which there are the
     *            independent coordinates too
     * @return a vector containing the partial derivatives of func for each of
     *         the coordinates X_i, followed by one trailing element left at
     *         zero.
     */
    public static GVectorNd partialDeriv( FunctionNd func, GVectorNd x ) {
        return new GVectorNd( partialDeriv( func, x.getArrayRef() ) );
    }
}
