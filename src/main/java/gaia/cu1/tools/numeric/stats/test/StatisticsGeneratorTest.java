package gaia.cu1.tools.numeric.stats.test;

import gaia.cu1.tools.infra.exceptions.GaiaFailure;
import gaia.cu1.tools.numeric.algebra.GVectorNd;
import gaia.cu1.tools.numeric.stats.Statistics;
import gaia.cu1.tools.numeric.stats.StatisticsGenerator;
import gaia.cu1.tools.util.Timer;

import java.util.Random;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Compares StatisticsGenerator's mean, RMS and percentiles with the static Statistics functions
 * run on a GVectorNd over the same data. It also requires GaiaFailure for empty or null input, in
 * both array and GVectorNd form, and logs timings of repeated percentile queries. The data are one
 * million uniform values in [0, 1), refilled before every test.
 */
public class StatisticsGeneratorTest {
    private static Logger logger = LoggerFactory.getLogger(StatisticsGeneratorTest.class);

    int n = 1000000;

    double[] data = null;

    /**
     * The seeded generator is created per test instance, so setUp fills every test with the same
     * sequence.
     */
    Random rng = new Random(2012);

    @Before
    public void setUp() throws Exception {
        this.data = new double[this.n];
        for (int i = 0; i < this.n; i++)
            this.data[i] = this.rng.nextDouble();
    }

    @Test
    public void testGetMean() {

        StatisticsGenerator sg = new StatisticsGenerator(this.data);

        // assert the mean for given data
        Assert.assertEquals("Mean: ", Statistics.getMean(new GVectorNd(this.data)), sg.getMean(), 1.0e-9);
    }
    
    @Test
    public void testGetRms() {

        StatisticsGenerator sg = new StatisticsGenerator(this.data);

        // assert the RMS for given data
        Assert.assertEquals("Rms: ", Statistics.getRms(new GVectorNd(this.data)), sg.getRms(), 1.0e-9);
    }    
    
    @Test
    public void testGetPercentile() {

        Random localRandom = new Random(123);
        
        // The reference is given its own copy, so the two percentile computations do not share one
        // array.
        double[] dataCopy= this.data.clone();
        
        StatisticsGenerator sg = new StatisticsGenerator(this.data);

        GVectorNd arr = new GVectorNd(dataCopy);
        
        // compare 10 randomly chosen percentiles
        for (int i = 0; i < 10; i++) {
            // Percentiles are given as fractions in [0, 1), not as percents.
            double p = localRandom.nextDouble();

            // assert the percentiles are correctly retrieved
            Assert.assertEquals(p + "-th percentile: ",
                    Statistics.percentile(arr, p), sg.getPercentile(p), 1.0e-9);
        }

    }    
    

    @Test(expected = GaiaFailure.class)
    public void testCreateEmptyData() {

        double[] data = new double[0];

        new StatisticsGenerator(data);

    }

    @Test(expected = GaiaFailure.class)
    public void testCreateNullValue() {

        double[] data = null;

        new StatisticsGenerator(data);

    }

    @Test(expected = GaiaFailure.class)
    public void testCreateEmptyDataGVectorNd() {

        GVectorNd data = new GVectorNd(new double[0]);

        new StatisticsGenerator(data);

    }

    @Test(expected = GaiaFailure.class)
    public void testCreateNullValueGVectorNd() {

        GVectorNd data = null;

        new StatisticsGenerator(data);

    }
   
    @Test
    public void testMinMax() {
        
        StatisticsGenerator sg = new StatisticsGenerator(this.data);
        
        // Strict inequality holds because a million uniform draws are not all equal.
        Assert.assertTrue("Min > Max! ", sg.getMin() < sg.getMax());
        
    }
    
    /**
     * Only logs timings, with no assertions. The loop queries 0.0 up to 0.4 in steps of 0.1, then
     * 0.4 is timed again on its own so a repeated query can be compared with the first.
     */
    @Test
    public void testPerformances() {
        StatisticsGenerator sg = new StatisticsGenerator(this.data);
        Timer t = new Timer();
        for (int i = 0; i < 5; i++) {
        	t.start();
        	sg.getPercentile(i * 0.1);
        	t.stop();
            logger.info("Calculating percentile " + i * 0.1 + ": " + t.stats());
            t.reset();
        }
        t.start();
        sg.getPercentile(0.4);
        t.stop();
        logger.info("Calculating percentile 0.4: " + t.stats());
        t.reset();
    }
}
