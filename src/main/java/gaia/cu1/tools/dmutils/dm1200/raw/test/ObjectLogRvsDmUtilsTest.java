/*
 * Checks that the RVS object-log parser reports version 12.0.0 and the ObjectLogRVS interface. The
 * test then builds a transit id from a 50-unit time, field of view, CCD row and across-scan
 * coordinate, stores it with the low time bits, and expects each value back from the parser. The
 * time is checked both as OBMT and as a TCB instant.
 */
package gaia.cu1.tools.dmutils.dm1200.raw.test;

import gaia.cu1.mdb.cu3.idt.raw.dm.ObjectLogRVS;
import gaia.cu1.mdb.cu3.idt.raw.dmimpl.ObjectLogRVSImpl;
import gaia.cu1.tools.dmutils.DmUtilsFactory;
import gaia.cu1.tools.dmutils.raw.ObjectLogRvsDmUtils;
import gaia.cu1.tools.dmutils.test.BaseDmUtilsTester;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.satellite.telemetry.TransitIdParser;
import gaia.cu1.tools.time.TimeFactory;

import org.junit.Test;

public class ObjectLogRvsDmUtilsTest extends BaseDmUtilsTester {

  DmUtilsFactory dmParserFac = DmUtilsFactory.getInstance();

  @Test
  public void baseTest() {

    ObjectLogRvsDmUtils parser = dmParserFac.getObjectLogRvsDmUtils();

    assertEquals("Error retrieving DM version", "12.0.0",
        parser.getDmVersion());
    assertEquals("Error retrieving DM interface", ObjectLogRVS.class,
        parser.getDmInterface());
  }

  @Test
  public void test() throws GaiaException {

    ObjectLogRvsDmUtils parser = dmParserFac.getObjectLogRvsDmUtils();
    ObjectLogRVS obj = new ObjectLogRVSImpl();

    long af1Obmt50 = 1000000L;
    // 1000000 & 0xFFF gives 576, which is the value kept in the reference field, and the expected
    // OBMT is 1000000 * 50 = 50000000.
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
    // Row 2 and field 0 are checked both as raw ids and as the enum constants that the lookups
    // return for them.
    assertEquals(ccdRowId, parser.getCcdRow(obj));
    assertEquals(CCD_ROW.getCcdRow(ccdRowId), parser.getCcdRowEnum(obj));
    assertEquals(fovId, parser.getFovId(obj));
    assertEquals(FOV.getFov(fovId), parser.getFovEnum(obj));
    assertEquals(ac, parser.getRefAcWinCoord(obj));
  }
}
