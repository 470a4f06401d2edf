/*
 * Smoke-tests HEALPix sky-map rendering. Each test builds a small HEALPix dataset, sets up a
 * JFreeChartPlotter with a colour gradient and a Hammer-Aitoff projection, and writes the plot to
 * a temporary PDF file. Every test runs in the same order: get the file, set the plotter options,
 * call plot with a list of series, then check only that the file exists and is larger than 1000
 * bytes, so what is drawn is never checked. Data comes from the inner SimpleHealpixDataset, from
 * the SampleHealpixDataset helper, or from pixels added one by one per HEALPix index. Two tests
 * also add the ecliptic plane as one more series.
 */
package gaia.cu1.tools.graphics.test;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.graphics.JFreeChartPlotter;
import gaia.cu1.tools.graphics.Plotter;
import gaia.cu1.tools.graphics.dataset.GaiaDataset;
import gaia.cu1.tools.graphics.datasetimpl.HealpixDataItemImpl;
import gaia.cu1.tools.graphics.datasetimpl.HealpixDatasetImpl;
import gaia.cu1.tools.graphics.projection.HammerAitoffProjection;
import gaia.cu1.tools.graphics.util.AnnotationAnchor;
import gaia.cu1.tools.graphics.util.FundamentalPlanes;
import gaia.cu1.tools.graphics.util.LatitudeUnit;
import gaia.cu1.tools.graphics.util.LongitudeUnit;
import gaia.cu1.tools.graphics.util.PaintGradient;
import gaia.cu1.tools.graphics.util.RainbowGradient;
import gaia.cu1.tools.util.FileUsageTestCase;
import gaia.cu1.tools.util.SysUtils;
import gaia.cu1.tools.util.Timer;

import healpix.core.AngularPosition;
import healpix.core.HealpixIndex;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tests for HEALPix sky map plots.
 */
public class HealpixPlotTest extends FileUsageTestCase {

    private static String FILENAME_PREFIX = "healpixPlot";
    private static final double PI = BasicParam.Nature.PI_CONSTANT;
    private static Logger log = LoggerFactory.getLogger(HealpixPlotTest.class);

    /** Simple HEALPix dataset holding two values. */
    public class SimpleHealpixDataset {

        /** Generated Identifier */
        private static final long serialVersionUID = 1L;

        /**
         * Null only until the constructor runs, which always replaces it with a one-element list,
         * so getListOfSeries never returns null once an instance exists.
         */
        private List<GaiaDataset<?>> internalListOfSeries = null;

        /**
         * SimpleHealpixDataset is an inner, non-static class, so it can only be created from a
         * HealpixPlotTest instance, which is what the test methods do.
         */
        public SimpleHealpixDataset() throws GaiaException {

            internalListOfSeries = new ArrayList<GaiaDataset<?>>();
            HealpixDatasetImpl dataset = new HealpixDatasetImpl("Test series", (short) 6);
            try {
                // AngularPosition takes colatitude then longitude in radians, so both points lie
                // on the equator at longitudes π/2 and 3π/2, half a turn apart. Their values -4
                // and 4 fall inside the -5 to 5 gradient that the tests below use.
                dataset.add(new AngularPosition(0.5 * PI, 0.5 * PI), -4.0);
                dataset.add(new AngularPosition(0.5 * PI, 1.5 * PI), 4.0);

            } catch (GaiaException e) {
                // A failed add is only logged and the dataset is still added to the list below, so
                // the plot tests run with whatever points were stored.
                log.error("Error adding to dataset", e);
            }
            internalListOfSeries.add(dataset);
        }

        public List<GaiaDataset<?>> getListOfSeries() {
            return internalListOfSeries;
        }
    }// SimpleHealpixDataset end

    @Test
    public void testAxisLabel() throws GaiaException, IOException {
        // This test uses the same setup as simpleHealpixTest plus axis labels; the integer
        // colour-axis format prints the -5 to 5 gradient range as whole numbers.
        File file = getTempFile(FILENAME_PREFIX + "-labels.pdf");

        Plotter plotter = new JFreeChartPlotter();
        plotter.setAbscissaAxisLabel("Longitude");
        plotter.setOrdinateAxisLabel("Latitude");
        plotter.setRenderTarget(Plotter.RenderTarget.PDF);
        plotter.setColorAxisFormat(NumberFormat.getIntegerInstance());
        plotter.setColorAxisFont(new Font("SansSerif", Font.PLAIN, 10));
        plotter.setColorGradient(new PaintGradient(Color.black, Color.white, -5, 5));

        plotter.setProjection(new HammerAitoffProjection());
        plotter.plot(file, 700, new SimpleHealpixDataset().getListOfSeries());

        Assert.assertTrue(file.exists());
        Assert.assertTrue(file.length() > 1000);
    }// TestAxisLabel

    @Test
    public void testAnnotations() throws GaiaException, IOException {
        File file = getTempFile(FILENAME_PREFIX + "-annotations.pdf");

        Plotter plotter = new JFreeChartPlotter();
        plotter.setRenderTarget(Plotter.RenderTarget.PDF);
        plotter.setColorAxisFormat(NumberFormat.getIntegerInstance());
        plotter.setColorAxisFont(new Font("SansSerif", Font.PLAIN, 10));
        plotter.setColorGradient(new PaintGradient(Color.black, Color.white, -5, 5));

        plotter.setProjection(new HammerAitoffProjection());

        // All nine labels share x = 0.1 while y steps down by 0.05 from 0.9 to 0.5, so they form
        // one column and each label's text names the anchor it was placed with.
        plotter.addTextAnnotation(0.1, 0.9, AnnotationAnchor.BOTTOM_LEFT, "BottomLeft");
        plotter.addTextAnnotation(0.1, 0.85, AnnotationAnchor.BOTTOM_CENTER, "BottomCenter");
        plotter.addTextAnnotation(0.1, 0.8, AnnotationAnchor.BOTTOM_RIGHT, "BottomRight");
        plotter.addTextAnnotation(0.1, 0.75, AnnotationAnchor.CENTER_LEFT, "CenterLeft");
        plotter.addTextAnnotation(0.1, 0.70, AnnotationAnchor.CENTER_CENTER, "CenterCenter");
        plotter.addTextAnnotation(0.1, 0.65, AnnotationAnchor.CENTER_RIGHT, "CenterRight");
        plotter.addTextAnnotation(0.1, 0.60, AnnotationAnchor.TOP_LEFT, "TopLeft");
        plotter.addTextAnnotation(0.1, 0.55, AnnotationAnchor.TOP_CENTER, "TopCenter");
        plotter.addTextAnnotation(0.1, 0.50, AnnotationAnchor.TOP_RIGHT, "TopRight");

        plotter.plot(file, 700, new SimpleHealpixDataset().getListOfSeries());

        Assert.assertTrue(file.exists());
        Assert.assertTrue(file.length() > 1000);
    }// testAnnotations

    @Test
    public void simpleHealpixTest() throws GaiaException, IOException {
        File file = getTempFile(FILENAME_PREFIX + "-simple.pdf");

        Plotter plotter = new JFreeChartPlotter();
        plotter.setRenderTarget(Plotter.RenderTarget.PDF);
        plotter.setColorAxisFormat(NumberFormat.getIntegerInstance());
        plotter.setColorAxisFont(new Font("SansSerif", Font.PLAIN, 10));
        plotter.setColorGradient(new PaintGradient(Color.black, Color.white, -5, 5));

        plotter.setProjection(new HammerAitoffProjection());
        plotter.plot(file, 700, new SimpleHealpixDataset().getListOfSeries());

        Assert.assertTrue(file.exists());
        Assert.assertTrue(file.length() > 1000);
    }// simpleHealpixTest

    /**
     * Generate only a PDF file
     * 
     * @throws GaiaException
     * @throws IOException
     */
    @Test
    public void healpixTestBw() throws GaiaException, IOException {
        File file = getTempFile(FILENAME_PREFIX + "-bw.pdf");

        Plotter plotter = new JFreeChartPlotter();
        plotter.setRenderTarget(Plotter.RenderTarget.PDF);
        // No value range is given to this gradient, unlike the -5 to 5 gradients in the tests
        // above.
        plotter.setColorGradient(new PaintGradient(Color.black, Color.white));
        plotter.setProjection(new HammerAitoffProjection());
        plotter.plot(file, 700, new SampleHealpixDataset(6).getListOfSeries());
        Assert.assertTrue(file.exists());

        Assert.assertTrue(file.length() > 1000);
    }// healpixTestBw

    /**
     * Generate a colour PDF file, timing dataset and plot creation
     * 
     * @throws GaiaException
     * @throws IOException
     */
    @Test
    public void healpixTestColor() throws GaiaException, IOException {
        File file = getTempFile(FILENAME_PREFIX + "-color.pdf");

        Timer t = new Timer();
        t.start();
        // The lines below assume the list holds at least one series and that the first is a
        // HealpixDatasetImpl; getMedian is reached through a cast that throws ClassCastException
        // for any other type.
        SampleHealpixDataset dataset = new SampleHealpixDataset(7);
        dataset.getListOfSeries().get(0).setAbscissaAxisLabel("Longitude [deg]");
        dataset.getListOfSeries().get(0).setOrdinateAxisLabel("Latitude [deg]");
        dataset.getListOfSeries().get(0).setVisibleInLegend(true);
        dataset.getListOfSeries().get(0).setTitle(
                "Median Value = " + ((HealpixDatasetImpl) dataset.getListOfSeries().get(0)).getMedian());
        // The timer is stopped, logged and reset between the two phases so that dataset creation
        // and plotting are reported as separate measurements.
        t.stop();
        log.debug("Dataset creation: " + t.stats());
        t.reset();

        t.start();
        Plotter plotter = new JFreeChartPlotter();
        plotter.setRenderTarget(Plotter.RenderTarget.PDF);
        plotter.setColorGradient(new PaintGradient(Color.blue, Color.yellow));
        String mu = '\u00B5' + ""; // Insert a Unicode micro symbol
        String units = mu + 'a' + 's';
        plotter.setColorAxisLabel(units);
        plotter.setLatitudeUnit(LatitudeUnit.DEGREES);
        plotter.setLongitudeUnit(LongitudeUnit.DEGREES);
        plotter.setProjection(new HammerAitoffProjection());
        plotter.plot(file, 700, dataset.getListOfSeries());
        t.stop();
        log.debug("Plot creation: " + t.stats());

        Assert.assertTrue(file.exists());
        Assert.assertTrue(file.length() > 1000);
    }// healpixTestColor

    /**
     * Generate a PDF file from a dataset where every pixel is added twice
     * 
     * @throws Exception
     */
    @Test
    public void healpixTestAdd() throws Exception {
        File file = getTempFile(FILENAME_PREFIX + "-add.pdf");

        // The dataset is built here, not by a sample helper, so that every pixel can be added
        // twice.
        HealpixDatasetImpl dataset = new HealpixDatasetImpl("Test series", (short) 6);
        // 2^6 gives nside 64, and nside2Npix yields 12 × 64 × 64 = 49152 pixels, so the loop below
        // makes 98304 add calls.
        HealpixIndex healpixIndex = new HealpixIndex((int) Math.pow(2, 6));
        int nPixel = SysUtils.safeIntToLong(HealpixIndex.nside2Npix(healpixIndex.getNside()));
        for (int iPixel = 0; iPixel < nPixel; iPixel++) {
            // The same ring-ordered index both finds the pixel centre through pix2ang_ring and is
            // stored as the item's index; the second, identical add repeats every pixel, each with
            // the value 4.0.
            dataset.add(new HealpixDataItemImpl(healpixIndex.pix2ang_ring(iPixel), iPixel, 4.));
            dataset.add(new HealpixDataItemImpl(healpixIndex.pix2ang_ring(iPixel), iPixel, 4.));

        }
        dataset.setVisibleInLegend(false);

        List<GaiaDataset<?>> datasetList = new ArrayList<GaiaDataset<?>>();
        datasetList.add(dataset);

        Plotter plotter = new JFreeChartPlotter();
        plotter.setRenderTarget(Plotter.RenderTarget.PDF);
        plotter.setLongitudeUnit(LongitudeUnit.HOURS);
        // The fixed 0 to 10 range contains the constant 4.0 stored in every item.
        plotter.setColorGradient(new RainbowGradient(0, 10));

        plotter.setProjection(new HammerAitoffProjection());
        plotter.plot(file, 700, datasetList);

        Assert.assertTrue(file.exists());
        Assert.assertTrue(file.length() > 1000);
    }// healpixTestAdd

    @Test
    public void healpixTestRainbow() throws GaiaException, IOException {
        File file = getTempFile(FILENAME_PREFIX + "-rainbow.pdf");

        SampleHealpixDataset dataset = new SampleHealpixDataset(6);
        List<GaiaDataset<?>> list = new ArrayList<GaiaDataset<?>>();
        // The sample series are copied into a new list so the ecliptic plane can be appended as
        // one more series for the same plot.
        list.addAll(dataset.getListOfSeries());

        list.add(FundamentalPlanes.ECLIPTIC.getPlaneIcrs());

        Plotter plotter = new JFreeChartPlotter();
        plotter.setRenderTarget(Plotter.RenderTarget.PDF);
        plotter.setLongitudeUnit(LongitudeUnit.HOURS);
        plotter.setColorGradient(new RainbowGradient());

        plotter.setProjection(new HammerAitoffProjection());
        plotter.plot(file, 700, list);

        Assert.assertTrue(file.exists());
        Assert.assertTrue(file.length() > 1000);
    }// healpixTestRainbow

    @Test
    public void healpixTestRainbowLowDepth() throws GaiaException, IOException {
        File file = getTempFile(FILENAME_PREFIX + "-low-depth.pdf");

        SampleHealpixDataset dataset = new SampleHealpixDataset(3);
        List<GaiaDataset<?>> list = new ArrayList<GaiaDataset<?>>();
        list.addAll(dataset.getListOfSeries());

        list.add(FundamentalPlanes.ECLIPTIC.getPlaneIcrs());

        Plotter plotter = new JFreeChartPlotter();
        // The sample is built with argument 3 while the plotter's minimum HEALPix depth is set to
        // 6, so this case covers data coarser than that minimum.
        plotter.setHealpixMinDepth((short) 6);
        plotter.setRenderTarget(Plotter.RenderTarget.PDF);
        plotter.setLongitudeUnit(LongitudeUnit.HOURS);
        plotter.setColorGradient(new RainbowGradient());

        plotter.setProjection(new HammerAitoffProjection());
        plotter.plot(file, 700, list);

        Assert.assertTrue(file.exists());
        Assert.assertTrue(file.length() > 1000);
    }// healpixTestRainbowLowDepth

}// HealpixPlotTest
