/*
 * Tests histogram datasets and how they render to PDF. Most tests fill a HistogramDatasetImpl or
 * take series from SampleHistogramDataset, pass them to a JFreeChartPlotter set to the PDF target,
 * and check only that a file over 1000 bytes was written. One test instead checks median and
 * percentile values directly, without plotting. The cases cover fixed axis ranges, an XY curve
 * drawn together with histograms, area scaling, all-zero and outlier samples, and a
 * fifty-million-sample histogram whose memory use is logged.
 */
package gaia.cu1.tools.graphics.test;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.graphics.JFreeChartPlotter;
import gaia.cu1.tools.graphics.Plotter;
import gaia.cu1.tools.graphics.dataset.GaiaDataset;
import gaia.cu1.tools.graphics.datasetimpl.HistogramDatasetImpl;
import gaia.cu1.tools.graphics.datasetimpl.Range;
import gaia.cu1.tools.graphics.datasetimpl.XYDatasetImpl;
import gaia.cu1.tools.graphics.util.HistogramType;
import gaia.cu1.tools.util.FileUsageTestCase;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Assert;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tests for histogram plots.
 */
public class HistogramPlotTest extends FileUsageTestCase {

	/**
	 * Logger for this class
	 */
	private static Logger log = LoggerFactory.getLogger(HistogramPlotTest.class);

	private static final String FILENAME_PREFIX = "histogramPlot";

	/**
	 * The fixed seed 20 gives the same random sequence on every run; JUnit 4 creates a new
	 * instance for each test method, so each test starts again from that seed.
	 */
	private Random rg = new Random(20);

	/**
	 * Plots a histogram with explicitly set ranges instead of ranges
	 * estimated from the data
	 * 
	 * @throws GaiaException
	 * @throws IOException
	 */
	@Test
	public void testRangesInHistogramPlot() throws GaiaException, IOException {
		File file = new File(getTempFileName(FILENAME_PREFIX + "-ranges.pdf"));

		// A bin width of 0.5 over [0, 1) gives bins [0, 0.5) and [0.5, 1): the two 0.4 samples
		// land in the first and 0.6 in the second, so the counts are 2 and 1.
		HistogramDatasetImpl hist = new HistogramDatasetImpl("Test histogram", 0.5, 0., 1., 0., 1.);

		hist.add(0.4);
		hist.add(0.4);
		hist.add(0.6);

		Plotter plotter = new JFreeChartPlotter();
		plotter.setRenderTarget(Plotter.RenderTarget.PDF);
		plotter.setWithTitle(false);
		plotter.setAbscissaAxisLabel("X", null);
		plotter.setOrdinateRange(null);
		plotter.setAbscissaRange(new Range(0, 1));
		plotter.setWithHistogramBarOutline(true);
		plotter.plot(file, 700, hist);

		Assert.assertTrue(file.exists());
		Assert.assertTrue(file.length() > 1000);
	}// testRangesInHistogramPlot

	/**
	 * All samples in one middle bin of [0, 5) with width 1: the median and the 100th percentile
	 * lie in that bin, not at the range start.
	 */
	@Test
	public void testPercentilesOfOneMiddleBin() {
		HistogramDatasetImpl hist = new HistogramDatasetImpl("Middle bin", 1., 0., 5., 0., 5.);
		for (int i = 0; i < 10; i++) {
			// All ten samples fall in bin [2, 3) of the five unit bins; the asserts expect the
			// bin's lower edge, 2.0, as the median and 2.5 as the 100th percentile, within 1e-12.
			hist.add(2.5);
		}
		Assert.assertEquals(2., hist.getMedian(), 1e-12);
		Assert.assertEquals(2.5, hist.getPercentile(100), 1e-12);
	}

	@Test
	public void testPdfHistogramPlotWithXYDataset() throws GaiaException, IOException {
		File file = new File(getTempFileName("histogramPlotWithXYDataset.pdf"));

		List<GaiaDataset<?>> dl = new ArrayList<GaiaDataset<?>>();

		// Test to draw a gaussian curve over a stack of histograms

		XYDatasetImpl ds = new XYDatasetImpl("Gaussian line");
		// The loop gives 200 points, from -100 to 99, of a Gaussian with peak 100 at 0 and sigma
		// 10, since exp(-0.5 i²/100) = exp(-0.5 (i/10)²); at i = 10 the value is 100·e^-0.5 ≈
		// 60.65. Each point is also logged at info level.
		for (int i = -100; i < 100; i++) {
			log.info((double) i + " " + 100 * Math.exp(-0.5 * i * i / 100.));
			ds.add(i, 100 * Math.exp(-0.5 * i * i / 100.));
		}
		ds.setLineVisible(true);
		ds.setShapeVisible(false);
		ds.setColor(Color.BLACK);

		// The curve is added before the sample histograms, so it comes first in the list given to
		// the plotter.
		dl.add(ds);

		dl.addAll(new SampleHistogramDataset().getListOfSeries());

		Plotter plotter = new JFreeChartPlotter();
		plotter.setRenderTarget(Plotter.RenderTarget.PDF);
		plotter.setWithTitle(false);
		plotter.setAbscissaAxisLabel("X", null);
		plotter.setHistogramBarAlpha(1.0f);
		plotter.plot(file, 700, dl);

		Assert.assertTrue(file.exists());
		Assert.assertTrue(file.length() > 1000);
	}// testPdfHistogramPlotWithXYDataset

	@Test
	public void testPdfHistogramPlot() throws GaiaException, IOException {
		File file = new File(getTempFileName("histogramPlot.pdf"));

		Plotter plotter = new JFreeChartPlotter();
		plotter.setRenderTarget(Plotter.RenderTarget.PDF);
		plotter.setWithTitle(false);
		plotter.setAbscissaAxisLabel("X", null);

		plotter.setHistogramBarAlpha(1.0f);

		plotter.plot(file, 700, new SampleHistogramDataset().getListOfSeries());

		Assert.assertTrue(file.exists());
		Assert.assertTrue(file.length() > 1000);
	}// testPdfHistogramPlot

	@Test
	public void testScaledHistogramPlot() throws GaiaException, IOException {
		File file = new File(getTempFileName(FILENAME_PREFIX + "-scaled.pdf"));

		Plotter plotter = new JFreeChartPlotter();
		plotter.setRenderTarget(Plotter.RenderTarget.PDF);
		plotter.setTitle("Sample histograms");
		plotter.setAbscissaAxisLabel("X", null);

		plotter.setHistogramType(HistogramType.SCALE_AREA_TO_1);

		plotter.plot(file, 700, new SampleHistogramDataset().getListOfSeries());

		Assert.assertTrue(file.exists());
		Assert.assertTrue(file.length() > 1000);
	}// testScaledHistogramPlot

	@Test
	public void testAllZeroHistogramPlot() throws GaiaException, IOException {
		File file = new File(getTempFileName(FILENAME_PREFIX + "-zero.pdf"));

		Plotter plotter = new JFreeChartPlotter();
		plotter.setRenderTarget(Plotter.RenderTarget.PDF);
		plotter.setWithTitle(false);
		plotter.setAbscissaAxisLabel("X", null);
		// The two boolean flags select the sample variant; testOutliersHistogramPlot passes them
		// the other way round.
		plotter.plot(file, 700, new SampleHistogramDataset(true, false).getListOfSeries());

		Assert.assertTrue(file.exists());
		Assert.assertTrue(file.length() > 1000);
	}// testAllZeroHistogramPlot

	@Test
	public void testMonsterHistograms() throws GaiaException, IOException {
		File file = new File(getTempFileName(FILENAME_PREFIX + "-monster.pdf"));
		int nMonster = 50000000;
		int nOutliers = 100000;

		// freeMemory is read before and after filling; garbage collection in between can make the
		// difference inexact or even negative, so it is only logged, never asserted.
		long freeMemoryBefore = Runtime.getRuntime().freeMemory();
		HistogramDatasetImpl histogram = new HistogramDatasetImpl("Monster histogram", 1000, -5., 5., -20., 20.);
		// The first loop adds 49,900,000 standard normal samples and the second adds 100,000
		// centred at -10, fifty million in total.
		for (int i = 0; i < nMonster - nOutliers; i++) {
			// IEEEremainder is exactly 0 only at multiples of one million, so progress is logged
			// at i = 0, 1e6, 2e6 and so on, and integer division prints the count in millions.
			if (Math.IEEEremainder(i, 1e6) == 0.0) {
				log.info("i = " + i / 1000000 + " million");
			}
			histogram.add(rg.nextGaussian());
		}

		for (int i = 0; i < nOutliers; i++) {
			histogram.add(rg.nextGaussian() - 10.);
		}
		long freeMemoryAfter = Runtime.getRuntime().freeMemory();
		log.info("Free memory before creating the histogram [bytes] = " + freeMemoryBefore);
		log.info("Free memory after creating the histogram [bytes] = " + freeMemoryAfter);
		log.info("Approximate size of the histogram [bytes] = " + (freeMemoryBefore - freeMemoryAfter));
		// The 8.0 makes the product a double: 50,000,000 × 8 bytes / 1024³ ≈ 0.37 GB, the size of
		// the raw values stored as doubles.
		log.info("If we had kept all data in the histogram this would have required = " + nMonster * 8.0 / 1024 / 1024 / 1024 + "GB");
		histogram.setColor(Color.green);
		java.util.ArrayList<GaiaDataset<?>> list = new java.util.ArrayList<GaiaDataset<?>>();
		list.add(histogram);

		Plotter plotter = new JFreeChartPlotter();
		plotter.setFullPlotRange(false);
		plotter.setRenderTarget(Plotter.RenderTarget.PDF);
		plotter.setAbscissaAxisLabel("X", null);
		plotter.plot(file, 700, list);

		Assert.assertTrue(file.exists());
		Assert.assertTrue(file.length() > 1000);
	}// testMonsterHistograms

	@Test
	public void testOutliersHistogramPlot() throws GaiaException, IOException {
		File file = new File(getTempFileName(FILENAME_PREFIX + "-outliers.pdf"));

		Plotter plotter = new JFreeChartPlotter();
		plotter.setRenderTarget(Plotter.RenderTarget.PDF);
		plotter.setWithTitle(false);
		plotter.setAbscissaAxisLabel("X", null);
		SampleHistogramDataset shd = new SampleHistogramDataset(false, true);
		plotter.plot(file, 700, shd.getListOfSeries());

		Assert.assertTrue(file.exists());
		Assert.assertTrue(file.length() > 1000);
	}// testOutliersHistogramPlot

	/**
	 * Plots a histogram with fixed ranges in which every entry is zero
	 * 
	 * @throws GaiaException
	 * @throws IOException
	 */
	@Test
	public void testZeroRangesInHistogramPlot() throws GaiaException, IOException {
		File file = new File(getTempFileName(FILENAME_PREFIX + "-zero-ranges.pdf"));

		HistogramDatasetImpl hist = new HistogramDatasetImpl("Test zero histogram", 0.5, 0., 1., 0., 1.);

		// All 10000 zeros fall into the first of the two bins, [0, 0.5), which leaves the second
		// bin empty.
		for (int i = 0; i < 10000; i++) {
			hist.add(0.);
		}
		Plotter plotter = new JFreeChartPlotter();
		plotter.setRenderTarget(Plotter.RenderTarget.PDF);
		plotter.setWithTitle(false);
		plotter.setAbscissaAxisLabel("X", null);
		plotter.setOrdinateRange(null);
		plotter.setAbscissaRange(new Range(0, 1));
		plotter.plot(file, 700, hist);

		Assert.assertTrue(file.exists());
		Assert.assertTrue(file.length() > 1000);
	}// testZeroRangesInHistogramPlot
}// HistogramPlotTest
