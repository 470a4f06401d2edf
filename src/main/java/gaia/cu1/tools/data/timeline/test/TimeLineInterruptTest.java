package gaia.cu1.tools.data.timeline.test;

import gaia.cu1.gaiatools.test.dm.AstroElementary;
import gaia.cu1.gaiatools.test.dmimpl.AstroElementaryImpl;
import gaia.cu1.gaiatools.timeline.dm.Data;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.data.timeline.TimeLineAccumulator;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.jboss.JbossObjectSource;
import gaia.cu1.tools.infra.jboss.ObjectProvider;
import gaia.cu1.tools.infra.jboss.test.WaitingServerSocketInvoker;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Checks that interrupting a client thread while its timeline call is queued or running leaves the
 * thread's interrupt flag set, lets no exception escape the store, and never reaches the server
 * method.
 */
public class TimeLineInterruptTest extends GaiaJunit4TestCase {

	private final static Logger logger = LoggerFactory.getLogger(TimeLineInterruptTest.class);
	private TestDatabase testDatabase;
	private JdbcStore store;
	private JbossObjectSource<TimeLineAccumulator> jbossSource;
	/**
	 * Released when the server method is entered. A fresh latch is made for each test instance.
	 */
	private CountDownLatch latchServer = new CountDownLatch(1);

	@BeforeClass
	public static void installWaitingInvoker() {
		WaitingServerSocketInvoker.install();
	}

	@Before
	public void setup() throws GaiaException {
		// use temp database so it can be seen from multiple connections
		this.testDatabase = TestDatabase.temporaryDatabase().withAutoCommit(false);

		// make sure the default accumulator client is disabled as we create a new one
		PropertyLoader.setProperty("gaia.cu1.tools.data.timeline.TimeLineAccumulator.enabled", "false");

		// create the table used by the clients
		this.store = testDatabase.jdbcStore();
		// The table is created and committed through its own store before any client thread
		// writes.
		store.createTableIfMissing(AstroElementary.class);
		store.commit();
		store.close();

		// clientMaxPoolSize=1 allows one connection only, so a second client must wait while the
		// first call is open.
		String url = "socket://localhost:9010/?serializationtype=jboss&force_remote=true&clientMaxPoolSize=1";

		// Enable the accumulator client
		PropertyLoader.setProperty("gaia.cu1.tools.data.timeline.TimeLineAccumulator.url", url);
		PropertyLoader.setProperty("gaia.cu1.tools.data.timeline.TimeLineAccumulator.enabled", "true");

		// client and server
		jbossSource = new JbossObjectSource<TimeLineAccumulator>(TimeLineAccumulator.class, url, true,
				new ObjectProvider<TimeLineAccumulator>() {
					public TimeLineAccumulator getObject() throws GaiaException {
						return new TestTimelineAccumulator();
					}
				});
		jbossSource.start();
	}

	@After
	public void cleanup() throws GaiaException {
		testDatabase.dispose();
		jbossSource.shutdown();
	}

	@Test
	public void testInterruptWhileWaiting() throws Exception {
		ClientRunnable r1 = new ClientRunnable();
		ClientRunnable r2 = new ClientRunnable();

		Thread t1 = new Thread(r1, "client-1");
		t1.start();

		// wait for t1 to enter the client
		latchServer.await();

		Thread t2 = new Thread(r2, "client-2");
		t2.start();

		// wait until t2 is just about to access the server
		r2.preCloseLatch.await();

		// Wait a short while to ensure that t2 is waiting for a semphore
		Thread.sleep(1000);
		logger.info("Interrupt {} which should be waiting at a semphore", t2.getName());
		t2.interrupt();

		t1.join();
		t2.join();
		logger.info("Join finished");

		// r1 finishes its call undisturbed. Only r2, interrupted while queued, keeps the flag.
		Assert.assertFalse(r1.isInterrupted);
		Assert.assertTrue(r2.isInterrupted);

		Assert.assertNull(r1.ex);
		Assert.assertNull(r2.ex);
	}

	@Test
	public void testInterruptDuringCall() throws GaiaException, InterruptedException {
		ClientRunnable r1 = new ClientRunnable();

		Thread t1 = new Thread(r1, "client-1");
		t1.start();

		// wait for t1 to enter the client
		latchServer.await();

		logger.info("Interrupt {} which should be waiting for the server call to complete", t1.getName());
		// Interrupted during the server's 10 s sleep. The client must stop waiting and keep the
		// flag.
		t1.interrupt();

		t1.join();
		logger.info("Join finished");

		Assert.assertTrue(r1.isInterrupted);

		Assert.assertNull(r1.ex);
	}

	public class ClientRunnable implements Runnable {
		private CountDownLatch preCloseLatch = new CountDownLatch(1);
		/**
		 * Stays null until run() has finished.
		 */
		private Boolean isInterrupted = null;
		private Exception ex = null;

		public void run() {
			Thread thisThread = Thread.currentThread();

			try {
				JdbcStore store = new JdbcStore(testDatabase.getConnectionInformation());

				// only adding one object, but it must be non-null for it to be added to the timeline.
				// its values are not important, so just put in a default instance.
				store.addObject(new AstroElementaryImpl());
				store.commit();
				preCloseLatch.countDown();
				logger.info("Before closing store {}", thisThread.getName());
				store.close();

			} catch (Exception e) {
				ex = e;
				logger.info("Call Exception", e);

			} finally {
				logger.info("Client call end for thread {}.  Is it interrupted? {}", thisThread.getName(), thisThread.isInterrupted());
				// Read in finally, so it is recorded even when the store throws.
				isInterrupted = thisThread.isInterrupted();
			}
		}
	}

	public class TestTimelineAccumulator implements TimeLineAccumulator {

		@Override
		public void addToRemote(final Map<String, Map<Integer, Data>> remoteData) {
			try {
				logger.info("Accept timeline data");
				latchServer.countDown();
				// Keeps the call, and with it the single pooled connection, open for 10 s while
				// the tests interrupt client threads.
				Thread.sleep(10000);
				logger.info("Sleep finished");

			} catch (InterruptedException e) {
				// A client interrupt must never reach this thread.
				throw new IllegalStateException("Server side interrupt - should not occur");

			} finally {
				logger.info("Server method exit");
			}
		}

	}
}
