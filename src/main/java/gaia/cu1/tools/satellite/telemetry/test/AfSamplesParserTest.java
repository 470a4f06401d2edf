/*
 * Tests how AfSamplesParser validates a flat array of AF samples for one transit and slices it
 * into per-strip windows. A class-level setup loads logging and property configuration and builds
 * one transit id that every test passes in, so it must run before them. The main test takes
 * expected per-strip sample counts from the SWS data manager for each window class and truncation
 * flag. It then checks array validation, per-strip slice lengths and the rejection of out-of-range
 * class and strip indices. A second test checks slice contents against a real truncated class-1
 * sample array.
 */
package gaia.cu1.tools.satellite.telemetry.test;

import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.CCD_STRIP;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.satellite.sws.SwsDataManager;
import gaia.cu1.tools.satellite.telemetry.AfSamplesParser;
import gaia.cu1.tools.satellite.telemetry.TransitIdParser;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.Arrays;

import org.apache.log4j.PropertyConfigurator;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AfSamplesParserTest extends Assert {

    private static final Logger LOGGER = LoggerFactory.getLogger(AfSamplesParserTest.class);

    /**
     * Built once in init from fixed inputs; the tests read it but never assign it.
     */
    protected static long transitId;

    @BeforeClass
    public static void init() throws GaiaConfigurationException {
        PropertyConfigurator.configure("conf/logging.properties");
        PropertyLoader.load();
        PropertyLoader.load("gaiatest.properties", true);

        try {
            // If the id cannot be built, the setup fails, so no test runs with an unset id.
            transitId = TransitIdParser.generateTransitId(1000L, (byte) 0, (byte) 1, (short) 100);
        } catch (GaiaException e) {
            Assert.fail(e.getMessage());
        }
    }

    @Test
    public void test() throws GaiaException {
        @SuppressWarnings("unused")
        AfSamplesParser parser = new AfSamplesParser();

        SwsDataManager swsDm = GaiaFactory.getSwsDataManager();

        // Window classes 0, 1 and 2 are each tried with and without truncation, six combinations
        // in all.
        for (byte winClass = 0; winClass < 3; ++winClass) {
            for (boolean truncated : new boolean[] { false, true }) {
                int totalSamples = 0;
                int[] afSamples = new int[CCD_ROW.getNominalAfStripsCount()];
                for (byte alCcd = 0; alCcd < CCD_ROW.getNominalAfStripsCount(); ++alCcd) {
                    // The first AF strip uses the count taken without a truncation argument, while
                    // later strips pass the flag; the expected total and the per-strip lengths
                    // both follow this split.
                    if (alCcd == 0) {
                        afSamples[alCcd] = swsDm.getSwsInfo(0, FOV.FOV1, CCD_ROW.ROW1,
                                                            CCD_STRIP.getAfStrip(alCcd), winClass)
                                .getTotalSamples();
                    } else {
                        afSamples[alCcd] = swsDm.getSwsInfo(0, FOV.FOV1, CCD_ROW.ROW1,
                                                            CCD_STRIP.getAfStrip(alCcd), winClass)
                                .getTotalSamples(truncated);
                    }
                    totalSamples += afSamples[alCcd];
                }

                LOGGER.info("AF test array: Trucation: " + truncated + ", Class: " + winClass + ", Samples: " + totalSamples
                                    + " : " + Arrays.toString(afSamples));

                // A zero-filled array of exactly the summed length must be accepted, while an
                // empty array must be rejected by returning false rather than by throwing.
                int[] samples = new int[totalSamples];
                assertTrue("Corrupted AF sample array",
                                AfSamplesParser.checkAfSamples(transitId, samples, winClass, truncated));
                assertFalse(AfSamplesParser.checkAfSamples(transitId, new int[0], winClass, truncated));

                // Each strip's slice must have the length computed for that strip above, so the
                // parser's split of the flat array matches the SWS counts.
                for (byte alCcd = 0; alCcd < CCD_ROW.getNominalAfStripsCount(); ++alCcd) {
                    assertEquals(afSamples[alCcd],
                                 AfSamplesParser.getAfSamples(transitId, samples, alCcd, winClass, truncated).length);
                }
            }
        }
        // Class bytes 0x80 (-128) and 0x7f (127) lie outside 0 to 2 and must raise GaiaException;
        // the empty catch blocks mark this as the expected outcome.
        try {
            AfSamplesParser.checkAfSamples(transitId, new int[0], (byte) 0x80, false);
            Assert.fail();
        } catch (GaiaException e) {
        }
        try {
            AfSamplesParser.checkAfSamples(transitId, new int[0], (byte) 0x7f, false);
            Assert.fail();
        } catch (GaiaException e) {
        }
        try {
            AfSamplesParser.getAfSamples(transitId, new int[0], (byte) 0, (byte) 0x80, false);
            Assert.fail();
        } catch (GaiaException e) {
        }
        try {
            AfSamplesParser.getAfSamples(transitId, new int[0], (byte) 0, (byte) 0x7f, false);
            Assert.fail();
        } catch (GaiaException e) {
        }
        // Here the strip index, not the class, is out of range, and getAfSamples must reject it
        // the same way.
        try {
            AfSamplesParser.getAfSamples(transitId, new int[0], (byte) 0x80, (byte) 0, false);
            Assert.fail();
        } catch (GaiaException e) {
        }
        try {
            AfSamplesParser.getAfSamples(transitId, new int[0], (byte) 0x7f, (byte) 0, false);
            Assert.fail();
        } catch (GaiaException e) {
        }
    }

    @Test
    public void testTruncatedClass1Windows() throws GaiaException {
        // The flat array is the rows of wins laid end to end: one 12-sample window followed by
        // eight 18-sample windows, 156 values in all.
        int[] samples = { 9438, 9438, 9426, 9429, 9442, 9424, 9436, 9441, 9429, 9430, 9432, 9427, 1569, 1565, 1570,
            1569, 1567, 1566, 1565, 1568, 1566, 1566, 1569, 1565, 1566, 1567, 1566, 1564, 1553, 1564, 1569, 1565,
            1570, 1569, 1567, 1566, 1566, 1568, 1566, 1567, 1569, 1565, 1566, 1567, 1567, 1564, 1543, 1565, 1569,
            1565, 1570, 1569, 1567, 1566, 1566, 1568, 1567, 1567, 1569, 1566, 1567, 1567, 1567, 1564, 1533, 1565,
            1569, 1565, 1570, 1569, 1567, 1566, 1566, 1568, 1567, 1567, 1569, 1566, 1567, 1567, 1567, 1565, 1523,
            1565, 1569, 1566, 1571, 1570, 1567, 1567, 1566, 1568, 1567, 1567, 1569, 1566, 1567, 1567, 1567, 1565,
            1513, 1565, 1569, 1566, 1571, 1570, 1567, 1567, 1566, 1568, 1567, 1567, 1569, 1566, 1567, 1567, 1567,
            1565, 1503, 1566, 1569, 1566, 1571, 1570, 1567, 1567, 1566, 1568, 1567, 1567, 1570, 1566, 1567, 1568,
            1567, 1565, 1493, 1566, 1570, 1566, 1571, 1570, 1568, 1567, 1566, 1569, 1567, 1567, 1570, 1566, 1567,
            1568, 1567, 1565, 1483, 1566 };
        int[][] wins = {
            {9438, 9438, 9426, 9429, 9442, 9424, 9436, 9441, 9429, 9430, 9432, 9427},
            {1569, 1565, 1570, 1569, 1567, 1566, 1565, 1568, 1566, 1566, 1569, 1565, 1566, 1567, 1566, 1564, 1553,
                1564},
            {1569, 1565, 1570, 1569, 1567, 1566, 1566, 1568, 1566, 1567, 1569, 1565, 1566, 1567, 1567, 1564, 1543,
                1565},
            {1569, 1565, 1570, 1569, 1567, 1566, 1566, 1568, 1567, 1567, 1569, 1566, 1567, 1567, 1567, 1564, 1533,
                1565},
            {1569, 1565, 1570, 1569, 1567, 1566, 1566, 1568, 1567, 1567, 1569, 1566, 1567, 1567, 1567, 1565, 1523,
                1565},
            {1569, 1566, 1571, 1570, 1567, 1567, 1566, 1568, 1567, 1567, 1569, 1566, 1567, 1567, 1567, 1565, 1513,
                1565},
            {1569, 1566, 1571, 1570, 1567, 1567, 1566, 1568, 1567, 1567, 1569, 1566, 1567, 1567, 1567, 1565, 1503,
                1566},
            {1569, 1566, 1571, 1570, 1567, 1567, 1566, 1568, 1567, 1567, 1570, 1566, 1567, 1568, 1567, 1565, 1493,
                1566},
            {1570, 1566, 1571, 1570, 1568, 1567, 1566, 1569, 1567, 1567, 1570, 1566, 1567, 1568, 1567, 1565, 1483,
                1566} };

        AfSamplesParser.checkAfSamples(transitId, samples, (byte) 1, true);

        // Strips 0 to 8 are sliced in order, and each slice must equal its row exactly, which
        // checks offsets as well as lengths.
        for (byte ccd = 0; ccd < 9; ccd++) {
            int[] win = AfSamplesParser.getAfSamples(transitId, samples, ccd, (byte) 1, true);
            Assert.assertArrayEquals(wins[ccd], win);
            LOGGER.info(Arrays.toString(win));
        }
    }

}
