/*
 * Unit tests for SequentialHistogramImpl that feed it synthetic data (uniform, two-valued, bimodal
 * and Gaussian) and check NaN counting, quantile range and ordering, merging through addHistogram,
 * and moments against a MomentsAccumulator reference. Most tests fill a histogram, then pass it to
 * printSummary, which logs the bin layout and asserts that the point count matches and that every
 * data point lies inside the histogram bounds. All tests draw from one static Random, and
 * testNormalMany reseeds it, so the values a test sees depend on the order the tests run in. The
 * static extremes are reset in setUp and updated only by createHistogram.
 */
package gaia.cu1.tools.numeric.sequentialhistogram.test;

import gaia.cu1.tools.numeric.sequentialhistogram.SequentialHistogram;
import gaia.cu1.tools.numeric.sequentialhistogram.SequentialHistogramImpl;
import gaia.cu1.tools.numeric.stats.MomentsAccumulator;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.Timer;

import java.util.ArrayList;
import java.util.Random;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SequentialHistogramTest extends GaiaJunit4TestCase {

    private static Logger logger = LoggerFactory
            .getLogger(SequentialHistogramTest.class);
    /**
     * Fixed seed makes a whole run reproducible, but since every test shares this generator and
     * testNormalMany reseeds it to 0, a test's data change if tests are added, removed or
     * reordered.
     */
    private static Random ran = new Random(999);

    /**
     * Running extremes filled only by createHistogram; testGetHistogram hands them to printSummary
     * as the true data range, while the other tests use local variables of the same names.
     */
    private static double maxData;
    private static double minData;

    @Before
    public void setUp() {
        // Sentinels chosen so the first Math.max/Math.min call always takes the first sample;
        // without this reset, extremes from an earlier test would carry over into the next check.
        maxData = -1E300;
        minData = 1E300;
    }

    @Test
    public void testNaN() {
        // A zero-bin histogram is only given NaNs or queried here, never fed ordinary values.
        SequentialHistogramImpl histo = new SequentialHistogramImpl(0);
        // first check with empty histogram.
        checkNaNs(histo);

        // second check after some data are added.
        histo = createHistogram(1000, 10);
        // Repeated on 1000 uniform points in 10 bins; checkNaNs reads the current count first, so
        // it works for any non-empty starting size.
        checkNaNs(histo);
    }

    @Test
    public void testQuantile_emptyHisto() {
        // Passes as long as getQuantile returns without throwing; its value is not checked.
        SequentialHistogramImpl histo = new SequentialHistogramImpl(0);
        // make sure that we do not get division by zero
        histo.getQuantile(0.99);
    }

    /**
     * Checks that NaN inputs go to a separate counter and never change getNumberOfDataPoints;
     * assumes the histogram holds no NaNs yet, since it asserts a NaN count of 0 first.
     */
    private void checkNaNs(SequentialHistogramImpl histo) {
        int nData = histo.getNumberOfDataPoints();
        // Square root of a negative number is NaN in Java, confirmed by the next assertion.
        double nan = Math.sqrt(-1.); // NaN
        Assert.assertTrue(Double.isNaN(nan));

        Assert.assertEquals(nData, histo.getNumberOfDataPoints());
        Assert.assertEquals(0, histo.getNumberOfNans());

        histo.add(nan);
        Assert.assertEquals(nData, histo.getNumberOfDataPoints());
        Assert.assertEquals(1, histo.getNumberOfNans());

        histo.add(nan);
        histo.add(nan);
        Assert.assertEquals(nData, histo.getNumberOfDataPoints());
        // Counter is cumulative: 1 from the first add plus 2 more gives 3.
        Assert.assertEquals(3, histo.getNumberOfNans());
    }

    @Test
    public void testGetHistogram() {
        logger.info("testGetHistogram ================================="); //$NON-NLS-1$
        int nData = 1000000;
        int nBins = 25;

        SequentialHistogramImpl histo = createHistogram(nData, nBins);
        printSummary(nData, minData, maxData, histo);
    }

    /**
     * Draws nData uniform values in [0,1) from the shared generator and widens the static
     * extremes; it does not reset them, so callers rely on setUp having done so.
     */
    public static SequentialHistogramImpl createHistogram(final int nData, final int nBins) {
        SequentialHistogramImpl histo = new SequentialHistogramImpl(nBins);
        for (int i = 0; i < nData; i++) {
            double x = ran.nextDouble();
            maxData = Math.max(maxData, x);
            minData = Math.min(minData, x);
            histo.add(x);
        }
        return histo;
    }

    @Test
    public void testSpecialBin() {
        logger.info("testSpecialBin ================================="); //$NON-NLS-1$
        int nData = 1000000;
        int nBins = 10;
        SequentialHistogramImpl histo = new SequentialHistogramImpl(nBins);
        // These locals shadow the static extremes, so this test leaves the static fields
        // untouched.
        double maxData = -1E300;
        double minData = 1E300;
        for (int i = 0; i < nData; i++) {
            double x = ran.nextDouble();
            // Data collapse onto exactly two values, 0 and 1, about half each, which checks that
            // bounds still enclose both points when nearly all bins stay empty.
            if (x > 0.5)
                x = 1.;
            else
                x = 0.;
            maxData = Math.max(maxData, x);
            minData = Math.min(minData, x);
            histo.add(x);
        }
        printSummary(nData, minData, maxData, histo);
    }

    @Test
    public void testTwoModal() {
        logger.info("testTwoModal ================================="); //$NON-NLS-1$
        int nData = 1000000;
        int nBins = 100;
        SequentialHistogramImpl histo = new SequentialHistogramImpl(nBins);
        double maxData = -1E300;
        double minData = 1E300;

        for (int i = 0; i < nData; i++) {
            double x = ran.nextDouble();
            // Odd indices are shifted by 5, giving clusters in [0,1) and [5,6) with an empty gap
            // of bins between them.
            if ((i % 2 == 1))
                x += 5.;

            maxData = Math.max(maxData, x);
            minData = Math.min(minData, x);
            histo.add(x);
        }
        printSummary(nData, minData, maxData, histo);
    }

    @Test
    public void testTwoModalNormal() {
        logger.info("testTwoModalNormal ================================="); //$NON-NLS-1$

        int nData = 1000000;
        int nBins = 25;
        SequentialHistogramImpl histo = new SequentialHistogramImpl(nBins);
        double maxData = -1E300;
        double minData = 1E300;
        for (int i = 0; i < nData; i++) {
            // Two unit-variance Gaussians centred at 0 and 5, so unlike testTwoModal the tails
            // overlap and the range is unbounded.
            double x = ran.nextGaussian();
            if ((i % 2 == 1))
                x += 5.;

            maxData = Math.max(maxData, x);
            minData = Math.min(minData, x);
            histo.add(x);
        }
        printSummary(nData, minData, maxData, histo);
    }

    @Test
    public void testQuantile() {
        logger.info("testQuantile ================================="); //$NON-NLS-1$

        int nData = 1000000;
        int nBins = 25;
        SequentialHistogramImpl histo = new SequentialHistogramImpl(nBins);

        double maxData = -1E300;
        double minData = 1E300;
        for (int i = 0; i < nData; i++) {
            double x = ran.nextGaussian();
            if ((i % 2 == 1))
                x += 5.;

            maxData = Math.max(maxData, x);
            minData = Math.min(minData, x);
            histo.add(x);
        }

        // arguments out of [0,1]
        double q = histo.getQuantile(-.1); // NaN because out of range
        Assert.assertTrue(Double.isNaN(q));

        q = histo.getQuantile(1.1); // NaN because out of range
        Assert.assertTrue(Double.isNaN(q));

        // test monotonicity
        double qs[] = new double[10];
        // q is accumulated by adding 0.1 ten times; in binary floating point the tenth sum is just
        // below 1.0, so the last call stays inside the valid range.
        q = 0.;
        for (int i = 0; i < 10; i++) {
            q += 1. / 10.;
            qs[i] = histo.getQuantile(q);
        }

        // Exact == comparison, so the fifth accumulated q must give exactly the value getMedian
        // returns.
        Assert.assertTrue(qs[4] == histo.getMedian());
        Assert.assertTrue(qs[0] >= histo.getLowerBound());
        Assert.assertTrue(qs[9] <= histo.getUpperBound());
        for (int i = 0; i < 9; i++) {
            Assert.assertTrue(qs[i] <= qs[i + 1]);
        }
    }

    @Test
    public void testNormalMany() {
        logger.info("testNormalMany ================================="); //$NON-NLS-1$

        int Nexperiments = 10;
        int nData = 1000;
        int nBins = 100;

        long seed = 0L;
        // Reseeds the shared generator, which also fixes the sequence seen by every test that runs
        // after this one.
        ran.setSeed(seed);

        double lastadded = 0.0;

        double maxData = -1E300;
        double minData = 1E300;

        for (int k = 0; k < Nexperiments; k++) {

            SequentialHistogramImpl histo = new SequentialHistogramImpl(nBins);
            try {
                int flip = 1;
                for (int i = 0; i < nData; i++) {
                    flip = 1 - flip;
                    // Samples near -200, all negative and far from the origin; each experiment
                    // passes only if no add throws.
                    lastadded = ran.nextGaussian() - 200;
                    maxData = Math.max(maxData, lastadded);
                    minData = Math.min(minData, lastadded);
                    histo.add(lastadded);
                }
            } catch (Exception e) {
                // Logs the seed, last value and experiment index so a failing add can be
                // reproduced, then fails the test.
                logger.info(
                    "-------------------------------------------------------------"); //$NON-NLS-1$
                logger.info("seed: " + seed); //$NON-NLS-1$
                logger.info("last added value: " + lastadded); //$NON-NLS-1$
                logger.info("attempt No: " + k); //$NON-NLS-1$

                e.printStackTrace();
                Assert.fail();
            }
        }
    }

    @Test
    public void testMerge() {
        logger.info("testMerge ================================="); //$NON-NLS-1$

        int nData = 100000;
        int nBins = 100;
        SequentialHistogramImpl histo = new SequentialHistogramImpl(nBins);
        SequentialHistogramImpl histo1 = new SequentialHistogramImpl(nBins);

        double maxData = -1E300;
        double minData = 1E300;

        // adding the first term
        Timer timer = new Timer();
        // Timer is reset and started around each phase; avg() after stop is logged as seconds.
        timer.reset();
        timer.start();
        for (int i = 0; i < nData; i++) {
            // First histogram gets [1,4) and [6,9); the second gets [-6,-1) and [1,6), so the
            // merge must widen histo's bounds down to -6.
            double x = 3.0 * ran.nextDouble() + 1.0;
            if ((i % 2 == 1))
                x += 5.;

            maxData = Math.max(maxData, x);
            minData = Math.min(minData, x);
            histo.add(x);
        }
        timer.stop();
        double time1 = timer.avg();

        logger.info("adding data points: " + nData + " time: " + time1 + " sec"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        // adding second term
        timer.reset();
        timer.start();
        for (int i = 0; i < nData; i++) {
            double x = 5.0 * ran.nextDouble() - 6.0;
            if ((i % 2 == 1))
                x += 7.;

            // Extremes run across both loops, so printSummary checks the merged histogram against
            // the combined range [-6,9) with 2 * nData points.
            maxData = Math.max(maxData, x);
            minData = Math.min(minData, x);
            histo1.add(x);
        }
        timer.stop();
        double time2 = timer.avg();

        logger.info("adding data points: " + nData + " time: " + time2 + " sec"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        // merge histograms
        timer.reset();
        timer.start();
        // histo absorbs histo1; histo1 is only the source of the merge.
        histo.addHistogram(histo1);
        timer.stop();
        double time3 = timer.avg();

        logger.info("merge: " + nData + " time: " + time3 + " sec"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        // print merged result
        printSummary(2 * nData, minData, maxData, histo);
    }

    @Test
    public void testMergeWithSpecialBin() {
        logger.info("testMergeWithSpecialBin ================================="); //$NON-NLS-1$

        int nData = 1000000;
        int nBins = 10;
        // 1. adding first histogram with special bin
        SequentialHistogramImpl histo1 = new SequentialHistogramImpl(nBins);
        // 2. adding second histogram with special bin
        SequentialHistogramImpl histo2 = new SequentialHistogramImpl(nBins);
        // 3. combine adding one histogram to the other
        SequentialHistogramImpl histo3 = new SequentialHistogramImpl(nBins);

        double maxData = -1E300;
        double minData = 1E300;

        for (int i = 0; i < nData; i++) {
            double x = ran.nextDouble();
            if (x > 0.5)
                x = 1.;
            else
                x = 0.;
            maxData = Math.max(maxData, x);
            minData = Math.min(minData, x);
            histo1.add(x);
        }

        // First data set's extremes are saved before the reset so histo1 can be checked against
        // its own range later.
        double maxData1 = maxData;
        double minData1 = minData;

        maxData = -1E300;
        minData = 1E300;

        for (int i = 0; i < nData; i++) {
            double x = ran.nextDouble();
            // Second set uses 0.05 and 0.95, strictly inside the first set's [0,1], so merging
            // changes counts but not the outer range.
            if (x > 0.5)
                x = .95;
            else
                x = .05;
            maxData = Math.max(maxData, x);
            minData = Math.min(minData, x);
            histo2.add(x);
        }

        histo3.addHistogram(histo1);
        histo3.addHistogram(histo2);

        // histo1 and histo2 are checked after the merges, so this also asserts their counts are
        // still nData after they were added to histo3.
        printSummary(nData, minData1, maxData1, histo1);
        printSummary(nData, minData, maxData, histo2);
        minData = Math.min(minData, minData1);
        maxData = Math.max(maxData, maxData1);
        // Merged histogram must hold 2 * nData points within the union of both ranges.
        printSummary(2 * nData, minData, maxData, histo3);
    }

    /**
     * Logs both the raw data summary and the histogram layout, then asserts the count, that
     * minData >= lower bound and maxData <= upper bound, and that any bin lying fully outside the
     * bounds is empty. Bin edges are accumulated by repeated addition of the bin size, starting at
     * the lower bound.
     */
    private void printSummary(int nData, double minData, double maxData,
                              SequentialHistogramImpl histo) {
        logger.info("++++++++++++ Summary of the data:::"); //$NON-NLS-1$
        logger.info("number of data points: " + nData); //$NON-NLS-1$
        logger.info("minimal data point: " + minData); //$NON-NLS-1$
        logger.info("maximal data point: " + maxData); //$NON-NLS-1$

        logger.info("Summary of the sequential diagram:::"); //$NON-NLS-1$
        logger.info("number of data points: " + histo.getNumberOfDataPoints()); //$NON-NLS-1$
        logger.info("number of bins: " + histo.getNumberOfBins()); //$NON-NLS-1$
        logger.info("lower boundary: " + histo.getLowerBound()); //$NON-NLS-1$
        logger.info("upper boundary: " + histo.getUpperBound()); //$NON-NLS-1$
        logger.info("bin size: " + histo.getBinSize()); //$NON-NLS-1$
        logger.info("lower boundary - minimal data: " + (histo.getLowerBound() - minData)); //$NON-NLS-1$
        logger.info("upper boundary - maximal data: " + (histo.getUpperBound() - maxData)); //$NON-NLS-1$

        Assert.assertEquals(nData, histo.getNumberOfDataPoints());
        Assert.assertTrue("lowest data point is lower than lowest bin", minData >= histo.getLowerBound()); //$NON-NLS-1$
        Assert.assertTrue("highest data point is higher than highest bin", maxData <= histo.getUpperBound()); //$NON-NLS-1$

        int[] bins = histo.getBinCounts();
        double leftBoundary = histo.getLowerBound();

        double rightBoundary = leftBoundary + histo.getBinSize();
        for (int i = 0; i < histo.getNumberOfBins(); i++) {
            // A bin whose right edge passes the upper bound is printed as a closed interval
            // clipped at that bound; e.g. lower 0, size 0.1, upper 0.95 prints bin 9 as [0.9 :
            // 0.95].
            if (rightBoundary <= histo.getUpperBound())
                logger.info("bin " + i + " :: [" + leftBoundary + " : " + rightBoundary + "[ ::" + bins[i]); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            else
                logger.info("bin " + i + " :: [" + leftBoundary + " : " + histo.getUpperBound() + "] ::" + bins[i]); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            // Bin starting above the upper bound, or ending below the lower bound, must have count
            // 0.
            if (leftBoundary > histo.getUpperBound())
                Assert.assertEquals("Bin " + i + " has left boundary " + leftBoundary + " and count " + histo.getBinCounts()[i], //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    0, histo.getBinCounts()[i]);
            else if (rightBoundary < histo.getLowerBound())
                Assert.assertEquals(0, histo.getBinCounts()[i]);

            leftBoundary += histo.getBinSize();
            rightBoundary += histo.getBinSize();
        }
        // If nBins * binSize + lower exceeds the upper bound, the last bin reaches past it and is
        // logged as special; in the example above, 10 * 0.1 + 0 = 1.0 > 0.95.
        double totalHistoWidth = histo.getBinSize() * histo.getNumberOfBins();
        double highestBinUpperBound = totalHistoWidth + histo.getLowerBound();
        if (highestBinUpperBound > histo.getUpperBound())
            logger.info("the last bin is special");
        else
            logger.info("the last bin is normal");
    }

    @Test
    public void testStats() {
        logger.info("testStats ================================="); //$NON-NLS-1$

        // Mixture drawn per point from r in [0,1000): r == 999 (0.1%) gives a Gaussian near 700,
        // 900..998 (9.9%) gives uniform [-10,10), and below 900 (90%) gives a standard Gaussian.
        int nData = 581279;
        int nBins = 200;
        int numHistos = 5;
        double value = 0.0;
        Random random = new Random(123);

        ArrayList<SequentialHistogram> hists = new ArrayList<SequentialHistogram>();

        // Receives every value in one pass and serves as the reference for the merged moments.
        MomentsAccumulator ma = new MomentsAccumulator();

        for (int i = 0; i < numHistos; i++) {
            hists.add(new SequentialHistogramImpl(nBins));
        }

        for (int j = 0; j < nData; j++) {
            int r = random.nextInt(1000);
            if (r >= 999) {
                value = random.nextGaussian() + 700;
            } else if (r >= 900 && r < 999) {
                value = (random.nextDouble() * 20.0) - 10.0;
            } else if (r < 900) {
                value = random.nextGaussian();
            }

            // Each value goes to a randomly chosen one of the five histograms, so each holds a
            // random subset of the data.
            hists.get(random.nextInt(numHistos)).add(value);
            ma.add(value);
        }

        // Histograms 1 to 4 are merged into histogram 0, which must then hold all nData points.
        for (int i = 1; i < numHistos; i++) {
            logger.debug("NumberOfPoints:        " + hists.get(0).getNumberOfDataPoints()); //$NON-NLS-1$
            logger.debug("NumberOfPoints to add: " + hists.get(i).getNumberOfDataPoints()); //$NON-NLS-1$
            hists.get(0).addHistogram(hists.get(i));
            logger.debug("NumberOfPoints after: " + hists.get(0).getNumberOfDataPoints() + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
        }

        Assert.assertEquals(hists.get(0).getNumberOfDataPoints(), nData);

        logger.info("MomentsAccumulator vs. merged SequentialHistogramImpl MEAN: " + ma.getMean() + " : " + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            hists.get(0).getMean());
        // Tolerances loosen with moment order: 1e-13 for the mean, 1e-10 for the standard
        // deviation, 1e-8 for kurtosis and skewness. Values this tight require the moments to
        // survive merging almost exactly, not just be estimated from bin counts.
        Assert.assertEquals(ma.getMean(), hists.get(0).getMean(), 1e-13);

        logger.info("MomentsAccumulator vs. merged SequentialHistogramImpl StandardDeviation: " + ma.getStd() + " : " + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            hists.get(0).getStandardDeviation());
        Assert.assertEquals(ma.getStd(), hists.get(0).getStandardDeviation(), 1e-10);

        logger.info("MomentsAccumulator vs. merged SequentialHistogramImpl Kurtosis: " + ma.getKurtosis() + " : " + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            hists.get(0).getKurtosis());
        Assert.assertEquals(ma.getKurtosis(), hists.get(0).getKurtosis(), 1e-8);

        logger.info("MomentsAccumulator vs. merged SequentialHistogramImpl Skewness: " + ma.getSkewness() + " : " + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            hists.get(0).getSkewness());
        Assert.assertEquals(ma.getSkewness(), hists.get(0).getSkewness(), 1e-8);
    }

}
