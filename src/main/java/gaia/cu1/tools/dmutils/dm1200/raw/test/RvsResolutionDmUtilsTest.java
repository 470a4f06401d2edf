/*
 * Checks that the RvsResolution utilities from the shared factory turn the switch-type and
 * command-acknowledge bytes of an RvsResolution record into boolean flags, and that they report
 * the expected DM version and interface. Each test builds a new RvsResolutionImpl, sets one byte
 * and asserts a pair of opposite flags.
 */
package gaia.cu1.tools.dmutils.dm1200.raw.test;

import gaia.cu1.mdb.cu3.idt.raw.dm.RvsResolution;
import gaia.cu1.mdb.cu3.idt.raw.dmimpl.RvsResolutionImpl;
import gaia.cu1.tools.dmutils.DmUtilsFactory;
import gaia.cu1.tools.dmutils.raw.RvsResolutionDmUtils;
import gaia.cu1.tools.dmutils.test.BaseDmUtilsTester;

import org.junit.Test;

public class RvsResolutionDmUtilsTest extends BaseDmUtilsTester {

    DmUtilsFactory dmParserFac = DmUtilsFactory.getInstance();

    @Test
    public void resolutionSwithTypeTest() {
        RvsResolutionDmUtils parser = dmParserFac.getRvsResolutionDmUtils();
        
        RvsResolution obj = new RvsResolutionImpl();

        // A switch type of 0 is expected to read as a low-to-high switch and not as high-to-low.
        obj.setSwitchType((byte) 0);
        assertTrue(parser.isLowToHighResolutionSwitch(obj));
        assertFalse(parser.isHighToLowResolutionSwitch(obj));        
    }

    @Test
    public void switchCmdTest() {
        RvsResolutionDmUtils parser = dmParserFac.getRvsResolutionDmUtils();
        
        RvsResolution obj = new RvsResolutionImpl();

        // A cmdAck of 1 reads as not acknowledged and not generated.
        obj.setCmdAck((byte) 1);
        assertTrue(parser.isSwitchCmdNotAck(obj));
        assertFalse(parser.isSwitchCmdGenerated(obj));
    }

    @Test
    public void test() {
        RvsResolutionDmUtils parser = dmParserFac.getRvsResolutionDmUtils();

        assertEquals("Error retrieving DM version", "12.0.0", parser.getDmVersion());
        assertEquals("Error retrieving DM interface", RvsResolution.class, parser.getDmInterface());
    }
}
