/*
 * Checks ProbabilityUtil's normal and chi-square distribution functions against tables of
 * reference values and a few limit cases. Each tabular test runs the method over every table
 * entry, keeps the largest error seen and asserts once at the end, so a failure reports the worst
 * error rather than the first. The normal quantile is judged by relative error and both CDFs by
 * absolute error. The chi-square quantile is judged by a mix of the two. chiSquareToNorm is
 * checked at one finite value and at its infinite results for negative x or non-positive nu.
 */
package gaia.cu1.tools.numeric.function.test;

import gaia.cu1.tools.numeric.function.ProbabilityUtil;

import org.junit.Assert;
import org.junit.Test;

/**
 * Test methods of {@link ProbabilityUtil}.  
 */
public class ProbabilityUtilTest {

    @Test
    public void testNormCdfInv() {
        // p and q are paired by index, so both arrays must keep the same length and order.
        double[] p = {1e-12, 1e-6, 1e-3, 0.01, 0.1, 0.2, 0.49, 0.51, 0.8, 0.9,
                      0.99, 0.999, 0.999999, 0.999999999999};
        double[] q = {-7.034483825301133,
                      -4.753424308822899,
                      -3.090232306167814,
                      -2.326347874040841,
                      -1.281551565544601,
                      -0.841621233572914,
                      -0.025068908258711,
                      0.025068908258711,
                      0.841621233572914,
                      1.281551565544601,
                      2.326347874040841,
                      3.090232306167814,
                      4.753424308817088,
                      7.034486910047836};
        // Maximum relative difference between data and the method result.
        double mrd = 1.15e-9;
        double maxRelDiff = 0.0;
        double relDiff;
        for (int i = 0; i < p.length; i++) {
            // The ratio minus one gives the relative error. p = 0.5 is left out of this table
            // because its quantile is 0 and the ratio would divide by zero; it is tested below as
            // an exact zero.
            relDiff = (ProbabilityUtil.normCdfInv(p[i]) / q[i]) - 1;
            maxRelDiff = Math.max(maxRelDiff, Math.abs(relDiff));
        }
        // The comparison is strict, so an error exactly equal to mrd fails.
        Assert.assertTrue(
                "max relative difference " + maxRelDiff + " exceeds " + mrd,
                maxRelDiff < mrd);
        
        // Test special cases.
        Assert.assertTrue(
                "p = 0.5 returns " + ProbabilityUtil.normCdfInv(0.5),
                ProbabilityUtil.normCdfInv(0.5) == 0.0);
        
        // At the ends of the range the quantile must be infinite, not merely a large finite
        // number; == works here because infinities compare equal.
        Assert.assertTrue(
                "p = 0 returns " + ProbabilityUtil.normCdfInv(0.0),
                ProbabilityUtil.normCdfInv(0.0) == Double.NEGATIVE_INFINITY);
        
        Assert.assertTrue(
                "p = 1 returns " + ProbabilityUtil.normCdfInv(1.0),
                ProbabilityUtil.normCdfInv(1.0) == Double.POSITIVE_INFINITY);
    }
    
    @Test
    public void testNormCdf() {
        // These are the same pairs as above plus p = 0.5 at q = 0. That entry is usable here
        // because the check is an absolute difference and needs no division.
        double[] p = {1e-12, 1e-6, 1e-3, 0.01, 0.1, 0.2, 0.49, 0.5, 0.51, 0.8, 0.9,
                      0.99, 0.999, 0.999999, 0.999999999999};
        double[] q = {-7.034483825301133,
                      -4.753424308822899,
                      -3.090232306167814,
                      -2.326347874040841,
                      -1.281551565544601,
                      -0.841621233572914,
                      -0.025068908258711,
                      0.0,
                      0.025068908258711,
                      0.841621233572914,
                      1.281551565544601,
                      2.326347874040841,
                      3.090232306167814,
                      4.753424308817088,
                      7.034486910047836};
        // Maximum difference between data and the method result.
        double md = 2.0e-10;
        double maxDiff = 0.0;
        double diff;
        for (int i = 0; i < p.length; i++) {
            // With an absolute bound of 2e-10, the entries at p = 1e-12 and 1e-6 are judged by
            // absolute rather than relative accuracy.
            diff = ProbabilityUtil.normCdf(q[i]) - p[i];
            maxDiff = Math.max(maxDiff, Math.abs(diff));
        }
        Assert.assertTrue(
                "max difference " + maxDiff + " exceeds " + md,
                maxDiff < md);
    }
    
    @Test
    public void testChiSquareCdf() {
        // Each q array holds the reference CDF values at these x for the degrees of freedom in its
        // name (1, 2, 3, 9 and 20) and is indexed like x. Every array starts at 0 for x = 0.
        double[] x = {0, 0.2, 1, 2, 3, 5, 7, 10, 15, 20};
        double[] q1 = {0,
                      0.345279153981423,
                      0.682689492137086,
                      0.842700792949715,
                      0.91673548333645,
                      0.974652681322532,
                      0.991849028406497,
                      0.998434597741997,
                      0.999892488823271,
                      0.999992255783569};
        double[] q2 = {0,
                      0.09516258196404,
                      0.393469340287367,
                      0.632120558828558,
                      0.77686983985157,
                      0.917915001376101,
                      0.969802616577682,
                      0.993262053000915,
                      0.999446915629852,
                      0.999954600070238};
        double[] q3 = {0,
                      0.022410702238351,
                      0.198748043098799,
                      0.42759329552912,
                      0.608374823728911,
                      0.828202855703267,
                      0.928102227503535,
                      0.981433864536957,
                      0.998183351033428,
                      0.999830257564447};
        double[] q9 = {0,
                      5.56749746e-7,
                      0.000562497302168,
                      0.008532393371186,
                      0.035705027314911,
                      0.165691739806592,
                      0.362880592830601,
                      0.649514787676639,
                      0.909064023420195,
                      0.982087595470157};
        // For 20 degrees of freedom the value at x = 0.2 is listed as 0.0, so with the absolute
        // bound any result below 5e-9 passes there.
        double[] q20 = {0,
                       0.0,
                       1.70967e-10,
                       1.11425478e-7,
                       4.097500976e-6,
                       0.000277352094621,
                       0.003314944264632,
                       0.031828057306205,
                       0.223592386980286,
                       0.542070285528148};
        
        // Maximum difference between data and the method result.
        double md = 5.0e-9;
        // One maximum covers all five degrees of freedom, so the failure message does not say
        // which one exceeded the bound.
        double modeMaxDiff = 0.0;
        double diff;
        for (int i = 0; i < x.length; i++) {
            diff = ProbabilityUtil.chiSquareCdf(x[i], 1) - q1[i];
            modeMaxDiff = Math.max(modeMaxDiff, Math.abs(diff));
            diff = ProbabilityUtil.chiSquareCdf(x[i], 2) - q2[i];
            modeMaxDiff = Math.max(modeMaxDiff, Math.abs(diff));
            diff = ProbabilityUtil.chiSquareCdf(x[i], 3) - q3[i];
            modeMaxDiff = Math.max(modeMaxDiff, Math.abs(diff));
            diff = ProbabilityUtil.chiSquareCdf(x[i], 9) - q9[i];
            modeMaxDiff = Math.max(modeMaxDiff, Math.abs(diff));
            diff = ProbabilityUtil.chiSquareCdf(x[i], 20) - q20[i];
            modeMaxDiff = Math.max(modeMaxDiff, Math.abs(diff));
        }
        Assert.assertTrue(
                "max difference " + modeMaxDiff + " exceeds " + md,
                modeMaxDiff < md);
    }

    @Test
    public void testChiSquareCdfInv() {
        // The x table below is flattened: for each nu in order it lists the expected quantile for
        // each p in order. That gives seven entries per nu and 56 in all.
        double[] nu = {0.1, 1.0, 2.0, 3.0, 9.0, 20.0, 100.0, 10000};
        double[] p = {1e-8, 1e-3, 1e-1, 0.5, 0.9, 0.999, 0.99999999};
        
        
        
        double[] x = {0, 
                0, 
                0, 
                1.11478e-06, 
                0.15263422782, 
                5.47291719746, 
                25.90437325627,
                
                0, 
                1.5708e-06, 
                0.01579077409, 
                0.45493642312, 
                2.7055434541, 
                10.82756617066, 
                32.84125335147,             
                
                2.0e-08, 
                0.00200100067, 
                0.21072103132, 
                1.38629436112, 
                4.60517018599, 
                13.81551055796, 
                36.84136147786,
                
                1.122333e-05, 
                0.02429758582, 
                0.58437437416, 
                2.36597388438, 
                6.25138863117, 
                16.26623619624, 
                40.12999900739,             

                0.08098713806, 
                1.15194954622, 
                4.16815900815, 
                8.34283269225, 
                14.68365657326, 
                27.87716487126, 
                55.449105104,
                
                1.53921730602, 
                5.92104074549, 
                12.44260921045, 
                19.33742922943, 
                28.41198058431, 
                45.31474661813, 
                77.59801500809,             

                39.71447235546, 
                61.91793920694, 
                82.35813581236, 
                99.33412923599, 
                118.49800381106, 
                149.44925277904, 
                200.63190871751,

                9226.56329270226, 
                9568.66849509397, 
                9819.19488184482, 
                9999.33334123515, 
                10181.66161383038, 
                10442.73056541018, 
                10814.09297694932,                                          
                
        };
        
        
        // Maximum difference between data and the method result.
        double md = 5.0e-6;
        double modeMaxRelDiff = 0.0;
        // k walks through the flattened table in step with the nested loops, nu outer and p inner,
        // so reordering either array breaks the pairing.
        int k = 0;
        for (int i = 0; i < nu.length; i++) {
            for (int j = 0; j < p.length; j++) {
                double res = ProbabilityUtil.chiSquareCdfInv(p[j], nu[i]);
                double absDiff = Math.abs(res - x[k]);
                // Expected values above md get a relative error, and smaller ones, including the
                // zeros, keep the absolute error, which avoids dividing by zero. For example, at
                // nu = 1 and p = 1e-3 the expected 1.5708e-06 is below 5e-6, so the raw difference
                // is used.
                if (x[k] > md) {
                    absDiff /= x[k];
                }
                
                modeMaxRelDiff = Math.max(modeMaxRelDiff, absDiff);
                k++;
            }
        }
        // The bound is applied to the mixed measure, so it is 5e-6 relative for large quantiles
        // and 5e-6 absolute for tiny ones.
        Assert.assertTrue(
                "max difference " + modeMaxRelDiff + " exceeds " + md,
                modeMaxRelDiff < md);
    }
    
    @Test
    public void testChiSquareToNorm() {
        // first test a normal case
        double x = 0.5;
        double nu = 2.0;
        // z is the reference result for x = 0.5 with 2 degrees of freedom, checked to within 1e-9.
        double z = -0.768149395303851;
        double tol = 1.e-9;
        double diff = ProbabilityUtil.chiSquareToNorm(x, nu) - z;
        Assert.assertTrue("difference " + diff + " exceeds " + tol, Math.abs(diff) < tol);
        
        // test x < 0
        x = -0.5;
        nu = 2.0;
        // A negative x must give minus infinity; the later cases show this holds whatever nu is.
        Assert.assertTrue(ProbabilityUtil.chiSquareToNorm(x,nu) == Double.NEGATIVE_INFINITY);

        // test nu = 0
        x = 0.5;
        nu = 0.0;
        // With nu of 0 and x not negative the result must be plus infinity, including at x = 0.
        Assert.assertTrue(ProbabilityUtil.chiSquareToNorm(x,nu) == Double.POSITIVE_INFINITY);

        x = 0.0;
        nu = 0.0;
        Assert.assertTrue(ProbabilityUtil.chiSquareToNorm(x,nu) == Double.POSITIVE_INFINITY);

        x = -0.5;
        nu = 0.0;
        // A negative x takes precedence over the nu check: minus infinity even when nu is 0 or
        // negative.
        Assert.assertTrue(ProbabilityUtil.chiSquareToNorm(x,nu) == Double.NEGATIVE_INFINITY);
        
        // test nu < 0
        x = 0.5;
        nu = -1.0;
        // A negative nu behaves like nu of 0: plus infinity for any x at or above 0.
        Assert.assertTrue(ProbabilityUtil.chiSquareToNorm(x,nu) == Double.POSITIVE_INFINITY);

        x = 0.0;
        nu = -1.0;
        Assert.assertTrue(ProbabilityUtil.chiSquareToNorm(x,nu) == Double.POSITIVE_INFINITY);

        x = -0.5;
        nu = -1.0;
        Assert.assertTrue(ProbabilityUtil.chiSquareToNorm(x,nu) == Double.NEGATIVE_INFINITY);

    }

}
