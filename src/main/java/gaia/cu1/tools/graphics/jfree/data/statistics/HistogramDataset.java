package gaia.cu1.tools.graphics.jfree.data.statistics;

import gaia.cu1.tools.graphics.dataset.HistogramBin;
import gaia.cu1.tools.graphics.datasetimpl.HistogramDatasetImpl;

import java.util.ArrayList;
import java.util.List;

import org.jfree.data.statistics.HistogramType;
import org.jfree.data.xy.AbstractIntervalXYDataset;

/**
 * A JFreeChart interval dataset whose series are the bins of histogram datasets.
 */
public class HistogramDataset extends AbstractIntervalXYDataset {
	private static final long serialVersionUID = 1L;

	private final List<Comparable<?>> keys = new ArrayList<Comparable<?>>();

	private final List<HistogramDatasetImpl> histograms = new ArrayList<HistogramDatasetImpl>();

	private final List<List<HistogramBin>> series = new ArrayList<List<HistogramBin>>();

	private HistogramType type = HistogramType.FREQUENCY;

	/**
	 * Adds all the bins of a histogram as a series.
	 */
	public void addSeries(Comparable<?> key, HistogramDatasetImpl histogram) {
		addSeries(key, histogram, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
	}

	/**
	 * Adds the bins of a histogram that lie within [lower, upper] as a series.
	 */
	public void addSeries(Comparable<?> key, HistogramDatasetImpl histogram, double lower, double upper) {
		List<HistogramBin> bins = new ArrayList<HistogramBin>();
		for (int i = 0; i < histogram.size(); i++) {
			HistogramBin bin = histogram.get(i);
			if (bin.getStartBoundary() >= lower && bin.getEndBoundary() <= upper) {
				bins.add(bin);
			}
		}
		keys.add(key);
		histograms.add(histogram);
		series.add(bins);
		fireDatasetChanged();
	}

	/**
	 * @param type how the bar heights are scaled
	 */
	public void setType(HistogramType type) {
		this.type = type;
		fireDatasetChanged();
	}

	@Override
	public int getSeriesCount() {
		return series.size();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Comparable getSeriesKey(int s) {
		return keys.get(s);
	}

	@Override
	public int getItemCount(int s) {
		return series.get(s).size();
	}

	@Override
	public Number getX(int s, int i) {
		return series.get(s).get(i).getCenter();
	}

	/**
	 * @return the count of the bin, divided by the number of values for a relative frequency, and
	 *         also by the bin width to scale the area to 1
	 */
	@Override
	public Number getY(int s, int i) {
		HistogramBin bin = series.get(s).get(i);
		double total = histograms.get(s).getNumberOfData();
		if (type == HistogramType.RELATIVE_FREQUENCY) {
			return bin.getCount() / total;
		} else if (type == HistogramType.SCALE_AREA_TO_1) {
			return bin.getCount() / (total * bin.getBinWidth());
		}
		return bin.getCount();
	}

	@Override
	public Number getStartX(int s, int i) {
		return series.get(s).get(i).getStartBoundary();
	}

	@Override
	public Number getEndX(int s, int i) {
		return series.get(s).get(i).getEndBoundary();
	}

	@Override
	public Number getStartY(int s, int i) {
		return getY(s, i);
	}

	@Override
	public Number getEndY(int s, int i) {
		return getY(s, i);
	}
}
