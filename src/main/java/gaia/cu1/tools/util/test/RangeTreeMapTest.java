/*
 * Tests a RangeTreeMap keyed by inclusive Range<Long> intervals: a put that overlaps or repeats a
 * stored range is expected to throw IllegalArgumentException, while get and remove with any
 * overlapping range, even a single point, reach the stored entry.
 */
package gaia.cu1.tools.util.test;

import gaia.cu1.tools.util.RangeTreeMap;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.Range;
import org.junit.Assert;
import org.junit.Test;

public class RangeTreeMapTest {

    private RangeTreeMap<Integer> map;
    
    /**
     * JUnit 4 makes a new instance for every test method, so each test starts with an empty map.
     */
    public RangeTreeMapTest() {
        map = new RangeTreeMap<Integer>();
    }
    
    @Test(expected=IllegalArgumentException.class)
    public void testOverlap3() throws Exception {
        map.put(range(70200000000000000L,70329600000000000L),new Integer(1));
        // This range ends at 70243200000000000, above the stored start of 70200000000000000, so
        // the two overlap and the put must throw.
        map.put(range(70156800000000000L,70243200000000000L),new Integer(2));
    }
    
    @Test(expected=IllegalArgumentException.class)
    public void testOverlap4() throws Exception {
        map.put(range(37929350168395301L,37929554168395500L),new Integer(1));
        // This range starts lower but shares the upper end, so it covers the stored range entirely
        // and must be rejected.
        map.put(range(37928402168395350L,37929554168395500L),new Integer(2));
    }
    
    @Test
    public void testNoOverlaps() {
        map.put(range(0, 10), new Integer(1));
        map.put(range(20, 30), new Integer(2));
        
        // Both ends are inclusive: the points 0 and 10 find value 1, while 15 falls in the gap and
        // finds nothing.
        Assert.assertEquals(new Integer(1), map.get(range(0,0)));
        Assert.assertEquals(new Integer(1), map.get(range(10,10)));
        Assert.assertEquals(null, map.get(range(15,15)));
        Assert.assertEquals(new Integer(2), map.get(range(25,25)));
    }
    
    @Test
    public void testOverlaps_happy() {
        Range<Long> range1 = range(0, 10);
        Range<Long> range2 = range(5,15);
        
        map.put(range1, new Integer(1));
        Assert.assertEquals(new Integer(1), map.get(range1));
        // A partly overlapping [5,15] still finds the stored [0,10].
        Assert.assertEquals(new Integer(1), map.get(range2));
        Assert.assertEquals(new Integer(1), map.get(range(2,2)));
        Assert.assertEquals(null, map.get(range(12,12)));
        
        map.remove(range1);
        Assert.assertEquals(0, map.size());
        map.put(range2, new Integer(2));
        Assert.assertEquals(new Integer(2), map.get(range1));
        Assert.assertEquals(new Integer(2), map.get(range2));
        Assert.assertEquals(new Integer(2), map.get(range(12,12)));
        Assert.assertEquals(null, map.get(range(2,2)));
        
        map.remove(range2);
        Assert.assertEquals(0, map.size());
        
        map.put(range1, new Integer(1));
        // Removal also matches by overlap, so [5,15] removes the stored [0,10] and the map is
        // empty again.
        map.remove(range2);
        Assert.assertEquals(0, map.size());
        
    }

    @Test(expected=IllegalArgumentException.class)
    public void testOverlaps_exception() {
        Range<Long> range1 = range(0, 10);
        Range<Long> range2 = range(5,15);
        
        map.put(range1, new Integer(1));
        Assert.assertEquals(new Integer(1), map.get(range1));
        Assert.assertEquals(new Integer(1), map.get(range2));
        
        // The keys are copied into a HashSet so contains uses Range equality: only the exact
        // stored range counts as a key, not one that merely overlaps it.
        Set<Range<Long>> keys = new HashSet<Range<Long>>(map.keySet());
        Assert.assertTrue(keys.contains(range1));
        Assert.assertFalse(keys.contains(range2));
        
        map.put(range2, new Integer(2));
    }

    @Test(expected=IllegalArgumentException.class)
    public void testAddSameKey() {
        Range<Long> range1 = range(0,10);
        map.put(range1, new Integer(1));
        // An identical range counts as an overlap and is expected to throw rather than replace the
        // value.
        map.put(range1, new Integer(2));
    }
    
    private Range<Long> range(int a, int b) {
        return Range.between((long)a, (long)b);
    }

    /**
     * The long overload serves bounds beyond int range; the int overload above widens its
     * arguments to build the same Range<Long>.
     */
    private Range<Long> range(long a, long b) {
        return Range.between(a, b);
    }

}
