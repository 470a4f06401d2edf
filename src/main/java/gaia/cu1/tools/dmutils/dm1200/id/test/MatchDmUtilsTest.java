/*
 * Checks how the match utility decodes the flags byte and the distance field, after confirming DM
 * version 12.0.0. For the chosen flag values the candidate count equals the low three bits plus
 * one, bit 64 marks a new source, 16 a split and 32 a merge. Distance codes 0 and 255 must read 0
 * and 51, and the largest short must map to Double.MAX_VALUE.
 */
package gaia.cu1.tools.dmutils.dm1200.id.test;

import gaia.cu1.mdb.cu3.id.dm.Match;
import gaia.cu1.mdb.cu3.id.dmimpl.MatchImpl;
import gaia.cu1.tools.dmutils.DmUtilsFactory;
import gaia.cu1.tools.dmutils.id.MatchDmUtils;
import gaia.cu1.tools.dmutils.test.BaseDmUtilsTester;

import org.junit.Test;

public class MatchDmUtilsTest extends BaseDmUtilsTester {

    DmUtilsFactory dmParserFac = DmUtilsFactory.getInstance();

    @Test
    public void test() {

        MatchDmUtils parser = dmParserFac.getMatchDmUtils();
        assertEquals("Error retrieving DM version", "12.0.0", parser.getDmVersion());

        Match obj = new MatchImpl();
        obj.setFlags((byte) 0);

        assertFalse("New Source check failed", parser.isNewSource(obj));
        assertFalse("New Source created by a Merging process check failed", parser.isNewSourceByMerging(obj));
        assertFalse("New Source created by a Spliting process check failed", parser.isNewSourceBySpliting(obj));
        assertEquals("Number of candidates = 1 check failed", 1, parser.getCandidatesNumber(obj));
        assertFalse("Ambiguity test failed", parser.isAmbiguous(obj));

        // 65 is 64 + 1: a new source with low bits 1, so two candidates, and the match is expected
        // to be ambiguous.
        obj.setFlags((byte) 65);

        assertTrue("New Source check failed", parser.isNewSource(obj));
        assertFalse("New Source created by a Merging process check failed", parser.isNewSourceByMerging(obj));
        assertFalse("New Source created by a Spliting process check failed", parser.isNewSourceBySpliting(obj));
        assertEquals("Number of candidates = 2 check failed", 2, parser.getCandidatesNumber(obj));
        assertTrue("Ambiguity test failed", parser.isAmbiguous(obj));

        // 82 is 64 + 16 + 2: a new source created by splitting, with low bits 2 giving three
        // candidates.
        obj.setFlags((byte) 82);

        assertTrue("New Source check failed", parser.isNewSource(obj));
        assertFalse("New Source created by a Merging process check failed", parser.isNewSourceByMerging(obj));
        assertTrue("New Source created by a Spliting process check failed", parser.isNewSourceBySpliting(obj));
        assertEquals("Number of candidates = 3 check failed", 3, parser.getCandidatesNumber(obj));

        // 99 is 64 + 32 + 3: a new source created by merging, with low bits 3 giving four
        // candidates.
        obj.setFlags((byte) 99);

        assertTrue("New Source check failed", parser.isNewSource(obj));
        assertTrue("New Source created by a Merging process check failed", parser.isNewSourceByMerging(obj));
        assertFalse("New Source created by a Spliting process check failed", parser.isNewSourceBySpliting(obj));
        assertEquals("Number of candidates = 4 check failed", 4, parser.getCandidatesNumber(obj));

        // Values 4 to 7 have no high bits set and carry the count range on up to 8.
        obj.setFlags((byte) 4);
        assertEquals("Number of candidates = 5 check failed", 5, parser.getCandidatesNumber(obj));
        obj.setFlags((byte) 5);
        assertEquals("Number of candidates = 6 check failed", 6, parser.getCandidatesNumber(obj));
        obj.setFlags((byte) 6);
        assertEquals("Number of candidates = 7 check failed", 7, parser.getCandidatesNumber(obj));
        obj.setFlags((byte) 7);
        assertEquals("Number of candidates = 8 check failed", 8, parser.getCandidatesNumber(obj));

        obj.setDistance((short) 0);
        assertEquals("Distance check failed", 0., parser.getMatchDistance(obj), 1.e-11);

        obj.setDistance((short) 255);
        assertEquals("Distance check failed", 51., parser.getMatchDistance(obj), 1.e-11);

        // 32767 is Short.MAX_VALUE. JUnit's double assertEquals first tests exact equality, and at
        // this magnitude a 1e-11 tolerance adds nothing, so the result must be exactly
        // Double.MAX_VALUE.
        obj.setDistance((short) 32767);
        assertEquals("Distance check failed", Double.MAX_VALUE, parser.getMatchDistance(obj), 1.e-11);
    }

}
