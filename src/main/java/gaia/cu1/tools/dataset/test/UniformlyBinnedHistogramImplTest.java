/*
 * Checks that the bin range of UniformlyBinnedHistogramImpl grows to fit new samples up to its
 * limit, that samples past the limit are not counted, and that the median is found correctly when
 * the first bin is empty.
 */
package gaia.cu1.tools.dataset.test;

import gaia.cu1.tools.dataset.UniformlyBinnedHistogramImpl;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.graphics.dataset.HistogramBin;

import org.junit.Assert;
import org.junit.Test;

/**
 * Filling a histogram whose range grows with the data.
 */
public class UniformlyBinnedHistogramImplTest {

    @Test
    public void testAdd() throws GaiaException {
        // bins of 0.5 over [0, 1), growing up to [0, 10)
        UniformlyBinnedHistogramImpl h = new UniformlyBinnedHistogramImpl(0.5, 0, 1, 0, 10);
        for (double v : new double[] { 0.2, 0.7, 0.9, 2.3, 20 }) {
            h.add(v);
        }
        // 2.3 stretches the range to [0, 2.5), which makes five bins of 0.5; 20 lies past the
        // limit of 10, so it adds no bin and is not one of the 4 samples.
        Assert.assertEquals(5, h.bins());
        // Bin 1 is [0.5, 1.0), which holds 0.7 and 0.9.
        Assert.assertEquals(2, h.at(1));
        Assert.assertEquals(4, h.samples());
        HistogramBin bin = h.bin(2.3);
        Assert.assertEquals(2.0, bin.getStartBoundary(), 1e-12);
        Assert.assertEquals(2.5, bin.getEndBoundary(), 1e-12);
    }

    @Test
    public void testMedianWithEmptyFirstBin() throws GaiaException {
        // bins of 1 over [10, 14), all samples in the second bin
        UniformlyBinnedHistogramImpl h = new UniformlyBinnedHistogramImpl(1, 10, 14, 10, 14);
        for (int i = 0; i < 4; i++) {
            h.add(11.5);
        }
        // The median is 11.0, the start of the bin [11, 12) that holds all four samples, and not a
        // value from the empty bin [10, 11).
        Assert.assertEquals(11.0, h.percentile50(), 1e-12);
    }
}
