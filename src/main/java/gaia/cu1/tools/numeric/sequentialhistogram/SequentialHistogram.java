package gaia.cu1.tools.numeric.sequentialhistogram;

/**
 * This interface is designed to create a histogram data set sequentially, i.e.
 * the calling program does not need to know the min. and max. values of the
 * data nor their number before filling the bins. It provides methods to add
 * data, to obtain properties of the histogram bins (bin size, differential
 * counts) and some basic statistics of the data points (mean, variance, median,
 * ...).
 */
public interface SequentialHistogram {

    /**
     * Adds elements of the double array to the histogram (and thereby also to
     * the statistics). If a data point falls outside of the current range, the
     * range is extended such that the range boundaries are exactly the
     * existing bin borders. If during data entry it turns out that the number
     * of bins would exceed the maximum that can be handled, neighbouring bins
     * are merged with each other.
     * 
     * @param data
     *            the data vector to be added to the histogram
     */
    public void add(double[] data);

    /**
     * Adds an element to the histogram. If a data point falls outside of the
     * current range, the range is extended such that the range boundaries are
     * exactly the existing bin borders. If during data entry it turns out that
     * the number of bins would exceed the maximum that can be handled,
     * neighbouring bins are merged with each other.
     * 
     * @param data
     *            the data to be added to the histogram
     */
    public void add(double data);

    /**
     * Adds a SequentialHistogram to this one. The histogram data is reentered
     * into the bins of the current histogram where it may be sorted into bins
     * different from the ones in the input histogram if the binning parameters
     * differ. This means that the resulting histogram will in general not be
     * the same as an histogram created by directly filling the bins. This
     * effect can be minimized by making the binning so fine that only very few
     * data fall in the same bin.
     * 
     * @param hist
     *            the histogram to be added
     */
    public void addHistogram(SequentialHistogram hist);

    /**
     * Similar to addHistogram(SequentialHistogram hist). Adds several
     * histograms to this one. The resulting histogram has the properties of an
     * histogram created by passing all histograms to this method individually.
     * 
     * @param hists
     *            the histograms to be added
     */
    public void addHistogram(SequentialHistogram[] hists);

    /**
     * If true, all data points - including those that lie outside the current
     * range - are added to bins.
     * 
     * @return true if all data points are included and false otherwise
     */
    public boolean includeOutliers();

    /**
     * Method to further specify inclusion of outliers.
     * 
     * @param flag
     *            if set to false, outliers will be ignored
     */
    public void setIncludeOutliers(boolean flag);

    /**
     * @return the number of Nans contained in the data points
     */
    public int getNumberOfNans();

    /**
     * @return the bin counts of this SequentialHistogram object
     */
    public int[] getBinCounts();

    /**
     * @return the bin size of this SequentialHistogram object
     */
    public double getBinSize();

    /**
     * @return the lower bound of the <code>SequentialHistogram</code>
     *         object
     */
    public double getLowerBound();

    /**
     * @return the number of bins used in this SequentialHistogram object
     */
    public int getNumberOfBins();

    /**
     * @return the upper bound of the <code>SequentialHistogram</code>
     *         object
     */
    public double getUpperBound();

    /**
     * @return number of already added data points
     */
    public int getNumberOfDataPoints();

    /**
     * @return approximation of the median of the data points
     */
    public double getMedian();

    /**
     * @return approximation of the robust standard deviation (90%-10% quantile
     *         distance, divided by 2.5631) of the data points
     */
    public double getRse();

    /**
     * @param q
     *            desired quantile
     * @return approximation of the quantile q of the data points, where q
     *         should be between 0 and 1. Approximation is needed since we only
     *         store the bincounts rather than the entire set of data points.
     */
    public double getQuantile(double q);

    /**
     * @return mean value of all added data points
     */
    public double getMean();

    /**
     * @return maximum value of all added data points
     */
    public double getMax();

    /**
     * @return minimum value of all added data points
     */
    public double getMin();

    /**
     * @return variance of all data points
     */
    public double getVariance();

    /**
     * @return standard deviation of all data points
     */
    public double getStandardDeviation();

    /**
     * @return skewness of all data points
     */
    public double getSkewness();

    /**
     * @return kurtosis of all data points
     */
    public double getKurtosis();

    /**
     * @return a String which characterises the histogram
     */
    public String getName();

    /**
     * This method sets the name of the SequentialHistogram.
     * 
     * @param title
     *            the name of the histogram
     */
    public void setName(String title);

}
