package gaia.cu1.tools.numeric.sequentialhistogram;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is designed to create a histogram data set sequentially, i.e. the
 * calling program does not need to know the min. and max. values of the data
 * nor their number before filling the bins. It provides methods to add data, to
 * obtain properties of the histogram bins (bin size, differential counts) and
 * some basic statistics of the data points (mean, variance, median, ...).
 */
public class SequentialHistogramImpl implements SequentialHistogram {

	private static Logger logger = LoggerFactory
			.getLogger(SequentialHistogramImpl.class);

	/**
	 * Layout of histo: indexes 0..numberOfBins-1 are bins of width binSize starting at lowerBound,
	 * and histo[numberOfBins] counts points equal to upperBound, which is lowerBound +
	 * numberOfBins * binSize up to rounding. Entries above that index may hold stale counts from
	 * earlier merges and are zeroed before reuse.
	 */
	private double lowerBound;
	private double upperBound;
	private int numberOfBins = 0;
	private int requestedNumberOfBins;
	private int maxNumberOfBins;
	/**
	 * Counts non-NaN points, infinities included; NaNs go to nNaNs.
	 */
	private int nData;
	private double binSize;
	private int[] histo;
	private int nNaNs;

	private String name;

	private MergeableMomentsAccumulator accumulator;

	/**
	 * Constructs a SequentialHistogram object without specifying a name for the
	 * object.
	 * 
	 * @param nBins
	 *            The number of bins used once the data spans a non-zero range.
	 *            At most 2*nBins-1 bins are filled before neighbouring bins
	 *            are merged.
	 */
	public SequentialHistogramImpl(int nBins) {
		this("", nBins);
	}

	/**
	 * Constructs a SequentialHistogram object with designated name.
	 * 
	 * @param title
	 *            Name of the histogram.
	 * @param nBins
	 *            The number of bins used once the data spans a non-zero range.
	 *            At most 2*nBins-1 bins are filled before neighbouring bins
	 *            are merged.
	 */
	public SequentialHistogramImpl(String title, int nBins) {
		this.requestedNumberOfBins = nBins;
		this.maxNumberOfBins = 2*nBins-1;
		// One slot beyond the bin limit holds the upper-bound count: nBins = 10 allows 19 bins
		// plus slot 19, so the length is 20.
		this.histo = new int[this.maxNumberOfBins+1];
		this.nData = 0;
		this.nNaNs = 0;
		this.name = title;
		accumulator = new MergeableMomentsAccumulator();
	}

	/**
	 * Works analogous to the add(double data) method. Refer to this method's
	 * documentation.
	 */
	@Override
	public void add(double[] xs) {
		if (xs!=null)
			for (double x : xs)
				add(x);
	}

	/**
	 * Adds an element to the histogram. If a data point falls outside of the
	 * current range, the range is extended such that the range boundaries are
	 * exactly the existing bin borders. If during data entry it turns out that
	 * the number of bins would exceed the maximum that can be handled,
	 * neighbouring bins are merged with each other. NaN values are only
	 * counted.
	 * 
	 * @param x
	 *            the data to be added to the histogram
	 */
	@Override
	public void add(double x) {
		// Every value, NaN included, goes to the accumulator, which keeps its own NaN and infinity
		// counts.
		accumulator.add(x);
		if ( Double.isNaN( x ))
			this.nNaNs++;
		else
			this.addHistoData(x);
	}

	private void addHistoData(double x) {
		this.nData++;

		// first data point, set bin range to just contain that one data point
		if (this.nData == 1) {
			// Bin size 0 with one bin marks the single-value state; every repeat of that value
			// lands in histo[0].
			this.histo[0] = 1;
			this.lowerBound = x;
			this.upperBound = x;
			this.binSize = 0;
			this.numberOfBins = 1;
		}

		else {
			double newrange = Math.max(this.upperBound, x)
					- Math.min(this.lowerBound, x);

			// data entered is equal to the data that has been entered before
			if (newrange == 0)
				this.histo[0]++;

			else if (this.upperBound == this.lowerBound) {
				// On the second distinct value the range is split into the requested bins, and the
				// two values sit at either end, the upper one in the boundary slot. For example,
				// 2.0 then 7.0 with 10 bins gives binSize 0.5, histo[0] = 1 and histo[10] = 1.
				this.numberOfBins = this.requestedNumberOfBins;
				this.binSize = newrange / this.numberOfBins;
				if ( this.lowerBound < x) {
					this.histo[this.numberOfBins] = 1;
					this.upperBound = x;
				}
				else {
					// The old value becomes the upper bound, so its count moves to the boundary
					// slot.
					this.histo[this.numberOfBins] = this.histo[0];
					this.histo[0] = 1;
					this.lowerBound = x;
				}
			}
			else {

				// prevent exceeding maximum number of bins
				while (newrange / this.binSize > this.maxNumberOfBins) {
					// The factor makes the extended range fit in maxNumberOfBins bins, keeping the
					// index writes below inside histo: 45 bin widths against a limit of 19 merges
					// by 3. The range is recomputed because merging moves upperBound.
					int binning = (int) Math.ceil(newrange / this.binSize
							/ this.maxNumberOfBins);
					mergeBins(binning);
					newrange = Math.max(this.upperBound, x)
							- Math.min(this.lowerBound, x);
				}

				// data point lies outside the current boundaries?
				if (x < this.lowerBound) {
					
					//add more bins on the left until the lower happens to be
					//lower than the passed value
					int shift = 1;
					// Extends downward in whole bins so existing edges stay fixed: lowerBound 0,
					// binSize 1 and x = -2.5 give shift 3 and lowerBound -3. The copy below runs
					// downward and includes the boundary slot, so no count is overwritten before
					// it has moved.
					double tmpLowerBound = this.lowerBound-this.binSize;
					while (x < tmpLowerBound){
						shift++;
						tmpLowerBound -= this.binSize;
					}
					// shift already filled bins to the right
					for (int i = this.numberOfBins; i >= 0; i--)
						this.histo[i + shift] = this.histo[i];
						
					// fill new bins on the left with zeros, add current data point
					for (int i = 1; i < shift; i++)
						this.histo[i] = 0;
					
					this.histo[0] = 1;

					// update histogram range
					this.lowerBound = tmpLowerBound;
					this.numberOfBins+=shift;
				} else {
					// current data point lies in an already existing bin?
					double dbin = (x - this.lowerBound) / this.binSize;
					// floor gives the bin index, and dbin keeps only the fraction, which tells a
					// value inside a bin from one on a bin edge.
					double fdbin = Math.floor(dbin);
					dbin -= fdbin;
					int currentBinNumber = (int) fdbin;
					if (currentBinNumber < this.numberOfBins)
						histo[currentBinNumber]++;

					// data point lies inside a bin at or beyond the upper bound?
					else if (dbin > 0) {
						// is beyond the current range?
						if (currentBinNumber > this.numberOfBins) {
							// When x lies past a gap, the old boundary slot becomes an ordinary
							// bin, since its points lie on that bin's lower edge. The bins in
							// between are zeroed because they may hold stale counts, and x starts
							// the new last bin.
							this.upperBound += this.binSize
									* (currentBinNumber + 1 - this.numberOfBins);
							// set empty bins to zero
							for (int i = this.numberOfBins+1; i < currentBinNumber; i++)
								this.histo[i]=0;
							// fill new bin with data point
							this.histo[currentBinNumber] = 1;
							this.numberOfBins = currentBinNumber + 1;
						} else {
							// x lies in the bin just above upperBound, so the old boundary slot
							// becomes that bin and also takes x.
							this.upperBound += this.binSize;
							this.histo[this.numberOfBins]++;
							this.numberOfBins++;
						}
						// The new boundary slot may hold a stale count.
						this.histo[this.numberOfBins] = 0;
					}

					else
						if ( currentBinNumber > this.numberOfBins ){
							// x falls exactly on a bin edge beyond the range, so it becomes the
							// new upper bound and goes into the boundary slot.
							this.upperBound += this.binSize * (currentBinNumber - this.numberOfBins);
							// set empty bins to zero
							for (int i = this.numberOfBins+1; i < currentBinNumber; i++)
								this.histo[i]=0;
							// fill new bin with data point
							this.histo[currentBinNumber] = 1;
							this.numberOfBins = currentBinNumber;
						}else //data point lies exactly on the upper bound
							this.histo[this.numberOfBins]++;
				}
			}
		}
	}

	/**
	 * Merges neighboring bins and adjusts counts accordingly.
	 * 
	 * @param nBinsToMerge
	 *            number of bins that should be merged together to form a new
	 *            bin
	 */
	private void mergeBins(int nBinsToMerge) {
		if (nBinsToMerge <= 0) {
			throw new IllegalArgumentException("Illegal argument: "
					+ nBinsToMerge);
		} else if (nBinsToMerge == 1)
			// no bins need to be merged
			return;
		
		if (logger.isDebugEnabled()){
			StringBuilder str = new StringBuilder("binning is being performed with factor ");
			str.append(nBinsToMerge);
			logger.debug(str.toString());
		}

		int ind = 0;
		// Merges in place: the write index ind never passes the read index i, so bins are not
		// overwritten before they are read.
		for (int i = 0; i < this.numberOfBins; i += nBinsToMerge) {
			int binned = 0;
			for (int j = 0; j < nBinsToMerge && j+i < this.numberOfBins; j++)
				binned += this.histo[i + j];
			this.histo[ind] = binned;
			ind++;
		}
		// If the last group is partial, the merged last bin reaches past the old upper bound, so
		// the boundary count joins it and the new slot is cleared; otherwise the boundary slot
		// moves down to ind. For example, 7 bins merged by 3 give 3 bins, and the old bin 6 and
		// the boundary points share bin 2.
		int binexcess = this.numberOfBins % nBinsToMerge;
		if (binexcess > 0) {
			this.histo[ind-1] += this.histo[this.numberOfBins];
			this.histo[ind] = 0;
			this.upperBound += this.binSize * (nBinsToMerge - binexcess);
		}else
			this.histo[ind] = this.histo[this.numberOfBins];
		this.numberOfBins = ind;
		this.binSize *= nBinsToMerge;
		this.upperBound = this.lowerBound + this.numberOfBins * this.binSize;
	}

	/**
	 * @return total number of data points that has been added to the histogram
	 */
	@Override
	public int getNumberOfDataPoints() {
		return nData;
	}

	/**
	 * @return the bin counts of this SequentialHistogram object
	 */
	@Override
	public int[] getBinCounts() {
		// Returns the internal array of length 2*nBins. Only the first getNumberOfBins() entries
		// are meaningful, and changes made by the caller alter this histogram.
		return histo;
	}

	/**
	 * @return the bin size of this SequentialHistogram object
	 */
	@Override
	public double getBinSize() {
		return binSize;
	}

	/**
	 * @return the lower bound of the <code>SequentialHistogram</code>
	 *         object
	 */
	@Override
	public double getLowerBound() {
		return lowerBound;
	}

	/**
	 * @return the number of bins used in this SequentialHistogram object
	 */
	@Override
	public int getNumberOfBins() {
		// The array is empty only when nBins is 0.
		if (this.histo.length == 0 || histo[this.numberOfBins] == 0)
			// the bin at index numberOfBins only counts if it holds data
			return this.numberOfBins;
		else
			return this.numberOfBins+1;
	}

	/**
	 * @return the number of NaN values contained in the input data
	 */
	@Override
	public int getNumberOfNans() {
		return this.nNaNs;
	}

	/**
	 * @return the upper bound of the <code>SequentialHistogram</code>
	 *         object
	 */
	@Override
	public double getUpperBound() {
		return upperBound;
	}

	/**
	 * Determines an approximation of the median via calling getQuantile(0.5).
	 * 
	 * @return approximation of the median of the data points
	 */
	@Override
	public double getMedian() {
		return getQuantile(0.5);
	}

	/**
	 * Determines the robust standard deviation (90%-10% quantile distance,
	 * divided by 2.5631) via calling getQuantile(...).
	 * Returns approximation of the robust standard deviation.
	 * Approximation is needed since we only store the bincounts rather
	 * than the entire set of data points. 
	 * @return approximation of the robust standard deviation (90%-10% quantile
	 *         distance, divided by 2.5631) of the data points
	 */
	@Override
	public double getRse() {
		// The factor is 1 / 2.5631.
		return 0.3901520730361895 * (getQuantile(0.90) - getQuantile(0.10));
	}

	@Override
	public double getQuantile(double fraction) {
		// Quantiles 0 and 1 come exactly from the accumulator's minimum and maximum, not from the
		// bins.
		if (fraction < 0 || fraction > 1)
			return Double.NaN;
		else if(fraction == 0)
			return getMin();
		else if(fraction == 1)
			return getMax();

		if (getNumberOfBins() == 0)
			return getUpperBound();
		int count = 0;
		final double t = fraction * getNumberOfDataPoints();
		// interpolate linearly within the bin where the cumulative count reaches t
		for (int i = 0; i < getNumberOfBins(); i++) {
			count += histo[i];
			if (count >= t) {
				// Linear interpolation within bin i: with lowerBound 0, binSize 1, counts 2, 4, 4
				// and q = 0.5, t = 5 is reached in bin 1 and the result is 2 - (6 - 5) / 4 = 1.75.
				// With binSize 0 this returns lowerBound.
				return  getLowerBound() + getBinSize() * (i+1 - (count-t) / histo[i]);

			}
		}
		// Reached only if the bin counts sum to less than t.
		throw new ArithmeticException(
				"Internal error: The sum of all counts is " + "smaller than the registered "
						+ "number of added data points");
	}

	/**
	 * @return mean value of all added data points
	 */
	@Override
	public double getMean() {
		return accumulator.getMean();
	}

	/**
	 * @return variance of all data points
	 */
	@Override
	public double getVariance() {
		return accumulator.getVariance();
	}

	/**
	 * @return standard deviation of all data points
	 */
	@Override
	public double getStandardDeviation() {
		return accumulator.getStandardDeviation();
	}

	/**
	 * @return skewness of all data points
	 */
	@Override
	public double getSkewness() {
		return accumulator.getSkewness();
	}

	/**
	 * @return kurtosis of all data points
	 */
	@Override
	public double getKurtosis() {
		return accumulator.getKurtosis();
	}

	/**
	 * @return a String which characterises the histogram
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * This method sets the name of the SequentialHistogram.
	 * 
	 * @param title
	 *            the name of the histogram
	 */
	@Override
	public void setName(String title) {
		name = title;
	}

	/**
	 * Similar to addHistogram(SequentialHistogram hist). Adds several
	 * histograms to this one. The resulting histogram has the properties of an
	 * histogram created by passing all histograms to this method individually.
	 * 
	 * @param hists
	 *            the histograms to be added
	 */
	@Override
	public void addHistogram(SequentialHistogram[] hists) {
		for ( SequentialHistogram hist : hists){
			addHistogram(hist);
		}
	}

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
	@Override
	public void addHistogram(SequentialHistogram hist) {
		
		// handle the nans
		this.nNaNs += hist.getNumberOfNans();

		// reconstruct the additional histogram from bincounts and add
		// the bins individually
		double leftboundary = hist.getLowerBound();
		// addHistoData is used instead of add, so the rebuilt points never enter the accumulator.
		// Moments, min and max are merged below only for a SequentialHistogramImpl and otherwise
		// stay unchanged.
		double upperBound = hist.getUpperBound();
		double size = hist.getBinSize();
		int[] bins = hist.getBinCounts();
		int i;
		for (i = 0; i < hist.getNumberOfBins(); i++) {
			
			if (leftboundary + size <= upperBound){
					int count = bins[i];
					// Rebuilds count points evenly spaced from the bin's left edge: a bin [2, 3)
					// holding 4 gives 2, 2.25, 2.5 and 2.75. A count of 0 adds nothing, and a
					// single-value histogram (size 0) re-adds its value count times.
					double step = size / count;
					for (int j = 0; j < count; j++)
						addHistoData(j * step + leftboundary);
			}
			else { //we've hit the upper boundary
				// A bin reaching past upperBound is the boundary slot, whose points all equal
				// upperBound.
				for (int j = 0; j < bins[i]; j++)
					addHistoData(upperBound);
			}
			leftboundary += size;
		}
		// the moment statistics can only be merged from this implementation
		if ( hist instanceof SequentialHistogramImpl )
			this.accumulator.merge(((SequentialHistogramImpl) hist).getStatAccumulator());
	}

	/**
	 * If true, all data points - including those that lie outside the current
	 * range - are added to bins. In this implementation
	 * {@link #setIncludeOutliers(boolean)} only accepts true, so data points
	 * that do not lie inside the current range will always be added to the
	 * histogram.
	 * 
	 * @return true if all data points are included and false otherwise
	 */
	@Override
	public boolean includeOutliers(){
		return true;
	}
	
	/**
	 * Excluding outliers is not supported by this implementation.
	 * 
	 * @param flag
	 *            must be true
	 * @throws UnsupportedOperationException
	 *             if flag is false
	 */
	@Override
	public void setIncludeOutliers(boolean flag){
		if (!flag)
			throw new UnsupportedOperationException(
					"Excluding outliers is not supported by this implementation");
	}

	
	/**
	 * @return maximum value of all added data points
	 */
	@Override
	public double getMax() {
		return accumulator.getMax();
	}
	
	/**
	 * @return minimum value of all added data points
	 */
	@Override
	public double getMin() {
		return accumulator.getMin();
	}
	
	/**
	 * Returns the live accumulator, which addHistogram of another instance reads.
	 */
	protected MergeableMomentsAccumulator getStatAccumulator(){
		return this.accumulator;
	}

}
