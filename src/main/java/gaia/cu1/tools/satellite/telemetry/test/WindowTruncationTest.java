/*
 * Unit tests for the static helpers of WindowTruncation: coding and decoding truncated and erased
 * window samples, and the two checks that decide whether a window geometry is truncated against
 * SWS information. The geometry test builds byte arrays sized to the AL sample count of an SwsInfo
 * and fills them with coded samples. It then changes only the last entry and asserts both checks
 * after each step. Logging and properties are loaded once before any test, and the geometry test
 * loads further defaults before asking the factory for an SWS data manager.
 */
package gaia.cu1.tools.satellite.telemetry.test;

import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.CCD_STRIP;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.satellite.sws.SwsDataManager;
import gaia.cu1.tools.satellite.sws.SwsInfo;
import gaia.cu1.tools.satellite.telemetry.WindowTruncation;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.Arrays;

import org.apache.log4j.PropertyConfigurator;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Extending Assert lets the tests call assertTrue and the other assertions unqualified.
 */
public class WindowTruncationTest extends Assert {
    
    /**
     * Configure logging and property loader (using gaiatest.properties file)
     * 
     * @throws GaiaConfigurationException
     */
    @BeforeClass
    public static void setupBeforeClass() throws GaiaConfigurationException {
        // Runs once before any test in the class; logging is configured before any property file
        // is loaded.
        PropertyConfigurator.configure("conf/logging.properties");
        // Load default property file
        PropertyLoader.load();
        // Load local test property file
        PropertyLoader.load("gaiatest.properties", true);
    }

    /**
     * Test the constructor.
     */
    @Test
    public void test() {
        // Passes if the constructor returns without throwing; nothing is asserted.
        new WindowTruncation();
    }

    /**
     * Test the encoding/decoding of erased windows.
     */
    @Test
    public void testCodeErasedSample() {
        // A first value of -1 must code to an erased sample even when the second value is
        // non-zero.
        assertTrue(WindowTruncation.isErasedSample(WindowTruncation
                .codeTruncatedSample((byte) -1, (byte) 10)));
        // A second value of zero must also code to an erased sample.
        assertTrue(WindowTruncation.isErasedSample(WindowTruncation
                .codeTruncatedSample((byte) 5, (byte) 0)));
        assertTrue(WindowTruncation.isErasedSample(WindowTruncation
                .codeErasedSample()));
        // Zero is not the erased code, so a freshly allocated array holds only non-erased samples.
        assertFalse(WindowTruncation.isErasedSample((byte) 0));
        // The erased code must compare equal to -1 once widened to long.
        assertEquals(-1L, WindowTruncation.codeErasedSample());
        // Decoding the erased code must give the pair {0, 0}.
        assertArrayEquals(new byte[] { 0, 0 },
                WindowTruncation.decodeTruncatedSample(WindowTruncation
                        .codeErasedSample()));
    }

    /**
     * Test the encoding of an truncated window.
     */
    @Test
    public void testCodeTruncatedSample() {
        // Pins the pair (5, 11) to the coded value 90; testDecodeTruncatedSample checks the
        // reverse, so changing the coding scheme breaks both tests.
        assertEquals(90L, WindowTruncation.codeTruncatedSample((byte) 5, (byte) 11));
    }

    /**
     * Test the decoding of an truncated window.
     */
    @Test
    public void testDecodeTruncatedSample() {
        assertArrayEquals(new byte[] { 5, 11 }, WindowTruncation
                .decodeTruncatedSample((byte) 90));
    }

    /**
     * Test determining whether a window geometry contains an truncated window.
     * @throws GaiaException   in case of error opening SWS data base
     */
    @Test
    public void testTruncated() throws GaiaException {
        // Load GaiaTools default properties
        PropertyLoader.loadGtProps();
        // Get a SWS information manager
        SwsDataManager swsDm = GaiaFactory.getSwsDataManager();
        // SWS information for FOV1, row 1 and strip AF1, with 0 as both the first and the last
        // argument.
        SwsInfo swsInfo = swsDm.getSwsInfo(0, FOV.FOV1, CCD_ROW.ROW1, CCD_STRIP.AF1,
                (byte) 0);
        // One byte per AL sample; a new array is all zeros.
        byte[] winGeom = new byte[swsInfo.getAlSamples()];
        // For this configuration an all-zero geometry must count as truncated but not as
        // truncated-trimmed.
        assertTrue(WindowTruncation.isTruncatedWindow(winGeom, swsInfo));
        assertFalse(WindowTruncation.isTruncatedTrimmedWindow(winGeom, swsInfo));
        // Every sample is coded with the full AC pixel count as its second value; this geometry
        // must not count as truncated.
        Arrays.fill(winGeom, WindowTruncation.codeTruncatedSample((byte) 0,
                (byte) swsInfo.getAcPixels()));
        assertFalse(WindowTruncation.isTruncatedWindow(winGeom, swsInfo));
        assertFalse(WindowTruncation.isTruncatedTrimmedWindow(winGeom, swsInfo));
        // Lowering only the last sample to acSamples - 1 is enough to make the window truncated.
        winGeom[winGeom.length - 1] = WindowTruncation.codeTruncatedSample(
                (byte) 0, (byte) (swsInfo.getAcSamples() - 1));
        assertTrue(WindowTruncation.isTruncatedWindow(winGeom, swsInfo));
        assertFalse(WindowTruncation.isTruncatedTrimmedWindow(winGeom, swsInfo));
        // A last sample coded from 2 and acPixels - 2 must also count as truncated.
        winGeom[winGeom.length - 1] = WindowTruncation.codeTruncatedSample(
                (byte) 2, (byte) (swsInfo.getAcPixels() - 2));
        assertTrue(WindowTruncation.isTruncatedWindow(winGeom, swsInfo));
        assertFalse(WindowTruncation.isTruncatedTrimmedWindow(winGeom, swsInfo));
        // Same lookup with last argument 1; an all-zero geometry must give the same pair of
        // results.
        swsInfo = swsDm.getSwsInfo(0, FOV.FOV1, CCD_ROW.ROW1, CCD_STRIP.AF1,
                (byte) 1);
        winGeom = new byte[swsInfo.getAlSamples()];
        assertTrue(WindowTruncation.isTruncatedWindow(winGeom, swsInfo));
        assertFalse(WindowTruncation.isTruncatedTrimmedWindow(winGeom, swsInfo));
        // A different first argument and strip AF2; here an all-zero geometry must be both
        // truncated and truncated-trimmed.
        swsInfo = swsDm.getSwsInfo(157788000000000001L, FOV.FOV1, 
                CCD_ROW.ROW1, CCD_STRIP.AF2, (byte) 1);
        winGeom = new byte[swsInfo.getAlSamples()];
        assertTrue(WindowTruncation.isTruncatedWindow(winGeom, swsInfo));
        assertTrue(WindowTruncation.isTruncatedTrimmedWindow(winGeom, swsInfo));
        // Here the full width is acPixels minus both AC delta entries; filled with that width, the
        // window is still truncated but no longer truncated-trimmed.
        Arrays.fill(winGeom, WindowTruncation.codeTruncatedSample((byte) 0,
                (byte) (swsInfo.getAcPixels() - swsInfo.getAcDelta()[0] - 
                        swsInfo.getAcDelta()[1])));
        assertTrue(WindowTruncation.isTruncatedWindow(winGeom, swsInfo));
        assertFalse(WindowTruncation.isTruncatedTrimmedWindow(winGeom, swsInfo));
        // Reducing the last sample to acSamples - 1 makes the trimmed check true again.
        winGeom[winGeom.length - 1] = WindowTruncation.codeTruncatedSample(
                (byte) 0, (byte) (swsInfo.getAcSamples() - 1));
        assertTrue(WindowTruncation.isTruncatedWindow(winGeom, swsInfo));
        assertTrue(WindowTruncation.isTruncatedTrimmedWindow(winGeom, swsInfo));
        // A last sample coded from 2 and 2 keeps both checks true.
        winGeom[winGeom.length - 1] = WindowTruncation.codeTruncatedSample(
                (byte) 2, (byte) 2);
        assertTrue(WindowTruncation.isTruncatedWindow(winGeom, swsInfo));
        assertTrue(WindowTruncation.isTruncatedTrimmedWindow(winGeom, swsInfo));
        // Repeats the AF1 lookup after the AF2 one; the results must not depend on the lookups
        // made in between.
        swsInfo = swsDm.getSwsInfo(0, FOV.FOV1, CCD_ROW.ROW1, CCD_STRIP.AF1,
                (byte) 1);
        winGeom = new byte[swsInfo.getAlSamples()];
        assertTrue(WindowTruncation.isTruncatedWindow(winGeom, swsInfo));
        assertFalse(WindowTruncation.isTruncatedTrimmedWindow(winGeom, swsInfo));
    }

}
