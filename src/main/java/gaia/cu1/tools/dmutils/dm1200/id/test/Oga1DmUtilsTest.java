/*
 * Checks that the Oga1 quality byte maps each of three values to exactly one of the three state
 * predicates: 0x80 to not initialised, 0 to valid and 127 to initialised from IOGA.
 */
package gaia.cu1.tools.dmutils.dm1200.id.test;

import gaia.cu1.mdb.cu3.idt.interm.dm.Oga1;
import gaia.cu1.mdb.cu3.idt.interm.dmimpl.Oga1Impl;
import gaia.cu1.tools.dmutils.DmUtilsFactory;
import gaia.cu1.tools.dmutils.id.Oga1DmUtils;
import gaia.cu1.tools.dmutils.test.BaseDmUtilsTester;

import org.junit.Test;

public class Oga1DmUtilsTest extends BaseDmUtilsTester {

    DmUtilsFactory dmParserFac = DmUtilsFactory.getInstance();

    @Test
    public void qualityTest() {
    	Oga1DmUtils parser = dmParserFac.getOga1DmUtils();
        assertEquals("Error retrieving DM version", "12.0.0", parser.getDmVersion());
        assertEquals("Error retrieving DM interface", Oga1.class, parser.getDmInterface());

    	
		 Oga1 obj = new Oga1Impl();

		  // Cast to byte, 0x80 is -128, the only negative value tried, while 127 is the largest
		  // positive byte.
		  byte value = (byte) 0x80;
		  obj.setQuality(value);
		  assertTrue(parser.isNotInitialized(obj));
		  assertFalse(parser.isValid(obj));
		  assertFalse(parser.isInitialisedFromIoga(obj));
		  
		  value = (byte) 0;
		  obj.setQuality(value);
		  assertTrue(parser.isValid(obj));
		  assertFalse(parser.isInitialisedFromIoga(obj));
		  assertFalse(parser.isNotInitialized(obj));
		  
		  value = (byte) 127;
		  obj.setQuality(value);
		  assertTrue(parser.isInitialisedFromIoga(obj));
		  assertFalse(parser.isValid(obj));
		  assertFalse(parser.isNotInitialized(obj));
		  
    }

}
