package gaia.cu1.tools.graphics.util;

import gaia.cu1.tools.graphics.dataset.HealpixDataItem;
import gaia.cu1.tools.graphics.dataset.XYDataItem;
import gaia.cu1.tools.graphics.datasetimpl.AbstractXYDataset;
import gaia.cu1.tools.graphics.datasetimpl.HealpixDatasetImpl;
import gaia.cu1.tools.graphics.datasetimpl.HistogramDatasetImpl;
import gaia.cu1.tools.graphics.datasetimpl.XYErrorDataItemImpl;
import gaia.cu1.tools.graphics.jfree.data.statistics.HistogramDataset;
import gaia.cu1.tools.graphics.projection.Projection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jfree.data.xy.XYIntervalSeries;
import org.jfree.data.xy.XYIntervalSeriesCollection;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.data.xy.XYZDataset;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class provides static methods to convert the data contained in
 * our datasets in a format suitable for JFreeChart.
 *
 */
public class JFreeChartDatasetConverter {

	/** Class logger */
	private static final Logger log = LoggerFactory.getLogger(JFreeChartDatasetConverter.class);
	
	/**
	 * Private constructor to prevent instantiation.
	 */
	private JFreeChartDatasetConverter() {}

	/**
	 * Provide a JFreeChart-compatible representation of the input DatasetImpl.
	 * To this end all the data in the dataset will be used to created an
	 * XYZDataset.
	 *
	 * @param dataset is the input dataset
	 * @param proj is the projection to apply
	 * @return a XYZDataset usable by JFreeChart
	 */
	public static XYZDataset convertHealpixDataset(HealpixDatasetImpl dataset, Projection proj) {
		log.debug("Converting the input dataset into a JFreeChart XYZDataset");
		// The input dataset and projection go straight to the wrapping constructor; no item is
		// read or converted in this method.
		gaia.cu1.tools.graphics.jfree.data.xy.XYZDataset<HealpixDataItem> out = new gaia.cu1.tools.graphics.jfree.data.xy.XYZDataset<HealpixDataItem>(dataset, proj);
		return out;
	}

	/**
	 * Provide a JFreeChart-compatible representation of the input DatasetImpl.
	 * To this end all the data in the dataset will be used to created an
	 * HistogramDataset.
	 * 
	 * @param datasetList
	 *            is the list of input datasets
	 * @return a HistogramDataset usable by JFreeChart
	 */
	public static HistogramDataset convertHistogramDataset(
			List<? extends HistogramDatasetImpl> datasetList, boolean plotFullRange, HistogramType histogramType) {
		// An empty list yields an empty HistogramDataset whose type is never set, because setType
		// runs only inside the loop.
		log.debug("Converting the input dataset into a JFreeChart HistogramDataset");
		HistogramDataset dataset = new HistogramDataset();
		HistogramDatasetImpl myDataset;
		for (Iterator<? extends HistogramDatasetImpl> it = datasetList.iterator(); it.hasNext();) {
	
			myDataset = it.next();
			if (plotFullRange) {
				dataset.addSeries(myDataset.getKey(), myDataset);
			} else {
				HistogramDatasetImpl h = (HistogramDatasetImpl) myDataset;
				double lo = h.getCurrentLowerBound();
				double hi = h.getCurrentUpperBound();
				double width = h.getWidth();
				try {
					// The lower edge becomes the start of the bin two widths below the 5th
					// percentile. For example, with width 1 and p5 = 10, it is the start of the
					// bin holding 8. A current lower bound of exactly 0 is kept as 0.
					double p5 = h.getPercentile(5);
					lo = (h.getCurrentLowerBound() == 0) ? 0
							: h.getBin(p5 - 2 * width).getStartBoundary();
				} catch (Exception e) {
					// if the bounds have not been set, or the
					// percentile have not been calculated, use the
					// original ones
				}
				// Each side has its own try block, so a failure on one side does not stop the
				// other from being trimmed.
				try {
					double p95 = h.getPercentile(95);
					hi = (h.getCurrentUpperBound() == 0) ? 0
							: h.getBin(p95 + 2 * width).getEndBoundary();
				} catch (Exception e) {
					// if the bounds have not been set, or the
					// percentile have not been calculated, use the
					// original ones
				}
				dataset.addSeries(myDataset.getKey(), h, lo, hi);
			}
			// This runs once per dataset with the same value, so the result is the same as setting
			// it once.
			dataset.setType(histogramType.getJFreeChartHistogramType());
		}
		return dataset;
	}
	
	/**
	 * Provide a JFreeChart-compatible representation of the input DatasetImpl.
	 * To this end all the data in the dataset will be used to created an
	 * HistogramDataset.
	 * 
	 * @param ds
	 *            is the input dataset
	 * @return a HistogramDataset usable by JFreeChart
	 */
	public static HistogramDataset convertHistogramDataset(HistogramDatasetImpl ds, boolean plotFullRange, HistogramType histogramType) {
		log.debug("Converting the input dataset into a JFreeChart HistogramDataset");
		List<HistogramDatasetImpl> list = new ArrayList<HistogramDatasetImpl>();
		list.add(ds);
		// The single dataset is wrapped in a list so that both overloads share one conversion
		// path.
		return convertHistogramDataset(list, plotFullRange, histogramType);
	}

	/**
	 * Provide a JFreeChart-compatible representation of the input DatasetImpl.
	 * Convert one DatasetImpl into a JFreeChart XYSeriesCollection.
	 *
	 * @param dataset is the input dataset
	 * @param proj is the projection to apply, or null for none
	 * @return an XYSeriesCollection usable by JFreeChart
	 */
	public static <T extends XYDataItem> XYSeriesCollection convertXYDataset(AbstractXYDataset<T> dataset, Projection proj) {

		log.debug("Converting the input dataset into a JFreeChart XYSeries");
		
		double x, y;
		// Auto-sort is off and duplicate x values are allowed, so items keep their dataset order
		// and repeated x values are all kept.
		XYSeries outSeries = new XYSeries(dataset.getKey(), false, true);
		int nItems = dataset.size();
		
		for (int j = 0; j < nItems; j++) {
			T item = dataset.get(j);
			x = item.getX();
			y = item.getY();
			
			// Projection happens before the NaN test, so the test sees the projected y.
			if (proj != null) {
				double[] tmp = proj.project(x, y);
				x = tmp[0];
				y = tmp[1];
			}
			
			// having a null value for the Y will cause the X,Y pair to
			// be omitted from rendering.
			if (Double.isNaN(y)){
				outSeries.add(x, null);
			}
			else {
				outSeries.add(x, y);
			}
			
		}
		
		return new XYSeriesCollection(outSeries);
	}

	/**
	 * Provide a JFreeChart-compatible representation of the input
	 * XYErrorDataset. Convert one XYErrorDataset into a JFreeChart
	 * XYIntervalSeriesCollection.
	 *
	 * @param dataset is the input dataset
	 * @return an XYIntervalSeriesCollection usable by JFreeChart
	 */
	public static XYIntervalSeriesCollection convertXYErrorDataset(AbstractXYDataset<?> dataset) {

		log.debug("Converting the input dataset into a JFreeChart XYIntervalSeries");
		double x, y;
		// As with XYSeries, this keeps insertion order and allows duplicate x values.
		XYIntervalSeries outSeries = new XYIntervalSeries(dataset.getKey(), false, true);

		int nItems = dataset.size();
		for (int j = 0; j < nItems; j++) {
			x = dataset.get(j).getX();
			y = dataset.get(j).getY();
			// Every item must be an XYErrorDataItemImpl, otherwise this cast throws
			// ClassCastException. The interval is the value plus or minus its error: x = 5 with
			// xError 0.5 spans 4.5 to 5.5.
			double xError = ((XYErrorDataItemImpl) dataset.get(j)).getXError();
			double yError = ((XYErrorDataItemImpl) dataset.get(j)).getYError();

			// add item to a series with error intervals
			outSeries.add(x, x - xError, x + xError, y, y - yError, y + yError);
		}

		// add series to data collection
		XYIntervalSeriesCollection out = new XYIntervalSeriesCollection();
		out.addSeries(outSeries);

		return out;
	}
	
}
