/*
 * Builds one shared GlobalTimer from ten timed sleeps of 200 ms, each followed by 100 items, then
 * checks its statistics, clone, merge and reset against it. The timer is created lazily with
 * double-checked locking, so concurrent threads and other test classes reuse the same instance
 * instead of paying about two seconds of sleeping each time. The static assertTimerEquals and
 * assertFactorEquals helpers are shared with the service tests. testReset empties the shared timer
 * and then clears the field, so the next caller rebuilds it.
 */
package gaia.cu1.tools.util.measurement.test;

import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.measurement.GlobalTimer;

import org.junit.Assert;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GlobalTimerIntegrationTest extends GaiaJunit4TestCase {
	private static Logger logger = LoggerFactory.getLogger(GlobalTimerIntegrationTest.class);
	
	private static final int ITERATIONS = 10;
	private static final int SLEEPMILLI = 200;
	private static final int ITEM_COUNT = 100;
	
	private static final String timerName = "maName";
	private static final String timerItemType = "test samples";
	
	/**
	 * volatile makes sure a thread that sees a non-null value on the first unlocked check also
	 * sees the fully filled timer.
	 */
	private static volatile GlobalTimer testTimer = null;
	
	protected static GlobalTimer getGlobalTimer() {
		if( testTimer == null) {
			synchronized(GlobalTimerIntegrationTest.class) {
				if( testTimer == null ) {
					logger.info("Initialising the test Global Timer.");
					// The timer is filled in a local variable and published only once complete, so
					// no other thread can read a partly filled one.
					GlobalTimer tempTimer = new GlobalTimer();
					tempTimer.setName(timerName);
					tempTimer.setItemType(timerItemType);
					
					for( int n = 0; n < ITERATIONS; n++) {
						tempTimer.start();
						try {
							Thread.sleep(SLEEPMILLI);
						} catch (InterruptedException e) {
							logger.error("Interrupted while sleeping to fill the timer.", e);
						}
						tempTimer.stop();
						// Ten iterations of 100 items give the 1000 expected by testItemsCount.
						tempTimer.addItems(ITEM_COUNT);
					}
					testTimer = tempTimer;
				}
			}
		}
		return testTimer;
	}
	
	@Test
	public void testStartStop() {
		GlobalTimer globalTimer = getGlobalTimer();
		Assert.assertEquals(ITERATIONS,globalTimer.measurements());
		
		// -20 is a tolerance.
		Assert.assertTrue("Minimum time is too small",globalTimer.min().doubleValue()-(SLEEPMILLI-20)>=0);
		
		// 100 is a tolerance. 
		Assert.assertTrue("Maximum time is wrong",globalTimer.max().doubleValue()<SLEEPMILLI+100);
		
		// The average of the ten sleeps must lie between 190 and 210 ms.
		Assert.assertEquals(SLEEPMILLI, globalTimer.avg(), 10);
		// With a delta of 10 around 0.01, any standard deviation up to about 10 ms passes.
		Assert.assertEquals(0.01, globalTimer.stdDev(), 10);
	}
	
	@Test
	public void testLast() {
		GlobalTimer timer = getGlobalTimer();
		
		// +/- 15
		Assert.assertEquals(SLEEPMILLI,timer.last().doubleValue(),15);
	}
	
	@Test
	public void testItemsCount() {
		GlobalTimer timer = getGlobalTimer();
		Assert.assertEquals(ITERATIONS*ITEM_COUNT,timer.getItemCount());
	}

	@Test
	public void testClone() {
		GlobalTimer original = getGlobalTimer();
		GlobalTimer clone = original.clone();
		
		assertTimerEquals(original, clone);
	}
	
	public static void assertTimerEquals(GlobalTimer one, GlobalTimer two) {
		Assert.assertEquals(one.getName(), two.getName());
		Assert.assertEquals(one.getItemType(), two.getItemType());
		
		Assert.assertEquals(one.getItemCount(), two.getItemCount());
		// Accumulated time is compared within 10 ms, about 0.5 % of the roughly 2000 ms total.
		Assert.assertEquals(one.value().doubleValue(),two.value().doubleValue(),10);
		Assert.assertEquals(one.measurements(),two.measurements());
		
		Assert.assertEquals(one.avg(),two.avg(),1);
		Assert.assertEquals(one.last().doubleValue(),two.last().doubleValue(),15);
		Assert.assertEquals(one.stdDev(),two.stdDev(),1);
		Assert.assertEquals(one.max().longValue(),two.max().longValue(),20);
		Assert.assertEquals(one.min().longValue(),two.min().longValue(),20);
	}
	
	public static void assertFactorEquals(GlobalTimer one, GlobalTimer two, int factor) {
		Assert.assertEquals(one.getName(), two.getName());
		Assert.assertEquals(one.getItemType(), two.getItemType());
		
		// Accumulative times more.
		Assert.assertEquals(one.getItemCount()*factor, two.getItemCount());
		// The tolerance grows with the factor; for factor 2 the value must be about 4000 ms within
		// 20 ms.
		Assert.assertEquals(one.value().doubleValue()*factor,two.value().doubleValue(),10*factor);
		Assert.assertEquals(one.measurements()*factor,two.measurements());
		
		// Default as in the case of assertTimerEquals
		Assert.assertEquals(one.avg(),two.avg(),1);
		Assert.assertEquals(one.last().doubleValue(),two.last().doubleValue(),15);
		// For factor 2 the standard deviation may differ by up to 3.
		Assert.assertEquals(one.stdDev(),two.stdDev(),1.5*factor);
		Assert.assertEquals(one.max().longValue(),two.max().longValue(),20);
		Assert.assertEquals(one.min().longValue(),two.min().longValue(),20);
	}

	@Test
	public void testAddMeasurement() {
		GlobalTimer one = getGlobalTimer();
		GlobalTimer two = one.clone();
		
		// Adding the original to its clone doubles the counts and total, which assertFactorEquals
		// with factor 2 checks.
		two.add(one);
		
		assertFactorEquals(one, two, 2);
	}	
	
	@Test
	public void testReset() {
		GlobalTimer timer = getGlobalTimer();
		
		// This empties the shared instance, which is why the field is cleared at the end of this
		// test.
		timer.reset();
		
		// Except Item Type and Name.
		Assert.assertEquals(timerName,timer.getName());
		Assert.assertEquals(timerItemType,timer.getItemType());
		
		Assert.assertEquals(0,timer.getItemCount());
		Assert.assertEquals(0,timer.value().doubleValue(),0.001);
		Assert.assertEquals(0,timer.measurements());
		Assert.assertEquals(0,timer.avg(),0.001);
		Assert.assertEquals(0,timer.last().doubleValue(),0.001);
		Assert.assertEquals(0,timer.stdDev(),0.001);
		// After reset, max is expected to be Long.MIN_VALUE and min to be Long.MAX_VALUE, not
		// zero.
		Assert.assertEquals(Long.MIN_VALUE,timer.max().longValue());
		Assert.assertEquals(Long.MAX_VALUE,timer.min().longValue());
		
		// Just to restore the static.
		testTimer = null;
	}
}
