package gaia.cu1.tools.graphics.test;

import gaia.cu1.tools.graphics.dataset.GaiaDataset;
import gaia.cu1.tools.graphics.datasetimpl.XYDataItemImpl;
import gaia.cu1.tools.graphics.datasetimpl.XYDatasetImpl;
import gaia.cu1.tools.graphics.util.DatasetShape;

import java.awt.Color;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.List;

/**
 * Random XY series for plot tests. Values are unseeded and differ on every run.
 */
public class SampleXYDataset {
	
	private static final long serialVersionUID = 1L;
	/** Default number of series in the dataset. */
	private static final int DEFAULT_SERIES_COUNT = 4;
	/** Default number of values per serie. */
	private static final int DEFAULT_ITEM_COUNT = 40;
	/** Default range for the X coordinate. */
	private static final double DEFAULT_RANGE = 2;

	/**
	 * Maintains series information. Use
	 * {@link SampleXYDataset#getListOfSeries()} to retrieve it.
	 */
	private List<GaiaDataset<?>> internalListOfSeries = null;

	/**
	 * Initializes the sample data to be a sparse XY dataset with
	 * {@link SampleXYDataset#DEFAULT_SERIES_COUNT} series and
	 * {@link SampleXYDataset#DEFAULT_ITEM_COUNT} data items per
	 * series. It also sets the shape and the colour for each series.
	 */
	public SampleXYDataset() {
		this(DEFAULT_SERIES_COUNT, DEFAULT_ITEM_COUNT);
	}

	/**
	 * Instantiates and assembles the dataset based on the specified parameters.
	 * 
	 * @param seriesCount
	 *            the number of series to add to the dataset.
	 * @param itemCount
	 *            the number of items a series consists of.
	 */
	public SampleXYDataset(int seriesCount, int itemCount) {
		double minX = Double.POSITIVE_INFINITY;
		double maxX = Double.NEGATIVE_INFINITY;
		double minY = Double.POSITIVE_INFINITY;
		double maxY = Double.NEGATIVE_INFINITY;

		internalListOfSeries = new ArrayList<GaiaDataset<?>>(seriesCount);

		// The colour and shape tables hold four entries each, so seriesCount must not exceed 4.
		for (int iSeries = 0; iSeries < seriesCount; iSeries++) {
			XYDatasetImpl series = new XYDatasetImpl("Sample " + iSeries);
			final Color[] colors = { Color.BLUE, Color.CYAN, Color.GREEN,
					Color.ORANGE };
			final Shape[] shapes = { DatasetShape.square(),
					DatasetShape.circle(), DatasetShape.star(),
					DatasetShape.triangle() };

			for (int item = 0; item < itemCount; item++) {
				// x is uniform in [0, 2).
				double x = Math.random() * DEFAULT_RANGE;
				// y lies between 4x and 10x. For example, x = 1 gives y in [4, 10).
				double y = (Math.random() + 0.5) * 6 * x + x;
				series.add(new XYDataItemImpl(x, y));

				if (x < minX)
					minX = x;
				if (x > maxX)
					maxX = x;
				if (y < minY)
					minY = y;
				if (y > maxY)
					maxY = y;
			}

			series.setShape(shapes[iSeries]);
			series.setColor(colors[iSeries]);
			internalListOfSeries.add(series);
		}
	}

	/**
	 * Returns a list of dataset components, each one corresponding to a
	 * particular series.
	 * 
	 * @return the list of dataset components.
	 */
	public List<GaiaDataset<?>> getListOfSeries() {
		return internalListOfSeries;
	}	
	
}
