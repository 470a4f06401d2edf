/*
 * Checks that least-squares solutions exported from HouseholderMergerImpl can be re-imported and
 * merged without changing the answer. A once-per-class setup draws noisy samples of a cubic and
 * fits them three ways: all at once, in two halves, and with a second cubic subtracted. It keeps
 * the exported solutions, plus the full fit's coefficients, errors and standard deviation, in
 * static fields. Each test then builds a fresh merger from stored solutions and solves it. It then
 * requires the parameters, and in most tests the errors and standard deviation, to match the full
 * fit within 1e-6.
 */
package gaia.cu1.tools.numeric.leastsquares.test;

import gaia.cu1.mdb.cu1.basictypes.dm.HouseholderSolution;
import gaia.cu1.tools.numeric.algebra.GVectorNd;
import gaia.cu1.tools.numeric.function.Function1d;
import gaia.cu1.tools.numeric.leastsquares.HouseholderMerger;
import gaia.cu1.tools.numeric.leastsquares.HouseholderMergerImpl;

import java.util.Random;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HouseholderMergerTest {

    private final static Logger logger = LoggerFactory.getLogger(HouseholderMergerTest.class);

    // Maximal number of observations
    private static final int NOBS_MAX = 1000;
    // Number of parameters
    private static final int NPAR = 4;

    /**
     * The halves loop reads x at k and at k+NOBS_MAX for k below NOBS_MAX. It covers every sample
     * exactly once only while NOBS equals twice NOBS_MAX; here the last index read is 1000 + 999 =
     * 1999.
     */
    private static final int NOBS = 2000;
    private static double[] coeff = new double[4];
    private static double[] coeffError = new double[4];
    private static double std = 0;
    private static HouseholderSolution solution0;
    /**
     * Solutions of the two halves of the samples: index 0 holds samples 0 to 999 and index 1 holds
     * samples 1000 to 1999.
     */
    private static HouseholderSolution[] solutions = new HouseholderSolution[2];
    /**
     * Solution of the fit to f minus fSub, which testReferenceSolutions combines with parsSub.
     */
    private static HouseholderSolution solutionDiff;
    private static GVectorNd parsSub = new GVectorNd(NPAR);

    /**
     *  Initialize data for the test
     */
    @BeforeClass
    public static void startUp() {
        // A fixed seed makes the generated noise, and so the logged coefficients, the same on
        // every run.
        Random rng = new Random(42L);

        GVectorNd x = new GVectorNd(NOBS, 0, 0.005);
        GVectorNd y = new GVectorNd(NOBS);
        GVectorNd yDiff = new GVectorNd(NOBS);
        GVectorNd e = new GVectorNd(NOBS);

        // Parameters of the parent function
        GVectorNd pars = new GVectorNd(NPAR);
        pars.set(0, 1.0);
        pars.set(1, 1.5);
        pars.set(2, 2.0);
        pars.set(3, 2.5);
        Function1d f = new Curve(pars.getArrayRef());
        
        // Parameters of the subsidiary function
        parsSub.set(0,  2.0);
        parsSub.set(1,  0.0);
        parsSub.set(2, -1.5);
        parsSub.set(3,  0.5);
        Function1d fSub = new Curve(parsSub.getArrayRef());

        //Generate the observations with unit error
        for (int i = 0; i < NOBS; i++) {

            e.set(i, 1.0);

            //Gaussian error with sigma = e_i
            double err = rng.nextGaussian() * e.get(i);
            y.set(i, f.valueAt(x.get(i)) + err);

            // yDiff reuses the same noise draw err, and fSub is a cubic in the fitted basis. So a
            // fit of yDiff differs from a fit of y only by parsSub and leaves identical residuals;
            // fresh noise would break the 1e-6 match in the reference test.
            yDiff.set(i, f.valueAt(x.get(i)) - fSub.valueAt(x.get(i)) + err);
        }

        //Fill in the least squares merger from all the observations or from sub-sets
        HouseholderMergerImpl lsFull = new HouseholderMergerImpl(NOBS_MAX, NPAR);
        HouseholderMergerImpl ls1 = new HouseholderMergerImpl(NOBS_MAX, NPAR);
        HouseholderMergerImpl ls2 = new HouseholderMergerImpl(NOBS_MAX, NPAR);
        HouseholderMergerImpl lsDiff = new HouseholderMergerImpl(NOBS_MAX, NPAR);

        double[] c = new double[NPAR];

        // Numerous observations
        for (int k = 0; k < NOBS; k++) {
            double xx = x.get(k);
            // Row of the design matrix in the same power order as Curve (x^3, x^2, x, 1), so
            // fitted coefficient i lines up with pars[i].
            c[0] = xx*xx*xx;
            c[1] = xx*xx;
            c[2] = xx;
            c[3] = 1.0;
            lsFull.inputObs(c, y.get(k), e.get(k));
            lsDiff.inputObs(c, yDiff.get(k), e.get(k));
        }

        // Numerous observations from 1st and 2nd half
        int h = NOBS_MAX;
        for (int k = 0; k < h; k++) {
            double xx = x.get(k);
            c[0] = xx*xx*xx;
            c[1] = xx*xx;
            c[2] = xx;
            c[3] = 1.0;
            ls1.inputObs(c, y.get(k), e.get(k));

            xx = x.get(k+h);
            c[0] = xx*xx*xx;
            c[1] = xx*xx;
            c[2] = xx;
            c[3] = 1.0;
            ls2.inputObs(c, y.get(k+h), e.get(k+h));
        }

        //Solve the least squares problems
        lsFull.solve();
        ls1.solve();
        ls2.solve();
        lsDiff.solve();

        // Export the solutions
        solution0 = lsFull.exportSolution();
        solutions[0] = ls1.exportSolution();
        solutions[1] = ls2.exportSolution();
        solutionDiff = lsDiff.exportSolution();

        //Get full solution and print it
	lsFull.getSolution(coeff, coeffError);
	// coeff and coeffError are filled in place by getSolution, and together with std they become
	// the expected values the tests compare against.
	std = lsFull.getStd();
        for (int i = 0; i < NPAR; i++) {
            logger.info(String.format("coeff[%d]=%.5f e=%.5f", i, coeff[i], coeffError[i]));
        }
        logger.info(String.format("std=%.5f", std));

        return;
    }

    /**
     * Clean up data in memory
     */
    @AfterClass
    public static void tearDown() {
	    // Dropping the static references lets the fixtures be garbage collected once the class has
	    // run.
	    coeff = null;
	    coeffError = null;
	    solutions = null;
	    solution0 = null;
	    solutionDiff = null;
	    parsSub = null;
        return;
    }

    @Before
    public void before() {
        logger.info("=====Starting a new test=====");
        return;
    }

    /**
     * Feed a single solution to the merger and compare the results with a reference
     * For testing reinsertion of a solution using the HouseholderSolution class.
     */
    @Test
    public void testSingleSolution() {

        // Rebuilds a merger from the exported full solution alone, so the test passes only if the
        // export carries everything needed to reproduce both coefficients and their errors.
        HouseholderMerger hhm = new HouseholderMergerImpl(NOBS_MAX, solution0);
        hhm.solve();

        double[] hhmCoeff = hhm.getParameters();
        double[] hhmCoeffError = hhm.getParameterErrors();

        for (int i = 0; i < hhmCoeff.length; i++) {
            logger.info(String.format("recovered coeff[%d]=%.5f e=%.5f", i, hhmCoeff[i], hhmCoeffError[i]));
        }

        // Check result
        for (int i = 0; i < hhmCoeff.length; i++) {
            Assert.assertEquals("Wrong value for coefficient " + i, coeff[i], hhmCoeff[i], 1e-6);
            Assert.assertEquals("Wrong value for coefficient error " + i, coeffError[i], hhmCoeffError[i], 1e-6);
        } //for
    } //testSingleSolution

    /**
     * Feed least squares solutions to the merger and compare the results with a reference
     */
    @Test
    public void testMergeSolutions() {

        HouseholderMerger hhm = new HouseholderMergerImpl(NOBS_MAX, NPAR);
        // The two half-sample solutions together carry all 2000 samples, so merging them must
        // reproduce the full fit, including its standard deviation.
        hhm.addSolutions(solutions);
        hhm.solve();

        double[] hhmCoeff = hhm.getParameters();
        double[] hhmCoeffError = hhm.getParameterErrors();
        double hhmStd = hhm.getStd();
        for (int i = 0; i < hhmCoeff.length; i++) {
            logger.info(String.format("merged coeff[%d]=%.5f e=%.5f d=%.5f", i, hhmCoeff[i], hhmCoeffError[i], coeff[i]-hhmCoeff[i]));
        }
        logger.info(String.format("merged std=%.5f", hhmStd));

        // Check result
        for (int i = 0; i < hhmCoeff.length; i++) {
            Assert.assertEquals("Wrong value for coefficient " + i, coeff[i], hhmCoeff[i], 1e-6);
            Assert.assertEquals("Wrong value for coefficient error " + i, coeffError[i], hhmCoeffError[i], 1e-6);
        } //for
        Assert.assertEquals("Wrong value for standard deviation", std, hhmStd, 1e-6);

        return;
    }

    /**
     * A merge after a first solve must not return the parameters cached before the merge
     */
    @Test
    public void testMergeAfterSolve() {
        // Solving and reading parameters before the second add puts a result in place first. The
        // final assertion then needs the later solve to include solutions[1], since solutions[0]
        // alone fits only the first half and would differ from coeff.
        HouseholderMergerImpl hhm = new HouseholderMergerImpl(NOBS_MAX, solutions[0]);
        hhm.solve();
        hhm.getParameters();
        hhm.addSolutions(solutions[1]);
        hhm.solve();
        Assert.assertArrayEquals(coeff, hhm.getParameters(), 1e-6);
    }

    /**
     * Test addReferenceSolution(double[] coeff)
     */
    @Test
    public void testReferenceSolutions() {

        HouseholderMergerImpl hhm = new HouseholderMergerImpl(NOBS_MAX, solutionDiff);
        // The diff fit estimates coeff minus parsSub with the same residuals as the full fit, so
        // once parsSub is added back the expected values are exactly those of the full fit.
        hhm.addReferenceSolution(parsSub.getArrayRef());
        hhm.solve();

        double[] hhmCoeff = hhm.getParameters();
        double[] hhmCoeffError = hhm.getParameterErrors();
        double hhmStd = hhm.getStd();
        for (int i = 0; i < hhmCoeff.length; i++) {
            logger.info(String.format("merged coeff[%d]=%.5f e=%.5f d=%.5f", i, hhmCoeff[i], hhmCoeffError[i], coeff[i]-hhmCoeff[i]));
        }
        logger.info(String.format("merged std=%.5f", hhmStd));

        // Check result
        for (int i = 0; i < hhmCoeff.length; i++) {
            Assert.assertEquals("Wrong value for coefficient " + i, coeff[i], hhmCoeff[i], 1e-6);
            Assert.assertEquals("Wrong value for coefficient error " + i, coeffError[i], hhmCoeffError[i], 1e-6);
        } //for
        Assert.assertEquals("Wrong value for standard deviation", std, hhmStd, 1e-6);

        return;
    }

    /**
     * A cubic test curve
     */
    static class Curve implements Function1d {
        private final double[] pars;
        public Curve(double[] pars) { this.pars = pars; }
        /**
         * Cubic with pars[0] as the x^3 coefficient down to pars[3] as the constant; for the
         * parent pars {1, 1.5, 2, 2.5} at x = 1 it gives 1 + 1.5 + 2 + 2.5 = 7.0.
         */
        @Override
        public double valueAt(double x) { return pars[0]*x*x*x + pars[1]*x*x + pars[2]*x  + pars[3]; }
    }

}
