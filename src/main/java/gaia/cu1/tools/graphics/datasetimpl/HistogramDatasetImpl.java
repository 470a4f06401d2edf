/*
 * Bins double samples into fixed-width bins over a current range that grows on demand but never
 * past hard limits set at construction. add sends each sample one of three ways: inside the
 * current range it raises a bin count, feeds the moments accumulator, counts the sample and clears
 * the percentile cache; beyond the hard limits it only raises an overflow counter; otherwise the
 * counts array is grown at the front or back and add runs again. Mean, variance, skewness and
 * kurtosis come from the accumulator, while percentiles, median and width are interpolated from
 * bin counts and cached per percentile.
 */
package gaia.cu1.tools.graphics.datasetimpl;

import gaia.cu1.tools.graphics.dataset.HistogramBin;
import gaia.cu1.tools.graphics.dataset.HistogramDataset;
import gaia.cu1.tools.graphics.util.HistogramType;
import gaia.cu1.tools.numeric.stats.MomentsAccumulator;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HistogramDatasetImpl extends AbstractDataset<HistogramBin> implements
        HistogramDataset<HistogramBin> {
    private static final long serialVersionUID = 3232473421L;
    /**
     * Cap on the number of bins spanning the full range [minLowerBound, maxUpperBound), checked
     * once in initHistogram.
     */
    private static final int MAX_SIZE = 200000;
    /**
     * Tolerance for deciding whether rounding the full-range bin count pushed the upper limit up.
     */
    private static final double PRECISION = 1e-7;

    private static Logger logger = LoggerFactory.getLogger(HistogramDatasetImpl.class);

    private MomentsAccumulator accumulator;

    /**
     * Hard limits: the current range may grow toward them, and samples outside them only raise an
     * overflow counter.
     */
    private double minLowerBound;
    private double maxUpperBound;
    /**
     * Edges of the range covered by counts; kept equal to curLowerBound + nBins * binWidth at the
     * top.
     */
    private double curLowerBound;
    private double curUpperBound;
    private double binWidth;
    /**
     * Number of times add grew the range; clear does not reset it.
     */
    private int rangeExtensions;

    /**
     * Counts only binned samples, so overflow samples are excluded from it and from the
     * accumulator.
     */
    private int nSamples;
    private int nBins;
    private int[] counts;
    private int leftOverflow;
    private int rightOverflow;
    /**
     * Keyed by the requested percentile (0 to 100); emptied by every binned add and by clear, so
     * cached values always match current counts.
     */
    private HashMap<Double, Double> percentilCache = new HashMap<Double, Double>();

    private AssumedProfile assumedProfile = AssumedProfile.STANDARD;

    /**
     * Multiplier applied by getWidth to the percentile spread.
     */
    private double widthScale = 1.;

    /**
     * Histogram constructor.
     * 
     * @param key
     *            title
     * @param binWidth
     *            bin width
     * @param initialLowerBound
     *            lower bound of the initial range
     * @param initialUpperBound
     *            upper bound of the initial range
     * @param minLowerBound
     *            absolute minimum value that the range can have in the case it is increased
     * @param maxUpperBound
     *            absolute maximum value that the range can have in the case it is increased
     */
    public HistogramDatasetImpl(String key, double binWidth, double initialLowerBound,
            double initialUpperBound, double minLowerBound, double maxUpperBound) {
        super(key);
        initHistogram(binWidth, initialLowerBound, initialUpperBound, minLowerBound,
                maxUpperBound);
    }

    /**
     * Histogram constructor.
     * 
     * @param key
     *            title
     * @param binWidth
     *            bin width
     * @param initialUpperBound
     *            upper bound of the initial range
     * @param maxUpperBound
     *            absolute maximum value that the range can have in the case it is increased
     */
    public HistogramDatasetImpl(String key, double binWidth, double initialUpperBound,
            double maxUpperBound) {
        this(key, binWidth, 0., initialUpperBound, 0., maxUpperBound);
    }

    /**
     * Histogram constructor.
     * 
     * @param key
     *            title
     * @param nBins
     *            number of bins
     * @param initialLowerBound
     *            lower bound of the initial range
     * @param initialUpperBound
     *            upper bound of the initial range
     * @param minLowerBound
     *            absolute minimum value that the range can have in the case it is increased
     * @param maxUpperBound
     *            absolute maximum value that the range can have in the case it is increased
     */
    public HistogramDatasetImpl(String key, int nBins, double initialLowerBound,
            double initialUpperBound, double minLowerBound, double maxUpperBound) {
        // Turns a bin count into a width, e.g. 10 bins over [0, 5) gives width 0.5; initHistogram
        // then rounds the count back from that width.
        this(key, (initialUpperBound - initialLowerBound) / (double) nBins, initialLowerBound,
                initialUpperBound, minLowerBound, maxUpperBound);
    }

    /**
     * Histogram constructor.
     * 
     * @param key
     *            title
     * @param nBins
     *            number of bins
     * @param initialUpperBound
     *            upper bound of the initial range
     * @param maxUpperBound
     *            absolute maximum value that the range can have in the case it is increased
     */
    public HistogramDatasetImpl(String key, int nBins, double initialUpperBound,
            double maxUpperBound) {
        this(key, nBins, 0., initialUpperBound, 0., maxUpperBound);
    }

    private void initHistogram(double binWidth, double initialLowerBound,
            double initialUpperBound, double minLowerBound, double maxUpperBound) {
        accumulator = new MomentsAccumulator();

        String s = String.format("Cannot construct %s", this.getClass().getCanonicalName());

        // Zero is rejected too, before any division by the width.
        if (binWidth <= 0.) {
            throw new IllegalArgumentException(String.format(
                    "%s with bins of negative width: %G", s, binWidth));
        }
        this.binWidth = binWidth;
        // The hard limits must form a non-empty range, and the initial range must sit inside it.
        if (minLowerBound >= maxUpperBound) {
            throw new IllegalArgumentException(String.format(
                    "%s with abscissa range [%G,%G)", s, minLowerBound, maxUpperBound));
        }
        if (initialLowerBound >= initialUpperBound) {
            throw new IllegalArgumentException(String.format(
                    "%s with initial abscissa range [%G,%G)", s, initialLowerBound,
                    initialUpperBound));
        }
        if (initialLowerBound < minLowerBound || initialUpperBound > maxUpperBound) {
            throw new IllegalArgumentException(String.format(
                    "%s with initial abscissa range [%G, %G) overlapping with full range "
                            + "[%G, %G)", s, initialLowerBound, initialUpperBound,
                    minLowerBound, maxUpperBound));
        }
        // Bins across the full range, rounded: min 0, max 10, width 3 gives 3.33, so 3 bins; width
        // 4 gives 2.5, which rounds up to 3.
        long N = Math.round((maxUpperBound - minLowerBound) / binWidth);
        if (N > MAX_SIZE) {
            throw new IllegalArgumentException(String.format(
                    "%s with more than %d bins - arguments would result in %d bins", s,
                    MAX_SIZE, N));
        }

        this.minLowerBound = minLowerBound;
        this.maxUpperBound = maxUpperBound;

        // Only an upward shift moves the limit: width 4 above gives 12 and maxUpperBound becomes
        // 12, while width 3 gives 9, which is below 10 and leaves the limit at 10.
        double newMaxUpperBound = minLowerBound + N * binWidth;
        if (newMaxUpperBound - maxUpperBound > PRECISION) {
            logger.debug(String.format("Adjusting upper histogram bound from %G to %G",
                    maxUpperBound, newMaxUpperBound));
            this.maxUpperBound = newMaxUpperBound;
        }

        this.curLowerBound = initialLowerBound;

        // The current range is snapped to whole bins: initial [0, 1) with width 0.3 gives 3 bins,
        // so curUpperBound becomes about 0.9.
        this.nBins = (int) Math.round((initialUpperBound - initialLowerBound) / this.binWidth);
        this.curUpperBound = initialLowerBound + nBins * this.binWidth;
        this.counts = new int[nBins];
        this.nSamples = 0;
        this.leftOverflow = 0;
        this.rightOverflow = 0;
        this.rangeExtensions = 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTitle() {
        // The summary is rebuilt on every call and stored in defaultTitle before the inherited
        // getTitle runs; computing the median and width here may fill the percentile cache.
        StringBuilder sb = new StringBuilder();
        sb.append("N: ");
        sb.append(getNumberOfData());
        sb.append('[');
        sb.append(getLeftOverflow());
        sb.append('/');
        sb.append(getRightOverflow());
        sb.append(']');
        sb.append(" - B: ");
        sb.append(String.format("%1$.1G", getBinWidth()));
        sb.append(" - M: ");
        sb.append(String.format("%1$.2G", getMedian()));
        sb.append(" - W: ");
        sb.append(String.format("%1$.2G", getWidth()));
        sb.append(" - S: ");
        sb.append(String.format("%1$.2G", getSkewness()));
        sb.append(" - K: ");
        sb.append(String.format("%1$.2G", getKurtosis()));
        defaultTitle = sb.toString();
        return super.getTitle();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public double getCurrentLowerBound() {
        return curLowerBound;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double getCurrentUpperBound() {
        return curUpperBound;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double getBinWidth() {
        return binWidth;
    }

    public double getMinLowerBound() {
        return minLowerBound;
    }

    public double getMaxUpperBound() {
        return maxUpperBound;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getNumberOfBins() {
        return nBins;
    }

    public int getRangeExtensions() {
        return rangeExtensions;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public HistogramBin getBin(double value) throws IllegalArgumentException {
        // A value outside the current range yields an index outside [0, nBins), which makes
        // getBin(int) throw.
        return getBin(getIndex(value));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public HistogramBin getBin(int binIndex) throws IllegalArgumentException {
        if (binIndex < 0 || binIndex >= nBins) {
            throw new IllegalArgumentException("No bin corresponding to index: " + binIndex);
        }
        // Bin edges are derived from the current lower bound, so a bin's index can change after
        // the range grows downward; each call returns a new bin holding a snapshot of the count.
        double lo = this.curLowerBound + binIndex * binWidth;
        HistogramBinImpl bin = new HistogramBinImpl(lo, lo + binWidth);
        bin.setCount(counts[binIndex]);
        return bin;
    }

    private boolean isValidIndex(double value) {
        boolean validIndex = true;
        // floor rather than a cast, so a value just below the range maps to -1 and not to 0: with
        // lower 0 and width 1, -0.5 gives -1.
        int i = (int) Math.floor((value - curLowerBound) / binWidth);
        if (i < 0 || i >= nBins) {
            validIndex = false;
        }
        return validIndex;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getIndex(double value) {
        // Not clamped; callers must check the range themselves.
        int i = (int) Math.floor((value - curLowerBound) / binWidth);
        return i;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getBinCount(int binId) {
        try {
            return counts[binId];
        } catch (Exception e) {
            logger.warn(String.format(
                    "Exception thrown when returning the counts[%d] element. Fall back on 0",
                    binId));
            return 0;
        }
    }

    private void taintPercentileCaches() {
        percentilCache.clear();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void add(double value) {
        // NaN samples are dropped without touching any counter.
        if (Double.isNaN(value)) {
            return;
        }
        if (isValidIndex(value)) {
            counts[getIndex(value)]++;
            accumulator.add(value);
            nSamples++;
            taintPercentileCaches();
        } else {
            // Index measured from the hard lower limit against the number of bins the full range
            // holds, so values past either limit are caught before the array is grown.
            int idx = (int) ((value - minLowerBound) / binWidth);
            int idxMax = (int) Math.round((maxUpperBound - minLowerBound) / binWidth);
            if (value < minLowerBound) {
                leftOverflow++;
                logger.debug("Added to left overflow " + value);
                return;
            } else if (idx >= idxMax || value >= maxUpperBound) {
                rightOverflow++;
                logger.debug("Added to right overflow " + value);
                return;
            }

            // histogram range extension
            rangeExtensions++;
            // A cast truncates toward zero, so any value below curLowerBound but above the hard
            // limit gives an index of 0 or more and below idxMax, and takes the lower branch.
            idx = (int) ((value - curLowerBound) / binWidth);
            idxMax = (int) ((curUpperBound - curLowerBound) / binWidth);
            // Grow at the top: lower 0, width 1, 5 bins, value 7.2 gives idx 7, so the array grows
            // to 8 bins with old counts kept at the front and curUpperBound becomes 8.
            if (idx >= idxMax) {
                // add to upper bound
                int n = idx + 1;
                int[] newCounts = new int[n];
                System.arraycopy(counts, 0, newCounts, 0, counts.length);
                counts = newCounts;
                nBins = n;
                curUpperBound = curLowerBound + n * binWidth;
            } else {
                // add to lower bound
                int nplus = (int) ((curLowerBound - value) / binWidth) + 1;
                int[] newCounts = new int[nBins + nplus];
                System.arraycopy(counts, 0, newCounts, nplus, nBins);
                counts = newCounts;
                nBins += nplus;
                curLowerBound -= nplus * binWidth;
                logger.debug("New lower bound " + curLowerBound + " " + value + " " + idx);
            }
            // The range now contains the value, so this call takes the binning branch;
            // rangeExtensions was already raised once for this sample.
            add(value);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void add(double[] values) {
        if (values != null) {
            for (double d : values) {
                add(d);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getNumberOfData() {
        return nSamples;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getLeftOverflow() {
        return leftOverflow;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double getLeftOverflowFraction() {
        // The divisor is the number of binned samples, not all inputs; with none binned, the
        // floating-point division gives NaN or infinity.
        return (double) leftOverflow / nSamples;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getRightOverflow() {
        return rightOverflow;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double getRightOverflowFraction() {
        return (double) rightOverflow / nSamples;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getTotalOverflow() {
        return getLeftOverflow() + getRightOverflow();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double getTotalOverflowFraction() {
        return getLeftOverflowFraction() + getRightOverflowFraction();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int[] getBinCounts() {
        // Returns the live array, so callers' edits change the histogram, and a held reference
        // goes stale once add replaces the array on range growth.
        return counts;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double[] getBinCounts(HistogramType type) {
        // This local array shadows the field, which is read through this.counts below.
        double[] counts = new double[nBins];

        double scale = 1.;
        // Example, counts [2, 6, 2], width 0.5, 10 samples: relative frequency gives [0.2, 0.6,
        // 0.2]; area scaling gives [0.4, 1.2, 0.4], whose area is 1. Other types, or no samples,
        // give raw counts.
        if (type == HistogramType.RELATIVE_FREQUENCY && nSamples > 0) {
            scale = 1. / nSamples;
        } else if (type == HistogramType.SCALE_AREA_TO_1 && nSamples > 0) {
            scale = 1. / nSamples / binWidth;
        }

        for (int i = 0; i < nBins; i++) {
            counts[i] = scale * this.counts[i];
        }
        return counts;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double getMedian() {
        return getPercentile(50.);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double getMean() {
        return accumulator.getMean();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double getVariance() {
        return accumulator.getVariance();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double getStandardDeviation() {
        return accumulator.getStd();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double getSkewness() {
        return accumulator.getSkewness();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double getKurtosis() {
        return accumulator.getKurtosis();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double getPercentile(double nth) {
        // Out-of-range requests and an empty histogram give 0 without touching the cache.
        if (!(nth >= 0 && nth <= 100) || getNumberOfData() == 0) {
            return 0.;
        }

        Double val = percentilCache.get(nth);
        if (val != null) {
            return val;
        }

        double xnth = 0.01 * nth;
        double x[] = {
                0., 0.
        };
        double y[] = {
                0., 0.
        };
        double Nd = nSamples;
        if (Nd == 0. || nBins <= 0) {
            return 0.;
        }

        // The loop finds the first bin n whose cumulative fraction exceeds the target and brackets
        // between the centres of bins n-1 and n, with bin n-1 counted in full at its centre.
        double accumN = counts[0] / Nd;
        int n;
        for (n = 1; n < nBins; n++) {
            double v = counts[n] / Nd;
            if ((accumN + v) > xnth) {
                x[0] = curLowerBound + (n - 0.5) * binWidth;
                y[0] = accumN;
                x[1] = x[0] + binWidth;
                y[1] = accumN + v;
                break;
            }

            accumN += v;
        }
        // No bracket was set and nothing accumulated, so there is no curve to interpolate.
        if (accumN == 0. && y[1] == 0.) {
            return 0.;
        }

        // this condition handles the case in which the percentile belongs to
        // the last bin
        if (n == nBins && accumN <= xnth) {
            // the bracket ends at the last non-empty bin, the top of the data
            while (n > 1 && counts[n - 1] == 0) {
                n--;
            }
            // This is the centre of bin n-1. For lower 0, width 1, counts [2, 6, 2] and the 100th
            // percentile, no bin passes 1.0, so the bracket is (1.5, 0.8) to (2.5, 1.0), giving
            // 2.5.
            x[1] = curUpperBound - (nBins - n + 0.5) * binWidth;
            y[1] = accumN;
            x[0] = x[1] - binWidth;
            y[0] = y[1] - counts[n - 1] / Nd;
        }

        // Linear interpolation on the cumulative curve. For example, lower 0, width 1, counts [2,
        // 6, 2], median: bracket (0.5, 0.2) to (1.5, 0.8) gives 1 / 0.6 * 0.3 + 0.5 = 1.0. A flat
        // bracket (bin 0 alone passes xnth, the next bin is empty) gives the range start.
        double v = y[0] == y[1] ? curLowerBound : (x[1] - x[0]) / (y[1] - y[0]) * (xnth - y[0]) + x[0];
        // A bracket whose lower point already passes the target extrapolates below the range:
        // counts [8, 2], width 1, median gives 1 / 0.2 * (0.5 - 0.8) + 0.5 = -1.0, clipped to 0.
        if (v < curLowerBound) {
            v = curLowerBound;
        }
        percentilCache.put(nth, v);
        return v;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double getPercentileMin() {
        // The assumed profile supplies the percentile values used for the lower and upper ends of
        // the width.
        return getPercentile(assumedProfile.getSigmaMin());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double getPercentileMax() {
        return getPercentile(assumedProfile.getSigmaMax());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double getWidth() {
        // With the default scale of 1 this is the plain spread between the two profile
        // percentiles.
        return widthScale * (getPercentileMax() - getPercentileMin());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double getWidthScale() {
        return widthScale;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setWidthScale(double widthScale) {
        this.widthScale = widthScale;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clear() {
        // Counts are zeroed in place, so the current range, nBins and rangeExtensions keep any
        // growth from earlier adds.
        taintPercentileCaches();
        for (int i = 0; i < counts.length; i++) {
            counts[i] = 0;
        }
        leftOverflow = 0;
        rightOverflow = 0;
        nSamples = 0;
        accumulator.reset();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AssumedProfile getAssumedProfile() {
        return assumedProfile;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setAssumedProfile(AssumedProfile profile) {
        this.assumedProfile = profile;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public HistogramBin get(int i) {
        // List-style access by bin index, so size is the current bin count and grows with the
        // range.
        return getBin(i);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int size() {
        return getNumberOfBins();
    }

    @Override
    public void updateKey() {
        // Like getTitle, but the summary is appended to the current key and stored back as the
        // key.
        StringBuilder sb = new StringBuilder();
        sb.append(getKey());
        sb.append(" - N: ");
        sb.append(getNumberOfData());
        sb.append('[');
        sb.append(getLeftOverflow());
        sb.append('/');
        sb.append(getRightOverflow());
        sb.append(']');
        sb.append(" - B: ");
        sb.append(String.format("%1$.1G", getBinWidth()));
        sb.append(" - M: ");
        sb.append(String.format("%1$.2G", getMedian()));
        sb.append(" - W: ");
        sb.append(String.format("%1$.2G", getWidth()));
        sb.append(" - S: ");
        sb.append(String.format("%1$.2G", getSkewness()));
        sb.append(" - K: ");
        sb.append(String.format("%1$.2G", getKurtosis()));
        setKey(sb.toString());
    }
}
