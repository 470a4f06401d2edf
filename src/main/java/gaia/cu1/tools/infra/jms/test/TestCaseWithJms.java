/*
 * Base class for JMS tests. One static `JmsTestFacility` starts its broker once per test class.
 * Before each test, leftover messages are deleted and a fresh `ActiveMqSupport` is connected to
 * the facility's connection string. After each test that connection is disconnected, and after the
 * class the broker is stopped.
 */
package gaia.cu1.tools.infra.jms.test;

import gaia.cu1.tools.infra.jms.ActiveMqSupport;
import gaia.cu1.tools.infra.jms.JmsSupport;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TestCaseWithJms extends GaiaJunit4TestCase {

	protected JmsSupport jms = null;

	protected final Logger logger = LoggerFactory.getLogger(this.getClass());

	protected String connectionString = null;

	/**
	 * Static, so every test method in a subclass shares one broker.
	 */
	protected static JmsTestFacility jmsTestFacility = new JmsTestFacility();

	@BeforeClass
	public static void testCaseWithJmsSetUpBeforeClass() throws Exception {
		jmsTestFacility.setup();
	}


	@Before
	public void testCaseWithJmsBefore() throws Exception {
		jmsTestFacility.beforeTest();

		connectionString = jmsTestFacility.getConnectionString();
		// A new support instance per test keeps listeners and terminals from one test out of the
		// next.
		jms = new ActiveMqSupport(connectionString);
	}


	@After
	public void testCaseWithJmsAfter() throws Exception {
		if (jms != null) {
			jms.disconnect();
			jms = null;	
		}

		jmsTestFacility.afterTest();
	}

	@AfterClass
	public static void testCaseWithJmsTearDownAfterClass() throws Exception {
		jmsTestFacility.tearDown();
	}

}
