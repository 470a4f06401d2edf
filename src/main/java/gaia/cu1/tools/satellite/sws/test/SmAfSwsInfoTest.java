/*
 * Checks the window geometry that the SWS data manager, obtained through GaiaFactory, reports for
 * SM and AF strips at one fixed field of view and CCD row. Most tests request one SwsInfo per
 * window class and compare its pixel, sample and sample-size counts against fixed numbers, both
 * with and without the boolean variant that the helper's comment ties to virtual pixels. A shared
 * helper checks that pixel and sample indices map to 1-based coordinates in row-major order, with
 * AC varying fastest. Two tests look up values just before, at and just after two fixed times to
 * find when centring, wide mode and trimming switch. The SM test checks which class values a
 * lookup rejects.
 */
package gaia.cu1.tools.satellite.sws.test;

import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.CCD_STRIP;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.satellite.sws.SwsDataManager;
import gaia.cu1.tools.satellite.sws.SwsInfo;
import gaia.cu1.tools.time.Duration;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.apache.log4j.PropertyConfigurator;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extends Assert so the assertion methods can be called unqualified; JUnit builds a new instance
 * for each test method, so the instance fields below start fresh every time.
 */
public class SmAfSwsInfoTest extends Assert {

    @BeforeClass
    public static void setupBeforeClass() throws GaiaConfigurationException {
        // Runs once before any test in the class: logging is configured from the conf file first,
        // then the default properties and the test property file are loaded, all before any test
        // asks GaiaFactory for the manager.
        PropertyConfigurator.configure("conf/logging.properties");
        PropertyLoader.load();
        PropertyLoader.load("gaiatest.properties", true);
    }

    /**
     * Used by the helper to log each window it checks, and by every catch block to log an
     * unexpected exception together with its stack trace.
     */
    private final static Logger LOGGER = LoggerFactory.getLogger(SmAfSwsInfoTest.class);

    // 3 Julian years
    private long obmtTime = Math.round(3.0 * Duration.NS_PER_JULIAN_YEAR);
    /**
     * Field of view and row are the same for every lookup in this class; only the strip, window
     * class and time vary, and the row is checked back on the returned SwsInfo.
     */
    private FOV fov = FOV.FOV1;
    private CCD_ROW ccdRow = CCD_ROW.ROW1;

    /**
     * Test that x(i,j), i=AL sample index, j=AC sample index
     */
    private void processSwsInfo(SwsInfo swsInfo) {

        // Each SwsInfo is logged before it is checked, so the log shows which window was being
        // checked when an assertion fails.
        LOGGER.info("Process: " + swsInfo.toString());

        // A window is 1D exactly when it has one AC sample and 2D when it has more; in these tests
        // AF classes 1 and 2 report one AC sample, and class 0 windows report 6 or 12.
        assertEquals((swsInfo.getAcSamples() == 1), swsInfo.is1D());
        // The centre checks below expect index + 0.5 - sample size + half the pixel extent: for
        // SM1 class 0 (AC sample size 2, 12 AC pixels) AC index 100 gives 100.5 - 2 + 6 = 104.5;
        // for AF1 class 1 AL index 1000 gives 1000.5 - 1 + 6 = 1005.5, or 1008.5 when the
        // virtual-pixel extent of 18 is used.
        assertEquals(swsInfo.getAcSamples() > 1, swsInfo.is2D());

        // Test that coordinates are in samples and that range is 1..number of
        // pixels
        assertEquals(100.5 - swsInfo.getAcSampleSize()
                + 0.5 * swsInfo.getAcPixels(), swsInfo.getAcCoordCenter((short) 100),
                0.001);
        // Test that coordinates are in samples and that range is 1..number of
        // pixels
        assertEquals(1000.5 - swsInfo.getAlSampleSize()
                + 0.5 * swsInfo.getAlPixels(), swsInfo.getAlCoordCenter(1000L), 0.001);
        // Test that coordinates (including virtual pixels) are in samples and
        // that range is 1..number of pixels
        assertEquals(1000.5 - swsInfo.getAlSampleSize()
                + 0.5 * swsInfo.getAlPixels(true),
                swsInfo.getAlCoordCenter(1000L, true), 0.001);

        // Pixel coordinates are 1-based, so pixel index 0 must map to (1, 1).
        double alPixelOffset = 1;
        double acPixelOffset = 1;

        // AL is the outer loop and AC the inner one, matching the row-major index below; the AL
        // bound is the count without virtual pixels.
        for (int alPixelIndex = 0; alPixelIndex < swsInfo.getAlPixels(); alPixelIndex++) {
            for (int acPixelIndex = 0; acPixelIndex < swsInfo.getAcPixels(); acPixelIndex++) {
                // AC varies fastest: with 12 AC pixels, index 25 is AL 2, AC 1 and must map to
                // coordinate (3, 2).
                int pixelIndex = alPixelIndex * swsInfo.getAcPixels() + acPixelIndex;
                // Element 0 of the returned coordinate is AL and element 1 is AC; both are
                // compared within 0.001.
                assertEquals(alPixelOffset + alPixelIndex, swsInfo.getPixelCoord(pixelIndex)[0],
                        0.001);
                assertEquals(acPixelOffset + acPixelIndex, swsInfo.getPixelCoord(pixelIndex)[1],
                        0.001);
            }
        }

        // A sample of size s spans pixel edges from 0.5 to s + 0.5, so the first sample centre is
        // 0.5 + s/2: size 1 gives 1.0, size 2 gives 1.5, and size 12 gives 6.5, the middle of
        // pixels 1 to 12.
        double alSampleOffset = 0.5 + swsInfo.getAlSampleSize() / 2.0;
        double acSampleOffset = 0.5 + swsInfo.getAcSampleSize() / 2.0;

        // Samples use the same row-major order as pixels, with the AC sample count as the row
        // length.
        for (int alSampleIndex = 0; alSampleIndex < swsInfo.getAlSamples(); alSampleIndex++) {
            for (int acSampleIndex = 0; acSampleIndex < swsInfo.getAcSamples(); acSampleIndex++) {
                int sampleIndex = alSampleIndex * swsInfo.getAcSamples() + acSampleIndex;
                // Each further sample moves the centre by one sample size; with AL size 2 (SM1
                // class 0), sample 3 sits at 1.5 + 3 × 2 = 7.5.
                assertEquals(alSampleOffset + alSampleIndex * swsInfo.getAlSampleSize(),
                        swsInfo.getSampleCoord(sampleIndex)[0], 0.001);
                assertEquals(acSampleOffset + acSampleIndex * swsInfo.getAcSampleSize(),
                        swsInfo.getSampleCoord(sampleIndex)[1], 0.001);
            }
        }
    }

    /**
     * <p> Test SWS answer
     */
    @Test
    public void testAF1() {
        try {
            // AF1 class 0: one hardware AC sample covers 2 pixels and there is no software
            // binning, so 12 AC pixels give 6 AC samples.
            SwsInfo swsInfo = GaiaFactory.getSwsDataManager()
                    .getSwsInfo(obmtTime, fov, ccdRow, CCD_STRIP.AF1, (byte) 0);

            // The returned SwsInfo carries back the strip, row and window class that were
            // requested.
            assertEquals(CCD_STRIP.AF1, swsInfo.getCcdStrip());
            assertEquals(ccdRow, swsInfo.getCcdRow());
            assertEquals(0L, swsInfo.getWindowClass());
            assertEquals(false, swsInfo.isStandardCentringEnabled());
            assertEquals(false, swsInfo.isForcedCentringEnabled());
            assertEquals(0L, swsInfo.getCentringBias());
            // For AF1 the tests expect no AC delta, centring, forced centring or centring bias in
            // any class.
            assertArrayEquals(SwsInfo.NO_AC_DELTA, swsInfo.getAcDelta());

            assertFalse(swsInfo.isTrimmed());

            // Class 0 keeps every acquired pixel: 18 AL by 12 AC is 216 pixels, and 18 AL samples
            // by 6 AC samples is 108 samples; passing true changes neither count.
            assertEquals(swsInfo.getTotalAcquiredPixels(), 216L);
            assertEquals(swsInfo.getTotalPixels(), 216L);
            assertEquals(swsInfo.getTotalPixels(true), 216L);
            assertEquals(swsInfo.getTotalSamples(), 108L);
            assertEquals(swsInfo.getTotalSamples(true), 108L);
            assertEquals(swsInfo.getAlSamples(), 18L);
            assertEquals(swsInfo.getAlSamples(true), 18L);
            assertEquals(swsInfo.getAcSamples(), 6L);
            // The effective sample size equals hardware size times software size on each axis: AC
            // 2 × 1 = 2 and AL 1 × 1 = 1; the same product holds in every case asserted in this
            // file.
            assertEquals(swsInfo.getAlSampleSize(), 1L);
            assertEquals(swsInfo.getAcSampleSize(), 2L);
            assertEquals(swsInfo.getAlSwSampleSize(), 1L);
            assertEquals(swsInfo.getAcSwSampleSize(), 1L);
            assertEquals(swsInfo.getAlPixels(), 18L);
            assertEquals(swsInfo.getAlPixels(true), 18L);
            assertEquals(swsInfo.getAcPixels(), 12L);
            assertEquals(swsInfo.getAlHwSamples(), 18L);
            assertEquals(swsInfo.getAcHwSamples(), 6L);
            assertEquals(swsInfo.getAlHwSampleSize(), 1L);
            assertEquals(swsInfo.getAcHwSampleSize(), 2L);
            assertEquals(swsInfo.getAlAcquiredPixels(), 18L);
            assertEquals(swsInfo.getAcAcquiredPixels(), 12L);

            // AF1 class 1: software bins 6 hardware AC samples into one, so the AC sample size
            // becomes 2 × 6 = 12, leaving one AC sample per AL line.
            swsInfo = GaiaFactory.getSwsDataManager().getSwsInfo(obmtTime, fov, ccdRow, CCD_STRIP.AF1, (byte) 1);
            assertEquals(1L, swsInfo.getWindowClass());
            assertEquals(false, swsInfo.isStandardCentringEnabled());
            assertEquals(false, swsInfo.isForcedCentringEnabled());
            assertEquals(0L, swsInfo.getCentringBias());
            assertArrayEquals(SwsInfo.NO_AC_DELTA, swsInfo.getAcDelta());
            assertFalse(swsInfo.isTrimmed());

            // Hardware still acquires 18 by 12 = 216 pixels, but without virtual pixels only 12 AL
            // lines count, so total pixels drop to 12 × 12 = 144 and total samples to 12 × 1 = 12;
            // passing true restores the 18-line extent, giving 216 and 18.
            assertEquals(swsInfo.getTotalAcquiredPixels(), 216L);
            assertEquals(swsInfo.getTotalPixels(), 144L);
            assertEquals(swsInfo.getTotalPixels(true), 216L);
            assertEquals(swsInfo.getTotalSamples(), 12L);
            assertEquals(swsInfo.getTotalSamples(true), 18L);
            assertEquals(swsInfo.getAlSamples(), 12L);
            assertEquals(swsInfo.getAlSamples(true), 18L);
            assertEquals(swsInfo.getAcSamples(), 1L);
            assertEquals(swsInfo.getAlSampleSize(), 1L);
            assertEquals(swsInfo.getAcSampleSize(), 12L);
            assertEquals(swsInfo.getAlSwSampleSize(), 1L);
            assertEquals(swsInfo.getAcSwSampleSize(), 6L);
            assertEquals(swsInfo.getAlPixels(), 12L);
            assertEquals(swsInfo.getAlPixels(true), 18L);
            assertEquals(swsInfo.getAcPixels(), 12L);
            // Hardware counts keep their class 0 values; only the software binning and the counted
            // AL extent differ from class 0.
            assertEquals(swsInfo.getAlHwSamples(), 18L);
            assertEquals(swsInfo.getAcHwSamples(), 6L);
            assertEquals(swsInfo.getAlHwSampleSize(), 1L);
            assertEquals(swsInfo.getAcHwSampleSize(), 2L);
            assertEquals(swsInfo.getAlAcquiredPixels(), 18L);
            assertEquals(swsInfo.getAcAcquiredPixels(), 12L);

            // AF1 class 2 acquires only 12 AL lines, so acquired pixels are 12 × 12 = 144.
            swsInfo = GaiaFactory.getSwsDataManager().getSwsInfo(obmtTime, fov, ccdRow, CCD_STRIP.AF1, (byte) 2);

            assertEquals(2L, swsInfo.getWindowClass());
            assertEquals(false, swsInfo.isStandardCentringEnabled());
            assertEquals(false, swsInfo.isForcedCentringEnabled());
            assertEquals(0L, swsInfo.getCentringBias());
            assertArrayEquals(SwsInfo.NO_AC_DELTA, swsInfo.getAcDelta());
            assertFalse(swsInfo.isTrimmed());

            assertEquals(swsInfo.getTotalAcquiredPixels(), 144L);
            // Without virtual pixels 6 AL lines remain, giving 6 × 12 = 72 pixels in 6 samples;
            // passing true brings the counts back to the 12 acquired lines.
            assertEquals(swsInfo.getTotalPixels(), 72L);
            assertEquals(swsInfo.getTotalPixels(true), 144L);
            assertEquals(swsInfo.getTotalSamples(), 6L);
            assertEquals(swsInfo.getTotalSamples(true), 12L);
            assertEquals(swsInfo.getAlSamples(), 6L);
            assertEquals(swsInfo.getAlSamples(true), 12L);
            assertEquals(swsInfo.getAcSamples(), 1L);
            assertEquals(swsInfo.getAlSampleSize(), 1L);
            assertEquals(swsInfo.getAcSampleSize(), 12L);
            assertEquals(swsInfo.getAlSwSampleSize(), 1L);
            assertEquals(swsInfo.getAcSwSampleSize(), 6L);
            assertEquals(swsInfo.getAlPixels(), 6L);
            assertEquals(swsInfo.getAlPixels(true), 12L);
            assertEquals(swsInfo.getAcPixels(), 12L);
            // Hardware AL samples fall to 12 with the acquired lines, while AC hardware binning
            // stays at 6 samples of size 2.
            assertEquals(swsInfo.getAlHwSamples(), 12L);
            assertEquals(swsInfo.getAcHwSamples(), 6L);
            assertEquals(swsInfo.getAlHwSampleSize(), 1L);
            assertEquals(swsInfo.getAcHwSampleSize(), 2L);
            assertEquals(swsInfo.getAlAcquiredPixels(), 12L);
            assertEquals(swsInfo.getAcAcquiredPixels(), 12L);

        } catch (GaiaException e) {
            // The exception is logged with its stack trace, then fail turns it into an assertion
            // failure carrying the same message, so any lookup error fails the test.
            LOGGER.error(e.getMessage(), e);
            fail(e.getMessage());
        }
    }

    /**
     * Test AF2 or AF5-8
     */
    @Test
    public void testAF258() {

        try {
            // AF2 class 0 has no AC binning at all: hardware and software sample sizes are 1 on
            // both axes, so 216 pixels give 216 samples.
            SwsInfo swsInfo = GaiaFactory.getSwsDataManager()
                    .getSwsInfo(obmtTime, fov, ccdRow, CCD_STRIP.AF2, (byte) 0);

            assertEquals(CCD_STRIP.AF2, swsInfo.getCcdStrip());
            assertEquals(ccdRow, swsInfo.getCcdRow());
            assertEquals(0L, swsInfo.getWindowClass());
            assertEquals(false, swsInfo.isStandardCentringEnabled());
            assertEquals(false, swsInfo.isForcedCentringEnabled());
            assertEquals(0L, swsInfo.getCentringBias());
            assertArrayEquals(SwsInfo.NO_AC_DELTA, swsInfo.getAcDelta());
            assertFalse(swsInfo.isTrimmed());

            assertEquals(swsInfo.getTotalAcquiredPixels(), 216L);
            assertEquals(swsInfo.getTotalPixels(), 216L);
            // Passing false gives the same value as the call without an argument in every case
            // asserted in this file.
            assertEquals(swsInfo.getTotalPixels(false), 216L);
            assertEquals(swsInfo.getTotalPixels(true), 216L);
            assertEquals(swsInfo.getTotalSamples(), 216L);
            assertEquals(swsInfo.getTotalSamples(false), 216L);
            assertEquals(swsInfo.getTotalSamples(true), 216L);
            assertEquals(swsInfo.getAlSamples(), 18L);
            assertEquals(swsInfo.getAlSamples(false), 18L);
            assertEquals(swsInfo.getAlSamples(true), 18L);
            assertEquals(swsInfo.getAcSamples(), 12L);
            assertEquals(swsInfo.getAlSampleSize(), 1L);
            assertEquals(swsInfo.getAcSampleSize(), 1L);
            assertEquals(swsInfo.getAlSwSampleSize(), 1L);
            assertEquals(swsInfo.getAcSwSampleSize(), 1L);
            assertEquals(swsInfo.getAlPixels(), 18L);
            assertEquals(swsInfo.getAlPixels(false), 18L);
            assertEquals(swsInfo.getAlPixels(true), 18L);
            assertEquals(swsInfo.getAcPixels(), 12L);
            assertEquals(swsInfo.getAlHwSamples(), 18L);
            assertEquals(swsInfo.getAcHwSamples(), 12L);
            assertEquals(swsInfo.getAlHwSampleSize(), 1L);
            assertEquals(swsInfo.getAcHwSampleSize(), 1L);
            assertEquals(swsInfo.getAlAcquiredPixels(), 18L);
            assertEquals(swsInfo.getAcAcquiredPixels(), 12L);

            // AF2 class 1 bins all 12 AC pixels in hardware (one hardware sample of size 12)
            // rather than in software as AF1 does, and counts all 18 AL lines, so the true and
            // false variants agree.
            swsInfo = GaiaFactory.getSwsDataManager()
                    .getSwsInfo(obmtTime, fov, ccdRow, CCD_STRIP.AF2, (byte) 1);

            assertEquals(1L, swsInfo.getWindowClass());
            assertEquals(false, swsInfo.isStandardCentringEnabled());
            assertEquals(false, swsInfo.isForcedCentringEnabled());
            assertEquals(0L, swsInfo.getCentringBias());
            assertArrayEquals(SwsInfo.NO_AC_DELTA, swsInfo.getAcDelta());
            assertFalse(swsInfo.isTrimmed());

            // The 216 pixels fall into 18 samples: 18 AL samples times one AC sample.
            assertEquals(swsInfo.getTotalAcquiredPixels(), 216L);
            assertEquals(swsInfo.getTotalPixels(), 216L);
            assertEquals(swsInfo.getTotalPixels(false), 216L);
            assertEquals(swsInfo.getTotalPixels(true), 216L);
            assertEquals(swsInfo.getTotalSamples(), 18L);
            assertEquals(swsInfo.getTotalSamples(false), 18L);
            assertEquals(swsInfo.getTotalSamples(true), 18L);
            assertEquals(swsInfo.getAlSamples(), 18L);
            assertEquals(swsInfo.getAlSamples(false), 18L);
            assertEquals(swsInfo.getAlSamples(true), 18L);
            assertEquals(swsInfo.getAcSamples(), 1L);
            assertEquals(swsInfo.getAlSampleSize(), 1L);
            assertEquals(swsInfo.getAcSampleSize(), 12L);
            assertEquals(swsInfo.getAlSwSampleSize(), 1L);
            assertEquals(swsInfo.getAcSwSampleSize(), 1L);
            assertEquals(swsInfo.getAlPixels(), 18L);
            assertEquals(swsInfo.getAlPixels(false), 18L);
            assertEquals(swsInfo.getAlPixels(true), 18L);
            assertEquals(swsInfo.getAcPixels(), 12L);
            assertEquals(swsInfo.getAlHwSamples(), 18L);
            assertEquals(swsInfo.getAcHwSamples(), 1L);
            assertEquals(swsInfo.getAlHwSampleSize(), 1L);
            assertEquals(swsInfo.getAcHwSampleSize(), 12L);
            assertEquals(swsInfo.getAlAcquiredPixels(), 18L);
            assertEquals(swsInfo.getAcAcquiredPixels(), 12L);

            // AF2 class 2 acquires 12 AL lines and reports all 12 whether or not virtual pixels
            // are included, giving 144 pixels in 12 samples.
            swsInfo = GaiaFactory.getSwsDataManager()
                    .getSwsInfo(obmtTime, fov, ccdRow, CCD_STRIP.AF2, (byte) 2);

            assertEquals(2L, swsInfo.getWindowClass());
            assertEquals(false, swsInfo.isStandardCentringEnabled());
            assertEquals(false, swsInfo.isForcedCentringEnabled());
            assertEquals(0L, swsInfo.getCentringBias());
            assertArrayEquals(SwsInfo.NO_AC_DELTA, swsInfo.getAcDelta());
            assertFalse(swsInfo.isTrimmed());

            assertEquals(swsInfo.getTotalAcquiredPixels(), 144L);
            assertEquals(swsInfo.getTotalPixels(), 144L);
            assertEquals(swsInfo.getTotalPixels(false), 144L);
            assertEquals(swsInfo.getTotalPixels(true), 144L);
            assertEquals(swsInfo.getTotalSamples(), 12L);
            assertEquals(swsInfo.getTotalSamples(false), 12L);
            assertEquals(swsInfo.getTotalSamples(true), 12L);
            assertEquals(swsInfo.getAlSamples(), 12L);
            assertEquals(swsInfo.getAlSamples(false), 12L);
            assertEquals(swsInfo.getAlSamples(true), 12L);
            assertEquals(swsInfo.getAcSamples(), 1L);
            assertEquals(swsInfo.getAlSampleSize(), 1L);
            assertEquals(swsInfo.getAcSampleSize(), 12L);
            assertEquals(swsInfo.getAlSwSampleSize(), 1L);
            assertEquals(swsInfo.getAcSwSampleSize(), 1L);
            assertEquals(swsInfo.getAlPixels(), 12L);
            assertEquals(swsInfo.getAlPixels(false), 12L);
            assertEquals(swsInfo.getAlPixels(true), 12L);
            assertEquals(swsInfo.getAcPixels(), 12L);
            assertEquals(swsInfo.getAlHwSamples(), 12L);
            assertEquals(swsInfo.getAcHwSamples(), 1L);
            assertEquals(swsInfo.getAlHwSampleSize(), 1L);
            assertEquals(swsInfo.getAcHwSampleSize(), 12L);
            assertEquals(swsInfo.getAlAcquiredPixels(), 12L);
            assertEquals(swsInfo.getAcAcquiredPixels(), 12L);

            // convert to wide mode
            swsInfo = swsInfo.asNewSwsInfo(true);

            // asNewSwsInfo(true) returns a SwsInfo flagged wide; for AF2 class 2 its counts match
            // the normal window, since all 12 lines were already counted.
            assertNotNull(swsInfo);
            assertEquals(true, swsInfo.isWide());
            assertFalse(swsInfo.isTrimmed());
            assertEquals(swsInfo.getAlSamples(), 12L);
            assertEquals(swsInfo.getAlSamples(false), 12L);
            assertEquals(swsInfo.getAlPixels(), 12L);
            assertEquals(swsInfo.getAlPixels(false), 12L);
            assertEquals(swsInfo.getTotalPixels(), 144L);
            assertEquals(swsInfo.getTotalSamples(), 12L);

        } catch (GaiaException e) {
            LOGGER.error(e.getMessage(), e);
            fail(e.getMessage());
        }
    }

    /**
     * AF3 centring and wide mode around two parameter change times
     */
    @Test
    public void testAf29Vpu27() {

        // Each of the two change times is probed one tick before, exactly at and one tick after,
        // so the checks show whether a change applies from its own time on.
        final long obmt27 = 126230400000000000L;
        final long obmt28 = 157788000000000000L;
        // Class 1 is the AF3 class that testAF34679 finds with standard centring enabled.
        final byte winClass = 1;

        try {

            // All six lookups go through this one instance, after its data has been reloaded.
            SwsDataManager swsDm = GaiaFactory.getSwsDataManager();
            swsDm.reloadData();

            // BEFORE request
            SwsInfo swsInfo = swsDm
                    .getSwsInfo(obmt27 - 1, fov, ccdRow, CCD_STRIP.AF3, winClass);
            // One tick before the first change time, AF3 class 1 is centred and not wide.
            assertTrue(swsInfo.isStandardCentringEnabled());
            assertFalse(swsInfo.isWide());

            // ON request
            swsInfo = swsDm.getSwsInfo(obmt27, fov, ccdRow, CCD_STRIP.AF3, winClass);
            // From the first change time itself, centring is off and wide mode is on.
            assertFalse(swsInfo.isStandardCentringEnabled());
            assertTrue(swsInfo.isWide());

            // AFTER request
            swsInfo = swsDm.getSwsInfo(obmt27 + 1, fov, ccdRow, CCD_STRIP.AF3, winClass);
            assertFalse(swsInfo.isStandardCentringEnabled());
            assertTrue(swsInfo.isWide());

            // BEFORE request
            swsInfo = swsDm.getSwsInfo(obmt28 - 1, fov, ccdRow, CCD_STRIP.AF3, winClass);
            // Around the second change time these two flags stay as they were; testAf29Vpu28
            // checks the trimming change that this time brings.
            assertFalse(swsInfo.isStandardCentringEnabled());
            assertTrue(swsInfo.isWide());

            // ON request
            swsInfo = swsDm.getSwsInfo(obmt28, fov, ccdRow, CCD_STRIP.AF3, winClass);
            assertFalse(swsInfo.isStandardCentringEnabled());
            assertTrue(swsInfo.isWide());

            // AFTER request
            swsInfo = swsDm.getSwsInfo(obmt28 + 1, fov, ccdRow, CCD_STRIP.AF3, winClass);
            assertFalse(swsInfo.isStandardCentringEnabled());
            assertTrue(swsInfo.isWide());

        } catch (GaiaException e) {
            LOGGER.error(e.getMessage(), e);
            fail(e.getMessage());
        }
    }

    /**
     * AF3 trimming around two parameter change times
     */
    @Test
    public void testAf29Vpu28() {

        final long obmt27 = 126230400000000000L;
        final long obmt28 = 157788000000000000L;
        final byte winClass = 1;

        try {

            SwsDataManager swsDm = GaiaFactory.getSwsDataManager();
            // As in testAf29Vpu27, the sweep reloads the manager's data before its first lookup.
            swsDm.reloadData();

            // BEFORE request
            SwsInfo swsInfo = swsDm
                    .getSwsInfo(obmt27 - 1, fov, ccdRow, CCD_STRIP.AF3, winClass);
            // Trimming stays off on both sides of the first change time.
            assertFalse(swsInfo.isTrimmed());

            // ON request
            swsInfo = swsDm.getSwsInfo(obmt27, fov, ccdRow, CCD_STRIP.AF3, winClass);
            assertFalse(swsInfo.isTrimmed());

            // AFTER request
            swsInfo = swsDm.getSwsInfo(obmt27 + 1, fov, ccdRow, CCD_STRIP.AF3, winClass);
            assertFalse(swsInfo.isTrimmed());

            // BEFORE request
            swsInfo = swsDm.getSwsInfo(obmt28 - 1, fov, ccdRow, CCD_STRIP.AF3, winClass);
            assertFalse(swsInfo.isTrimmed());

            // ON request
            swsInfo = swsDm.getSwsInfo(obmt28, fov, ccdRow, CCD_STRIP.AF3, winClass);
            // Trimming switches on exactly at the second change time and is still on one tick
            // later.
            assertTrue(swsInfo.isTrimmed());

            // AFTER request
            swsInfo = swsDm.getSwsInfo(obmt28 + 1, fov, ccdRow, CCD_STRIP.AF3, winClass);
            assertTrue(swsInfo.isTrimmed());

        } catch (GaiaException e) {
            LOGGER.error(e.getMessage(), e);
            fail(e.getMessage());
        }
    }

    /**
     * <p>
     * Test SWS response for AF3, AF4 or AF6-9
     */
    @Test
    public void testAF34679() {

        try {
            // AF3 class 0 matches AF2 class 0: no binning, 216 pixels in 216 samples, and no
            // centring.
            SwsInfo swsInfo = GaiaFactory.getSwsDataManager()
                    .getSwsInfo(obmtTime, fov, ccdRow, CCD_STRIP.AF3, (byte) 0);

            assertEquals(CCD_STRIP.AF3, swsInfo.getCcdStrip());
            assertEquals(ccdRow, swsInfo.getCcdRow());
            assertEquals(0L, swsInfo.getWindowClass());
            assertEquals(false, swsInfo.isStandardCentringEnabled());
            assertEquals(false, swsInfo.isForcedCentringEnabled());
            assertEquals(0L, swsInfo.getCentringBias());
            assertArrayEquals(SwsInfo.NO_AC_DELTA, swsInfo.getAcDelta());
            assertFalse(swsInfo.isTrimmed());

            assertEquals(swsInfo.getTotalAcquiredPixels(), 216L);
            assertEquals(swsInfo.getTotalPixels(), 216L);
            assertEquals(swsInfo.getTotalPixels(false), 216L);
            assertEquals(swsInfo.getTotalPixels(true), 216L);
            assertEquals(swsInfo.getTotalSamples(), 216L);
            assertEquals(swsInfo.getTotalSamples(false), 216L);
            assertEquals(swsInfo.getTotalSamples(true), 216L);
            assertEquals(swsInfo.getAlSamples(), 18L);
            assertEquals(swsInfo.getAlSamples(false), 18L);
            assertEquals(swsInfo.getAlSamples(true), 18L);
            assertEquals(swsInfo.getAcSamples(), 12L);
            assertEquals(swsInfo.getAlSampleSize(), 1L);
            assertEquals(swsInfo.getAcSampleSize(), 1L);
            assertEquals(swsInfo.getAlSwSampleSize(), 1L);
            assertEquals(swsInfo.getAcSwSampleSize(), 1L);
            assertEquals(swsInfo.getAlPixels(), 18L);
            assertEquals(swsInfo.getAlPixels(false), 18L);
            assertEquals(swsInfo.getAlPixels(true), 18L);
            assertEquals(swsInfo.getAcPixels(), 12L);
            assertEquals(swsInfo.getAlHwSamples(), 18L);
            assertEquals(swsInfo.getAcHwSamples(), 12L);
            assertEquals(swsInfo.getAlHwSampleSize(), 1L);
            assertEquals(swsInfo.getAcHwSampleSize(), 1L);
            assertEquals(swsInfo.getAlAcquiredPixels(), 18L);
            assertEquals(swsInfo.getAcAcquiredPixels(), 12L);

            swsInfo = GaiaFactory.getSwsDataManager()
                    .getSwsInfo(obmtTime, fov, ccdRow, CCD_STRIP.AF3, (byte) 1);

            assertEquals(1L, swsInfo.getWindowClass());
            // Unlike AF1 and AF2, AF3 reports standard centring enabled for classes 1 and 2, while
            // forced centring and bias stay off.
            assertEquals(true, swsInfo.isStandardCentringEnabled());
            assertEquals(false, swsInfo.isForcedCentringEnabled());
            assertEquals(0L, swsInfo.getCentringBias());
            assertArrayEquals(SwsInfo.NO_AC_DELTA, swsInfo.getAcDelta());
            assertFalse(swsInfo.isTrimmed());

            // On the AL axis this follows AF1 class 1 (12 counted lines, 18 with true), but AC is
            // binned in hardware as in AF2 class 1: one hardware sample of size 12.
            assertEquals(swsInfo.getTotalAcquiredPixels(), 216L);
            assertEquals(swsInfo.getTotalPixels(), 144L);
            assertEquals(swsInfo.getTotalPixels(false), 144L);
            assertEquals(swsInfo.getTotalPixels(true), 216L);
            assertEquals(swsInfo.getTotalSamples(), 12L);
            assertEquals(swsInfo.getTotalSamples(false), 12L);
            assertEquals(swsInfo.getTotalSamples(true), 18L);
            assertEquals(swsInfo.getAlSamples(), 12L);
            assertEquals(swsInfo.getAlSamples(false), 12L);
            assertEquals(swsInfo.getAlSamples(true), 18L);
            assertEquals(swsInfo.getAcSamples(), 1L);
            assertEquals(swsInfo.getAlSampleSize(), 1L);
            assertEquals(swsInfo.getAcSampleSize(), 12L);
            assertEquals(swsInfo.getAlSwSampleSize(), 1L);
            assertEquals(swsInfo.getAcSwSampleSize(), 1L);
            assertEquals(swsInfo.getAlPixels(), 12L);
            assertEquals(swsInfo.getAlPixels(false), 12L);
            assertEquals(swsInfo.getAlPixels(true), 18L);
            assertEquals(swsInfo.getAcPixels(), 12L);
            assertEquals(swsInfo.getAlHwSamples(), 18L);
            assertEquals(swsInfo.getAcHwSamples(), 1L);
            assertEquals(swsInfo.getAlHwSampleSize(), 1L);
            assertEquals(swsInfo.getAcHwSampleSize(), 12L);
            assertEquals(swsInfo.getAlAcquiredPixels(), 18L);
            assertEquals(swsInfo.getAcAcquiredPixels(), 12L);

            swsInfo = GaiaFactory.getSwsDataManager()
                    .getSwsInfo(obmtTime, fov, ccdRow, CCD_STRIP.AF3, (byte) 2);

            assertEquals(2L, swsInfo.getWindowClass());
            assertEquals(true, swsInfo.isStandardCentringEnabled());
            assertEquals(false, swsInfo.isForcedCentringEnabled());
            assertEquals(0L, swsInfo.getCentringBias());
            assertArrayEquals(SwsInfo.NO_AC_DELTA, swsInfo.getAcDelta());
            assertFalse(swsInfo.isTrimmed());

            // AF3 class 2 has 12 acquired lines but counts 6 without virtual pixels, giving 72
            // pixels in 6 samples, or 144 and 12 with true.
            assertEquals(swsInfo.getTotalAcquiredPixels(), 144L);
            assertEquals(swsInfo.getTotalPixels(), 72L);
            assertEquals(swsInfo.getTotalPixels(false), 72L);
            assertEquals(swsInfo.getTotalPixels(true), 144L);
            assertEquals(swsInfo.getTotalSamples(), 6L);
            assertEquals(swsInfo.getTotalSamples(false), 6L);
            assertEquals(swsInfo.getTotalSamples(true), 12L);
            assertEquals(swsInfo.getAlSamples(), 6L);
            assertEquals(swsInfo.getAlSamples(false), 6L);
            assertEquals(swsInfo.getAlSamples(true), 12L);
            assertEquals(swsInfo.getAcSamples(), 1L);
            assertEquals(swsInfo.getAlSampleSize(), 1L);
            assertEquals(swsInfo.getAcSampleSize(), 12L);
            assertEquals(swsInfo.getAlSwSampleSize(), 1L);
            assertEquals(swsInfo.getAcSwSampleSize(), 1L);
            assertEquals(swsInfo.getAlPixels(), 6L);
            assertEquals(swsInfo.getAlPixels(false), 6L);
            assertEquals(swsInfo.getAlPixels(true), 12L);
            assertEquals(swsInfo.getAcPixels(), 12L);
            assertEquals(swsInfo.getAlHwSamples(), 12L);
            assertEquals(swsInfo.getAcHwSamples(), 1L);
            assertEquals(swsInfo.getAlHwSampleSize(), 1L);
            assertEquals(swsInfo.getAcHwSampleSize(), 12L);
            assertEquals(swsInfo.getAlAcquiredPixels(), 12L);
            assertEquals(swsInfo.getAcAcquiredPixels(), 12L);

            // convert to wide mode
            swsInfo = swsInfo.asNewSwsInfo(true);

            // In wide mode the plain and false counts rise to the full 12 lines, equal to the true
            // count, giving 144 pixels in 12 samples.
            assertNotNull(swsInfo);
            assertEquals(true, swsInfo.isWide());
            assertEquals(swsInfo.getAlSamples(), 12L);
            assertEquals(swsInfo.getAlSamples(true), 12L);
            assertEquals(swsInfo.getAlSamples(false), 12L);
            assertEquals(swsInfo.getAlPixels(), 12L);
            assertEquals(swsInfo.getAlPixels(false), 12L);
            assertEquals(swsInfo.getTotalPixels(), 144L);
            assertEquals(swsInfo.getTotalSamples(), 12L);

            // convert to normal mode
            swsInfo = swsInfo.asNewSwsInfo(false);

            // Converting back with false restores the narrower view: 6 lines, 72 pixels and 6
            // samples, while true still gives 12 lines.
            assertNotNull(swsInfo);
            assertEquals(false, swsInfo.isWide());
            assertEquals(swsInfo.getAlSamples(), 6L);
            assertEquals(swsInfo.getAlSamples(true), 12L);
            assertEquals(swsInfo.getAlSamples(false), 6L);
            assertEquals(swsInfo.getTotalPixels(), 72L);
            assertEquals(swsInfo.getTotalSamples(), 6L);

        } catch (GaiaException e) {
            LOGGER.error(e.getMessage(), e);
            fail(e.getMessage());
        }
    }

    /**
     * Runs the coordinate helper over the nominal SM strips for classes 0 and 1 and the nominal AF
     * strips for classes 0 to 2, so the index-to-coordinate rules are checked on each returned
     * window.
     */
    @Test
    public void testSamplePixelCoordinate() {

        try {
            // SM strips are checked only for classes 0 and 1, the classes that testSM shows SM1
            // accepts.
            for (CCD_STRIP ccdStrip : CCD_ROW.getNominalSmStrips()) {
                processSwsInfo(GaiaFactory.getSwsDataManager().getSwsInfo(obmtTime, fov,
                        ccdRow, ccdStrip, (byte) 0));
                processSwsInfo(GaiaFactory.getSwsDataManager().getSwsInfo(obmtTime, fov,
                        ccdRow, ccdStrip, (byte) 1));
            }

            for (CCD_STRIP ccdStrip : CCD_ROW.getNominalAfStrips()) {
                processSwsInfo(GaiaFactory.getSwsDataManager().getSwsInfo(obmtTime, fov,
                        ccdRow, ccdStrip, (byte) 0));
                processSwsInfo(GaiaFactory.getSwsDataManager().getSwsInfo(obmtTime, fov,
                        ccdRow, ccdStrip, (byte) 1));
                processSwsInfo(GaiaFactory.getSwsDataManager().getSwsInfo(obmtTime, fov,
                        ccdRow, ccdStrip, (byte) 2));

                // A wide copy of class 0 is built for every AF strip, but it goes to the helper
                // only when isAf29 is true for that strip.
                SwsInfo wideSwsInfo = GaiaFactory.getSwsDataManager()
                        .getSwsInfo(obmtTime, fov, ccdRow, ccdStrip, (byte) 0).asNewSwsInfo(true);

                if (ccdStrip.isAf29()) {
                    processSwsInfo(wideSwsInfo);
                }
            }
        } catch (GaiaException e) {
            LOGGER.error(e.getMessage(), e);
            fail(e.getMessage());
        }
    }

    /**
     * Checks SM1: which class values a lookup rejects, how getWinClass maps a double to a class,
     * and the geometry of the two accepted classes.
     */
    @Test
    public void testSM() {

        try {
            // fail throws AssertionError, which the GaiaException handler does not catch, so the
            // test fails if class 2 is accepted; class -1 below is checked the same way.
            try {
                GaiaFactory.getSwsDataManager().getSwsInfo(obmtTime, fov, ccdRow, CCD_STRIP.SM1,
                        (byte) 2);
                fail();
            } catch (GaiaException e) {
                // pass
                LOGGER.info("PASS: " + e.getMessage());
            }

            try {
                GaiaFactory.getSwsDataManager().getSwsInfo(obmtTime, fov, ccdRow, CCD_STRIP.SM1,
                        (byte) -1);
                fail();
            } catch (GaiaException e) {
                // pass
                LOGGER.info("PASS: " + e.getMessage());
            }

            // getWinClass must not throw for 100.0 or -100.0; here fail sits inside the catch, the
            // reverse of the two blocks above.
            try {
                GaiaFactory.getSwsDataManager().getWinClass(obmtTime, fov, ccdRow, CCD_STRIP.SM1,
                        100.0);
            } catch (GaiaException e) {
                LOGGER.info("PASS: " + e.getMessage());
                fail();
            }

            try {
                GaiaFactory.getSwsDataManager().getWinClass(obmtTime, fov, ccdRow, CCD_STRIP.SM1,
                        -100.0);
            } catch (GaiaException e) {
                LOGGER.info("PASS: " + e.getMessage());
                fail();
            }

            // A value of 10.0 maps to class 0 and 16.0 to class 1; these are the only getWinClass
            // results this test asserts.
            assertEquals(0L, GaiaFactory.getSwsDataManager().getWinClass(obmtTime, fov, ccdRow,
                    CCD_STRIP.SM1, 10.0));

            assertEquals(1L, GaiaFactory.getSwsDataManager().getWinClass(obmtTime, fov, ccdRow,
                    CCD_STRIP.SM1, 16.0));

            // SM1 class 0: hardware samples are 2 by 2 pixels, so 80 AL by 12 AC pixels (960) give
            // 40 by 6 = 240 samples.
            SwsInfo swsInfo = GaiaFactory.getSwsDataManager()
                    .getSwsInfo(obmtTime, fov, ccdRow, CCD_STRIP.SM1, (byte) 0);

            assertEquals(CCD_STRIP.SM1, swsInfo.getCcdStrip());
            assertEquals(ccdRow, swsInfo.getCcdRow());
            assertEquals(0L, swsInfo.getWindowClass());
            assertEquals(false, swsInfo.isStandardCentringEnabled());
            assertEquals(false, swsInfo.isForcedCentringEnabled());
            assertArrayEquals(SwsInfo.NO_AC_DELTA, swsInfo.getAcDelta());
            assertFalse(swsInfo.isTrimmed());

            assertEquals(swsInfo.getTotalAcquiredPixels(), 960L);
            assertEquals(swsInfo.getTotalPixels(), 960L);
            assertEquals(swsInfo.getTotalPixels(true), 960L);
            assertEquals(swsInfo.getTotalSamples(), 240L);
            assertEquals(swsInfo.getTotalSamples(true), 240L);
            assertEquals(swsInfo.getAlSamples(), 40L);
            assertEquals(swsInfo.getAlSamples(true), 40L);
            assertEquals(swsInfo.getAcSamples(), 6L);
            assertEquals(swsInfo.getAlSampleSize(), 2L);
            assertEquals(swsInfo.getAcSampleSize(), 2L);
            assertEquals(swsInfo.getAlSwSampleSize(), 1L);
            assertEquals(swsInfo.getAcSwSampleSize(), 1L);
            assertEquals(swsInfo.getAlPixels(), 80L);
            assertEquals(swsInfo.getAlPixels(true), 80L);
            assertEquals(swsInfo.getAcPixels(), 12L);
            assertEquals(swsInfo.getAlHwSamples(), 40L);
            assertEquals(swsInfo.getAcHwSamples(), 6L);
            assertEquals(swsInfo.getAlHwSampleSize(), 2L);
            assertEquals(swsInfo.getAcHwSampleSize(), 2L);
            assertEquals(swsInfo.getAlAcquiredPixels(), 80L);
            assertEquals(swsInfo.getAcAcquiredPixels(), 12L);

            // Class 1 adds software binning of 2 on both axes, making the sample size 2 × 2 = 4;
            // the same 960 pixels then give 20 AL by 3 AC = 60 samples, while hardware counts keep
            // their class 0 values.
            swsInfo = GaiaFactory.getSwsDataManager()
                    .getSwsInfo(obmtTime, fov, ccdRow, CCD_STRIP.SM1, (byte) 1);

            assertEquals(1L, swsInfo.getWindowClass());
            assertArrayEquals(SwsInfo.NO_AC_DELTA, swsInfo.getAcDelta());
            assertFalse(swsInfo.isTrimmed());

            assertEquals(swsInfo.getTotalAcquiredPixels(), 960L);
            assertEquals(swsInfo.getTotalPixels(), 960L);
            assertEquals(swsInfo.getTotalPixels(true), 960L);
            assertEquals(swsInfo.getTotalSamples(), 60L);
            assertEquals(swsInfo.getTotalSamples(true), 60L);
            assertEquals(swsInfo.getAlSamples(), 20L);
            assertEquals(swsInfo.getAlSamples(true), 20L);
            assertEquals(swsInfo.getAcSamples(), 3L);
            assertEquals(swsInfo.getAlSampleSize(), 4L);
            assertEquals(swsInfo.getAcSampleSize(), 4L);
            assertEquals(swsInfo.getAlSwSampleSize(), 2L);
            assertEquals(swsInfo.getAcSwSampleSize(), 2L);
            assertEquals(swsInfo.getAlPixels(), 80L);
            assertEquals(swsInfo.getAlPixels(true), 80L);
            assertEquals(swsInfo.getAcPixels(), 12L);
            assertEquals(swsInfo.getAlHwSamples(), 40L);
            assertEquals(swsInfo.getAcHwSamples(), 6L);
            assertEquals(swsInfo.getAlHwSampleSize(), 2L);
            assertEquals(swsInfo.getAcHwSampleSize(), 2L);
            assertEquals(swsInfo.getAlAcquiredPixels(), 80L);
            assertEquals(swsInfo.getAcAcquiredPixels(), 12L);

        } catch (GaiaException e) {
            // As in the other tests, an unexpected GaiaException is logged and turned into a
            // failure; the expected rejections above are handled by their own inner handlers.
            LOGGER.error(e.getMessage(), e);
            fail(e.getMessage());
        }

    }
}
