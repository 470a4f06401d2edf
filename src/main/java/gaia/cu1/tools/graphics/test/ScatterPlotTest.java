/*
 * Exercises JFreeChartPlotter through the Plotter interface: each test builds sample datasets,
 * sets labels, fonts, number formats, annotations, colours or a projection, and renders to PDF,
 * PNG or JPG. Most tests follow the same order: create a plotter, choose the render target, set
 * the appearance, then call plot with a file, a size of 500 to 700 and one or more datasets. Where
 * an output file is checked, the test only asserts that it exists and is larger than 1000 bytes,
 * so the drawing itself is never compared. Several tests reuse one plotter for a second plot to
 * see that it can render again after its settings or data change.
 */
package gaia.cu1.tools.graphics.test;

import gaia.cu1.params.BasicParam.Nature;
import gaia.cu1.tools.astro.coordinate.CoordinateTransformation;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.graphics.JFreeChartPlotter;
import gaia.cu1.tools.graphics.Plotter;
import gaia.cu1.tools.graphics.Plotter.RenderTarget;
import gaia.cu1.tools.graphics.dataset.GaiaDataset;
import gaia.cu1.tools.graphics.datasetimpl.Range;
import gaia.cu1.tools.graphics.datasetimpl.XYDataItemImpl;
import gaia.cu1.tools.graphics.datasetimpl.XYDatasetImpl;
import gaia.cu1.tools.graphics.datasetimpl.XYZDataItemImpl;
import gaia.cu1.tools.graphics.datasetimpl.XYZDatasetImpl;
import gaia.cu1.tools.graphics.projection.HammerAitoffProjection;
import gaia.cu1.tools.graphics.util.AnnotationAnchor;
import gaia.cu1.tools.graphics.util.DatasetLines;
import gaia.cu1.tools.graphics.util.DatasetShape;
import gaia.cu1.tools.graphics.util.FundamentalPlanes;
import gaia.cu1.tools.graphics.util.PaintGradient;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.util.FileUsageTestCase;

import java.awt.Color;
import java.awt.Font;
import java.awt.Stroke;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

/**
 * Output paths come from getTempFileName, inherited from FileUsageTestCase, with FILENAME_PREFIX
 * in front of each test's own suffix.
 */
public class ScatterPlotTest extends FileUsageTestCase {

	/**
	 * Shared start of every output file name written here, for example scatterPlot_add.pdf or
	 * scatterPlotseriesLine.pdf.
	 */
	private static String FILENAME_PREFIX = "scatterPlot";

	/**
	 * Unlike testPdfScatterPlot, the datasets are handed over one at a time with add, and the
	 * first plot call passes only the file and size. The rendering therefore uses whatever
	 * datasets the plotter already holds.
	 */
	@Test
	public void testAddToScatterPlot() throws GaiaException, IOException {
		// This pdf is checked at the end of the test.
		File file = new File(getTempFileName(FILENAME_PREFIX + "_add.pdf"));

		Plotter plotter = new JFreeChartPlotter();

		plotter.setRenderTarget(RenderTarget.PDF);
		// The Java literal holds a single backslash, so the plotter receives the label text
		// x^2@latex{\alpha}.
		plotter.setAbscissaAxisLabel("x^2@latex{\\alpha}");
		plotter.setOrdinateAxisLabel("This is my Y axis");
		plotter.setOrdinateAxisFont(new Font("SansSerif", Font.PLAIN, 14));
		plotter.setAbscissaAxisFormat(new DecimalFormat("0.0E0"));
		plotter.setOrdinateAxisFormat(new DecimalFormat("0.#E0"));
		plotter.setLegendFont(new Font("SansSerif", Font.PLAIN, 14));
		plotter.addTextAnnotation(0.05, 0.05, AnnotationAnchor.CENTER_LEFT,
				"Test annotation x^2");
		List<GaiaDataset<?>> dl = new SampleXYDataset().getListOfSeries();

		// Add the datasets to the plotter.
		// Note that no rendering yet occurs. The rendering
		// of the datasets (including graphics properties)
		// will happen during the call of plot()
		// (and plot() determines the dimensions of the figure).

		plotter.setAspectRatio(2.0f);

		// Adding an array of data needs to be done
		// in a loop. plotter.add(dl)
		// would be wrong.
		for (int i = 0; i < dl.size(); i++) {
			plotter.add(dl.get(i));
		}

		// Write the contents to a file.
		plotter.plot(file, 700);

		// Clear the text annotations.
		plotter.clearAllTextAnnotations();

		// Plot a second pdf file, with the same (already existing) plotter
		// After setting the new dataset.
		plotter.plot(
				new File(getTempFileName(FILENAME_PREFIX + "2.pdf")),
				700, new SampleXYDataset().getListOfSeries());

		Assert.assertTrue(file.exists());
		// The 1000-byte threshold only shows that real content was written, not that the chart
		// looks right.
		Assert.assertTrue(file.length() > 1000);

	}

	/**
	 * The dataset list goes straight into plot, so no add calls are needed. The same plotter then
	 * draws a second file after clearAllTextAnnotations, keeping the axis labels, fonts and
	 * formats set above.
	 */
	@Test
	public void testPdfScatterPlot() throws GaiaException, IOException {
		File file = new File(getTempFileName(FILENAME_PREFIX + ".pdf"));

		Plotter plotter = new JFreeChartPlotter();

		plotter.setRenderTarget(RenderTarget.PDF);
		plotter.setAbscissaAxisLabel("x^2@latex{\\alpha}");
		plotter.setOrdinateAxisLabel("This is my Y axis");
		plotter.setOrdinateAxisFont(new Font("SansSerif", Font.PLAIN, 14));
		plotter.setAbscissaAxisFormat(new DecimalFormat("0.0E0"));
		plotter.setOrdinateAxisFormat(new DecimalFormat("0.#E0"));
		plotter.setLegendFont(new Font("SansSerif", Font.PLAIN, 14));
		plotter.addTextAnnotation(0.05, 0.05, AnnotationAnchor.CENTER_LEFT,
				"Test annotation x^2");
		plotter.plot(file, 700, new SampleXYDataset().getListOfSeries());

		// Clear the text annotations.
		plotter.clearAllTextAnnotations();

		// Plot a second pdf file, with the same (already existing) plotter
		// After setting the new dataset.
		plotter.plot(
				new File(getTempFileName(FILENAME_PREFIX + "2.pdf")),
				700, new SampleXYDataset().getListOfSeries());

		Assert.assertTrue(file.exists());
		// Only the first PDF is asserted; the second file is written under the name
		// scatterPlot2.pdf.
		Assert.assertTrue(file.length() > 1000);
	}

	/**
	 * Same axis setup as testPdfScatterPlot, but colours come from useRandomColors and shape
	 * outlines are turned off before plotting.
	 */
	@Test
	public void testPdfScatterPlotWithRandomColors() throws GaiaException, IOException {
		File file = new File(getTempFileName(FILENAME_PREFIX + "WithRandomColors.pdf"));

		Plotter plotter = new JFreeChartPlotter();

		plotter.setRenderTarget(RenderTarget.PDF);
		plotter.setAbscissaAxisLabel("This is my X axis");
		plotter.setOrdinateAxisLabel("This is my Y axis");
		plotter.setOrdinateAxisFont(new Font("SansSerif", Font.PLAIN, 14));
		plotter.setAbscissaAxisFormat(new DecimalFormat("0.0E0"));
		plotter.setOrdinateAxisFormat(new DecimalFormat("0.#E0"));
		plotter.setLegendFont(new Font("SansSerif", Font.PLAIN, 14));
		plotter.useRandomColors();
		plotter.setShapeOutlineVisible(false);
		plotter.plot(file, 700, new SampleXYDataset().getListOfSeries());

		Assert.assertTrue(file.exists());
		Assert.assertTrue(file.length() > 1000);

	}

	/**
	 * Uses SampleXYErrorDataset instead of SampleXYDataset, with no formats or fonts set, so only
	 * the labels differ from the plotter defaults.
	 */
	@Test
	public void testPdfScatterPlotWithErrorBars() throws GaiaException, IOException {
		File file = new File(getTempFileName(FILENAME_PREFIX + "WithErrorBars.pdf"));

		Plotter plotter = new JFreeChartPlotter();

		plotter.setRenderTarget(RenderTarget.PDF);
		plotter.setAbscissaAxisLabel("X axis");
		plotter.setOrdinateAxisLabel("Y axis");
		plotter.plot(file, 700, new SampleXYErrorDataset().getListOfSeries());

		Assert.assertTrue(file.exists());
		Assert.assertTrue(file.length() > 1000);

	}

	@Test
	public void testPngScatterPlot() throws GaiaException, IOException {
		File file = new File(getTempFileName(FILENAME_PREFIX + ".png"));

		Plotter plotter = new JFreeChartPlotter();

		plotter.setRenderTarget(RenderTarget.PNG);
		plotter.setAbscissaAxisLabel("x^2@ALPHA");
		plotter.setOrdinateAxisLabel("Y axis");
		String mu = "\u03BC";
		String units = mu + "as";
		plotter.setColorAxisLabel(units);
		plotter.setBackgroundColor(Color.lightGray);
		plotter.plot(file, 700, new SampleXYDataset().getListOfSeries());

		Assert.assertTrue(file.exists());
		Assert.assertTrue(file.length() > 1000);
	}

	@Test
	public void testJpgScatterPlot() throws GaiaException, IOException, InterruptedException {
		File file = new File(getTempFileName(FILENAME_PREFIX + ".jpg"));

		Plotter plotter = new JFreeChartPlotter();

		plotter.setRenderTarget(RenderTarget.JPG);
		plotter.setAbscissaAxisLabel("x^2@ALPHA");
		plotter.setOrdinateAxisLabel("Y axis");
		plotter.plot(file, 700, new SampleXYDataset().getListOfSeries());

		Assert.assertTrue(file.exists());
		Assert.assertTrue(file.length() > 1000);
	}

	/**
	 * Adds the galactic plane, given in ICRS, as an extra series and draws everything through a
	 * Hammer-Aitoff projection centred on PI_CONSTANT.
	 */
	@Test
	public void testHammerAitoffProjectionPlot() throws GaiaException, IOException {
		File file = new File(getTempFileName(FILENAME_PREFIX + "HammerAitoffProjection.pdf"));

		Plotter plotter = new JFreeChartPlotter();

		plotter.setRenderTarget(RenderTarget.PDF);

		SampleCoordDataset dataset = new SampleCoordDataset();
		dataset.add(FundamentalPlanes.GALACTIC.getPlaneIcrs());
		// The labels are put on the first series of the list and again on the plotter itself.
		dataset.getListOfSeries().get(0).setAbscissaAxisLabel("Longitude");
		dataset.getListOfSeries().get(0).setOrdinateAxisLabel("Latitude");
		HammerAitoffProjection proj = new HammerAitoffProjection();
		proj.setCenter(Nature.PI_CONSTANT); // We put the galactic centre of the Hammer-Aitoff plane in the middle
		plotter.setProjection(proj);
		plotter.setAbscissaAxisLabel("Longitude");
		plotter.setOrdinateAxisLabel("Latitude");
		plotter.plot(file, 700, dataset.getListOfSeries());

		Assert.assertTrue(file.exists());
		Assert.assertTrue(file.length() > 1000);
	}

	/**
	 * Plots one converted direction each for the LMC and SMC series as single markers under a
	 * Hammer-Aitoff projection. Nothing is asserted, so the test passes as long as building and
	 * plotting throw no exception.
	 */
	@Test
	public void testHammerAitoffProjection() throws GaiaException, IOException {
		XYDatasetImpl lmc = new XYDatasetImpl("LMC");
		// icrs coordinates of LMC
		GVector3d icrs = new GVector3d(80.89416666666668 * Nature.DEGREE_RADIAN,
				-69.75611111111111 * Nature.DEGREE_RADIAN);

		// The transformation is given the clone, and the clone is then read as galactic
		// coordinates. The inputs are in radians, because each degree value was multiplied by
		// DEGREE_RADIAN.
		GVector3d gal = icrs.clone();
		CoordinateTransformation.fromICRSToGal.times(gal);

		// Longitude and latitude go in as returned, with no conversion back to degrees.
		lmc.add(gal.getLongitude(), gal.getLatitude());
		lmc.setShapeVisible(true);
		lmc.setLineVisible(false);
		lmc.setShape(DatasetShape.circle(2.0));
		lmc.setColor(Color.RED);

		XYDatasetImpl smc = new XYDatasetImpl("SMC");
		// icrs coordinates of SMC
		icrs = new GVector3d(13.158333333333333 * Nature.DEGREE_RADIAN,
				-72.80027777777778 * Nature.DEGREE_RADIAN);

		gal = icrs.clone();
		CoordinateTransformation.fromICRSToGal.times(gal);
		smc.add(gal.getLongitude(), gal.getLatitude());
		smc.setShapeVisible(true);
		smc.setLineVisible(false);
		smc.setShape(DatasetShape.star(10.0));
		smc.setColor(Color.GREEN);

		List<GaiaDataset<?>> d = new ArrayList<>();
		d.add(lmc);
		d.add(smc);

		Plotter p = new JFreeChartPlotter();
		p.setRenderTarget(RenderTarget.PNG);
		// No setCenter call is made here, unlike testHammerAitoffProjectionPlot, so the projection
		// keeps its default centre.
		p.setProjection(new HammerAitoffProjection());
		String mu = "\u03BC";
		String units = mu + "as";
		p.setColorAxisLabel(units);
		File file = new File(getTempFileName(FILENAME_PREFIX + "lmc-smc.png"));
		p.plot(file, 600, d);
	}

	/**
	 * Draws five horizontal lines at y = 1 to 5, one for each DatasetLines pattern, so the
	 * patterns can be compared side by side in one PDF.
	 */
	@Test
	public void testSeriesLines() throws GaiaException, IOException {
		File file = new File(getTempFileName(FILENAME_PREFIX + "seriesLine.pdf"));
		Plotter plotter = new JFreeChartPlotter();
		plotter.setRenderTarget(RenderTarget.PDF);

		List<GaiaDataset<?>> datasetList = new ArrayList<>();

		datasetList.add(makeSeriesForTestSeriesLines(1.0f,
				DatasetLines.solidLine(), "solid line"));
		datasetList.add(makeSeriesForTestSeriesLines(2.0f,
				DatasetLines.dashedLine(), "dashed line"));
		datasetList.add(makeSeriesForTestSeriesLines(3.0f,
				DatasetLines.dottedLine(), "dotted line"));
		datasetList.add(makeSeriesForTestSeriesLines(4.0f,
				DatasetLines.longDashedLine(), "long-dashed line"));
		datasetList.add(makeSeriesForTestSeriesLines(5.0f,
				DatasetLines.dotDashedLine(), "dot-dashed line"));

		plotter.plot(file, 700, datasetList);

		Assert.assertTrue(file.exists());
		Assert.assertTrue(file.length() > 1000);
	}

	/**
	 * Builds a line-only series of three points at x = 1, 3 and 5, all at height y. The given
	 * stroke sets the dash pattern, for example dashedLine() for the series at y = 2.
	 */
	private XYDatasetImpl makeSeriesForTestSeriesLines(float y, Stroke linePattern,
			String title) {
		double[] x = { 1, 3, 5 };
		XYDatasetImpl series = new XYDatasetImpl(title);
		for (double element : x) {
			series.add(new XYDataItemImpl(element, y));
		}
		series.setLineVisible(true);
		series.setShapeVisible(false);
		series.setLineStroke(linePattern);
		return series;
	}

	/**
	 * Each XYZ item carries a z value that picks its colour from the gradient set below. The
	 * second dataset has a constant y of 2.5, so its markers form a row that differs only in
	 * colour.
	 */
	@Test
	public void testColoredDataset() throws GaiaException, IOException {

		File file = new File(getTempFileName(FILENAME_PREFIX + "coloredDataset.pdf"));
		Plotter plotter = new JFreeChartPlotter();
		plotter.setRenderTarget(RenderTarget.PDF);

		List<GaiaDataset<?>> datasetList = new ArrayList<>();

		double[] x = { 1.0, 1.5, 2.5, 3.4, 5.6 };
		double[] y = { 1.0, 1.5, 2.5, 3.4, 5.6 };
		double[] z = { 0.1, 0.15, 0.95, 0.54, 0.86 };

		XYZDatasetImpl dataset1 = new XYZDatasetImpl("Coloured dataset");
		for (int i = 0; i < x.length; ++i) {
			dataset1.add(new XYZDataItemImpl(x[i], y[i], z[i]));
		}
		dataset1.setShape(DatasetShape.square(8));
		dataset1.setVisibleInLegend(true);

		x = new double[] { 1.0, 1.5, 2.5, 3.4, 5.6 };
		y = new double[] { 2.5, 2.5, 2.5, 2.5, 2.5 };
		z = new double[] { 0.1, 0.35, 0.25, 0.74, 0.96 };
		XYZDatasetImpl dataset2 = new XYZDatasetImpl("Another coloured dataset");
		for (int i = 0; i < x.length; ++i) {
			dataset2.add(new XYZDataItemImpl(x[i], y[i], z[i]));
		}
		dataset2.setShape(DatasetShape.circle(8));
		dataset2.setVisibleInLegend(true);

		datasetList.add(dataset1);
		datasetList.add(dataset2);

		plotter.setShapeOutlineVisible(true);
		plotter.setAbscissaAxisLabel("x");
		plotter.setOrdinateAxisLabel("y");
		plotter.setColorAxisLabel("z");
		// The gradient runs from 0 to 1, which covers every z value used here (0.1 to 0.96). A
		// point with z = 0.54 therefore falls near the middle between red and blue.
		plotter.setColorGradient(new PaintGradient(Color.red, Color.blue, 0., 1.));
		plotter.setAbscissaAxisFormat(new DecimalFormat("0.##E0"));

		plotter.plot(file, 700, datasetList);

		Assert.assertTrue(file.exists());
		Assert.assertTrue(file.length() > 1000);
	}

	/**
	 * Plots the same dataset twice with one plotter, changing the dataset's axis labels between
	 * the calls. This checks that a second plot picks up the new labels rather than failing; no
	 * assertion is made.
	 */
	@Test
	public void testSubsequentPlotsLabel() throws GaiaException, IOException {
		XYDatasetImpl d = new XYDatasetImpl("test dataset");
		d.add(0., .4);
		d.add(.2, .8);
		d.setAbscissaAxisLabel("x");
		d.setOrdinateAxisLabel("y");

		Plotter p = new JFreeChartPlotter();
		p.setRenderTarget(RenderTarget.PNG);
		p.plot(new File(getTempFileName(FILENAME_PREFIX + "plot1.png")), 600, d);

		d.setAbscissaAxisLabel("x new");
		d.setOrdinateAxisLabel("y new");
		p.plot(new File(getTempFileName(FILENAME_PREFIX + "plot2.png")), 600, d);
	}

	/*
	 * For demonstration
	 */
	public static void main(String[] args) {
		JFreeChartPlotter plotter = new JFreeChartPlotter();
		XYDatasetImpl series = new XYDatasetImpl("Test");
		double sigma = 3.;
		// Gaussian with sigma = 3
		for (int i = -100; i < 101; ++i) {
			double x = i / 10.;
			// This is the normal density with sigma 3: 18 is 2·3², and 3·sqrt(2π) is the
			// normalising factor. The loop runs i from -100 to 100, giving 201 points from x =
			// -10.0 to 10.0 in steps of 0.1. The peak at x = 0 is 1/(3·2.5066), about 0.133.
			series.add(new XYDataItemImpl(x, 1 / (3 * Math.sqrt(2 * Nature.PI_CONSTANT))
					* Math.exp(-(x * x) / 18.)));
		}

		series.setLineVisible(true);
		series.setColor(Color.magenta);

		series.setShapeVisible(true);
		series.setShape(DatasetShape.star(7.));
		plotter.setShapeOutlineVisible(false);

		// The abscissa range -11 to 11 is slightly wider than the data span of -10 to 10, so the
		// end points are not drawn on the frame edge.
		plotter.setAbscissaRange(new Range(-11, 11));
		plotter.setAbscissaAxisFormat(new DecimalFormat("0.0#E0"));
		List<GaiaDataset<?>> seriesList = new ArrayList<GaiaDataset<?>>();
		seriesList.add(series);

		// The extra axes are added before their labels and ranges are set through the setExtra...
		// methods.
		plotter.addExtraAbscissaAxis();
		plotter.addExtraOrdinateAxis();

		plotter.setAbscissaAxisLabel("x^{2}y^{-1}");
		plotter.setExtraAbscissaAxisLabel("extra abscissa");
		plotter.setExtraAbscissaRange(new Range(-10., 10.));
		plotter.setExtraOrdinateAxisLabel("extra ordinate");
		plotter.setExtraOrdinateRange(new Range(-5, 5));

		plotter.setAspectRatio(2.0f);
		// No render target or file is set for this call, unlike the tests.
		plotter.plot(700, seriesList);
	}

	/**
	 * Plots three points on the line y = x with a freshly created plotter. Only plot(size,
	 * dataset) is called, with no file and no render target, and the test passes if no exception
	 * is thrown.
	 */
	@Test
	public void testBasicPlotting() {

		double[] data = { 1., 2., 3. };
		XYDatasetImpl ds = new XYDatasetImpl("test");
		for (int i = 0; i < data.length; ++i) {
			ds.add(data[i], data[i]);
		}
		Plotter plotter = new JFreeChartPlotter();
		plotter.plot(500, ds);

	}
}
