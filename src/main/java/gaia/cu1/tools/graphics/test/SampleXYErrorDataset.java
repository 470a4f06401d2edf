/*
 * Builds two series of random points with errors once, at construction, and hands them out as a
 * list.
 */
package gaia.cu1.tools.graphics.test;

import gaia.cu1.tools.graphics.dataset.GaiaDataset;
import gaia.cu1.tools.graphics.datasetimpl.XYDatasetImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Two series of 20 random points with errors on x and y.
 */
public class SampleXYErrorDataset {

	private final List<GaiaDataset<?>> series = new ArrayList<GaiaDataset<?>>();

	public SampleXYErrorDataset() {
		for (int s = 0; s < 2; s++) {
			XYDatasetImpl ds = new XYDatasetImpl("Sample with errors " + s);
			for (int i = 0; i < 20; i++) {
				// The y value of series s grows with slope s + 1, plus noise in [0, 1). The last
				// two arguments are an x error of 0.2 and a y error in [0.5, 1.5).
				ds.add(i, (s + 1) * i + Math.random(), 0.2, 0.5 + Math.random());
			}
			series.add(ds);
		}
	}

	public List<GaiaDataset<?>> getListOfSeries() {
		// Returns the field itself, so any change a caller makes shows in later calls.
		return series;
	}
}
