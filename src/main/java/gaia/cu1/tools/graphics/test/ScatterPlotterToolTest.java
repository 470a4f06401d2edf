/*
 * Exercises the convenience methods of ScatterPlotter: data passed as an XYDatasetImpl, as paired
 * x and y arrays, or as y values alone, plus sampled functions, each followed by plot. Two tests
 * expect GaiaInvalidDataException, one for null arrays and one for arrays of different lengths;
 * the others pass if plotting completes without an exception.
 */
package gaia.cu1.tools.graphics.test;

import gaia.cu1.params.BasicParam.Nature;
import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.graphics.ScatterPlotter;
import gaia.cu1.tools.graphics.datasetimpl.XYDatasetImpl;

import org.junit.Test;

public class ScatterPlotterToolTest {

	@Test
	public void testData() throws Exception {
		double[] data = { 1., 2., 3. };
		ScatterPlotter plotter = new ScatterPlotter();
		// Cos is sampled from 0 to PI_CONSTANT in steps of PI_CONSTANT / 1000, which gives about
		// 1000 intervals.
		plotter.addFunction(new Cos(), 0, Nature.PI_CONSTANT, Nature.PI_CONSTANT / 1000.);

		XYDatasetImpl ds = new XYDatasetImpl("test");
		for (double element : data) {
			ds.add(element, element);
		}
		plotter.addData(ds);
		plotter.plot();
	}

	@Test
	public void testDataDirectXyValues() throws Exception {
		ScatterPlotter plotter = new ScatterPlotter();
		double[] xData = { 1., 2., 3. };
		double[] yData = { 2., 4., 8. };
		plotter.addData(xData, yData, "test");
		plotter.plot();
	}

	@Test
	public void testDataDirectOverlayedPlots() throws Exception {
		ScatterPlotter plotter = new ScatterPlotter();
		double[] xDataA = { 1., 2., 3. };
		double[] yDataA = { 2., 4., 8. };
		double[] xDataB = { 1.5, 2.5, 3.5 };
		double[] yDataB = { 2.5, 4.5, 8.5 };
		plotter.addData(xDataA , yDataA, "A");
		plotter.addData(xDataB , yDataB, "B");
		plotter.plot();
	}
	
	@Test
	public void testDataNullName() throws Exception {
		ScatterPlotter plotter = new ScatterPlotter();
		double[] data = { 2., 4., 8., 9., 10. };
		// A null series name is accepted, while null data arrays are rejected in
		// testDataDirectInvalidXValue.
		plotter.addData(data, data, null);
		plotter.plot();
	}

	@Test (expected = GaiaInvalidDataException.class)
	public void testDataDirectInvalidXValue() throws Exception {
		ScatterPlotter plotter = new ScatterPlotter();
		plotter.addData(null, null, "test");
		plotter.plot();
	}

	/**
	 * xData holds 3 values and yData holds 5. The test passes whether addData or plot throws the
	 * exception.
	 */
	@Test(expected = GaiaInvalidDataException.class)
	public void testDataDirectInvalidXyValues() throws Exception {
		ScatterPlotter plotter = new ScatterPlotter();
		double[] xData = { 1., 2., 3. };
		double[] yData = { 2., 4., 8., 9., 10. };
		plotter.addData(xData, yData, "test");
		plotter.plot();
	}

	@Test
	public void testDataDirectYvalues() throws Exception {
		ScatterPlotter plotter = new ScatterPlotter();
		double[] yData = { 2., 4., 8. };
		// Only y values are passed; no x array is given.
		plotter.addData(yData, "test");
		plotter.plot();
	}
	
	@Test
	public void testFunction() throws Exception {
		ScatterPlotter plotter = new ScatterPlotter();
		plotter.addFunction(new Cos(), 0, Nature.PI_CONSTANT, Nature.PI_CONSTANT / 1000.);
		plotter.plot();
	}

	/**
	 * Draws SimpleLinear from 0 to 100 at step 1, plus 30 data series of 100 points each. yData[j]
	 * = 10 + j + dataPlotNumber, so series 2 at j = 5 holds 17, and each series lies one unit
	 * above the one before it.
	 */
	@Test
	public void testColors() throws Exception {

		int nPoints = 100;
		int nDataPlots = 30;

		ScatterPlotter plotter = new ScatterPlotter();

		// add functions...
		plotter.addFunction(new SimpleLinear(), 0.0, 100.0, 1.0);

		// add data...
		for (int dataPlotNumber = 0; dataPlotNumber < nDataPlots; dataPlotNumber++) {
			double [] yData = new double[nPoints];
			for ( int j=0; j<nPoints; j++) {
				yData[j] = 10+j + dataPlotNumber;
			}
			plotter.addData(yData, null);
		}
	
		plotter.plot();
	}

}
