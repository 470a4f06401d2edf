package gaia.cu1.tools.dataset;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.graphics.dataset.HistogramBin;
import gaia.cu1.tools.graphics.datasetimpl.HistogramBinImpl;

import java.io.Serializable;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A uniformly binned histogram.
 * 
 */
public class UniformlyBinnedHistogramImpl extends
		DefaultResultDataSet implements Histogram, Serializable,UniformlyBinnedHistogram {
	/** Serial version id */
	private static final long serialVersionUID = 99L;
	/** The maximum allowed number of histogram bins */
	private static final int MAX_BINS = 200000;
	/** The logger */
	private static final Logger logger = LoggerFactory
			.getLogger(UniformlyBinnedHistogramImpl.class); // $JL-LOGGER$ $JL-LOGBYCMDTOOL$

	/** The 'original' lower and upper bounds, the current bounds, and the bin width */
	private double minLower, maxUpper, currLower, currUpper, binWidth;
	/** Number of bins and samples */
	private int nbins;
	/**
	 * Holds nbins counts; bin 0 starts at currLower, so indices shift when the range grows
	 * downward.
	 */
	private int[] bins;
	private long nSamples;
	/** Number of samples falling below the lower bound and above the upper bound */
	private long[] samplesout;
	/** Use caching of percentile values? */
	private boolean useCacheP10, useCacheP50, useCacheP90, useCachePercMin,
			useCachePercMax;
	/** The actual p-cached value */
	private double p10, p50, p90, pMin, pMax;
	/** Assumed profile */
	private Histogram.AssumedProfile assumedProfile;

	/** Default initialization */
	{
		useCacheP10 = useCacheP50 = useCacheP90 = false;
		p10 = p50 = p90 = 0.0;
		useCachePercMin = useCachePercMax = false;
		pMin = pMax = 0.0;
		assumedProfile = Histogram.AssumedProfile.STANDARD;
	}

	/**
	 * Construct an histogram with given binning and abscissa range(s)
	 * 
	 * @param binWidth
	 *            The requested width of a bin. It is advisable to choose "round
	 *            numbers", like 1, 0.5, pi, e, exp(1), 2*pi, etc.
	 * @param dfLower
	 *            The lower end of the abscissa range for the first bin. It is
	 *            advisable to choose "round numbers", like 1, 0.5, pi, e,
	 *            exp(1), 2*pi, etc.
	 * @param dfUpper
	 *            The upper end of the abscissa range for the first bin. It is
	 *            advisable to choose "round numbers", like 1, 0.5, pi, e,
	 *            exp(1), 2*pi, etc.
	 * @param minLower
	 *            The lower-most bound of the histogram. It is advisable to
	 *            choose "round numbers", like 1, 0.5, pi, e, exp(1), 2*pi,
	 *            etc.
	 * @param maxUpper
	 *            The upper-most bound of the histogram. It is advisable to
	 *            choose "round numbers", like 1, 0.5, pi, e, exp(1), 2*pi,
	 *            etc.
	 * @throws GaiaException
	 *             If the arguments yield invalid settings for the histogram
	 */
	public UniformlyBinnedHistogramImpl(double binWidth, double dfLower,
			double dfUpper, double minLower, double maxUpper) throws GaiaException {
		// Common prefix for every validation message below.
		String s = "Cannot construct " + getClass().getCanonicalName() + " ";
		if (binWidth <= 0)
			throw new GaiaException(s + "with bins of negative width: "
					+ binWidth);
		this.binWidth = binWidth;
		if (minLower >= maxUpper)
			throw new GaiaException(s + "with abscissa range [" + minLower
					+ ", " + maxUpper + ")");
		if (dfLower >= dfUpper)
			throw new GaiaException(s + "with initial abscissa range ["
					+ dfLower + ", " + dfUpper + ")");
		// The initial range must lie inside the full range.
		if (dfLower < minLower || dfUpper > maxUpper)
			throw new GaiaException(s + "with initial abscissa range ["
					+ dfLower + ", " + dfUpper + ") overlapping with full range ["
					+ minLower + ", " + maxUpper + ")");
		// Allotted bins
		long N = Math.round((maxUpper - minLower) / binWidth);
		// Example: range 10 with width 3 gives 10/3 = 3.33, rounded to N = 3.
		if (N > MAX_BINS)
			throw new GaiaException(s + "with more than " + MAX_BINS
					+ " bins - " + "arguments would result in " + N + " bins");
		// The 'original' bounds
		this.minLower = minLower;
		this.maxUpper = maxUpper;
		// With the numbers above this is 9; it is only logged, and maxUpper keeps the requested
		// value.
		double newMaxUpper = minLower + N * binWidth;
		if (newMaxUpper != maxUpper) {
			logger.debug("Adjusting upper histogram bound from " + maxUpper
					+ " to " + newMaxUpper);
		}
		// The 'current' bounds
		currLower = dfLower;
		// Rounded bin count; currUpper is recomputed so the current range spans whole bins.
		// Example: [0, 1.7) with width 0.5 gives 3 bins and currUpper 1.5.
		nbins = (int) Math.round((dfUpper - dfLower) / binWidth);
		bins = new int[nbins];
		currUpper = dfLower + nbins * binWidth;
		// Reset other stuff
		nSamples = 0;
		samplesout = new long[] { 0, 0 };
	}

	/**
	 * Construct an histogram with given binning and abscissa range
	 * 
	 * @param binWidth
	 *            The requested width of a bin. It is advisable to choose "round
	 *            numbers", like 1, 0.5, pi, e, exp(1), 2*pi, etc.
	 * @param dfUpper
	 *            The upper end of the abscissa range for the first bin. It is
	 *            advisable to choose "round numbers", like 1, 0.5, pi, e,
	 *            exp(1), 2*pi, etc.
	 * @param maxUpper
	 *            The upper-most bound of the histogram. It is advisable to
	 *            choose "round numbers", like 1, 0.5, pi, e, exp(1), 2*pi,
	 *            etc.
	 * @throws GaiaException
	 *             If the arguments yield invalid settings for the histogram
	 */
	public UniformlyBinnedHistogramImpl(double binWidth, double dfUpper,
			double maxUpper) throws GaiaException {
		this(binWidth, 0.0, dfUpper, 0.0, maxUpper);
	}

	/**
	 * All fields stay null or zero here; bins, samplesout and the bounds must be set through the
	 * setters before add or clear are used.
	 */
	public UniformlyBinnedHistogramImpl(){
		// Empty constructor
	}
	/**
	 * Get the current lower bound
	 * 
	 * @return The current lower bound
	 */
	public double currentLo() {
		return currLower;
	}

	/**
	 * Get the current upper bound
	 * 
	 * @return The current upper bound
	 */
	public double currentHi() {
		return currUpper;
	}

	/**
	 * Get the width of a bin
	 * 
	 * @return The bin width
	 */
	public double binWidth() {
		return binWidth;
	}

	/**
	 * Get the lower-most bound
	 * 
	 * @return The lower-most bound
	 */
	public double getLower() {
		return minLower;
	}

	/**
	 * Get the upper-most bound
	 * 
	 * @return The upper-most bound
	 */
	public double getUpper() {
		return maxUpper;
	}

	/**
	 * Get the current number of bins
	 * 
	 * @return The current number of bins
	 */
	public int bins() {
		return nbins;
	}

	/**
	 * Get the nth bin
	 * 
	 * @param n
	 *            The bin index [0, bins)
	 * @exception GaiaException
	 *                If an invalid bin was requested
	 * @return The nth bin
	 */
	public HistogramBin bin(int n) throws GaiaException {
		if (n >= nbins)
			throw new GaiaException("No bin corresponding to index: " + n);
		// Edges are counted from the current lower bound, so bin n moves when the range extends
		// downward.
		double lo = currLower + n * binWidth;
		return new HistogramBinImpl(lo, lo + binWidth);
	}

	/**
	 * Get the bin containing v
	 * 
	 * @param v
	 *            The value for which to return the containing bin
	 * @exception GaiaException
	 *                If v is not covered by any bin
	 * @return The bin containing v
	 */
	public HistogramBin bin(double v) throws GaiaException {
		return bin(index(v));
	}

	/**
	 * Get the count of the nth bin
	 * 
	 * @param n
	 *            The bin index [0, bins)
	 * @return The count of the nth bin
	 */
	public int at(int n) throws GaiaException {
		if (n >= nbins)
			throw new GaiaException("No bin corresponding to index: " + n);
		return bins[n];
	}

	/**
	 * Get the index of the bin containing v
	 * 
	 * @param v
	 *            The value for which to return the bin index
	 * @return The index of the bin containing v
	 */
	public int index(double v) throws GaiaException {
		if (v < currLower || v >= currUpper)
			throw new GaiaException("Value " + v + " out of bounds");
		// v >= currLower here, so the cast truncates like floor. Example: currLower 0, width 0.5,
		// v 1.2 gives bin 2.
		int i = (int)((v-currLower)/binWidth);
		assert i >= 0 && i < nbins;
		return i;
	}

	/**
	 * Get the count of the bin containing v
	 * 
	 * @param v
	 *            The value for which to return bin count
	 * @return The count of the bin containing v
	 */
	public int at(double v) throws GaiaException {
		return bins[index(v)];
	}

	/**
	 * Add a value to the histogram
	 * 
	 * @param v
	 *            The value to add
	 */
	public void add(double v) {
		// Counting, sample total and cache reset happen only when v falls in a current bin.
		try {
			bins[index(v)]++;
			nSamples++;
			resetPercCaches();
		} catch (GaiaException e) {
			// Values outside the full range go to samplesout and are not counted in nSamples, so
			// moments and percentiles ignore them.
			if (v < minLower)
				samplesout[0]++;
			else if (v >= maxUpper)
				samplesout[1]++;
			else {
				// Extend the current range to cover v, then retry
				try{
					if (v>=currUpper) {
						// Grow upward just enough to cover v; existing counts keep their indices.
						// Example: currLower 0, width 0.5, v 2.3 gives 5 bins and currUpper 2.5.
						int n = (int)((v-currLower)/binWidth)+1;
						int[] newBins = new int[n];
						System.arraycopy(bins, 0, newBins, 0, bins.length);
						bins = newBins;
						nbins = n;
						currUpper = currLower+n*binWidth;
					} else {
						// Grow downward and shift existing counts right by nplus. Example:
						// currLower 1.0, width 0.5, v 0.2 gives nplus 2 and currLower 0.0.
						int nplus = (int)((currLower-v)/binWidth)+1;
						int[] newBins = new int[nbins+nplus];
						System.arraycopy(bins, 0, newBins, nplus, nbins);
						bins = newBins;
						nbins += nplus;
						currLower -= nplus*binWidth;
					}
				}catch(Exception ex){
					logger.debug("Problem extending the abscissa range of histogram",ex);
				} 
				// Retry through add so the count, total and cache reset are done in one place.
				add(v);
			}
		}
	}

	/**
	 * Get the number of samples in the histogram
	 * 
	 * @return The number of samples
	 */
	public long samples() {
		return nSamples;
	}
	
	public long getSamples() {
		return nSamples;
	}

	public void setSamples(long samples){
		this.nSamples = samples;
	}
	
	/**
	 * Get the first moment of the histogram
	 * 
	 * @return The mean of the histogram
	 */
	public double firstMoment() {
		// An empty histogram yields 0.0 rather than dividing by zero.
		if (nSamples <= 0)
			return 0.0;
		double Nd = nSamples;
		double mean = 0.0;
		for (int n = 0; n < nbins; ++n)
			try {
				// Each sample is taken at its bin center, so this is the count-weighted mean of
				// centers.
				mean += bin(n).getCenter() * at(n) / Nd;
			} catch (GaiaException e) {
			}
		return mean;
	}

	/**
	 * Get the standard deviation of the histogram
	 * 
	 * @return The standard deviation of the histogram
	 */
	public double standardDeviation() {
		return Math.sqrt(variance());
	}

	/**
	 * Get the variance of the histogram
	 * 
	 * @return The variance of the histogram
	 */
	public double variance() {
		if (nSamples <= 0)
			return 0.0;
		double var = 0.0;
		double mean = firstMoment();
		double Nd = nSamples;
		for (int n = 0; n < nbins; ++n) {
			double x = 0.0;
			try {
				x = bin(n).getCenter() - mean;
				// Divides by N, not N - 1.
				var += x * x * bins[n] / Nd;
			} catch (GaiaException e) {
			}
		}
		assert var >= 0.0;
		return var;
	}

	/**
	 * Get the nth percentile of the histogram
	 * 
	 * @param nth
	 *            The percentile to return, in the range [0,100]
	 * @return The nth percentile of the histogram
	 */
	public double percentile(double nth) {
		assert nth >= 0.0 && nth <= 100.0;
		// Convenient nth percentile as a fraction
		double xnth = 0.01 * nth;
		// Abscissa and ordinate bounding the nth percentile
		double[] x = new double[] { 0.0, 0.0 };
		double[] y = new double[] { 0.0, 0.0 };
		// Normalization: fraction of samples per bin
		// (normalized to total number of samples)
		double Nd = nSamples;
		// No binned samples: return 0.0 rather than divide by zero.
		if (Nd == 0)
			return 0.0;
		// Cumulative fraction of samples, i.e. y
		assert nbins >= 1;
		double accumN = bins[0] / Nd;
		// Go through all bins until we find where the nth percentile falls
		int n = 1;
		while (n < nbins) {
			// The n-th percentile falls between (bin[n] and bin[n-1] in
			// ordinates (because the cumulative already
			// contains bin[n]), and between center[n-1] and center[n] in
			// abscissae.
			double v = bins[n] / Nd;
			if (accumN + v > xnth) {
				// x[0] is the center of bin n-1 and y[0] the cumulative fraction through bin n-1;
				// x[1], y[1] are the same for bin n.
				x[0] = currLower + (n - 0.5) * binWidth;
				y[0] = accumN;
				x[1] = x[0] + binWidth;
				y[1] = accumN + v;
				break;
			}
			// Otherwise update the cumulative
			accumN += v;
			++n;
		}
		// If no bin holds any samples, 0.0 is returned without interpolating.
		if (n == nbins && accumN == 0.0)
			return 0.0;
		// The target was not bracketed: extrapolate along the line through the last non-empty bin
		// center and the center before it.
		if (n == nbins) {
			// We have reached the end but were unsuccessful in finding the nth
			// percentile. In this case, we simply extrapolate from the last bin
			// findings, i.e. assuming 'linear behavior' beyond the bound.
			int m = nbins - 1;
			while (m > 0 && bins[m] == 0)
				--m;
			x[1] = currLower + (m + 0.5) * binWidth;
			y[1] = accumN;
			x[0] = x[1] - binWidth;
			y[0] = y[1] - bins[m] / Nd;
		}
		// OK, we have x0,y0 and x1,y1; y0 ≤ y ≤ y1
		// (i.e. bins[n-1] ≤ xnth ≤ bin[n]. Therefore:
		// x-x0/(x1-x0) = x-y0/(y1-y0)
		// and therefore
		// x = (x1-x0)/(y1-y0)*(xnth-y0)+x0;
		assert y[0] != y[1];
		// Linear interpolation. Example: x 0.25 to 0.75, y 0.2 to 0.6, target 0.5 gives 0.5 / 0.4
		// * 0.3 + 0.25 = 0.625.
		double v = (x[1] - x[0]) / (y[1] - y[0]) * (xnth - y[0]) + x[0];
		// Results below the current lower bound are clamped to it.
		return (v >= currLower ? v : currLower);
	}

	/**
	 * Get the 10th percentile of the histogram
	 * 
	 * @return The 10th percentile of the histogram
	 */
	public double percentile10() {
		// The cached value stays until add or setAssumedProfile clears it.
		if (!useCacheP10) {
			p10 = percentile(10.0);
			useCacheP10 = true;
		}
		return p10;
	}

	/**
	 * Get the 50th percentile of the histogram
	 * 
	 * @return The 50th percentile of the histogram
	 */
	public double percentile50() {
		if (!useCacheP50) {
			p50 = percentile(50.0);
			useCacheP50 = true;
		}
		return p50;
	}

	/**
	 * Get the 90th percentile of the histogram
	 * 
	 * @return The 90th percentile of the histogram
	 */
	public double percentile90() {
		if (!useCacheP90) {
			p90 = percentile(90.0);
			useCacheP90 = true;
		}
		return p90;
	}

	/**
	 * Get the median of the histogram
	 * 
	 * @return The median of the histogram
	 */
	public double median() {
		return percentile50();
	}

	/**
	 * Get the max assumed percentile of the histogram
	 * 
	 * @return The max assumed percentile of the histogram
	 */
	public double percentileMax() {
		if (!useCachePercMax) {
			// The argument is passed to percentile, which expects a value in [0, 100].
			pMax = percentile(assumedProfile.getSigmaMax());
			useCachePercMax = true;
		}
		return pMax;
	}

	/**
	 * Get the min assumed percentile of the histogram
	 * 
	 * @return The min assumed percentile of the histogram
	 */
	public double percentileMin() {
		if (!useCachePercMin) {
			pMin = percentile(assumedProfile.getSigmaMin());
			useCachePercMin = true;
		}
		return pMin;
	}

	/**
	 * Set the profile assumed to determine the max and min percentile values
	 * @param prof The assumed profile
	 */
	public void setAssumedProfile(Histogram.AssumedProfile prof) {
		assumedProfile = prof;
		resetPercCaches();
	}

	/**
	 * Spread between the assumed-profile percentiles, not the bin width.
	 */
	public double width() {
		return percentileMax() - percentileMin();
	}
	
    public int[] getBins() {
		return bins;
	}

	/**
	 * nbins follows the array length.
	 */
	public void setBins(int[] bins) {
		this.bins = bins;
		this.nbins  = bins.length;
	}
	
    public double getBinWidth() {
		return binWidth;
	}

	public void setBinWidth(double binWidth) {
		this.binWidth = binWidth;
	}

	public double getMaxUpper() {
		return maxUpper;
	}

	public void setMaxUpper(double maxUpper) {
		this.maxUpper = maxUpper;
	}

	public double getMinLower() {
		return minLower;
	}

	public void setMinLower(double minLower) {
		this.minLower = minLower;
	}

	public String getTheClass() {
		return this.getClass().toString();
	}
	
    /**
     * Moves both the full and the current lower bound to val.
     */
    public void setLower(double val) {
    	this.minLower=val;
    	this.currLower = val ;
    }
    
    public void setSample(long val){
    	this.nSamples = val;
    }

	/**
	 * Moves both the full and the current upper bound to val.
	 */
	public void setUpper(double val){
    	this.maxUpper = val;
    	this.currUpper = val ;
    }

	public long[] getSamplesout() {
		return samplesout;
	}

	public void setSamplesout(long[] sout) {
		this.samplesout = sout;
	}

	/**
	 * Clear the content of the histogram, leaving the bins unchanged
	 */
	public void clear() {
		// Counts are zeroed; the current range and bin count stay as extended.
		Arrays.fill(bins, 0);
		nSamples = 0;
		samplesout[0] = 0;
		samplesout[1] = 0;
		resetPercCaches();
	}

	/** Reset the percentile caches */
	private void resetPercCaches() {
		useCacheP10 = useCacheP50 = useCacheP90 = false;
		useCachePercMax = useCachePercMin = false;
	}
}
