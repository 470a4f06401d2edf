/*
 * Evaluates two-variable polynomials, each a sum of terms coefficient·x1^p·x2^q, that map between
 * field angles (eta, zeta) and focal plane coordinates (xFpa, yFpa) for the SM-AF, BP, RP and RVS
 * instruments. convertToPolynomial2d splits a table of rows into parallel exponent and coefficient
 * arrays and wraps them in an instance. One public static instance is built per BasicParam table
 * when the class is initialised. Callers then call evaluate on the instance for the direction,
 * axis and wavelength they need. Each term has one coefficient for the preceding field of view
 * (FOV1) and one for any other, and evaluate picks between them for every term.
 */
package gaia.cu1.tools.satellite.coordinate;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.satellite.definitions.FOV;

public class CodeVProjection {

    /**
     * Number of terms, equal to the table's row count; evaluate loops up to it, so all four arrays
     * must be at least this long.
     */
    private int nCoefficients;

    /**
     * order1[i] and order2[i] are the exponents of x1 and x2 in term i; they are doubles so they
     * can go straight into Math.pow.
     */
    private double[] order1;
    private double[] order2;
    /**
     * Coefficient of term i used when the field of view is FOV1.
     */
    private double[] coefficientsPreceding;
    /**
     * Coefficient of term i used for every field of view other than FOV1.
     */
    private double[] coefficientsFollowing;

    /**
     * Keeps references to the given arrays rather than copies, so each instance shares the arrays
     * built for it in convertToPolynomial2d.
     */
    private CodeVProjection(int nCoefficients, double[] order1, double[] order2,
            double[] coefficientsPreceding, double[] coefficientsFollowing) {

        this.nCoefficients = nCoefficients;
        this.order1 = order1;
        this.order2 = order2;
        this.coefficientsPreceding = coefficientsPreceding;
        this.coefficientsFollowing = coefficientsFollowing;
    }

    /**
     * Evaluate the projection at the specified coordinates. The preceding field of view (FOV1)
     * uses the preceding coefficients, any other field of view the following coefficients.
     *
     * @param x1
     *            First coordinate, that is, eta or xFpa.
     * @param x2
     *            Second coordinate, that is, zeta or yFpa.
     * @param fov
     *            The field of view for which the projection should be calculated.
     * @return The resulting coordinate.
     */
    public double evaluate(double x1,
                           double x2,
                           FOV fov) {

        // The sum starts at zero, so a projection with no terms evaluates to 0 for any input.
        double value = 0d;

        // Example: a term with exponents (2, 1) and coefficient 3, at x1 = 2 and x2 = 5, adds
        // 3·4·5 = 60. Math.pow returns 1 for a zero exponent, so a (0, 0) term adds its
        // coefficient even at x1 = 0.
        for (int i = 0; i < nCoefficients; i++) {
            // The field of view is tested inside the loop for each term; if there is at least one
            // term, a null fov throws NullPointerException here.
            if (fov.equals(FOV.FOV1)) {
                value += coefficientsPreceding[i] * Math.pow(x1, order1[i])
                        * Math.pow(x2, order2[i]);
            } else {
                value += coefficientsFollowing[i] * Math.pow(x1, order1[i])
                        * Math.pow(x2, order2[i]);
            }
        }

        return value;
    }

    /**
     * Each row is read as {x1 exponent, x2 exponent, FOV1 coefficient, other-FOV coefficient}. A
     * row shorter than four entries throws ArrayIndexOutOfBoundsException, and an empty table
     * gives a projection that always returns 0.
     */
    private static CodeVProjection convertToPolynomial2d(double[][] gpdbCoeffs) {
        int nCoefficients = gpdbCoeffs.length;

        double[] order1 = new double[nCoefficients];
        double[] order2 = new double[nCoefficients];
        double[] coefficientsPreceding = new double[nCoefficients];
        double[] coefficientsFollowing = new double[nCoefficients];

        // Example: the row {1, 0, 0.5, 0.6} becomes the term 0.5·x1 for FOV1 and 0.6·x1 otherwise.
        for (int i = 0; i < gpdbCoeffs.length; i++) {
            order1[i] = gpdbCoeffs[i][0];
            order2[i] = gpdbCoeffs[i][1];
            coefficientsPreceding[i] = gpdbCoeffs[i][2];
            coefficientsFollowing[i] = gpdbCoeffs[i][3];
        }

        return new CodeVProjection(nCoefficients, order1, order2, coefficientsPreceding,
                coefficientsFollowing);
    }

    // Field angle from FPA to SM AF
    public static CodeVProjection EtaSmAf =
            convertToPolynomial2d(BasicParam.Satellite.AF.FPRSTOFOVRS_AL_600NM);
    /**
     * These instances are created in declaration order while the class initialises, so an
     * exception in any conversion stops the class from loading.
     */
    public static CodeVProjection ZetaSmAf =
            convertToPolynomial2d(BasicParam.Satellite.AF.FPRSTOFOVRS_AC_600NM);

    // FPA Coordinate from SM AF to FPA
    public static CodeVProjection xFpaSmAf =
            convertToPolynomial2d(BasicParam.Satellite.AF.FOVRSTOFPRS_AC_600NM);
    /**
     * Eta and yFpa instances are built from the AL tables, and zeta and xFpa instances from the AC
     * tables.
     */
    public static CodeVProjection yFpaSmAf =
            convertToPolynomial2d(BasicParam.Satellite.AF.FOVRSTOFPRS_AL_600NM);

    // Field angle from FPA to BP
    public static CodeVProjection EtaBp330nm =
            convertToPolynomial2d(BasicParam.Satellite.BP.FPRSTOFOVRS_AL_330NM);
    /**
     * Each wavelength has its own instance and evaluate takes no wavelength, so callers must
     * choose the instance; nothing interpolates between wavelengths.
     */
    public static CodeVProjection EtaBp440nm =
            convertToPolynomial2d(BasicParam.Satellite.BP.FPRSTOFOVRS_AL_440NM);
    public static CodeVProjection EtaBp680nm =
            convertToPolynomial2d(BasicParam.Satellite.BP.FPRSTOFOVRS_AL_680NM);
    public static CodeVProjection ZetaBp330nm =
            convertToPolynomial2d(BasicParam.Satellite.BP.FPRSTOFOVRS_AC_330NM);
    public static CodeVProjection ZetaBp440nm =
            convertToPolynomial2d(BasicParam.Satellite.BP.FPRSTOFOVRS_AC_440NM);
    public static CodeVProjection ZetaBp680nm =
            convertToPolynomial2d(BasicParam.Satellite.BP.FPRSTOFOVRS_AC_680NM);

    // FPA Coordinate from BP to FPA
    public static CodeVProjection xFpaBp330nm =
            convertToPolynomial2d(BasicParam.Satellite.BP.FOVRSTOFPRS_AC_330NM);
    public static CodeVProjection xFpaBp440nm =
            convertToPolynomial2d(BasicParam.Satellite.BP.FOVRSTOFPRS_AC_440NM);
    public static CodeVProjection xFpaBp680nm =
            convertToPolynomial2d(BasicParam.Satellite.BP.FOVRSTOFPRS_AC_680NM);
    public static CodeVProjection yFpaBp330nm =
            convertToPolynomial2d(BasicParam.Satellite.BP.FOVRSTOFPRS_AL_330NM);
    public static CodeVProjection yFpaBp440nm =
            convertToPolynomial2d(BasicParam.Satellite.BP.FOVRSTOFPRS_AL_440NM);
    public static CodeVProjection yFpaBp680nm =
            convertToPolynomial2d(BasicParam.Satellite.BP.FOVRSTOFPRS_AL_680NM);

    // Field angle from FPA to RP
    public static CodeVProjection EtaRp640nm =
            convertToPolynomial2d(BasicParam.Satellite.RP.FPRSTOFOVRS_AL_640NM);
    /**
     * RP instances use their own 640, 800 and 1050 nm tables, separate from the BP ones.
     */
    public static CodeVProjection EtaRp800nm =
            convertToPolynomial2d(BasicParam.Satellite.RP.FPRSTOFOVRS_AL_800NM);
    public static CodeVProjection EtaRp1050nm =
            convertToPolynomial2d(BasicParam.Satellite.RP.FPRSTOFOVRS_AL_1050NM);
    public static CodeVProjection ZetaRp640nm =
            convertToPolynomial2d(BasicParam.Satellite.RP.FPRSTOFOVRS_AC_640NM);
    public static CodeVProjection ZetaRp800nm =
            convertToPolynomial2d(BasicParam.Satellite.RP.FPRSTOFOVRS_AC_800NM);
    public static CodeVProjection ZetaRp1050nm =
            convertToPolynomial2d(BasicParam.Satellite.RP.FPRSTOFOVRS_AC_1050NM);

    // FPA Coordinate from RP to FPA
    public static CodeVProjection xFpaRp640nm =
            convertToPolynomial2d(BasicParam.Satellite.RP.FOVRSTOFPRS_AC_640NM);
    public static CodeVProjection xFpaRp800nm =
            convertToPolynomial2d(BasicParam.Satellite.RP.FOVRSTOFPRS_AC_800NM);
    public static CodeVProjection xFpaRp1050nm =
            convertToPolynomial2d(BasicParam.Satellite.RP.FOVRSTOFPRS_AC_1050NM);
    public static CodeVProjection yFpaRp640nm =
            convertToPolynomial2d(BasicParam.Satellite.RP.FOVRSTOFPRS_AL_640NM);
    public static CodeVProjection yFpaRp800nm =
            convertToPolynomial2d(BasicParam.Satellite.RP.FOVRSTOFPRS_AL_800NM);
    public static CodeVProjection yFpaRp1050nm =
            convertToPolynomial2d(BasicParam.Satellite.RP.FOVRSTOFPRS_AL_1050NM);

    // Field angle from FPA to RVS
    public static CodeVProjection EtaRvs847nm =
            convertToPolynomial2d(BasicParam.Satellite.RVS.FPRSTOFOVRS_AL_847NM);
    /**
     * The RVS wavelengths include 860.5 nm, written as 860p5 in the names.
     */
    public static CodeVProjection EtaRvs860p5nm =
            convertToPolynomial2d(BasicParam.Satellite.RVS.FPRSTOFOVRS_AL_860P5NM);
    public static CodeVProjection EtaRvs874nm =
            convertToPolynomial2d(BasicParam.Satellite.RVS.FPRSTOFOVRS_AL_874NM);
    public static CodeVProjection ZetaRvs847nm =
            convertToPolynomial2d(BasicParam.Satellite.RVS.FPRSTOFOVRS_AC_847NM);
    public static CodeVProjection ZetaRvs860p5nm =
            convertToPolynomial2d(BasicParam.Satellite.RVS.FPRSTOFOVRS_AC_860P5NM);
    public static CodeVProjection ZetaRvs874nm =
            convertToPolynomial2d(BasicParam.Satellite.RVS.FPRSTOFOVRS_AC_874NM);

    // FPA Coordinate from RVS to FPA
    public static CodeVProjection xFpaRvs847nm =
            convertToPolynomial2d(BasicParam.Satellite.RVS.FOVRSTOFPRS_AC_847NM);
    /**
     * Per evaluate's contract, the xFpa and yFpa instances take eta as x1 and zeta as x2, while
     * the eta and zeta instances take xFpa and yFpa.
     */
    public static CodeVProjection xFpaRvs860p5nm =
            convertToPolynomial2d(BasicParam.Satellite.RVS.FOVRSTOFPRS_AC_860P5NM);
    public static CodeVProjection xFpaRvs874nm =
            convertToPolynomial2d(BasicParam.Satellite.RVS.FOVRSTOFPRS_AC_874NM);
    public static CodeVProjection yFpaRvs847nm =
            convertToPolynomial2d(BasicParam.Satellite.RVS.FOVRSTOFPRS_AL_847NM);
    public static CodeVProjection yFpaRvs860p5nm =
            convertToPolynomial2d(BasicParam.Satellite.RVS.FOVRSTOFPRS_AL_860P5NM);
    public static CodeVProjection yFpaRvs874nm =
            convertToPolynomial2d(BasicParam.Satellite.RVS.FOVRSTOFPRS_AL_874NM);
}
