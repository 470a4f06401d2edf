package gaia.cu1.tools.dmutils.dm1200.id.test;

import gaia.cu1.mdb.cu3.idu.dm.Scene;
import gaia.cu1.mdb.cu3.idu.dmimpl.SceneImpl;
import gaia.cu1.tools.dmutils.DmUtilsFactory;
import gaia.cu1.tools.dmutils.id.SceneDmUtils;
import gaia.cu1.tools.dmutils.test.BaseDmUtilsTester;

import org.junit.Test;

/**
 * Checks the very-bright-start flag decoding in SceneDmUtils for the 12.0.0 data model.
 */
public class SceneDmUtilsTest extends BaseDmUtilsTester {
	
	// a convenient pointer to the dm utilities factory class
	DmUtilsFactory dmParserFac = DmUtilsFactory.getInstance();


	@Test
    public void test() {
    	
	    // Aliases for frequently used classes.
		SceneDmUtils parser = dmParserFac.getSceneDmUtils();
        
        // Check that the version of the parser corresponds to the test version
        assertEquals("Error retrieving DM version", "12.0.0", parser.getDmVersion());
        
        // Check that the DM corresponds to the one implemented in the test class
        assertEquals("Error retrieving DM interface", Scene.class, parser.getDmInterface());
        
        // create dummy item
        Scene obj = new SceneImpl();
        
        // With no bits set, no flag may be reported.
        obj.setFlags(0);
        assertFalse("VBS check failed", parser.isVeryBrightStart(obj));
        
        // Only the lowest bit is set, and the test expects that bit alone to mark a very bright
        // start.
        obj.setFlags(1);
        assertTrue("VBS check failed", parser.isVeryBrightStart(obj));
        
    }

}
