package gaia.cu1.tools.graphics.test;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.graphics.dataset.GaiaDataset;
import gaia.cu1.tools.graphics.datasetimpl.XYDataItemImpl;
import gaia.cu1.tools.graphics.datasetimpl.XYDatasetImpl;
import gaia.cu1.tools.graphics.util.DatasetShape;

import java.awt.Color;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds random sky positions for plot tests. Positions differ on every run because the source is
 * unseeded.
 */
public class SampleCoordDataset {
	
	private static final long serialVersionUID = 1L;
	/** Default number of series in the dataset. */
	private static final int DEFAULT_SERIES_COUNT = 4;
	/** Default number of values per serie. */
	private static final int DEFAULT_ITEM_COUNT = 40;
	/** Default range for the X coordinate in degrees. */
	private static final double DEFAULT_X_RANGE = 360;
	/** Default range for the Y coordinate in degrees. */
	private static final double DEFAULT_Y_RANGE = 180;
	/** Default minimum value for the X coordinate in degrees. */
	private static final double DEFAULT_X_MIN = 0;
	/** Default minimum value for the Y coordinate in degrees. */
	private static final double DEFAULT_Y_MIN = -90;

	/**
	 * Maintains series information. Use
	 * {@link SampleCoordDataset#getListOfSeries()} to retrieve it.
	 */
	private List<GaiaDataset<?>> internalListOfSeries = null;

	
	public SampleCoordDataset() {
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
	public SampleCoordDataset(int seriesCount, int itemCount) {
		internalListOfSeries = new ArrayList<GaiaDataset<?>>(seriesCount);

		// The colour and shape tables hold four entries each, so seriesCount must not exceed 4.
		for (int iSeries = 0; iSeries < seriesCount; iSeries++) {
			XYDatasetImpl series = new XYDatasetImpl("Sample " + iSeries);
			final Color[] colors = { Color.BLUE, Color.CYAN, Color.GREEN,
					Color.ORANGE };
			final Shape[] shapes = { DatasetShape.star(),
					DatasetShape.circle(), DatasetShape.square(),
					DatasetShape.triangle() };

			for (int item = 0; item < itemCount; item++) {
				// x is uniform in [0, 360) degrees and y in [-90, 90). Both are converted to
				// radians, so 180 degrees becomes pi.
				double x = Math.random() * DEFAULT_X_RANGE + DEFAULT_X_MIN;
				double y = Math.random() * DEFAULT_Y_RANGE + DEFAULT_Y_MIN;
				series.add(new XYDataItemImpl(x * BasicParam.Nature.DEGREE_RADIAN, y
						* BasicParam.Nature.DEGREE_RADIAN));
			}

			series.setShape(shapes[iSeries]);
			series.setColor(colors[iSeries]);
			internalListOfSeries.add(series);
		}
	}

	/**
	 * Appends to the same list that getListOfSeries returns, so callers already holding that list
	 * see the new series.
	 */
	public void add(XYDatasetImpl series) {
		internalListOfSeries.add(series);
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
