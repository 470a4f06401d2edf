/*
 * Exercises the AF/XP object-log parser, first checking its version and interface. One reused log
 * object then has its SP-variant byte set to single bits and to bit combinations, and each setting
 * is checked against the matching window predicate and the general XP predicate. A last test packs
 * time, field of view, CCD row and across-scan coordinate into a transit id and reads each value
 * back through the parser.
 */
package gaia.cu1.tools.dmutils.dm1200.raw.test;

import gaia.cu1.mdb.cu3.idt.raw.dm.ObjectLogAFXP;
import gaia.cu1.mdb.cu3.idt.raw.dmimpl.ObjectLogAFXPImpl;
import gaia.cu1.tools.dmutils.DmUtilsFactory;
import gaia.cu1.tools.dmutils.raw.ObjectLogAfXpDmUtils;
import gaia.cu1.tools.dmutils.test.BaseDmUtilsTester;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.satellite.telemetry.TransitIdParser;
import gaia.cu1.tools.time.TimeFactory;

import org.junit.Test;

public class ObjectLogAfXpDmUtilsTest extends BaseDmUtilsTester {

  DmUtilsFactory dmParserFac = DmUtilsFactory.getInstance();

  @Test
  public void baseTest() {

    ObjectLogAfXpDmUtils parser = dmParserFac.getObjectLogAfXpDmUtils();

    assertEquals("Error retrieving DM version", "12.0.0",
        parser.getDmVersion());
    assertEquals("Error retrieving DM interface", ObjectLogAFXP.class,
        parser.getDmInterface());
  }

  @Test
  public void test() {

    ObjectLogAfXpDmUtils parser = dmParserFac.getObjectLogAfXpDmUtils();
    ObjectLogAFXP obj = new ObjectLogAFXPImpl();

    // Each constant is one bit for one window kind, and the variants below are built by OR-ing
    // them, so each predicate is tested against a specific bit pattern.
    final byte STANDARD_RP = 0x10;
    final byte STANDARD_BP = 0x08;
    final byte SMO_RP = 0x04;
    final byte SMO_BP = 0x02;
    final byte SMO_UP = 0x01;

    obj.setSpVariant(SMO_BP);
    // test bp smo window
    assertTrue(parser.hasBpSmoWindow(obj));
    assertTrue(parser.hasXp(obj));

    // The down check runs on the variant without the up bit, while the up check below needs SMO_BP
    // and SMO_UP set together.
    assertTrue(parser.hasBpSmoWindowDown(obj));
    assertTrue(parser.hasXp(obj));

    obj.setSpVariant((byte) (SMO_BP | SMO_UP));

    assertTrue(parser.hasBpSmoWindowUp(obj));
    assertTrue(parser.hasXp(obj));

    // test standard bp window

    obj.setSpVariant(STANDARD_BP);
    assertTrue(parser.hasBpStandardWindow(obj));
    assertTrue(parser.hasXp(obj));

    // test rp smo window

    obj.setSpVariant(SMO_RP);
    assertTrue(parser.hasRpSmoWindow(obj));
    assertTrue(parser.hasXp(obj));

    assertTrue(parser.hasRpSmoWindowDown(obj));
    assertTrue(parser.hasXp(obj));

    obj.setSpVariant((byte) (SMO_RP | SMO_UP));

    assertTrue(parser.hasRpSmoWindowUp(obj));
    assertTrue(parser.hasXp(obj));

    // test standard rp window

    obj.setSpVariant(STANDARD_RP);
    assertTrue(parser.hasRpStandardWindow(obj));
    assertTrue(parser.hasXp(obj));

    // test smo xp
    obj.setSpVariant((byte) (SMO_RP | SMO_BP));
    // SMO_RP combined with SMO_BP and no up bit must count as a down-mode XP pair.
    assertTrue(parser.hasSmoDownXp(obj));
    assertTrue(parser.hasXp(obj));

    obj.setSpVariant((byte) (SMO_RP | SMO_UP));
    assertTrue(parser.hasSmoUpXp(obj));
    assertTrue(parser.hasXp(obj));

    // The variant is still SMO_RP with SMO_UP from above, so the generic SMO check must also
    // accept an up-mode setting.
    assertTrue(parser.hasSmoXp(obj));
    assertTrue(parser.hasXp(obj));

    // test standard
    obj.setSpVariant((byte) (STANDARD_RP | STANDARD_BP));
    assertTrue(parser.hasStandardXp(obj));
    assertTrue(parser.hasXp(obj));

    // test some unused combination
    obj.setSpVariant((byte) (0));
    // With no bits set the parser must report no XP data at all. The following reset shows that
    // the result follows the current byte, not an earlier setting.
    assertFalse(parser.hasXp(obj));

    obj.setSpVariant((byte) (STANDARD_RP | STANDARD_BP));
    assertTrue(parser.hasXp(obj));

  }

  @Test
  public void testBaseObservationDmUtilsFields() throws GaiaException {

    ObjectLogAfXpDmUtils parser = dmParserFac.getObjectLogAfXpDmUtils();
    ObjectLogAFXP obj = new ObjectLogAFXPImpl();

    long af1Obmt50 = 1000000L;
    // Only the low 12 bits of the 50-unit time go into the reference field, so 1000000 & 0xFFF
    // gives 576. The full OBMT expected back is 1000000 * 50 = 50000000.
    short resRefTime = (short) (af1Obmt50 & 0xFFF);
    long af1Obmt = af1Obmt50 * 50L;
    byte fovId = 0;
    byte ccdRowId = 2;
    short ac = 500;

    // The parser must recover row 2, field 0 and coordinate 500 from this packed id, and combine
    // the id with the reference field to rebuild the full OBMT.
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
  }
}
