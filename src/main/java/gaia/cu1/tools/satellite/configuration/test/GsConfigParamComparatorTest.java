/*
 * Checks that GsConfigParamComparator sorts six raw entries into a known order and that the
 * comparator built with true sorts them the other way. The entries are made so that their value
 * strings 1 to 6 give the expected ascending order, and checkOrder walks a list comparing
 * neighbouring values.
 */
package gaia.cu1.tools.satellite.configuration.test;

import gaia.cu1.mdb.cu1.basictypes.dm.GsConfigParam;
import gaia.cu1.mdb.cu1.basictypes.dmimpl.GsConfigParamImpl;
import gaia.cu1.tools.satellite.configuration.GsConfigParamComparator;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class GsConfigParamComparatorTest extends GaiaJunit4TestCase {

    private static int solutionId = 0;
    private GsConfigParamComparator comp;
    /**
     * Starts at 0 for each test instance and gives each entry a distinct configId in creation
     * order.
     */
    private Long idSequencer;

    public GsConfigParamComparatorTest() {
        idSequencer = 0L;
    }

    @Before
    public void setUp() {
        comp = new GsConfigParamComparator();
    }

    @Test
    public void testOrder() {
        List<GsConfigParam> confList = new ArrayList<>();
        confList.add(createConfig(idSequencer++, 30, 20, "1"));
        confList.add(createConfig(idSequencer++, 20, 30, "2"));
        confList.add(createConfig(idSequencer++, 20, 30, "3"));
        confList.add(createConfig(idSequencer++, 30, 30, "4"));
        confList.add(createConfig(idSequencer++, 30, 30, "5"));
        confList.add(createConfig(idSequencer++, 40, 30, "6"));
        // Reversed first so the plain sort has to move every entry; the first checkOrder confirms
        // this reversed start.
        Collections.reverse(confList);
        checkOrder(confList, true);

        Collections.sort(confList, comp);
        checkOrder(confList, false);

        Collections.sort(confList, new GsConfigParamComparator(true));
        checkOrder(confList, true);
    }

    private GsConfigParam createConfig(long configId, long obmt, long actTime, String value) {
        String name = "testprop";
        String description = "test";
        // The constructor takes actTime before obmt, the reverse of this helper's parameter order.
        return new GsConfigParamImpl(solutionId++, configId, actTime, obmt, true, name, value,
            description);
    }

    private void checkOrder(Collection<GsConfigParam> coll, boolean reverse) {
        Iterator<GsConfigParam> iter = coll.iterator();
        GsConfigParam previous = iter.next();
        // Needs at least one element, since the first next call is unchecked. Values are single
        // digits, so compareTo returns the character difference; demanding exactly 1 or -1 means
        // neighbours must be consecutive. For example, 3 after 2 gives 1.
        int compareResult = reverse ? -1 : 1;
        while (iter.hasNext()) {
            GsConfigParam current = iter.next();
            Assert.assertTrue(current.getValue() + " in wrong place wrt " + previous.getValue(),
                current.getValue().compareTo(previous.getValue()) == compareResult);
            previous = current;
        }
    }
}
