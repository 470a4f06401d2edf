package gaia.cu1.tools.numeric.function;

import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.numeric.algebra.GVectorNd;

/**
 * The highest degree of the polynomials produced by this class is equal to
 * <code>f.degree + 1</code> where <code>f.degree</code> is equal to the
 * degree of the interpolation.
 */
public class LagrangePolynomial extends Polynomial {

    /**
     * Default constructor.
     */
    public LagrangePolynomial() {
        super();
    }

    /**
     * Constructor for a polynomial of the specified degree.
     * 
     * @param degree
     *            Polynomial degree.
     */
    public LagrangePolynomial( final int degree ) {
        super( degree );
    }

    /**
     * Computes the anti-derivative for a <code>LagrangePolynomial</code>
     * function.
     * 
     * @param xValue
     *            the point where the anti-derivative is evaluated
     * @return the value of the anti-derivative (zero at the origin)
     */
    public double compAntiDer( final double xValue ) {

        double antiDerivative = 0;

        // Horner evaluation of the integral, sum of coeff[i-1]/i * x^i, with constant zero. For
        // coeff {1, 2} and x = 2 this gives (2/2)*2 = 2, then (2 + 1)*2 = 6. The loop uses
        // polynomialOrder, not coeff.length.
        for( int i = polynomialOrder; i > 0; i-- ) {
            antiDerivative = ( antiDerivative + ( coeff[i - 1] / i ) )
                    * xValue;
        }

        return antiDerivative;
    }

    /**
     * Converts divided differences into the coefficients of the polynomial.
     * The divided differences are copied, so the input is left unchanged.
     * 
     * @param xArray
     *            array with the values of the nodes.
     * @param dividedDifferences
     *            array with the values of the divided differences.
     * 
     * @return array with the coefficients of the polynomial
     */
    public GVectorNd divDiffToCoeff(final GVectorNd xArray,
            final GVectorNd dividedDifferences) {

        final int n = dividedDifferences.dimensionality();
        final double[] coefficients = new double[n];
        System.arraycopy(dividedDifferences.getArrayRef(), 0, coefficients, 0, n);

        // Turns Newton-form divided differences into monomial coefficients in place, reading nodes
        // xArray[0..n-2]. For n = 2, a + b(x - x0) gives {a - b*x0, b}.
        for( int j = 1; j <= n - 1; j++ ) {
            for( int i = 1; i <= n - j; i++ ) {
                coefficients[n - i - 1] = coefficients[n - i - 1]
                        - xArray.get( n - i - j ) * coefficients[n - i];
            }
        }
        return new GVectorNd( coefficients );
    }

    /**
     * Returns a vector built on the values of the given nodes.
     * 
     * @param xArray
     *            array with the values of the nodes.
     * @return GVectorNd
     * @throws GaiaInvalidDataException
     */
    public GVectorNd compDivDiff( final GVectorNd xArray )
            throws GaiaInvalidDataException {

        return new GVectorNd( xArray.getArrayRef() );
    }

}
