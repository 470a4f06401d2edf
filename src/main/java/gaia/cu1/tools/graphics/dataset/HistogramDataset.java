package gaia.cu1.tools.graphics.dataset;

import gaia.cu1.tools.graphics.util.HistogramType;

import org.apache.commons.math3.special.Erf;

/**
 * A histogram of uniformly binned values, with overflow counters, moments and percentiles.
 * 
 * @param <B> the type of the bins
 */
public interface HistogramDataset<B extends HistogramBin> extends GaiaDataset<B> {

	/**
	 * Percent bounds (0 to 100) used to estimate the width of the distribution.
	 */
	public static enum AssumedProfile {
		/** the 10 and 90 percentiles */
		STANDARD(10., 90.),
		/** the percentiles of plus and minus one sigma of a Gaussian */
		GAUSSIAN(50. * (1.0 - Erf.erf(1.0 / Math.sqrt(2.0))), 50. * (1.0 + Erf.erf(1.0 / Math.sqrt(2.0))));

		private final double sigmaMin, sigmaMax;

		private AssumedProfile(double sigmaMin, double sigmaMax) {
			this.sigmaMin = sigmaMin;
			this.sigmaMax = sigmaMax;
		}

		public double getSigmaMin() {
			return sigmaMin;
		}

		public double getSigmaMax() {
			return sigmaMax;
		}
	}

	public double getCurrentLowerBound();

	public double getCurrentUpperBound();

	public double getBinWidth();

	public int getNumberOfBins();

	public B getBin(double value) throws IllegalArgumentException;

	public B getBin(int binIndex) throws IllegalArgumentException;

	public int getIndex(double value);

	public int getBinCount(int binId);

	public void add(double value);

	public void add(double[] values);

	public int getNumberOfData();

	public int getLeftOverflow();

	public double getLeftOverflowFraction();

	public int getRightOverflow();

	public double getRightOverflowFraction();

	public int getTotalOverflow();

	public double getTotalOverflowFraction();

	public int[] getBinCounts();

	public double[] getBinCounts(HistogramType type);

	public double getMedian();

	public double getMean();

	public double getVariance();

	public double getStandardDeviation();

	public double getSkewness();

	public double getKurtosis();

	public double getPercentile(double nth);

	public double getPercentileMin();

	public double getPercentileMax();

	public double getWidth();

	public double getWidthScale();

	public void setWidthScale(double widthScale);

	public AssumedProfile getAssumedProfile();

	public void setAssumedProfile(AssumedProfile profile);

	public void updateKey();
}
