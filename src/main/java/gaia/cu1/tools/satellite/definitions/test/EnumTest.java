/*
 * Exercises, through JUnit 4 assertions, the lookup, counting and classification methods of the
 * satellite definition enums: packet types, CCD gates, CCD rows, CCD strips, fields of view and
 * instruments. The class extends Assert, so assertions and fail() are called without
 * qualification. Each test method stands alone, shares no fields and needs no call order, and
 * reads only static enum data and parameter tables. Several tests check the same layout from
 * different sides, such as which instrument owns a strip in a given row, so changing one enum's
 * tables usually breaks assertions in more than one method.
 */
package gaia.cu1.tools.satellite.definitions.test;

import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD1Packet;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.Params;
import gaia.cu1.tools.satellite.definitions.CCD_GATE;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.CCD_STRIP;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.satellite.definitions.INSTRUMENT;
import gaia.cu1.tools.satellite.definitions.PACKET_TYPE;
import gaia.cu1.tools.time.NanoSecs;

import org.junit.Assert;
import org.junit.Test;

/**
 * Tests enumerated type definitions in gaia.cu1.tools.satellite.definitions.
 *
 */
public class EnumTest extends Assert {

    /**
     * Test method.
     */
    @Test
    public void testPacketType() {
        // The try holds a good lookup and a bad one; fail() throws an AssertionError, not a
        // GaiaException, so it escapes the catch and fails the test when byte 127 is wrongly
        // accepted.
        try {
            assertEquals(PACKET_TYPE.SP1, PACKET_TYPE.getPacketType((byte) 1));
            // Byte 127 is expected to be rejected with a GaiaException, which the empty catch
            // below absorbs as the passing outcome.
            PACKET_TYPE.getPacketType((byte) 127);
            fail();
        } catch (GaiaException e) {
        }
        // Besides lookup by byte code, each packet type carries its numeric code and its
        // data-model class; ASD1 is pinned to code 33 and ASD1Packet.
        assertEquals(ASD1Packet.class, PACKET_TYPE.ASD1.getMdbClass());
        assertEquals(33, PACKET_TYPE.ASD1.getValue());
    }

    /**
     * Test method.
     */
    @Test
    public void testCcdGate() {
        // get and getCcdGate are both checked with 0 and must agree, each giving NOGATE for that
        // value.
        assertEquals(CCD_GATE.NOGATE, CCD_GATE.get(0));
        assertEquals(CCD_GATE.NOGATE, CCD_GATE.getCcdGate(0));
        final CCD_GATE obj = CCD_GATE.GATE12;
        // The parameter arrays are read at index 11 for GATE12, so a gate's tables are addressed
        // by gate number minus one.
        assertEquals(12, obj.getGateNumber());
        assertEquals(BasicParam.Satellite.CCD_TDILINE_NOMINALFIDUCIAL[11],
                obj.getFiducialLine(), 0.001);
        // NOGATE has no gate length of its own; it reports the whole light-sensitive area along
        // scan, in pixels, as its length.
        assertEquals(BasicParam.Satellite.CCD_LIGHTSENSITIVEAREA_AL_PIXEL, CCD_GATE.NOGATE.getGateLength());
        assertEquals(BasicParam.Satellite.CCD_TDIGATE_LENGTH[11], obj.getGateLength());
        // Integration time is derived as gate length in TDI lines times Params.TDI_TO_NANOSEC, for
        // both NOGATE and a real gate.
        assertEquals(BasicParam.Satellite.CCD_LIGHTSENSITIVEAREA_AL_PIXEL * Params.TDI_TO_NANOSEC,
                CCD_GATE.NOGATE.getIntegrationTimeAsNanoSecs());
        assertEquals(BasicParam.Satellite.CCD_TDIGATE_LENGTH[11] * Params.TDI_TO_NANOSEC,
                obj.getIntegrationTimeAsNanoSecs());
        // The seconds form must match NanoSecs.asSecs of the nanosecond product, within a 0.001
        // tolerance because the result is a double.
        assertEquals(NanoSecs.asSecs(BasicParam.Satellite.CCD_LIGHTSENSITIVEAREA_AL_PIXEL * Params.TDI_TO_NANOSEC),
                CCD_GATE.NOGATE.getIntegrationTimeAsSecs(), 0.001);
        assertEquals(NanoSecs.asSecs(BasicParam.Satellite.CCD_TDIGATE_LENGTH[11] * Params.TDI_TO_NANOSEC),
                obj.getIntegrationTimeAsSecs(), 0.001);
    }

    /**
     * Test method.
     */
    @Test
    public void testCcdRow() {

        //---- Static count methods must be valid.

        assertEquals(7, CCD_ROW.getRowCount());
        // Row count and nominal row count are both 7, so every row counts as nominal.
        assertEquals(7, CCD_ROW.getNominalRowsCount());

        //---- Static search methods must be valid.

        assertEquals(CCD_ROW.ROW1, CCD_ROW.get(0));
        // get is zero-based while getCcdRow takes a one-based row number, so get(0) and
        // getCcdRow(1) both give ROW1.
        assertEquals(CCD_ROW.ROW1, CCD_ROW.getCcdRow(1));
        // The long literal selects a separate getCcdRow overload, which must map this value to
        // ROW1 too.
        assertEquals(CCD_ROW.ROW1, CCD_ROW.getCcdRow(4096L));

        //---- Count methods must be valid.

        assertEquals(1, CCD_ROW.getNominalBamStripsCount());
        // Nominal counts are per field of view: one SM strip for a single FOV, while
        // getNominalSmStrips returns both SM strips.
        assertEquals(1, CCD_ROW.getNominalFovSmStripsCount());
        assertEquals(2, CCD_ROW.getNominalSmStrips().length);
        assertEquals(9, CCD_ROW.getNominalAfStrips().length);
        assertEquals(9, CCD_ROW.getNominalAfStripsCount());
        assertEquals(2, CCD_ROW.getNominalXpStrips().length);
        assertEquals(2, CCD_ROW.getNominalXpStripsCount());
        assertEquals(1, CCD_ROW.getNominalRpStripsCount());
        assertEquals(1, CCD_ROW.getNominalBpStripsCount());
        assertEquals(3, CCD_ROW.getNominalRvsStrips().length);
        assertEquals(3, CCD_ROW.getNominalRvsStripsCount());
        // The nominal totals follow from the counts above: 1 BAM + 2 SM + 9 AF + 2 XP + 3 RVS = 17
        // strips, and a single FOV sees 1 SM + 9 AF + 2 XP + 3 RVS = 15.
        assertEquals(17, CCD_ROW.getNominalStripsCount());
        assertEquals(15, CCD_ROW.getNominalFovStripsCount());

        //---- ID and key methods must be valid.

        assertEquals(CCD_ROW.ROW1, CCD_ROW.getCcdRowFromKey(100));
        // A row-strip key is a single int that splits back into row and strip; key 104 gives ROW1
        // and AF1, and 100 already names ROW1.
        assertEquals(CCD_STRIP.AF1, CCD_ROW.getCcdStripFromKey(104));
        assertEquals(104, CCD_ROW.getRowStripKey(CCD_ROW.ROW1, CCD_STRIP.AF1));
        assertEquals(104, CCD_ROW.getRowStripKey(1, 4));

        // The SM strip depends only on the telescope: FOV1 and FOV3 map to SM1, FOV2 and FOV4 to
        // SM2.
        assertEquals(CCD_STRIP.SM1, CCD_ROW.getSmStrip(FOV.FOV1));
        assertEquals(CCD_STRIP.SM2, CCD_ROW.getSmStrip(FOV.FOV2));
        assertEquals(CCD_STRIP.SM1, CCD_ROW.getSmStrip(FOV.FOV3));
        assertEquals(CCD_STRIP.SM2, CCD_ROW.getSmStrip(FOV.FOV4));
        assertEquals(2, CCD_ROW.getSmStripsCount());

        //---- Validators must be valid.

        assertTrue(CCD_ROW.validCcdRow(1));
        // Row validation takes one-based row numbers, so only 1 to 7 pass and 0 and 8 fail.
        assertFalse(CCD_ROW.validCcdRow(0));
        assertFalse(CCD_ROW.validCcdRow(8));

        //---- Basic property methods must be valid.

        assertEquals(4, CCD_ROW.ROW4.getCcdRowNumber());
        // Only some rows carry a BAM strip; rows without one return null from getBamStrip and 0
        // from getBamStripsCount rather than throwing.
        assertEquals(CCD_STRIP.BAM_WFS, CCD_ROW.ROW1.getBamStrip());
        assertNull(CCD_ROW.ROW4.getBamStrip());
        assertEquals(1, CCD_ROW.ROW1.getBamStripsCount());
        assertEquals(0, CCD_ROW.ROW4.getBamStripsCount());
        // The WFS strip differs by row: ROW5 reuses the BAM_WFS strip, ROW4 reuses AF9_WFS, and
        // ROW1 has none, giving null and a count of 0.
        assertEquals(CCD_STRIP.BAM_WFS, CCD_ROW.ROW5.getWfsStrip());
        assertEquals(CCD_STRIP.AF9_WFS, CCD_ROW.ROW4.getWfsStrip());
        assertNull(CCD_ROW.ROW1.getWfsStrip());
        assertEquals(1, CCD_ROW.ROW4.getWfsStripsCount());
        assertEquals(1, CCD_ROW.ROW5.getWfsStripsCount());
        assertEquals(0, CCD_ROW.ROW1.getWfsStripsCount());
        assertEquals(CCD_STRIP.AF1, CCD_ROW.ROW1.getAfStrip(0));
        // In ROW1 the ninth AF position, index 8, is the AF9_WFS strip, so that row has nine AF
        // strips.
        assertEquals(CCD_STRIP.AF9_WFS, CCD_ROW.ROW1.getAfStrip(8));
        assertNull(CCD_ROW.ROW4.getAfStrip(-1));
        // Out-of-range AF indices give null instead of an exception, on both the negative side and
        // past the end.
        assertNull(CCD_ROW.ROW4.getAfStrip(9));
        assertEquals(9, CCD_ROW.ROW1.getAfStrips().length);
        assertEquals(9, CCD_ROW.ROW1.getAfStripsCount());
        assertEquals(CCD_STRIP.AF1, CCD_ROW.ROW4.getAfStrip(0));
        assertNull(CCD_ROW.ROW4.getAfStrip(-1));
        // ROW4 has only eight AF strips because its AF9_WFS strip works as a WFS strip there, so
        // index 8 is already out of range.
        assertNull(CCD_ROW.ROW4.getAfStrip(8));
        assertEquals(8, CCD_ROW.ROW4.getAfStrips().length);
        assertEquals(8, CCD_ROW.ROW4.getAfStripsCount());
        assertEquals(2, CCD_ROW.ROW4.getXpStrips().length);
        assertEquals(2, CCD_ROW.ROW4.getXpStripsCount());
        assertEquals(CCD_STRIP.BP, CCD_ROW.ROW4.getBpStrip());
        assertEquals(1, CCD_ROW.ROW4.getBpStripsCount());
        assertEquals(CCD_STRIP.RP, CCD_ROW.ROW4.getRpStrip());
        assertEquals(1, CCD_ROW.ROW4.getRpStripsCount());
        // getFovSmAfStrips lists the FOV's SM strip first and the row's last AF strip last:
        // AF9_WFS in ROW1 but AF8 in ROW4.
        assertEquals(CCD_STRIP.SM1, CCD_ROW.ROW1.getFovSmAfStrips(FOV.FOV1)[0]);
        assertEquals(CCD_STRIP.AF9_WFS, CCD_ROW.ROW1.getFovSmAfStrips(FOV.FOV1)[CCD_ROW.ROW1
                .getFovSmAfStrips(FOV.FOV1).length - 1]);
        assertEquals(CCD_STRIP.SM2, CCD_ROW.ROW4.getFovSmAfStrips(FOV.FOV2)[0]);
        assertEquals(CCD_STRIP.AF8, CCD_ROW.ROW4.getFovSmAfStrips(FOV.FOV1)[CCD_ROW.ROW4
                .getFovSmAfStrips(FOV.FOV1).length - 1]);
        // Per-FOV counts add up from the row's strips: ROW1 has 1 SM + 9 AF = 10, plus 2 XP = 12,
        // and having no RVS strips its FOV total is also 12.
        assertEquals(10, CCD_ROW.ROW1.getFovSmAfStripsCount());
        assertEquals(12, CCD_ROW.ROW1.getFovSmAfXpStripsCount());
        assertEquals(12, CCD_ROW.ROW1.getFovStripsCount());
        // ROW4 drops one AF strip, giving 1 + 8 = 9 and 9 + 2 = 11, and its three RVS strips lift
        // the FOV total to 14.
        assertEquals(9, CCD_ROW.ROW4.getFovSmAfStripsCount());
        assertEquals(11, CCD_ROW.ROW4.getFovSmAfXpStripsCount());
        assertEquals(14, CCD_ROW.ROW4.getFovStripsCount());
        // ROW7 keeps all nine AF strips and also has RVS, so 10, 12, and 12 + 3 = 15, matching the
        // nominal FOV count.
        assertEquals(10, CCD_ROW.ROW7.getFovSmAfStripsCount());
        assertEquals(12, CCD_ROW.ROW7.getFovSmAfXpStripsCount());
        assertEquals(15, CCD_ROW.ROW7.getFovStripsCount());
        assertEquals(3, CCD_ROW.ROW4.getRvsStrips().length);
        assertEquals(3, CCD_ROW.ROW4.getRvsStripsCount());
        // Whole-row counts include both SM strips: ROW1 is 1 BAM + 2 SM + 9 AF + 2 XP = 14, and
        // ROW4 is 2 SM + 8 AF + 1 WFS + 2 XP + 3 RVS = 16.
        assertEquals(14, CCD_ROW.ROW1.getStripsCount());
        assertEquals(16, CCD_ROW.ROW4.getStripsCount());
        assertEquals(16, CCD_ROW.ROW7.getStripsCount());
        assertTrue(CCD_ROW.ROW1.hasBamStrips());
        assertFalse(CCD_ROW.ROW3.hasBamStrips());
        assertTrue(CCD_ROW.ROW1.hasSm1Strips());
        assertTrue(CCD_ROW.ROW1.hasSm2Strips());
        assertTrue(CCD_ROW.ROW1.hasAfStrips());
        assertTrue(CCD_ROW.ROW1.hasBpStrips());
        assertTrue(CCD_ROW.ROW1.hasRpStrips());
        assertFalse(CCD_ROW.ROW3.hasRvsStrips());
        assertTrue(CCD_ROW.ROW4.hasRvsStrips());
        // The has-methods agree with the counts above: ROW1 has no WFS strip, while ROW4 and ROW5
        // each have one.
        assertFalse(CCD_ROW.ROW1.hasWfsStrips());
        assertTrue(CCD_ROW.ROW4.hasWfsStrips());
        assertTrue(CCD_ROW.ROW5.hasWfsStrips());
    }

    /**
     * Test method.
     */
    @Test
    public void testCcdStrip() {

        //---- Static access methods. 

        assertEquals(CCD_STRIP.BAM_WFS, CCD_STRIP.get(0));
        // CCD_STRIP.get is zero-based over 17 strips, so -1 and 17 give null.
        assertNull(CCD_STRIP.get(-1));
        assertNull(CCD_STRIP.get(17));
        // getCcdStrip takes the one-based strip number, so 1 is BAM_WFS and both 0 and 18 give
        // null.
        assertEquals(CCD_STRIP.BAM_WFS, CCD_STRIP.getCcdStrip(1));
        assertNull(CCD_STRIP.getCcdStrip(0));
        assertNull(CCD_STRIP.getCcdStrip(18));

        //---- Base methods

        assertEquals(1, CCD_STRIP.BAM_WFS.getCcdStripNumber());
        // Like CCD_ROW.getSmStrip, this maps a FOV to its SM strip; the int overload below is
        // checked with 0 and 1 and gives null for 3.
        assertEquals(CCD_STRIP.SM1, CCD_STRIP.getSmStrip(FOV.FOV1));
        assertEquals(CCD_STRIP.SM2, CCD_STRIP.getSmStrip(FOV.FOV2));
        assertEquals(CCD_STRIP.SM1, CCD_STRIP.getSmStrip(0));
        assertEquals(CCD_STRIP.SM2, CCD_STRIP.getSmStrip(1));
        assertNull(CCD_STRIP.getSmStrip(3));
        // Each per-instrument strip lookup is zero-based and returns null outside its range: nine
        // AF strips, two XP strips (BP first), three RVS strips.
        assertNull(CCD_STRIP.getAfStrip(-1));
        assertEquals(CCD_STRIP.AF1, CCD_STRIP.getAfStrip(0));
        assertNull(CCD_STRIP.getAfStrip(9));
        assertNull(CCD_STRIP.getXpStrip(-1));
        assertEquals(CCD_STRIP.BP, CCD_STRIP.getXpStrip(0));
        assertNull(CCD_STRIP.getXpStrip(2));
        assertNull(CCD_STRIP.getRvsStrip(-1));
        assertEquals(CCD_STRIP.RVS1, CCD_STRIP.getRvsStrip(0));
        assertNull(CCD_STRIP.getRvsStrip(3));
        assertNull(CCD_STRIP.getRvsStrip(-1));
        // WFS index 0 is BAM_WFS and index 1 is AF9_WFS, the two strips that serve as WFS in some
        // rows.
        assertEquals(CCD_STRIP.BAM_WFS, CCD_STRIP.getWfsStrip(0));
        assertEquals(CCD_STRIP.AF9_WFS, CCD_STRIP.getWfsStrip(1));
        assertNull(CCD_STRIP.getWfsStrip(2));
        assertEquals(17, CCD_STRIP.getStripCount());
        // Strip validation rejects -1 and 18 and accepts 10.
        assertFalse(CCD_STRIP.validCcdStrip(-1));
        assertTrue(CCD_STRIP.validCcdStrip(10));
        assertFalse(CCD_STRIP.validCcdStrip(18));

        //---- Onboard management methods.

        try {
            // SM1 and SM2 share AC shift index 0, and AF2 has index 1 for AC shift but index 3 for
            // AL phasing.
            assertEquals(0, CCD_STRIP.SM1.getAcShiftCcdStripIndex());
            assertEquals(0, CCD_STRIP.SM2.getAcShiftCcdStripIndex());
            assertEquals(1, CCD_STRIP.AF2.getAcShiftCcdStripIndex());

            assertEquals(3, CCD_STRIP.AF2.getAlPhasingCcdStripIndex());
        } catch (final GaiaException e) {
            // A GaiaException from any of the valid lookups above is turned into a test failure
            // here.
            fail();
        }

        // BAM_WFS has neither index, so each call must throw GaiaException; a fail() reached after
        // the call means no exception was thrown.
        try {
            CCD_STRIP.BAM_WFS.getAcShiftCcdStripIndex();
            fail();
        } catch (final GaiaException e) {
            // exception is thrown.
        }
        try {
            CCD_STRIP.BAM_WFS.getAlPhasingCcdStripIndex();
            fail();
        } catch (final GaiaException e) {
            // exception is thrown.
        }

        //---- Dynamic properties methods

        assertEquals(INSTRUMENT.BAM, CCD_STRIP.BAM_WFS.getInstrument(CCD_ROW.ROW1));
        // A strip's instrument depends on the row it sits in: BAM_WFS belongs to BAM in ROW1 and
        // to WFS in ROW5.
        assertEquals(INSTRUMENT.WFS, CCD_STRIP.BAM_WFS.getInstrument(CCD_ROW.ROW5));
        assertEquals(INSTRUMENT.SM1, CCD_STRIP.SM1.getInstrument(CCD_ROW.ROW1));
        assertEquals(INSTRUMENT.SM2, CCD_STRIP.SM2.getInstrument(CCD_ROW.ROW1));
        assertEquals(INSTRUMENT.AF, CCD_STRIP.AF1.getInstrument(CCD_ROW.ROW1));
        // AF9_WFS is an AF strip in every row except ROW4, where it belongs to WFS, which is also
        // why ROW4 counts only eight AF strips.
        assertEquals(INSTRUMENT.AF, CCD_STRIP.AF9_WFS.getInstrument(CCD_ROW.ROW1));
        assertEquals(INSTRUMENT.AF, CCD_STRIP.AF9_WFS.getInstrument(CCD_ROW.ROW2));
        assertEquals(INSTRUMENT.AF, CCD_STRIP.AF9_WFS.getInstrument(CCD_ROW.ROW3));
        assertEquals(INSTRUMENT.WFS, CCD_STRIP.AF9_WFS.getInstrument(CCD_ROW.ROW4));
        assertEquals(INSTRUMENT.AF, CCD_STRIP.AF9_WFS.getInstrument(CCD_ROW.ROW5));
        assertEquals(INSTRUMENT.AF, CCD_STRIP.AF9_WFS.getInstrument(CCD_ROW.ROW6));
        assertEquals(INSTRUMENT.AF, CCD_STRIP.AF9_WFS.getInstrument(CCD_ROW.ROW7));
        assertEquals(INSTRUMENT.BP, CCD_STRIP.BP.getInstrument(CCD_ROW.ROW1));
        assertEquals(INSTRUMENT.RP, CCD_STRIP.RP.getInstrument(CCD_ROW.ROW1));
        assertEquals(INSTRUMENT.RVS, CCD_STRIP.RVS1.getInstrument(CCD_ROW.ROW4));
        assertTrue(CCD_STRIP.BAM_WFS.isBam());
        assertFalse(CCD_STRIP.AF1.isBam());
        // isWfs is true for both dual-use strips whatever the row, while isBam is checked only on
        // BAM_WFS and AF1.
        assertTrue(CCD_STRIP.BAM_WFS.isWfs());
        assertTrue(CCD_STRIP.AF9_WFS.isWfs());
        assertFalse(CCD_STRIP.AF1.isBam());
        assertTrue(CCD_STRIP.SM1.isSm());
        assertTrue(CCD_STRIP.SM2.isSm());
        assertFalse(CCD_STRIP.AF1.isSm());
        assertTrue(CCD_STRIP.SM1.isSm1());
        assertFalse(CCD_STRIP.SM2.isSm1());
        assertTrue(CCD_STRIP.SM2.isSm2());
        assertFalse(CCD_STRIP.SM1.isSm2());
        assertTrue(CCD_STRIP.AF1.isAf());
        assertTrue(CCD_STRIP.AF4.isAf());
        assertTrue(CCD_STRIP.AF9_WFS.isAf());
        assertFalse(CCD_STRIP.SM2.isAf());
        assertFalse(CCD_STRIP.BP.isAf());
        assertTrue(CCD_STRIP.AF1.isAf1());
        // AF strips split into AF1 and the AF2 to AF9 group; AF9_WFS belongs to that group and
        // non-AF strips belong to neither.
        assertTrue(CCD_STRIP.AF2.isAf29());
        assertTrue(CCD_STRIP.AF9_WFS.isAf29());
        assertFalse(CCD_STRIP.AF2.isAf1());
        assertFalse(CCD_STRIP.SM2.isAf1());
        assertFalse(CCD_STRIP.AF1.isAf29());
        assertFalse(CCD_STRIP.SM2.isAf29());
        assertTrue(CCD_STRIP.BP.isXp());
        assertTrue(CCD_STRIP.RP.isXp());
        assertFalse(CCD_STRIP.AF1.isXp());
        assertTrue(CCD_STRIP.BP.isBp());
        assertFalse(CCD_STRIP.AF1.isBp());
        assertTrue(CCD_STRIP.RP.isRp());
        assertFalse(CCD_STRIP.AF1.isRp());
        assertTrue(CCD_STRIP.RVS1.isRvs());
        assertTrue(CCD_STRIP.RVS2.isRvs());
        assertTrue(CCD_STRIP.RVS3.isRvs());
        assertFalse(CCD_STRIP.AF1.isRvs());
    }

    /**
     * Test method.
     */
    @Test
    public void testFov() {
        // getFov is zero-based and getFovByNumber one-based; each returns null outside the four
        // FOVs.
        assertNull(FOV.getFov(-1));
        assertNull(FOV.getFovByNumber(0));
        assertEquals(FOV.FOV1, FOV.getFov(0));
        assertEquals(FOV.FOV1, FOV.getFovByNumber(1));
        assertNull(FOV.getFov(4));
        assertNull(FOV.getFovByNumber(5));
        // The long literal selects a separate getFov overload, which must map this value to FOV2.
        assertEquals(FOV.FOV2, FOV.getFov(0x8000L));
        assertEquals(4, FOV.getFovCount());
        // The static arrays group the FOVs: Telescopes holds FOV1 and FOV2, NullMotionFovs holds
        // FOV3 and FOV4, and the preceding and following arrays start with FOV1 and FOV2.
        assertEquals(FOV.FOV1, FOV.Telescopes[0]);
        assertEquals(FOV.FOV2, FOV.Telescopes[1]);
        assertEquals(2, FOV.Telescopes.length);
        assertEquals(FOV.FOV3, FOV.NullMotionFovs[0]);
        assertEquals(FOV.FOV4, FOV.NullMotionFovs[1]);
        assertEquals(2, FOV.NullMotionFovs.length);
        assertEquals(FOV.FOV1, FOV.PrecedingFovs[0]);
        assertEquals(FOV.FOV2, FOV.FollowingFovs[0]);
        assertFalse(FOV.validFov(-1));
        assertTrue(FOV.validFov(2));
        // validFov rejects 4 even though FOV4 exists, which fits the zero-based index that getFov
        // uses.
        assertFalse(FOV.validFov(4));
        assertEquals(0, FOV.FOV1.getIndex());
        assertEquals(1, FOV.FOV1.getNumber());
        // FOV1 and FOV3 use telescope index 0 and FOV2 and FOV4 use index 1, and each telescope
        // number is that index plus one.
        assertEquals(0, FOV.FOV1.getTelescopeIndex());
        assertEquals(1, FOV.FOV2.getTelescopeIndex());
        assertEquals(0, FOV.FOV3.getTelescopeIndex());
        assertEquals(1, FOV.FOV4.getTelescopeIndex());
        assertEquals(CCD_STRIP.SM1, FOV.FOV1.getSmCcdStrip());
        assertEquals(CCD_STRIP.SM2, FOV.FOV2.getSmCcdStrip());
        assertEquals(1, FOV.FOV1.getTelescopeNumber());
        assertEquals(2, FOV.FOV2.getTelescopeNumber());
        assertEquals(1, FOV.FOV3.getTelescopeNumber());
        assertEquals(2, FOV.FOV4.getTelescopeNumber());
        assertTrue(FOV.FOV1.isMotion());
        assertFalse(FOV.FOV3.isMotion());
        assertTrue(FOV.FOV3.isNullMotion());
        assertFalse(FOV.FOV1.isNullMotion());
        // The numerical field index is +1.0 for the first telescope's FOVs and -1.0 for the
        // second's, whether or not the FOV is in motion.
        assertEquals(1.0, FOV.FOV1.getNumericalFieldIndex(), 0.000000001);
        assertEquals(-1.0, FOV.FOV2.getNumericalFieldIndex(), 0.000000001);
        assertEquals(1.0, FOV.FOV3.getNumericalFieldIndex(), 0.000000001);
        assertEquals(-1.0, FOV.FOV4.getNumericalFieldIndex(), 0.000000001);
    }

    /**
     * Test method.
     */
    @Test
    public void testInstrument() {

        //---- Static search methods.

        assertEquals(INSTRUMENT.BAM, INSTRUMENT.get(0));
        // INSTRUMENT.get and getInstrument(int) agree: index 0 is BAM, and -1 and 8 give null.
        assertNull(INSTRUMENT.get(-1));
        assertNull(INSTRUMENT.get(8));
        assertFalse(INSTRUMENT.validInstrument(-1));
        assertTrue(INSTRUMENT.validInstrument(0));
        assertFalse(INSTRUMENT.validInstrument(8));
        assertEquals(INSTRUMENT.BAM, INSTRUMENT.getInstrument(0));
        assertNull(INSTRUMENT.getInstrument(-1));
        assertNull(INSTRUMENT.getInstrument(8));
        // The row-and-strip form returns null when the strip is not used by any instrument in that
        // row, as BAM_WFS in ROW3 or RVS1 in ROW1.
        assertEquals(INSTRUMENT.BAM, INSTRUMENT.getInstrument(CCD_ROW.ROW1, CCD_STRIP.BAM_WFS));
        assertEquals(INSTRUMENT.BAM, INSTRUMENT.getInstrument(CCD_ROW.ROW2, CCD_STRIP.BAM_WFS));
        assertNull(INSTRUMENT.getInstrument(CCD_ROW.ROW3, CCD_STRIP.BAM_WFS));
        assertEquals(INSTRUMENT.SM1, INSTRUMENT.getInstrument(CCD_ROW.ROW1, CCD_STRIP.SM1));
        assertEquals(INSTRUMENT.SM2, INSTRUMENT.getInstrument(CCD_ROW.ROW1, CCD_STRIP.SM2));
        assertEquals(INSTRUMENT.AF, INSTRUMENT.getInstrument(CCD_ROW.ROW1, CCD_STRIP.AF1));
        assertEquals(INSTRUMENT.AF, INSTRUMENT.getInstrument(CCD_ROW.ROW1, CCD_STRIP.AF9_WFS));
        assertEquals(INSTRUMENT.AF, INSTRUMENT.getInstrument(CCD_ROW.ROW2, CCD_STRIP.AF9_WFS));
        assertEquals(INSTRUMENT.AF, INSTRUMENT.getInstrument(CCD_ROW.ROW3, CCD_STRIP.AF9_WFS));
        // This mirrors CCD_STRIP.getInstrument: AF9_WFS in ROW4 is WFS, in every other row AF.
        assertEquals(INSTRUMENT.WFS, INSTRUMENT.getInstrument(CCD_ROW.ROW4, CCD_STRIP.AF9_WFS));
        assertEquals(INSTRUMENT.AF, INSTRUMENT.getInstrument(CCD_ROW.ROW5, CCD_STRIP.AF9_WFS));
        assertEquals(INSTRUMENT.AF, INSTRUMENT.getInstrument(CCD_ROW.ROW6, CCD_STRIP.AF9_WFS));
        assertEquals(INSTRUMENT.AF, INSTRUMENT.getInstrument(CCD_ROW.ROW7, CCD_STRIP.AF9_WFS));
        assertEquals(INSTRUMENT.BP, INSTRUMENT.getInstrument(CCD_ROW.ROW1, CCD_STRIP.BP));
        assertEquals(INSTRUMENT.RP, INSTRUMENT.getInstrument(CCD_ROW.ROW1, CCD_STRIP.RP));
        assertEquals(INSTRUMENT.RVS, INSTRUMENT.getInstrument(CCD_ROW.ROW4, CCD_STRIP.RVS1));
        assertNull(INSTRUMENT.getInstrument(CCD_ROW.ROW1, CCD_STRIP.RVS1));
        // The instrument count must equal the number of enum constants.
        assertEquals(INSTRUMENT.values().length, INSTRUMENT.getInstrumentCount());

        //---- Member methods.

        assertEquals(0, INSTRUMENT.BAM.getCcdStripIndex(CCD_STRIP.BAM_WFS));
        // getCcdStripIndex gives a strip's position within the instrument's own strip list, or -1
        // when the strip is not one of its strips.
        assertEquals(-1, INSTRUMENT.BAM.getCcdStripIndex(CCD_STRIP.AF1));
        assertEquals(0, INSTRUMENT.WFS.getCcdStripIndex(CCD_STRIP.BAM_WFS));
        // WFS gives 0 for both BAM_WFS and AF9_WFS because a row that has a WFS strip has only
        // one.
        assertEquals(0, INSTRUMENT.WFS.getCcdStripIndex(CCD_STRIP.AF9_WFS));
        assertEquals(-1, INSTRUMENT.WFS.getCcdStripIndex(CCD_STRIP.AF1));
        assertEquals(0, INSTRUMENT.SM1.getCcdStripIndex(CCD_STRIP.SM1));
        assertEquals(-1, INSTRUMENT.SM1.getCcdStripIndex(CCD_STRIP.AF1));
        assertEquals(0, INSTRUMENT.SM2.getCcdStripIndex(CCD_STRIP.SM2));
        assertEquals(-1, INSTRUMENT.SM2.getCcdStripIndex(CCD_STRIP.AF1));
        // AF positions run from AF1 at 0, so AF4 is 3 and AF9_WFS is 8; RVS3 is likewise 2.
        assertEquals(3, INSTRUMENT.AF.getCcdStripIndex(CCD_STRIP.AF4));
        assertEquals(8, INSTRUMENT.AF.getCcdStripIndex(CCD_STRIP.AF9_WFS));
        assertEquals(-1, INSTRUMENT.AF.getCcdStripIndex(CCD_STRIP.BAM_WFS));
        assertEquals(0, INSTRUMENT.WFS.getCcdStripIndex(CCD_STRIP.AF9_WFS));
        assertEquals(-1, INSTRUMENT.WFS.getCcdStripIndex(CCD_STRIP.AF1));
        assertEquals(0, INSTRUMENT.BP.getCcdStripIndex(CCD_STRIP.BP));
        assertEquals(-1, INSTRUMENT.BP.getCcdStripIndex(CCD_STRIP.AF1));
        assertEquals(0, INSTRUMENT.RP.getCcdStripIndex(CCD_STRIP.RP));
        assertEquals(-1, INSTRUMENT.RP.getCcdStripIndex(CCD_STRIP.AF1));
        assertEquals(2, INSTRUMENT.RVS.getCcdStripIndex(CCD_STRIP.RVS3));
        assertEquals(-1, INSTRUMENT.RVS.getCcdStripIndex(CCD_STRIP.AF1));

        // The blocks below trace getCcdStrips through all seven rows; each row reassigns ccdRow
        // and checks every instrument.
        CCD_ROW ccdRow = CCD_ROW.ROW1;
        assertEquals(1, INSTRUMENT.BAM.getCcdStrips(ccdRow).length);
        assertEquals(1, INSTRUMENT.SM1.getCcdStrips(ccdRow).length);
        assertEquals(1, INSTRUMENT.SM2.getCcdStrips(ccdRow).length);
        assertEquals(9, INSTRUMENT.AF.getCcdStrips(ccdRow).length);
        assertEquals(1, INSTRUMENT.BP.getCcdStrips(ccdRow).length);
        assertEquals(1, INSTRUMENT.RP.getCcdStrips(ccdRow).length);
        assertEquals(0, INSTRUMENT.RVS.getCcdStrips(ccdRow).length);
        assertEquals(0, INSTRUMENT.WFS.getCcdStrips(ccdRow).length);

        ccdRow = CCD_ROW.ROW2;
        assertEquals(1, INSTRUMENT.BAM.getCcdStrips(ccdRow).length);
        assertEquals(1, INSTRUMENT.SM1.getCcdStrips(ccdRow).length);
        assertEquals(1, INSTRUMENT.SM2.getCcdStrips(ccdRow).length);
        assertEquals(9, INSTRUMENT.AF.getCcdStrips(ccdRow).length);
        assertEquals(1, INSTRUMENT.BP.getCcdStrips(ccdRow).length);
        assertEquals(1, INSTRUMENT.RP.getCcdStrips(ccdRow).length);
        assertEquals(0, INSTRUMENT.RVS.getCcdStrips(ccdRow).length);
        assertEquals(0, INSTRUMENT.WFS.getCcdStrips(ccdRow).length);

        // From ROW3 on there is no BAM strip, and RVS also has none in ROW3.
        ccdRow = CCD_ROW.ROW3;
        assertEquals(0, INSTRUMENT.BAM.getCcdStrips(ccdRow).length);
        assertEquals(1, INSTRUMENT.SM1.getCcdStrips(ccdRow).length);
        assertEquals(1, INSTRUMENT.SM2.getCcdStrips(ccdRow).length);
        assertEquals(9, INSTRUMENT.AF.getCcdStrips(ccdRow).length);
        assertEquals(1, INSTRUMENT.BP.getCcdStrips(ccdRow).length);
        assertEquals(1, INSTRUMENT.RP.getCcdStrips(ccdRow).length);
        assertEquals(0, INSTRUMENT.RVS.getCcdStrips(ccdRow).length);
        assertEquals(0, INSTRUMENT.WFS.getCcdStrips(ccdRow).length);

        // ROW4 is the only row with eight AF strips, with its ninth strip moved to WFS, and RVS
        // appears here with three strips.
        ccdRow = CCD_ROW.ROW4;
        assertEquals(0, INSTRUMENT.BAM.getCcdStrips(ccdRow).length);
        assertEquals(1, INSTRUMENT.SM1.getCcdStrips(ccdRow).length);
        assertEquals(1, INSTRUMENT.SM2.getCcdStrips(ccdRow).length);
        assertEquals(8, INSTRUMENT.AF.getCcdStrips(ccdRow).length);
        assertEquals(1, INSTRUMENT.BP.getCcdStrips(ccdRow).length);
        assertEquals(1, INSTRUMENT.RP.getCcdStrips(ccdRow).length);
        assertEquals(3, INSTRUMENT.RVS.getCcdStrips(ccdRow).length);
        assertEquals(1, INSTRUMENT.WFS.getCcdStrips(ccdRow).length);

        // ROW5 takes its WFS strip from the BAM_WFS position, so AF keeps all nine strips while
        // WFS still has one.
        ccdRow = CCD_ROW.ROW5;
        assertEquals(0, INSTRUMENT.BAM.getCcdStrips(ccdRow).length);
        assertEquals(1, INSTRUMENT.SM1.getCcdStrips(ccdRow).length);
        assertEquals(1, INSTRUMENT.SM2.getCcdStrips(ccdRow).length);
        assertEquals(9, INSTRUMENT.AF.getCcdStrips(ccdRow).length);
        assertEquals(1, INSTRUMENT.BP.getCcdStrips(ccdRow).length);
        assertEquals(1, INSTRUMENT.RP.getCcdStrips(ccdRow).length);
        assertEquals(3, INSTRUMENT.RVS.getCcdStrips(ccdRow).length);
        assertEquals(1, INSTRUMENT.WFS.getCcdStrips(ccdRow).length);

        // ROW6 and ROW7 have no BAM or WFS strips but keep nine AF strips and three RVS strips.
        ccdRow = CCD_ROW.ROW6;
        assertEquals(0, INSTRUMENT.BAM.getCcdStrips(ccdRow).length);
        assertEquals(1, INSTRUMENT.SM1.getCcdStrips(ccdRow).length);
        assertEquals(1, INSTRUMENT.SM2.getCcdStrips(ccdRow).length);
        assertEquals(9, INSTRUMENT.AF.getCcdStrips(ccdRow).length);
        assertEquals(1, INSTRUMENT.BP.getCcdStrips(ccdRow).length);
        assertEquals(1, INSTRUMENT.RP.getCcdStrips(ccdRow).length);
        assertEquals(3, INSTRUMENT.RVS.getCcdStrips(ccdRow).length);
        assertEquals(0, INSTRUMENT.WFS.getCcdStrips(ccdRow).length);

        ccdRow = CCD_ROW.ROW7;
        assertEquals(0, INSTRUMENT.BAM.getCcdStrips(ccdRow).length);
        assertEquals(1, INSTRUMENT.SM1.getCcdStrips(ccdRow).length);
        assertEquals(1, INSTRUMENT.SM2.getCcdStrips(ccdRow).length);
        assertEquals(9, INSTRUMENT.AF.getCcdStrips(ccdRow).length);
        assertEquals(1, INSTRUMENT.BP.getCcdStrips(ccdRow).length);
        assertEquals(1, INSTRUMENT.RP.getCcdStrips(ccdRow).length);
        assertEquals(3, INSTRUMENT.RVS.getCcdStrips(ccdRow).length);
        assertEquals(0, INSTRUMENT.WFS.getCcdStrips(ccdRow).length);
    }
}
