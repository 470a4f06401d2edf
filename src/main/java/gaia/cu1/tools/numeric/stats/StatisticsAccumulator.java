package gaia.cu1.tools.numeric.stats;

/**
 * Interface of all Accumulators that track data cutoffs and rejections during
 * their accumulation.
 */
public interface StatisticsAccumulator {

    /**
     * Reset method
     */
    public void reset();

    /**
     * Add the data.
     *
     * @param data
     *            one or many data points to accumulate
     */
    public void add(double... data);

    /**
     * Perform some post-accumulation processing.
     */
    public void processData();

    /**
     * Clears the cutoff values. This has no effect if the Accumulator does not
     * support cutoffs.
     */
    public void clearCutoff();

    /**
     * Set a cutoff at +-cutoffMultiple x RMS of the data. This has no effect if
     * the Accumulator does not support cutoffs.
     *
     * @param cutoffMultiple
     *            non-negative cutoff sigma multiplier
     */
    public void setCutoff(double cutoffMultiple);

    /**
     * Set expected mean. This has no effect if the Accumulator does not support
     * such a value.
     *
     * @param expectedMean
     *            expected mean for this accumulator.
     */
    public void setExpectedMean(double expectedMean);

    /**
     * Get the total number of negative outliers rejected
     *
     * @return number of negative outliers rejected.
     */
    public int getNegRej();

    /**
     * Get the total number of positive outliers rejected
     *
     * @return number of positive outliers rejected.
     */
    public int getPosRej();

    /**
     * Get the total number of outliers rejected (positive rejected + negative
     * rejected)
     *
     * @return number of outliers rejected.
     */
    public int getTotalRej();

    /**
     * Get the percentage of rejected.
     *
     * @return percentage rejected outliers.
     */
    public double getTotalRejPerc();

}
