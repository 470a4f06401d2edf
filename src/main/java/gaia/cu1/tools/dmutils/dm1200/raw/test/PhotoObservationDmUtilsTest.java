/*
 * Covers the photometric observation parser one feature at a time: window coordinates relative to
 * the AF1 values in the transit id, decoding of AOCS updates and gates into masks of 15
 * macrosamples, charge-injection distance flags, acquisition-flag bits, shape irregularity and a
 * solution-id check. Each test builds a fresh PhotoObservationImpl, sets only the fields under
 * test and compares the parser's output with hard-coded expectations.
 */
package gaia.cu1.tools.dmutils.dm1200.raw.test;

import gaia.cu1.mdb.cu3.idt.raw.dm.PhotoObservation;
import gaia.cu1.mdb.cu3.idt.raw.dmimpl.PhotoObservationImpl;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.dmutils.DmUtilsFactory;
import gaia.cu1.tools.dmutils.raw.PhotoObservationDmUtils;
import gaia.cu1.tools.dmutils.test.BaseDmUtilsTester;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.satellite.telemetry.SpObjectType;
import gaia.cu1.tools.satellite.telemetry.TransitIdParser;
import gaia.cu1.tools.time.TimeFactory;

import java.util.Arrays;

import org.junit.Test;

public class PhotoObservationDmUtilsTest extends BaseDmUtilsTester {

  DmUtilsFactory dmParserFac = DmUtilsFactory.getInstance();

  @Test
  public void acWinCoordTest() {

    PhotoObservationDmUtils parser = dmParserFac.getPhotoObservationDmUtils();
    PhotoObservation obj = new PhotoObservationImpl();

    // The transit id is left at the default of a new object, so the expected coordinates are the
    // stored offsets plus whatever AF1 coordinate that default yields.
    long acTimeAf1 = TransitIdParser.getAf1AcCoord(obj.getTransitId());

    byte timeBp = 0;
    // The RP offset is 60 times the configured TDI period, truncated to a byte, so its value
    // depends on that parameter.
    byte timeRp = (byte) (60.0 * BasicParam.Satellite.CCD_TDIPERIOD);

    obj.setBpAcWinCoord((short) timeBp);
    obj.setRpAcWinCoord((short) timeRp);

    assertEquals(parser.getBpAcWinCoord(obj), timeBp + acTimeAf1);
    assertEquals(parser.getRpAcWinCoord(obj), timeRp + acTimeAf1);

  }

  @Test
  public void alWinCoordTest() {

    // Converts one TDI period to OBMT ticks by scaling by 1e6 and rounding.
    long TDI_TO_OBMT = Math.round(BasicParam.Satellite.CCD_TDIPERIOD * 1e6);
    PhotoObservationDmUtils parser = dmParserFac.getPhotoObservationDmUtils();
    PhotoObservation obj = new PhotoObservationImpl();

    short tdi_time = 0;
    obj.setBpAlWinCoord(tdi_time);

    long af1obmtTime = TransitIdParser.getAf1AcCoord(obj.getTransitId());

    // The stored short is offset by 0x8000 (32768) before scaling, so a stored 0 lands 32768
    // periods after the reference.
    long alWinCoordObmtBp = (tdi_time + 0x8000) * TDI_TO_OBMT + af1obmtTime;

    assertEquals(parser.getBpAlWinCoordObmt(obj), alWinCoordObmtBp);

    obj.setRpAlWinCoord((short) 60);
    // Raising the RP coordinate from 0 to 60 must add exactly 60 periods. The second form
    // truncates the period instead of rounding it, so both assertions hold only while rounding and
    // truncating period * 1e6 give the same count.
    assertEquals(parser.getRpAlWinCoordObmt(obj), alWinCoordObmtBp + 60
        * TDI_TO_OBMT);
    long periodTdins = (long) (BasicParam.Satellite.CCD_TDIPERIOD * 1e6);
    assertEquals(parser.getRpAlWinCoordObmt(obj), alWinCoordObmtBp + 60
        * periodTdins);
  }

  @Test
  public void AocsShiftTest() throws GaiaException {

    PhotoObservationDmUtils parser = dmParserFac.getPhotoObservationDmUtils();
    PhotoObservation obj = new PhotoObservationImpl();

    obj.setTransitId(TransitIdParser.generateTransitId(1000L, (byte) 0,
        (byte) 1, (short) 100));

    // A zero update byte must give no update and a mask that equals a fresh zero-filled array of
    // the same length.
    obj.setBpAocsUpdate((byte) 0);

    byte[] mask = parser.getBpAocsUpdateMacroSampleMask(obj);
    byte[] tmpMask = new byte[mask.length];

    assertFalse(parser.hasBpAocsUpdate(obj));
    for (int ind = 0; ind < mask.length; ind++)
      assertEquals(mask[ind], tmpMask[ind]);

    obj.setRpAocsUpdate((byte) 1);

    assertTrue(parser.hasRpAocsUpdate(obj));

    // test bad number of shifts
    obj.setRpAocsUpdate((byte) 0xFF);

    // 0xFF must still count as an update, and it must also be classed as complex.
    assertTrue(parser.hasRpAocsUpdate(obj));
    assertTrue(parser.hasRpComplexAocsUpdate(obj));

    // a complex shift yields no mask
    mask = parser.getRpAocsUpdateMacroSampleMask(obj);
    assertNull(mask);

    byte[] aocsShiftMask = { 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 };

    // 0xa4 is expected to give 15 macrosamples: 4 unaffected, then 11 flagged with 1.
    obj.setBpAocsUpdate((byte) 0xa4);

    assertTrue(parser.hasBpAocsUpdate(obj));

    for (int ind = 0; ind < aocsShiftMask.length; ind++)
      assertEquals(parser.getBpAocsUpdateMacroSampleMask(obj)[ind],
          aocsShiftMask[ind]);

  }

  @Test
  public void ciDistTest() {

    PhotoObservationDmUtils parser = dmParserFac.getPhotoObservationDmUtils();
    PhotoObservation obj = new PhotoObservationImpl();

    // As shorts, 0x0001 is 1 and 0xffc2 is -62: the positive distance must not count as CI inside,
    // and the negative one must.
    obj.setDistToLastCiBp((short) 0x0001);
    assertFalse(parser.hasBpCiInside(obj));

    obj.setDistToLastCiBp((short) 0xffc2);
    assertTrue(parser.hasBpCiInside(obj));

    // 0x8000 is Short.MIN_VALUE and is expected to mean no distance, while 0xffce (-50) is an
    // ordinary distance.
    obj.setDistToLastCiRp((short) 0x8000);
    assertTrue(parser.hasRpNoDistToLastCi(obj));

    obj.setDistToLastCiRp((short) 0xffce);
    assertFalse(parser.hasRpNoDistToLastCi(obj));

  }

  @Test
  public void GateInfoTest() throws GaiaException {

    PhotoObservationDmUtils parser = dmParserFac.getPhotoObservationDmUtils();
    PhotoObservation obj = new PhotoObservationImpl();

    obj.setTransitId(TransitIdParser.generateTransitId(1000L, (byte) 0,
        (byte) 1, (short) 100));

    // A zero gate means no gate, whereas a gate value of 1 flags all 15 RP macrosamples with 1.
    obj.setBpGate((short) 0);

    assertFalse(parser.hasBpGate(obj));

    obj.setRpGate((short) 1);
    byte[] gateMask = { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 };

    assertTrue(parser.hasRpGate(obj));

    for (int ind = 0; ind < gateMask.length; ind++) {
      assertEquals(gateMask[ind], parser.getRpGateMacroSampleMask(obj)[ind]);
    }

    // With 0x021B the first two macrosamples take 11 and the rest stay 1. BP is still zero at this
    // point, so it reports neither a complex gate nor a release.
    obj.setRpGate((short) 0x021B);
    byte[] gateMask2 = { 11, 11, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 };

    assertTrue(parser.hasRpGate(obj));

    assertFalse(parser.hasBpComplexGate(obj));

    assertFalse(parser.hasBpGateRelease(obj));

    assertArrayEquals(gateMask2, parser.getRpGateMacroSampleMask(obj));

    // 0xf111 must count as both complex and released, and the next value, 0x4FFF, as released.
    obj.setBpGate((short) 0xf111);

    assertTrue(parser.hasBpComplexGate(obj));

    assertTrue(parser.hasBpGateRelease(obj));

    obj.setBpGate((short) 0x4FFF);

    assertTrue(parser.hasBpGateRelease(obj));

    // 0x05A0 must leave macrosamples 0-4 at 0 and set 5-14 to 10. In the 60-entry sample mask this
    // covers samples 20-59, four samples per macrosample.
    obj.setBpGate((short) 0x05A0);
    byte[] maskMacrosample = parser.getBpGateMacroSampleMask(obj);
    byte[] maskSample = parser.getBpGateSampleMask(obj);

    byte[] expectedGateMask =
        { 0, 0, 0, 0, 0, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10 };

    byte[] expectedSampleMask = new byte[60];
    Arrays.fill(expectedSampleMask, 20, 60, (byte) 10);

    assertArrayEquals(expectedGateMask, maskMacrosample);
    assertArrayEquals(expectedSampleMask, maskSample);
  }

  @Test
  public void GeneralTest() {

    PhotoObservationDmUtils parser = dmParserFac.getPhotoObservationDmUtils();

    assertEquals("Error retrieving DM version", "12.0.0",
        parser.getDmVersion());
    assertEquals("Error retrieving DM interface", PhotoObservation.class,
        parser.getDmInterface());

  }

  @Test
  public void testBaseObservationDmUtilsFields() throws GaiaException {

    PhotoObservationDmUtils parser = dmParserFac.getPhotoObservationDmUtils();
    PhotoObservation obj = new PhotoObservationImpl();

    long af1Obmt50 = 1000000L;
    short resRefTime = (short) (af1Obmt50 & 0xFFF);
    long af1Obmt = af1Obmt50 * 50L;
    byte fovId = 0;
    byte ccdRowId = 2;
    short ac = 500;

    long transitId = TransitIdParser.generateTransitId(af1Obmt50, fovId,
        ccdRowId, ac);
    obj.setTransitId(transitId);
    obj.setResRefTime(resRefTime);

    assertTrue(TimeFactory.newGaiaTimeTcbFromObmt(af1Obmt).isSameInstantAs(
        parser.getRefAcquisitionTime(obj)));
    assertEquals(af1Obmt, parser.getRefAcquisitionTimeObmt(obj));
    assertEquals(ccdRowId, parser.getCcdRow(obj));
    assertEquals(CCD_ROW.getCcdRow(ccdRowId), parser.getCcdRowEnum(obj));
    assertEquals(fovId, parser.getFovId(obj));
    assertEquals(FOV.getFov(fovId), parser.getFovEnum(obj));
    assertEquals(ac, parser.getRefAcWinCoord(obj));

    // test object type
    obj.setAcqFlags((short) (SpObjectType.S.getCode() * 7));
    // The flags hold seven times the S code, and the parser must still decode the object type as
    // S.
    assertEquals(SpObjectType.S, parser.getObjectType(obj));

  }

  @Test
  public void xoAcqFlagsTest() {

    PhotoObservationDmUtils parser = dmParserFac.getPhotoObservationDmUtils();
    PhotoObservation obj = new PhotoObservationImpl();

    // A single flag word drives every check below, so changing 6937 means re-deriving each BP and
    // RP expectation.
    obj.setAcqFlags((short) 6937);

    assertTrue(parser.isXpDataFromSp3(obj));
    assertTrue(parser.isBpDataMissing(obj));
    assertFalse(parser.isRpDataMissing(obj));

    assertFalse(parser.isBpTruncated(obj));
    assertFalse(parser.isBpFromCcdEdge(obj));

    assertTrue(parser.isRpFromCcdEdge(obj));
    assertTrue(parser.isRpTruncated(obj));

    assertFalse(parser.hasBpZeroSamples(obj));
    assertFalse(parser.hasRpZeroSamples(obj));

    assertTrue(parser.hasBpAbnormalCI(obj));
    assertFalse(parser.hasRpAbnormalCI(obj));

    assertTrue(parser.hasBpAuxiliaryFlag(obj));
    assertFalse(parser.hasRpAuxiliaryFlag(obj));

  }

  @Test
  public void testShapeMethods() throws GaiaInvalidDataException {

    PhotoObservationDmUtils parser = dmParserFac.getPhotoObservationDmUtils();
    PhotoObservation obj = new PhotoObservationImpl();

    // Integer division by 50 drops the trailing 1, so the transit id carries 3155760000000000 in
    // 50-unit steps.
    long obmt_2_8 = 157788000000000001L;
    long transitId_2_8 = TransitIdParser.generateTransitId(obmt_2_8 / 50L,
        (byte) 0, (byte) 1, (short) 100);
    obj.setTransitId(transitId_2_8);
    obj.setAcqFlags((short) 6937);
    obj.setGClass((byte) 1);

    // Every entry of the RP shape is 5 and every entry of the BP shape is 11, and with these
    // inputs only RP must be reported irregular.
    byte[] rpShape = new byte[60];
    Arrays.fill(rpShape, (byte) 5);
    obj.setRpShape(rpShape);

    byte[] bpShape = new byte[60];
    Arrays.fill(bpShape, (byte) 11);
    obj.setBpShape(bpShape);

    assertFalse(parser.hasBpIrregularShape(obj));

    assertTrue(parser.isRpTruncated(obj));
    assertTrue(parser.hasRpIrregularShape(obj));

    // The same array is edited and stored again, and zeroing its first entry must leave both RP
    // results unchanged.
    rpShape[0] = 0;
    obj.setRpShape(rpShape);
    assertTrue(parser.isRpTruncated(obj));
    assertTrue(parser.hasRpIrregularShape(obj));
  }

  @Test
  public void testSolutionIdIDTVersionDecoding() {

    PhotoObservationDmUtils parser = dmParserFac.getPhotoObservationDmUtils();

    PhotoObservation objOld = new PhotoObservationImpl();
    // Two solution ids are compared, and only the large one is expected to report the fixed RP AC
    // zoom ambiguity.
    objOld.setSolutionId(0L);
    PhotoObservation objNew = new PhotoObservationImpl();
    objNew.setSolutionId(3157872162148712452L);

    assertFalse(parser.hasFixedRpAcZoomAmbiguity(objOld));
    assertTrue(parser.hasFixedRpAcZoomAmbiguity(objNew));

  }
}
