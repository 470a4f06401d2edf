/*
 * Checks that merging GlobalTimer instances with add(GlobalTimer) gives the same totals, average,
 * spread, extremes and item count as recording the samples 1, 3, 7, 11 and 18 in one timer. The
 * splits tried are all-in-one, an empty timer on either side, one sample with four, four with one,
 * three with two and two with three. Every case carries 10 and 20 items so the merged count is 30.
 * The fields hold the expected values and validateTimer compares a timer against them.
 */
package gaia.cu1.tools.util.measurement.test;

import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.measurement.GlobalTimer;

import org.junit.Assert;
import org.junit.Test;

/**
 * Tests combining GlobalTimer instances, including their item counts.
 */
public class GlobalTimerTest extends GaiaJunit4TestCase {
	private String itemType = "TestType";
	/**
	 * Matches the two addItems calls of 10 and 20 made in every case.
	 */
	private long itemCount = 10+20;
	
	private int samples = 5;
	private double total = 1+3+7+11+18;
	/**
	 * 40 / 5 = 8.
	 */
	private double avg = total/samples;
	/**
	 * Population deviation: squared distances from 8 are 49, 25, 1, 9 and 100, summing to 184; 184
	 * / 5 = 36.8, and its square root is about 6.07.
	 */
	private double stdDev = Math.sqrt( (Math.pow(1-avg,2)+Math.pow(3-avg,2)+Math.pow(7-avg,2)+Math.pow(11-avg,2)+Math.pow(18-avg,2))/samples);
	/**
	 * A tolerance of 1 accepts roughly 5.07 to 7.07, so a sample deviation using n − 1 (the square
	 * root of 46, about 6.78) would also pass.
	 */
	private double stdDevTol = 1;
	private double min = 1;
	private double max = 18;
	
	/**
	 * Combines timers whose measurements together are always 1 3 7 11 18
	 * with a total item count of 30, and validates each result.
	 */
	@Test
	public void testAdd() {
		GlobalTimer timerOne = new GlobalTimer();
		timerOne.setName("one");
		timerOne.setItemType(itemType);
		timerOne.addItems(10);
		timerOne.addItems(20);
		timerOne.add(1d);
		timerOne.add(3d);
		timerOne.add(7d);
		timerOne.add(11d);
		timerOne.add(18d);
		
		validateTimer(timerOne);
		
		// Empty Timer
		GlobalTimer timerNone = new GlobalTimer();
		timerNone.setName("none");
		timerNone.setItemType("TestType");
		
		// 1. None with One
		timerNone.add(timerOne);
		
		// Merging into an empty timer must carry over every statistic and the item count of 30.
		validateTimer(timerNone);
		
		// 2. One with None
		timerNone = new GlobalTimer();
		timerNone.setName("none");
		timerNone.setItemType("TestType");
		
		// Merging an empty timer into a full one must leave all statistics and the count
		// unchanged.
		timerOne.add(timerNone);
		
		validateTimer(timerOne);
		
		// 3. Simple combination
		GlobalTimer timerTwo = new GlobalTimer();
		timerTwo.setName("two");
		timerTwo.setItemType("TestType");
		timerTwo.addItems(10);
		timerTwo.add(3d);
		timerTwo.add(7d);
		timerTwo.add(11d);
		timerTwo.add(18d);
		
		GlobalTimer timerThree = new GlobalTimer();
		timerThree.setName("three");
		timerThree.setItemType("TestType");
		timerThree.addItems(20);
		timerThree.add(1d);
		
		// Four samples with 10 items merged with one sample with 20 items.
		timerTwo.add(timerThree);
		
		validateTimer(timerTwo);
		
		// 4. Balanced
		GlobalTimer timerFour = new GlobalTimer();
		timerFour.setName("two");
		timerFour.setItemType("TestType");
		timerFour.addItems(10);
		timerFour.add(1d);
		
		GlobalTimer timerFive = new GlobalTimer();
		timerFive.setName("one");
		timerFive.setItemType("TestType");
		timerFive.addItems(20);
		timerFive.add(3d);
		timerFive.add(7d);
		timerFive.add(11d);
		timerFive.add(18d);
		
		// The single smallest sample is on the receiving side this time, so min must survive from
		// the receiver.
		timerFour.add(timerFive);
		
		validateTimer(timerFour);
		
		// 5. Unbalanced
		GlobalTimer timerSix = new GlobalTimer();
		timerSix.setName("six");
		timerSix.setItemType("TestType");
		timerSix.addItems(10);
		timerSix.add(1d);
		timerSix.add(7d);
		timerSix.add(18d);
		
		GlobalTimer timerSeven = new GlobalTimer();
		timerSeven.setName("seven");
		timerSeven.setItemType("TestType");
		timerSeven.addItems(20);
		timerSeven.add(3d);
		timerSeven.add(11d);
		
		// Three samples with 10 items receive two with 20 items, interleaved in value rather than
		// split by size.
		timerSix.add(timerSeven);
		
		validateTimer(timerSix);
		
		// 6. Inverted unbalanced
		GlobalTimer timerEight = new GlobalTimer();
		timerEight.setName("eight");
		timerEight.setItemType("TestType");
		timerEight.addItems(20);
		timerEight.add(3d);
		timerEight.add(11d);
		
		GlobalTimer timerNine = new GlobalTimer();
		timerNine.setName("nine");
		timerNine.setItemType("TestType");
		timerNine.addItems(10);
		timerNine.add(1d);
		timerNine.add(7d);
		timerNine.add(18d);
		
		// The reverse of the previous case: the two-sample timer with 20 items receives the
		// three-sample one.
		timerEight.add(timerNine);
		
		validateTimer(timerEight);
	}
	
	/**
	 * Accumulated value, average, min and max are checked within small tolerances, and item count
	 * and type exactly. The name is never checked, so merged timers with different names still
	 * pass.
	 */
	private void validateTimer(GlobalTimer timerOne) {
		Assert.assertEquals("Wrong accumulated value.", total, timerOne.value().doubleValue(), 0.01);
		Assert.assertEquals("Wrong average.",avg,timerOne.avg(),0.01);
		Assert.assertTrue("Wrong standard deviation, "
				+ "expected "+stdDev+" and got "+timerOne.stdDev()
				+ " (Tol:  "+stdDevTol+").", Math.abs(stdDev-timerOne.stdDev())<stdDevTol);
		Assert.assertEquals("Wrong min value.", min, timerOne.min().doubleValue(), 0.1);
		Assert.assertEquals("Wrong max value.", max, timerOne.max().doubleValue(), 0.1);
		
		Assert.assertEquals("Wrong item count.", itemCount, timerOne.getItemCount());
		Assert.assertEquals("Wrong item type.", itemType, timerOne.getItemType());
	}
}
