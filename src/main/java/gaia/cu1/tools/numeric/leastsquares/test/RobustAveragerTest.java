/*
 * Tests RobustAverager's plain, masked and outlier-rejecting means, and its dBas37 function,
 * against fixed expected results. Setup builds two observation vectors with their two
 * largest-magnitude values at indices 1 and 4, dense weight matrices with a heavier diagonal, a
 * mask and four expected RobustAveragerResult records. Each mean test runs an averager and
 * compares every result field through checkEquality, which must only be called after that setup.
 */
package gaia.cu1.tools.numeric.leastsquares.test;

import gaia.cu1.tools.numeric.algebra.GMatrixNd;
import gaia.cu1.tools.numeric.algebra.GVectorNd;
import gaia.cu1.tools.numeric.leastsquares.RobustAverager;
import gaia.cu1.tools.numeric.leastsquares.RobustAveragerResult;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class RobustAveragerTest {

    private static GVectorNd x9, x15;       // arrays of observations
    private static GMatrixNd C9, C15;       // weight matrices for observations
    private static GVectorNd mask9;         // mask
    private static RobustAveragerResult sm9, smm9, m9, m15; // expected results

    public RobustAveragerTest() {
    }

    @BeforeClass
    public static void setUpBeforeClass() throws Exception {
        double[] data;

        // initialize arrays of observations
        data = new double[] {-0.91784406890028, -24.012294982291, -0.852499447772741, -1.43624471614574,
                8.30206819159652, -1.18034309364913, -1.25368744068246,
                -0.543683702009229, -0.919362361671191};
        x9 = new GVectorNd(data);

        data = new double[] {0.455733396576445, -24.3273431842706, 0.0541743649590467, 0.085115888441549,
                10.9677293136587, 1.12501479718784, 1.16236520760123, -3.46982293832999,
                -0.415119763780014, 1.46960709504014, 0.527037898556137, -1.26305482713201,
                -3.54985314286782, -2.00811546238985, 1.52980476619901};
        x15 = new GVectorNd(data);

        // initialize arrays of weights
        C9 = new GMatrixNd(9, 9);
        // Every element is 1 and the diagonal 2, giving a full matrix rather than a diagonal one;
        // element (4,4) is then raised to 3.
        for (int i = 0; i < C9.getRowDimension(); i++) {
            for (int j = 0; j < C9.getColumnDimension(); j++) {
                C9.set(i, j, 1);
            }
            C9.set(i, i, 2);
        }
        C9.set(4, 4, 3);

        // Same pattern for 15 observations, with element (5,5) raised to 3.
        C15 = new GMatrixNd(15, 15);
        for (int i = 0; i < C15.getRowDimension(); i++) {
            for (int j = 0; j < C15.getColumnDimension(); j++) {
                C15.set(i, j, 1);
            }
            C15.set(i, i, 2);
        }
        C15.set(5, 5, 3);

        // initialize mask
        mask9 = new GVectorNd(new double[] {1, 0, 1, 1, 1, 0, 1, 1, 1});

        // initialize expected results
        sm9 = new RobustAveragerResult();
        // sm9 uses all nine values, so dof is 9 - 1 = 8, and the mean of -3.17 is pulled by the
        // value -24.01 at index 1, which is also its largest normalized deviation.
        sm9.mean = -3.17234420203805;
        sm9.sigmaMean = 1.05718827974185;
        sm9.chi2 = 533.24820575324;
        sm9.dof = 8;
        sm9.downweightFactor = 1.0;
        sm9.nOut = 0;
        sm9.maxNormDev = 22.1858217861426;
        sm9.indxMaxNormDev = 1;
        sm9.weights = new double[] {1, 1, 1, 1, 1, 1, 1, 1, 1};

        smm9 = new RobustAveragerResult();
        // With mask9 zeroing indices 1 and 5, seven values remain and dof is 7 - 1 = 6; the
        // largest deviation then moves to index 4, value 8.30.
        smm9.mean = -0.272659637135906;
        smm9.sigmaMean = 1.07417231105915;
        smm9.chi2 = 40.3234800704972;
        smm9.dof = 6;
        smm9.downweightFactor = 1.0;
        smm9.nOut = 0;
        smm9.maxNormDev = 6.31082880643428;
        smm9.indxMaxNormDev = 4;
        smm9.weights = new double[] {1, 0, 1, 1, 1, 0, 1, 1, 1};

        m9 = new RobustAveragerResult();
        // Rejection drops the two extreme values at indices 1 and 4 (nOut 2), so dof is 9 - 2 - 1
        // = 6 and the mean comes back to about -1.01.
        m9.mean = -1.01480926154725;
        m9.sigmaMean = 1.0690449676497;
        m9.chi2 = 0.528888204208469;
        m9.dof = 6;
        m9.downweightFactor = 1.0;
        m9.nOut = 2;
        m9.maxNormDev = 0.508873764626376;
        m9.indxMaxNormDev = 7;
        m9.weights = new double[] {1, 0, 1, 1, 0, 1, 1, 1, 1};

        m15 = new RobustAveragerResult();
        // As for m9, dof is 15 - 2 - 1 = 12 after the two values at indices 1 and 4 are rejected.
        m15.mean = -0.388769609482577;
        m15.sigmaMean = 1.17014083372493;
        m15.chi2 = 28.0260941140906;
        m15.dof = 12;
        m15.downweightFactor = 0.788764735345335;
        m15.nOut = 2;
        m15.maxNormDev = 2.9269533562682;
        m15.indxMaxNormDev = 12;
        m15.weights = new double[] {1, 0, 1, 1, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};

        return;
    }

    @AfterClass
    public static void tearDownAfterClass() throws Exception {
        return;
    }

    /**
     * Test of mean method, of class RobustAverager.
     */
    @Test
    public void testMean() {
        // The last argument is false here, matching m9's downweightFactor of 1.0, and true for
        // x15, matching m15's expected factor of about 0.789.
        RobustAveragerResult result = RobustAverager.mean(x9, C9, false);
        checkEquality(m9, result);

        result = RobustAverager.mean(x15, C15, true);
        checkEquality(m15, result);

        return;
    }

    /**
     * With three values no outlier may be rejected, but the downweighting still scales the result.
     */
    @Test
    public void testMeanFewValuesDownweighted() {
        GVectorNd x = new GVectorNd(new double[] {0, 10, -10});
        // The mean is 0 by symmetry, and the expected values are the unit-weight results scaled by
        // the factor. chi2 is 0 + 100 + 100 = 200 times 0.01, giving 2, and sigmaMean is sqrt(1/3)
        // divided by sqrt(0.01), giving sqrt(100/3).
        RobustAveragerResult result = RobustAverager.mean(x, GMatrixNd.identity(3), true);
        Assert.assertEquals(0.01, result.downweightFactor, 1e-11);
        Assert.assertEquals(Math.sqrt(100.0 / 3.0), result.sigmaMean, 1e-11);
        Assert.assertEquals(2.0, result.chi2, 1e-11);
    }

    /**
     * Test of simpleMean method, of class RobustAverager.
     */
    @Test
    public void testSimpleMean() {
        RobustAveragerResult result = RobustAverager.simpleMean(x9, C9);
        checkEquality(sm9, result);

        return;
    }

    /**
     * Test of simpleMaskedMean method, of class RobustAverager.
     */
    @Test
    public void testSimpleMaskedMean() {
        RobustAveragerResult result = RobustAverager.simpleMaskedMean(x9, C9, mask9);
        checkEquality(smm9, result);

        GVectorNd mask = new GVectorNd(new double[] {1, 1, 1, 1, 1, 1, 1, 1, 1});
        // An all-ones mask excludes nothing, so the masked mean must equal the unmasked sm9
        // result.
        result = RobustAverager.simpleMaskedMean(x9, C9, mask);
        checkEquality(sm9, result);

        return;
    }

    /**
     * Test of dBas37 method, of class RobustAverager.
     */
    @Test
    public void testDBas37() {
        // Cases are paired by index across dof, gof and dSoll. Small gof values expect D = 1, and
        // the largest in the dof 4, 10 and 14 groups expect D = 1/gof: 5.0 gives 0.2, 4.0 gives
        // 0.25 and 8.0 gives 0.125.
        int[] dof = {1, 4, 4, 4, 4, 10, 10, 10, 14, 14, 14};
        double[] gof = {0.9, 1.8, 2.1, 3.9, 5.0, 1.8, 2.2, 4.0, 1.2, 2.0, 8.0};
        // reference values
        double[] dSoll = {1., 1., 1., 0.34389, 0.2, 1., 0.77656, 0.25, 1., 0.91283, 0.125};
        double d;
        double tol = 1e-5;

        for (int i = 0; i < dof.length; i++) {
            d = RobustAverager.dBas37(gof[i], dof[i]);
            Assert.assertEquals("mismatch in D for gof = " + gof[i] + ", dof = " + dof[i] + ": ", dSoll[i], d, tol);
        }

        return;
    }

    // Works only after expected results have been initialized in setUpBeforeClass method!
    protected void checkEquality(RobustAveragerResult soll, RobustAveragerResult ist) {
        double tol = 1e-11;
        Assert.assertEquals("mismatch in mean: ", soll.mean, ist.mean, tol);
        Assert.assertEquals("mismatch in sigmaMean: ", soll.sigmaMean, ist.sigmaMean, tol);
        Assert.assertEquals("mismatch in chi2: ", soll.chi2, ist.chi2, tol);
        Assert.assertEquals("mismatch in dof: ", soll.dof, ist.dof);
        Assert.assertEquals("mismatch in downweightFactor: ", soll.downweightFactor, ist.downweightFactor, tol);
        Assert.assertEquals("mismatch in nOut: ", soll.nOut, ist.nOut);
        Assert.assertEquals("mismatch in maxNormDev: ", soll.maxNormDev, ist.maxNormDev, tol);
        Assert.assertEquals("mismatch in indxMaxNormDev: ", soll.indxMaxNormDev, ist.indxMaxNormDev);
        // The loop runs over the expected weights, so extra entries in the actual result go
        // unchecked and a shorter actual array throws instead of failing an assertion.
        for (int i = 0; i < soll.weights.length; i++) {
            Assert.assertEquals("mismatch in weights[" + i + "]: ", soll.weights[i], ist.weights[i], tol);
        }

        return;
    }

}
