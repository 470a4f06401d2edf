/*
 * JUnit tests for the AstroObservation helper that DmUtilsFactory hands out. Each test builds a
 * fresh AstroObservationImpl and fills its packed raw fields: transit id, per-strip acquisition
 * flags, window coordinates, centring nibbles, AOCS update bytes, gate bytes and transit flags. It
 * then checks each decoded value against one the test works out itself. The helper reads only what
 * the object holds at call time, and the tests reuse one object across several cases. So every
 * case calls its setter before the getter it checks, and a later setter replaces what an earlier
 * case wrote.
 */
package gaia.cu1.tools.dmutils.dm1200.raw.test;

import gaia.cu1.mdb.cu3.idt.raw.dm.AstroObservation;
import gaia.cu1.mdb.cu3.idt.raw.dmimpl.AstroObservationImpl;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.dmutils.DmUtilsFactory;
import gaia.cu1.tools.dmutils.raw.AstroObservationDmUtils;
import gaia.cu1.tools.dmutils.test.BaseDmUtilsTester;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.Params;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.CCD_STRIP;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.satellite.sws.SwsInfo;
import gaia.cu1.tools.satellite.telemetry.SpObjectType;
import gaia.cu1.tools.satellite.telemetry.TransitIdParser;
import gaia.cu1.tools.time.TimeFactory;

import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.*;

public class AstroObservationDmUtilsTest extends BaseDmUtilsTester {

    /**
     * Shared by every test; each test asks it for the AstroObservation helper and then works on
     * its own observation object.
     */
    DmUtilsFactory dmParserFac = DmUtilsFactory.getInstance();

    @Test
    public void testSwsInfo() throws GaiaException {

        AstroObservationDmUtils parser = dmParserFac.getAstroObservationDmUtils();

        AstroObservation obj = new AstroObservationImpl();
        // The arguments follow the order used in testBaseObservationDmUtilsFields: AF1 time in
        // units of 50, FoV id 0, CCD row 1, AC coordinate 100.
        obj.setTransitId(TransitIdParser.generateTransitId(1000, (byte) 0, (byte) 1,
            (short) 100));
        byte[] ccdFlagsAllWide = new byte[10];
        // 0x40 is the wide-window bit, per WINDOW_WIDE_FLAG in testCcdAcqFlags, so every one of
        // the ten strips reports a wide window.
        Arrays.fill(ccdFlagsAllWide, (byte) 0x40);
        // first use all wide
        obj.setCcdAcqFlags(ccdFlagsAllWide);
        // Expected AL sample counts for a wide AF2-9 window: 18 in G class 2 and 12 in G class 3.
        int lengthWide_glass2 = 18;
        int lengthWide_glass3 = 12;

        // Check all G classes to ensure proper compatibility
        for (byte gclass = 0; gclass < 4; gclass++) {
            // Classes 0 and 1 are run too, but only to require a non-null result for every strip;
            // the length checks apply to classes 2 and 3.
            obj.setGClass(gclass);
            for (byte stripIndex = 0; stripIndex < 10; stripIndex++) {
                // Strip indices 0 to 9 cover all ten entries of the flag array, so getSwsInfo must
                // accept each of them.
                SwsInfo swsInfo = parser.getSwsInfo(obj, stripIndex);
                assertNotNull(swsInfo);
                // For G Class Wide-Wide only AF 2:9
                // For G Class Wide-Narrow only AF3
                if (gclass == 2 && swsInfo.getCcdStrip().isAf29()) {
                    assertEquals(lengthWide_glass2, swsInfo.getAlSamples());
                }
                if (gclass == 3 && swsInfo.getCcdStrip().isAf29()) {
                    assertEquals(lengthWide_glass3, swsInfo.getAlSamples());
                }
            }
        }

        // only some strips are wide, the rest narrow
        byte[] ccdFlagsWideNarrow = new byte[10];
        // Only strips 0, 2, 5 and 8 carry the wide bit; the other six stay 0 and so are narrow.
        ccdFlagsWideNarrow[0] = 0x40;
        ccdFlagsWideNarrow[2] = 0x40;
        ccdFlagsWideNarrow[5] = 0x40;
        ccdFlagsWideNarrow[8] = 0x40;
        obj.setCcdAcqFlags(ccdFlagsWideNarrow);
        // Narrow windows are expected to be shorter than wide ones in the same class: 12 against
        // 18 in class 2, and 6 against 12 in class 3.
        int lengthNarrow_glass2 = 12;
        int lengthNarrow_glass3 = 6;

        // Check G classes 2 and 3
        for (byte gclass = 2; gclass < 4; gclass++) {
            obj.setGClass(gclass);
            for (byte stripIndex = 0; stripIndex < 10; stripIndex++) {
                SwsInfo swsInfo = parser.getSwsInfo(obj, stripIndex);
                assertNotNull(swsInfo);
                // For G Class Wide-Wide only AF3
                // For G Class Wide-Narrow only AF3
                if (gclass == 2 && swsInfo.getCcdStrip().equals(CCD_STRIP.AF3)) {
                    assertEquals(lengthNarrow_glass2, swsInfo.getAlSamples());
                }
                if (gclass == 3 && swsInfo.getCcdStrip().equals(CCD_STRIP.AF3)) {
                    assertEquals(lengthNarrow_glass3, swsInfo.getAlSamples());
                }
            }
        }
    }

    @Test
    public void testAcWinCoord() {

        AstroObservationDmUtils parser = dmParserFac.getAstroObservationDmUtils();

        AstroObservation obj = new AstroObservationImpl();
        // first 0
        byte[] tdi_time0 = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        obj.setAcWinCoord(tdi_time0);

        // af1 time obmt
        long af1obmtTime = TransitIdParser.getAf1AcCoord(obj.getTransitId());

        long[] acWinCoordObmt0 = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        // The array comes back as short values, and assertEquals widens them to long when it
        // compares them with the expected values.
        short[] acWinCoordResults = parser.getAcWinCoordArray(obj);

        // check Sm
        acWinCoordObmt0[0] = (tdi_time0[0]) + (af1obmtTime);
        assertEquals(parser.getSmAcWinCoord(obj), acWinCoordObmt0[0]);
        assertEquals(parser.getAcWinCoord(obj, (byte) 0), acWinCoordObmt0[0]);
        assertEquals(acWinCoordResults[0], acWinCoordObmt0[0]);

        // check all AF
        for (byte i = 1; i < tdi_time0.length - 1; i++) {
            acWinCoordObmt0[i] = (tdi_time0[i]) + (af1obmtTime);

            assertEquals(parser.getAfAcWinCoord(obj, i), acWinCoordObmt0[i]);
            assertEquals(parser.getAcWinCoord(obj, (byte) (i + 1)), acWinCoordObmt0[i]);
            assertEquals(acWinCoordResults[i], acWinCoordObmt0[i]);
        }

        // Now max
        byte maxAcWinCoord = Byte.MAX_VALUE;
        byte[] tdi_timeF = { maxAcWinCoord, maxAcWinCoord, maxAcWinCoord, maxAcWinCoord,
            maxAcWinCoord, maxAcWinCoord, maxAcWinCoord, maxAcWinCoord, maxAcWinCoord,
            maxAcWinCoord };
        obj.setAcWinCoord(tdi_timeF);

        // The 127 start values are placeholders that the loops below overwrite one element at a
        // time; index 9 is never read.
        long[] acWinCoordObmtF = { maxAcWinCoord, maxAcWinCoord, maxAcWinCoord, maxAcWinCoord,
            maxAcWinCoord, maxAcWinCoord, maxAcWinCoord, maxAcWinCoord, maxAcWinCoord,
            maxAcWinCoord };
        short[] acWinCoordResultsF = parser.getAcWinCoordArray(obj);

        // check Sm
        acWinCoordObmtF[0] = (tdi_timeF[0]) + (af1obmtTime);
        assertEquals(parser.getSmAcWinCoord(obj), acWinCoordObmtF[0]);
        assertEquals(parser.getAcWinCoord(obj, (byte) 0), acWinCoordObmtF[0]);
        assertEquals(acWinCoordResultsF[0], acWinCoordObmtF[0]);

        // check all AF
        for (byte i = 1; i < tdi_timeF.length - 1; i++) {
            acWinCoordObmtF[i] = (tdi_timeF[i]) + (af1obmtTime);

            assertEquals(parser.getAfAcWinCoord(obj, i), acWinCoordObmtF[i]);
            assertEquals(parser.getAcWinCoord(obj, (byte) (i + 1)), acWinCoordObmtF[i]);
            assertEquals(acWinCoordResultsF[i], acWinCoordObmtF[i]);
        }
    }

    @Test
    public void testAf19Centring() {
        // With no centring data, an AF strip is expected to decode to 0.
        final byte NO_CENTERING = 0x00;
        // Centring values 0 to 6 are tried, each fitting in one 4-bit nibble.
        byte maxValue = 0x06;

        AstroObservationDmUtils parser = dmParserFac.getAstroObservationDmUtils();
        AstroObservation ao = new AstroObservationImpl();
        byte[] af19Centring = new byte[5];
        for (byte i = 0; i <= maxValue; i++) {
            for (byte j = 0; j < 5; j++) {
                // Both nibbles of each byte get the same value, e.g. i = 5 gives 0x55. Which
                // nibble the helper reads therefore does not change the result.
                af19Centring[j] = (byte) ((i << 4) | i);
            }
            ao.setAf19Centring(af19Centring);

            // Five bytes hold ten nibbles, but only AF indices 0 to 7 are read back; each must
            // equal i.
            for (byte j = 0; j < 8; j++) {
                assertEquals(parser.getAfCentering(ao, j), i);
            }

            byte[] result = parser.getAfCenteringArray(ao);

            for (byte j = 0; j < 8; j++) {
                assertEquals(result[j], i);
            }
        }

        // With a single byte, the test requires AF 0 to decode to i and AF 1 to 7 to fall back to
        // NO_CENTERING, both through the per-strip getter and through the array.
        af19Centring = new byte[1];
        for (byte i = 0; i <= maxValue; i++) {
            af19Centring[0] = (byte) ((i << 4) | i);
            ao.setAf19Centring(af19Centring);

            assertEquals(parser.getAfCentering(ao, 0), i);

            for (byte j = 1; j < 8; j++) {
                assertEquals(parser.getAfCentering(ao, j), NO_CENTERING);
            }

            byte[] result = parser.getAfCenteringArray(ao);

            assertEquals(result[0], i);

            for (byte j = 1; j < 8; j++) {
                assertEquals(result[j], NO_CENTERING);
            }
        }
    }

    @Test
    public void testAlWinCoord() {
        // Scales the TDI period by 1e6 and rounds it to a whole-number factor. That factor turns a
        // TDI count into the unit of the AF1 coordinate that the expected values add on.
        final long TDI_TO_OBMT =
            Math.round(BasicParam.Satellite.CCD_TDIPERIOD * 1E06);
        // 0x4000 = 16384 is added to every raw AL coordinate before scaling. A raw 0 therefore
        // maps to 16384 × TDI_TO_OBMT + AF1 offset, not to the offset alone.
        final long SHIFT_MASK = 0x4000;

        AstroObservationDmUtils parser = dmParserFac.getAstroObservationDmUtils();

        AstroObservation obj = new AstroObservationImpl();
        // first 0
        short[] tdi_time0 = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        obj.setAlWinCoord(tdi_time0);

        // af1 time obmt
        long af1obmtTime = TransitIdParser.getAf1AcCoord(obj.getTransitId());

        long[] alWinCoordObmt0 = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        alWinCoordObmt0[0] = (tdi_time0[0] + SHIFT_MASK) * TDI_TO_OBMT + (af1obmtTime);
        // The array must agree element by element with the single-strip getters checked below.
        long[] alWinCoordResults0 = parser.getAlWinCoordObmtArray(obj);

        // check SM
        assertEquals(parser.getSmAlWinCoordObmt(obj), alWinCoordObmt0[0]);
        assertEquals(parser.getAlWinCoordObmt(obj, (byte) 0), alWinCoordObmt0[0]);
        assertEquals(alWinCoordResults0[0], alWinCoordObmt0[0]);

        // check all AF
        for (byte i = 1; i < tdi_time0.length - 1; i++) {
            alWinCoordObmt0[i] = (tdi_time0[i] + SHIFT_MASK) * TDI_TO_OBMT + (af1obmtTime);

            assertEquals(parser.getAfAlWinCoordObmt(obj, i), alWinCoordObmt0[i]);
            assertEquals(parser.getAlWinCoordObmt(obj, (byte) (i + 1)), alWinCoordObmt0[i]);
            assertEquals(alWinCoordResults0[i], alWinCoordObmt0[i]);
        }

        // Now max
        short maxValue = 255;
        short[] tdi_timeF =
            { maxValue, maxValue, maxValue, maxValue, maxValue, maxValue, maxValue, maxValue,
                maxValue, maxValue };
        obj.setAlWinCoord(tdi_timeF);

        // Starts at 255 only as placeholders; index 0 and the AF indices are overwritten before
        // use.
        long[] alWinCoordObmtF =
            { maxValue, maxValue, maxValue, maxValue, maxValue, maxValue, maxValue, maxValue,
                maxValue, maxValue };
        alWinCoordObmtF[0] = (tdi_timeF[0] + SHIFT_MASK) * TDI_TO_OBMT + (af1obmtTime);
        long[] alWinCoordResultsF = parser.getAlWinCoordObmtArray(obj);

        // check SM
        assertEquals(parser.getSmAlWinCoordObmt(obj), alWinCoordObmtF[0]);
        assertEquals(parser.getAlWinCoordObmt(obj, (byte) 0), alWinCoordObmtF[0]);
        assertEquals(alWinCoordResultsF[0], alWinCoordObmtF[0]);

        // check all AF
        for (byte i = 1; i < tdi_timeF.length - 1; i++) {
            alWinCoordObmtF[i] = (tdi_timeF[i] + SHIFT_MASK) * TDI_TO_OBMT + (af1obmtTime);

            assertEquals(parser.getAfAlWinCoordObmt(obj, i), alWinCoordObmtF[i]);
            assertEquals(parser.getAlWinCoordObmt(obj, (byte) (i + 1)), alWinCoordObmtF[i]);
            assertEquals(alWinCoordResultsF[i], alWinCoordObmtF[i]);
        }
    }

    @Test
    public void testAocsUpdate() throws GaiaException {
        // AOCS bytes pack a line number in the low five bits and a level above them, per the
        // (level << 5) | line built in the loop below.
        final byte AOCS_NO_UPDATE = 0x00;
        final byte AOCS_MIN_LINE = 0x01;
        final byte AOCS_MAX_LINE = 0x11;
        final byte AOCS_MAX_LEVEL = (byte) 0xFC;

        AstroObservationDmUtils parser = dmParserFac.getAstroObservationDmUtils();
        AstroObservation ao = new AstroObservationImpl();

        // create ccd flags to avoid errors in test
        byte[] ccdFlags = new byte[10];
        Arrays.fill(ccdFlags, (byte) 0x40);
        ao.setCcdAcqFlags(ccdFlags);

        ao.setTransitId(TransitIdParser.generateTransitId(1000, (byte) 0, (byte) 1,
            (short) 100));

        byte[] aocsUpdate = new byte[10];
        for (int i = 0; i < aocsUpdate.length; i++) {
            aocsUpdate[i] = AOCS_NO_UPDATE;
        }
        ao.setAocsUpdate(aocsUpdate);

        // test all NO Updates
        for (byte i = 0; i < 10; i++) {
            // With no update anywhere, the mask for each strip must hold only zeros, whatever its
            // length.
            byte[] aocsMaskResult = parser.getAocsUpdateMask(ao, i);

            for (int j = 0; j < aocsMaskResult.length; j++) {
                assertEquals(aocsMaskResult[j], AOCS_NO_UPDATE);
            }
        }

        // Check that all are NO_UPDATE
        assertFalse("hasAocsUpdate(ao) failed", parser.hasAocsUpdate(ao));
        // The SM query must also report no update when the whole array is zero.
        assertFalse(parser.hasSmAocsUpdate(ao));

        for (byte i = 0; i < aocsUpdate.length; i++) {
            assertFalse("hasAocsUpdate(ao,stripId) failed", parser.hasAocsUpdate(ao, i));
        }

        // check if complex aocs update
        assertFalse("hasComplexAocsUpdate failed", parser.hasComplexAocsUpdate(ao));
        for (byte i = 0; i < 10; i++) {
            assertFalse("hasComplexAocsUpdate failed", parser.hasComplexAocsUpdate(ao, i));
        }

        // now include simple AOCS update in af 8
        aocsUpdate[8] = (byte) 0x22;
        ao.setAocsUpdate(aocsUpdate);

        // Check that an update is found
        assertTrue("hasAocsUpdate(ao) failed", parser.hasAocsUpdate(ao));

        byte[] mask = parser.getAocsUpdateMask(ao, (byte) 8);

        // prepare 1D mask
        byte[] maskTmp = new byte[mask.length];
        for (int i = 1; i < mask.length; i++) {
            maskTmp[i] = 3;
        }

        for (byte line = AOCS_MIN_LINE; line < AOCS_MAX_LINE; line++) {
            for (int level = AOCS_MIN_LINE; level < (AOCS_MAX_LEVEL & 0xFF); level++) {
                for (byte i = 0; i < aocsUpdate.length; i++) {

                    // Init AOCS UPDATE to NONE
                    for (int j = 0; j < aocsUpdate.length; j++) {
                        aocsUpdate[j] = AOCS_NO_UPDATE;
                    }

                    // Set DM
                    aocsUpdate[i] =
                        (byte) ((level << 5) | line);
                    ao.setAocsUpdate(aocsUpdate);

                    // Check global and per strip
                    assertTrue("hasAocsUpdate(ao) failed", parser.hasAocsUpdate(ao));
                    assertTrue("hasAocsUpdate(ao,id) failed", parser.hasAocsUpdate(ao, i));
                }
            }
        }

        // test complex aocs update
        aocsUpdate = new byte[10];
        for (int i = 0; i < aocsUpdate.length; i++) {
            aocsUpdate[i] = (byte) 0xFF;
        }
        ao.setAocsUpdate(aocsUpdate);

        // check if complex aocs update
        assertTrue(parser.hasComplexAocsUpdate(ao));
        for (int i = 0; i < aocsUpdate.length; i++) {
            assertNull(parser.getAocsUpdateMask(ao, (byte) i));
            assertTrue(parser.hasComplexAocsUpdate(ao, (byte) i));
        }
    }

    @Test
    public void testBaseObservationDmUtilsFields() throws GaiaException {
        AstroObservationDmUtils parser = dmParserFac.getAstroObservationDmUtils();
        AstroObservation obj = new AstroObservationImpl();
        // 1000000 & 0xFFF = 576 (0xF4240 keeps its low 0x240). The reference OBMT is 1000000 × 50
        // = 50,000,000.
        long af1Obmt50 = 1000000;
        short resRefTime = (short) (af1Obmt50 & 0xFFF);
        long af1Obmt = af1Obmt50 * 50;
        byte fovId = 0;
        byte ccdRowId = 2;
        short ac = 500;
        long transitId = TransitIdParser.generateTransitId(af1Obmt50, fovId, ccdRowId, ac);
        obj.setTransitId(transitId);
        obj.setResRefTime(resRefTime);

        // The helper's reference time must be the same instant as the TCB time that TimeFactory
        // builds from that OBMT. isSameInstantAs is used here, not equality of objects.
        assertTrue(TimeFactory.newGaiaTimeTcbFromObmt(af1Obmt).isSameInstantAs(parser
            .getRefAcquisitionTime(obj)));
        assertEquals(af1Obmt, parser.getRefAcquisitionTimeObmt(obj));
        assertEquals(ccdRowId, parser.getCcdRow(obj));
        assertEquals(CCD_ROW.getCcdRow(ccdRowId), parser.getCcdRowEnum(obj));
        assertEquals(fovId, parser.getFovId(obj));
        assertEquals(FOV.getFov(fovId), parser.getFovEnum(obj));
        // The reference AC coordinate must come back as the 500 packed into the transit id.
        assertEquals(ac, parser.getRefAcWinCoord(obj));

        // The object type is stored as its byte code and must decode to the same SpObjectType
        // constant.
        byte spObjectTypeId = SpObjectType.S.getCode();
        obj.setObjectType(spObjectTypeId);
        assertEquals(SpObjectType.S, parser.getObjectType(obj));

    }

    @Test
    public void testBaseParser() {
        AstroObservationDmUtils parser = dmParserFac.getAstroObservationDmUtils();
        // The version string is compared exactly, so any other version from the helper fails this
        // test.
        assertEquals("Error retrieving DM version", "12.0.0",
            parser.getDmVersion());
        assertEquals("Error retrieving DM interface", AstroObservation.class,
            parser.getDmInterface());

    }

    @Test
    public void testCcdAcqFlags() {

        // testHasMissingWindow
        AstroObservationDmUtils parser = dmParserFac.getAstroObservationDmUtils();
        AstroObservation ao = new AstroObservationImpl();
        int ccdrows = 10;
        byte[] ccdAcqFlags = new byte[ccdrows];
        byte acqFlag = 0;

        // Cast because 0x80 does not fit a positive byte; the stored value is -128, and the |=
        // below still sets only the top bit.
        final byte WINDOW_MISSING_FLAG = (byte) 0x80;

        // -+=============================================================+-
        // First test is for hasMissingWindow flag
        acqFlag = 0x00;
        ccdrows = 10;
        for (int i = 0; i < 10; i++) {
            ccdAcqFlags[i] = acqFlag;
        }
        ao.setCcdAcqFlags(ccdAcqFlags);
        boolean[] missingResults = parser.hasMissingWindowArray(ao);
        for (int i = 0; i < ccdrows; i++)
            assertEquals(missingResults[i], false);

        // Compound assignment narrows the int result back to byte, so no explicit cast is needed
        // here.
        acqFlag |= WINDOW_MISSING_FLAG;
        for (int i = 0; i < 10; i++) {
            ccdAcqFlags[i] = acqFlag;
        }
        ao.setCcdAcqFlags(ccdAcqFlags);
        missingResults = parser.hasMissingWindowArray(ao);
        for (int i = 0; i < ccdrows; i++)
            assertEquals(missingResults[i], true);

        // -+=============================================================+-
        // Second test is for wide Window Window flag
        final byte WINDOW_WIDE_FLAG = 0x40;
        acqFlag = 0x00;
        ccdrows = 10;
        for (int i = 0; i < 10; i++) {
            ccdAcqFlags[i] = acqFlag;
        }
        ao.setCcdAcqFlags(ccdAcqFlags);
        boolean[] wideResults = parser.hasWideWindowArray(ao);
        for (int i = 0; i < ccdrows; i++)
            assertEquals(wideResults[i], false);

        acqFlag |= WINDOW_WIDE_FLAG;
        for (int i = 0; i < 10; i++) {
            ccdAcqFlags[i] = acqFlag;
        }
        ao.setCcdAcqFlags(ccdAcqFlags);
        wideResults = parser.hasWideWindowArray(ao);
        for (int i = 0; i < ccdrows; i++)
            assertEquals(wideResults[i], true);

        // -+=============================================================+-
        // Third test is for window edge window edge flag
        final byte WINDOW_EDGE_FLAG = 0x20;
        acqFlag = 0x00;
        ccdrows = 10;
        for (int i = 0; i < 10; i++) {
            ccdAcqFlags[i] = acqFlag;
        }
        ao.setCcdAcqFlags(ccdAcqFlags);
        boolean[] edgeResults = parser.hasWindowAtCcdEdgeArray(ao);
        for (int i = 0; i < ccdrows; i++)
            assertEquals(edgeResults[i], false);

        acqFlag |= WINDOW_EDGE_FLAG;
        for (int i = 0; i < 10; i++) {
            ccdAcqFlags[i] = acqFlag;
        }
        ao.setCcdAcqFlags(ccdAcqFlags);
        edgeResults = parser.hasWindowAtCcdEdgeArray(ao);
        for (int i = 0; i < ccdrows; i++)
            assertEquals(edgeResults[i], true);

        // -+=============================================================+-
        // Fourth test is for missing sample window flag
        final byte MISSING_SAMPLE_FLAG = 0x10;
        acqFlag = 0x00;
        ccdrows = 10;
        for (int i = 0; i < 10; i++) {
            ccdAcqFlags[i] = acqFlag;
        }
        ao.setCcdAcqFlags(ccdAcqFlags);
        boolean[] missingSampleResults = parser.hasMissingSamplesArray(ao);
        for (int i = 0; i < ccdrows; i++)
            assertEquals(missingSampleResults[i], false);

        acqFlag |= MISSING_SAMPLE_FLAG;
        for (int i = 0; i < 10; i++) {
            ccdAcqFlags[i] = acqFlag;
        }
        ao.setCcdAcqFlags(ccdAcqFlags);
        missingSampleResults = parser.hasMissingSamplesArray(ao);
        for (int i = 0; i < ccdrows; i++)
            assertEquals(missingSampleResults[i], true);

        // -+=============================================================+-
        // Fifth test is for AOCS update flag
        final byte AOCS_UPDATE_FLAG = 0x08;
        acqFlag = 0x00;
        // From here on ccdrows is 9. The AF-only arrays are checked at indices 0 to 8, while all
        // ten flag bytes are still written.
        ccdrows = 9;
        for (int i = 0; i < 10; i++) {
            ccdAcqFlags[i] = acqFlag;
        }
        ao.setCcdAcqFlags(ccdAcqFlags);
        boolean[] aocsUpdateResults = parser.getAfAocsUpdateArray(ao);
        for (int i = 0; i < ccdrows; i++)
            assertEquals(aocsUpdateResults[i], false);

        acqFlag |= AOCS_UPDATE_FLAG;
        for (int i = 0; i < 10; i++) {
            ccdAcqFlags[i] = acqFlag;
        }
        ao.setCcdAcqFlags(ccdAcqFlags);
        aocsUpdateResults = parser.getAfAocsUpdateArray(ao);
        for (int i = 0; i < ccdrows; i++)
            assertEquals(aocsUpdateResults[i], true);

        // -+=============================================================+-
        // Sixth test is for non nominal gate flag
        final byte NON_NOMINAL_GATE_FLAG = 0x04;
        acqFlag = 0x00;
        ccdrows = 9;
        for (int i = 0; i < 10; i++) {
            ccdAcqFlags[i] = acqFlag;
        }
        ao.setCcdAcqFlags(ccdAcqFlags);
        boolean[] nonNominalResults = parser.hasAfNonNominalGateArray(ao);
        for (int i = 0; i < ccdrows; i++)
            assertEquals(nonNominalResults[i], false);

        acqFlag |= NON_NOMINAL_GATE_FLAG;
        for (int i = 0; i < 10; i++) {
            ccdAcqFlags[i] = acqFlag;
        }
        ao.setCcdAcqFlags(ccdAcqFlags);
        nonNominalResults = parser.hasAfNonNominalGateArray(ao);
        for (int i = 0; i < ccdrows; i++)
            assertEquals(nonNominalResults[i], true);

        // -+=============================================================+-
        // Seventh test is for CI last flag
        final byte CI_LAST_FLAG = 0x02;
        acqFlag = 0x00;
        ccdrows = 9;
        for (int i = 0; i < 10; i++) {
            ccdAcqFlags[i] = acqFlag;
        }
        ao.setCcdAcqFlags(ccdAcqFlags);
        boolean[] ciLastResults = parser.hasAfCiLastHalfArray(ao);
        for (int i = 0; i < ccdrows; i++)
            assertEquals(ciLastResults[i], false);

        acqFlag |= CI_LAST_FLAG;
        for (int i = 0; i < 10; i++) {
            ccdAcqFlags[i] = acqFlag;
        }
        ao.setCcdAcqFlags(ccdAcqFlags);
        ciLastResults = parser.hasAfCiLastHalfArray(ao);
        for (int i = 0; i < ccdrows; i++)
            assertEquals(ciLastResults[i], true);

        // -+=============================================================+-
        // Eighth test is for Complex CI flag
        final byte COMPLEX_CI_FLAG = 0x01;
        acqFlag = 0x00;
        ccdrows = 9;
        for (int i = 0; i < 10; i++) {
            ccdAcqFlags[i] = acqFlag;
        }
        ao.setCcdAcqFlags(ccdAcqFlags);
        boolean[] complexCiResults = parser.hasAfComplexCiArray(ao);
        for (int i = 0; i < ccdrows; i++)
            assertEquals(complexCiResults[i], false);

        acqFlag |= COMPLEX_CI_FLAG;
        for (int i = 0; i < 10; i++) {
            ccdAcqFlags[i] = acqFlag;
        }
        ao.setCcdAcqFlags(ccdAcqFlags);
        complexCiResults = parser.hasAfComplexCiArray(ao);
        for (int i = 0; i < ccdrows; i++)
            assertEquals(complexCiResults[i], true);
    }

    @Test
    public void testDistToLastCi() {
        AstroObservationDmUtils parser = dmParserFac.getAstroObservationDmUtils();
        AstroObservation ao = new AstroObservationImpl();

        int ccdrows = 10;
        byte[] ccdAcqFlags = new byte[ccdrows];
        byte acqFlag = 0;

        final byte CI_LAST_FLAG = 0x02;
        // 0x8000 is -32768 as a short. It is the marker the test uses for no CI distance, and
        // element 0 carries it in every case of the first group.
        final short NO_CI_MASK = (short) 0x8000;

        short[] distToLastCi = new short[ccdrows];

        // -+=============================================================+-
        // First test is for hasCiInsideWindow flag
        // case 1 no flag, no ci -> false for all
        acqFlag = 0x00;
        ccdrows = 9;
        for (int i = 0; i < distToLastCi.length; i++)
            ccdAcqFlags[i] = acqFlag;

        ao.setCcdAcqFlags(ccdAcqFlags);

        // Case 1: with no flag and a distance of 1 on the AF entries, every entry, including
        // element 0, must report no CI inside the window.
        short value = 1;

        distToLastCi[0] = NO_CI_MASK;
        for (int i = 1; i < distToLastCi.length; i++)
            distToLastCi[i] = value;

        ao.setDistToLastCi(distToLastCi);

        boolean[] ciResult = parser.hasCiInsideWindowArray(ao);
        for (byte i = 0; i < distToLastCi.length; i++)
            assertEquals(ciResult[i], false);

        // -+=============================================================+-
        // case 2 no flag, ci at 0 -> true for all AF
        acqFlag = 0x00;
        ccdrows = 9;
        acqFlag = 0x00;

        for (int i = 0; i < distToLastCi.length; i++)
            ccdAcqFlags[i] = acqFlag;

        ao.setCcdAcqFlags(ccdAcqFlags);

        distToLastCi[0] = NO_CI_MASK;

        // Case 2: a distance of 0 must count as a CI inside the window for every AF entry, while
        // element 0 with the marker stays false.
        value = 0;
        for (int i = 1; i < distToLastCi.length; i++)
            distToLastCi[i] = value;

        ao.setDistToLastCi(distToLastCi);
        ciResult = parser.hasCiInsideWindowArray(ao);

        assertEquals(ciResult[0], false);
        for (byte i = 1; i < distToLastCi.length; i++)
            assertEquals(ciResult[i], true);

        // -+=============================================================+-
        // case 3 no flag, negative ci -> true for all AF
        acqFlag = 0x00;
        ccdrows = 9;
        acqFlag = 0x00;

        for (int i = 0; i < distToLastCi.length; i++)
            ccdAcqFlags[i] = acqFlag;

        ao.setCcdAcqFlags(ccdAcqFlags);

        // Case 3: a negative distance such as -2 must also count as inside, without any flag set.
        value = (short) -2;
        distToLastCi[0] = NO_CI_MASK;
        for (int i = 1; i < distToLastCi.length; i++)
            distToLastCi[i] = value;

        ao.setDistToLastCi(distToLastCi);

        ciResult = parser.hasCiInsideWindowArray(ao);

        assertEquals(ciResult[0], false);
        for (byte i = 1; i < distToLastCi.length; i++)
            assertEquals(ciResult[i], true);

        // -+=============================================================+-
        // case 4 last ci flag, negative ci -> true for all ci inside
        acqFlag = 0x00;
        ccdrows = 9;
        // Cases 4 and 5 set the CI-last-half bit (0x02) on every strip. With it, both -3 and a
        // positive 993 must count as inside. Case 1 shows that a positive distance of 1 without
        // the bit does not.
        acqFlag |= CI_LAST_FLAG;

        for (int i = 0; i < distToLastCi.length; i++)
            ccdAcqFlags[i] = acqFlag;

        ao.setCcdAcqFlags(ccdAcqFlags);
        value = (short) -3;

        distToLastCi[0] = NO_CI_MASK;
        for (int i = 1; i < distToLastCi.length; i++)
            distToLastCi[i] = value;

        ao.setDistToLastCi(distToLastCi);

        ciResult = parser.hasCiInsideWindowArray(ao);

        assertEquals(ciResult[0], false);
        for (byte i = 1; i < distToLastCi.length; i++)
            assertEquals(ciResult[i], true);

        // -+=============================================================+-
        // case 5 last ci flag, positive ci -> true for all ci inside
        acqFlag = 0x00;
        ccdrows = 9;
        acqFlag |= CI_LAST_FLAG;

        for (int i = 0; i < distToLastCi.length; i++)
            ccdAcqFlags[i] = acqFlag;

        ao.setCcdAcqFlags(ccdAcqFlags);
        value = (short) 993;

        distToLastCi[0] = NO_CI_MASK;
        for (int i = 1; i < distToLastCi.length; i++)
            distToLastCi[i] = value;

        ao.setDistToLastCi(distToLastCi);

        ciResult = parser.hasCiInsideWindowArray(ao);

        assertEquals(ciResult[0], false);
        for (byte i = 1; i < distToLastCi.length; i++)
            assertEquals(ciResult[i], true);

        // -+=============================================================+-
        // Second test is for hasNoCi flag
        // case 1 last ci flag, no ci -> true for all
        acqFlag = 0x00;
        ccdrows = 10;
        acqFlag |= CI_LAST_FLAG;

        for (int i = 0; i < distToLastCi.length; i++)
            ccdAcqFlags[i] = acqFlag;

        ao.setCcdAcqFlags(ccdAcqFlags);
        // Here every entry, element 0 included, holds the marker, so hasNoDistToLastCiArray must
        // be true everywhere.
        value = NO_CI_MASK;

        distToLastCi[0] = NO_CI_MASK;
        for (int i = 1; i < distToLastCi.length; i++)
            distToLastCi[i] = value;

        ao.setDistToLastCi(distToLastCi);

        ciResult = parser.hasNoDistToLastCiArray(ao);

        assertEquals(ciResult[0], true);
        for (byte i = 1; i < distToLastCi.length; i++)
            assertEquals(ciResult[i], true);

        // -+=============================================================+-
        // case 2 last ci flag, ci -> false for all
        acqFlag = 0x00;
        ccdrows = 10;
        acqFlag |= CI_LAST_FLAG;

        for (int i = 0; i < distToLastCi.length; i++)
            ccdAcqFlags[i] = acqFlag;

        ao.setCcdAcqFlags(ccdAcqFlags);
        value = 0;

        // Element 0 is set to 0 as well, so every entry has a real distance and every result must
        // be false.
        distToLastCi[0] = 0;
        for (int i = 1; i < distToLastCi.length; i++)
            distToLastCi[i] = value;

        ao.setDistToLastCi(distToLastCi);

        ciResult = parser.hasNoDistToLastCiArray(ao);

        assertEquals(ciResult[0], false);
        for (byte i = 1; i < distToLastCi.length; i++)
            assertEquals(ciResult[i], false);

    }

    @Test
    public void testGates() {

        AstroObservationDmUtils parser = dmParserFac.getAstroObservationDmUtils();
        AstroObservation ao = new AstroObservationImpl();

        int ccdrows = 10;
        byte[] gates = new byte[ccdrows];
        byte gate = 0;

        // -+=============================================================+-
        // First test is for Gates multiple gate flag
        final byte MULTIPLE_GATE_FLAG = 0x20;

        gate = 0x00;
        ccdrows = 9;
        for (int i = 0; i < 10; i++) {
            gates[i] = gate;
        }
        ao.setGates(gates);
        boolean[] multipleGateResults = parser.hasAfMultipleGateArray(ao);
        for (int i = 0; i < ccdrows; i++)
            assertEquals(multipleGateResults[i], false);

        gate |= MULTIPLE_GATE_FLAG;
        for (int i = 0; i < 10; i++) {
            gates[i] = gate;
        }
        ao.setGates(gates);
        multipleGateResults = parser.hasAfMultipleGateArray(ao);
        for (int i = 0; i < ccdrows; i++)
            assertEquals(multipleGateResults[i], true);

        // -+=============================================================+-
        // Second test is for Gates release flag
        final byte GATE_RELEASE_FLAG = 0x10;

        gate = 0x00;
        ccdrows = 9;
        for (int i = 0; i < 10; i++) {
            gates[i] = gate;
        }

        ao.setGates(gates);
        boolean[] gateReleaseResults = parser.hasAfGateReleaseArray(ao);
        for (int i = 0; i < ccdrows; i++)
            assertEquals(gateReleaseResults[i], false);

        gate |= GATE_RELEASE_FLAG;
        for (int i = 0; i < 10; i++) {
            gates[i] = gate;
        }

        ao.setGates(gates);
        gateReleaseResults = parser.hasAfGateReleaseArray(ao);
        for (int i = 0; i < ccdrows; i++)
            assertEquals(gateReleaseResults[i], true);

        // -+=============================================================+-
        // Third test is for Central Sample Gate number
        // case 1, values from 0 to 15
        final byte GATE_NUM_MASK = 0x0F;
        final short GATE_OFFSET = 0;
        final byte GATE_BITS = 4;

        ccdrows = 9;

        for (byte i = 0; i < GATE_NUM_MASK + 1; i++) {

            for (int j = 0; j < 10; j++) {
                // write values in local gates array
                gates[j] = (byte) ((i << GATE_OFFSET) & GATE_NUM_MASK);
            }
            // write the value in ao
            ao.setGates(gates);
            // read the values from ao
            for (int j = 0; j < ccdrows; j++) {
                // Every gate byte holds the same value, so this shows each AF getter returns the
                // low nibble, but not which byte it reads.
                assertEquals(parser.getAfCentralSampleGateNumber(ao, j), i);
            }
        }
        // -+=============================================================+-
        // Fourth test is for SM Permanent Gate
        // case 1, values from 0 to 15
        gate = 0;

        ccdrows = 9;

        for (byte i = 0; i < GATE_NUM_MASK + 1; i++) {

            for (int j = 0; j < 10; j++) {
                // write VALUES
                gates[j] = (byte) ((i << GATE_OFFSET) & GATE_NUM_MASK);
            }
            // set ao values
            ao.setGates(gates);
            // check SM values
            assertEquals(parser.getSmPermanentGate(ao), i);
        }
    }

    @Test
    public void testTransitAcqFlags() {

        AstroObservationDmUtils parser = dmParserFac.getAstroObservationDmUtils();
        AstroObservation ao = new AstroObservationImpl();

        short transitAcqFlags = 0x00;

        // -+=============================================================+-
        // First test is for getXpOffset
        final short XP_MASK = 0x0180;
        final short XP_OFFSET = 7;
        final byte XP_BITS = 2;

        for (byte i = 0; i < (1 << XP_BITS); i++) {
            transitAcqFlags = 0x0000;
            transitAcqFlags |= (i << XP_OFFSET) & XP_MASK;
            ao.setTransitAcqFlags(transitAcqFlags);
            assertEquals(parser.getXpOffset(ao), i);
        }

        // -+=============================================================+-
        // Second test is for isAfWindow2D
        final short WINDOW_2D_MASK = 0x0040;

        transitAcqFlags = 0x0000;
        ao.setTransitAcqFlags(transitAcqFlags);
        assertEquals(parser.isAfWindow2D(ao), false);

        transitAcqFlags |= WINDOW_2D_MASK;
        ao.setTransitAcqFlags(transitAcqFlags);
        assertEquals(parser.isAfWindow2D(ao), true);

        // -+=============================================================+-
        // Third test is for hasAfShape
        final short AF_TRUNCATION_MASK = 0x0020;

        transitAcqFlags = 0x0000;
        ao.setTransitAcqFlags(transitAcqFlags);
        assertEquals(parser.hasAfShape(ao), false);

        transitAcqFlags |= AF_TRUNCATION_MASK;
        ao.setTransitAcqFlags(transitAcqFlags);
        assertEquals(parser.hasAfShape(ao), true);

        // With only 0x0020 set, hasIrregularShape must be true.
        assertTrue(parser.hasIrregularShape(ao)); // need to use real data to test
        // it is working

        // -+=============================================================+-
        // Fourth test is for winning window
        final short INTRA_CONFLICT_MASK = 0x0010;

        transitAcqFlags = 0x0000;
        ao.setTransitAcqFlags(transitAcqFlags);
        assertEquals(parser.isWinnerOfIntraFieldConflict(ao), false);

        transitAcqFlags |= INTRA_CONFLICT_MASK;
        ao.setTransitAcqFlags(transitAcqFlags);
        assertEquals(parser.isWinnerOfIntraFieldConflict(ao), true);

        // With only the 0x0010 bit set, the truncation bit is clear, so hasIrregularShape must now
        // be false.
        assertFalse(parser.hasIrregularShape(ao)); // need to use real data to test
        // it is working

        // -+=============================================================+-
        // Fifth test is for isActiveCenteringDisabledInAf29
        transitAcqFlags = 0x0000;
        ao.setTransitAcqFlags(transitAcqFlags);
        assertEquals(parser.isActiveCenteringDisabledInAf29(ao), false);

        final short ACTIVE_CENTRING_DISABLE = 0x2000;
        transitAcqFlags |= ACTIVE_CENTRING_DISABLE;
        ao.setTransitAcqFlags(transitAcqFlags);
        assertEquals(parser.isActiveCenteringDisabledInAf29(ao), true);

        // -+=============================================================+-
        // Sixth test is for isBpWindowMissing
        final short BP_MISSING_MASK = 0x0008;

        transitAcqFlags = 0x0000;
        ao.setTransitAcqFlags(transitAcqFlags);
        assertEquals(parser.isBpWindowMissing(ao), false);

        transitAcqFlags |= BP_MISSING_MASK;
        ao.setTransitAcqFlags(transitAcqFlags);
        assertEquals(parser.isBpWindowMissing(ao), true);

        // -+=============================================================+-
        // Seventh test is for isRpWindowMissing
        final short RP_MISSING_MASK = 0x0004;

        transitAcqFlags = 0x0000;
        ao.setTransitAcqFlags(transitAcqFlags);
        assertEquals(parser.isRpWindowMissing(ao), false);

        transitAcqFlags |= RP_MISSING_MASK;
        ao.setTransitAcqFlags(transitAcqFlags);
        assertEquals(parser.isRpWindowMissing(ao), true);

        // -+=============================================================+-
        // Eighth test is for isBpWindowTruncated
        final short BP_TRUNCATED_MASK = 0x0002;

        transitAcqFlags = 0x0000;
        ao.setTransitAcqFlags(transitAcqFlags);
        assertEquals(parser.isBpWindowTruncated(ao), false);

        transitAcqFlags |= BP_TRUNCATED_MASK;
        ao.setTransitAcqFlags(transitAcqFlags);
        assertEquals(parser.isBpWindowTruncated(ao), true);

        // -+=============================================================+-
        // Ninth test is for isRpWindowTruncated
        final short RP_TRUNCATED_MASK = 0x0001;

        transitAcqFlags = 0x0000;
        ao.setTransitAcqFlags(transitAcqFlags);
        assertEquals(parser.isRpWindowTruncated(ao), false);

        transitAcqFlags |= RP_TRUNCATED_MASK;
        ao.setTransitAcqFlags(transitAcqFlags);
        assertEquals(parser.isRpWindowTruncated(ao), true);

        // -+=============================================================+-
        // Tenth test is for Validation Flag 1
        final short VAL1_FLAG_MASK = (short) 0x8000;

        transitAcqFlags = 0x0000;
        ao.setTransitAcqFlags(transitAcqFlags);
        assertEquals(parser.isValidationFlag1Set(ao), false);

        transitAcqFlags |= VAL1_FLAG_MASK;
        ao.setTransitAcqFlags(transitAcqFlags);
        assertEquals(parser.isValidationFlag1Set(ao), true);

        // -+=============================================================+-
        // 11 test is for Validation Flag 2
        final short VAL2_FLAG_MASK = 0x4000;

        transitAcqFlags = 0x0000;
        ao.setTransitAcqFlags(transitAcqFlags);
        assertEquals(parser.isValidationFlag2Set(ao), false);

        transitAcqFlags |= VAL2_FLAG_MASK;
        ao.setTransitAcqFlags(transitAcqFlags);
        assertEquals(parser.isValidationFlag2Set(ao), true);
    }

    @Test
    public void testSampleCoordArray() throws GaiaException {
        AstroObservationDmUtils parser = dmParserFac.getAstroObservationDmUtils();
        AstroObservation obj = new AstroObservationImpl();
        obj.setTransitId(TransitIdParser.generateTransitId(1000, (byte) 0, (byte) 1,
            (short) 100));

        // Create acq flags and set G Class 0
        byte[] ccdFlags = new byte[10];
        obj.setCcdAcqFlags(ccdFlags);
        Arrays.fill(ccdFlags, (byte) 0x40);
        obj.setGClass((byte) 0);

        // Nine zero bytes mean no AOCS update on any AF strip for the first checks.
        obj.setAocsUpdate(new byte[9]);

        // Create ac and al window coords
        byte[] acWinCoord = { 10, 20, 30, 40, 50, 60, 70, 80, 90, 100 };
        obj.setAcWinCoord(acWinCoord);
        short[] alWinCoord = { -1000, 0, 1000, 2000, 3000, 4000, 5000, 6000, 7000, 8000 };
        obj.setAlWinCoord(alWinCoord);

        // Test returned al samples at corners
        long[] expectedAlCoords = new long[40];

        // Compute expected values
        long alSampleSize = 2L * Params.TDI_TO_NANOSEC;
        // The window starts at (-1000 + 16384) × TDI after AF1. Then -2 TDI + 1 TDI + half a TDI
        // moves the first centre to about 15383.5 TDI. The >> 1 halves the TDI length, rounding
        // down.
        expectedAlCoords[0] =
            TransitIdParser.getAf1Obmt(obj)
                + (((alWinCoord[0] + 16384) * Params.TDI_TO_NANOSEC)) - alSampleSize
                + alSampleSize / 2 + (Params.TDI_TO_NANOSEC >> 1);
        for (int ii = 1; ii < expectedAlCoords.length; ii++) {
            expectedAlCoords[ii] = expectedAlCoords[ii - 1] + alSampleSize;
        }

        double[] expectedAcCoords = new double[6];
        int acSampleSize = 2;
        // 110 matches the transit id's AC coordinate of 100 plus the SM raw value of 10. 110 - 2 +
        // 1 + 0.5 gives 109.5, and the six centres run 109.5, 111.5 up to 119.5.
        expectedAcCoords[0] = 110 - acSampleSize + acSampleSize / 2 + 0.5;

        for (int ii = 1; ii < expectedAcCoords.length; ii++) {
            expectedAcCoords[ii] = expectedAcCoords[ii - 1] + acSampleSize;
        }

        assertArrayEquals(expectedAlCoords, parser.getSmAlSamplesCoordObmtArray(obj));
        assertArrayEquals(expectedAcCoords, parser.getSmAcSamplesCoordArray(obj), 1 / 1e9);

        // AF index 0
        expectedAlCoords = new long[18];
        // AF index 0 reads strip 1, whose raw AL value is 0; this literal is its first sample. The
        // 18 samples are one TDI apart.
        expectedAlCoords[0] = 16102195200L;
        for (int ii = 1; ii < expectedAlCoords.length; ii++) {
            expectedAlCoords[ii] = expectedAlCoords[ii - 1] + Params.TDI_TO_NANOSEC;
        }

        expectedAcCoords = new double[6];
        // AF index 0 uses strip 1's raw AC value of 20: 100 + 20 - 2 + 1 + 0.5 = 119.5, then five
        // more at steps of 2.
        expectedAcCoords[0] = 119.5;
        for (int ii = 1; ii < expectedAcCoords.length; ii++) {
            expectedAcCoords[ii] = expectedAcCoords[ii - 1] + 2;
        }

        assertArrayEquals(expectedAlCoords, parser.getAfAlSamplesCoordObmtArray(obj, (byte) 0));
        assertArrayEquals(expectedAcCoords, parser.getAfAcSamplesCoordArray(obj, (byte) 0),
            1 / 1e9);

        // AF index 1
        expectedAlCoords = new long[18];
        // AF index 1 reads strip 2, so its first sample lies alWinCoord[2] = 1000 TDI after AF
        // index 0's.
        expectedAlCoords[0] = 16102195200L + alWinCoord[2] * Params.TDI_TO_NANOSEC;
        for (int ii = 1; ii < expectedAlCoords.length; ii++) {
            expectedAlCoords[ii] = expectedAlCoords[ii - 1] + Params.TDI_TO_NANOSEC;
        }

        expectedAcCoords = new double[12];
        // Here the test expects twelve AC values one apart, starting at 130 = 100 + 30, strip 2's
        // raw value.
        expectedAcCoords[0] = 130;
        for (int ii = 1; ii < expectedAcCoords.length; ii++) {
            expectedAcCoords[ii] = expectedAcCoords[ii - 1] + 1;
        }

        assertArrayEquals(expectedAlCoords, parser.getAfAlSamplesCoordObmtArray(obj, (byte) 1));
        assertArrayEquals(expectedAcCoords, parser.getAfAcSamplesCoordArray(obj, (byte) 1),
            1 / 1e9);

        // Test the AC samples with an AOCS update
        obj.setAocsUpdate(new byte[] { 0, 2, 0, 0, 0, 0, 0, 0, 0 });

        expectedAcCoords = new double[18 * 6];
        expectedAcCoords[0] = 119.5;
        for (int al = 0; al < 18; al++) {
            // Offset
            expectedAcCoords[al * 6] = 119.5;
            // Jump once limit line is reached
            if (al > 1) {
                // Rows 0 and 1 keep the 119.5 start, and every row from index 2 on starts 4 lower
                // at 115.5. The change comes at the line value 2.
                expectedAcCoords[al * 6] -= 4;
            }
            // ac increasing samples
            for (int ac = 1; ac < 6; ac++) {
                expectedAcCoords[al * 6 + ac] = expectedAcCoords[al * 6 + ac - 1] + 2;
            }
        }

        assertArrayEquals(expectedAcCoords, parser.getAfAcSamplesCoordArray(obj, (byte) 0), 1 / 1e9);

        // Setting wrong aocs dm returns null ac coords
        obj.setAocsUpdate(new byte[] { 0, -1, 0, 0, 0, 0, 0, 0, 0 });
        assertNull(parser.getAfAcSamplesCoordArray(obj, (byte) 0));

        // Check G class 2
        obj.setGClass((byte) 2);
        obj.setAocsUpdate(new byte[9]);

        // AF index 0
        expectedAlCoords = new long[6 * 2];
        // In G class 2, AF index 0 has 12 AL samples one TDI apart, from the same first sample as
        // in class 0.
        expectedAlCoords[0] = 16102195200L;
        for (int ii = 1; ii < expectedAlCoords.length; ii++) {
            expectedAlCoords[ii] = expectedAlCoords[ii - 1] + Params.TDI_TO_NANOSEC;
        }

        expectedAcCoords = new double[1];
        // A single AC value, 110 + (10 - 1) / 2 = 114.5: the centre of ten consecutive positions
        // starting at 110.
        expectedAcCoords[0] = 110 + (10d-1) / 2;

        assertArrayEquals(expectedAlCoords, parser.getAfAlSamplesCoordObmtArray(obj, (byte) 0));
        assertArrayEquals(expectedAcCoords, parser.getAfAcSamplesCoordArray(obj, (byte) 0),
            1 / 1e9);

        // Test AF index 0 with AOCS update
        obj.setAocsUpdate(new byte[] { 0, 2, 0, 0, 0, 0, 0, 0, 0 });
        expectedAcCoords = new double[6 * 2];
        expectedAcCoords[0] = 110 + (10-1d) / 2;

        // With the line-2 update, the first two AL samples keep 114.5 and the remaining ten drop
        // by 4 to 110.5.
        Arrays.fill(expectedAcCoords, 0, 2, 110 + (10-1d) / 2);
        Arrays.fill(expectedAcCoords, 2, 6 * 2, 110 + (10-1d) / 2 - 4);

        assertArrayEquals(expectedAcCoords, parser.getAfAcSamplesCoordArray(obj, (byte) 0), 1 / 1e9);

        // Setting wrong aocs dm returns null ac coords
        obj.setAocsUpdate(new byte[] { 0, -1, 0, 0, 0, 0, 0, 0, 0 });
        // The complex byte must give null in G class 2 as well.
        assertNull(parser.getAfAcSamplesCoordArray(obj, (byte) 0));

    }

    @Test
    public void testTrimmedWindow() {
        AstroObservationDmUtils parser = dmParserFac.getAstroObservationDmUtils();
        AstroObservation obj = new AstroObservationImpl();

        // Test basic shape check
        final short AF_TRUNCATION_MASK = 0x0020;
        final short AF_TRIMMED_AMS = 0x1000;
        // Truncation (0x0020) alone makes hasIrregularShape true in testTransitAcqFlags. Adding
        // 0x1000 must turn the result false.
        short transitAcqFlags = AF_TRIMMED_AMS | AF_TRUNCATION_MASK;

        obj.setTransitAcqFlags(transitAcqFlags);
        assertFalse(parser.hasIrregularShape(obj));
    }
}
