/*
 * Checks ConfigParam, which holds the raw GsConfigParam entries of one parameter name and picks,
 * through getValue(obmt, actTime), the value in force at that pair of times. The constructors and
 * addRawParam reject an empty name, a null collection, entries with another name and disabled
 * entries with IllegalArgumentException. The getValue tests feed entries with staggered time
 * bounds and check the chosen values coordinate by coordinate through checkValues.
 * testRecordInputDataUsed checks that the solution ids of the chosen entries are recorded as used
 * input.
 */
package gaia.cu1.tools.satellite.configuration.test;

import gaia.cu1.mdb.cu1.basictypes.dm.GsConfigParam;
import gaia.cu1.mdb.cu1.basictypes.dmimpl.GsConfigParamImpl;
import gaia.cu1.mdb.cu1.solutionid.dm.InputDataUsed;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.configuration.ConfigParam;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.solutionid.inputdata.InputDataTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigParamTest extends GaiaJunit4TestCase {

    private static final Logger LOG = LoggerFactory.getLogger(ConfigParamTest.class.getName());

    private String name = "X";
    private long solutionId;

    /**
     * Prints the value at OBMT 11 and activation time 11 for the same two entries as
     * testGetValue_staggeredOverlap, where the expected result is 100.
     */
    public static void main(String[] args) {
        String name = "X";
        ConfigParam p = new ConfigParam(name);
        int solutionId = 0;
        int configId = 0;
        p.addRawParam(new GsConfigParamImpl(solutionId++, configId++, 10, 2, true, name, "100",
            "descr"));
        p.addRawParam(new GsConfigParamImpl(solutionId++, configId++, 2, 10, true, name, "120",
            "descr"));
        System.out.println("value=" + p.getValue(11, 11));
    }

    @Before
    public void setUp() throws GaiaException {
        // Reset per test, so the pre-increments in testRecordInputDataUsed give the four entries
        // solution ids 1 to 4.
        solutionId = 0;
        TestDatabase.inMemoryDatabase().withDefaultPropertiesSet();
        InputDataTracker.storeRecordedInputDataUsed(1000);
    }

    @Test
    public void testRecordInputDataUsed() throws GaiaException {
        ConfigParam p = new ConfigParam(name);
        int configId = 0;
        p
            .addRawParam(new GsConfigParamImpl(++solutionId, configId++, 10, 10, true, name, "100",
                "descr"));
        p
            .addRawParam(new GsConfigParamImpl(++solutionId, configId++, 10, 10, true, name, "120",
                "descr"));
        // Both entries have the same times, so the later one, 120 with solution id 2, is chosen;
        // its id becomes the first expected record.
        Assert.assertEquals("120", p.getValue(100, 100));
        long expectedSolutionId1 = solutionId;

        String name2 = "Y";
        p = new ConfigParam(name2);
        configId = 0;
        p
            .addRawParam(new GsConfigParamImpl(++solutionId, configId++, 10, 10, true, name2, "100",
                "descr"));
        p
            .addRawParam(new GsConfigParamImpl(++solutionId, configId++, 10, 10, true, name2, "130",
                "descr"));
        long expectedSolutionId2 = solutionId;
        Assert.assertEquals("130", p.getValue(100, 100));
        ArrayList<InputDataUsed> data = InputDataTracker.getRecordedInputDataUsed();
        List<Long> recordedIds = new ArrayList<>();
        String inputDmType = GsConfigParam.class.getName();
        // Only records of the GsConfigParam type count. They must be ids 2 and 4, the entries
        // whose values were returned. Ids 1 and 3, superseded by entries with equal times, must
        // not appear, and no record may be marked automatically generated.
        for (InputDataUsed item : data) {
            if (inputDmType.equals(item.getInputDmType())) {
                recordedIds.add(item.getInputSolutionId());
                Assert.assertFalse(item.getAutomaticallyGenerated());
            }
        }
        // Sorted because the comparison below is by position and the recorded order is not relied
        // on.
        Collections.sort(recordedIds);
        LOG.info("Recorded IDs: " + Arrays.deepToString(recordedIds.toArray()));
        Assert.assertArrayEquals(new Long[] {expectedSolutionId1, expectedSolutionId2},
            recordedIds.toArray());
    }

    @Test
    public void testDefaultConstructor() {
        String name = "X";
        ConfigParam p = new ConfigParam(name);
        Assert.assertEquals(name, p.getName());
    }

    @Test(expected = IllegalArgumentException.class)
    public void testConstructorExceptionName() {
        new ConfigParam("");
    }

    @Test(expected = IllegalArgumentException.class)
    public void testConstructorExceptionParams1() {
        String name = "X";
        // A null collection is rejected even with a valid name; testConstructorExceptionParams2
        // shows that a collection holding an entry of another name is rejected too.
        new ConfigParam(name, null);
    }

    @Test(expected = IllegalArgumentException.class)
    public void testConstructorExceptionParams2() {
        String name = "X";
        String otherName = "Y";
        String str = "str";
        Collection<GsConfigParam> list = new ArrayList<>();
        list.add(new GsConfigParamImpl(solutionId++, 0, 0, 0, true, name, str, str));
        list.add(new GsConfigParamImpl(solutionId++, 0, 0, 0, true, otherName, str, str));
        new ConfigParam(name, list);
    }

    @Test(expected = IllegalArgumentException.class)
    public void testAddParams_WrongName() {
        String name = "X";
        String otherName = "Y";
        String str = "str";
        Collection<GsConfigParam> list = new ArrayList<>();
        list.add(new GsConfigParamImpl(solutionId++, 0, 0, 0, true, name, str, str));
        list.add(new GsConfigParamImpl(solutionId++, 0, 0, 0, true, otherName, str, str));
        // The first entry matches and is accepted; the exception comes from the second, whose name
        // Y differs from the parameter's.
        ConfigParam p = new ConfigParam(name);
        for (GsConfigParam rawParam : list) {
            p.addRawParam(rawParam);
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void testAddParams_DisabledParam() {
        String name = "X";
        String str = "str";
        Collection<GsConfigParam> list = new ArrayList<>();
        list.add(new GsConfigParamImpl(solutionId++, 0, 0, 0, true, name, str, str));
        // Same name and times as the first entry, but the fifth argument false marks it disabled,
        // and addRawParam rejects it.
        list.add(new GsConfigParamImpl(solutionId++, 0, 0, 0, false, name, str, str));
        ConfigParam p = new ConfigParam(name);
        for (GsConfigParam rawParam : list) {
            p.addRawParam(rawParam);
        }
    }

    @Test
    public void testGetValue_equivalentParams() {
        String name = "X";
        ConfigParam p = new ConfigParam(name);
        int configId = 0;
        p.addRawParam(new GsConfigParamImpl(solutionId++, configId++, 2, 2, true, name, "100",
            "descr"));
        p.addRawParam(new GsConfigParamImpl(solutionId++, configId++, 2, 2, true, name, "120",
            "oops -- previous one was a mistake"));
        // Equal times on both entries: the one added second, which also has the higher configId,
        // wins, so 120 replaces 100.
        Assert.assertEquals("120", p.getValue(2, 2));
    }

    @Test
    public void testGetValue_boundaries() {
        String name = "X";
        ConfigParam p = new ConfigParam(name);
        int configId = 0;
        p.addRawParam(new GsConfigParamImpl(solutionId++, configId++, 2, 2, true, name, "100",
            "descr"));
        // Bounds are inclusive: an entry with both times 2 is in force at exactly (2, 2) and when
        // either time is later.
        Assert.assertEquals("100", p.getValue(2, 2));
        Assert.assertEquals("100", p.getValue(2, 3));
        Assert.assertEquals("100", p.getValue(3, 2));
    }

    @Test
    public void testGetValue_simpleOverlap() {
        String name = "X";
        ConfigParam p = new ConfigParam(name);
        int configId = 0;
        // As the staggered test shows, the third constructor argument is the lower bound on
        // actTime and the fourth the lower bound on OBMT; here both are 2.
        p.addRawParam(new GsConfigParamImpl(solutionId++, configId++, 2, 2, true, name, "100",
            "descr"));
        List<ImmutablePair<Long, Long>> coordinates = new ArrayList<>();
        List<String> expectedValues = new ArrayList<>();
        // Any coordinate below 2 on either axis finds no entry and yields null.
        coordinates.add(new ImmutablePair<>(1L, 1L));
        expectedValues.add(null);
        coordinates.add(new ImmutablePair<>(2L, 1L));
        expectedValues.add(null);
        coordinates.add(new ImmutablePair<>(1L, 2L));
        expectedValues.add(null);
        coordinates.add(new ImmutablePair<>(2L, 2L));
        expectedValues.add("100");
        checkValues(p, coordinates, expectedValues);

        p.addRawParam(new GsConfigParamImpl(solutionId++, configId++, 10, 10, true, name, "120",
            "descr"));
        // The first four coordinates stay in the lists and are checked again, showing that the
        // second entry, in force from (10, 10), leaves earlier results unchanged; at (9, 11) and
        // (11, 9) one time is still below 10, so 100 remains.
        coordinates.add(new ImmutablePair<>(9L, 9L));
        expectedValues.add("100");
        coordinates.add(new ImmutablePair<>(9L, 11L));
        expectedValues.add("100");
        coordinates.add(new ImmutablePair<>(11L, 9L));
        expectedValues.add("100");
        coordinates.add(new ImmutablePair<>(11L, 11L));
        // Both entries are in force at (11, 11), and the one with bounds 10 wins.
        expectedValues.add("120");
        checkValues(p, coordinates, expectedValues);
    }

    @Test
    public void testGetValue_staggeredOverlap() {
        // Verify boundary, getting value at multiple OBMTs (some parameters totally invisible), etc
        String name = "X";
        ConfigParam p = new ConfigParam(name);
        int configId = 0;
        // Entry 100 needs an actTime of at least 10 and an OBMT of at least 2; entry 120 needs an
        // OBMT of at least 10 and an actTime of at least 2.
        p.addRawParam(new GsConfigParamImpl(solutionId++, configId++, 10, 2, true, name, "100",
            "descr"));
        p.addRawParam(new GsConfigParamImpl(solutionId++, configId++, 2, 10, true, name, "120",
            "descr"));
        List<ImmutablePair<Long, Long>> coordinates = new ArrayList<>();
        List<String> expectedValues = new ArrayList<>();
        // Outside both
        coordinates.add(new ImmutablePair<>(1L, 9L));
        expectedValues.add(null);
        coordinates.add(new ImmutablePair<>(3L, 9L));
        expectedValues.add(null);
        // Visible again
        coordinates.add(new ImmutablePair<>(1L, 11L));
        expectedValues.add(null);
        coordinates.add(new ImmutablePair<>(3L, 11L));
        // At (3, 11) only entry 100 is in force; at (1, 11) OBMT 1 is below the OBMT bounds of
        // both entries.
        expectedValues.add("100");
        checkValues(p, coordinates, expectedValues);

        // Should be the same for OBMTs with reciprocity
        coordinates.clear();
        expectedValues.clear();
        coordinates.add(new ImmutablePair<>(9L, 1L));
        expectedValues.add(null);
        coordinates.add(new ImmutablePair<>(9L, 3L));
        expectedValues.add(null);
        coordinates.add(new ImmutablePair<>(11L, 1L));
        expectedValues.add(null);
        coordinates.add(new ImmutablePair<>(11L, 3L));
        // Swapping the axes swaps the winner: at (11, 3) only entry 120 is in force.
        expectedValues.add("120");
        checkValues(p, coordinates, expectedValues);

        // Now, some where both are there and some where one is simultaneous with the other.
        coordinates.clear();
        expectedValues.clear();
        coordinates.add(new ImmutablePair<>(9L, 9L));
        expectedValues.add(null);
        coordinates.add(new ImmutablePair<>(11L, 9L));
        expectedValues.add("120");
        coordinates.add(new ImmutablePair<>(9L, 11L));
        expectedValues.add("100");
        coordinates.add(new ImmutablePair<>(11L, 11L));
        // At (11, 11) both are in force and 100 wins, the entry with the later activation bound
        // 10, even though 120 has the higher configId.
        expectedValues.add("100");
        checkValues(p, coordinates, expectedValues);
    }

    /**
     * Walks both lists in step, so expectedValues must be at least as long as coordinates; each
     * pair holds OBMT on the left and actTime on the right, and the failure message names both.
     */
    private void checkValues(ConfigParam param, List<ImmutablePair<Long, Long>> coordinates,
        List<String> expectedValues) {
        Iterator<String> valIter = expectedValues.iterator();
        for (ImmutablePair<Long, Long> coords : coordinates) {
            long obmt = coords.left;
            long actTime = coords.right;
            String expected = valIter.next();
            Assert.assertEquals("For OBMT=" + obmt + " and actTime=" + actTime, expected, param.getValue(
                obmt, actTime));
        }
    }
}
