package gaia.cu1.tools.time.test;

import gaia.cu1.tools.time.Date;

import java.util.HashMap;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;

/**
 * DateTest is responsible for
 * <ul>
 * <li> setting up some date/time precision tests
 * </ul>
 */
public class DateTest {
	
	/** creating two Julian instances with fractional parts close to one another and check for equality */
	@Test
	public void testJulianPrecision() {
	    // These pairs pin the equality tolerance. A 1e-15 difference in the fraction, or 1e-8 in
	    // the day part, compares equal; 1e-14 and 2e-8 do not.
	    Date.Julian d1 = new Date.Julian(1.0, 0.000000000000011);
	    Date.Julian d2 = new Date.Julian(1.0, 0.000000000000012);
	    Assert.assertTrue("Fractional parts are not equal", d1.equals(d2));
	    
	    d1 = new Date.Julian(1.0, 0.00000000000001);
	    d2 = new Date.Julian(1.0, 0.00000000000002);
	    Assert.assertTrue("Fractional parts are equal", !d1.equals(d2));
	    
	    d1 = new Date.Julian(1.00000001, 0.0);
	    d2 = new Date.Julian(1.00000002, 0.0);
	    Assert.assertTrue("Integer parts are not equal", d1.equals(d2));
	    
	    d1 = new Date.Julian(1.00000001, 0.0);
	    d2 = new Date.Julian(1.00000003, 0.0);
	    Assert.assertTrue("Integer parts are equal", !d1.equals(d2));
	}

	/** check that negative fractions are normalized as well */
	@Test
	public void testJulianRepresentation() {
	    // A negative fraction borrows from the day part, so (999, -0.5) must match (998, 0.5).
	    Date.Julian d1 = new Date.Julian(999.0, -0.5);
	    Date.Julian d2 = new Date.Julian(998.0, 0.5);
	    Assert.assertTrue("Dates are not equal", d1.equals(d2));
	}

	/** adding/subtracting two Julian instances */
	@Test
	public void testJulianAddSub() {
	    Date.Julian start = new Date.Julian(1.0, 0.0);
	    Date.Julian offset = new Date.Julian(10.0, 0.775);
	    Date.Julian end = new Date.Julian(11.0, 0.775);
	    Date.Julian function = new Date.Julian(start);
	    function.add(offset);
	    Assert.assertTrue("Addition (full precision)", end.equals(function));
	    function.sub(offset);
	    Assert.assertTrue("Subtraction (full precision)", start.equals(function));
	    
	    // Here the day part itself is non-integral.
	    offset = new Date.Julian(10.65, 0.125);
	    end = new Date.Julian(11.65, 0.125);
	    function = new Date.Julian(start);
	    function.add(offset);
	    Assert.assertTrue("Addition", end.equals(function));
	    function.sub(offset);
	    Assert.assertTrue("Subtraction", start.equals(function));
	}

	/** adding and subtracting a small offset many times without losing precision */
	@Test
	public void testJulianAddSubPrecision() {
	    Date.Julian start = new Date.Julian(1.0, 0.0);
	    Date.Julian startCopy = new Date.Julian(start);
	    Date.Julian offset = new Date.Julian(0.0, 0.0000010001);
	    // One million additions of 1.0001e-6 days, about 1.0001 days in total, then the same
	    // number of subtractions must return exactly to the start.
	    for (int i = 0; i < 1000000; i++) {
	    	start.add(offset);
	    }
	    for (int i = 0; i < 1000000; i++) {
	    	start.sub(offset);
	    }
	    Assert.assertTrue("Lost precision", start.equals(startCopy));
	}

	/** test that two instances with the same total value but split differently are not equal */
	@Test
	public void testEqualButNotEqual() {
	    // Both total 11.775 days, yet they are expected to differ, so equality compares the split,
	    // not the sum.
	    Date.Julian df = new Date.Julian(11.0, 0.775);
	    Date.Julian ds = new Date.Julian(11.65, 0.125);
	    Assert.assertTrue("Unexpected equality", !ds.equals(df));
	}

	/** tests that there is no hash code clash for a series of dates */
	@Test
	public void testHash() {
	    Date d = null;
	    int count = 0;
	    int hash = 0;
	    Map<Integer, Date> map = new HashMap<Integer, Date>();
	    
	    // 20 years × 12 months × 28 days gives 6720 dates, and every hash must be distinct. Days
	    // stop at 28, since 29 or 30 February equals a day in March and so shares its hash.
	    for (int year = 2000; year < 2020; year++) {
	    	for (int month = 1; month < 13; month++) {
	    		for (int day = 1; day < 29; day++) {
	    			d = new Date(year, month, day);
				    hash = d.hashCode();
				    Assert.assertFalse("Should not be there already", map.containsKey(hash));
				    map.put(hash, d);
				    count++;
	    		}
	    	}
	    }
	    
	    Assert.assertEquals("Some duplicates", count, map.size());
	}

	/**
	 * check that Date instances created from a GC are equal to
	 * Julian instances created with the given JDN
	 */
	@Test
	public void testConversion() {
	    // 2000-02-29 12:00 is JD 2451604.0, which checks the leap day in a century year divisible
	    // by 400.
	    Date gc = new Date(2000, 2, 29, 12, 0, 0.0);
	    Date.Julian jd = new Date.Julian(2451604.0, 0.0);
	    Assert.assertTrue(gc + " != " + jd, gc.equals(jd));
	    gc = new Date(2000, 3, 1, 12, 0, 0.0);
	    jd = new Date.Julian(2451605.0, 0.0);
	    Assert.assertTrue(gc + " != " + jd, gc.equals(jd));
	}
	
	/** use Julian years as proper unit of addition of times in a given scale */
	@Test
	public void testJulianYear() {
		// Four Julian years are 1461 days, the same as four calendar years containing one leap day
		// (2012), so the result must land on the same calendar position in 2014.
		Date.Julian start = (new Date(2010, 1, 0.0)).toJulian();
	    Date.Julian one = new Date.Julian(365.0, 0.25); // Julian year
	    Date.Julian result = new Date.Julian(start);
	    result.add(one).add(one).add(one).add(one);
	    Date end = new Date(result);
	    Date expected = new Date(2014, 1, 0.0);
	    Assert.assertTrue("1 Julian year later", end.equals(expected));
	}
}
