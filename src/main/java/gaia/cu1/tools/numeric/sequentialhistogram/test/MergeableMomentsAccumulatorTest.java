/*
 * Checks that MergeableMomentsAccumulator instances, each fed a random share of a data stream and
 * then merged, give the same count, mean, spread, skewness and kurtosis as one accumulator fed the
 * whole stream. The first test compares the merged result with a single
 * MergeableMomentsAccumulator. The second compares against MomentsAccumulator, against Statistics
 * applied to a stored copy of the data, and against the stored data's extremes. Each value is
 * routed to exactly one partial accumulator by a seeded Random, so after merging the partials must
 * cover every value once.
 */
package gaia.cu1.tools.numeric.sequentialhistogram.test;

import gaia.cu1.tools.numeric.algebra.GVectorNd;
import gaia.cu1.tools.numeric.sequentialhistogram.MergeableMomentsAccumulator;
import gaia.cu1.tools.numeric.stats.MomentsAccumulator;
import gaia.cu1.tools.numeric.stats.Statistics;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.util.ArrayList;
import java.util.Random;

import org.junit.Assert;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Test class for MergeableMomentsAccumulator class
 */
public class MergeableMomentsAccumulatorTest extends GaiaJunit4TestCase {

    /**
     * Used only to log the compared values side by side; the logged output never decides whether a
     * test passes.
     */
    private static Logger logger = LoggerFactory.getLogger(SequentialHistogramTest.class);

    /**
     * Tests merging of several MergeableMomentsAccumulators
     */
    @Test
    public void testMergeableMomentsAccumulatorMergeing() {

        // 4 parallel accumulators test. All data stored in one and
        // the 4 merged together compared
        int numAccumulators = 4;
        // With random routing, the four partial accumulators end up holding different numbers of
        // points, so the merge has to weight each part by its own count.
        int numData = 122177;
        double value = 0;

        MergeableMomentsAccumulator ma = new MergeableMomentsAccumulator();
        // A fixed seed makes both the values and their routing repeatable, so a failure can be
        // reproduced exactly.
        Random rnd = new Random(1234L);

        ArrayList<MergeableMomentsAccumulator> mas = new ArrayList<MergeableMomentsAccumulator>();

        for (int i = 0; i < numAccumulators; i++) {
            mas.add(new MergeableMomentsAccumulator());
        }

        // Generate random data
        for (int i = 0; i < numData; i++) {
            value = rnd.nextDouble();
            // The same value goes to one randomly chosen partial accumulator and to the reference
            // accumulator, so together the partials hold exactly the reference's data.
            mas.get(rnd.nextInt(numAccumulators)).add(value);
            ma.add(value);
        }

        // Merge all into first Accumulator
        for (int i = 1; i < numAccumulators; i++) {
            // Accumulators 1 to 3 are folded into accumulator 0 one at a time; afterwards only
            // accumulator 0 holds the combined moments, which is why every check reads mas.get(0).
            mas.get(0).merge(mas.get(i));
        }

        logger.info("MergeableMomentsAccumulator vs MomentsAccumulator (Mean):         "
                + mas.get(0).getMean() + " : " + ma.getMean());
        logger.info("MergeableMomentsAccumulator vs MomentsAccumulator (Num Points):   "
                + mas.get(0).getNumDatPoints() + " : " + ma.getNumDatPoints());
        logger.info("MergeableMomentsAccumulator vs MomentsAccumulator (StdDev):       "
                + mas.get(0).getStandardDeviation() + " : " + ma.getStandardDeviation());
        logger.info("MergeableMomentsAccumulator vs MomentsAccumulator (getVariance):  "
                + mas.get(0).getVariance() + " : " + ma.getVariance());
        logger.info("MergeableMomentsAccumulator vs MomentsAccumulator (getSkewness):  "
                + mas.get(0).getSkewness() + " : " + ma.getSkewness());
        logger.info("MergeableMomentsAccumulator vs MomentsAccumulator (getKurtosis):  "
                + mas.get(0).getKurtosis() + " : " + ma.getKurtosis());

        // The 1e-12 absolute tolerance allows for rounding differences between sequential and
        // merged updates; values drawn from [0, 1) keep every moment small, so the bound is tight.
        Assert.assertEquals(mas.get(0).getMean(), ma.getMean(), 1.e-12);
        Assert.assertEquals(mas.get(0).getNumDatPoints(), ma.getNumDatPoints(), 1.e-12);
        Assert.assertEquals(mas.get(0).getStandardDeviation(), ma.getStandardDeviation(), 1.e-12);
        Assert.assertEquals(mas.get(0).getVariance(), ma.getVariance(), 1.e-12);
        Assert.assertEquals(mas.get(0).getSkewness(), ma.getSkewness(), 1.e-12);
        Assert.assertEquals(mas.get(0).getKurtosis(), ma.getKurtosis(), 1.e-12);
    }

    /**
     * Checks a directly fed accumulator and a merged one built from five partials against
     * MomentsAccumulator and Statistics, using a mixture with rare far outliers to stress the
     * higher moments.
     */
    @Test
    public void testMergeableMomentsAccumulatorStats() throws Exception {

        int max = 48271;
        // This is looser than the first test's 1e-12 because some values lie near 1000, and their
        // large magnitude increases rounding error in the computed moments.
        double tol = 1.0e-10;
        int numMM = 5;

        // Keeps every value so that Statistics can compute reference moments, and so the true max
        // and min can be read from the full data.
        GVectorNd originaldata = new GVectorNd( max );
        Random random = new Random();
        // A fixed seed makes the mixture and the routing repeatable.
        random.setSeed( 123 );

        MomentsAccumulator ma = new MomentsAccumulator();
        MergeableMomentsAccumulator mm = new MergeableMomentsAccumulator();
        ArrayList<MergeableMomentsAccumulator> mmlist = new ArrayList<MergeableMomentsAccumulator>();
        for ( int i = 0; i < numMM; i++ )
            mmlist.add(new MergeableMomentsAccumulator());
        

        double value = 0;
        long startt = 0;
        long endt = 0;

        for ( int j = 0; j < max; j++ ) {
           // compose a weird distribution
           int r = random.nextInt( 1000 );

            // r runs from 0 to 999. Only r == 999 (about 0.1%) gives a Gaussian centred at 1000. r
            // from 900 to 998 (9.9%) gives uniform values in [-10, 10), and the remaining 90% are
            // standard Gaussian. The rare far outliers produce strong skewness and kurtosis.
            if (r >= 999) {
                value = (random.nextGaussian() + 1000);
            } else if (r >= 900 && r < 999) {
                value = (20*random.nextDouble() - 10.);
            } else if (r < 900) {
                value = ( random.nextGaussian() );
            }

            originaldata.set( j, value );
            ma.add( value );
            mm.add( value );
            // A further draw from the same Random picks one of the five partials for each value,
            // so the union of the partials equals the full data set.
            mmlist.get(random.nextInt( numMM )).add( value );
        }

        MergeableMomentsAccumulator master = mmlist.get( 0 );
        ArrayList<MergeableMomentsAccumulator> slaves = new ArrayList<MergeableMomentsAccumulator>();
        for ( int i = 1; i < numMM; i++ )
           slaves.add(mmlist.get(i));
        // The list overload merges the other four partials into mmlist.get(0), which from then on
        // stands for all max values.
        master.merge( slaves );

        // Counts are checked first, because a value lost or counted twice during routing or
        // merging would make the moment checks below meaningless.
        Assert.assertEquals(max, ma.getNumObs());
        Assert.assertEquals(max, mm.getNumDatPoints());
        Assert.assertEquals(max, master.getNumDatPoints());
        logger.info("Time                        = " +  (endt - startt)/1000/1000);
         
        double mean = Statistics.getMean( originaldata );
        logger.info("Mean true                              = " + String.format("%.16e",mean));
        logger.info("Mean From MomentsAccumulator           = " + String.format("%.16e",ma.getMean()));
        logger.info("Mean From MergeableMomentsAccumulator  = " + String.format("%.16e",mm.getMean()));
        logger.info("Mean From MergeableMomentsAccumulator  = " + String.format("%.16e",master.getMean()));

        Assert.assertEquals(mean, ma.getMean(), tol);
        Assert.assertEquals(mean, mm.getMean(), tol);
        Assert.assertEquals(mean, master.getMean(), tol);

        logger.info("Variance true                              = " + String.format("%.16e",Statistics.getVariance( originaldata, mean )));
        logger.info("Variance From MomentsAccumulator           = " + String.format("%.16e",ma.getVariance()));
        logger.info("Variance From MergeableMomentsAccumulator  = " + String.format("%.16e",mm.getVariance()));
        logger.info("Variance From MergeableMomentsAccumulator  = " + String.format("%.16e",master.getVariance()));
        // Each call recomputes the reference variance from the stored data, reusing the mean
        // computed once above.
        Assert.assertEquals(Statistics.getVariance( originaldata, mean ), ma.getVariance(), tol);
        Assert.assertEquals(Statistics.getVariance( originaldata, mean ), mm.getVariance(), tol);
        Assert.assertEquals(Statistics.getVariance( originaldata, mean ), master.getVariance(), tol);

        logger.info("StdDev true                              = " + String.format("%.16e",Statistics.getSDev( originaldata, mean )));
        logger.info("StdDev From MomentsAccumulator           = " + String.format("%.16e",ma.getStd()));
        logger.info("StdDev From MergeableMomentsAccumulator  = " + String.format("%.16e",mm.getStandardDeviation()));
        logger.info("StdDev From MergeableMomentsAccumulator  = " + String.format("%.16e",master.getStandardDeviation()));
        Assert.assertEquals(Statistics.getSDev( originaldata, mean ), ma.getStd(), tol);
        Assert.assertEquals(Statistics.getSDev( originaldata, mean ), mm.getStandardDeviation(), tol);
        Assert.assertEquals(Statistics.getSDev( originaldata, mean ), master.getStandardDeviation(), tol);

        // Variance needed for the skewness and kurtosis from Statistics, which are only logged;
        // the accumulators are compared against MomentsAccumulator instead
        double var = Statistics.getVariance( originaldata, mean );

        logger.info("Skewness From Statistics                   = " + String.format("%.16e",Statistics.getSkew( originaldata, mean, var )));
        logger.info("Skewness From MomentsAccumulator           = " + String.format("%.16e",ma.getSkewness()));
        logger.info("Skewness From MergeableMomentsAccumulator  = " + String.format("%.16e",mm.getSkewness()));
        logger.info("Skewness From MergeableMomentsAccumulator  = " + String.format("%.16e",master.getSkewness()));
        Assert.assertEquals(ma.getSkewness(), mm.getSkewness(), tol);
        Assert.assertEquals(ma.getSkewness(), master.getSkewness(), tol);

        logger.info("Kurtosis From Statistics                   = " + String.format("%.16e",Statistics.getKurt( originaldata, mean, var )));
        logger.info("Kurtosis From MomentsAccumulator           = " + String.format("%.16e",ma.getKurtosis()));
        logger.info("Kurtosis From MergeableMomentsAccumulator  = " + String.format("%.16e",mm.getKurtosis()));
        logger.info("Kurtosis From MergeableMomentsAccumulator  = " + String.format("%.16e",master.getKurtosis()));
        Assert.assertEquals(ma.getKurtosis(), mm.getKurtosis(),tol);
        Assert.assertEquals(ma.getKurtosis(), master.getKurtosis(),tol);

        logger.info("Max true                                = " + String.format("%.16e",originaldata.maxValue()));
        logger.info("Max from MergeableMomentsAccumulator    = " + String.format("%.16e",mm.getMax()));
        logger.info("Max from MergeableMomentsAccumulator    = " + String.format("%.16e",master.getMax()));
        // The merged extremes can be checked straight against the stored data, since the largest
        // of the partial maxima is the maximum of all values, and the same holds for the minima.
        Assert.assertEquals(originaldata.maxValue(), mm.getMax(), tol);
        Assert.assertEquals(originaldata.maxValue(), master.getMax(), tol);

        logger.info("Min true                                = " + String.format("%.16e",originaldata.minValue()));
        logger.info("Min from MergeableMomentsAccumulator    = " + String.format("%.16e",mm.getMin()));
        logger.info("Min from MergeableMomentsAccumulator    = " + String.format("%.16e",master.getMin()));
        Assert.assertEquals(originaldata.minValue(), mm.getMin(), tol);
        Assert.assertEquals(originaldata.minValue(), master.getMin(), tol);


    }
}
