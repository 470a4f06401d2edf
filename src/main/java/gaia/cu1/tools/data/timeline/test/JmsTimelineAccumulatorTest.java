/*
 * Runs the shared TimeLineAccumulatorTester scenario with timeline data carried over JMS instead
 * of a socket. Before each test, system properties select JmsTimeLineClientFromProperties, the
 * test broker's connection string and the channel TIMELINE. A background thread running
 * TestJmsTimelineServer then receives each message from the TIMELINE service terminal and passes
 * it to the tester's static dummy server. stopServer raises the shutdown flag, joins that thread
 * and fails the test if the thread counted any exception. The remaining lifecycle methods delegate
 * to the tester.
 */
package gaia.cu1.tools.data.timeline.test;

import gaia.cu1.gaiatools.timeline.dm.Data;
import gaia.cu1.tools.data.timeline.TimeLineAccumulator;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.jms.terminals.ServiceMsgTerminal;
import gaia.cu1.tools.infra.jms.test.TestCaseWithJms;
import gaia.cu1.tools.infra.jms.util.JmsMessageLogger;
import gaia.cu1.tools.infra.jms.util.JmsSupportException;

import java.io.Serializable;
import java.util.Map;

import javax.jms.JMSException;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JmsTimelineAccumulatorTest extends TestCaseWithJms {
	private final static Logger logger = LoggerFactory.getLogger(JBossTimeLineAccumulatorTest.class);
	private TimeLineAccumulatorTester tester = new TimeLineAccumulatorTester();
	/**
	 * Volatile so the receiving thread sees the flag set by stopServer on the test thread.
	 */
	private volatile boolean shutdown = false;
	private Thread testThread;
	private int exceptionCount = 0;

	@Before
	public void setup() throws Exception {
		LogManager.getRootLogger().setLevel(Level.INFO);
		LogManager.getLogger(JmsMessageLogger.class).setLevel(Level.INFO);

		System.setProperty("gaia.cu1.tools.data.timeline.TimeLineAccumulator.enabled", "true");
		System.setProperty("gaia.cu1.tools.data.timeline.TimeLineAccumulator.jmsBrokerUrl", jmsTestFacility.getConnectionString());
		System.setProperty("gaia.cu1.tools.data.timeline.TimeLineAccumulator.jmsChannel", "TIMELINE");
		System.setProperty("gaia.cu1.tools.data.timeline.TimeLineAccumulatorClient", "gaia.cu1.tools.data.timeline.JmsTimeLineClientFromProperties");

		// This is the same static instance that TimeLineAccumulatorTester.test reads back through
		// getReceived.
		TimeLineAccumulatorTester.DummyTimelineServer server = TimeLineAccumulatorTester.getDummyServer();

		testThread = new Thread(new TestJmsTimelineServer(server));
		testThread.start();
	}

	@After
	public void stopServer() throws GaiaException, InterruptedException {
		shutdown = true;
		testThread.join();
		// Any failure in the receiving thread shows up only through this count.
		Assert.assertEquals(0, exceptionCount);
	}

	@Before
	public void setupDb() throws GaiaException {
		tester.setupDb();
	}

	@After
	public void tearDown() throws GaiaDataAccessException {
		tester.tearDown();
	}

	@Test
	public void test() throws GaiaException, InterruptedException {
		tester.test();
	}

	public class TestJmsTimelineServer implements Runnable {
		private ServiceMsgTerminal<Serializable, Serializable> terminal;
		private final TimeLineAccumulator accumulator;

		public TestJmsTimelineServer(TimeLineAccumulator accumulator) {
			this.accumulator = accumulator;
		}

		@Override
		public void run() {
			try {
				// If the terminal cannot be obtained, the failure is counted and the thread ends,
				// so stopServer's assertion fails.
				terminal = jms.<Serializable, Serializable>getServiceMsgTerminal("TIMELINE");
			} catch (JmsSupportException | JMSException e) {
				logger.warn("Exception", e);
				exceptionCount++;
				return;
			}

			// Bounding the wait lets receive return null when nothing arrives, so the loop can
			// re-check shutdown instead of blocking.
			terminal.setMaxWait(100);
			// The do-while always performs at least one receive before the flag is checked.
			do {
				try {
					@SuppressWarnings("unchecked")
					Serializable msg = terminal.receive();
					// Messages are assumed to be the per-class, per-key Data maps the client
					// sends; the cast is unchecked.
					if (msg != null)
						accumulator.addToRemote((Map<String, Map<Integer, Data>>) msg);
				} catch (JMSException e) {
					logger.warn("Exception", e);
					exceptionCount++;
				}
			} while (shutdown == false);
		}
	};
}
