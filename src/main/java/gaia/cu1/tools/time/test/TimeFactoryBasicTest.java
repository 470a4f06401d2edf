/*
 * Basic tests of TimeFactory turning strings into GaiaTime: ISO dates with nanosecond fractions,
 * an ISO date plus a Days offset, and Julian-date strings checked against the reference epoch and
 * against an ISO date in the same scale.
 */
package gaia.cu1.tools.time.test;

import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.Duration;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.TimeFactory;

import org.junit.Assert;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimeFactoryBasicTest {

	private static final Logger logger = LoggerFactory.getLogger(TimeFactoryBasicTest.class);

	@Test
	public void testGaiaTimeFromStringCreationNs() throws Exception{
		
		// Elapsed nanoseconds are 0 at 2010-01-01T00:00:00, so the nine-digit fraction maps
		// straight to the count: .000000001 gives 1 and .000000123 gives 123.
		GaiaTime time = TimeFactory.newGaiaTime("2010-01-01T00:00:00.000000001");
		Assert.assertEquals(1, time.getElapsedNanoSecs());
		GaiaTime time2 = TimeFactory.newGaiaTime("2010-01-01T00:00:00.000000123");
		Assert.assertEquals(123, time2.getElapsedNanoSecs());
		GaiaTime time3 = TimeFactory.newGaiaTime("2010-01-01T00:00:00");
		Assert.assertEquals(0, time3.getElapsedNanoSecs());
	}

	@Test
	public void testGaiaTimeFromStringCreation2() throws Exception{
		GaiaTime time = TimeFactory.newGaiaTime("2010-01-01T00:00:00");
		
		// This only logs the date 80 days later and asserts nothing.
		logger.info(time.plusNew(new Days(80)).asIsoDate());
		
	}
	
	
	/**
	 * Tests the creation of the {@link GaiaTime} item from a string holding a Julian date.
	 * @throws Exception if time cannot be created for some reason
	 */
	@Test
	public void testGaiaTimeFromJulianDate() throws Exception {
		
		GaiaTime time = TimeFactory.newGaiaTime("JD" + GaiaTime.JD_REF_EPOCH + " TCB");
		
		// The reference epoch written as a JD string must parse to within 10 s of zero elapsed
		// time, because 10e9 ns is 10 s.
		Assert.assertTrue(String.format("Got %5.2f sec", time.getElapsedNanoSecs()/1e9), Math.abs(time.getElapsedNanoSecs()) < 10e9);
		
		time = TimeFactory.newGaiaTime("JD2443144.5003725 TCB");
		
		GaiaTime ref = TimeFactory.newGaiaTime("1977-01-01T00:00:00 TCB");
		
		Duration diff = ref.getElapsedDurationSince(time);

		// The JD string and the ISO string are expected to agree to within one hour.
		Assert.assertTrue(String.format("Got %5.3f hours", diff.asHours()), Math.abs(diff.asHours()) < 1);
		
	}
	
}
