/*
 * Targets the intermediate-source utility's multiplicity readers, one for each outcome source
 * named in the messages (IDT, ODAS, AGIS, CU4, CU5 SEA, IDU XM), plus the combined isMultipleStar,
 * after checking the DM version and interface. The single test carries @Ignore, so JUnit reports
 * it as skipped and none of its assertions run.
 */
package gaia.cu1.tools.dmutils.dm1200.id.test;

import gaia.cu1.mdb.cu3.id.dm.IntermSource;
import gaia.cu1.mdb.cu3.id.dmimpl.IntermSourceImpl;
import gaia.cu1.tools.dmutils.DmUtilsFactory;
import gaia.cu1.tools.dmutils.id.IntermSourceDmUtils;
import gaia.cu1.tools.dmutils.test.BaseDmUtilsTester;

import org.junit.Ignore;
import org.junit.Test;

public class IntermSourceDmUtilsTest extends BaseDmUtilsTester {

    DmUtilsFactory dmParserFac = DmUtilsFactory.getInstance();

    /**
     * The reason string is what JUnit shows for the skipped test, and removing the annotation puts
     * every assertion below back into the run.
     */
    @Ignore("multiInfo byte no longer present")
    @Test
    public void test() {

        IntermSourceDmUtils parser = dmParserFac
                .getIntermSourceDmUtils();
        assertEquals("Error retrieving DM version", "12.0.0", parser.getDmVersion());
        assertEquals("Error retrieving DM interface", IntermSource.class, parser.getDmInterface());

        // The object comes straight from the default constructor, with no field set before the
        // predicates are read.
        IntermSource obj = new IntermSourceImpl();
       
        assertFalse("Multiplicity outcome from IDT check failed", parser.isMultipleStarFromIDT(obj));
        assertFalse("Multiplicity outcome from ODAS check failed", parser.isMultipleStarFromODAS(obj));
        assertFalse("Multiplicity outcome from AGIS check failed", parser.isMultipleStarFromAGIS(obj));
        assertFalse("Multiplicity outcome from CU4 check failed", parser.isMultipleStarFromCU4(obj));
        assertFalse("Multiplicity outcome from CU5 SEA check failed", parser.isMultipleStarFromCU5SEA(obj));
        assertFalse("Multiplicity outcome from IDU XM check failed", parser.isMultipleStarFromIDUXM(obj));
        // The combined isMultipleStar is asserted in the same block as the six per-source readers,
        // with the same expected value.
        assertFalse("Unanimously multiplicity outcome check failed", parser.isMultipleStar(obj));

        assertTrue("Multiplicity outcome from IDT check failed", parser.isMultipleStarFromIDT(obj));
        assertTrue("Multiplicity outcome from ODAS check failed", parser.isMultipleStarFromODAS(obj));
        assertTrue("Multiplicity outcome from AGIS check failed", parser.isMultipleStarFromAGIS(obj));
        assertTrue("Multiplicity outcome from CU4 check failed", parser.isMultipleStarFromCU4(obj));
        assertTrue("Multiplicity outcome from CU5 SEA check failed", parser.isMultipleStarFromCU5SEA(obj));
        assertTrue("Multiplicity outcome from IDU XM check failed", parser.isMultipleStarFromIDUXM(obj));
        assertTrue("Unanimously multiplicity outcome check failed", parser.isMultipleStar(obj));

        
       
    }

}
