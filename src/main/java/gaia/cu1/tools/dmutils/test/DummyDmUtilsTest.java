/*
 * Exercises BaseDmUtils through the dummy subclass, checking the default version and interface
 * lookups and the byte-to-unsigned conversion.
 */
package gaia.cu1.tools.dmutils.test;

import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.dmutils.BaseDmUtils;

import org.junit.Assert;
import org.junit.Test;

/**
 * Test for <code>DummyDmUtils</code> (and{@link BaseDmUtils}).
 *
 */
public class DummyDmUtilsTest extends Assert {

	@Test
	public void test() {
	    BaseDmUtils parser = new DummyDmUtils(); 
	    assertEquals("Error retrieving DM version", "UNKNOWN", parser.getDmVersion());
	    assertEquals("Error retrieving DM interface", GaiaRoot.class, parser.getDmInterface());
	}

	@Test
	public void testToUnsigned() {
	    // The anonymous subclass runs its asserts in an instance initializer, so toUnsigned is
	    // called from inside a subclass; byte -1 becomes 255.
	    new DummyDmUtils() {{
	        assertEquals(255, toUnsigned((byte) -1));
	        assertEquals(0, toUnsigned((byte) 0));
	    }};
	}
}
