/*
 * Declares a histogram with fixed-width bins over a current range [currentLo, currentHi) inside an
 * outer range [getLower, getUpper). index maps a value to a bin and add counts values. Mean,
 * variance and percentiles are derived from the bin counts, and bean-style accessors expose the
 * raw state.
 */
package gaia.cu1.tools.dataset;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.graphics.dataset.HistogramBin;

import java.io.Serializable;

/**
 * An histogram.
 * 
 */
public interface UniformlyBinnedHistogram extends Histogram,Serializable {

    // Info methods
    double currentLo();

    double currentHi();

    double binWidth();

    double getLower();

    double getUpper();

    int bins();

    // Data methods
    HistogramBin bin( int n ) throws GaiaException;

    HistogramBin bin( double v ) throws GaiaException;

    int at( int n ) throws GaiaException;

    /**
     * UniformlyBinnedHistogramImpl computes (int)((v - currentLo) / binWidth) and throws for v
     * outside [currentLo, currentHi); e.g. lower 0, width 0.5, v 1.2 gives bin 2.
     */
    int index( double v ) throws GaiaException;

    int at( double v ) throws GaiaException;

    /**
     * UniformlyBinnedHistogramImpl grows the current range for values inside the outer bounds and
     * tallies values beyond them in getSamplesout instead.
     */
    void add( double v );

    long samples();

    public long getSamples();

    public void setSamples(long samples);

    // Statistics methods
    double firstMoment();

    double standardDeviation();

    double variance();

    /**
     * nth lies in [0, 100]; UniformlyBinnedHistogramImpl interpolates linearly between adjacent
     * bin centres on the cumulative fraction.
     */
    double percentile( double nth );

    double percentile10();

    double percentile50();

    double percentile90();

    double median();

    public double width();

    public abstract int[] getBins();

    public abstract void setBins(int[] bins);

    public double getBinWidth();

    public void setBinWidth(double binWidth);

    public double getMaxUpper();

    public void setMaxUpper(double maxUpper);

    public double getMinLower();

    public void setMinLower(double minLower);

    public String getTheClass();

    public abstract void setLower(double val);

    public abstract void setSample(long val);

    public abstract void setUpper(double val);

    public abstract long[] getSamplesout();

    public abstract void setSamplesout(long[] sout);

}
