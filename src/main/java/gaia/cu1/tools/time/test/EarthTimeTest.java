/*
 * Unit tests for EarthTime, a mutable instant held as elapsed nanoseconds on the TCB or TT scale,
 * and for the TimeFactory methods that build it. Times are built from nanoseconds, Julian day
 * pairs, Julian years or ISO strings; the tests then read them back, format them, convert their
 * scale and compare them. Setup gives each test a fresh default instance in field et, so tests
 * that mutate it do not affect each other. Methods such as plus, minus, toTt and toScale change
 * the receiver in place, and several tests rely on that instead of the returned value.
 */
package gaia.cu1.tools.time.test;

import gaia.cu1.mdb.cu1.timetransformations.dm.TimeScale;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.Duration;
import gaia.cu1.tools.time.EarthTime;
import gaia.cu1.tools.time.GaiaTimeException;
import gaia.cu1.tools.time.JulianYears;
import gaia.cu1.tools.time.KeyDurations;
import gaia.cu1.tools.time.NanoSecs;
import gaia.cu1.tools.time.PhysicalTime;
import gaia.cu1.tools.time.TimeFactory;

import java.util.concurrent.TimeUnit;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class EarthTimeTest {

	/**
	 * Recreated before every test by setUp; the tests expect the default to be zero elapsed
	 * nanoseconds on TCB.
	 */
	private EarthTime et = null;
	/**
	 * Expected text for a zero nanosecond count on either scale, before the fraction and scale
	 * suffix are added.
	 */
	final String REF_EPOCH_ISO = "2010-01-01T00:00:00";
	double JD1977 = 2443144.5;
	/**
	 * Nanoseconds in one day, taken from the library's seconds-per-day constant.
	 */
	double NS_PER_DAY = 1e9 * BasicParam.Nature.DAY_SECOND;
	/**
	 * Nanosecond count for JD1977 measured from the reference epoch, plus the TT minus TAI
	 * constant in nanoseconds; testToTcb and testToTt expect this count to stay unchanged after
	 * converting between TT and TCB.
	 */
	long NS1977 = (long) ((JD1977 - PhysicalTime.JD_REF_EPOCH) * NS_PER_DAY)
			+ (long) (BasicParam.Nature.TTMINTAI_CONSTANT_NOMINAL * 1e9);

	@Before
	public void setUp() throws Exception {
		et = new EarthTime();
	}

	@Test
	public void testEquals() throws InterruptedException {
		// The four times differ from each other in scale, in count, or in both, so every pair with
		// different indices must compare unequal.
		long largeNumber = 123123123123123123L;
		EarthTime et11 = new EarthTime(TimeScale.TCB, largeNumber);
		EarthTime et12 = new EarthTime(TimeScale.TCB, 9999L);
		EarthTime et21 = new EarthTime(TimeScale.TT, largeNumber);
		EarthTime et22 = new EarthTime(TimeScale.TT, 9999L);

		@SuppressWarnings("boxing")
		EarthTime et22_anotherObj = new EarthTime(TimeScale.TT, 9999L);
		equals(et11, et12, et21, et22);

		Assert.assertFalse(et11.equals(null));
		// A separate object with the same scale and count must be equal, so equality goes by value
		// and not by identity.
		Assert.assertTrue(et22.equals(et22_anotherObj));
		Assert.assertFalse(et11.equals("a time is not a string"));
	}

	/**
	 * Checks every ordered pair, including each element against itself. Equal pairs must also give
	 * the same hashCode when it is computed twice with a pause in between, so the hash cannot
	 * depend on the wall clock or on the moment it is called.
	 */
	private void equals(EarthTime... times) throws InterruptedException {
		for (int i = 0; i < times.length; i++) {
			for (int j = 0; j < times.length; j++) {
				EarthTime et1 = times[i];
				EarthTime et2 = times[j];
				if (i == j) {
					Assert.assertEquals(et1, et2);

					int hash1 = et1.hashCode();
					// a little bit of delay between the two hash computations
					TimeUnit.MILLISECONDS.sleep(10L);
					int hash2 = et2.hashCode();
					Assert.assertEquals(hash1, hash2);
				} else {
					Assert.assertFalse("Comparing times " + i + " and " + j, et1.equals(et2));
				}
			}
		}
	}

	@Test
	public void testGetObserverPositionName() {
		Assert.assertEquals("Observer position name wrong", et.getObserverPositionName(), "Terra");
	}

	@Test
	/**
	 * Function converts ISO dates into DOY dates and checks whether DOY is correct; checks the first 200 days of the year.
	 */
	public void testAsDoyDate() {
		String[] sTest = {"1999-01-01T00:00:00", "2000-01-01T00:00:00", "2004-01-01T00:00:00"};
		Duration d = KeyDurations.OneDay;

		for (String s : sTest) {
			EarthTime t = TimeFactory.newEarthTime(s);
			for (int i = 0; i < 200; i++) {
				// Reads the day of year as the text between the first dot and the first colon of
				// asDoyDate; this parse breaks if that output format changes.
				int doy = Integer.parseInt(t.asDoyDate().split("\\.")[1].split(":")[0]);
				Assert.assertEquals(i + 1, doy);
				// The return value is ignored, so the loop advances only because plus changes t
				// itself. 200 days never reach the end of the year, so the expected day number
				// runs from 1 to 200 for both common and leap years.
				t.plus(d);
			}
		}
	}

	@Test
	public void testAsTruncIsoDate() {
		Assert.assertEquals("ISO date wrong", REF_EPOCH_ISO + " (" + et.getScale().name() + ")", et.asTruncIsoDate());
		// A zero count on TT must print the same date as the default zero count on TCB; only the
		// scale suffix differs.
		EarthTime et2 = TimeFactory.newEarthTimeFromNsTt(0L);
		Assert.assertEquals("ISO date wrong", REF_EPOCH_ISO + " (" + et2.getScale().name() + ")", et2.asTruncIsoDate());
	}

	@Test
	public void testAsIsoDate() {
		Assert.assertEquals("ISO date wrong", REF_EPOCH_ISO + ".000000000 (" + et.getScale().name() + ")", et.asIsoDate());
		EarthTime et2 = TimeFactory.newEarthTimeFromNsTt(0L);
		Assert.assertEquals("ISO date wrong", REF_EPOCH_ISO + ".000000000 (" + et2.getScale().name() + ")", et2.asIsoDate());
	}

	@Test
	public void testAsIsoDateInt() {
		int prec = 5;
		// The argument sets the number of fraction digits, so 5 gives ".00000".
		Assert.assertEquals("Wrong ISO date", REF_EPOCH_ISO + ".00000 (" + TimeScale.TCB.name() + ")", et.asIsoDate(5));
	}

	@Test
	public void testGetScale() {
        Assert.assertEquals("Scale is wrong", TimeScale.TCB, et.getScale());
        et.toTt();
        Assert.assertEquals("Scale is wrong", TimeScale.TT, et.getScale());
	}

	@Test
	public void testClone() {
		EarthTime et2 = et.clone();
		Assert.assertTrue("Cloning does not work", et2.isSameInstantAs(et));
	}

	@Test
	public void testIsEarlierLaterThanSameAs() {
		// Cloning first keeps et unchanged, so etLeft and etRight lie exactly one nanosecond
		// either side of it.
		EarthTime etLeft = et.clone().minus(new NanoSecs(1L));
		EarthTime etRight = et.clone().plus(new NanoSecs(1L));
		EarthTime etSame = et.clone();

		Assert.assertTrue("isEarlier does not work", etLeft.isEarlierThan(et));
		Assert.assertTrue("isEarlier does not work", !etSame.isEarlierThan(et));
		Assert.assertTrue("isEarlier does not work", !etRight.isEarlierThan(et));
	
		Assert.assertTrue("isSameInstant does not work", !etLeft.isSameInstantAs(et));
		Assert.assertTrue("isSameInstant does not work", etSame.isSameInstantAs(et));
		Assert.assertTrue("isSameInstant does not work", !etRight.isSameInstantAs(et));

		Assert.assertTrue("isLater does not work", !etLeft.isLaterThan(et));
		Assert.assertTrue("isLater does not work", !etSame.isLaterThan(et));
		Assert.assertTrue("isLater does not work", etRight.isLaterThan(et));

		// comparison across the TCB and TT scales
		EarthTime etTt = TimeFactory.newEarthTimeFromNsTt(0L);
		// The same zero count on TCB is earlier than on TT, so the comparison must bring both to
		// one scale first. This agrees with testToTcb, where a TT instant in 2014 has a larger TCB
		// count.
		Assert.assertTrue("TCB/TT comparison does not work", et.isEarlierThan(etTt));
	}

	@Test
	public void testEarthTime() {
		Assert.assertEquals("Default constructor does not work", 0L, et.getElapsedNanoSecs());
		Assert.assertEquals("Default constructor does not work", TimeScale.TCB, et.getScale());
	}

	@Test
	public void testEarthTimeScaleLong() {
		long t = 123456L;
		EarthTime et2 = new EarthTime(TimeScale.TCB, t);
		Assert.assertEquals("Setting from long does not work", t, et2.getElapsedNanoSecs());
	}

	@Test
	public void testEarthTimeScaleDoubleArray() {
		// The Julian day is passed as an integer part and a fraction in two doubles; flooring the
		// reference epoch gives the integer part, and the fraction can then be checked at near
		// double precision.
		double jdInt = Math.floor(PhysicalTime.JD_REF_EPOCH);
		double jdFrac = 0.9;
		EarthTime et = new EarthTime(TimeScale.TT, new double[] { jdInt, jdFrac });
		Assert.assertEquals("Setting from JD does not work", jdInt, et.getJulianDayNumber()[0], 0.001);
		Assert.assertEquals("Setting from JD does not work", jdFrac, et.getJulianDayNumber()[1], 1.0000000000000002e-14);
	}

	@Test
	public void testEarthTimeScaleDouble() {
		double JY = 2012.45;
		EarthTime et = new EarthTime(TimeScale.TCB, JY);
		Assert.assertEquals("Setting from double does not work", JY, et.getJulianYearNumber(), 1e-15);
	}

	@Test
	public void testSetElapsedNs() {
		EarthTime et = new EarthTime();
		long ns = 12345678L;
		et.setElapsedNs(TimeScale.TCB, ns);
		Assert.assertEquals("Setting ns does not work", ns, et.getElapsedNanoSecs());
	}

	@Test
	public void testFromNsTcb() {
		long ns = 123456L;
		EarthTime et = TimeFactory.newEarthTimeFromNsTcb(ns);
		Assert.assertEquals("fromNsTcb does not work", ns, et.getElapsedNanoSecs());
		Assert.assertEquals("fromNsTcb does not work", TimeScale.TCB, et.getScale());
	}

	@Test
	public void testFromNsTt() {
		long ns = 123456L;
		EarthTime et = TimeFactory.newEarthTimeFromNsTt(ns);
		Assert.assertEquals("fromNsTt does not work", ns, et.getElapsedNanoSecs());
		Assert.assertEquals("fromNsTt does not work", TimeScale.TT, et.getScale());
	}

	@Test
	public void testFromJdTcb() {
		double jdInt = Math.floor(PhysicalTime.JD_REF_EPOCH);
		double jdFrac = 0.9;
		EarthTime et = TimeFactory.newEarthTimeFromJdTcb(new double[] { jdInt, jdFrac });
		Assert.assertEquals("fromJdTcb does not work", jdInt, et.getJulianDayNumber()[0], 0.001);
		Assert.assertEquals("fromJdTcb does not work", jdFrac, et.getJulianDayNumber()[1], 1.0000000000000002e-14);
		Assert.assertEquals("fromJdTcb does not work", TimeScale.TCB, et.getScale());
	}

	@Test
	public void testFromJdTt() {
		double jdInt = Math.floor(PhysicalTime.JD_REF_EPOCH);
		double jdFrac = 0.9;
		EarthTime et = TimeFactory.newEarthTimeFromJdTt(new double[] { jdInt, jdFrac });
		Assert.assertEquals("fromJdTt does not work", jdInt, et.getJulianDayNumber()[0], 0.001);
		Assert.assertEquals("fromJdTt does not work", jdFrac, et.getJulianDayNumber()[1], 1.0000000000000002e-14);
		Assert.assertEquals("fromJdTt does not work", TimeScale.TT, et.getScale());
	}

	@Test
	public void testFromJyTcb() {
		double JY = 2014.98765;
		EarthTime et = TimeFactory.newEarthTimeFromJyTcb(JY);
		Assert.assertEquals("fromJyTcb does not work", JY, et.getJulianYearNumber(), 1e-15);
		Assert.assertEquals("fromJyTcb does not work", TimeScale.TCB, et.getScale());
	}

	@Test
	public void testFromJyTt() {
		double JY = 2014.98765343;
		EarthTime et = TimeFactory.newEarthTimeFromJyTt(JY);
		Assert.assertEquals("fromJyTt does not work", JY, et.getJulianYearNumber(), 1e-15);
		Assert.assertEquals("fromJyTt does not work", TimeScale.TT, et.getScale());
	}

	@Test
	public void testToTcb() {
		EarthTime et = TimeFactory.newEarthTimeFromNsTt(NS1977);
		// At this instant the test expects converting TT to TCB to leave the nanosecond count
		// unchanged.
		Assert.assertEquals("toTCB conversion does not work", NS1977, et.toTcb().getElapsedNanoSecs());

		EarthTime et2 = TimeFactory.newEarthTimeFromJyTt(2014.23345);
		long ttns = et2.getElapsedNanoSecs();
		// For an instant in 2014 the TCB count must be larger than the TT count for the same
		// instant; testToTt checks the same relation in the other direction.
		Assert.assertTrue("toTCB conversion does not work", ttns < et2.toTcb().getElapsedNanoSecs());
	}

	@Test
	public void testToTt() {
		EarthTime et = TimeFactory.newEarthTimeFromNsTcb(NS1977);
		Assert.assertEquals("toTt conversion does not work", NS1977, et.toTt().getElapsedNanoSecs());

		EarthTime et2 = TimeFactory.newEarthTimeFromJyTcb(2014.23345);
		long tcbns = et2.getElapsedNanoSecs();
		Assert.assertTrue("toTt conversion does not work", tcbns > et2.toTt().getElapsedNanoSecs());
	}

	@Test
    public void testToScale() {
        et.toScale(TimeScale.TT);
        Assert.assertEquals("toScale does not work", TimeScale.TT, et.getScale());
        // Converting back to TCB must restore the default scale, so toScale works in both
        // directions.
        et.toScale(TimeScale.TCB);
        Assert.assertEquals("toScale does not work", TimeScale.TCB, et.getScale());
	}

	@Test
	public void testPlusMinusDuration() {
		double DELTA_DAYS = 10.123;
		Duration offset = new Days(DELTA_DAYS);
		EarthTime et2 = et.clone();
		// plus changes et2 in place; et stays at the reference epoch, which gives a fixed point
		// for the later checks.
		et2.plus(offset);

		Assert.assertTrue("plus does not work", et2.isLaterThan(et));

		// Subtracting the same offset must land on exactly the starting instant, so plus and minus
		// convert the Days value to the same nanosecond count.
		et2.minus(offset);

		Assert.assertTrue("minus does not work", et2.isSameInstantAs(et));

		et2.plus(offset);
		// After the second plus, the elapsed time back to et must equal the offset, 10.123 days
		// times 86400, which is 874627.2 seconds.
		double deltaT = et2.getElapsedDurationSince(et).asSecs();
		Assert.assertEquals("secSince does not work", offset.asSecs(), deltaT, 1.e-14);
	}

	@Test
	public void testGetElapsedNs() {
		long ns = 12L;
		et.setElapsedNs(TimeScale.TCB, ns);
		Assert.assertEquals("getElapsedNs", ns, et.getElapsedNanoSecs());
	}

	@Test
	public void testGetJulianDayNumber() {
		double[] JDref = new double[] { Math.floor(PhysicalTime.JD_REF_EPOCH), 0.888 };
		EarthTime et = TimeFactory.newEarthTimeFromJdTcb(JDref);
		double[] jd = et.getJulianDayNumber();
		Assert.assertTrue("getJd does not work", jd != null && jd.length == 2);
		for (int n = 0; n < jd.length; n++) {
			Assert.assertEquals("getJd does not work", JDref[n], jd[n], 1.e-14);
		}
	}

	@Test
	public void testGetJulianYearNumber() {
		double JY = 2045.23231234;
		EarthTime et = TimeFactory.newEarthTimeFromJyTt(JY);
		Assert.assertEquals("getJY does not work", JY, et.getJulianYearNumber(), 1.e-14);
	}

	@Test
	public void testDemo() {
		// Prints the reference epoch, the instant 3.5 Julian years later and that instant on TT,
		// so the output can be read by eye; the assertion only marks the test as run.
		EarthTime et = new EarthTime().toTcb();

		System.out.println("Reference epoch: " + et.asIsoDate());
		et.plus(new JulianYears(3.5));
		System.out.println("3.5 years later: " + et.asIsoDate());

		et.toTt();
		System.out.println("in TT: " + et.asIsoDate());

		Assert.assertTrue(true);
	}

	/**
	 * In case of mixed scales is a difference of two time points meaningless. Such exception should be thrown.
	 */
	@Test(expected = GaiaTimeException.class)
	public void testMeaninglessFirst() throws Exception {
		// Both times are at a zero count but on different scales. Taking their difference is
		// expected to throw GaiaTimeException, and that throw ends the test before any later line
		// runs.
		EarthTime etTcb = TimeFactory.newEarthTimeFromNsTcb(0L);
		EarthTime etTt = TimeFactory.newEarthTimeFromNsTt(0L);
		etTcb.getElapsedDurationSince(etTt);

		EarthTime etTt2 = TimeFactory.newEarthTimeFromNsTt(1000L);
		// A duration between two TT times is then added to a TCB time, another mix of scales that
		// the test expects to raise the same exception.
		Duration d = etTt2.getElapsedDurationSince(etTt);
		etTcb.plus(d);
	}

}
