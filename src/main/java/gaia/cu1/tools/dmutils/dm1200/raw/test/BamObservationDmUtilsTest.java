package gaia.cu1.tools.dmutils.dm1200.raw.test;

import gaia.cu1.mdb.cu3.idt.raw.dm.BamObservation;
import gaia.cu1.mdb.cu3.idt.raw.dmimpl.BamObservationImpl;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.dmutils.DmUtilsFactory;
import gaia.cu1.tools.dmutils.raw.BamObservationDmUtils;
import gaia.cu1.tools.dmutils.test.BaseDmUtilsTester;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.FOV;

import java.util.Random;

import org.junit.Test;

/**
 * A <code>BamObservationDmUtils</code> tester.
 *
 *
 */
public class BamObservationDmUtilsTest extends BaseDmUtilsTester {

	DmUtilsFactory dmParserFac = DmUtilsFactory.getInstance();

    /**
     * Tests the switch command acknowledgement.
     *
     *  - hasSwitchComAck()
     */
    @Test
    public void SwitchTest() {

        BamObservationDmUtils parser = dmParserFac
                .getBamObservationDmUtils();

        assertEquals("Error retrieving DM version", "12.0.0",
                parser.getDmVersion());
        assertEquals("Error retrieving DM interface", BamObservation.class,
                parser.getDmInterface());


        BamObservation obj = new BamObservationImpl();

        // A zero byte means acknowledged, and a nonzero byte means not.
        obj.setSwCmdAck((byte) 0);
        assertTrue(parser.hasSwitchComAck(obj));

        obj.setSwCmdAck((byte)1);
        assertFalse(parser.hasSwitchComAck(obj));

    }


    /**
     * Test the generation of the transit identifier.
     * <ul>
     *      <li>
     *          randomly generate an OBMT value and calculate the "long" representation
     *          with 50 units. An obmt col recored will appear then only every 50 times.
     *      </li>
     *      <li>
     *          randomly generate all the components of the transit id and compute the transit id.
     *      </li>
     *      <li>
     *          using the transit id parser, parse all the components and compare with the
     *          known component input values.
     *      </li>
     * </ul>
     */
    @Test
    public void testGenerationFromObs() {
        BamObservationDmUtils parser = dmParserFac.getBamObservationDmUtils();
        
        Random rand = new Random();
        int OBMT_TO_LONG_FACTOR = 50;
        for (int sample = 0; sample < 50; sample++) {
            // - calculate an OBMT value as long
            long obmt50 = (rand.nextLong() & 0x3FFFFFFFFFFL);
            // - calculate the corresponding OBMT value in natural units
            // as it is stored in the DM
            long obmt = obmt50*OBMT_TO_LONG_FACTOR;
            
            // - randomly generate the other components of the transit id
            byte fov = (byte)rand.nextInt(2);
            // Rows run 1..7.
            byte ccdRow = (byte)(rand.nextInt(7) + 1); // because 0=no ccd row.
            short ac = (short) rand.nextInt(BasicParam.Satellite.CCD_NUMBEROFCOLUMNS);
            // - calculate the BAM id from its components
            long bamId = ((obmt50 & 0x3FFFFFFFFFF000L) << 5) | ((long)(fov & 3) << 15) | ((long)(ccdRow & 7) << 12) | (ac & 0xFFFL);
            
            
            // - create an observation object and configure it
            BamObservation bo = new BamObservationImpl();
            // In the id, ac sits in bits 0-11, the row in bits 12-14 and fov in bits 15-16. The
            // OBMT bits from 12 upwards start at bit 17, so the low 12 OBMT bits are lost.
            bo.setBamId(bamId);
            // Only the decoded components are asserted below, so acqTime is never read back.
            bo.setAcqTime(obmt);
            bo.setAc(ac);
            
            // - test the individual element calculation from the transit identifier using the
            // information stored in the DM object (only relevant for the acqTime and bamId)
            assertEquals(ac, parser.getAcCoord(bo));
            assertEquals(fov, parser.getFovId(bo));
            assertEquals(FOV.getFov(fov), parser.getFovEnum(bo));
            assertEquals(ccdRow, parser.getCcdRow(bo));
            assertEquals(CCD_ROW.getCcdRow(ccdRow), parser.getCcdRowEnum(bo));
        }
    }
}
