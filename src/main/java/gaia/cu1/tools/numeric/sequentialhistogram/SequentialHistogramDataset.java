/*
 * Presents a list of SequentialHistogram objects to JFreeChart as an IntervalXYDataset, where each
 * histogram is one series and each of its bins is one item. Index i in datasets always matches
 * index i in legends, and the legend strings also serve as series keys. Bin edges and centres are
 * derived from the lower bound plus bin size times item index, and Y values are the raw bin
 * counts. Adding a histogram rebuilds all legends from the histograms' current statistics and then
 * fires a change event to the registered listeners.
 */
package gaia.cu1.tools.numeric.sequentialhistogram;

import java.util.ArrayList;
import java.util.List;

import org.jfree.data.DomainOrder;
import org.jfree.data.general.DatasetChangeEvent;
import org.jfree.data.general.DatasetChangeListener;
import org.jfree.data.general.DatasetGroup;
import org.jfree.data.xy.IntervalXYDataset;

public class SequentialHistogramDataset implements IntervalXYDataset {

	private List<SequentialHistogram> datasets;
	private List<String> legends;
	/**
	 * Applied to each statistic by String.format after its short name; for example "N" with 1234
	 * becomes "N: 1.23e+03 ", since the space flag pads positive numbers.
	 */
	private String statStringNumberFormat;

	/** A list of listeners that are registered with the dataset. */
	private List<DatasetChangeListener> changeListeners;

	public SequentialHistogramDataset() {

		datasets = new ArrayList<SequentialHistogram>();
		legends = new ArrayList<String>();
		statStringNumberFormat = ":% .2e ";
		changeListeners = new ArrayList<DatasetChangeListener>();
	}

	/**
	 * The name is appended first only to keep legends the same size as datasets; refreshLabels
	 * then replaces it via set(i, ...), which would fail without this slot.
	 */
	public void addSequentialHistogram(SequentialHistogram hist) {
		this.datasets.add(hist);
		this.legends.add(hist.getName());
		refreshLabels();
		notifyChangeListeners();
	}

	/**
	 * Legends are snapshots, so a histogram filled after being added keeps its old statistics in
	 * the legend and series key until this runs again.
	 */
	public void refreshLabels() {
		final int n = this.datasets.size();
		for (int i = 0; i < n; i++) {
			final SequentialHistogram hist = this.datasets.get(i);
			
			// Values and names are paired by position, so both arrays must keep the same length
			// and order; integer counts are widened to double.
			final double[] paramStat = { hist.getNumberOfDataPoints(), hist.getBinSize(), hist.getMedian(), hist.getRse(), hist.getMin(), hist.getMax(), hist.getMean(), hist.getStandardDeviation(), hist.getSkewness(), hist.getKurtosis() };
			final String[] paramStatNames = { "N", "B", "med", "rse", "min", "max", "mean", "std", "skew", "K" };

			final String histParamLabel = hist.getName() + "  " + toString(paramStat, this.statStringNumberFormat, paramStatNames);
			
			this.legends.set(i, histParamLabel);
		}

	}

	/**
	 * Item k spans lowerBound + binSize*k to lowerBound + binSize*(k+1); with lower bound 2.0, bin
	 * size 0.5 and k = 3 this is 3.5 to 4.0, and getX gives the centre 3.75.
	 */
	@Override
	public Number getStartX(int series, int item) {
		final SequentialHistogram hist = this.datasets.get(series);
		return hist.getLowerBound() + hist.getBinSize() * item;
	}

	@Override
	public double getStartXValue(int series, int item) {
		final SequentialHistogram hist = this.datasets.get(series);
		return hist.getLowerBound() + hist.getBinSize() * item;
	}

	@Override
	public Number getEndX(int series, int item) {
		final SequentialHistogram hist = this.datasets.get(series);
		return hist.getLowerBound() + hist.getBinSize() * (item + 1);
	}

	@Override
	public double getEndXValue(int series, int item) {
		final SequentialHistogram hist = this.datasets.get(series);
		return hist.getLowerBound() + hist.getBinSize() * (item + 1);
	}

	@Override
	public Number getX(int series, int item) {
		final SequentialHistogram hist = this.datasets.get(series);
		return hist.getLowerBound() + hist.getBinSize() * (item + 0.5);
	}

	@Override
	public double getXValue(int series, int item) {
		final SequentialHistogram hist = this.datasets.get(series);
		return hist.getLowerBound() + hist.getBinSize() * (item + 0.5);
	}

	@Override
	public Number getEndY(int series, int item) {
		final SequentialHistogram hist = this.datasets.get(series);
		// Start, end and plain Y all return the same bin count, so each bar has no vertical extent
		// beyond its count.
		return hist.getBinCounts()[item];
	}

	@Override
	public double getEndYValue(int series, int item) {
		final SequentialHistogram hist = this.datasets.get(series);
		return hist.getBinCounts()[item];
	}

	@Override
	public Number getStartY(int series, int item) {
		final SequentialHistogram hist = this.datasets.get(series);
		return hist.getBinCounts()[item];
	}

	@Override
	public double getStartYValue(int series, int item) {
		final SequentialHistogram hist = this.datasets.get(series);
		return hist.getBinCounts()[item];
	}

	@Override
	public Number getY(int series, int item) {
		final SequentialHistogram hist = this.datasets.get(series);
		return hist.getBinCounts()[item];
	}

	@Override
	public double getYValue(int series, int item) {
		final SequentialHistogram hist = this.datasets.get(series);
		return hist.getBinCounts()[item];
	}

	@Override
	public DomainOrder getDomainOrder() {
		return DomainOrder.ASCENDING;
	}

	@Override
	public int getItemCount(int series) {
		final SequentialHistogram hist = this.datasets.get(series);
		// Items run from zero up to getNumberOfBins, which bounds the index used into
		// getBinCounts.
		return hist.getNumberOfBins();
	}

	@Override
	public int getSeriesCount() {
		return this.datasets.size();
	}

	@Override
	public Comparable<String> getSeriesKey(int series) {
		// The key is the full legend text including statistics, so it changes whenever
		// refreshLabels runs.
		return this.legends.get(series);
	}

	@Override
	@SuppressWarnings("rawtypes")
	public int indexOf(Comparable seriesKey) {
		// Returns the first series whose legend equals the key, or -1 when none does; histograms
		// with identical legends resolve to the lower index.
		final int n = this.datasets.size();
		for (int i = 0; i < n; i++)
			if (seriesKey.equals(this.legends.get(i)))
				return i;
		return -1;
	}

	@Override
	public void addChangeListener(DatasetChangeListener listener) {

		changeListeners.add(listener);

	}

	@Override
	public void removeChangeListener(DatasetChangeListener listener) {

		changeListeners.remove(listener);

	}

	/**
	 * Notifies registered listeners of a change to the dataset. A new
	 * <code>DatasetChangeEvent</code> is created and passed to each registered
	 * listener.
	 */
	private void notifyChangeListeners() {
		// The dataset is passed as both the event source and the changed dataset.
		DatasetChangeEvent event = new DatasetChangeEvent(this, this);
		for (DatasetChangeListener l : changeListeners) {
			l.datasetChanged(event);
		}
	}

	@Override
	// This method is needed to implement the org.jfree.data.general.Dataset
	public DatasetGroup getGroup() {
		return null;
	}

	@Override
	// This method is needed to implement the org.jfree.data.general.Dataset
	public void setGroup(DatasetGroup group) {

	}

	// Helper function to create a String from the statistical parameters of an
	// histogram array
	private static String toString(double[] arr, String dFormat, String[] entryNames) {
		// On mismatched lengths the legend becomes just the name followed by two spaces.
		if (arr.length != entryNames.length)
			return "";
		StringBuilder str = new StringBuilder();
		for (int i = 0; i < arr.length; i++)
			str.append(entryNames[i]).append(String.format(dFormat, arr[i]));
		return str.toString();
	}

}
