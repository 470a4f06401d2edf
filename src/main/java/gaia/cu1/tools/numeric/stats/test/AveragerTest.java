package gaia.cu1.tools.numeric.stats.test;

import gaia.cu1.tools.numeric.stats.Accumulator;
import gaia.cu1.tools.numeric.stats.Averager;
import gaia.cu1.tools.numeric.stats.MomentsAccumulator;
import gaia.cu1.tools.numeric.stats.VarianceAccumulator;

import java.util.Random;

import org.junit.Assert;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Test class for Averager class.
 * 
 */
public class AveragerTest {

    /** Random number generator */
    private static Random generator = new Random(167);

    private static Logger log = LoggerFactory.getLogger(AveragerTest.class);

    /**
     * The static generator is shared by all instances, and JUnit makes a new instance per test, so
     * each test draws its own mean and width in [0, 1). Which values a test gets depends on run
     * order.
     */
    private final double mean = generator.nextDouble();

    private final double width = generator.nextDouble();

    private final int n = 50000;
    
    private final double TOL = 1.0e-10;

    /**
     * Test method for {@link gaia.cu1.tools.numeric.stats.Averager#add(double)}.
     */
    @Test
    public void testAveragerOld() {
        // Seed 0 gives both tests the same standard-normal noise, only shifted and scaled
        // differently.
        double[] d = gaussianDistribution(this.mean, this.width, this.n, 0);

        Accumulator av = new Averager();
        VarianceAccumulator avNew = new MomentsAccumulator();
        avNew.clearCutoff();

        // add the data to the averager step by step
        for (int i = 0; i < this.n; ++i) {
            av.add(d[i]);
            avNew.add(d[i]);
        }

        log.info(String.format("Old - mean : [%8.5f, %8.5f]", av.result(), av.error()));
        log.info(String.format("New - mean : [%8.5f, %8.5f]", avNew.getMean(), avNew.getErrorMean()));

        // This is a one-error bound, so it would fail for some samples; the fixed seeds make the
        // outcome repeatable. TOL keeps the bound positive if error() returns zero.
        Assert.assertEquals("mean : ", this.mean, av.result(), av.error() + TOL);

        // After reset the accumulator must read as empty and report a zero result.
        av.reset();

        Assert.assertEquals("returning zero after resetting", 0.0, av.result(), 1e-3);

    }

    
    /**
     * Test method for {@link gaia.cu1.tools.numeric.stats.MomentsAccumulator#add(double)}.
     */
    @Test
    public void testAverager() {
        double[] d = gaussianDistribution(this.mean, this.width, this.n, 0);

        VarianceAccumulator av = new MomentsAccumulator();

        // add the data to the averager step by step
        for (int i = 0; i < this.n; ++i) {
            av.add(d[i]);
        }

        log.info(String.format("mean : [%8.5f, %8.5f]", av.getMean(), av.getErrorMean()));

        Assert.assertEquals("mean : ", this.mean, av.getMean(), av.getErrorMean() + TOL);

        av.reset();

        Assert.assertEquals("returning zero after resetting", 0.0, av.getMean(), 1e-3);

    }

    /**
     * Returns a Gaussian distributed random double[] which is generated with the specified
     * parameters.
     * 
     * @param m average for distribution
     * @param w sigma for distribution
     * @param n number of events
     * @param seed seed of the random number generator
     * @return a Gaussian distributed random double[]
     */
    private double[] gaussianDistribution(double m, double w, int n, int seed) {

        double[] out = new double[n];

        Random r = new Random(seed);

        // Each value is m + z * w, with z standard normal; for example, m = 0.5, w = 0.2 and z =
        // 1.5 give 0.8.
        for (int i = 0; i < n; ++i)
            out[i] = m + r.nextGaussian() * w;

        return out;
    }
}
