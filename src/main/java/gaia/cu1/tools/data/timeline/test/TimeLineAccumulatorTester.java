/*
 * Shared test scenario that writes AstroElementary objects through JdbcStore into an in-memory
 * database and checks what the timeline accumulator delivers to an in-memory stub. test starts
 * NTHREADS threads, each running runTest, joins them, and waits five write periods. It then
 * expects one Data per revolution from DummyTimelineServer, with counts and nTotal equal to
 * NTHREADS*NOBJ. setupDb must run before test, and tearDown after it. The database handle and the
 * stub are static, and nothing clears the stub's received map, so data accumulates across uses in
 * one JVM.
 */
package gaia.cu1.tools.data.timeline.test;

import gaia.cu1.gaiatools.test.dm.AstroElementary;
import gaia.cu1.gaiatools.timeline.dm.Data;
import gaia.cu1.gaiatools.timeline.dm.LastData;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.data.timeline.TimeLineAccumulator;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.telemetry.TransitIdParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.commons.lang3.tuple.Pair;
import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimeLineAccumulatorTester {
	private final static Logger logger = LoggerFactory.getLogger(JBossTimeLineAccumulatorTest.class);
	/**
	 * Static so every runTest thread and every tester instance use the same database.
	 */
	private static TestDatabase testDatabase;

	public final static DummyTimelineServer dummyServer = new DummyTimelineServer();

	@Before
	public void setupDb() throws GaiaException {
		testDatabase = TestDatabase.inMemoryDatabase().withDefaultPropertiesSet();

		testDatabase.withEmptyTable(AstroElementary.class);
		testDatabase.withEmptyTable(Data.class);
		testDatabase.withEmptyTable(LastData.class);
	}

	@After
	public void tearDown() throws GaiaDataAccessException {
		testDatabase.dispose();
	}

	public static DummyTimelineServer getDummyServer() {
		return dummyServer;
	}

	/**
	 * Used at the final wait: 5 * 0.1 * 60 * 1000 = 30000 ms.
	 */
	static private double WRITE_TIME = 0.1; // in minutes
	static private int NTHREADS = 1;
	static private int NREV = 50;
	static private int NOBJ = 1000;

	@Test
	public void test() throws GaiaException, InterruptedException {
		// The Stack serves as a count of unfinished runs: each runTest pushes on entry and pops
		// only after a successful commit and close.
		final Stack<Long> queue = new Stack<>();
		List<Thread> threads = new ArrayList<>(); // using this for thread collection

		logger.info("Starting " + NTHREADS + " threads");
		for (int j = 0; j < NTHREADS; j++) {
			Thread thread = new Thread() {
				public void run() {
					try {
						runTest(queue);
					} catch (GaiaException e) {
						throw new RuntimeException(e);
					}
				}
			};
			thread.start();
			threads.add(thread);
		}

		boolean started = false;
		logger.info("Waiting for threads to start");
		// Polls every 100 ms until no thread is still in state NEW.
		while (!started) {
			started = true;
			for (Thread t : threads) {
				boolean thisOneStarted = !t.getState().equals(Thread.State.NEW);
				started &= thisOneStarted;
			}
			if (!started) {
				Thread.sleep(100);
			}
		}

		logger.info("All threads started, not waiting for threads to finish");
		for (Thread t : threads)
			t.join();
		// runTest pops its entry only when all its objects were stored.
		Assert.assertTrue("Storing the objects failed", queue.isEmpty());

		logger.info("All threads finished.  Waiting for timeline to write data.");
		Thread.sleep((long) (5.0 * WRITE_TIME * 60.0 * 1000.0)); // the 5 is for us to wait a bit longer

		Data[] timeLine = getDummyServer().getReceived();
		for (Data d : timeLine)
			logger.info("REV " + d.getRevolutionNumber() + " " + d.getDmClassName());

		// Expects exactly NREV records, one for each revolution 3500 to 3549 written by runTest.
		Assert.assertEquals("Number of TimeLine records correct ", NREV, timeLine.length);

		// With one thread and 1000 objects per revolution, each record's bin counts must sum to
		// 1000, and its nTotal must also be 1000.
		for (Data d : timeLine) {
			int tot = 0;

			for (int n : d.getCounts()) {
				tot += n;
			}

			Assert.assertEquals("D " + d.getDmClassName() + " REV " + d.getRevolutionNumber(), NTHREADS * NOBJ, tot);
			Assert.assertEquals("D " + d.getDmClassName() + " REV " + d.getRevolutionNumber(), NTHREADS * NOBJ, d.getNTotal());

		}

	}

	private void runTest(Stack<Long> queue) throws GaiaException {
		queue.push((long) 0);
		try {

			ObjectFactory<AstroElementary> astroFactory = new ObjectFactory<AstroElementary>(AstroElementary.class);

			JdbcStore store = new JdbcStore(this.testDatabase.getConnectionInformation());

			for (int rev = 3500; rev < 3500 + NREV; rev++) {
				for (int i = 0; i < NOBJ; i++) {
					// The value depends only on rev, so all NOBJ objects of a revolution share it;
					// for rev 3500 it is 3500.5 * 21600e9 / 50 = 1,512,216,000,000,000.
					long af1Obmt50 = (long) ((rev + 0.5) * 6.0 * 3600.0 * 1e9 / 50.0);
					// Every object in a revolution therefore gets the same transit id, which makes
					// the expected per-revolution total exactly NOBJ per thread.
					long transitId = TransitIdParser.generateTransitId(af1Obmt50, (byte) 1, (byte) 1, (short) 0);
					AstroElementary ae = astroFactory.getObject();
					ae.setTransitId(transitId);
					store.addObject(ae);
				}
			}

			// The entry is popped only after commit and close succeed; an exception leaves it on
			// the stack, and test's isEmpty assertion catches that.
			store.commit();
			store.close();

			queue.pop();
		} catch (GaiaException e) {
			throw e;
		}

	}

	// Timeline server stub which accumulates the received data in memory.
	public static class DummyTimelineServer implements TimeLineAccumulator {
		/**
		 * Keyed by class name and revolution number, so later deliveries for the same pair are
		 * merged rather than duplicated.
		 */
		private final HashMap<Pair<String, Integer>, Data> received = new HashMap<>();

		@Override
		public void addToRemote(Map<String, Map<Integer, Data>> remoteData) {
			for (Map.Entry<String, Map<Integer, Data>> classEntry : remoteData.entrySet()) {
				for (Data d : classEntry.getValue().values()) {
					Pair<String, Integer> pair = Pair.of(classEntry.getKey(), d.getRevolutionNumber());

					// The first Data for a pair is kept by reference, and later deliveries are
					// added into that object.
					Data data = received.get(pair);
					if (data == null) {
						data = d;
						received.put(pair, data);
					} else {
						add(data, d);
					}
				}

			}
		}

		/**
		 * Sums counts element by element over d1's length, so d2's counts array must be at least
		 * as long as d1's. nTotal is summed as well.
		 */
		private void add(Data d1, Data d2) {
			for (int i = 0; i < d1.getCounts().length; i++)
				d1.getCounts()[i] += d2.getCounts()[i];

			d1.setNTotal(d1.getNTotal() + d2.getNTotal());
		}

		/**
		 * Returns a snapshot array in HashMap order, not sorted by revolution.
		 */
		public Data[] getReceived() {
			return received.values().toArray(new Data[received.size()]);
		}
	};
}
