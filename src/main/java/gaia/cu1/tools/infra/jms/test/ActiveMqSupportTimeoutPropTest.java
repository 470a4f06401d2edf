/*
 * Checks the timeout that `ActiveMqSupport` reports, both for a newly built instance and after
 * `setTimeout`. A broker is started once for the class through its own static `JmsTestFacility`.
 * Each test then calls `getQueue` and only expects that call not to throw.
 */
package gaia.cu1.tools.infra.jms.test;

import gaia.cu1.tools.infra.jms.ActiveMqSupport;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import org.junit.After;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class ActiveMqSupportTimeoutPropTest extends GaiaJunit4TestCase {


	protected String tmpReceivedMsg = null;
	protected String tmpReplyMsg = null;
	private static final String QUEUE_NAME = "testQueue";

	private static JmsTestFacility jmsTestFacility = new JmsTestFacility();

	@BeforeClass
	public static void testCaseWithJmsSetUpBeforeClass() throws Exception {
		jmsTestFacility.setup();
	}


	@After
	public void testCaseWithJmsAfter() throws Exception {
		jmsTestFacility.afterTest();
	}

	@Test
	public void testTimeOutFromProp() throws Exception {
		ActiveMqSupport a= new ActiveMqSupport();
		// A newly built instance is expected to report 1000 without any setter being called.
		Assert.assertEquals(1000,a.getTimeout());

		a.getQueue("TEST");

	}

	@Test
	public void testTimeOutFromSetter() throws Exception {
		ActiveMqSupport a= new ActiveMqSupport();
		int timeout=123;
		a.setTimeout(timeout);
		// The getter must return exactly what was set, with no rounding or clamping.
		Assert.assertEquals(123,a.getTimeout());

		a.getQueue("TEST");

	}


}
