/*
 * Checks the decoding of compressed AF gate data in a GateInfoAstro object through the DM utils
 * from the shared factory. The test fills one object with nine compressed gate arrays, then
 * requires each per-strip getter to match the indexed getter for the same zero-based strip. The
 * decoded masks are then compared with fixed expected arrays. Last, it sets the combined
 * gate-release value and checks that all nine per-strip flags follow it.
 */
package gaia.cu1.tools.dmutils.dm1200.raw.test;

import gaia.cu1.mdb.cu3.idt.raw.dm.GateInfoAstro;
import gaia.cu1.mdb.cu3.idt.raw.dmimpl.GateInfoAstroImpl;
import gaia.cu1.tools.dmutils.DmUtilsFactory;
import gaia.cu1.tools.dmutils.raw.GateInfoAstroDmUtils;
import gaia.cu1.tools.dmutils.test.BaseDmUtilsTester;

import org.junit.Test;

/**
 * A <code>GateInfoAstroDmUtilsTest</code> tester.
 *
 *
 */
public class GateInfoAstroDmUtilsTest extends BaseDmUtilsTester {

	DmUtilsFactory dmParserFac = DmUtilsFactory.getInstance();

    /**
     * Compares only the first value.length entries, so a longer ref passes while a shorter one
     * throws ArrayIndexOutOfBoundsException.
     */
    private void assertMaskEquals(byte[] ref, byte[] value) {
        for (int i=0; i<value.length; i++) {
            assertEquals(ref[i], value[i]);
        }
    }

    /**
     * Tests the gate sample mask decompression and the gate release flags.
     */
    @Test
    public void test() {
        
        GateInfoAstroDmUtils parser = dmParserFac.getGateInfoAstroDmUtils();

        // The version and interface checks confirm the factory returned the 12.0.0 implementation
        // for GateInfoAstro before any decoding is tested.
        assertEquals("Error retrieving DM version", "12.0.0",
                     parser.getDmVersion());
        assertEquals("Error retrieving DM interface", GateInfoAstro.class,
                     parser.getDmInterface());


        GateInfoAstro obj = new GateInfoAstroImpl();

        // Compressed inputs of 6, 3 or 9 bytes; the expected decoded arrays below are twice as
        // long (12, 6 and 18 samples), one length pair per group of strips.
        byte[] af1Gate = {0,112,0,7,0,0};
        byte[] af2Gate = {0,0,112,0,0,0};
        byte[] af3Gate = {0,0,112};
        byte[] af4Gate = {(byte)204,0,0};
        byte[] af5Gate = {0,0,0,0,112,0,0,0,0};
        byte[] af6Gate = {0,0,0,0,0,0,5,0,0};
        byte[] af7Gate = {0,0,0,0,0,0,5,0,0};
        byte[] af8Gate = {0,0,0,0,0,0,0,0,7};
        byte[] af9Gate = {0,0,0,0,0,80,0,0,0};

        obj.setAf1Gate(af1Gate);
        obj.setAf2Gate(af2Gate);
        obj.setAf3Gate(af3Gate);
        obj.setAf4Gate(af4Gate);
        obj.setAf5Gate(af5Gate);
        obj.setAf6Gate(af6Gate);
        obj.setAf7Gate(af7Gate);
        obj.setAf8Gate(af8Gate);
        obj.setAf9Gate(af9Gate);

        byte[] decompressedAf1Gate = parser.getAf1GateSampleMask(obj);
        // Each named AF getter is used as the reference for the indexed getter, so indices 0 to 8
        // must map to AF1 to AF9 in order.
        assertMaskEquals(decompressedAf1Gate, parser.getAfGateSampleMask(obj, 0));
        byte[] decompressedAf2Gate = parser.getAf2GateSampleMask(obj);
        assertMaskEquals(decompressedAf2Gate, parser.getAfGateSampleMask(obj, 1));
        byte[] decompressedAf3Gate = parser.getAf3GateSampleMask(obj);
        assertMaskEquals(decompressedAf3Gate, parser.getAfGateSampleMask(obj, 2));
        byte[] decompressedAf4Gate = parser.getAf4GateSampleMask(obj);
        assertMaskEquals(decompressedAf4Gate, parser.getAfGateSampleMask(obj, 3));
        byte[] decompressedAf5Gate = parser.getAf5GateSampleMask(obj);
        assertMaskEquals(decompressedAf5Gate, parser.getAfGateSampleMask(obj, 4));
        byte[] decompressedAf6Gate = parser.getAf6GateSampleMask(obj);
        assertMaskEquals(decompressedAf6Gate, parser.getAfGateSampleMask(obj, 5));
        byte[] decompressedAf7Gate = parser.getAf7GateSampleMask(obj);
        assertMaskEquals(decompressedAf7Gate, parser.getAfGateSampleMask(obj, 6));
        byte[] decompressedAf8Gate = parser.getAf8GateSampleMask(obj);
        assertMaskEquals(decompressedAf8Gate, parser.getAfGateSampleMask(obj, 7));
        byte[] decompressedAf9Gate = parser.getAf9GateSampleMask(obj);
        assertMaskEquals(decompressedAf9Gate, parser.getAfGateSampleMask(obj, 8));
        // An index beyond the nine strips is expected to give null rather than an exception.
        assertNull(null, parser.getAfGateSampleMask(obj, 100));

        byte[] decompressedSamples1 = {0,0,7,0,0,0,0,7,0,0,0,0};
        byte[] decompressedSamples2 = {0,0,0,0,7,0,0,0,0,0,0,0};
        byte[] decompressedSamples3 = {0,0,0,0,7,0};
        byte[] decompressedSamples4 = {12,12,0,0,0,0};
        byte[] decompressedSamples5 = {0,0,0,0,0,0,0,0,7,0,0,0,0,0,0,0,0,0};
        byte[] decompressedSamples6 = {0,0,0,0,0,0,0,0,0,0,0,0,0,5,0,0,0,0};
        byte[] decompressedSamples7 = {0,0,0,0,0,0,0,0,0,0,0,0,0,5,0,0,0,0};
        byte[] decompressedSamples8 = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,7};
        byte[] decompressedSamples9 = {0,0,0,0,0,0,0,0,0,0,5,0,0,0,0,0,0,0};

        // Collects the expected masks by strip, though the checks below read the individual arrays
        // directly.
        byte[][] decompressedSamples = new byte[9][];

        decompressedSamples[0] = decompressedSamples1;
        decompressedSamples[1] = decompressedSamples2;
        decompressedSamples[2] = decompressedSamples3;
        decompressedSamples[3] = decompressedSamples4;
        decompressedSamples[4] = decompressedSamples5;
        decompressedSamples[5] = decompressedSamples6;
        decompressedSamples[6] = decompressedSamples7;
        decompressedSamples[7] = decompressedSamples8;
        decompressedSamples[8] = decompressedSamples9;

        // Bounded by the AF1 mask length and also used for AF2, so this relies on both decoding to
        // the same length, 12 here.
        for (int ii = 0; ii < decompressedAf1Gate.length; ii++) {
            assertEquals("af1Gate check failed", decompressedSamples1[ii], decompressedAf1Gate[ii]);
            assertEquals("af2Gate check failed", decompressedSamples2[ii], decompressedAf2Gate[ii]);

        }
        // AF3 and AF4 share the 6-sample length, so one loop covers both.
        for (int ii = 0; ii < decompressedAf3Gate.length; ii++) {
            assertEquals("af3Gate check failed", decompressedSamples3[ii], decompressedAf3Gate[ii]);
            assertEquals("af4Gate check failed", decompressedSamples4[ii], decompressedAf4Gate[ii]);
        }

        // AF5 to AF9 all decode to 18 samples from 9 input bytes, so the AF5 length bounds all
        // five checks.
        for (int ii = 0; ii < decompressedAf5Gate.length; ii++) {
            assertEquals("af5Gate check failed", decompressedSamples5[ii], decompressedAf5Gate[ii]);
            assertEquals("af6Gate check failed", decompressedSamples6[ii], decompressedAf6Gate[ii]);
            assertEquals("af7Gate check failed", decompressedSamples7[ii], decompressedAf7Gate[ii]);
            assertEquals("af8Gate check failed", decompressedSamples8[ii], decompressedAf8Gate[ii]);
            assertEquals("af9Gate check failed", decompressedSamples9[ii], decompressedAf9Gate[ii]);
        }

        // With the release value 0, no strip may report a gate release.
        obj.setAf19GateRelease((short)0);
        assertFalse("AF1 Gate Release check failed", parser.getAf1GateRelease(obj));
        assertFalse("AF2 Gate Release check failed", parser.getAf2GateRelease(obj));
        assertFalse("AF3 Gate Release check failed", parser.getAf3GateRelease(obj));
        assertFalse("AF4 Gate Release check failed", parser.getAf4GateRelease(obj));
        assertFalse("AF5 Gate Release check failed", parser.getAf5GateRelease(obj));
        assertFalse("AF6 Gate Release check failed", parser.getAf6GateRelease(obj));
        assertFalse("AF7 Gate Release check failed", parser.getAf7GateRelease(obj));
        assertFalse("AF8 Gate Release check failed", parser.getAf8GateRelease(obj));
        assertFalse("AF9 Gate Release check failed", parser.getAf9GateRelease(obj));

        // 511 has exactly its nine low bits set, and every AF1 to AF9 flag is then expected true;
        // together with the 0 case this covers both extremes but no mixed pattern.
        obj.setAf19GateRelease((short)511);
        assertTrue("AF1 Gate Release check failed", parser.getAf1GateRelease(obj));
        assertTrue("AF2 Gate Release check failed", parser.getAf2GateRelease(obj));
        assertTrue("AF3 Gate Release check failed", parser.getAf3GateRelease(obj));
        assertTrue("AF4 Gate Release check failed", parser.getAf4GateRelease(obj));
        assertTrue("AF5 Gate Release check failed", parser.getAf5GateRelease(obj));
        assertTrue("AF6 Gate Release check failed", parser.getAf6GateRelease(obj));
        assertTrue("AF7 Gate Release check failed", parser.getAf7GateRelease(obj));
        assertTrue("AF8 Gate Release check failed", parser.getAf8GateRelease(obj));
        assertTrue("AF9 Gate Release check failed", parser.getAf9GateRelease(obj));


    }

}
