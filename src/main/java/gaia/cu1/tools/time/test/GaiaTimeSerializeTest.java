/*
 * Tests that GaiaTime values keep their scale, elapsed nanoseconds, ISO and Julian renderings and
 * ordering after a round trip through Java object serialization. Each test builds a GaiaTime,
 * either the shared default instance or one from a constructor or TimeFactory, passes it through
 * serializeDeserialize to get a fresh copy from an in-memory byte stream, and checks the copy's
 * accessors against the values that were set. The shared gaiaTime field is rebuilt by setUp before
 * every test, so tests that convert or shift it in place do not leak state into one another. A few
 * assertions check the unserialized original instead.
 */
package gaia.cu1.tools.time.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gaia.cu1.mdb.cu1.timetransformations.dm.TimeScale;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.Duration;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.NanoSecs;
import gaia.cu1.tools.time.PhysicalTime;
import gaia.cu1.tools.time.Secs;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Before;
import org.junit.Test;

/**
 * Junit test of the behaviour of the class GaiaTime after serialization.
 */
public class GaiaTimeSerializeTest extends GaiaJunit4TestCase {

	/**
	 * Recreated before each test; several tests mutate it in place through toTg, toScale or
	 * setElapsedNs.
	 */
	private GaiaTime gaiaTime = null;	

	/**
	 * Expected rendering of zero elapsed time, both for the default instance and for
	 * newGaiaTimeFromNsTg(0); the format tests append a fraction and the scale name in
	 * parentheses.
	 */
	final String REF_EPOCH_ISO = "2010-01-01T00:00:00";

	double NS_PER_DAY = BasicParam.Nature.DAY_SECOND *
	1000000000.0;

	@Before
	public void setUp() throws Exception {
		gaiaTime = new GaiaTime();
	}

	@Test
	public void testGetObserverPositionName() throws Exception {
		assertEquals("Observer position name wrong", "Gaia", serializeDeserialize(gaiaTime).getObserverPositionName());
	}

	@Test
	public void testAsTruncIsoDate() throws Exception {
		// The expected suffix takes its scale name from one deserialized copy, and the rendered
		// string comes from a second copy of the same original.
		assertEquals("ISO date wrong", REF_EPOCH_ISO + " (" +
				serializeDeserialize(gaiaTime).getScale().name() + ")", serializeDeserialize(gaiaTime).asTruncIsoDate());
		// Zero nanoseconds in TG is also expected to render as the reference epoch; this instance
		// is checked without serialization.
		GaiaTime et2 = TimeFactory.newGaiaTimeFromNsTg(0);
		assertEquals("ISO date wrong", REF_EPOCH_ISO + " (" + 
				et2.getScale().name() + ")", et2.asTruncIsoDate());
	}

	@Test
	public void testAsIsoDate() throws Exception {
		// With no precision argument, nine fractional digits are expected.
		assertEquals("ISO date wrong", REF_EPOCH_ISO + ".000000000" +
				" (" + serializeDeserialize(gaiaTime).getScale().name() + ")", 
				serializeDeserialize(gaiaTime).asIsoDate());		
		GaiaTime et2 = TimeFactory.newGaiaTimeFromNsTg(0);
		assertEquals("ISO date wrong", REF_EPOCH_ISO + ".000000000" +
				" (" + et2.getScale().name() + ")", et2.asIsoDate());
	}

	@Test
	public void testAsIsoDateInt() throws Exception {
		int prec = 5;
		// A precision of 5 gives five fractional digits; the scale is hard-coded as TCB because
		// the default instance is expected to be TCB.
		assertEquals("Wrong ISO date", REF_EPOCH_ISO + ".00000 (" +
				TimeScale.TCB.name() + ")", serializeDeserialize(gaiaTime).asIsoDate(prec));
	}

	@Test
	public void testGetScale() throws Exception {
		assertEquals("Scale is wrong", TimeScale.TCB, serializeDeserialize(gaiaTime).getScale());
		// toTg converts the shared instance in place, so the copy serialized afterwards must carry
		// TG.
		gaiaTime.toTg();
		assertEquals("Scale is wrong", TimeScale.TG, serializeDeserialize(gaiaTime).getScale());
	}


	@Test
	public void testIsEarlierLaterThanSameAs() throws Exception {
		// Cloning first keeps gaiaTime at its original instant, because plus and minus change the
		// object they are called on.
		GaiaTime etLeft = gaiaTime.clone().minus(new NanoSecs(1));
		GaiaTime etRight = gaiaTime.clone().plus(new NanoSecs(1));
		GaiaTime etSame = gaiaTime.clone();

		assertTrue("isEarlier does not work", serializeDeserialize(etLeft).isEarlierThan(serializeDeserialize(gaiaTime)));
		assertTrue("isEarlier does not work", !(serializeDeserialize(etSame).isEarlierThan(serializeDeserialize(gaiaTime))));
		assertTrue("isEarlier does not work", !(serializeDeserialize(etRight).isEarlierThan(serializeDeserialize(gaiaTime))));
		assertTrue("isSameInstant does not work", !(serializeDeserialize(etLeft).isSameInstantAs(serializeDeserialize(gaiaTime))));
		assertTrue("isSameInstant does not work", serializeDeserialize(etSame).isSameInstantAs(serializeDeserialize(gaiaTime)));
		assertTrue("isSameInstant does not work", !(serializeDeserialize(etRight).isSameInstantAs(serializeDeserialize(gaiaTime))));

		// These isLaterThan checks run on the originals, not on serialized copies.
		assertTrue("isLater does not work", !etLeft.isLaterThan(gaiaTime));
		assertTrue("isLater does not work", !etSame.isLaterThan(gaiaTime));
		assertTrue("isLater does not work", etRight.isLaterThan(gaiaTime));

		GaiaTime etTg = TimeFactory.newGaiaTimeFromNsTg(0);
		// toTg converts the shared field in place; the test expects the default TCB instant, once
		// in TG, to lie after TG zero.
		assertTrue("TCB/TG comparison does not work", (gaiaTime.toTg().isLaterThan(etTg)));
	}

	@Test
	public void testGaiaTimeScaleLong() throws Exception {
		long t = 123456;
		GaiaTime et2 = new GaiaTime(TimeScale.TCB, t);
		assertEquals("Setting from long does not work", t, 
				serializeDeserialize(et2).getElapsedNanoSecs());
	}

	@Test
	public void testGaiaTimeScaleDoubleArray() throws Exception {
		// The Julian date is passed as an integer part and a fraction; the split lets the fraction
		// be checked to about 1e-14, far tighter than a single summed double would allow.
		double jdInt = Math.floor(PhysicalTime.JD_REF_EPOCH);
		double jdFrac = 0.9;
		GaiaTime et = new GaiaTime(TimeScale.TG, new double[] {jdInt, jdFrac});
		assertEquals("Setting from JD does not work", jdInt, serializeDeserialize(et).getJulianDayNumber()[0], 1e-3);
		assertEquals("Setting from JD does not work", jdFrac, serializeDeserialize(et).getJulianDayNumber()[1], 1.0000000000000002e-14);

		double jd0 = serializeDeserialize(et).getJulianDayNumber()[0] + serializeDeserialize(et).getJulianDayNumber()[1];
		final double DELTA_S = 1.0e-3;
		// plus mutates et directly, moving it 1 ms later before the second copy is taken.
		et.plus(new Secs(DELTA_S));
		double jd1 = serializeDeserialize(et).getJulianDayNumber()[0] + serializeDeserialize(et).getJulianDayNumber()[1];
		// Converts the Julian-day difference to seconds; the log of the ratio is near zero only
		// when |diff| is close to 1 ms, e.g. |diff| = 1.005e-3 s gives log(0.995) ≈ -0.005, within
		// the 1e-2 bound.
		double diff = (jd0 - jd1) * 86400.0;
		assertEquals(0.0, Math.log(Math.abs(DELTA_S/diff)), 1e-2);
	}

	@Test
	public void testGaiaTimeScaleDouble() throws Exception {
		final double JY = 2012.45;
		GaiaTime et = new GaiaTime(TimeScale.TCB, JY);
		assertEquals("Setting from double does not work", JY, serializeDeserialize(et).getJulianYearNumber(), 1e-15);
	}

	@Test
	public void testSetElapsedNs() throws Exception {
		GaiaTime et = new GaiaTime();
		final long ns = 12345678;
		et.setElapsedNs(TimeScale.TCB, ns);
		assertEquals("Setting ns does not work", ns, serializeDeserialize(et).getElapsedNanoSecs());
	}

	@Test
	public void testFromNsTcb() throws Exception {
		final long ns = 123456;
		GaiaTime et = TimeFactory.newGaiaTimeFromNsTcb(ns);
		// Elapsed nanoseconds are checked on the original, while only the scale is checked after
		// the round trip.
		assertEquals("fromNsTcb does not work", ns, et.getElapsedNanoSecs());
		assertEquals("fromNsTcb does not work", TimeScale.TCB, serializeDeserialize(et).getScale());
	}

	@Test
	public void testFromNsTg() throws Exception {
		final long ns = 123456;
		GaiaTime et = TimeFactory.newGaiaTimeFromNsTg(ns);
		assertEquals("fromNsTg does not work", ns, et.getElapsedNanoSecs());
		assertEquals("fromNsTg does not work", TimeScale.TG, serializeDeserialize(et).getScale());
	}

	@Test
	public void testFromJdTcb() throws Exception {
		double jdInt = Math.floor(PhysicalTime.JD_REF_EPOCH);
		double jdFrac = 0.9; //not full JD precision
		GaiaTime et = TimeFactory.newGaiaTimeFromJdTcb(new double[] {jdInt, jdFrac});
		assertEquals("fromJdTcb does not work", jdInt, serializeDeserialize(et).getJulianDayNumber()[0], 1e-3);
		assertEquals("fromJdTcb does not work", jdFrac, serializeDeserialize(et).getJulianDayNumber()[1], 1.0000000000000002e-14);
		assertEquals("fromJdTcb does not work", TimeScale.TCB, serializeDeserialize(et).getScale());
	}

	@Test
	public void testFromJdTg() throws Exception {
		double jdInt = Math.floor(PhysicalTime.JD_REF_EPOCH);
		double jdFrac = 0.9; //not full JD precision
		GaiaTime et = TimeFactory.newGaiaTimeFromJdTg(new double[] {jdInt, jdFrac});
		assertEquals("fromJdTg does not work", jdInt, serializeDeserialize(et).getJulianDayNumber()[0], 1e-3);
		assertEquals("fromJdTg does not work", jdFrac, serializeDeserialize(et).getJulianDayNumber()[1], 1.0000000000000002e-14);
		assertEquals("fromJdTg does not work", TimeScale.TG, serializeDeserialize(et).getScale());
	}

	@Test
	public void testFromJyTcb() throws Exception {		
		final double JY = 2014.98765;
		GaiaTime et = TimeFactory.newGaiaTimeFromJyTcb(JY);
		assertEquals("fromJyTcb does not work", JY, serializeDeserialize(et).getJulianYearNumber(), 1e-15);
		assertEquals("fromJyTcb does not work", TimeScale.TCB, serializeDeserialize(et).getScale());
	}

	@Test
	public void testFromJyTg() throws Exception {
		final double JY = 2014.98765343;
		GaiaTime et = TimeFactory.newGaiaTimeFromJyTg(JY);
		assertEquals("fromJyTg does not work", JY, serializeDeserialize(et).getJulianYearNumber(), 1e-15);
		assertEquals("fromJyTg does not work", TimeScale.TG, serializeDeserialize(et).getScale());
	}

	@Test
	public void testToTcb() throws Exception {
		// The value is passed to newGaiaTimeFromJyTg, so it is used as a Julian year.
		final double EPOCH_JD = 2014.23345;
		final Duration DELTA = new Days(10.0);
		GaiaTime tgBase = TimeFactory.newGaiaTimeFromJyTg(EPOCH_JD);
		// Cloning before toTcb leaves tgBase in TG, so the 10 days below are added in TG.
		GaiaTime tcbBase = tgBase.clone().toTcb();

		GaiaTime tcbLater = tgBase.plus(DELTA).toTcb();		
		Duration deltaTcb = tcbLater.getElapsedDurationSince(tcbBase);

		// The duration is relabelled TCB so isLongerThan compares two TCB intervals; the test
		// expects 10 TG days to span more than 10 TCB days.
		DELTA.setScale(TimeScale.TCB);

		assertTrue("TG->TCB conversion does not work", deltaTcb.isLongerThan(DELTA));
	} 

	@Test
	public void testToTg() throws Exception {
		final double EPOCH_JD = 2014.23345;
		final Duration DELTA = new Days(10.0);
		GaiaTime tcbBase = TimeFactory.newGaiaTimeFromJyTcb(EPOCH_JD);
		GaiaTime tgBase = tcbBase.clone().toTg();

		// Here the 10 days are added in TCB, and the TG span is expected to be no longer than 10
		// TG days.
		GaiaTime tgLater = tcbBase.plus(DELTA).toTg();		
		Duration deltaTg = tgLater.getElapsedDurationSince(tgBase);

		DELTA.setScale(TimeScale.TG);

		assertTrue("TCB->TG conversion does not work", !deltaTg.isLongerThan(DELTA));
	} 

	@Test
	public void testToScale() throws Exception {
		gaiaTime.toScale(TimeScale.TG);
		assertEquals("toScale does not work", TimeScale.TG, serializeDeserialize(gaiaTime).getScale());
		gaiaTime.toScale(TimeScale.TCB);
		assertEquals("toScale does not work", TimeScale.TCB, serializeDeserialize(gaiaTime).getScale());
	}

	@Test
	public void testPlusMinusDuration() throws Exception {
		final double DELTA_DAYS = 10.123;
		Duration offset = new Days(DELTA_DAYS);

		// The clone is shifted while gaiaTime stays as the reference instant.
		GaiaTime et2 = gaiaTime.clone();
		et2.plus(offset);
		assertTrue("plus does not work", serializeDeserialize(et2).isLaterThan(gaiaTime));
		et2.minus(offset);		
		assertTrue("minus does not work", serializeDeserialize(et2).isSameInstantAs(gaiaTime));
		et2.plus(offset);
		// After plus, minus and plus again, the net offset is one step of 10.123 days, and its
		// length in seconds must match offset.asSecs() to within 1e-14.
		double deltaT = serializeDeserialize(et2).getElapsedDurationSince(gaiaTime).asSecs();
		assertEquals("secSince does not work", offset.asSecs(), deltaT, 1e-14);
	}

	@Test
	public void testGetElapsedNs() throws Exception {
		long ns = 12;
		gaiaTime.setElapsedNs(TimeScale.TCB, ns);
		assertEquals("getElapsedNs", ns, serializeDeserialize(gaiaTime).getElapsedNanoSecs());
	}
	
	@Test
	public void testGetJulianDayNumber() throws Exception {		
		double[] JDref = new double[] {Math.floor(PhysicalTime.JD_REF_EPOCH), 0.888};
		GaiaTime et = TimeFactory.newGaiaTimeFromJdTcb(JDref);
		double[] jd = serializeDeserialize(et).getJulianDayNumber();
		assertTrue("getJd does not work", jd != null && (jd.length == 2));
		for (int n = 0; n < jd.length; n++) {
			assertEquals("getJd does not work", JDref[n], jd[n], 1e-14);
		}
		
	}

	@Test
	public void testGetJulianYearNumber() throws Exception {
		final double JY = 2045.23231234;
		GaiaTime et = TimeFactory.newGaiaTimeFromJyTg(JY);
		assertEquals("getJY does not work", JY, serializeDeserialize(et).getJulianYearNumber(), 1.0e-14);
	}

	@Test
	public void testMinusNew() throws Exception {
		final double JY = 2045.23231234;
		GaiaTime et = TimeFactory.newGaiaTimeFromJyTg(JY);
		Duration d = 	TimeFactory.newDuration("10min");
		// The clone records d's original length, so the assertion below can detect whether
		// minusNew altered its argument.
		Duration dc = d.clone();
		// minusNew returns a new instance and leaves et unchanged, so et stays the later
		// reference.
		GaiaTime etEarlier = et.minusNew(d);

		assertTrue("minusNew does not work", serializeDeserialize(etEarlier).isEarlierThan(et));
		assertEquals("minusNew side effect", dc.asMins(), d.asMins(), 1e-3);
	}
	
	@Test
	public void testIsoDate() throws Exception {
		Duration stepSize = new Secs(1.0);
		// 600 steps of one second each add 600 s, i.e. 10 minutes, so with three digits the last
		// string is expected to read 00:10:00.000; each step serializes the current state.
		GaiaTime time = new GaiaTime(TimeScale.TCB, 0);
		String st = null;
		for (int i = 0; i < 600; i++)  {
			time.plus(stepSize);
			st = serializeDeserialize(time).asIsoDate(3);
		}
		assertEquals("2010-01-01T00:10:00.000 (TCB)", st);
	}
	
	@Test
	public void testMinDuration() throws Exception {
  	// The smallest duration the class exposes; the test expects one step either way to give a
  	// distinct instant, and the step to reverse exactly.
  	Duration eps = GaiaTime.MIN_DURATION;
  	GaiaTime zero = TimeFactory.newGaiaTimeFromNsTcb(113234320);
  	
  	// minusNew and plusNew leave zero untouched, so both neighbours are measured from the same
  	// instant.
  	GaiaTime zeroMinus = serializeDeserialize(zero.minusNew(eps));
  	GaiaTime zeroPlus = serializeDeserialize(zero.plusNew(eps));
  	
  	assertTrue("zeroMinus time not before zero", zeroMinus.isEarlierThan(zero));
  	assertTrue("zeroPlus time not after zero", zeroPlus.isLaterThan(zero));
  	
  	// plus and minus mutate the deserialized copies, stepping each back toward zero.
  	zeroMinus.plus(eps);
  	assertTrue("zeroMinus + eps not same instant as zero", zeroMinus.isSameInstantAs(zero));
  	zeroPlus.minus(eps);
  	assertTrue("zeroPlus + eps not same instant as zero", zeroPlus.isSameInstantAs(zero));
	}
	
	/**
   * Serializes a GaiaTime object and deserializes it again.
   *
   * @param gt the GaiaTime object to be serialized / deserialized
   * @return GaiaTime object returned from deserialization 
   */
  private GaiaTime serializeDeserialize(GaiaTime gt) throws Exception {
	  // Serializes into memory; flush and close run before toByteArray so every buffered byte is
	  // in the array that is read back. The cast needs the stream to hold a GaiaTime, and any
	  // serialization or class error propagates out of the test as a failure.
	  ByteArrayOutputStream bos = new ByteArrayOutputStream();
	  ObjectOutputStream out = new ObjectOutputStream(bos);
	  out.writeObject(gt);
	  out.flush();
	  out.close();
	  byte[] bytes = bos.toByteArray();
	  
	  ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
	  ObjectInputStream in = new ObjectInputStream(bis);
	  // readObject builds a new object, so comparisons against the original check what the
	  // serialized form carries rather than shared references.
	  GaiaTime deserGt = (GaiaTime) in.readObject();
	  in.close();
	  bis.close();
	  
	  return deserGt;
	}
}
