/*
 * Checks a Householder-based weighted least-squares solver by fitting cubic polynomials to
 * synthetic data. Each test draws x in [0,10) and parameters, builds y as the cubic plus Gaussian
 * noise scaled by a per-point error, and feeds rows (x³, x², x, 1) through inputObs. It then calls
 * solve and compares getSolution's estimates with the generating parameters within a multiple of
 * the returned errors. The static data from init is shared, and because rg is one shared
 * generator, the values each test draws depend on which tests ran before it. Two tests also check
 * that chi-square p-values are uniform, using a Kolmogorov–Smirnov statistic.
 */
package gaia.cu1.tools.numeric.leastsquares.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import gaia.cu1.mdb.cu1.basictypes.dm.HouseholderSolution;
import gaia.cu1.tools.infra.exceptions.ConfigurationFailure;
import gaia.cu1.tools.infra.exceptions.GaiaFailure;
import gaia.cu1.tools.numeric.algebra.GVectorNd;
import gaia.cu1.tools.numeric.function.Function1d;
import gaia.cu1.tools.numeric.leastsquares.HouseholderLeastSquares;
import gaia.cu1.tools.numeric.leastsquares.LeastSquares;
import gaia.cu1.tools.numeric.sort.QuickSort;
import gaia.cu1.tools.numeric.sort.Sorter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.commons.math3.exception.MaxCountExceededException;
import org.apache.commons.math3.special.Gamma;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class to test HouseholderLeastSquares
 */
public class HouseholderLeastSquaresTest {

    /**
     * Logging utility
     */
    private final static Logger log = LoggerFactory.getLogger(HouseholderLeastSquares.class);

    /**
     * Accuracy
     */
    private static final double TOLERANCE2 = 0.05;

    /**
     * Random number generator
     */
    private static final Random rg = new Random(42);

    /**
     * Max number of observations
     */
    private static final int NOBS_MAX = 1000;

    /**
     * Number of parameters
     */
    private static final int NPAR = 4;

    /**
     * Number of observations
     */
    private static final int NOBS = 2000;

    /**
     * Used only by init for the noise: per-point errors and Gaussian draws. x and the parameters
     * come from rg.
     */
    private static final Random rng = new Random(2012);

    /**
     * Shared data for the tests that do not build their own. It is filled by init, so x and pars
     * stay null until startUp has run.
     */
    private static GVectorNd x = null;
    private static GVectorNd y = new GVectorNd(NOBS);
    private static GVectorNd e = new GVectorNd(NOBS);
    private static GVectorNd pars = null;

    @BeforeClass
    public static void startUp() {
        // Runs once before any test, so the export tests, which never call init themselves, find
        // x, y and e already filled.
        init();
    }

    private static void init() {

        x = new GVectorNd(NOBS);
        for (int i = 0; i < NOBS; i++) {
            x.set(i, rg.nextDouble());
        }
        // nextDouble gives values in [0,1), so after scaling every abscissa lies in [0,10).
        x.scale(10);

        y = new GVectorNd(NOBS);
        e = new GVectorNd(NOBS);
        pars = new GVectorNd(NPAR);
        for (int i = 0; i < NPAR; i++) {
            pars.set(i, rg.nextDouble());
        }
        // The cubic's coefficients are the freshly drawn pars, each in [0,1).
        Function1d f = new Curve(pars.getArrayRef());
        for (int i = 0; i < NOBS; i++) {
            // Halving and shifting maps [0,1) onto [0.5,1.0), for example 0.6 becomes 0.8, so no
            // error is close to zero.
            e.set(i, (rng.nextDouble() / 2) + 0.5);
            // Each y is the exact curve value plus noise whose standard deviation is that point's
            // error e.
            y.set(i, f.valueAt(x.get(i)) + rng.nextGaussian() * e.get(i));
        }
    }

    @Test
    public void testFixingParameters() {
        int n = 100;
        List<Double> pValues = new ArrayList<Double>();
        for (int j = 0; j < n; j++) {
            // Fresh data on each of the 100 passes, so every fit uses new parameters and noise.
            init();
            HouseholderLeastSquares lsq = new HouseholderLeastSquares(NOBS_MAX, NPAR);
            double[] c = new double[NPAR];
            for (int k = 0; k < NOBS; k++) {
                double xx = x.get(k);
                c[0] = xx * xx * xx;
                c[1] = xx * xx;
                c[2] = xx;
                c[3] = 1d;
                // The same array c is overwritten for each row, with columns ordered to match
                // Curve so that solution index i estimates pars[i].
                lsq.inputObs(c, y.get(k), e.get(k));
            }
            int i;
            // The linear coefficient, index 2, is pinned to its true value before solving, so only
            // the other three are free.
            lsq.fixParameter(2, pars.get(2));
            lsq.solve();
            double[] pp = new double[NPAR];
            double[] pe = new double[NPAR];
            lsq.getSolution(pp, pe);
            double chi2 = lsq.getChi2();
            double dof = lsq.getNumOfDegOfFreedom();
            try {
                // Q(dof/2, chi2/2) is the upper tail of the chi-square distribution, that is the
                // fit's p-value.
                pValues.add(Gamma.regularizedGammaQ(dof / 2, chi2 / 2));
            } catch (MaxCountExceededException e) {
                throw new GaiaFailure("Unexpected math error", e);
            }
            for (i = 0; i < NPAR; i++) {

                // Each parameter must lie within five of its reported errors of the true value.
                Assert.assertEquals("Wrong parameter " + i, pars.get(i), pp[i], 5 * pe[i]);
            }
        }
    }

    /**
     * Rows are entered but solve is never called. The test passes only if exportSolution then
     * throws ConfigurationFailure.
     */
    @Test(expected = ConfigurationFailure.class)
    public void testExportSolutionException() {
        HouseholderLeastSquares lsq = new HouseholderLeastSquares(NOBS_MAX, NPAR);
        double[] c = new double[NPAR];
        for (int k = 0; k < NOBS; k++) {
            double xx = x.get(k);
            c[0] = xx * xx * xx;
            c[1] = xx * xx;
            c[2] = xx;
            c[3] = 1d;
            lsq.inputObs(c, y.get(k), e.get(k));
        }
        lsq.exportSolution();
    }

    @Test
    public void testExportSolution() {
        HouseholderLeastSquares lsq = new HouseholderLeastSquares(NOBS_MAX, NPAR);
        double[] c = new double[NPAR];
        for (int k = 0; k < NOBS; k++) {
            double xx = x.get(k);
            c[0] = xx * xx * xx;
            c[1] = xx * xx;
            c[2] = xx;
            c[3] = 1d;
            lsq.inputObs(c, y.get(k), e.get(k));
        }
        // The only difference from the previous test: solving first makes exportSolution return a
        // non-null solution.
        lsq.solve();
        HouseholderSolution sol = lsq.exportSolution();
        assertNotNull("Solution is null", sol);
    }

    @Test
    public void testHouseholderLeastSquares() {

        // Seeds the generator behind GVectorNd.random, making x and pars repeatable. The noise
        // still comes from the shared rg.
        GVectorNd.setSeed(2009);

        final int nObs = 13000;
        final int nObsMax = 2000;
        final int nPar = 4;

        GVectorNd x = GVectorNd.random(nObs);
        x.scale(10);
        GVectorNd y = new GVectorNd(nObs);
        GVectorNd e = new GVectorNd(nObs);
        GVectorNd pars = GVectorNd.random(nPar);

        Function1d f = new Curve(pars.getArrayRef());
        for (int i = 0; i < nObs; i++) {
            // Here errors lie in [0,1) and may be close to zero, unlike those made by init.
            e.set(i, rg.nextDouble());
            y.set(i, f.valueAt(x.get(i)) + rg.nextGaussian() * e.get(i));
        }

        // Built with 2000 as its first argument yet given 13000 rows. The getNumObs assertion
        // below expects all 13000 to be counted.
        LeastSquares ls = new HouseholderLeastSquares(nObsMax, nPar);
        double[] coef = new double[nPar];
        for (int k = 0; k < nObs; k++) {
            double xx = x.get(k);
            coef[0] = xx * xx * xx;
            coef[1] = xx * xx;
            coef[2] = xx;
            coef[3] = 1d;
            ls.inputObs(coef, y.get(k), e.get(k));
        }
        ls.solve();

        double[] solution = new double[nPar];
        double[] eSolution = new double[nPar];

        ls.getSolution(solution, eSolution);

        log.info(String.format("solution[0]: %5.2f %5.2f %5.2f", solution[0], pars.get(0), 3 * eSolution[0]));
        log.info(String.format("solution[1]: %5.2f %5.2f %5.2f", solution[1], pars.get(1), 3 * eSolution[1]));
        log.info(String.format("solution[2]: %5.2f %5.2f %5.2f", solution[2], pars.get(2), 3 * eSolution[2]));
        log.info(String.format("solution[3]: %5.2f %5.2f %5.2f", solution[3], pars.get(3), 3 * eSolution[3]));

        // Three-sigma agreement per parameter. The delta check is symmetric, so the order of the
        // two values does not matter.
        assertEquals("solution[0] : ", solution[0], pars.get(0), 3 * eSolution[0]);
        assertEquals("solution[1] : ", solution[1], pars.get(1), 3 * eSolution[1]);
        assertEquals("solution[2] : ", solution[2], pars.get(2), 3 * eSolution[2]);
        assertEquals("solution[3] : ", solution[3], pars.get(3), 3 * eSolution[3]);

        assertEquals("nObs : ", nObs, ((HouseholderLeastSquares) ls).getNumObs());
        // With the plain solve() no observation is expected to be rejected.
        assertEquals("nRej : ", 0, ((HouseholderLeastSquares) ls).getNumRej());

        log.info(String.format("chisq = %15.11f ", ls.getChi2()));
        log.info(String.format("std   = %15.11f ", ls.getStd()));

    }

    @Test
    public void testHouseholderLeastSquaresWithRejection() {

        GVectorNd.setSeed(2009);

        final int nObs = 2000;
        final int nObsMax = 1000;
        // One parameter with design row {1} is a constant model, so the fit is a weighted mean of
        // y.
        final int nPar = 1;
        final int nOutliers = 10;
        final double a = 0.5;

        GVectorNd x = GVectorNd.random(nObs);
        x.scale(10);
        GVectorNd y = new GVectorNd(nObs);
        GVectorNd e = new GVectorNd(nObs);
        // The first 1990 points scatter around a = 0.5 with unit noise.
        for (int i = 0; i < nObs - nOutliers; i++) {
            e.set(i, 1);
            y.set(i, a + rg.nextGaussian());
        }
        // The last 10 sit at 10, about 9.5 standard deviations above the mean, as clear outliers.
        for (int i = nObs - nOutliers; i < nObs; i++) {
            e.set(i, 1);
            y.set(i, 10);
        }

        HouseholderLeastSquares ls = new HouseholderLeastSquares(nObsMax, nPar);
        for (int k = 0; k < nObs; k++) {
            ls.inputObs(new double[] { 1 }, y.get(k), e.get(k));
        }
        // The assertions below expect this call to reject exactly the 10 outliers, while still
        // counting all 2000 observations.
        ls.solve(4, 10);

        double[] solution = new double[nPar];
        double[] eSolution = new double[nPar];

        ls.getSolution(solution, eSolution);

        log.info(String.format("solution[0]: %5.4f %5.4f %5.4f", a, solution[0], 3 * eSolution[0]));
        log.info(String.format("chisq = %15.11f ", ls.getChi2()));
        log.info(String.format("std   = %15.11f ", ls.getStd()));
        log.info("nRej  = " + ls.getNumRej());

        assertEquals("solution[0] : ", a, solution[0], 3 * eSolution[0]);

        assertEquals("nObs : ", (long) nObs, ls.getNumObs());
        assertEquals("nRej : ", (long) nOutliers, ls.getNumRej());
    }

    @Test
    public void testHouseholderLeastSquaresMany() {

        GVectorNd.setSeed(2009);

        final int nTest = 100;

        final int nObs = 50;
        final int nObsMax = 50;
        final int nPar = 4;
        // 50 − 4 = 46 degrees of freedom, so dof / 2 is the exact integer 23.
        final int dof = nObs - nPar;

        GVectorNd chi2 = new GVectorNd(nTest);
        GVectorNd sd = new GVectorNd(nTest);
        GVectorNd pValue = new GVectorNd(nTest);

        for (int j = 0; j < nTest; j++) {

            GVectorNd x = GVectorNd.random(nObs);
            x.scale(10);
            GVectorNd y = new GVectorNd(nObs);
            GVectorNd e = new GVectorNd(nObs);
            GVectorNd pars = GVectorNd.random(nPar);

            Function1d f = new Curve(pars.getArrayRef());
            for (int i = 0; i < nObs; i++) {
                e.set(i, rg.nextDouble());
                y.set(i, f.valueAt(x.get(i)) + rg.nextGaussian() * e.get(i));
            }

            // Here the first constructor argument equals the number of rows.
            LeastSquares ls = new HouseholderLeastSquares(nObs, nPar);
            double[] coef = new double[nPar];
            for (int k = 0; k < nObs; k++) {
                double xx = x.get(k);
                coef[0] = xx * xx * xx;
                coef[1] = xx * xx;
                coef[2] = xx;
                coef[3] = 1d;
                ls.inputObs(coef, y.get(k), e.get(k));
            }
            ls.solve();

            double[] solution = new double[nPar];
            double[] eSolution = new double[nPar];

            ls.getSolution(solution, eSolution);

            chi2.set(j, ls.getChi2());
            // If the errors describe the noise correctly, the p-values over many fits should be
            // uniform on [0,1].
            pValue.set(j, Gamma.regularizedGammaQ(dof / 2, chi2.get(j) / 2));
            sd.set(j, ls.getStd());

            log.debug(String.format("chisq = %15.11f SD = %15.11f pV = %15.11f", chi2.get(j), sd.get(j), pValue.get(j)));
        }

        log.info("Mean SD value: " + sd.sum() / nTest);
        // The mean of getStd over the 100 fits must lie within 0.05 of 1.
        assertEquals("Mean SD value", 1, sd.sum() / nTest, TOLERANCE2);

        Sorter sort = new QuickSort();
        // The KS loop below relies on the p-values being in ascending order.
        sort.doSorting(pValue);
        double d = 0;
        double fOld = 0;
        for (int i = 0; i < nTest; i++) {

            double fNew = ((double) (i + 1)) / nTest;
            // The empirical CDF jumps from i/n to (i+1)/n at the i-th sorted value, so both sides
            // are compared with the uniform CDF F(p)=p. For example, with n=100, i=0 and p=0.03,
            // the gaps are 0.03 and 0.02.
            d = Math.max(d, Math.max(Math.abs(fOld - pValue.get(i)), Math.abs(fNew - pValue.get(i))));
            fOld = fNew;
        }
        double sqrtNTest = Math.sqrt(nTest);
        // The scaled statistic uses factor √N + 0.12 + 0.11/√N, which is about 10.131 for N=100.
        // The test fails only if a deviation this large has under 1% probability.
        double prob = probKs((sqrtNTest + 0.12 + 0.11 / sqrtNTest) * d);
        log.info("KS statistic: " + d);
        log.info("Probability:  " + prob);
        assertTrue("Probability of flatness of P-value distribution", prob > 0.01);
    }

    /**
     * Sums the alternating series 2Σ(−1)^(j−1)·exp(−2j²λ²) for the Kolmogorov tail probability.
     * For λ=1 the terms are 0.2707, −0.00067, then 3.0e-8; that last term is below 0.001×0.00067,
     * so the result is about 0.2700.
     */
    private double probKs(double alam) {

        final double EPS1 = 0.001;
        final double EPS2 = 1.0e-8;
        double a2 = -2.0 * alam * alam;
        double fac = 2.0;
        double pKs = 0.0;
        double term, termbf = 0.0;

        // If 100 terms are not enough, which happens for very small λ, the loop ends and 1.0 is
        // returned.
        for (int j = 0; j < 100; j++) {
            int jp = j + 1;
            term = fac * Math.exp(a2 * jp * jp);
            pKs += term;
            // termbf starts at 0, so the first term can never end the loop through the
            // relative-to-previous test.
            if (Math.abs(term) < EPS1 * termbf || Math.abs(term) < EPS2 * pKs) return pKs;
            // Flips the sign for the next term and keeps the current magnitude for the next
            // convergence check.
            fac = -fac;
            termbf = Math.abs(term);
        }
        return 1.0;
    }

    @Test
    public void testReinit() {

        GVectorNd.setSeed(2009);

        final int nTest = 10;

        final int nObs = 5000;
        // 5000 rows per pass against a first argument of 500, with one solver instance reused for
        // ten passes.
        final int nObsMax = 500;
        final int nPar = 4;
        final int dof = nObs - nPar;

        GVectorNd chi2 = new GVectorNd(nTest);
        GVectorNd sd = new GVectorNd(nTest);
        GVectorNd pValue = new GVectorNd(nTest);
        // A single solver serves every pass. reinit is called before each pass's rows are entered.
        HouseholderLeastSquares ls = new HouseholderLeastSquares(nObsMax, nPar);

        GVectorNd pars = GVectorNd.random(nPar);
        log.info(String.format("Input params = %6.3f %6.3f %6.3f %6.3f", pars.get(0), pars.get(1), pars.get(2), pars
                .get(3)));

        // All ten datasets come from the same true parameters, so each pass is checked against the
        // same values.
        Function1d f = new Curve(pars.getArrayRef());

        for (int j = 0; j < nTest; j++) {

            GVectorNd x = GVectorNd.random(nObs);
            x.scale(10);
            GVectorNd y = new GVectorNd(nObs);
            GVectorNd e = new GVectorNd(nObs);
            for (int i = 0; i < nObs; i++) {
                e.set(i, rg.nextDouble());
                y.set(i, f.valueAt(x.get(i)) + rg.nextGaussian() * e.get(i));
            }

            // Called before any inputObs of the pass, so each pass starts from the state reinit
            // leaves.
            ls.reinit();
            double[] coef = new double[nPar];
            for (int k = 0; k < nObs; k++) {
                double xx = x.get(k);
                coef[0] = xx * xx * xx;
                coef[1] = xx * xx;
                coef[2] = xx;
                coef[3] = 1d;
                ls.inputObs(coef, y.get(k), e.get(k));
            }
            ls.solve();

            double[] solution = new double[nPar];
            double[] eSolution = new double[nPar];

            ls.getSolution(solution, eSolution);

            assertEquals("Comparing input and output params [0] :", pars.get(0), solution[0], 3 * eSolution[0]);
            assertEquals("Comparing input and output params [0] :", pars.get(1), solution[1], 3 * eSolution[1]);
            assertEquals("Comparing input and output params [0] :", pars.get(2), solution[2], 3 * eSolution[2]);
            assertEquals("Comparing input and output params [0] :", pars.get(3), solution[3], 3 * eSolution[3]);

            chi2.set(j, ls.getChi2());
            // dof = 4996, so dof / 2 is the exact integer 2498.
            pValue.set(j, Gamma.regularizedGammaQ(dof / 2, chi2.get(j) / 2));
            sd.set(j, ls.getStd());

            log.debug(String.format("chisq = %15.11f SD = %15.11f pV = %15.11f", chi2.get(j), sd.get(j), pValue.get(j)));
        }

        log.info("Mean SD value: " + sd.sum() / nTest);
        assertEquals("Mean SD value", 1, sd.sum() / nTest, TOLERANCE2);

        Sorter sort = new QuickSort();
        sort.doSorting(pValue);
        double d = 0;
        double fOld = 0;
        for (int i = 0; i < nTest; i++) {

            double fNew = ((double) (i + 1)) / nTest;
            d = Math.max(d, Math.max(Math.abs(fOld - pValue.get(i)), Math.abs(fNew - pValue.get(i))));
            fOld = fNew;
        }
        double sqrtNTest = Math.sqrt(nTest);
        // For N=10 the factor is about 3.162 + 0.12 + 0.035 = 3.317.
        double prob = probKs((sqrtNTest + 0.12 + 0.11 / sqrtNTest) * d);
        log.info("KS statistic: " + d);
        log.info("Probability:  " + prob);
        assertTrue("Probability of flatness of P-value distribution", prob > 0.01);
    }

    /**
     * Evaluates p0·x³ + p1·x² + p2·x + p3 with the coefficients given to the constructor, in the
     * same column order as the design rows.
     */
    static class Curve implements Function1d {

        private final double[] pars;

        public Curve(double[] pars) {
            this.pars = pars;
        }

        @Override
        public double valueAt(double x) {
            return pars[0] * x * x * x + pars[1] * x * x + pars[2] * x + pars[3];
        }
    }

}
