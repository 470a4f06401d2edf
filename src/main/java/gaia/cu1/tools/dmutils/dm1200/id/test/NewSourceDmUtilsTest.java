/*
 * Checks that each of the five new-source predicates reads its own single bit of the flags byte: 1
 * splitting, 2 merging, 4 variable star, 8 multiple star and 16 high proper motion. Flags 0 makes
 * every predicate false, and for each single-bit value the other four must stay false, so a mask
 * that overlapped a neighbouring bit fails here. The layout differs from the match flags, where
 * splitting and merging use 16 and 32.
 */
package gaia.cu1.tools.dmutils.dm1200.id.test;

import gaia.cu1.mdb.cu3.id.dm.NewSource;
import gaia.cu1.mdb.cu3.id.dmimpl.NewSourceImpl;
import gaia.cu1.tools.dmutils.DmUtilsFactory;
import gaia.cu1.tools.dmutils.id.NewSourceDmUtils;
import gaia.cu1.tools.dmutils.test.BaseDmUtilsTester;

import org.junit.Test;

public class NewSourceDmUtilsTest extends BaseDmUtilsTester {

    DmUtilsFactory dmParserFac = DmUtilsFactory.getInstance();

    @Test
    public void test() {

        NewSourceDmUtils parser = dmParserFac.getNewSourceDmUtils();
        assertEquals("Error retrieving DM version", "12.0.0", parser.getDmVersion());
        assertEquals("Error retrieving DM interface", NewSource.class, parser.getDmInterface());

        NewSource obj = new NewSourceImpl();
        obj.setFlags((byte) 0);

        assertFalse(parser.isMergingNewsource(obj));
        assertFalse(parser.isSplittingNewsource(obj));
        assertFalse(parser.isHighProperMotionStar(obj));
        assertFalse(parser.isVariableStar(obj));
        assertFalse(parser.isMultipleStar(obj));

        // Only single bits are set in this test, so combined values such as 3 are not covered.
        obj.setFlags((byte) 1);

        assertTrue(parser.isSplittingNewsource(obj));
        assertFalse(parser.isMergingNewsource(obj));
        assertFalse(parser.isMultipleStar(obj));
        assertFalse(parser.isHighProperMotionStar(obj));
        assertFalse(parser.isVariableStar(obj));

        obj.setFlags((byte) 2);

        assertTrue(parser.isMergingNewsource(obj));
        assertFalse(parser.isSplittingNewsource(obj));
        assertFalse(parser.isMultipleStar(obj));
        assertFalse(parser.isHighProperMotionStar(obj));
        assertFalse(parser.isVariableStar(obj));

        obj.setFlags((byte) 4);

        assertTrue(parser.isVariableStar(obj));
        assertFalse(parser.isMergingNewsource(obj));
        assertFalse(parser.isSplittingNewsource(obj));
        assertFalse(parser.isHighProperMotionStar(obj));
        assertFalse(parser.isMultipleStar(obj));

        obj.setFlags((byte) 8);

        assertTrue(parser.isMultipleStar(obj));
        assertFalse(parser.isSplittingNewsource(obj));
        assertFalse(parser.isMergingNewsource(obj));
        assertFalse(parser.isHighProperMotionStar(obj));
        assertFalse(parser.isVariableStar(obj));

        obj.setFlags((byte) 16);

        assertTrue(parser.isHighProperMotionStar(obj));
        assertFalse(parser.isSplittingNewsource(obj));
        assertFalse(parser.isMultipleStar(obj));
        assertFalse(parser.isMergingNewsource(obj));
        assertFalse(parser.isVariableStar(obj));
    }

}
