/*
 * Unit tests that fix the behaviour of ExtendedDataRange, a range of ids whose start and end are
 * both inclusive. Each test builds fresh ranges with the (start, end) constructor, so the tests
 * share no state and can run in any order. Together they pin down the accessors, growth through
 * broaden, ordering and equality, containment and overlap, merging with reduce, lookup with
 * binarySearch, and cutting a range into parts with split and splitRange.
 */
package gaia.cu1.tools.util.test;

import gaia.cu1.gaiatools.wb.dm.DataRange;
import gaia.cu1.tools.util.ExtendedDataRange;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class ExtendedDataRangeTest extends GaiaJunit4TestCase {

    @SuppressWarnings("deprecation")
    @Test
    public void testGetters() {
        // The constructor's first argument is reported by both getStart and getFromId, and the
        // second by both getEnd and getToId.
        ExtendedDataRange one = new ExtendedDataRange(0, 10);
        Assert.assertEquals(0, one.getStart());
        Assert.assertEquals(0, one.getFromId());
        Assert.assertEquals(10, one.getEnd());
        Assert.assertEquals(10, one.getToId());
    }

    @SuppressWarnings("deprecation")
    @Test
    public void testSetters() {
        ExtendedDataRange one = new ExtendedDataRange(0, 10);
        // Each setter is checked only through its own getter, so these assertions do not show
        // whether setStart and setFromId write the same value.
        one.setStart(1);
        Assert.assertEquals(1, one.getStart());
        one.setFromId(2);
        Assert.assertEquals(2, one.getFromId());
        one.setEnd(11);
        Assert.assertEquals(11, one.getEnd());
        one.setToId(12);
        Assert.assertEquals(12, one.getToId());
    }

    @Test
    public void testBroaden() {
        ExtendedDataRange lr = new ExtendedDataRange(0, 1000L);
        // broaden moves only the end, and only outward: 1050 is above 1000, so it becomes the new
        // end.
        lr.broaden(1050L);
        Assert.assertEquals(1050L, lr.getEnd());
        // smaller ends don't influence
        lr.broaden(900L);
        Assert.assertEquals(1050L, lr.getEnd());
        // The start is untouched by broaden.
        Assert.assertEquals(0L, lr.getStart());
    }

    @Test
    public void testGetDifference() {
        ExtendedDataRange one = new ExtendedDataRange(0L, 10L);
        // getDifference is end minus start, not the inclusive count of ids: 9..11 holds three ids
        // but gives 2, and the single-id range 11..11 gives 0.
        Assert.assertEquals(10L, one.getDifference());
        ExtendedDataRange two = new ExtendedDataRange(9L, 11L);
        Assert.assertEquals(2L, two.getDifference());
        ExtendedDataRange three = new ExtendedDataRange(11, 11L);
        Assert.assertEquals(0L, three.getDifference());
    }

    @Test
    public void testEqualsObject() {
        ExtendedDataRange one = new ExtendedDataRange(0, 10L);
        // equals returns false for an object of another type rather than throwing, false for
        // different bounds, and true for the same instance.
        Assert.assertFalse(one.equals(new String("Non Long Range Object")));
        ExtendedDataRange two = new ExtendedDataRange(9, 11L);
        Assert.assertFalse(two.equals(one));
        Assert.assertTrue(one.equals(one));
    }

    @Test
    public void testCompareToObject() {
        ExtendedDataRange one = new ExtendedDataRange(0, 10L);
        ExtendedDataRange two = new ExtendedDataRange(0, 11L);

        Assert.assertEquals(0, one.compareTo(one));
        // The cast selects the compareTo overload that takes the base type DataRange, which gives
        // the same 0 here.
        Assert.assertEquals(0, one.compareTo((DataRange) one));

        // With equal starts the ends decide, and 10 - 11 gives exactly -1, so the result is a
        // difference rather than a normalised sign.
        Assert.assertEquals(-1, one.compareTo(two));
        Assert.assertEquals(1, two.compareTo(one));

        ExtendedDataRange three = new ExtendedDataRange(0, Integer.MAX_VALUE + 100L);
        // The end difference here is Integer.MAX_VALUE + 90, which does not fit in an int, so the
        // result is clamped to Integer.MAX_VALUE, and the reverse to Integer.MIN_VALUE, instead of
        // wrapping to the wrong sign.
        Assert.assertEquals(Integer.MAX_VALUE, three.compareTo(one));
        Assert.assertEquals(Integer.MIN_VALUE, one.compareTo(three));

        ExtendedDataRange four = new ExtendedDataRange(11, 12L);
        // Starts decide before ends: 0 - 11 gives -11, although the ends alone would give 10 - 12
        // = -2. Likewise 0 against 3 gives -3 below.
        Assert.assertEquals(-11L, one.compareTo(four));
        Assert.assertEquals(11L, four.compareTo(one));

        ExtendedDataRange five = new ExtendedDataRange(3, 5L);
        Assert.assertEquals(-3L, one.compareTo(five));
        Assert.assertEquals(3L, five.compareTo(one));
    }

    @Test
    public void testCoversLongRange() {
        ExtendedDataRange large = new ExtendedDataRange(20L, 40L);
        ExtendedDataRange equalLarge = new ExtendedDataRange(20L, 40L);
        ExtendedDataRange small = new ExtendedDataRange(25L, 35L);
        ExtendedDataRange overlapSmall = new ExtendedDataRange(15L, 25L);
        // covers(range) needs the other range wholly inside, bounds inclusive: 20..40 covers
        // itself and 25..35, but not 15..25, which reaches below 20.
        Assert.assertTrue(large.covers(small));
        Assert.assertTrue(large.covers(equalLarge));
        Assert.assertFalse(small.covers(large));
        Assert.assertFalse(large.covers(overlapSmall));
    }

    @Test
    public void testCovers() {
        ExtendedDataRange range = new ExtendedDataRange(20L, 40L);
        // Both bounds count as inside: 20 and 40 are covered, while 19 and 41 are not.
        Assert.assertTrue(range.covers(30L));
        Assert.assertTrue(range.covers(20L));
        Assert.assertTrue(range.covers(40L));
        Assert.assertFalse(range.covers(200L));
        Assert.assertFalse(range.covers(19L));
        Assert.assertFalse(range.covers(41L));
    }

    @Test
    public void testOverlaps() {
        // large = 20 - 40
        ExtendedDataRange large = new ExtendedDataRange(20L, 40L);
        ExtendedDataRange equalLarge = new ExtendedDataRange(20L, 40L);
        ExtendedDataRange overlapLarge = new ExtendedDataRange(35L, 45L);
        ExtendedDataRange small = new ExtendedDataRange(25L, 35L);
        ExtendedDataRange overlapSmall = new ExtendedDataRange(15L, 25L);
        // 10..20 shares only the id 20 with large, and that single shared endpoint counts as an
        // overlap in both directions.
        ExtendedDataRange justOverlaps = new ExtendedDataRange(10L, 20L);
        Assert.assertTrue(large.overlaps(small));
        Assert.assertTrue(small.overlaps(large));
        Assert.assertTrue(large.overlaps(equalLarge));
        Assert.assertTrue(equalLarge.overlaps(large));
        Assert.assertTrue(large.overlaps(overlapLarge));
        Assert.assertTrue(overlapLarge.overlaps(overlapLarge));
        Assert.assertTrue(large.overlaps(justOverlaps));
        Assert.assertTrue(justOverlaps.overlaps(large));
        Assert.assertTrue(small.overlaps(overlapSmall));
        Assert.assertTrue(overlapSmall.overlaps(small));
        // 10..20 ends before 25, so it does not touch small. overlaps gives the same answer both
        // ways in every pair checked here.
        Assert.assertFalse(small.overlaps(justOverlaps));
        Assert.assertFalse(justOverlaps.overlaps(small));
    }

    @Test
    public void testReduce() {
        ExtendedDataRange one = new ExtendedDataRange(0L, 10);
        ExtendedDataRange two = new ExtendedDataRange(9L, 11);
        ExtendedDataRange three = new ExtendedDataRange(11L, 11);
        ExtendedDataRange four = new ExtendedDataRange(11L, 12);
        ExtendedDataRange five = new ExtendedDataRange(13L, 14);
        ExtendedDataRange six = new ExtendedDataRange(16L, 20);
        // The input is unsorted and includes the single-id range 11..11, so reduce has to cope
        // with ranges in any order.
        List<DataRange> dataRanges = new ArrayList<DataRange>(6);
        dataRanges.add(one);
        dataRanges.add(six);
        dataRanges.add(two);
        dataRanges.add(four);
        dataRanges.add(five);
        dataRanges.add(three);
        List<ExtendedDataRange> result = ExtendedDataRange.reduce(dataRanges);
        Assert.assertNotNull(result);
        // Both overlapping and touching ranges merge: 0..10, 9..11, 11..11 and 11..12 join into
        // 0..12. Then 13..14 follows with no gap and extends it to 0..14, while the missing id 15
        // keeps 16..20 separate.
        Assert.assertEquals(2L, result.size());
        Assert.assertEquals(new ExtendedDataRange(0, 14L), result.get(0));
        Assert.assertEquals(new ExtendedDataRange(16, 20L), result.get(1));
    }

    @Test
    public void testToString() {
        Assert.assertNotNull(new ExtendedDataRange(0, 10L).toString());
    }

    @Test
    public void testBinarySearch() {
        ExtendedDataRange one = new ExtendedDataRange(0L, 8);
        ExtendedDataRange two = new ExtendedDataRange(9L, 11);
        ExtendedDataRange three = new ExtendedDataRange(13L, 14);
        ExtendedDataRange four = new ExtendedDataRange(16L, 20);
        List<ExtendedDataRange> list = new ArrayList<ExtendedDataRange>(6);
        list.add(one);
        list.add(two);
        list.add(four);
        list.add(three);
        // binarySearch expects a list sorted by start. four was added before three, so the sort is
        // needed for the indices below to hold.
        Collections.sort(list);
        // nothing found case: negative -1
        Assert.assertEquals(-1L, ExtendedDataRange.binarySearch(list, -1L));
        // first element
        Assert.assertEquals(0L, ExtendedDataRange.binarySearch(list, 0L));
        // A hit returns the index of the range that covers the id, whether the id is a start, an
        // inner value or an end.
        Assert.assertEquals(0L, ExtendedDataRange.binarySearch(list, 1L));
        Assert.assertEquals(0L, ExtendedDataRange.binarySearch(list, 8L));
        // 2nd element
        Assert.assertEquals(1L, ExtendedDataRange.binarySearch(list, 9L));
        Assert.assertEquals(1L, ExtendedDataRange.binarySearch(list, 10L));
        Assert.assertEquals(1L, ExtendedDataRange.binarySearch(list, 11L));
        // nothing found case: negative -3
        Assert.assertEquals(-3L, ExtendedDataRange.binarySearch(list, 12L));
        // 3rd element
        Assert.assertEquals(2L, ExtendedDataRange.binarySearch(list, 13L));
        Assert.assertEquals(2L, ExtendedDataRange.binarySearch(list, 14L));
        // nothing found case: negative -4
        Assert.assertEquals(-4L, ExtendedDataRange.binarySearch(list, 15L));
        // 4th element
        Assert.assertEquals(3L, ExtendedDataRange.binarySearch(list, 16L));
        Assert.assertEquals(3L, ExtendedDataRange.binarySearch(list, 20L));
        // nothing found cases: negative -5
        Assert.assertEquals(-5L, ExtendedDataRange.binarySearch(list, 21L));
        Assert.assertEquals(-5L, ExtendedDataRange.binarySearch(list, 30L));
    }

    @Test
    public void testSplit() {
        // test equisplit
        ExtendedDataRange one = new ExtendedDataRange(0, 10);
        // 0..10 holds eleven ids, so two parts get 6 and 5 ids: 0..5 and 6..10, with no gap or
        // overlap between them.
        ExtendedDataRange[] out = one.split(2);
        Assert.assertEquals(2, out.length);
        Assert.assertEquals(0, out[0].getStart());
        Assert.assertEquals(5, out[0].getEnd());
        Assert.assertEquals(6, out[1].getStart());
        Assert.assertEquals(10, out[1].getEnd());

        out = one.split(3);
        // Three parts get 4, 4 and 3 ids. The larger parts come first, and the last part ends at
        // the original end.
        Assert.assertEquals(3, out.length);
        Assert.assertEquals(0, out[0].getStart());
        Assert.assertEquals(3, out[0].getEnd());
        Assert.assertEquals(4, out[1].getStart());
        Assert.assertEquals(7, out[1].getEnd());
        Assert.assertEquals(8, out[2].getStart());
        Assert.assertEquals(10, out[2].getEnd());

        out = one.split(6);
        Assert.assertEquals(6, out.length);
        Assert.assertEquals(0, out[0].getStart());
        Assert.assertEquals(10, out[5].getEnd());

        out = one.split(10);
        // Even when the ids only just outnumber the parts, exactly the requested number of parts
        // comes back, spanning 0 to 10.
        Assert.assertEquals(10, out.length);
        Assert.assertEquals(0, out[0].getStart());
        Assert.assertEquals(10, out[9].getEnd());

        // test less parts (corner case: size of chunk < number of elements)
        out = one.split(11);
        // With as many parts as ids, each part is one id long, with start equal to end.
        Assert.assertEquals(11, out.length);
        long val = 0;
        for (ExtendedDataRange current : out) {
            // ranges are always index ranges, i.e. start and end are
            // inclusive
            Assert.assertEquals(val, current.getStart());
            Assert.assertEquals(val, current.getEnd());
            val++;
        }

        // splitRange test
        out = one.splitRange(5L);
        // splitRange(5) and splitRange(4) give the same parts as split(2) and split(3) above. The
        // argument is therefore not the number of ids per part: with 5 the first part holds 6 ids.
        Assert.assertEquals(2, out.length);
        Assert.assertEquals(0, out[0].getStart());
        Assert.assertEquals(5, out[0].getEnd());
        Assert.assertEquals(6, out[1].getStart());
        Assert.assertEquals(10, out[1].getEnd());

        out = one.splitRange(4L);
        Assert.assertEquals(3, out.length);
        Assert.assertEquals(0, out[0].getStart());
        Assert.assertEquals(3, out[0].getEnd());
        Assert.assertEquals(4, out[1].getStart());
        Assert.assertEquals(7, out[1].getEnd());
        Assert.assertEquals(8, out[2].getStart());
        Assert.assertEquals(10, out[2].getEnd());
    }
}
