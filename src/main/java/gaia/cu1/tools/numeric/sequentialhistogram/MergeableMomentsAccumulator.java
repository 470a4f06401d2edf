package gaia.cu1.tools.numeric.sequentialhistogram;

import java.util.ArrayList;

/**
 * This class can be used to calculate some basic statistics of a list of data
 * points, like mean, variance and standard deviation in a sequential way.
 */
public class MergeableMomentsAccumulator {

	/**
	 * NaN and infinite inputs are only counted. The power sums, numPnts, minimum and maximum cover
	 * finite values only, while numPntswNaNInf counts every call to add(double).
	 */
	private long NaNcnt;
	private long InftyCnt;
	private double sumxi;
	private double sumxi2;
	private double sumxi3;
	private double sumxi4;
	private long numPnts;
	private double maximum;
	private double minimum;
	private long numPntswNaNInf;

	/**
	 * Constructs a MergeableMomentsAccumulator object.
	 */
	public MergeableMomentsAccumulator() {
		NaNcnt = 0;
		InftyCnt = 0;
		sumxi = 0;
		sumxi2 = 0;
		sumxi3 = 0;
		sumxi4 = 0;
		numPnts = 0;
		numPntswNaNInf = 0;
		// These sentinels let the first finite value replace both. With no finite data, getMin and
		// getMax return these extremes rather than NaN.
		minimum = Double.MAX_VALUE;
		maximum = -1.0 * Double.MAX_VALUE;
	}

	/**
	 * @param data
	 *            double array of new data points
	 */
	public void add(double[] data) {
		for (int i = 0; i < data.length; i++)
			add(data[i]);
	}

	/**
	 * @param data
	 *            new data point of class double
	 */
	public void add(double data) {

		if (Double.isNaN(data))
			NaNcnt++;
		else if (Double.isInfinite(data))
			InftyCnt++;
		else {
			if (data < minimum)
				minimum = data;
			if (data > maximum)
				maximum = data;

			sumxi += data;
			sumxi2 += data * data;
			sumxi3 += data * data * data;
			sumxi4 += data * data * data * data;
			numPnts++;
		}

		numPntswNaNInf++;

	}

	/**
	 * @return sum of all data points of class double
	 */
	public double getSum() {
		return sumxi;
	}

	/**
	 * @return sum over the squares of all data points
	 */
	public double getSum2() {
		return sumxi2;
	}

	/**
	 * @return sum over the third power of all data points
	 */
	public double getSum3() {
		return sumxi3;
	}

	/**
	 * @return sum over the 4th power of all data points
	 */
	public double getSum4() {
		return sumxi4;
	}

	/**
	 * @return mean value of all added data points
	 */
	public double getMean() {
		// With no finite points this is 0/0, i.e. NaN.
		return sumxi / numPnts;
	}

	/**
	 * @return variance of all data points
	 */
	public double getVariance() {
		// Sample variance with the n-1 denominator, taken from the raw power sums: for 1, 2, 3 it
		// is (14 - 3*4) / 2 = 1. A single finite point gives 0/0, i.e. NaN.
		return (sumxi2 - numPnts * Math.pow(getMean(), 2)) / (numPnts - 1);
	}

	/**
	 * @return standard deviation of all data points
	 */
	public double getStandardDeviation() {
		return Math.sqrt(getVariance());
	}

	/**
	 * @return skewness of all data points
	 */
	public double getSkewness() {
		final double xm = getMean();
		final double x3 = getSum3();
		final double x2 = getSum2();
		final double x1 = getSum();
		final double n = numPnts;
		double tmp = 0;
		// Expanded sum of (x - mean)^3 from the raw sums. Times sqrt(n) and divided by the 3/2
		// power of the sum of squared deviations, it gives population skewness with no n-1
		// correction. Constant data gives 0/0, i.e. NaN.
		tmp = (x3 - (3 * xm * (x2 - xm * x1) + Math.pow(xm, 3) * n));
		tmp *= Math.sqrt(n);
		tmp /= Math.pow(Math.sqrt(x2 - Math.pow(xm, 2) * n), 3);
		return tmp;
	}

	/**
	 * @return kurtosis of all data points
	 */
	public double getKurtosis() {
		final double xm = getMean();
		final double x4 = getSum4();
		final double x3 = getSum3();
		final double x2 = getSum2();
		final double x1 = getSum();
		final double n = numPnts;
		double tmp = 0;
		double s = 0;
		s = Math.sqrt(x2 - Math.pow(xm, 2) * n);

		// Expanded sum of (x - mean)^4. Times n over the squared sum of squared deviations, this
		// is plain kurtosis, not excess kurtosis: for -1, 1 it is 2 * 2 / 4 = 1.
		tmp = (x4 - (4 * xm * x3 - 6 * xm * xm * x2 + 4 * xm * xm * xm * x1 - xm
				* xm * xm * xm * n));
		tmp *= n / s / s / s / s;

		return tmp;
	}

	/**
	 * @return number of positive and negative infinity values
	 */
	public long getInfinityCount() {
		return InftyCnt;
	}

	/**
	 * @return number of NaN values
	 */
	public long getNaNCount() {
		return NaNcnt;
	}

	/**
	 * @return number of data points
	 */
	public long getNumDatPoints() {
		return numPnts;
	}

	/**
	 * @return number of data points including NaN and infinity values
	 */
	public long getNumDatPointsWithNaNInfty() {
		return numPntswNaNInf;
	}

	/**
	 * @return the maximum of all added data points
	 */
	public double getMax() {
		return maximum;
	}

	/**
	 * @return the minimum of all added data points
	 */
	public double getMin() {
		return minimum;
	}

	/**
	 * resets the Accumulator; all earlier added data points are ignored
	 */
	public void reset() {
		NaNcnt = 0;
		InftyCnt = 0;
		sumxi = 0;
		sumxi2 = 0;
		sumxi3 = 0;
		sumxi4 = 0;
		numPnts = 0;
		numPntswNaNInf = 0;
		minimum = Double.MAX_VALUE;
		maximum = -1.0 * Double.MAX_VALUE;
	}

	/**
	 * @param acc
	 *            accumulator to be merged into this one
	 */
	public void merge(MergeableMomentsAccumulator acc) {
		// Every stored value is a count, a power sum or an extreme, so merging gives the same
		// result as adding the other data here directly, up to rounding. An empty accumulator
		// changes nothing because its sentinels never win the comparisons below.
		NaNcnt += acc.getNaNCount();
		InftyCnt += acc.getInfinityCount();
		sumxi += acc.getSum();
		sumxi2 += acc.getSum2();
		sumxi3 += acc.getSum3();
		sumxi4 += acc.getSum4();
		numPnts += acc.getNumDatPoints();
		numPntswNaNInf += acc.getNumDatPointsWithNaNInfty();
		if (acc.getMax() > maximum)
			maximum = acc.getMax();
		if (acc.getMin() < minimum)
			minimum = acc.getMin();
	}

	public void merge(ArrayList<MergeableMomentsAccumulator> accs) {
		for (MergeableMomentsAccumulator ma : accs)
			merge(ma);
	}

	public void merge(MergeableMomentsAccumulator[] accs) {
		for (MergeableMomentsAccumulator ma : accs)
			merge(ma);
	}

}
