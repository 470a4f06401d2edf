/*
 * Checks that the ambiguous-match utility from the shared factory reports DM version 12.0.0 and
 * the AmbiguousMatch interface, then drives it with hand-set records. Flag values 0 to 7 must give
 * candidate counts 1 to 8, and a distances array coded as three 255s must decode to 51 in every
 * slot. The unqualified assert calls come from the BaseDmUtilsTester hierarchy, since no static
 * import supplies them.
 */
package gaia.cu1.tools.dmutils.dm1200.id.test;

import gaia.cu1.mdb.cu3.id.dm.AmbiguousMatch;
import gaia.cu1.mdb.cu3.id.dmimpl.AmbiguousMatchImpl;
import gaia.cu1.tools.dmutils.DmUtilsFactory;
import gaia.cu1.tools.dmutils.id.AmbiguousMatchDmUtils;
import gaia.cu1.tools.dmutils.test.BaseDmUtilsTester;

import org.junit.Test;

public class AmbiguousMatchDmUtilsTest extends BaseDmUtilsTester {

    /**
     * The factory is fetched once per test instance, and the test takes its utility object from
     * it.
     */
    DmUtilsFactory dmParserFac = DmUtilsFactory.getInstance();

    /**
     * The (long) casts on long literals are redundant, and this suppression only silences that
     * kind of warning.
     */
    @SuppressWarnings("cast")
    @Test
    public void test() {

        AmbiguousMatchDmUtils parser = dmParserFac.getAmbiguousMatchDmUtils();
        assertEquals("Error retrieving DM version", "12.0.0", parser.getDmVersion());
        assertEquals("Error retrieving DM interface", AmbiguousMatch.class, parser.getDmInterface());

        AmbiguousMatch obj = new AmbiguousMatchImpl();
        // The same object is reused and checked after each flags change, and the expected count is
        // always flags plus one, so 0 gives 1 and 7 gives 8.
        obj.setFlags((byte) 0);

        assertEquals("Candidates Number check failed", (long) 1L, parser.getCandidatesNumber(obj));
        obj.setFlags((byte) 1);

        assertEquals("Candidates Number check failed", (long) 2L, parser.getCandidatesNumber(obj));

        obj.setFlags((byte) 2);

        assertEquals("Candidates Number check failed", (long) 3L, parser.getCandidatesNumber(obj));
        obj.setFlags((byte) 3);
        assertEquals("Candidates Number check failed", (long) 4L, parser.getCandidatesNumber(obj));
        obj.setFlags((byte) 4);
        assertEquals("Candidates Number check failed", (long) 5L, parser.getCandidatesNumber(obj));
        obj.setFlags((byte) 5);
        assertEquals("Candidates Number check failed", (long) 6L, parser.getCandidatesNumber(obj));
        obj.setFlags((byte) 6);
        assertEquals("Candidates Number check failed", (long) 7L, parser.getCandidatesNumber(obj));
        obj.setFlags((byte) 7);
        assertEquals("Candidates Number check failed", (long) 8L, parser.getCandidatesNumber(obj));

        // All three entries hold the same code, so any one slot decoded differently from the
        // others fails the loop below.
        short codedDistanceArray[] = { (short) 255, (short) 255, (short) 255 };
        obj.setDistances(codedDistanceArray);
        double decodedDistancesFF[] = parser.getMatchDistanceArray(obj);
        // The loop bound comes from the coded array, so a decoded array shorter than three entries
        // fails with an index exception rather than an assertion message.
        for (int ii = 0; ii < codedDistanceArray.length; ii++) {

            assertEquals("Distance check failed", 51., decodedDistancesFF[ii], 1.e-11);
        }
    }

}
