/*
 * Checks how the match-candidate utility scales stored raw values: alpha and delta of 1 must read
 * back as 1e-8 and theta of 1 as 1e-3, each within 1e-11. Flags 5 must report candidate sources,
 * and the direction must equal a GVector3d built from the two decoded angles.
 */
package gaia.cu1.tools.dmutils.dm1200.id.test;

import gaia.cu1.mdb.cu3.id.dm.MatchCandidate;
import gaia.cu1.mdb.cu3.idt.xm.dmimpl.MatchCandidateImpl;
import gaia.cu1.tools.dmutils.DmUtilsFactory;
import gaia.cu1.tools.dmutils.id.MatchCandidateDmUtils;
import gaia.cu1.tools.dmutils.test.BaseDmUtilsTester;
import gaia.cu1.tools.numeric.algebra.GVector3d;

import org.junit.Test;

public class MatchCandidateDmUtilsTest extends BaseDmUtilsTester {

    DmUtilsFactory dmParserFac = DmUtilsFactory.getInstance();

    @Test
    public void mainTest() {

        MatchCandidateDmUtils parser = dmParserFac.getMatchCandidateDmUtils();
        assertEquals("Error retrieving DM version", "12.0.0", parser.getDmVersion());
        assertEquals("Error retrieving DM interface", MatchCandidate.class, parser.getDmInterface());

        MatchCandidate myMc = new MatchCandidateImpl();

        myMc.setAlpha(1);
        myMc.setDelta(1);
        myMc.setTheta((short) 1);
        // GMag is set but no assertion reads it back.
        myMc.setGMag((short) 1);

        myMc.setFlags((byte) 5);

        assertEquals(1.e-8, parser.getAlphaMatchCandidate(myMc), 1.e-11);
        assertEquals(1.e-8, parser.getDeltaMatchCandidate(myMc), 1.e-11);
        assertEquals(1.e-3, parser.getThetaMatchCandidate(myMc), 1.e-11);

        assertTrue(parser.hasCandidateSources(myMc));

        assertEquals(new GVector3d(1.e-8, 1.e-8), parser.getDirectionMatchCandidate(myMc));
    }
}
