/*
 * Pauses, resumes and stops a node manager's job through JobControlRequest messages sent over JMS,
 * checking the manager's own view of the job after each request. setupWhiteboard resets logging
 * and all factory and pool caches, and points the whiteboard at a JDBC implementation on a
 * temporary database. It then publishes ten taskType2 jobs, installs a test control plugin and
 * opens a client terminal addressed by this process id plus "-NODEMANAGER". The test sends its
 * requests through that terminal, and a finally block asks the manager to stop.
 */
package gaia.cu1.tools.infra.nodes.test;

import gaia.cu1.gaiatools.wb.dm.SimpleJob;
import gaia.cu1.tools.dal.DatabaseStore;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.jdbc.JdbcConnectionInformation;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.dal.pool.GaiaObjectPool;
import gaia.cu1.tools.dal.pool.StorePools;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.infra.jms.terminals.ClientMsgTerminal;
import gaia.cu1.tools.infra.jms.test.TestCaseWithJms;
import gaia.cu1.tools.infra.nodesimpl.NodeManagerImpl;
import gaia.cu1.tools.infra.processControl.JobControlRequest;
import gaia.cu1.tools.infra.processControl.JobControlResult;
import gaia.cu1.tools.infra.processControl.ProcessAccessPoint;
import gaia.cu1.tools.infra.wb.Whiteboard;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.WhiteboardUtil;
import gaia.cu1.tools.util.exec.GaiaTask;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.jms.JMSException;

import org.apache.log4j.BasicConfigurator;
import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class NodeManagerRemoteControlTest extends TestCaseWithJms {

    protected Whiteboard wb = null;
    protected ObjectFactory<SimpleJob> jobFactory = null;
    /**
     * Opened per test in setupWhiteboard and closed in shutdownWhiteboard when it was set.
     */
    protected ClientMsgTerminal<JobControlRequest, JobControlResult> terminal = null;

    private static final String taskType2 = "gaia.cu1.tools.infra.nodes.test.NewTestDataTrain2";

    @Before
    public void setupWhiteboard() throws Exception {
    	BasicConfigurator.resetConfiguration();
    	BasicConfigurator.configure();
        PropertyLoader.load();
        // Set before the caches are cleared and the whiteboard is fetched again below.
        PropertyLoader.setProperty("gaia.cu1.tools.infra.wb.Whiteboard", "gaia.cu1.tools.infra.wbimpl.JdbcWhiteboard");
        GaiaFactory.clearAll();
        GaiaFactory.getStoreFactory().clearStores();
        GaiaFactory.clearAll();
		// clearMap returns the cached pools, or null; each pool is closed before all pools are
		// cleared.
		HashMap<String, GaiaObjectPool<DatabaseStore>> pools = StorePools.getCachingFactory().clearMap();
		if (pools != null) {
			for (GaiaObjectPool<DatabaseStore> store : pools.values()) {
				store.close();
			}
		}
        StorePools.clearAllPools();
        GaiaFactory.clear(Whiteboard.class);
         // The returned database is not kept, and shutdownWhiteboard disposes it by calling
         // temporaryDatabase() again.
         TestDatabase.temporaryDatabase().withWhiteboardPropertiesSet();
        wb = GaiaFactory.getWhiteboard();
        JdbcConnectionInformation wbCi = WhiteboardUtil.getWhiteboardJdbcConnectionInfo();
        JdbcStore store = GaiaFactory.getStoreFactory().getJdbcStore(wbCi);
        // The SimpleJob table is created if absent, before any job is submitted.
        store.createTableIfMissing(SimpleJob.class);
        jobFactory = new ObjectFactory<SimpleJob>(SimpleJob.class);
		for (int i = 0; i < 10; i++) {
			SimpleJob job = jobFactory.getObject();
			job.setTaskType(taskType2);
			job.setMessage("testJob" + i);
			wb.submitAndPublishJob(job);
		}
		logger.info("Jobs published");
		TestProcessControlPlugin controlPlugin = new TestProcessControlPlugin();
		// The plugin is installed before the terminal opens; the terminal's destination is the
		// process id with "-NODEMANAGER" appended.
		ProcessAccessPoint.getInstance().setControlPlugin(controlPlugin);
		String id = ProcessAccessPoint.getInstance().getProcessId();
		terminal = jms.getClientMsgTerminal(id + "-NODEMANAGER");
    }

    @After
    public void shutdownWhiteboard() throws GaiaDataAccessException, JMSException {
		TestDatabase.temporaryDatabase().dispose();
		if (terminal != null)
			terminal.close();
    }

    /**
     * Tests pausing, resuming and stopping a job on the Node Manager via
     * remote job control requests.
     * 
     * @throws Exception
     */
    @Test
    public void testJobLevelControl() throws Exception {
		NodeManagerImpl nodeManager = new NodeManagerImpl(true);
		nodeManager.setThreadPoolSize(6);
		nodeManager.addTask(taskType2, 6);
		nodeManager.setStopAfterJobsDone(true);
		logger.info("Starting node manager from test");
		new Thread(nodeManager).start();
		try {
		// Polls up to 100 times with 100 ms sleeps, about 10 s in all, until the manager lists at
		// least one job.
		long[] jobs = nodeManager.listJobs();
		int i = 0;
		final int iMax = 100;
		final int sleepTime = 100;
		while (jobs.length == 0 && i < iMax) {
			jobs = nodeManager.listJobs();
			TimeUnit.MILLISECONDS.sleep(sleepTime);
			i++;
		}
		// Elapsed time is estimated as polls times 100 ms, so 25 polls log 2500 ms.
		logger.info("Got jobs after " + i * sleepTime + " ms");
		Assert.assertTrue("no jobs on node manager", jobs.length > 0);
		long jobId = jobs[0];
		logger.info("Pause job " + jobId);
		// Each request is sent and its reply awaited, then 1.1 s pass before the manager's job
		// state is checked.
		JobControlResult controlResult = terminal.sendAndWaitReply(new JobControlRequest(jobId, GaiaTask.TaskStatus.PAUSE_REQUESTED));
		Thread.sleep(1100);
		Assert.assertNotNull(controlResult);
		Assert.assertEquals(GaiaTask.TaskStatus.PAUSED, nodeManager.getJobStatus(jobId));
		jobs = nodeManager.listJobs();
		boolean found = false;
		for (long id : jobs) {
			if (id == jobId)
				found = true;
		}
		Assert.assertTrue(found);
		logger.info("Resume job " + jobId);
		controlResult = terminal.sendAndWaitReply(new JobControlRequest(jobId, GaiaTask.TaskStatus.RESUME_REQUESTED));
		Thread.sleep(1100);
		Assert.assertNotNull(controlResult);
		Assert.assertEquals(GaiaTask.TaskStatus.RUNNING, nodeManager.getJobStatus(jobId));
		found = false;
		jobs = nodeManager.listJobs();
		for (long id : jobs) {
			if (id == jobId)
				found = true;
		}
		Assert.assertTrue(found);
		logger.info("Stop job " + jobId);
		logger.info("Resume job " + jobId);
		controlResult = terminal.sendAndWaitReply(new JobControlRequest(jobId, GaiaTask.TaskStatus.STOP_REQUESTED));
		Thread.sleep(1100);
		Assert.assertNotNull(controlResult);
		// After a stop request the job has no status and must be gone from listJobs; after pause
		// and resume it must still be listed.
		Assert.assertNull(nodeManager.getJobStatus(jobId));
		found = false;
		jobs = nodeManager.listJobs();
		for (long id : jobs) {
			if (id == jobId)
				found = true;
		}
		Assert.assertTrue(!found);
		} finally {
			// Runs even when an assertion fails, so the manager thread is always asked to stop.
			nodeManager.setStatus(GaiaTask.TaskStatus.STOP_REQUESTED);
		}
		logger.info("Done");
    }
}
