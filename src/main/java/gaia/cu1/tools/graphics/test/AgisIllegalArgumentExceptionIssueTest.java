/*
 * Builds a histogram from one million seeded Gaussian samples and plots it through the factory
 * plotter. The histogram is a local HistogramDatasetImpl subclass that scales the reported width
 * and derives the plotted bounds from percentiles. setUp must load the properties before the
 * histogram and plotter are created, and the test plots whatever setUp produced.
 */
package gaia.cu1.tools.graphics.test;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.graphics.Plotter;
import gaia.cu1.tools.graphics.dataset.DataItem;
import gaia.cu1.tools.graphics.dataset.GaiaDataset;
import gaia.cu1.tools.graphics.dataset.HistogramBin;
import gaia.cu1.tools.graphics.dataset.HistogramDataset;
import gaia.cu1.tools.graphics.datasetimpl.HistogramDatasetImpl;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.ArrayList;
import java.util.Random;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AgisIllegalArgumentExceptionIssueTest
{
    private static final Logger logger = LoggerFactory.getLogger(AgisUniformlyBinnedHistogramImpl.class);

    int cycle = 999999;

    private HistogramDataset<HistogramBin> histo = null;

    /**
     * These are passed to the constructor in the order binWidth, dfLower, dfUpper, minLower,
     * maxUpper.
     */
    final double MINLO = -5.0;

    final double DFLO = -0.1;

    final double MAXHI = 5.0;

    final double DFHI = 0.1;

    final double BINWIDTH = 0.01;

    final int NSAMP = 1000000;

    short niters = 5;

    private ArrayList<HistogramDatasetImpl> ls;

    @Before
    public void setUp() throws Exception
    {
        // Properties are loaded first because the histogram constructor and GaiaFactory both run
        // after this.
        PropertyLoader.load();
        try
        {
            this.histo = new AgisUniformlyBinnedHistogramImpl(BINWIDTH, DFLO, DFHI, MINLO, MAXHI);
        }
        catch (final GaiaException e)
        {
            // If construction fails, histo stays null and the add loop below throws
            // NullPointerException, so setUp fails.
            System.err.println("Construction of histogram construction failed with: " + e.getMessage());
        }

        // Seed 0 gives the same sample sequence on every run, so the plot is repeatable.
        final Random rnd = new Random(0);
        for (int n = 0; n < NSAMP; n++)
        {
            this.histo.add(rnd.nextGaussian());
        }

        // The constructor's bin width must come back unchanged, within 1e-12.
        Assert.assertEquals(BINWIDTH, this.histo.getBinWidth(), 1e-12);

        this.histo.setDescription("Info test");
        this.histo.setKey("test histo");
        this.histo.setAbscissaAxisLabel("abcissae");
        this.histo.setOrdinateAxisLabel("ordinate");

    }

    @Test
    public void testPlots() throws Exception
    {
        plot(this.histo);
    }

    public void plot(final GaiaDataset<? extends DataItem> resSet) throws Exception
    {
        final Plotter plotter = GaiaFactory.getGraphicsPlotter();
        plotter.setFullPlotRange(false);
        plotter.plot(600, resSet);
    }

    // Here is local redefinition:
    public class AgisUniformlyBinnedHistogramImpl extends HistogramDatasetImpl
    {
        private static final long serialVersionUID = -661872397072781212L;

        private int nSamples;

        private String key;

        public AgisUniformlyBinnedHistogramImpl(final double binWidth, final double dfLower, final double dfUpper,
                final double minLower, final double maxUpper) throws GaiaException
        {
            super("", binWidth, dfLower, dfUpper, minLower, maxUpper);
            logger.debug("BINWIDTH " + binWidth + ", minLower " + minLower + ", maxUpper " + maxUpper);
            // nSamples starts as the superclass count at construction and afterwards changes only
            // through setNumberOfData.
            this.nSamples = super.getNumberOfData();
        }

        public AgisUniformlyBinnedHistogramImpl(final String key, final double binWidth, final double dfLower,
                final double dfUpper, final double minLower, final double maxUpper) throws GaiaException
        {
            super(key, binWidth, dfLower, dfUpper, minLower, maxUpper);
            logger.debug("BINWIDTH " + binWidth + ", minLower " + minLower + ", maxUpper " + maxUpper);
            this.nSamples = super.getNumberOfData();
        }

        @Override
        public double getWidth()
        {
            final double RSE_SCALE = 0.39015254964691193;

            // Scales whatever the superclass returns by a fixed factor below one, so 1.0 becomes
            // about 0.39; the bound methods below use this scaled width.
            return RSE_SCALE * super.getWidth();
        }

        public void setAbscissaAxisLabel(final String axisName, final String axisUnit)
        {
            super.setAbscissaAxisLabel(this.getAxisLabel(axisName, axisUnit));
        }

        public void setOrdinateAxisLabel(final String axisName, final String axisUnit)
        {
            super.setOrdinateAxisLabel(this.getAxisLabel(axisName, axisUnit));
        }

        private String getAxisLabel(final String axisName, final String axisUnit)
        {
            // For example ("time", "s") gives "time [s]"; a null or empty unit leaves the name
            // alone.
            final StringBuffer sb = new StringBuffer();

            sb.append(axisName);

            if (axisUnit != null && axisUnit.length() > 0)
            {
                sb.append(" [" + axisUnit + "]");
            }

            return sb.toString();
        }

        public void adjustBins()
        {
            int nData = 0;

            // Sums the counts of the bins between the current lower and upper bounds, both
            // included; lower index 3 and upper index 7 cover 5 bins.
            final int loi = super.getIndex(this.getCurrentLowerBound());
            final int bins = super.getIndex(this.getCurrentUpperBound()) - loi + 1;

            for (int i = 0; i < bins; i++)
            {
                final int binCount = this.getBinCount(i + loi);
                nData += binCount;
            }

            // The in-range total replaces nSamples.
            this.setNumberOfData(nData);
        }

        /**
         * Calculation of the lower bound of the histogram scale
         */
        @Override
        public double getCurrentLowerBound()
        {
            logger.warn("Calling getCurrentLowerBound() method from super of {}", this.getClass().getName());

            // Default lowerBound
            double lo = super.getCurrentLowerBound();

            // Starting bin is set to be two bin widths lower than 5-th percentile
            logger.warn("Computing lower bound method from {}", this.getClass().getName());

            final double width = this.getWidth();

            int loi = 0;
            // An exception from the percentile or bin lookup is swallowed, leaving lo at the
            // superclass default unless it was already reassigned.
            try
            {
                final double p5 = this.getPercentile(5.0d);
                // With p5 = -1.6 and a scaled width of 0.0039, the bin holding -1.6078 is found
                // and its start is used; a superclass bound of exactly 0.0 is returned as 0.0.
                lo = (super.getCurrentLowerBound() == 0.0) ? 0.0d : this.getBin(p5 - 2.0 * width)
                        .getStartBoundary();
                loi = super.getIndex(lo);
            }
            catch (final Exception e)
            {
            }

            return lo;
        }

        /**
         * Calculation of the upper bound of the histogram scale
         */
        @Override
        public double getCurrentUpperBound()
        {
            // Default upperBound
            double hi = super.getCurrentUpperBound();
            // These defaults hold whenever the try block throws before reassigning them.
            int hii = super.getNumberOfBins() - 1;
            final double width = this.getWidth();
            try
            {
                // Last bin is set to be two bin widths higher than 95-th percentile
                final double p95 = this.getPercentile(95.0d);
                // Mirrors the lower bound: the end of the bin holding p95 plus two scaled widths,
                // except that a superclass bound of exactly 0.0 is kept.
                hi = (super.getCurrentUpperBound() == 0.0) ? 0.0d : this.getBin(p95 + 2.0 * width)
                        .getEndBoundary();
                hii = super.getIndex(hi);
            }
            catch (final Exception e)
            {
            }

            return hi;
        }

        /**
         * Sets the number of samples
         */
        public void setNumberOfData(final int samples)
        {
            // Overwrites nSamples, for example with the in-range total from adjustBins.
            this.nSamples = samples;
        }

    }

}
