package gaia.cu1.tools.infra.jms.test;

import gaia.cu1.tools.infra.jms.ActiveMqSupport;

import org.junit.Assert;
import org.junit.Test;

/**
 * This is not a typical GaiaJunit4TestCase, since we don't need to setup a test broker, and simply simulate a unavailable broker!
 *
 */
public class ActiveMqSupportTimeoutSetTest  {

        @Test
		public void testTimeOut() throws Exception {
			// Setting and reading the timeout needs no broker, so only the value round-trip is
			// checked.
			ActiveMqSupport a= new ActiveMqSupport();
			int timeout=1234;
			a.setTimeout(timeout);
			Assert.assertEquals(timeout,a.getTimeout());
		}

		public void testTimeOutNoProp() throws Exception {
			ActiveMqSupport a= new ActiveMqSupport();
			Assert.assertEquals(1500,a.getTimeout());
		}
	

}
