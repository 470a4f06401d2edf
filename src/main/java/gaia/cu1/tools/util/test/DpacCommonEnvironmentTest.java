/*
 * Calls DpacCommonEnvironment.setup, then checks number and date output against fixed strings.
 */
package gaia.cu1.tools.util.test;

import gaia.cu1.tools.util.DpacCommonEnvironment;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;

import org.junit.Assert;
import org.junit.Test;

/**
 * The Class DpacCommonEnvironmentTest.
 */
public class DpacCommonEnvironmentTest {

	/**
	 * Test.
	 */
	@Test
	public void test() {
		// The formatting checks below depend on the JVM default locale and time zone, so this call
		// comes first.
		DpacCommonEnvironment.setup();
		
		String nonFormattedNumber = Double.toString(12345.67);
		// Double.toString ignores the locale, so this is the unformatted baseline.
		Assert.assertEquals("12345.67",nonFormattedNumber);
		
		String formattedNumber = NumberFormat.getInstance().format(12345.67);
		Assert.assertEquals("12,345.67",formattedNumber);
		
		Date date = new Date(1380788031001L);
		// Date.toString prints in the default time zone, which is expected to be UTC here.
		Assert.assertEquals("Thu Oct 03 08:13:51 UTC 2013", date.toString());
		
		String formattedDate = DateFormat.getDateInstance().format(date);
		Assert.assertEquals("03-Oct-2013", formattedDate);

		String formattedTimeDate = DateFormat.getDateTimeInstance().format(date);
		Assert.assertEquals("03-Oct-2013 08:13:51", formattedTimeDate);
	}

}
