/*
 * Checks a streaming median accumulator against known or batch-computed medians. A helper draws
 * seeded Gaussian samples and can turn a fraction of them into huge outliers. Each result test
 * feeds every sample through add and compares result() to the reference on a log-ratio scale. A
 * fresh accumulator with no data must report NaN as its error.
 */
package gaia.cu1.tools.numeric.stats.test;

import gaia.cu1.tools.numeric.stats.FameMedianAccumulator;

import java.util.Random;

import org.apache.commons.math3.stat.descriptive.rank.Median;
import org.junit.Assert;
import org.junit.Test;

public class FameMedianAccumulatorTest {
	
	/**
	 * Two generators share one seed: rng gives the Gaussian values and rng2 decides which of them
	 * become outliers. An outlier is multiplied, not offset, by 1e9*sigma, so with sigma 1 a draw
	 * of 0.5 becomes 5e8. With outFrac 0.0 no value is ever scaled, since nextDouble() is never
	 * below zero.
	 */
	private double[] gaussianDistribution(final int N, final double med, final double sigma,
			final double outFrac, long seed) {
		final double OUT_VAL = 1e9*sigma;
		double[] vals = new double[N];
		Random rng = new Random(seed);
		Random rng2 = new Random(seed);
		for (int n=0; n<N; ++n) {
			double val = rng.nextGaussian()*sigma + med;
			if (rng2.nextDouble() < outFrac) {
				val *= OUT_VAL;
			}
			vals[n] = val;
		}
		return vals;
	}
	
	@Test
	public void testError() {
		FameMedianAccumulator fma = new FameMedianAccumulator();
		Assert.assertTrue("Got a real error", Double.isNaN(fma.error()));
	}
	
	@Test
	public void testResult() {
		final int N = 1000000;
		final double expectedMedian = 1.0;
		double[] gaussDist = gaussianDistribution(N, expectedMedian, 1.0, 0.0, -99);
		FameMedianAccumulator fma = new FameMedianAccumulator();
		for (int i=0; i<N; ++i) {
			fma.add(gaussDist[i]);
		}
		// Comparing log(expected/result) to zero makes the tolerance relative: a result of 1.00005
		// gives about -5e-5 and passes, while 1.0002 fails.
		Assert.assertEquals("Median incorrect", 0.0, Math.log(expectedMedian / fma.result()), 0.0001);
	}
	

	
	@Test
	public void testGaussWithOutliers() {
		final int N = 1000000;
		final double nominalMedian = 1.0;
		double[] gaussDist = gaussianDistribution(N, nominalMedian, 1.0, 0.2, -99);
		FameMedianAccumulator fma = new FameMedianAccumulator();
		for (int i=0; i<N; ++i) {
			fma.add(gaussDist[i]);
		}
		// With a fifth of the values scaled, the median can move away from nominalMedian, so the
		// reference is taken from the whole array by the Commons Math Median, and the tolerance is
		// looser.
		double expMed = new Median().evaluate(gaussDist);
		Assert.assertEquals("Median incorrect", 0.0, Math.log(expMed / fma.result()), 0.001);
		System.out.println(fma.result());
		System.out.println(expMed);
	}
}
