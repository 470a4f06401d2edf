package gaia.cu1.tools.graphics;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.graphics.dataset.GaiaDataset;
import gaia.cu1.tools.graphics.datasetimpl.XYDatasetImpl;
import gaia.cu1.tools.numeric.function.Function1d;

import java.awt.Color;

/**
 * A quick tool to look at data and functions: each series added gets its own colour, and
 * {@link #plot()} shows them together in a window.
 */
public class ScatterPlotter {

	private final Plotter plotter = new JFreeChartPlotter();

	private int nSeries = 0;

	/**
	 * Adds a function sampled from 'from' to 'to' in steps of 'step', drawn as a line.
	 */
	public void addFunction(Function1d f, double from, double to, double step) {
		XYDatasetImpl ds = new XYDatasetImpl(name(null));
		for (double x = from; x <= to; x += step) {
			ds.add(x, f.valueAt(x));
		}
		ds.setLineVisible(true);
		ds.setShapeVisible(false);
		add(ds);
	}

	public void addData(GaiaDataset<?> ds) {
		add(ds);
	}

	/**
	 * @param name the name of the series; a name is made up for null
	 * @throws GaiaInvalidDataException for missing data or x and y of different lengths
	 */
	public void addData(double[] x, double[] y, String name) throws GaiaInvalidDataException {
		if (x == null || y == null || x.length != y.length) {
			throw new GaiaInvalidDataException("x and y must be given, with the same number of values");
		}
		XYDatasetImpl ds = new XYDatasetImpl(name(name));
		for (int i = 0; i < x.length; i++) {
			ds.add(x[i], y[i]);
		}
		add(ds);
	}

	/**
	 * Adds values against their index.
	 */
	public void addData(double[] y, String name) throws GaiaInvalidDataException {
		if (y == null) {
			throw new GaiaInvalidDataException("No data given");
		}
		double[] x = new double[y.length];
		for (int i = 0; i < x.length; i++) {
			x[i] = i;
		}
		addData(x, y, name);
	}

	/**
	 * Shows all the series in a window.
	 */
	public void plot() throws GaiaException {
		plotter.display();
	}

	/**
	 * Adds a series in a colour of its own: hues a golden section apart, so that any number of
	 * series can be told apart.
	 */
	private void add(GaiaDataset<?> ds) {
		ds.setColor(Color.getHSBColor((float) ((nSeries * 0.618034) % 1.0), 0.9f, 0.8f));
		nSeries++;
		plotter.add(ds);
	}

	private String name(String name) {
		return name != null ? name : "Series " + (nSeries + 1);
	}
}
