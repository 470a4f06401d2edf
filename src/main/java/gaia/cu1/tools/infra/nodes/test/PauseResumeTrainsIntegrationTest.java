/*
 * Checks that a node manager started from configuration properties runs one job per thread, and
 * that pauseAll and resumeAll show up in the whiteboard job statuses. loadProperties sets the pool
 * size and the train's sleep, limit and takers once per class, and lists PauseTrainTestDataTrain
 * as the node's task. setup clears factory and pool caches, creates an in-memory whiteboard,
 * publishes jobs through TestJobPublisher and builds a fresh NodeManagerImpl. startNode runs the
 * manager on a background thread and keeps any RemoteException for the test thread to assert on.
 */
package gaia.cu1.tools.infra.nodes.test;

import gaia.cu1.gaiatools.wb.dm.DataRange;
import gaia.cu1.gaiatools.wb.dm.SimpleJob;
import gaia.cu1.gaiatools.wb.dm.Status;
import gaia.cu1.tools.dal.DatabaseStore;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.dal.pool.GaiaObjectPool;
import gaia.cu1.tools.dal.pool.StorePools;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.nodes.NodeManager;
import gaia.cu1.tools.infra.nodesimpl.NodeManagerImpl;
import gaia.cu1.tools.infra.test.TestTaker;
import gaia.cu1.tools.infra.wb.Whiteboard;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;

import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class PauseResumeTrainsIntegrationTest extends GaiaJunit4TestCase {

	/**
	 * The thread pool size, and also the number of jobs each test expects to see listed at once.
	 */
	private static int nThreads = 4;

	NodeManagerImpl nodeManager;
	/**
	 * Written by the background start thread and read by the test thread, hence volatile.
	 */
	private volatile RemoteException startError;
	/**
	 * Two rows, one per task entry; priorities, ranges and tasks are passed together to
	 * TestJobPublisher.
	 */
	private static final int[][] priorities = { { 1, 1 }, { 1, 1 } };
	private static DataRange ranges[][] = null;

	private static final String[] tasks = { PauseTrainTestDataTrain.class.getCanonicalName(),
			PauseTrainTestDataTrain.class.getCanonicalName() };

	private static final String takers = TestTaker.class.getCanonicalName();
	private SimpleJob publishedJobs[] = null;

	@BeforeClass
	public static void loadProperties() throws GaiaException {
		PropertyLoader.setProperty("gaia.cu1.tools.infra.nodes.NodeManager.threadPoolSize", "" + nThreads);
		PropertyLoader.setProperty(PauseTrainTestDataTrain.class.getCanonicalName() + ".sleep", "1000");
		PropertyLoader.setProperty("gaia.cu1.tools.infra.nodes.NodeManager." + PauseTrainTestDataTrain.class.getCanonicalName()
				+ ".limit", "-1");
		PropertyLoader.setProperty(PauseTrainTestDataTrain.class.getCanonicalName() + ".takers", takers);
		PropertyLoader.setProperty(NodeManager.class.getCanonicalName() + ".tasks",
				PauseTrainTestDataTrain.class.getCanonicalName());
		DataRange dr = GaiaFactory.getInstance(DataRange.class);
		dr.setFromId(0L);
		dr.setToId(100L);
		// The same DataRange, 0 to 100, fills all four slots.
		ranges = new DataRange[][] { { dr, dr }, { dr, dr } };
	}

	@Before
	public void setup() throws GaiaException {
		GaiaFactory.clearAll();
		GaiaFactory.getStoreFactory().clearStores();
		GaiaFactory.clearAll();
		HashMap<String, GaiaObjectPool<DatabaseStore>> pools = StorePools.getCachingFactory().clearMap();
		if (pools != null) {
			for (GaiaObjectPool<DatabaseStore> store : pools.values()) {
				store.close();
			}
		}
		StorePools.clearAllPools();
		GaiaFactory.clear(Whiteboard.class);
		TestDatabase.inMemoryDatabase().withWhiteboardPropertiesSet();
		publishJobs();
		// Created after publishing, so the jobs are already on the whiteboard when the node
		// starts.
		nodeManager = new NodeManagerImpl();
	}

	// actually publish all the jobs according to the configuration
	private void publishJobs() throws GaiaException {
		publishedJobs = TestJobPublisher.publishJobs(priorities, ranges, tasks);
	}

	@Test
	public void testInit() throws RemoteException {
		startNode();
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Assert.assertNull("Failed to run", startError);
		String[] ltasks = nodeManager.listTasks();
		Assert.assertEquals(PauseTrainTestDataTrain.class.getCanonicalName(), ltasks[0]);
		// With 4 threads, both getMaximumNumberOfThreads and the listed job count must be 4 after
		// 5 s.
		Assert.assertEquals(nThreads, nodeManager.getNodeStatistics().getMaximumNumberOfThreads());
		// unlimited so only the min number is taken
		Assert.assertEquals(nThreads, nodeManager.listJobs().length);
	}

	private void startNode() {
		// Runnable.run cannot throw RemoteException, so it is caught here and stored in
		// startError.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					nodeManager.startNode();
				} catch (RemoteException e) {
					startError = e;
				}
			}
		});
		t.start();
	}

	@Test
	public void pauseAll() throws Exception {
		// BLOCK is set before the node starts and cleared just before resumeAll; invoke makes the
		// train call its takers.
		TestTaker.BLOCK = true;
		Whiteboard wb = GaiaFactory.getWhiteboard();
		startNode();
		PauseTrainTestDataTrain.invoke = true;
		int count = 0;
		boolean done = false;
		long[] jobids = null;
		while (!done) {
			Thread.sleep(500);
			count++;
			jobids = nodeManager.listJobs();
			// Polls every 500 ms: with no jobs it gives up after 10 polls (5 s); with jobs it
			// stops once 4 are listed or after 50 polls (25 s).
			done = (jobids.length == 0 ? (count >= 10) : (jobids.length == nThreads || count >= 50));
		}
		Assert.assertNull("Failed to run", startError);
		nodeManager.pauseAll();
		List<SimpleJob> jobs = wb.getJobList();
		Assert.assertEquals("Jobs number incorrect, loop count= " + count, nThreads, jobids.length);
		int paused = 0;
		for (SimpleJob j : jobs) {
			// Statuses are read right after pauseAll, so exactly nThreads jobs must already show
			// PAUSED.
			if (j.getStatus() == Status.PAUSED) {
				paused++;
			}
		}
		Assert.assertEquals(nThreads, paused);
		TestTaker.BLOCK = false;
		nodeManager.resumeAll();
		jobs = wb.getJobList();
		paused = 0;
		for (SimpleJob j : jobs) {
			if (j.getStatus() == Status.PAUSED) {
				paused++;
			}
		}
		// After resumeAll, no whiteboard job may still be PAUSED.
		Assert.assertEquals("Should all be resumed", 0L, paused);
	}
}
