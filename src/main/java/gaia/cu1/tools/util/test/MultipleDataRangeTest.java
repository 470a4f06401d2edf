/*
 * Unit tests that pin down how MultipleDataRange keeps a set of inclusive long id ranges:
 * additions that overlap or touch are merged, removals trim or split ranges, and queries report
 * coverage and spans. setUp seeds a fresh instance with 100-200 before every test. The shared
 * ExtendedDataRange fields are placed so that each addition either merges with a neighbour or
 * stays separate. Several tests build state step by step and assert after each call, so the order
 * of calls within a test matters. prepareGapRange and assertFullRange rebuild and check the
 * two-range state used by testAddRangeLongRange.
 */
package gaia.cu1.tools.util.test;

import gaia.cu1.tools.util.ExtendedDataRange;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.MultipleDataRange;

import java.util.List;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class MultipleDataRangeTest extends GaiaJunit4TestCase {

	/**
	 * Base range put into every instance by setUp; most other fields are defined relative to it.
	 */
	private ExtendedDataRange startingRange = new ExtendedDataRange(100, 200);
	/**
	 * One wider at each end than startingRange, so adding it must replace 100-200 rather than
	 * leave two ranges.
	 */
	private ExtendedDataRange bareExtraStartingRange = new ExtendedDataRange(99, 201);
	/**
	 * Leaves ids 202-299 uncovered after 99-201, so it is kept as a separate second range.
	 */
	private ExtendedDataRange extraRange = new ExtendedDataRange(300, 400);
	/**
	 * Overlaps 300-400 on 350-400; the expected merge of the two is sumOverlapRange.
	 */
	private ExtendedDataRange overlapRange = new ExtendedDataRange(350, 450);
	/**
	 * Touches 99-201 at 201 and ends one below 300; expecting one 99-450 range afterwards shows
	 * that ranges merely adjacent by one id merge too.
	 */
	private ExtendedDataRange gapRange = new ExtendedDataRange(201, 299);
	/**
	 * Shares an endpoint with each neighbour: 200 lies inside 99-201 and 300 is the start of
	 * 300-450.
	 */
	private ExtendedDataRange overlapGapRange = new ExtendedDataRange(200, 300);
	/**
	 * Reaches well into both neighbours, covering 150-201 and 300-350.
	 */
	private ExtendedDataRange bigOverlapGapRange = new ExtendedDataRange(150, 350);
	private ExtendedDataRange sumOverlapRange = new ExtendedDataRange(300, 450);
	/**
	 * The single range expected once the hole is filled: lowest start 99, highest end 450.
	 */
	private ExtendedDataRange fullRange = new ExtendedDataRange(99, 450);

	private ExtendedDataRange coveredRange = new ExtendedDataRange(120, 180);
	private ExtendedDataRange uncoveredRange = new ExtendedDataRange(80, 120);
	/**
	 * Only id 99 lies outside 100-200, so this checks the lower bound exactly.
	 */
	private ExtendedDataRange uncoveredLowerLimitRange = new ExtendedDataRange(99, 120);
	/**
	 * Only id 201 lies outside 100-200, so this checks the upper bound exactly.
	 */
	private ExtendedDataRange uncoveredUpperLimitRange = new ExtendedDataRange(180, 201);	
	
	/**
	 * Recreated before each test and replaced by prepareGapRange, so no test sees another's state.
	 */
	private MultipleDataRange multipleRange;
	
	@Before
	public void setUp() throws Exception {
		multipleRange = new MultipleDataRange();
		multipleRange.addRange(startingRange);
	}

	@Test
	public void testAddRangeLongRange() {
		List<ExtendedDataRange> ranges = multipleRange.getRanges();
		Assert.assertNotNull(ranges);
		Assert.assertEquals(1, ranges.size());
		Assert.assertEquals(startingRange, ranges.get(0));

		// 99-201 contains 100-200, so the count stays 1 and the stored range equals the wider one.
		multipleRange.addRange(bareExtraStartingRange);
		ranges = multipleRange.getRanges();
		Assert.assertNotNull(ranges);
		Assert.assertEquals(1, ranges.size());
		Assert.assertEquals(bareExtraStartingRange, ranges.get(0));

		// No overlap or adjacency with 99-201, so a second range is kept, in ascending order.
		multipleRange.addRange(extraRange);
		ranges = multipleRange.getRanges();
		Assert.assertNotNull(ranges);
		Assert.assertEquals(2, ranges.size());
		Assert.assertEquals(bareExtraStartingRange, ranges.get(0));
		Assert.assertEquals(extraRange, ranges.get(1));

		// 350-450 overlaps 300-400, so the second entry becomes 300-450 and the count stays 2.
		multipleRange.addRange(overlapRange);
		ranges = multipleRange.getRanges();
		Assert.assertNotNull(ranges);
		Assert.assertEquals(2, ranges.size());
		Assert.assertEquals(bareExtraStartingRange, ranges.get(0));
		Assert.assertEquals(sumOverlapRange, ranges.get(1));

		// 201-299 overlaps 99-201 at 201 and ends next to 300, joining everything into 99-450.
		multipleRange.addRange(gapRange);
		assertFullRange();
		// The previous addition collapsed the instance into one range, so each bridging variant
		// needs the two-range state rebuilt.
		prepareGapRange();

		multipleRange.addRange(overlapGapRange);
		assertFullRange();
		prepareGapRange();
		
		// A bridge overlapping deeply on both sides must give the same 99-450 as one that only
		// touches.
		multipleRange.addRange(bigOverlapGapRange);
		assertFullRange();
	}

	/**
	 * Rebuilds 99-201 plus 300-450 (300-400 and 350-450 merge) in a new instance.
	 */
	private void prepareGapRange() {
		multipleRange = new MultipleDataRange();
		multipleRange.addRange(bareExtraStartingRange);
		multipleRange.addRange(extraRange);
		multipleRange.addRange(overlapRange);
	}

	private void assertFullRange() {
		List<ExtendedDataRange> ranges;
		ranges = multipleRange.getRanges();
		Assert.assertNotNull(ranges);
		Assert.assertEquals(1, ranges.size());
		Assert.assertEquals(fullRange, ranges.get(0));
	}

	/**
	 * With a single stored range, setFromId and setToId narrow it: 100-200 becomes 120-150.
	 */
	@Test
	public void testSetFromIdToIdInside() {
		MultipleDataRange target = new MultipleDataRange();
		target.addRange(100, 200);
		target.setFromId(120);
		target.setToId(150);
		Assert.assertEquals(new ExtendedDataRange(120, 150), target.getRanges().get(0));
	}

	@Test
	public void testAddRangeMultipleLongRange() {
		MultipleDataRange target = new MultipleDataRange();
		target.addRange(1711584229484664L, 1711625639349456L);

		ExtendedDataRange range = new ExtendedDataRange(1711625659349456L,
				1711636064186819L);

		// Mirrors a caller that closes small holes before adding: the new range starts
		// 1711625659349456 - 1711625639349456 = 20000000 above the target end, within the
		// 1000000000 tolerance.
		if (target.overlaps(range)) {
			// no need for merging, simply add the range
		} else {
			// The side of target facing the new range is stretched to the new range's nearer end,
			// so the next addRange sees the two touching and merges them.
			if (range.getFromId() < target.getFromId()) {
				if (target.getFromId() - range.getToId() <= 1000000000L)
					target.setFromId(range.getToId());
			} else {
				// Here 20000000 <= 1000000000, so target's end moves to 1711625659349456, the new
				// range's start.
				if (range.getFromId() - target.getToId() <= 1000000000L)
					target.setToId(range.getFromId());
			}
		}
		target.addRange(range);

		List<ExtendedDataRange> ranges = target.getRanges();
		// The merge leaves one range from the original start to the new range's end.
		Assert.assertEquals("Wrong number of resulting ranges.", 1, ranges.size());
		Assert.assertEquals("Wrong resulting range.", new ExtendedDataRange(
				1711584229484664L, 1711636064186819L), ranges.get(0));
	}

	@Test
	public void testAddRange2() {
		// 99-201 absorbs 100-200; with 300-400 that gives two ranges.
		multipleRange.addRange(bareExtraStartingRange);
		multipleRange.addRange(extraRange);
		
		MultipleDataRange secondMultipleRange = new MultipleDataRange();
		secondMultipleRange.addRange(gapRange);
		secondMultipleRange.addRange(sumOverlapRange);
		// Adding a whole MultipleDataRange; 201-299 and 300-450 fill the hole, and the result is
		// the single range 99-450.
		multipleRange.addRange(secondMultipleRange);
		
		assertFullRange();
	}

	@Test
	public void testEliminateGaps() {
		MultipleDataRange mlr = new MultipleDataRange();
		mlr.addRange(8, 9);
		mlr.addRange(10, 12);
		mlr.addRange(15, 17);
		mlr.addRange(21, 22);

		// With a threshold of 1, 8-9 and 10-12 (next start minus previous end is 1) form 8-12; the
		// holes after 12 and 17 stay, so 3 ranges remain.
		mlr.eliminateGaps(1);
		List<ExtendedDataRange> ranges = mlr.getRanges();
		Assert.assertEquals("No gaps eliminated.", 3, ranges.size());
		Assert.assertEquals("Wrong range from gap elimination", new ExtendedDataRange(
				8, 12), ranges.get(0));

		// Repeating the same threshold finds nothing more to close.
		mlr.eliminateGaps(1);
		Assert.assertEquals("Gaps eliminated unexpectedly.", 3, mlr.getRanges().size());

		// 15 - 12 = 3 is within 3 and merges into 8-17, while 21 - 17 = 4 is not, leaving 2
		// ranges.
		mlr.eliminateGaps(3);
		ranges = mlr.getRanges();
		Assert.assertEquals("No gaps eliminated.", 2, ranges.size());
		Assert.assertEquals("Wrong range from gap elimination", new ExtendedDataRange(
				8, 17), ranges.get(0));

		// Now 21 - 17 = 4 is within the threshold, so everything collapses into 8-22.
		mlr.eliminateGaps(4);
		ranges = mlr.getRanges();
		Assert.assertEquals("No gaps eliminated.", 1, ranges.size());
		Assert.assertEquals("Wrong range from gap elimination", new ExtendedDataRange(
				8, 22), ranges.get(0));
	}

	@Test
	public void testCovers() {
		// The assertions expect covers to need the whole query inside 100-200: the inner 120-180
		// and the identical 100-200 pass, while 99-120 and 180-201, each sticking out by one id,
		// and 80-120 fail.
		Assert.assertTrue(multipleRange.covers(coveredRange));
		Assert.assertTrue(multipleRange.covers(startingRange));
		Assert.assertFalse(multipleRange.covers(uncoveredLowerLimitRange));
		Assert.assertFalse(multipleRange.covers(uncoveredUpperLimitRange));
		Assert.assertFalse(multipleRange.covers(uncoveredRange));
	}
	
	@Test
	public void testRemoveRange() {
		// Removals entirely outside 100-200 leave both ends unchanged.
		multipleRange.removeRange(50, 75);
		Assert.assertEquals(startingRange.getStart(), multipleRange.getFromId());
		Assert.assertEquals(startingRange.getEnd(), multipleRange.getToId());

		multipleRange.removeRange(250, 275);
		Assert.assertEquals(startingRange.getStart(), multipleRange.getFromId());
		Assert.assertEquals(startingRange.getEnd(), multipleRange.getToId());

		// [1]
		multipleRange.clear();
		multipleRange.addRange(startingRange);
		// Bounds are inclusive: removing up to 150 leaves the range starting at 151.
		multipleRange.removeRange(50, 150);
		Assert.assertEquals(151, multipleRange.getFromId());
		Assert.assertEquals(startingRange.getEnd(), multipleRange.getToId());

		// [2]
		multipleRange.clear();
		multipleRange.addRange(startingRange);
		multipleRange.removeRange(100, 150);
		Assert.assertEquals(151, multipleRange.getFromId());
		Assert.assertEquals(startingRange.getEnd(), multipleRange.getToId());
		
		// [3]
		multipleRange.clear();
		multipleRange.addRange(startingRange);
		// An overlap of a single id, 100, still moves the start to 101.
		multipleRange.removeRange(50, 100);
		Assert.assertEquals(101, multipleRange.getFromId());
		Assert.assertEquals(startingRange.getEnd(), multipleRange.getToId());

		// [4]
		multipleRange.clear();
		multipleRange.addRange(startingRange);
		// Cutting into the top leaves the end one below the removal start: 150 gives 149.
		multipleRange.removeRange(150, 250);
		Assert.assertEquals(startingRange.getStart(), multipleRange.getFromId());
		Assert.assertEquals(149, multipleRange.getToId());

		// [5]
		multipleRange.clear();
		multipleRange.addRange(startingRange);
		multipleRange.removeRange(150, 200);
		Assert.assertEquals(startingRange.getStart(), multipleRange.getFromId());
		Assert.assertEquals(149, multipleRange.getToId());

		// [6]
		multipleRange.clear();
		multipleRange.addRange(startingRange);
		// Only id 200 is removed, so the end becomes 199.
		multipleRange.removeRange(200, 250);
		Assert.assertEquals(startingRange.getStart(), multipleRange.getFromId());
		Assert.assertEquals(199, multipleRange.getToId());

		// [7]
		multipleRange.clear();
		multipleRange.addRange(startingRange);
		// A removal covering the whole range, with or without margin, leaves no ranges.
		multipleRange.removeRange(50, 250);
		Assert.assertTrue(multipleRange.getRanges().isEmpty());

		// [8]
		multipleRange.clear();
		multipleRange.addRange(startingRange);
		multipleRange.removeRange(100, 200);
		Assert.assertTrue(multipleRange.getRanges().isEmpty());

		// [2]
		multipleRange.clear();
		multipleRange.addRange(startingRange);
		// A removal strictly inside splits the range into 100-124 and 176-200, while getFromId and
		// getToId still report the overall 100 and 200.
		multipleRange.removeRange(125, 175);
		Assert.assertEquals(100, multipleRange.getFromId());
		Assert.assertEquals(200, multipleRange.getToId());
		List<ExtendedDataRange> rangeList = multipleRange.getRanges();
		Assert.assertEquals(2, rangeList.size());
		Assert.assertEquals(100, rangeList.get(0).getFromId());
		Assert.assertEquals(124, rangeList.get(0).getToId());
		Assert.assertEquals(176, rangeList.get(1).getFromId());
		Assert.assertEquals(200, rangeList.get(1).getToId());

		// [9]
		multipleRange.clear();
		multipleRange.addRange(100, 200);
		// 225-375 and 300-400 merge into 225-400, so the instance holds 100-200 and 225-400.
		multipleRange.addRange(225, 375);
		multipleRange.addRange(300, 400);
		// 175-325 trims the first range to 100-174 and the second to 326-400; the repeated call
		// finds nothing in that span and changes nothing.
		multipleRange.removeRange(175, 325);
		multipleRange.removeRange(175, 325);
		
		Assert.assertEquals(100, multipleRange.getFromId());
		Assert.assertEquals(400, multipleRange.getToId());
		rangeList = multipleRange.getRanges();
		Assert.assertEquals(2, rangeList.size());
		Assert.assertEquals(100, rangeList.get(0).getFromId());
		Assert.assertEquals(174, rangeList.get(0).getToId());
		Assert.assertEquals(326, rangeList.get(1).getFromId());
		Assert.assertEquals(400, rangeList.get(1).getToId());

		// remove a range from an empty data range
		multipleRange.clear();
		// Removing from an empty instance is expected to leave it empty.
		multipleRange.removeRange(50, 75);
		rangeList = multipleRange.getRanges();
		Assert.assertEquals(0, rangeList.size());

		// remove the second range
		multipleRange.clear();
		multipleRange.addRange(100, 200);
		multipleRange.addRange(225, 375);
		// Removing a span equal to the second range drops it, so the overall end falls back to
		// 200.
		multipleRange.removeRange(225, 375);
		Assert.assertEquals(100, multipleRange.getFromId());
		Assert.assertEquals(200, multipleRange.getToId());
		
		// [10]
		multipleRange.clear();
		multipleRange.addRange(100, 140);
		multipleRange.addRange(160, 200);
		// The removal starts at 140, the last id of 100-140, so that range shrinks to 100-139
		// while 160-200 goes entirely.
		multipleRange.removeRange(140, 300);
		Assert.assertEquals(1, multipleRange.size());
		Assert.assertEquals(100, multipleRange.getFromId());
		Assert.assertEquals(139, multipleRange.getToId());
		
		multipleRange.clear();
		// [11]
		multipleRange.clear();
		multipleRange.addRange(100, 140);
		multipleRange.addRange(160, 200);
		// The same result is expected with Long.MAX_VALUE as the removal end.
		multipleRange.removeRange(140, Long.MAX_VALUE);
		Assert.assertEquals(1, multipleRange.size());
		Assert.assertEquals(100, multipleRange.getFromId());
		Assert.assertEquals(139, multipleRange.getToId());
		// [11.1]
		multipleRange.addRange(100, 140);
		// Without a clear, re-adding 100-140 overlaps the remaining 100-139; 160 to Long.MAX_VALUE
		// is then removed completely, again leaving 100-139.
		multipleRange.addRange(160, Long.MAX_VALUE);
		multipleRange.removeRange(140, Long.MAX_VALUE);
		Assert.assertEquals(1, multipleRange.size());
		Assert.assertEquals(100, multipleRange.getFromId());
		Assert.assertEquals(139, multipleRange.getToId());

		// [12]
		multipleRange.clear();
		multipleRange.addRange(Long.MIN_VALUE, 140);
		multipleRange.addRange(160, Long.MAX_VALUE);
		// The first range is trimmed to 121-140 and 160 to Long.MAX_VALUE is kept, so two ranges
		// remain.
		multipleRange.removeRange(Long.MIN_VALUE, 120);
		Assert.assertEquals(2, multipleRange.size());
		Assert.assertEquals(121, multipleRange.getFromId());
		Assert.assertEquals(Long.MAX_VALUE, multipleRange.getToId());
		// [13]
		multipleRange.clear();
		multipleRange.addRange(Long.MIN_VALUE, 140);
		multipleRange.addRange(160, Long.MAX_VALUE);
		// The removal passes 140 and includes 160, so the first range vanishes and the second
		// starts at 161.
		multipleRange.removeRange(Long.MIN_VALUE, 160);
		Assert.assertEquals(1, multipleRange.size());
		Assert.assertEquals(161, multipleRange.getFromId());
		Assert.assertEquals(Long.MAX_VALUE, multipleRange.getToId());
		
		// [14]
		multipleRange.clear();
		multipleRange.addRange(Long.MIN_VALUE, Long.MAX_VALUE);
		// A single range spanning every long value is trimmed from below to 161 through
		// Long.MAX_VALUE.
		multipleRange.removeRange(Long.MIN_VALUE, 160);
		Assert.assertEquals(1, multipleRange.size());
		Assert.assertEquals(161, multipleRange.getFromId());
		Assert.assertEquals(Long.MAX_VALUE, multipleRange.getToId());
	}
	
	@Test
	public void testCoversToEnd() {
		// The assertions accept a query starting below 100 (80-120) but reject queries ending past
		// 200 (180-201, 99-450), so only the end side must be covered.
		Assert.assertTrue(multipleRange.coversToEnd(startingRange));
		Assert.assertTrue(multipleRange.coversToEnd(uncoveredRange));
		Assert.assertTrue(multipleRange.coversToEnd(coveredRange));
		Assert.assertFalse(multipleRange.coversToEnd(uncoveredUpperLimitRange));
		Assert.assertFalse(multipleRange.coversToEnd(fullRange));
	}
	
	/**
	 * Start range: 100-200
	 * bareExtraStartingRange: 99-201
	 * extraRange: 300-400
	 * overlapRange: 350-450
	 * gapRange: 201-299
	 */
	@Test
	public void testGetDifference() {
		// only one range
		Assert.assertEquals(100, multipleRange.getDifference());
		
		// adding contiguous
		multipleRange.addRange(bareExtraStartingRange);
		// Span from lowest start to highest end: 201 - 99 = 102.
		Assert.assertEquals(102, multipleRange.getDifference());

		// adding non-contiguous
		multipleRange.addRange(extraRange);
		// The span includes the hole: 400 - 99 = 301.
		Assert.assertEquals(301, multipleRange.getDifference());

		// adding overlapping
		multipleRange.addRange(gapRange);
		// Filling the hole keeps the extremes 99 and 400, so the span stays 301.
		Assert.assertEquals(301, multipleRange.getDifference());
	}
	
	/**
	 * Start range: 100-200
	 * bareExtraStartingRange: 99-201
	 * extraRange: 300-400
	 * overlapRange: 350-450
	 * gapRange: 201-299
	 */
	@Test
	public void testGetDifferences() {
		// single range
		long[] diffs = multipleRange.getDifferences();
		// One entry per stored range, each its end minus its start: 200 - 100 = 100.
		Assert.assertEquals(1, diffs.length);
		Assert.assertEquals(100, diffs[0]);
		
		// adding contiguous range
		multipleRange.addRange(bareExtraStartingRange);
		diffs = multipleRange.getDifferences();
		Assert.assertEquals(1, diffs.length);
		Assert.assertEquals(102, diffs[0]);

		// adding non-contiguous range
		multipleRange.addRange(extraRange);
		diffs = multipleRange.getDifferences();
		// Two ranges give 201 - 99 = 102 and 400 - 300 = 100.
		Assert.assertEquals(2, diffs.length);
		Assert.assertEquals(102, diffs[0]);
		Assert.assertEquals(100, diffs[1]);
		
		// adding overlapping range
		multipleRange.addRange(gapRange);
		diffs = multipleRange.getDifferences();
		// collapsed into one range
		Assert.assertEquals(1, diffs.length);
		// 201-299 joins both neighbours, leaving one entry of 400 - 99 = 301.
		Assert.assertEquals(301, diffs[0]);
	}
	
	/**
	 * Start range: 100-200
	 * bareExtraStartingRange: 99-201
	 * extraRange: 300-400
	 * overlapRange: 350-450
	 * gapRange: 201-299
	 */
	@Test
	public void testGetDifferencesSum() {
		// only one range
		Assert.assertEquals(100, multipleRange.getDifferencesSum());
		
		// adding contiguous
		multipleRange.addRange(bareExtraStartingRange);
		Assert.assertEquals(102, multipleRange.getDifferencesSum());

		// adding non-contiguous
		multipleRange.addRange(extraRange);
		// Sum of the per-range spans, 102 + 100 = 202, which unlike getDifference leaves out the
		// hole.
		Assert.assertEquals(202, multipleRange.getDifferencesSum());

		// adding overlapping
		multipleRange.addRange(gapRange);
		// After merging there is one range, so the sum equals the overall span of 301.
		Assert.assertEquals(301, multipleRange.getDifferencesSum());
	}
	
	@Test
	public void testAddRangeMerge() {
		// Five consecutive blocks, each starting one above the previous end, so neighbours touch
		// without a hole.
		ExtendedDataRange one = new ExtendedDataRange(6625898694935951L, 6626172672303250L);
		ExtendedDataRange two = new ExtendedDataRange(6626172672303251L, 6626446649670550L);
		ExtendedDataRange three = new ExtendedDataRange(6626446649670551L, 6626720627037850L);
		ExtendedDataRange four = new ExtendedDataRange(6626720627037851L, 6626994604405150L);
		ExtendedDataRange five = new ExtendedDataRange(6626994604405151L, 6627265190375350L);
		
		MultipleDataRange mdr = new MultipleDataRange();
		
		// Added out of order (two, one, four, three, five) to check merging on both sides: one
		// joins below two, four stays apart until three bridges it, and five joins above.
		mdr.addRange(two);
		Assert.assertEquals("Wrong number of ranges after adding just one range.", 1, mdr.getRanges().size());
		Assert.assertEquals("Wrong start after adding just one range.", two.getFromId(), mdr.getFromId());
		Assert.assertEquals("Wrong end after adding just one range.", two.getToId(), mdr.getToId());
		
		mdr.addRange(one);
		Assert.assertEquals("Wrong number of ranges after adding two ranges.", 1, mdr.getRanges().size());
		Assert.assertEquals("Wrong start after adding just two ranges.", one.getFromId(), mdr.getFromId());
		Assert.assertEquals("Wrong end after adding just two ranges.", two.getToId(), mdr.getToId());
		
		mdr.addRange(four);
		// four is not adjacent to the merged one-two, so two ranges exist until three arrives.
		Assert.assertEquals("Wrong number of ranges after adding three ranges.", 2, mdr.getRanges().size());
		Assert.assertEquals("Wrong start after adding just three ranges.", one.getFromId(), mdr.getFromId());
		Assert.assertEquals("Wrong end after adding just three ranges.", four.getToId(), mdr.getToId());
		
		mdr.addRange(three);
		Assert.assertEquals("Wrong number of ranges after adding four ranges.", 1, mdr.getRanges().size());
		Assert.assertEquals("Wrong start after adding just four ranges.", one.getFromId(), mdr.getFromId());
		Assert.assertEquals("Wrong end after adding just four ranges.", four.getToId(), mdr.getToId());
		
		mdr.addRange(five);
		Assert.assertEquals("Wrong number of ranges after adding five ranges.", 1, mdr.getRanges().size());
		Assert.assertEquals("Wrong start after adding just five ranges.", one.getFromId(), mdr.getFromId());
		Assert.assertEquals("Wrong end after adding just five ranges.", five.getToId(), mdr.getToId());
		
		// Each start moves up by one; two now begins at 6626172672303252 while one ends at
		// 6626172672303250, so a one-id hole follows every block and none of the additions below
		// merge.
		two.setStart(two.getStart() + 1L);
		three.setStart(three.getStart() + 1L);
		four.setStart(four.getStart() + 1L);
		five.setStart(five.getStart() + 1L);
		
		// Discards the merged state so the shifted ranges are added afresh.
		mdr.clear();
		
		mdr.addRange(two);
		Assert.assertEquals("Wrong number of ranges after adding just one range.", 1, mdr.getRanges().size());
		Assert.assertEquals("Wrong start after adding just one range.", two.getFromId(), mdr.getFromId());
		Assert.assertEquals("Wrong end after adding just one range.", two.getToId(), mdr.getToId());
		
		mdr.addRange(one);
		// The single missing id keeps one and two apart, giving two ranges.
		Assert.assertEquals("Wrong number of ranges after adding two ranges.", 2, mdr.getRanges().size());
		Assert.assertEquals("Wrong start after adding just two ranges.", one.getFromId(), mdr.getFromId());
		Assert.assertEquals("Wrong end after adding just two ranges.", two.getToId(), mdr.getToId());
		
		mdr.addRange(four);
		Assert.assertEquals("Wrong number of ranges after adding three ranges.", 3, mdr.getRanges().size());
		Assert.assertEquals("Wrong start after adding just three ranges.", one.getFromId(), mdr.getFromId());
		Assert.assertEquals("Wrong end after adding just three ranges.", four.getToId(), mdr.getToId());
		
		mdr.addRange(three);
		Assert.assertEquals("Wrong number of ranges after adding four ranges.", 4, mdr.getRanges().size());
		Assert.assertEquals("Wrong start after adding just four ranges.", one.getFromId(), mdr.getFromId());
		Assert.assertEquals("Wrong end after adding just four ranges.", four.getToId(), mdr.getToId());
		
		mdr.addRange(five);
		Assert.assertEquals("Wrong number of ranges after adding five ranges.", 5, mdr.getRanges().size());
		Assert.assertEquals("Wrong start after adding just five ranges.", one.getFromId(), mdr.getFromId());
		Assert.assertEquals("Wrong end after adding just five ranges.", five.getToId(), mdr.getToId());
		
	}
}
