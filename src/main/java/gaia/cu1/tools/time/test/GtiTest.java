/*
 * Unit tests for Gti, a single start/end interval over a time type, built from GaiaTime and
 * EarthTime values made by TimeFactory. They check the constructor and getters, value equality,
 * the start-before-end rule that the setters enforce, duration, inclusive containment, and the
 * ordering given by isLessThan and compareTo. Each test builds its own values and shares no state
 * with the others.
 */
package gaia.cu1.tools.time.test;

import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.time.Duration;
import gaia.cu1.tools.time.EarthTime;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.GaiaTimeException;
import gaia.cu1.tools.time.Gti;
import gaia.cu1.tools.time.TimeFactory;

import org.junit.Assert;
import org.junit.Test;

public class GtiTest {


	/**
	 * Test method for the {@link gaia.cu1.tools.time.Gti} constructor.
	 * @throws GaiaInvalidDataException 
	 */
	@Test
	public void testGti() throws GaiaInvalidDataException {
		
		GaiaTime t1 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.1});
		GaiaTime t2 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.2});
		
		Gti<GaiaTime> gt1 = new Gti<GaiaTime>(t1, t2);
		
		Assert.assertTrue(t1.equals(gt1.getStart()));
		Assert.assertTrue(t2.equals(gt1.getEnd()));
	
		// A second interval is built from the same two times to check that the constructor keeps
		// them the same way again.
		Gti<GaiaTime> gt2 = new Gti<GaiaTime>(t1, t2);

		Assert.assertTrue(t1.equals(gt2.getStart()));
		Assert.assertTrue(t2.equals(gt2.getEnd()));

	}

	/**
	 * Test method for {@link gaia.cu1.tools.time.Gti#equals(java.lang.Object)}.
	 * @throws GaiaInvalidDataException 
	 */
	@Test
	public void testEqualsObject() throws GaiaInvalidDataException {
		
		GaiaTime t1 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.1});
		GaiaTime t2 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.2});
		GaiaTime t3 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.0});
		GaiaTime t4 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.3});
		EarthTime t5 = TimeFactory.newEarthTimeFromJdTcb(new double[]{2.4E06, 0.0});
		EarthTime t6 = TimeFactory.newEarthTimeFromJdTcb(new double[]{2.4E06, 0.3});
		
		Gti<GaiaTime> gt1 = new Gti<GaiaTime>(t1, t2);
		Gti<GaiaTime> gt2 = new Gti<GaiaTime>(t1, t2);
		Gti<GaiaTime> gt3 = new Gti<GaiaTime>(t3, t4);
		Gti<GaiaTime> gt4 = new Gti<GaiaTime>(t3, t2);
		Gti<GaiaTime> gt5 = new Gti<GaiaTime>(t1, t4);
		// This interval uses EarthTime, so equals can be tried across two time implementations.
		Gti<EarthTime> et1 = new Gti<EarthTime>(t5, t6);
		
		// equals is false for null and for a non-Gti argument, true for the same object and for
		// another Gti with equal start and end, and false when either end differs: gt4 shares only
		// the end with gt1, and gt5 shares only the start.
		Assert.assertFalse("null should fail", gt1.equals(null));
		Assert.assertFalse("different class should fail", gt1.equals("String"));
		Assert.assertTrue("same object should pass", gt1.equals(gt1));
		Assert.assertTrue("same values should pass", gt1.equals(gt2));
		Assert.assertFalse("different values should fail", gt1.equals(gt3));
		Assert.assertFalse("different values should fail", gt1.equals(gt4));
		Assert.assertFalse("different values should fail", gt1.equals(gt5));

		// Comparing with a Gti over EarthTime does not return false; the test expects a
		// GaiaTimeException to come out of equals.
		boolean catchException = false;
		try {
			gt1.equals(et1);
		} catch (GaiaTimeException e) {
			catchException = true;
		}
		Assert.assertTrue("different Time implementations should fail", catchException);
	}

	/**
	 * Test method for {@link gaia.cu1.tools.time.Gti#getStart()} and {@link gaia.cu1.tools.time.Gti#getEnd()}.
	 * @throws GaiaInvalidDataException 
	 */
	@Test
	public void testGetters() throws GaiaInvalidDataException {

		GaiaTime t1 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.1});
		GaiaTime t2 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.2});

		Gti<GaiaTime> gt1 = new Gti<GaiaTime>(t1, t2);

		Assert.assertTrue(t1.equals(gt1.getStart()));
		Assert.assertTrue(t2.equals(gt1.getEnd()));
	}

	/**
	 * Test method for {@link gaia.cu1.tools.time.Gti#setStart} and 
	 * {@link gaia.cu1.tools.time.Gti#setEnd}
	 * @throws GaiaInvalidDataException 
	 */
	@Test
	public void testSetters() throws GaiaInvalidDataException {

		GaiaTime t1 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.1});
		GaiaTime t2 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.2});
		GaiaTime t3 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.0});
		GaiaTime t4 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.3});

		Gti<GaiaTime> gt1 = new Gti<GaiaTime>(t1, t2);

		// The start moves first to 0.0, which is still before the old end at 0.2, and then the end
		// moves to 0.3, so neither call breaks the start-before-end order.
		gt1.setStart(t3);
		gt1.setEnd(t4);
		
		Assert.assertTrue(t3.equals(gt1.getStart()));
		Assert.assertTrue(t4.equals(gt1.getEnd()));
		
		Gti<GaiaTime> gt2 = new Gti<GaiaTime>(t1, t2);
		boolean exceptionCaught = false;
		try {		
			// Moving the start to 0.3, past the end at 0.2, is expected to throw
			// GaiaInvalidDataException.
			gt2.setStart(t4);
		} catch (GaiaInvalidDataException e){
			exceptionCaught = true;
		} 
		Assert.assertTrue("Expected exception", exceptionCaught);
		
		exceptionCaught = false;
		try {		
			// In the same way, an end at 0.0, before the start at 0.1, is expected to throw.
			gt2.setEnd(t3);
		} catch (GaiaInvalidDataException e){
			exceptionCaught = true;
		}				
		Assert.assertTrue("Expected exception", exceptionCaught);		
	}

	/**
	 * Test method for {@link gaia.cu1.tools.time.Gti#getDuration()}.
	 * @throws GaiaInvalidDataException 
	 */
	@Test
	public void testGetDuration() throws GaiaInvalidDataException {

		Duration s1 = TimeFactory.newDuration("3.45s");
		
		GaiaTime t1 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.0});
		// plusNew returns a new time 3.45 s after t1, so the interval's duration should come back
		// as 3.45 s to within 1 ms.
		GaiaTime t2 = t1.plusNew(s1);
		
		Gti<GaiaTime> gt1 = new Gti<GaiaTime>(t1, t2);
		Assert.assertEquals(s1.asSecs(), gt1.getDuration().asSecs(), 1e-3);
	}

	/**
	 * Test method for {@link gaia.cu1.tools.time.Gti#isInside}.
	 * @throws GaiaInvalidDataException 
	 */
	@Test
	public void testIsInside() throws GaiaInvalidDataException {

		GaiaTime t1 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.1});
		GaiaTime t2 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.2});
		GaiaTime t3 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.0});
		GaiaTime t4 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.3});
		GaiaTime t5 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.15});

		Gti<GaiaTime> gt1 = new Gti<GaiaTime>(t1, t2);
		
		// Both bounds are inclusive: t1 and t2 count as inside, while 0.0 and 0.3 lie outside, one
		// on each side.
		Assert.assertFalse("Should be earlier", gt1.isInside(t3));
		Assert.assertFalse("Should be later", gt1.isInside(t4));
		Assert.assertTrue("Should be inside", gt1.isInside(t5));
		Assert.assertTrue("Should be inside", gt1.isInside(t1));
		Assert.assertTrue("Should be inside", gt1.isInside(t2));
	}

	/**
	 * Test method for {@link gaia.cu1.tools.time.Gti#isLessThan(gaia.cu1.tools.time.Gti)}.
	 * @throws GaiaInvalidDataException 
	 */
	@Test
	public void testIsLessThan() throws GaiaInvalidDataException {

		GaiaTime t1 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.1});
		GaiaTime t2 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.2});
		GaiaTime t3 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.0});
		GaiaTime t4 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.3});

		Gti<GaiaTime> gt1 = new Gti<GaiaTime>(t1, t2);
		// isLessThan is strict, so an interval is not less than itself.
		Assert.assertFalse("Should not be less than", gt1.isLessThan(gt1));
		
		Gti<GaiaTime> gt2 = new Gti<GaiaTime>(t3, t1);
		// gt2 (0.0 to 0.1) starts before gt1 (0.1 to 0.2) and ends exactly where gt1 starts.
		Assert.assertTrue("Should be less than", gt2.isLessThan(gt1));

		Gti<GaiaTime> gt3 = new Gti<GaiaTime>(t1, t4);
		// gt1 and gt3 share the start 0.1, and gt1 ends earlier, so the end breaks the tie.
		Assert.assertTrue("Should be less than", gt1.isLessThan(gt3));

	}
	
	/**
	 * Test method for {@link gaia.cu1.tools.time.Gti#compareTo}.
	 * @throws GaiaInvalidDataException 
	 */
	@Test
	public void testCompareTo() throws GaiaInvalidDataException {


		GaiaTime t1 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.1});
		GaiaTime t2 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.2});
		GaiaTime t3 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.0});
		GaiaTime t4 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.3});

		Gti<GaiaTime> gt1 = new Gti<GaiaTime>(t1, t2);
		// The checks use ==, so compareTo must return exactly -1, 0 or 1 here, not just any
		// negative or positive value.
		Assert.assertTrue("Should be 0", gt1.compareTo(gt1) == 0);
		
		Gti<GaiaTime> gt2 = new Gti<GaiaTime>(t3, t1);
		Assert.assertTrue("Should be -1", gt2.compareTo(gt1) == -1);
		Assert.assertTrue("Should be 1", gt1.compareTo(gt2) == 1);

		// The starts are equal again, and the earlier end decides the order, which matches
		// isLessThan.
		Gti<GaiaTime> gt3 = new Gti<GaiaTime>(t1, t4);
		Assert.assertTrue("Should be -1", gt1.compareTo(gt3) == -1);
		Assert.assertTrue("Should be 1", gt3.compareTo(gt1) == 1);

	}
}
