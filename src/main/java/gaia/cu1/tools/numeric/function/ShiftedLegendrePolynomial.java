package gaia.cu1.tools.numeric.function;

import gaia.cu1.tools.exception.ErrorMessageFormat;
import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.numeric.GMath;

/**
 * The Shifted Legendre polynomial of degree <code>n</code> is orthogonal on
 * the range <code>[0,1]</code>. The degree of the polynomial is limited to
 * the range <code>[0, 6]</code>.
 */
public class ShiftedLegendrePolynomial extends Polynomial {

    /**
     * Constructor. This constructor builds a <code>ShiftedLegendrePolynomial</code>
     * object for a <code>ShiftedLegendrePolynomial</code> of degree <code>n</code>
     * in <code>x</code>, assuming that the set of legal values for the x-variable
     * is the range <code>[0,1]</code>.
     * 
     * @param degree
     *            An <code>int</code> which gives the degree for the polynomial.
     *            (<code>degree = order - 1</code>)
     * @throws GaiaInvalidDataException
     *             if <code>degree</code> is less than zero or greater than <code>6</code>.
     * 
     * @see Polynomial#Polynomial()
     */
    public ShiftedLegendrePolynomial( final int degree )
            throws GaiaInvalidDataException {
        // The default constructor's degree-1 array is replaced below once the degree is checked.
        super();

        // With degree at most 6, the largest factorial needed in nOverK is (2*degree)! = 12!.
        if( degree < 0 || degree > 6 ) {
            throw new GaiaInvalidDataException( ErrorMessageFormat
                    .format( "The parameter {0} is out of range [{1}, {2}]",
                            "degree", 0, 6 ) );
        }

        // The degree is assigned only after the range check, so a rejected degree never reaches
        // computeCoeff.
        polynomialDegree = degree;
        polynomialOrder = polynomialDegree + 1;
        coeff = new double[polynomialOrder];
        computeCoeff();
    }

    /**
     * Computes the coefficients for the <code>ShiftedLegendrePolynomial</code>
     * of the current degree, filling the existing coefficients array.
     * 
     * @return The array with the new coefficients.
     * @throws GaiaInvalidDataException
     */
    public double[] computeCoeff() throws GaiaInvalidDataException {
        for( int i = 0; i <= polynomialDegree; i++ ) {
            // Coefficient i is (-1)^(n+i) * C(n,i) * C(n+i,i). Degree 1 gives {-1, 2}, i.e. 2x -
            // 1. Degree 2 gives {1, -6, 6}.
            coeff[i] = Math.pow( -1, polynomialDegree )
                    * nOverK( polynomialDegree, i )
                    * nOverK( polynomialDegree + i, i ) * Math.pow( -1, i );
        }

        // This is the internal array itself, so changes made by the caller alter the polynomial.
        return coeff;
    }

    /**
     * Computes the binomial coefficient for the given value of <i>n</i> and
     * <i>k</i>. The binomial coefficient is defined as <br> <br>
     * <blockquote>
     * 
     * <table border='0' cellpadding='0' cellspacing='0'>
     * <tr>
     * <td>
     * <!-- top part of big left bracket --> <big>(</big></td>
     * <td>
     * <table border='0' cellpadding='0' cellspacing='0' align='center'>
     * <tr>
     * <td align='center'>
     * <font size='-2'>&nbsp;n&nbsp;</font></td>
     * </tr>
     * <tr>
     * <td align='center'>---</td>
     * </tr>
     * <tr>
     * <td align='center'>
     * <font size='-2'>&nbsp;k&nbsp;</font></td>
     * </tr>
     * </table>
     * </td>
     * <td>
     * <!-- top part of big right bracket --> <big>)</big></td>
     * <td>&nbsp;=&nbsp;</td>
     * <td>
     * <!-- top part of big left bracket --> <big>(</big></td>
     * <td>
     * <table border='0' cellpadding='0' cellspacing='0' align='center'>
     * <tr>
     * <td align='center'>
     * <font size='-2'>&nbsp;n!&nbsp;</font></td>
     * </tr>
     * <tr>
     * <td align='center'>----</td>
     * </tr>
     * <tr>
     * <td align='center'>
     * <font size='-2'>k!(n-k)!</font></td>
     * </tr>
     * </table>
     * </td>
     * <td>
     * <!-- top part of big right bracket --> <big>)</big></td>
     * <td>&nbsp;.</td>
     * </tr>
     * </table>
     * 
     * 
     * 
     * </blockquote>
     * 
     * @param n
     *            <code>n</code> value of the binomial coefficient.
     * @param k
     *            <code>k</code> value of the binomial coefficient.
     * 
     * @return the value of the binomial coefficient.
     */
    private double nOverK( final int n, final int k ) {
        // Computed in double as n!/k!/(n-k)!, e.g. (4,2) gives 24/2/2 = 6. Callers here always
        // pass k <= n.
        double param = ( ( ( (double) GMath.factorial( n ) ) / GMath
                .factorial( k ) ) / GMath.factorial( n - k ) );
        return param;
    }
}
