/*
 * Checks the SWS window data served by the SwsDataManager from GaiaFactory for RVS and XP strips,
 * at fixed query times. Each test first confirms that window classes 3 and -1 are rejected with a
 * GaiaException. It then confirms that getWinClass returns a class for extreme values, and that
 * chosen values map to classes 0, 1 or 2. Finally, each nominal strip's SwsInfo is compared per
 * class against fixed AL/AC pixel and sample counts in helper methods. testRvsVpu28 reloads the
 * data and checks that the RVS macro-sample size switches at one fixed time.
 */
package gaia.cu1.tools.satellite.sws.test;

import gaia.cu1.params.BasicParam;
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
 * The <code>XpRvsSwsInfoTest</code> class tests the retrieved information after reading the SWS
 * XP and RVS data using the <code>SwsDataManager</code>. The retrieved data is stored in a SwsInfo
 * object.
 */

public class XpRvsSwsInfoTest extends Assert {

    /** Set up Property Loader prior all tests */
    @BeforeClass
    public static void setupBeforeClass() throws GaiaConfigurationException {
        // Logging is configured before the properties are loaded, so any messages logged during
        // loading use this configuration.
        PropertyConfigurator.configure("conf/logging.properties");
        // The default properties are loaded first and the test properties file second, so both are
        // in place before the first factory call in any test.
        PropertyLoader.load();
        PropertyLoader.load("gaiatest.properties", true);
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(XpRvsSwsInfoTest.class);

    /**
     * Query time shared by testRVS and testXP: three times NS_PER_JULIAN_YEAR, rounded to a long.
     * Field-of-view and CCD row are likewise fixed, so only the strip and class vary between
     * queries.
     */
    private long obmtTime = Math.round(3.0 * Duration.NS_PER_JULIAN_YEAR);
    private FOV fov = FOV.FOV1;
    private CCD_ROW ccdRow = CCD_ROW.ROW1;

    /**
     * Testing RVS.
     */
    @Test
    public void testRVS() {
        // The outer try catches any GaiaException from the checks that are meant to succeed, logs
        // it with its stack trace and turns it into a test failure.
        try {
            try {
                // see if allows a wrong window class (3 in this case)
                GaiaFactory.getSwsDataManager().getSwsInfo(obmtTime, fov, ccdRow, CCD_STRIP.RVS1,
                    (byte) 3);
                // This is reached only if getSwsInfo accepted class 3. fail throws an
                // AssertionError, which is not a GaiaException, so the inner catch cannot swallow
                // it.
                fail();
            } catch (GaiaException e) {
                // Must throw an exception here as the required window class does not exist
                LOGGER.info("PASS: " + e.getMessage());
            }

            try {
                // should throw an exception because negative window classes are not allowed!!
                GaiaFactory.getSwsDataManager().getSwsInfo(obmtTime, fov, ccdRow, CCD_STRIP.RVS1,
                    (byte) -1);
                // As with class 3, the test passes only when the call throws before reaching fail.
                fail();
            } catch (GaiaException e) {
                // this must be thrown!!!!!!!!!!
                LOGGER.info("PASS: " + e.getMessage());
            }

            // The fifth argument of getWinClass is a double. Values of 100 and -100, far from the
            // thresholds checked below, must still map to some class.
            try {
                // large FNs must still give a window class without an exception
                GaiaFactory.getSwsDataManager().getWinClass(obmtTime, fov, ccdRow, CCD_STRIP.RVS1,
                    100.0);
            } catch (GaiaException e) {
                // this must not be thrown
                LOGGER.info("PASS: " + e.getMessage());
                fail();
            }

            try {
                // negative FNs must still give a window class without an exception
                GaiaFactory.getSwsDataManager().getWinClass(obmtTime, fov, ccdRow, CCD_STRIP.RVS1,
                    -100.0);
            } catch (GaiaException e) {
                // this must not be thrown
                LOGGER.info("PASS: " + e.getMessage());
                fail();
            }

            // must be class 0
            assertEquals(0L, GaiaFactory.getSwsDataManager().getWinClass(obmtTime, fov, ccdRow,
                CCD_STRIP.RVS1, 6.0));

            // must be class 1
            assertEquals(1L, GaiaFactory.getSwsDataManager().getWinClass(obmtTime, fov, ccdRow,
                CCD_STRIP.RVS2, 9.0));

            // must be class 2
            assertEquals(2L, GaiaFactory.getSwsDataManager().getWinClass(obmtTime, fov, ccdRow,
                CCD_STRIP.RVS3, 12.0));

            // For each nominal RVS strip, classes 0, 1 and 2 are fetched in that order. Every
            // result must have both centring modes off, a centring bias of 0, SwsInfo.NO_AC_DELTA
            // and no trimming. The class-specific sizes are then checked by the helpers.
            for (CCD_STRIP ccdStrip : CCD_ROW.getNominalRvsStrips()) {
                SwsInfo swsInfo = GaiaFactory.getSwsDataManager().getSwsInfo(obmtTime, fov, ccdRow,
                    ccdStrip, (byte) 0);
                // The strip is compared with the requested one only for the class 0 result.
                assertEquals(ccdStrip, swsInfo.getCcdStrip());
                assertEquals(Boolean.valueOf(Boolean.FALSE),
                    Boolean.valueOf(swsInfo.isStandardCentringEnabled()));
                assertEquals(Boolean.valueOf(Boolean.FALSE),
                    Boolean.valueOf(swsInfo.isForcedCentringEnabled()));
                assertEquals(0, swsInfo.getCentringBias());
                assertArrayEquals(SwsInfo.NO_AC_DELTA, swsInfo.getAcDelta());
                assertFalse(swsInfo.isTrimmed());

                testRvsClass0(swsInfo);
                // The same strip is queried again with class 1, replacing the class 0 result.
                swsInfo = GaiaFactory.getSwsDataManager().getSwsInfo(obmtTime, fov, ccdRow, ccdStrip,
                    (byte) 1);

                assertEquals(Boolean.valueOf(Boolean.FALSE),
                    Boolean.valueOf(swsInfo.isStandardCentringEnabled()));
                assertEquals(Boolean.valueOf(Boolean.FALSE),
                    Boolean.valueOf(swsInfo.isForcedCentringEnabled()));

                assertEquals(0, swsInfo.getCentringBias());
                assertArrayEquals(SwsInfo.NO_AC_DELTA, swsInfo.getAcDelta());
                assertFalse(swsInfo.isTrimmed());
                testRvsClass1(swsInfo);
                // Class 2 exists for RVS strips, unlike XP strips, where only classes 0 and 1 are
                // checked.
                swsInfo = GaiaFactory.getSwsDataManager().getSwsInfo(obmtTime, fov, ccdRow, ccdStrip,
                    (byte) 2);
                assertEquals(Boolean.valueOf(Boolean.FALSE),
                    Boolean.valueOf(swsInfo.isStandardCentringEnabled()));
                assertEquals(Boolean.valueOf(Boolean.FALSE),
                    Boolean.valueOf(swsInfo.isForcedCentringEnabled()));

                assertEquals(0, swsInfo.getCentringBias());
                assertArrayEquals(SwsInfo.NO_AC_DELTA, swsInfo.getAcDelta());
                assertFalse(swsInfo.isTrimmed());
                testRvsClass2(swsInfo);
            }

        } catch (GaiaException e) {
            // The full exception is logged before fail, so the stack trace is kept while the
            // assertion message carries only the text.
            LOGGER.error(e.getMessage(), e);
            fail(e.getMessage());
        }
    }

    /**
     * For RVS class 0, every sample covers one pixel. The window is 1260 by 10 pixels and 1260 by
     * 10 samples, and the getAlPixels and getAlSamples overloads called with true must give the
     * same values.
     */
    private void testRvsClass0(SwsInfo swsInfo) {
        assertEquals(0, swsInfo.getWindowClass());
        assertEquals(1260, swsInfo.getAlPixels());
        assertEquals(1260, swsInfo.getAlPixels(true));
        assertEquals(1260, swsInfo.getAlSamples());
        assertEquals(1260, swsInfo.getAlSamples(true));
        assertEquals(10, swsInfo.getAcPixels());
        assertEquals(10, swsInfo.getAcSamples());
        LOGGER.info(swsInfo.toString());
    }

    /**
     * Class 1 keeps the 1260 AL samples but merges all 10 AC pixels into a single AC sample.
     */
    private void testRvsClass1(SwsInfo swsInfo) {
        assertEquals(1, swsInfo.getWindowClass());
        assertEquals(1260, swsInfo.getAlPixels());
        assertEquals(1260, swsInfo.getAlPixels(true));
        assertEquals(1260, swsInfo.getAlSamples());
        assertEquals(1260, swsInfo.getAlSamples(true));
        assertEquals(10, swsInfo.getAcPixels());
        assertEquals(1, swsInfo.getAcSamples());
        LOGGER.info(swsInfo.toString());
    }

    /**
     * Class 2 also bins along scan: 1260 AL pixels become 420 samples, so each sample covers 1260
     * / 420 = 3 pixels. The 10 AC pixels become 1 sample.
     */
    private void testRvsClass2(SwsInfo swsInfo) {
        assertEquals(2, swsInfo.getWindowClass());
        assertEquals(1260, swsInfo.getAlPixels());
        assertEquals(1260, swsInfo.getAlPixels(true));
        assertEquals(420, swsInfo.getAlSamples());
        assertEquals(420, swsInfo.getAlSamples(true));
        assertEquals(10, swsInfo.getAcPixels());
        assertEquals(1, swsInfo.getAcSamples());
        LOGGER.info(swsInfo.toString());
    }

    /**
     * Testing RVS macro sample sizes around VPU 28
     */
    @Test
    public void testRvsVpu28() {
        // Boundary time for the macro-sample change. Class 1 is queried just before, at and just
        // after it.
        long obmt28 = 157788000000000000L;
        byte winClass = 1;

        try {
            SwsDataManager swsDm = GaiaFactory.getSwsDataManager();
            // The data is reloaded before the three queries, so they read freshly loaded SWS data
            // from the manager.
            swsDm.reloadData();

            // testing window sizes prior to VPU 28
            SwsInfo swsInfo = swsDm.getSwsInfo(obmt28 - 1, fov, ccdRow, CCD_STRIP.RVS1, winClass);
            // One nanosecond before the boundary, the size must equal entry 0 of
            // SWS_MACROSAMPLE_WITHHISTORY.
            assertEquals(BasicParam.Satellite.RVS.SWS_MACROSAMPLE_WITHHISTORY[0],
                swsInfo.getMacroSampleSize());

            // testing window sizes at the time of VPU 28
            swsInfo = swsDm.getSwsInfo(obmt28, fov, ccdRow, CCD_STRIP.RVS2, winClass);
            // At exactly the boundary, entry 1 must already apply, so the new value takes effect
            // at the boundary time itself. Each of the three queries uses a different strip, RVS1,
            // RVS2 and RVS3.
            assertEquals(BasicParam.Satellite.RVS.SWS_MACROSAMPLE_WITHHISTORY[1],
                swsInfo.getMacroSampleSize());

            // testing window sizes after VPU 28
            swsInfo = swsDm.getSwsInfo(obmt28 + 1, fov, ccdRow, CCD_STRIP.RVS3, winClass);
            // After the boundary, entry 1 still applies.
            assertEquals(BasicParam.Satellite.RVS.SWS_MACROSAMPLE_WITHHISTORY[1],
                swsInfo.getMacroSampleSize());

        } catch (GaiaException e) {
            LOGGER.error(e.getMessage(), e);
            fail(e.getMessage());
        }
    }

    /**
     * Testing XP.
     */
    @Test
    public void testXP() {
        // Follows the same steps as testRVS, using BP and RP strips. Only classes 0 and 1 are
        // checked, and isTrimmed is not asserted.
        try {
            try {
                // see if allows a wrong window class (3 in this case)
                GaiaFactory.getSwsDataManager().getSwsInfo(obmtTime, fov, ccdRow, CCD_STRIP.BP,
                    (byte) 3);
                // As in testRVS, fail lies outside the inner catch's reach, so a missing exception
                // for class 3 fails the test.
                fail();
            } catch (GaiaException e) {
                // Must throw an exception here as the required window class does not exist
                LOGGER.info("PASS: " + e.getMessage());
            }

            try {
                // should throw an exception because negative window classes are not allowed!!
                GaiaFactory.getSwsDataManager().getSwsInfo(obmtTime, fov, ccdRow, CCD_STRIP.BP,
                    (byte) -1);
                fail();
            } catch (GaiaException e) {
                // this must be thrown!!!!!!!!!!
                LOGGER.info("PASS: " + e.getMessage());
            }

            try {
                // large FNs must still give a window class without an exception
                GaiaFactory.getSwsDataManager().getWinClass(obmtTime, fov, ccdRow, CCD_STRIP.BP,
                    100.0);
            } catch (GaiaException e) {
                // this must not be thrown
                LOGGER.info("PASS: " + e.getMessage());
                fail();
            }

            try {
                // negative FNs must still give a window class without an exception
                GaiaFactory.getSwsDataManager().getWinClass(obmtTime, fov, ccdRow, CCD_STRIP.BP,
                    -100.0);
            } catch (GaiaException e) {
                // this must not be thrown
                LOGGER.info("PASS: " + e.getMessage());
                fail();
            }

            // must be class 0
            assertEquals(0L, GaiaFactory.getSwsDataManager().getWinClass(obmtTime, fov, ccdRow,
                CCD_STRIP.BP, 10.0));

            // must be class 1
            assertEquals(1L, GaiaFactory.getSwsDataManager().getWinClass(obmtTime, fov, ccdRow,
                CCD_STRIP.RP, 16.0));

            // For each nominal XP strip, classes 0 and 1 are fetched in turn. Each result must
            // have centring off, a bias of 0 and NO_AC_DELTA before the size checks run.
            for (CCD_STRIP ccdStrip : CCD_ROW.getNominalXpStrips()) {
                SwsInfo swsInfo = GaiaFactory.getSwsDataManager().getSwsInfo(obmtTime, fov, ccdRow,
                    ccdStrip, (byte) 0);
                assertEquals(ccdStrip, swsInfo.getCcdStrip());
                assertEquals(Boolean.valueOf(Boolean.FALSE),
                    Boolean.valueOf(swsInfo.isStandardCentringEnabled()));
                assertEquals(Boolean.valueOf(Boolean.FALSE),
                    Boolean.valueOf(swsInfo.isForcedCentringEnabled()));
                assertEquals(0, swsInfo.getCentringBias());
                assertArrayEquals(SwsInfo.NO_AC_DELTA, swsInfo.getAcDelta());

                testXpClass0(swsInfo);
                swsInfo = GaiaFactory.getSwsDataManager().getSwsInfo(obmtTime, fov, ccdRow, ccdStrip,
                    (byte) 1);

                assertEquals(Boolean.valueOf(Boolean.FALSE),
                    Boolean.valueOf(swsInfo.isStandardCentringEnabled()));
                assertEquals(Boolean.valueOf(Boolean.FALSE),
                    Boolean.valueOf(swsInfo.isForcedCentringEnabled()));

                assertEquals(0, swsInfo.getCentringBias());
                assertArrayEquals(SwsInfo.NO_AC_DELTA, swsInfo.getAcDelta());

                testXpClass1(swsInfo);
            }
        } catch (GaiaException e) {
            LOGGER.error(e.getMessage(), e);
            fail(e.getMessage());
        }
    }

    /**
     * For XP class 0, the window is 60 AL by 12 AC pixels, with one sample per pixel in both
     * directions, with and without the true flag.
     */
    private void testXpClass0(SwsInfo swsInfo) {
        assertEquals(0, swsInfo.getWindowClass());
        assertEquals(60, swsInfo.getAlPixels());
        assertEquals(60, swsInfo.getAlPixels(true));
        assertEquals(60, swsInfo.getAlSamples());
        assertEquals(60, swsInfo.getAlSamples(true));
        assertEquals(12, swsInfo.getAcPixels());
        assertEquals(12, swsInfo.getAcSamples());
        LOGGER.info(swsInfo.toString());
    }

    /**
     * XP class 1 keeps the 60 AL samples but merges all 12 AC pixels into one AC sample.
     */
    private void testXpClass1(SwsInfo swsInfo) {
        assertEquals(1, swsInfo.getWindowClass());
        assertEquals(60, swsInfo.getAlPixels());
        assertEquals(60, swsInfo.getAlPixels(true));
        assertEquals(60, swsInfo.getAlSamples());
        assertEquals(60, swsInfo.getAlSamples(true));
        assertEquals(12, swsInfo.getAcPixels());
        assertEquals(1, swsInfo.getAcSamples());
        LOGGER.info(swsInfo.toString());
    }
}
