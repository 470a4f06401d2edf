package gaia.cu1.tools.util.test;

import gaia.cu1.tools.util.Timer;

import org.junit.Assert;
import org.junit.Ignore;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/***
 * Class: TimerIntegrationTest <br>
 * Description: Test the Timer class using timed sleep operations.
 * 
 * 
 */
public class TimerIntegrationTest {

	/** Logger instance */
	private static Logger logger = LoggerFactory.getLogger(TimerIntegrationTest.class);

	// Just a dummy test to avoid a 'No tests found' junit error
	@Test
	public void testDummy() throws Exception{
	}

	/**
	 * Test a sleep loop.
	 */
	@Ignore("Timer problems resulting in failed GT build - to be fixed")
	@Test
	public void testSimpleTimerTest() {

		final int MAX = 20;
		final int SLEEPMILLI = 200;

		Timer t = new Timer();
		for (int n = 0; n < MAX; n++) {
			t.start();
			try {
				Thread.sleep(SLEEPMILLI);
			} catch (InterruptedException e) {
				Assert.fail("Got exception: " + e.getMessage());
			}
			t.stop();
		}

		logger.debug(t.stats());

		Assert.assertEquals(MAX, t.measurements());

		// min() is scaled by 1000 to get milliseconds, so it is in seconds: 0.2 s gives 200 ms.
		final double timeMilli = 1000 * t.min().doubleValue();
		// The shortest sleep must lie in [180, 300) ms, that is 200 * 0.9 up to 200 * 1.5.
		final double minTimeLimit = SLEEPMILLI * 0.9;
		logger.debug("Time = " + timeMilli + " [ms], limit=" + minTimeLimit + " [ms]");
		Assert.assertTrue("Time of " + timeMilli + " [ms] is smaller than minimum limit of "
				+ minTimeLimit + " [ms]", timeMilli >= minTimeLimit);

		final double maxTimeLimit = SLEEPMILLI * 1.5;
		logger.debug("Time = " + timeMilli + " [ms], limit=" + maxTimeLimit + " [ms]");
		Assert.assertTrue("Time of " + timeMilli + " [ms] is greater than maximum limit of "
				+ maxTimeLimit + " [ms]", timeMilli < maxTimeLimit);

		// The average is compared in seconds: 200 / 1000 = 0.2, within 0.01 s.
		final double avgTimeLimit = (double) SLEEPMILLI / 1000;
		final double avgTimeLimitEpsilon = 0.01;

		Assert.assertEquals(avgTimeLimit, t.avg(), avgTimeLimitEpsilon);

		final double stdDevExpected = 0.01;
		final double stdDevDelta = 0.01;
		// With expected 0.01 and delta 0.01, any stdDev from 0 to 0.02 passes.
		Assert.assertEquals(stdDevExpected, t.stdDev(), stdDevDelta);
	}

	/**
	 * Helper method, builds Timer based on the multiplication factors provided.
	 * 
	 * @param waitFactor
	 *            the waiting time multiplicative factor.
	 * @param sampleFactor
	 *            the number of samples multiplicative factor.
	 * @return a Timer based on the input factors.
	 */
	protected static Timer getTimer(final int waitFactor, final int sampleFactor) {
		final Timer testTimer;

		// Locking on the class lets only one caller fill a timer at a time.
		synchronized (TimerIntegrationTest.class) {

			Timer tempTimer = new Timer();
			// Takes 10 * sampleFactor samples of 200 * waitFactor ms each. For example,
			// getTimer(1, 2) gives 20 samples of 200 ms.
			for (int n = 0; n < 10 * sampleFactor; n++) {
				tempTimer.start();
				try {
					Thread.sleep(200 * waitFactor);
				} catch (InterruptedException e) {
					// An interruption is only printed; the sample is still stopped and counted.
					System.err.println("Interrupted while sleeping to fill the timer.");
					e.printStackTrace();
				}
				tempTimer.stop();
			}

			testTimer = tempTimer;
		}
		return testTimer;
	}


	/**
	 * Test that adding Timers doesn't throw an exception, try mixing Timers with
	 * different number of measurements (sampleFactor).
	 */
	@Ignore("Timer problems resulting in failed GT build - to be fixed")
	@Test
	public void testAdd() {

		// Attempt to fill the timers by sleeping periodically
		Timer one = getTimer(1, 1);
		Timer two = getTimer(2, 1);

		double sumValue = one.value().doubleValue() + two.value().doubleValue();
		two.add(one);
		final long factor = 4;
		// The tolerance uses long division: 20 measurements / 4 = 5.
		Assert.assertEquals(sumValue, two.value().doubleValue(), two.measurements() / factor);

		// add merges the counts: 10 + 10 = 20.
		Assert.assertEquals(one.measurements() * 2, two.measurements());
		final double AVGDELTA = 1;
		// The deltas are wide because timers filled with 200 ms and 400 ms sleeps are compared.
		Assert.assertEquals(one.avg(), two.avg(), AVGDELTA);
		final double STDDEVDELTA = 4.5;
		Assert.assertEquals(one.stdDev(), two.stdDev(), STDDEVDELTA);
		final double MAXMSDELTA = 20;
		Assert.assertEquals(one.max().longValue(), two.max().longValue(), MAXMSDELTA);
		final double MINMSDELTA = 20;
		Assert.assertEquals(one.min().longValue(), two.min().longValue(), MINMSDELTA);

		one = getTimer(1, 1);
		two = getTimer(1, 2);

		sumValue = one.value().doubleValue() + two.value().doubleValue();
		two.add(one);
		Assert.assertEquals(sumValue, two.value().doubleValue(), two.measurements() / factor);

		// 10 + 20 = 30 measurements, three times the count of one.
		Assert.assertEquals(one.measurements() * 3, two.measurements());
		Assert.assertEquals(one.avg(), two.avg(), 1.0);
		Assert.assertEquals(one.stdDev(), two.stdDev(), 3.0);
		Assert.assertEquals(one.max().longValue(), two.max().longValue(), 20.0);
		Assert.assertEquals(one.min().longValue(), two.min().longValue(), 20.0);
	}

}
