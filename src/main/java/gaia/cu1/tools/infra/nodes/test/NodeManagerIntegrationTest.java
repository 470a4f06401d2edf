/*
 * Integration tests that run NodeManagerImpl against a whiteboard held in an in-memory test
 * database. setUp loads the test property files, overrides some node manager settings and creates
 * the database. Each test then publishes SimpleJob records whose task type names a test train and
 * registers trains with addTask. It either runs the manager on the calling thread, or starts it on
 * a new thread and steers it between sleeps. The threaded tests end by polling getStatus every 10
 * s until STOPPED, which depends on setStopAfterJobsDone(true).
 */
package gaia.cu1.tools.infra.nodes.test;

import gaia.cu1.gaiatools.wb.dm.SimpleJob;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.dal.pool.StorePools;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.nodesimpl.NodeManagerImpl;
import gaia.cu1.tools.infra.wb.Whiteboard;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.exec.GaiaTask;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.Collection;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Only testFail and test1 assert anything; the other tests pass when the manager reaches STOPPED
 * without throwing.
 */
public class NodeManagerIntegrationTest extends GaiaJunit4TestCase {
	
	/**
	 * Fully qualified train class names; each string is used both as a published job's task type
	 * and as the argument to addTask, so jobs and registered trains share a name.
	 */
	String taskType1 = "gaia.cu1.tools.infra.nodes.test.NewTestDataTrain1";
	String taskType2 = "gaia.cu1.tools.infra.nodes.test.NewTestDataTrain2";
	String taskType3 = "gaia.cu1.tools.infra.nodes.test.NewTestDataTrain3";

	/**
	 * Sleep lengths in milliseconds for Thread.sleep: 40 s, 20 s and 10 s.
	 */
	private static final int SLEEP_40000 = 40000;
	private static final int SLEEP_20000 = 20000;
	private static final int SLEEP_10000 = 10000;

	private static Logger logger = LoggerFactory.getLogger(NodeManagerIntegrationTest.class);
	/**
	 * Created anew in each setUp and disposed in tearDown.
	 */
	protected TestDatabase db = null;

	@Before
	public void setUp() throws Exception {

		PropertyLoader.load("gaiatest.properties", true);
		PropertyLoader.load("derbytest.properties", true);
		// These are set after both files are loaded, with a thread pool size of 12; dataTrains and
		// tasks are blanked, and each test registers its trains itself with addTask.
		PropertyLoader.setProperty("gaia.cu1.tools.infra.nodes.NodeManager.threadPoolSize", "12");
		PropertyLoader.setProperty("gaia.cu1.tools.infra.nodesimpl.NodeManagerImpl.sleep", "200");
		PropertyLoader.setProperty("gaia.cu1.tools.infra.nodes.NodeManager.dataTrains", "");
		PropertyLoader.setProperty("gaia.cu1.tools.infra.nodes.NodeManager.tasks", "");
		
		db = TestDatabase.inMemoryDatabase().withWhiteboardPropertiesSet();
	}

	@After
	public void tearDown() throws Exception {
		// This is setUp in reverse: the whiteboard store pool is closed before its database is
		// disposed, and factory state is cleared last.
		StorePools.closeAndRemovePool("whiteboard");
		db.dispose();
		GaiaFactory.clearAll();
	}

	/**
	 * Adding a task for a class that does not exist must fail with a
	 * GaiaException.
	 * 
	 * @throws Exception
	 *             The declared exception
	 */
	@Test
	public void testFail() throws Exception {
		// No jobs are published, because the unknown class name must make addTask throw at once,
		// before the manager ever runs.
		NodeManagerImpl nodeManager = new NodeManagerImpl();
		try {
			// should immediately result in a failure
			nodeManager.addTask("NOTEXISTINGCLASS", 8);
			// Reached only if addTask returned normally.
			Assert.fail("should not get here.");
		} catch (GaiaException e) {
			// that's what we expect
		}
	}

	/**
	 * Run a node with some trains in the current thread. The node is stopped
	 * after the jobs are done.
	 * 
	 * @throws Exception
	 */
	@Test
	public void test1() throws Exception {

		// create whiteboard jobs
		Whiteboard whiteboard = GaiaFactory.getWhiteboard();

		// Ten taskType1 jobs, with messages testJob0 to testJob9.
		for (int i = 0; i < 10; i++) {
			SimpleJob job = GaiaFactory.getInstance(false, SimpleJob.class);
			job.setTaskType(taskType1);
			job.setMessage("testJob" + i);
			whiteboard.submitAndPublishJob(job);
		}

		// setUp set this property to an empty string, so the not-null check passes as long as the
		// property is still present.
		String property = PropertyLoader.getProperty("gaia.cu1.tools.infra.nodes.NodeManager.dataTrains");
		logger.info("Property=[" + property + "]");

		Assert.assertNotNull(property);
		NodeManagerImpl nodeManager = new NodeManagerImpl();
		// taskType2 is registered with -1, but no jobs of that type are published in this test.
		nodeManager.addTask(taskType1, 4);
		nodeManager.addTask(taskType2, -1);
		nodeManager.setStopAfterJobsDone(true);
		// run() is called directly, so the test thread blocks until the manager stops after its
		// jobs are done.
		nodeManager.run();
		logger.info("Done");
	}

	/**
	 * Run a node with some trains. Add and remove trains and change the number
	 * of threads while running. Wait until finished.
	 * 
	 * @throws Exception
	 */
	@Test
	public void test2() throws Exception {

		// create whiteboard jobs
		Whiteboard whiteboard = GaiaFactory.getWhiteboard();

		// Twenty taskType1 jobs and ten taskType3 jobs are published before any train for
		// taskType3 is registered; that train is added about 10 s after the manager starts.
		for (int i = 0; i < 20; i++) {
			SimpleJob job = GaiaFactory.getInstance(false, SimpleJob.class);
			job.setTaskType(taskType1);
			job.setMessage("testJob" + i);
			whiteboard.submitAndPublishJob(job);
		}

		for (int i = 0; i < 10; i++) {
			SimpleJob job = GaiaFactory.getInstance(false, SimpleJob.class);
			job.setTaskType(taskType3);
			job.setMessage("testJob" + i);
			whiteboard.submitAndPublishJob(job);
		}
		logger.info("Jobs published");

		NodeManagerImpl nodeManager = new NodeManagerImpl();
		nodeManager.addTask(taskType1, 8);
		nodeManager.addTask(taskType2, -1);
		nodeManager.setStopAfterJobsDone(true);

		logger.info("Starting node manager");
		// The manager runs on its own thread so this thread can change it while it works; the
		// steps below are spaced 10 s apart.
		new Thread(nodeManager).start();

		Thread.sleep(SLEEP_10000);

		logger.info("Add data train");
		nodeManager.addTask(taskType3, 2);
		Thread.sleep(SLEEP_10000);
		logger.info("Remove data train");
		nodeManager.removeTask(taskType2);
		Thread.sleep(SLEEP_10000);
		logger.info("Change thread pool size");
		// Lowers the pool from the 12 set in setUp to 8 while jobs may still be running.
		nodeManager.setThreadPoolSize(8);
		Thread.sleep(SLEEP_10000);

		logger.info("Wait until finished");
		// There is no timeout: the loop ends only when the status reaches STOPPED.
		while (nodeManager.getStatus() != GaiaTask.TaskStatus.STOPPED) {
			Thread.sleep(SLEEP_10000);
		}

		logger.info("Done");
	}

	/**
	 * Start a node with some trains. Test the status control of the node via
	 * pause and resume. Stop the node as soon as the jobs are done
	 * 
	 * @throws Exception
	 */
	@Test
	public void test3() throws Exception {

		// create whiteboard jobs
		Whiteboard whiteboard = GaiaFactory.getWhiteboard();

		for (int i = 0; i < 20; i++) {
			SimpleJob job = GaiaFactory.getInstance(false, SimpleJob.class);
			job.setTaskType(taskType1);
			job.setMessage("testJob" + i);
			whiteboard.submitAndPublishJob(job);
		}

		logger.info("Jobs published");

		NodeManagerImpl nodeManager = new NodeManagerImpl();
		nodeManager.addTask(taskType1, 8);
		nodeManager.setStopAfterJobsDone(true);

		logger.info("Starting node manager");
		new Thread(nodeManager).start();

		// Timeline: about 20 s of work, a 40 s pause, then resume and wait for STOPPED.
		Thread.sleep(SLEEP_20000);
		logger.info("Pause the node manager");
		// Pause and resume go through setStatus with the requested states, not through pauseAll
		// and resumeAll as in test4.
		nodeManager.setStatus(GaiaTask.TaskStatus.PAUSE_REQUESTED);
		Thread.sleep(SLEEP_40000);

		logger.info("Resume the node manager");
		nodeManager.setStatus(GaiaTask.TaskStatus.RESUME_REQUESTED);

		logger.info("Wait until finished");
		while (nodeManager.getStatus() != GaiaTask.TaskStatus.STOPPED) {
			Thread.sleep(SLEEP_10000);
		}

		logger.info("Done");
	}

	/**
	 * Start a node with some trains. Test the job level control of the node via
	 * pauseAll, resumeAll and stopAll
	 * 
	 * @throws Exception
	 */
	@Test
	public void test4() throws Exception {


		// create whiteboard jobs
		Whiteboard whiteboard = GaiaFactory.getWhiteboard();

		for (int i = 0; i < 10; i++) {
			SimpleJob job = GaiaFactory.getInstance(false, SimpleJob.class);
			job.setTaskType(taskType1);
			job.setMessage("testJob" + i);
			whiteboard.submitAndPublishJob(job);
		}

		logger.info("Jobs published");

		NodeManagerImpl nodeManager = new NodeManagerImpl();
		// Pool size and the train's count are both 6.
		nodeManager.setThreadPoolSize(6);
		nodeManager.addTask(taskType1, 6);
		nodeManager.setStopAfterJobsDone(true);

		logger.info("Starting node manager");
		new Thread(nodeManager).start();

		Thread.sleep(SLEEP_20000);
		logger.info("Pause all active jobs");
		nodeManager.pauseAll();
		Thread.sleep(SLEEP_20000);
		{
			logger.info("Whiteboard content:");
			// Dump after pausing; "%04d %10s" prints the id zero-padded to four digits and the
			// status right-aligned in ten characters, so id 7 prints as 0007.
			Collection<SimpleJob> jobs = whiteboard.getJobList();
			for (SimpleJob j : jobs)
				logger.info(String.format("%04d %10s", j.getId(), j.getStatus()));
		}

		logger.info("Resume all active jobs");
		nodeManager.resumeAll();
		Thread.sleep(SLEEP_20000);
		{
			logger.info("Whiteboard content:");
			Collection<SimpleJob> jobs = whiteboard.getJobList();
			for (SimpleJob j : jobs)
				logger.info(String.format("%04d %10s", j.getId(), j.getStatus()));
		}

		logger.info("Stop all active jobs");
		// stopAll is followed by waiting for STOPPED, and the final dump shows the status each job
		// was left with.
		nodeManager.stopAll();

		logger.info("Wait until finished");
		while (nodeManager.getStatus() != GaiaTask.TaskStatus.STOPPED) {
			Thread.sleep(SLEEP_10000);
		}

		{
			logger.info("Whiteboard content:");
			Collection<SimpleJob> jobs = whiteboard.getJobList();
			for (SimpleJob j : jobs)
				logger.info(String.format("%04d %10s", j.getId(), j.getStatus()));
		}
		logger.info("Done");
	}
	
	
	/**
	 * Start a node with some trains. Test the stop when all active jobs are finished
	 * 
	 * @throws Exception
	 */
	@Test
	public void test5() throws Exception {

		// create whiteboard jobs
		Whiteboard whiteboard = GaiaFactory.getWhiteboard();

		for (int i = 0; i < 10; i++) {
			SimpleJob job = GaiaFactory.getInstance(false, SimpleJob.class);
			job.setTaskType(taskType1);
			job.setMessage("testJob" + i);
			whiteboard.submitAndPublishJob(job);
		}

		logger.info("Jobs published");

		NodeManagerImpl nodeManager = new NodeManagerImpl();
		nodeManager.setThreadPoolSize(6);
		nodeManager.addTask(taskType1, 6);
		nodeManager.setStopAfterJobsDone(true);

		logger.info("Starting node manager");
		// There are no control calls; the test only waits until the manager stops by itself after
		// its ten jobs.
		new Thread(nodeManager).start();

		logger.info("Wait until finished");
		while (nodeManager.getStatus() != GaiaTask.TaskStatus.STOPPED) {
			Thread.sleep(SLEEP_10000);
		}
	
		{
			logger.info("Whiteboard content:");
			Collection<SimpleJob> jobs = whiteboard.getJobList();
			for (SimpleJob j : jobs)
				logger.info(String.format("%04d %10s", j.getId(), j.getStatus()));
		}
		logger.info("Done");
	}	
}
