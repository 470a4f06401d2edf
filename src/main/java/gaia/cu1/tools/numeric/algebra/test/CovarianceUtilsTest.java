/*
 * Checks CovarianceUtils against a fixed five-parameter example whose expected values are
 * precomputed to 1e-12. One test checks the triangular-length-to-size rule. The other walks one
 * chain of steps: it unpacks a packed upper-triangular factor U, rebuilds the normal matrix N =
 * UᵀU and U⁻¹, and takes the covariance C = N⁻¹ from U. From C it derives standard deviations,
 * correlations and two 2×2 error ellipses. Each stage is checked against the table constants
 * through compareMatrix before the next stage uses it.
 */
package gaia.cu1.tools.numeric.algebra.test;

import gaia.cu1.tools.exception.GaiaNumericException;
import gaia.cu1.tools.numeric.algebra.CovarianceUtils;
import gaia.cu1.tools.numeric.algebra.ErrorEllipse;
import gaia.cu1.tools.numeric.algebra.GMatrix;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.junit.Assert;
import org.junit.Test;

public class CovarianceUtilsTest {

    /**
     * Absolute tolerance used by every assertion, both for matrix entries and for the ellipse
     * angles after conversion to degrees.
     */
    protected static final double MAX_ERROR = 1.0e-12;

    /**
     * Parameter indices into the covariance matrix; the test uses indices 0, 1, 3 and 4 of the 5×5
     * example.
     */
    protected static final int ALPHA = 0;
    protected static final int DELTA = 1;
    protected static final int VARPI = 2;
    protected static final int MU_ALPHA = 3;
    protected static final int MU_DELTA = 4;
    protected static final int MU_VARPI = 5;

    /**
     * Packed column by column over the upper triangle: column j contributes U[0][j]..U[j][j], so
     * entries 0, 1-2, 3-5, 6-9 and 10-14 hold columns 0-4. Fifteen entries give n(n+1)/2 = 15, so
     * n = 5.
     */
    protected static final double[] DECOMPOSED_N =
        new double[] { 0.903953410298507, 0.345071778909301, 0.721972963076434, 0.156423633335431, 0.0914581209913359, 0.604422564111741, -0.298616102478069, 0.0339088614415727, 0.087966126594812, 0.821766649154963, 0.210891536523906, 0.0764413066210277, 0.265537941925869,
            -0.0813596259485862, 0.315423370483897 };

    protected static final double[][] U = new double[][] {
        { 0.903953410298507, 0.345071778909301, 0.156423633335431, -0.298616102478069, 0.210891536523906 },
        { 0.0, 0.721972963076434, 0.0914581209913359, 0.0339088614415727, 0.0764413066210277 },
        { 0.0, 0.0, 0.604422564111741, 0.087966126594812, 0.265537941925869 },
        { 0.0, 0.0, 0.0, 0.821766649154963, -0.0813596259485862 },
        { 0.0, 0.0, 0.0, 0.0, 0.315423370483897 }
    };

    /**
     * Equals UᵀU; for example N[0][0] = 0.90395² ≈ 0.81713.
     */
    protected static final double[][] N = new double[][] {
        { 0.817131767990301, 0.311928811342835, 0.141399676804846, -0.269935044205099, 0.190636123643877 },
        { 0.311928811342835, 0.640319492012995, 0.120007672028031, -0.078562708523549, 0.127961274307838 },
        { 0.141399676804846, 0.120007672028031, 0.398159576968535, 0.00955933682173114, 0.200476722380231 },
        { -0.269935044205099, -0.078562708523549, 0.00955933682173114, 0.773359852634927, -0.103883853984849 },
        { 0.190636123643877, 0.127961274307838, 0.200476722380231, -0.103883853984849, 0.226940203519486 }
    };

    /**
     * Upper triangular like U; the diagonal is the reciprocal of U's, for example 1/0.315423 ≈
     * 3.17034.
     */
    protected static final double[][] U_INV = new double[][] {
        { 1.10625170346974, -0.528740358380058, -0.206289967605294, 0.445893107712679, -0.322823282302911 },
        { 0.0, 1.38509341920347, -0.209585229009411, -0.0347185421522019, -0.168187309356557 },
        { 0.0, 0.0, 1.65447165505742, -0.177103151126865, -1.43849215640727 },
        { 0.0, 0.0, 0.0, 1.21689046522917, 0.313882110002058 },
        { 0.0, 0.0, 0.0, 0.0, 3.17034212926544 }
    };

    /**
     * Inverse of N, equal to U⁻¹(U⁻¹)ᵀ; C[4][4] = 3.17034² ≈ 10.0511 because the last row of U_INV
     * has a single nonzero entry.
     */
    protected static final double[][] C = new double[][] {
        { 1.84895028384665, -0.650305440163925, 0.0441087809310491, 0.441274618279935, -1.02346025219267 },
        { -0.650305440163925, 1.99190209633747, -0.0986679321804514, -0.0950396504480765, -0.533211312460892 },
        { 0.0441087809310491, -0.0986679321804514, 4.83790166757273, -0.667032089242848, -4.56051228607586 },
        { 0.441274618279935, -0.0950396504480765, -0.667032089242848, 1.57934438334501, 0.995113676962255 },
        { -1.02346025219267, -0.533211312460892, -4.56051228607586, 0.995113676962255, 10.0510692165953 }
    };

    /**
     * Square roots of C's diagonal, for example √1.84895 ≈ 1.35976.
     */
    protected static final double[] SIGMAS =
        new double[] { 1.359761112786600, 1.411347617115450, 2.199523054567220, 1.256719691635730, 3.170342129265440 };

    /**
     * CORR[i][j] = C[i][j] / (SIGMAS[i]·SIGMAS[j]), for example −0.650305 / (1.35976 · 1.41135) ≈
     * −0.33886.
     */
    protected static final double[][] CORR = new double[][] {
        { 1.0, -0.338860366311507, 0.0147480268547156, 0.258230722882174, -0.237411762453876 },
        { -0.338860366311507, 1.0, -0.0317843631332306, -0.0535836651014948, -0.119167884167546 },
        { 0.0147480268547156, -0.0317843631332306, 1.0, -0.241312483162039, -0.65400185436579 },
        { 0.258230722882174, -0.0535836651014948, -0.241312483162039, 1.0, 0.24976302360116 },
        { -0.237411762453876, -0.119167884167546, -0.65400185436579, 0.24976302360116, 1.0 }
    };

    protected static final double ALPHA_ERROR = 1.359761112786600;
    protected static final double DELTA_ERROR = 1.411347617115450;
    protected static final double CORR_ALPHA_DELTA = -0.338860366311507;
    /**
     * Square roots of the eigenvalues of the alpha/delta block of C. Trace 3.8409 and determinant
     * 3.2601 give eigenvalues 1.92045 ± 0.6542, whose roots are 1.6046 and 1.1253.
     */
    protected static final double POS_ERROR_SEMI_MAJOR = 1.604570921665240;
    protected static final double POS_ERROR_SEMI_MINOR = 1.125257542756540;
    /**
     * The major-axis eigenvector has (alpha, delta) ≈ (1, −1.116), and atan2(1, −1.116) ≈ 138.14°.
     * This is the angle from the delta axis, the first index passed to errorEllipse, toward the
     * alpha axis.
     */
    protected static final double POS_ERROR_ANGLE_DEG = 138.136138093353;

    protected static final double MU_ALPHA_ERROR = 1.256719691635730;
    protected static final double MU_DELTA_ERROR = 3.170342129265440;
    protected static final double CORR_MU_ALPHA_DELTA = 0.249763023601160;
    protected static final double MU_ERROR_SEMI_MAJOR = 3.188477448169580;
    protected static final double MU_ERROR_SEMI_MINOR = 1.209969074999170;
    /**
     * The major axis of the proper-motion block has (mu_alpha, mu_delta) ≈ (0.1159, 1), giving
     * atan2 ≈ 6.61°. The semi-major axis √10.1664 ≈ 3.1885 is close to MU_DELTA_ERROR because the
     * correlation is weak.
     */
    protected static final double MU_ERROR_ANGLE_DEG = 6.610263123342450;

    @Test
    public void testGetSizeFromNormalizedForm() {
        // A length L is valid only when L = n(n+1)/2, and then n is returned; the empty form gives
        // size 0.
        Assert.assertEquals(0, CovarianceUtils.getSizeFromTriangularForm(0));
        Assert.assertEquals(1, CovarianceUtils.getSizeFromTriangularForm(1));
        Assert.assertEquals(2, CovarianceUtils.getSizeFromTriangularForm(3));
        Assert.assertEquals(3, CovarianceUtils.getSizeFromTriangularForm(6));
        Assert.assertEquals(4, CovarianceUtils.getSizeFromTriangularForm(10));
        Assert.assertEquals(5, CovarianceUtils.getSizeFromTriangularForm(15));
        Assert.assertEquals(6, CovarianceUtils.getSizeFromTriangularForm(21));

        // Lengths falling between triangular numbers, such as 2 (between 1 and 3) or 20 (between
        // 15 and 21), return −1 rather than throwing.
        Assert.assertEquals(-1, CovarianceUtils.getSizeFromTriangularForm(2));
        Assert.assertEquals(-1, CovarianceUtils.getSizeFromTriangularForm(5));
        Assert.assertEquals(-1, CovarianceUtils.getSizeFromTriangularForm(12));
        Assert.assertEquals(-1, CovarianceUtils.getSizeFromTriangularForm(20));
        Assert.assertEquals(-1, CovarianceUtils.getSizeFromTriangularForm(23));
    }

    @Test
    public void testConversionNormalToCorrelation() {
        PropertyLoader.load();
        try {
            GMatrix u = CovarianceUtils.unpackUpperTriangular(DECOMPOSED_N);
            compareMatrix("U", U, u);

            // Working on a clone keeps the transposition off u, which is reused as the right
            // factor and later inverted and passed to getCovarianceFromU.
            GMatrix n = u.clone().transpose().times(u);
            compareMatrix("Normal", N, n);

            GMatrix uInv = u.clone().inverse();
            compareMatrix("UInv", U_INV, uInv);

            // Built from the triangular factor; it is expected to equal N⁻¹ without inverting N
            // directly.
            GMatrix covariance = CovarianceUtils.getCovarianceFromU(u);
            compareMatrix("Covariance", C, covariance);
            for (int i = 0; i < 5; i++) {
                Assert.assertEquals(SIGMAS[i], CovarianceUtils.getStdDeviation(covariance, i), MAX_ERROR);
            }
            double[][] correlation = CovarianceUtils.getCorrelationFromCovariance(covariance);
            for (int i = 0; i < 5; i++) {
                for (int j = 0; j < 5; j++) {
                    Assert.assertEquals(CORR[i][j], correlation[i][j], MAX_ERROR);
                }
            }

            // These recheck by named index values already covered by the SIGMAS and CORR loops,
            // alongside the ellipse built from the same pair.
            Assert.assertEquals(ALPHA_ERROR, CovarianceUtils.getStdDeviation(covariance, ALPHA), MAX_ERROR);
            Assert.assertEquals(DELTA_ERROR, CovarianceUtils.getStdDeviation(covariance, DELTA), MAX_ERROR);
            Assert.assertEquals(CORR_ALPHA_DELTA, CovarianceUtils.getCorrelation(covariance, ALPHA, DELTA), MAX_ERROR);

            // The DELTA index comes before ALPHA. The expected orientation is measured from the
            // first index's axis, so swapping the arguments would change the angle.
            ErrorEllipse positionEllipse = CovarianceUtils.errorEllipse(covariance, DELTA, ALPHA);
            Assert.assertEquals(POS_ERROR_SEMI_MAJOR, positionEllipse.getSemiMajorAxis(), MAX_ERROR);
            Assert.assertEquals(POS_ERROR_SEMI_MINOR, positionEllipse.getSemiMinorAxis(), MAX_ERROR);
            // getOrientation returns radians; it is converted to degrees before being compared
            // with the constant.
            Assert.assertEquals(POS_ERROR_ANGLE_DEG, positionEllipse.getOrientation() * 180 / Math.PI, MAX_ERROR);

            Assert.assertEquals(MU_ALPHA_ERROR, CovarianceUtils.getStdDeviation(covariance, MU_ALPHA), MAX_ERROR);
            Assert.assertEquals(MU_DELTA_ERROR, CovarianceUtils.getStdDeviation(covariance, MU_DELTA), MAX_ERROR);
            Assert.assertEquals(CORR_MU_ALPHA_DELTA, CovarianceUtils.getCorrelation(covariance, MU_ALPHA, MU_DELTA),
                MAX_ERROR);

            ErrorEllipse motionsEllipse = CovarianceUtils.errorEllipse(covariance, MU_DELTA, MU_ALPHA);
            Assert.assertEquals(MU_ERROR_SEMI_MAJOR, motionsEllipse.getSemiMajorAxis(), MAX_ERROR);
            Assert.assertEquals(MU_ERROR_SEMI_MINOR, motionsEllipse.getSemiMinorAxis(), MAX_ERROR);
            Assert.assertEquals(MU_ERROR_ANGLE_DEG, motionsEllipse.getOrientation() * 180 / Math.PI, MAX_ERROR);

        } catch (GaiaNumericException e) {
            e.printStackTrace();
            Assert.fail("Unexpected numeric exception: " + e.getMessage());
        }
    }

    /**
     * The dimensions come only from expected, and the column count from its first row. An empty
     * expected array checks nothing, and extra rows or columns in actual are ignored.
     */
    protected void compareMatrix(String matrixName, double[][] expected, GMatrix actual) {
        int rows = expected.length;
        if (rows > 0) {
            int columns = expected[0].length;
            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < columns; j++) {
                    // The message names the matrix and the cell, so a failure points to the first
                    // entry that differs by more than MAX_ERROR.
                    Assert.assertEquals("Difference in matrix " + matrixName + " row " + i + ", column " + j,
                        expected[i][j], actual.get(i, j), MAX_ERROR);
                }
            }
        }
    }
}
