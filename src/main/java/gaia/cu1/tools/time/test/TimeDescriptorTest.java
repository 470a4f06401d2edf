/*
 * Checks that TimeDescriptor splits a Julian-date string with a time scale into a whole-day part
 * and a fraction in arglist.
 */
package gaia.cu1.tools.time.test;

import gaia.cu1.tools.time.TimeDescriptor;

import org.junit.Assert;
import org.junit.Test;

public class TimeDescriptorTest {

	@Test
	public void testJulianDate(){
		
		TimeDescriptor d = new TimeDescriptor("JD2443144.5003725 TCB");
		
		double [] args = (double[]) d.arglist[0];

		Assert.assertEquals(2443144.0, args[0], 1e-9);
		Assert.assertEquals(0.5003725, args[1], 1e-9);
		
	}
}
