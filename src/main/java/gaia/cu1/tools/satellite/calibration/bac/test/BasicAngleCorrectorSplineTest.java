/*
 * Tests BasicAngleCorrectorSpline. A default instance gives zero correction over the break times
 * {0, Long.MAX_VALUE}. Cubic and cosine data are fitted, with and without an added break time at a
 * step, and over extended fit bounds. An instance is built from an explicit knot sequence, and
 * data sets of zero to four points are fitted. testFitSpline reuses one instance for cases 1 and
 * 2, so a break time added after the first fit is kept for the second.
 */
package gaia.cu1.tools.satellite.calibration.bac.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.attitude.fitting.FitBSpline;
import gaia.cu1.tools.satellite.attitude.fitting.KnotSequence;
import gaia.cu1.tools.satellite.calibration.bac.BasicAngleCorrector;
import gaia.cu1.tools.satellite.calibration.bac.BasicAngleCorrectorSpline;

import org.junit.Test;

/**
 * Test class for {@link BasicAngleCorrectorSpline}.
 * 
 */
public class BasicAngleCorrectorSplineTest {
    /** Some arbitrary times. */
    private long tTest[] = { 0, 10000000000L, 20000000000L, 10, 10000000000L };

    @Test
    public void testGetCorrection() {
        // A default-constructed corrector holds no fitted data, so every sample time, including
        // the repeated one, must give zero.
        BasicAngleCorrector bac = new BasicAngleCorrectorSpline();

        // A tolerance of 1e-16 effectively demands an exact zero.
        double tol = 1.e-16;
        for (int i = 0; i < tTest.length; i++) {
            assertEquals(0., bac.getCorrection(tTest[i]), tol);
        }
        assertArrayEquals(new long[] { 0, Long.MAX_VALUE }, bac.getBreakTimes());
    }

    @Test
    public void testFitSpline() throws GaiaException {
        BasicAngleCorrectorSpline bac = new BasicAngleCorrectorSpline();
        double rms, maxRms = 1.e-15;

        // Create some data
        int nData = 20;
        long tData[] = new long[nData];
        double corr[] = new double[nData];
        // With 20 points 100 apart from 1000, tDataStop = 1000 + 19*100 = 2900.
        long tDataStart = 1000, tDataDelta = 100, tDataStop = tDataStart + (nData - 1) * tDataDelta;
        for (int i = 0; i < nData; i++) {
            tData[i] = tDataStart + tDataDelta * i;
            // Maps [1000, 2900] onto [-1, +1]: for tData = 1000, (2000 - 2900 - 1000)/1900 = -1;
            // 1950 gives 0; 2900 gives +1.
            double t = (double) (2 * tData[i] - tDataStop - tDataStart) / (tDataStop - tDataStart); // Normalized
                                                                                                    // time
                                                                                                    // from
                                                                                                    // -1.0
                                                                                                    // to
                                                                                                    // +1.0
            corr[i] = 0.1 - 0.2 * t + 0.3 * t * t - 0.5 * t * t * t; // ARBITRARY
                                                                     // function
        }

        // Case 1 : 1 knot at extreme times, without extrapolation
        rms = bac.fitSpline(tData, corr, maxRms);
        // The data are a cubic in t, which an order-4 spline reproduces, so the rms can reach the
        // 1e-15 bound.
        assertEquals(4L, bac.getSplineOrder());
        assertTrue("Case 1: rms " + rms + " exceeds maximum value " + maxRms, rms < maxRms);
        // With no break time added, the fit spans exactly the first and last data times.
        assertArrayEquals(new long[] { tDataStart, tDataStop }, bac.getBreakTimes());

        // Case 2 : 3 knots at extreme and middle times, without extrapolation
        long tBreak = tData[nData / 2] + tDataDelta / 2; // Add 50 ns delta to
                                                         // ensure that tBreak
                                                         // does not coincide
                                                         // with a data time
        bac.addOneBreakTime(tBreak);
        // tBreak = 2000 + 50 = 2050, so samples 11 to 19 (times 2100 to 2900) get +0.1, a step
        // that falls between two data times.
        for (int i = 0; i < tData.length; i++) { // Add step discontinuity to
                                                 // the data
            if (tData[i] > tBreak) {
                corr[i] += 0.1;
            }
        }
        // The added break time is expected between the two fitted end times, keeping the list in
        // time order.
        assertArrayEquals(new long[] { tDataStart, tBreak, tDataStop }, bac.getBreakTimes());
        rms = bac.fitSpline(tData, corr, maxRms);
        assertTrue("Case 2: rms " + rms + " exceeds maximum value " + maxRms, rms < maxRms);

        // Case 3 : inhomogeneous data, with extrapolation
        bac = new BasicAngleCorrectorSpline();
        // A fresh corrector gets only the middle break time, while corr still carries the step
        // from case 2.
        bac.addOneBreakTime(tBreak);
        // The fit bounds run from 1000 - 200 = 800 to 2900 + 200 = 3100, two sample steps beyond
        // the data on each side.
        rms = bac.fitSpline(tDataStart - 2 * tDataDelta, tDataStop + 2 * tDataDelta, tData, corr, maxRms);
        assertTrue("Case 3: rms " + rms + " exceeds maximum value " + maxRms, rms < maxRms);
    }

    @Test
    public void testFitSplineCosine() throws GaiaException {
        BasicAngleCorrectorSpline bac = new BasicAngleCorrectorSpline();
        double rms, maxRms = 1.e-10;

        // Create some data
        int nData = 1000;
        long tData[] = new long[nData];
        double corr[] = new double[nData];
        // With 1000 points, tDataStop = 1000 + 999*100 = 100900.
        long tDataStart = 1000, tDataDelta = 100, tDataStop = tDataStart + (nData - 1) * tDataDelta;
        for (int i = 0; i < nData; i++) {
            tData[i] = tDataStart + tDataDelta * i;
            double t = (double) (2 * tData[i] - tDataStop - tDataStart) / (tDataStop - tDataStart); // Normalized
                                                                                                    // time
                                                                                                    // from
                                                                                                    // -1.0
                                                                                                    // to
                                                                                                    // +1.0
            corr[i] = Math.cos(Math.PI * t); // Some periodic function
        }

        // Some function with a discontinuity
        long tBreak = tData[nData / 2] + tDataDelta / 2; // Add 50 ns delta to
                                                         // ensure that tBreak
                                                         // does not coincide
                                                         // with a data time
        bac.addOneBreakTime(tBreak);
        // tBreak = tData[500] + 50 = 51050, so samples 501 onward get the +0.1 step.
        for (int i = 0; i < tData.length; i++) { // Add step discontinuity to the data
            if (tData[i] > tBreak) {
                corr[i] += 0.1;
            }
        }
        // A cosine is not a polynomial, so the bound here is the looser 1e-10 rather than 1e-15.
        rms = bac.fitSpline(tData, corr, maxRms);
        assertEquals(4L, bac.getSplineOrder());

        System.out.println("rms = " + rms);

        assertTrue("Case 5: rms " + rms + " exceeds maximum value " + maxRms, rms < maxRms);
        // The automatic end break times and the added middle one are expected in time order.
        assertArrayEquals(new long[] { tDataStart, tBreak, tDataStop }, bac.getBreakTimes());
    }

    @Test
    public void testGetSpline() {
        BasicAngleCorrectorSpline bac = new BasicAngleCorrectorSpline();
        FitBSpline spl = bac.getSpline();
        // The default spline also uses order 4.
        assertEquals(4L, spl.fitGetKnotSequence().getSplineOrderM());
    }

    @Test
    public void testBasicAngleCorrectorSplineFitBSpline() {
        // Analytic zero B-spline
        long tBreak[] = { 10, 60, 100 };
        // Each break time (10, 60, 100) appears four times, matching order 4; 20, 40 and 70 are
        // single interior knots. Only the fully repeated knots are expected back as break times.
        KnotSequence knots = new KnotSequence(
                new long[] { 10, 10, 10, 10, 20, 40, 60, 60, 60, 60, 70, 100, 100, 100, 100 }, 4);

        FitBSpline spline = new FitBSpline(knots);
        // The spline is built from knots alone, with no data fitted, so its value is expected to
        // be zero everywhere.
        BasicAngleCorrectorSpline bac = new BasicAngleCorrectorSpline(spline);
        assertEquals(4L, bac.getSplineOrder());

        double tol = 1.e-16;
        // Covers 0 to 100 inclusive, including times 0 to 9 before the first knot.
        for (long t = 0; t < tBreak[tBreak.length - 1] + 1; t += 1) {
            assertEquals(0., bac.getCorrection(t), tol);
        }
        assertArrayEquals(tBreak, bac.getBreakTimes());
    }

    @Test
    public void testFitSpineSupport() throws GaiaException {
        BasicAngleCorrectorSpline bac = new BasicAngleCorrectorSpline();
        double rms, maxRms = 1.e-15;

        // Create some data
        int nDataSup = 5;
        // Runs nData from 0 to 4, so the empty data set is fitted too, all on the same corrector.
        for (int nData = 0; nData < nDataSup; nData++) {
            long tData[] = new long[nData];
            double corr[] = new double[nData];
            // The fit window is fixed at 1000 to 1000 + 5*100 = 1500, wider than the data, which
            // end at 1000 + (nData-1)*100.
            long tDataStart = 1000, tDataDelta = 100, tDataStop = tDataStart + nDataSup * tDataDelta;
            for (int i = 0; i < nData; i++) {
                tData[i] = tDataStart + tDataDelta * i;
                // Normalized over [1000, 1500], so the points cover only -1 to 0.6; for example,
                // 1400 gives (2800 - 2500)/500 = 0.6.
                double t = (double) (2 * tData[i] - tDataStop - tDataStart)
                        / (tDataStop - tDataStart); // Normalized time
                                                    // from -1.0 to +1.0
                corr[i] = 0.1 - 0.2 * t + 0.3 * t * t - 0.5 * t * t * t;
            }

            // With at most four points, a cubic is expected to fit them to within 1e-15.
            rms = bac.fitSpline(tDataStart, tDataStop, tData, corr, maxRms);
            assertTrue("Case 4 (nData = " + nData + "): rms " + rms + " exceeds maximum value " + maxRms,
                    rms < maxRms);
        }
    }
}
