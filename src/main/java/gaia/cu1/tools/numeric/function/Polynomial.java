package gaia.cu1.tools.numeric.function;

import gaia.cu1.tools.numeric.algebra.GVectorNd;

import java.util.Arrays;

/**
 * Base class for polynomials.
 */
public class Polynomial implements Function1d {

    /**
     * Polynomial degree.
     */
    protected int polynomialDegree;

    /**
     * Polynomial order. Equal to <code>polynomialDegree+1</code>
     */
    protected int polynomialOrder;

    /**
     * Array with polynomial coefficients. <br>
     * Order of the components in the array: <br>
     * <dl>
     * <dt>0</dt>
     * <dd>independent term</dd>
     * <dt>other</dt>
     * <dd>coefficients of monomial : <code>x<sup><code>i</code></sup></code> </dd>
     * </dl>
     */
    protected double[] coeff;

    /**
     * Default constructor.
     */
    public Polynomial() {
        // Degree 1 with both coefficients zero, so valueAt returns 0 until coefficients are set.
        polynomialDegree = 1;
        polynomialOrder = 2;
        coeff = new double[polynomialOrder];
    }

    /**
     * Constructor for a polynomial of the specified degree.
     * 
     * @param degree
     *            Polynomial degree.
     */
    public Polynomial( final int degree ) {
        polynomialDegree = degree;
        polynomialOrder = polynomialDegree + 1;
        coeff = new double[polynomialOrder];
    }

    /**
     * Resets to zero all coefficients.
     */
    public void resetCoeff() {
        Arrays.fill( coeff, 0.0 );
    }

    /**
     * Sets coefficients.
     * 
     * @param coeffArray
     *            the new coefficients, referenced directly
     */
    public void setCoeff( final GVectorNd coeffArray ) {
        // polynomialDegree and polynomialOrder are not updated. The new array must have at least
        // polynomialDegree + 1 entries, and any extra entries are ignored by valueAt.
        coeff = coeffArray.getArrayRef();
    }

    /**
     * Returns coefficients.
     * 
     * @return GVectorNd
     */
    public GVectorNd getCoeff() {
        return new GVectorNd( coeff );
    }

    /**
     * Returns polynomial degree.
     * 
     * @return int
     */
    public final int getDegree() {
        return polynomialDegree;
    }

    /**
     * Returns polynomial order.
     * 
     * @return int
     */
    public final int getOrder() {
        return polynomialOrder;
    }

    /**
     * Returns the value of the polynomial.
     * 
     * @param x
     *            Value of the input.
     * @return double
     */
    public double valueAt( final double x ) {

        // Horner's rule from the highest degree. For {1, 2, 3} at x = 2: 3, then 3*2 + 2 = 8, then
        // 8*2 + 1 = 17.
        double polynomialValue = coeff[polynomialDegree];

        for( int i = polynomialDegree - 1; i >= 0; i-- ) {
            polynomialValue = ( polynomialValue * x ) + coeff[i];
        }

        return polynomialValue;
    }

    /**
     * Returns a string representation of the polynomial.
     * 
     * @return String
     */
    public String toString() {

        String myPolynomial = "f(x) = ";
        // Zero coefficients are left out, so an all-zero polynomial prints as "f(x) = ".
        if( coeff[0] != 0.0 ) {
            myPolynomial += ( coeff[0] + " + " );
        }
        for( int i = 1; i < polynomialOrder; i++ ) {
            if( coeff[i] != 0.0 ) {
                myPolynomial += ( coeff[i] + "*x^" + i );
                if( i != ( polynomialOrder - 1 ) ) {
                    myPolynomial += " + ";
                }
            }
        }
        return myPolynomial;
    }
}
