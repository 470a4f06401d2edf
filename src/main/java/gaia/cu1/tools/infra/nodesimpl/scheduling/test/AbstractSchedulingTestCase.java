/*
 * Shared JUnit fixture that runs a whole node manager against an in-memory whiteboard database
 * holding ten queued jobs. Each subclass names the scheduler and checks its constraint in
 * checkStatus. setupCommon writes the properties, resets factories and store pools, starts the
 * database and publishes the jobs. runAllTasks starts the manager on its own thread and polls once
 * a second until all ten jobs finish. The fixture also serves as the manager's progress monitor,
 * so setProgress stores the latest message and checkStatus logs it.
 */
package gaia.cu1.tools.infra.nodesimpl.scheduling.test;

import gaia.cu1.gaiatools.wb.dm.SimpleJob;
import gaia.cu1.gaiatools.wb.dm.Status;
import gaia.cu1.tools.dal.DatabaseStore;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.jdbc.JdbcConnectionInformation;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.dal.pool.GaiaObjectPool;
import gaia.cu1.tools.dal.pool.StorePools;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.nodes.NodeManager;
import gaia.cu1.tools.infra.wb.Whiteboard;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.WhiteboardUtil;
import gaia.cu1.tools.util.exec.GaiaTask;
import gaia.cu1.tools.util.exec.StatefulGaiaTask;
import gaia.cu1.tools.util.exec.StatefulGaiaTaskProgressMonitor;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.HashMap;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public abstract class AbstractSchedulingTestCase implements StatefulGaiaTaskProgressMonitor {
	protected TestDatabase db = null;
	protected Whiteboard wb = null;
	/**
	 * Integer byte count here, unlike the scheduler's double constant, so the limit computations
	 * below truncate.
	 */
	protected static final long BYTES_IN_MB = 1024 * 1024;
	protected static final int LIGHT_LIMIT = 3;
	protected static final int HEAVY_LIMIT = 3;
	/**
	 * Static and recomputed in each setup; these hold MB figures derived from the current heap
	 * maximum and fed into the task memory properties.
	 */
	protected static long lightMemoryLimit = 0;
	protected static long heavyMemoryLimit = 0;
	protected static long maxMemory = 0;
	protected String progressStatus = null;
	
	/**
	 * Fully qualified class name written into the scheduler property.
	 */
	protected abstract String getSchedulerClass();
	
	@Before
	public void setupCommon() throws GaiaException {
		maxMemory = Runtime.getRuntime().maxMemory();
		
		// A share of the heap in MB, truncated and then raised by 1. Example: a 1024 MB heap gives
		// 102.4 → 102 + 1 = 103 MB for light and 614.4 → 614 + 1 = 615 MB for heavy.
		lightMemoryLimit = (long) ((maxMemory * LightTask.LIGHT_MEM_PERC) / BYTES_IN_MB) + 1;
		heavyMemoryLimit = (long) ((maxMemory * HeavyTask.HEAVY_MEM_PERC) / BYTES_IN_MB) + 1;
		
		PropertyLoader.load();
		PropertyLoader.setProperty("gaia.cu1.tools.infra.nodesimpl.NodeManagerImpl.sleep", "1000");
		PropertyLoader.setProperty("gaia.cu1.tools.infra.nodes.NodeManager.id", "SchedulerTest");
		PropertyLoader.setProperty("gaia.cu1.tools.infra.nodes.NodeManager.threadPoolSize", "8");
		// A space-separated list of task class names; each has limit and memory keys built from
		// the manager prefix plus the class name.
		PropertyLoader.setProperty("gaia.cu1.tools.infra.nodes.NodeManager.tasks", 
				"gaia.cu1.tools.infra.nodesimpl.scheduling.test.HeavyTask " +
				"gaia.cu1.tools.infra.nodesimpl.scheduling.test.LightTask");
		
		PropertyLoader.setProperty("gaia.cu1.tools.infra.nodes.NodeManager.scheduler", getSchedulerClass());
		
		// Sets up 10 MB as a margin memory to be reserved in safe strategy
		PropertyLoader.setProperty("gaia.cu1.tools.infra.nodes.NodeManager.baseReservedMemory", "10");
		PropertyLoader.setProperty("gaia.cu1.tools.infra.nodes.NodeManager." + 
				"gaia.cu1.tools.infra.nodesimpl.scheduling.test.HeavyTask.limit", "" + HEAVY_LIMIT);
		PropertyLoader.setProperty("gaia.cu1.tools.infra.nodes.NodeManager." +	
				"gaia.cu1.tools.infra.nodesimpl.scheduling.test.HeavyTask.memory", "" + heavyMemoryLimit);
		PropertyLoader.setProperty("gaia.cu1.tools.infra.nodes.NodeManager." + 
				"gaia.cu1.tools.infra.nodesimpl.scheduling.test.LightTask.limit", "" + LIGHT_LIMIT);
		PropertyLoader.setProperty("gaia.cu1.tools.infra.nodes.NodeManager." + 
				"gaia.cu1.tools.infra.nodesimpl.scheduling.test.LightTask.memory", "" + lightMemoryLimit);
		
		PropertyLoader.setProperty("gaia.cu1.tools.infra.nodesimpl.scheduling.test.HeavyTask.sleep", "1000");
		PropertyLoader.setProperty("gaia.cu1.tools.infra.nodesimpl.scheduling.test.LightTask.sleep", "1000");
			
		// Properties are written first, then the factories, stores and cached pools are cleared
		// and closed, so nothing from a prior test remains before the new database starts.
		GaiaFactory.clearAll();
		
		GaiaFactory.getStoreFactory().clearStores();
		GaiaFactory.clearAll();
			
		HashMap<String, GaiaObjectPool<DatabaseStore>> pools = StorePools.getCachingFactory().clearMap();
	
		if(pools != null){
			for(GaiaObjectPool<DatabaseStore> store : pools.values()){
				store.close();
			}
	    }

		// A fresh in-memory database is configured with whiteboard, default and solution store
		// properties before it starts.
		db = TestDatabase.inMemoryDatabase();
		db.withWhiteboardPropertiesSet();
		db.withDefaultPropertiesSet();
		db.withSolutionStorePropertiesSet();
		db.ensureDatabaseStarted();
	
		wb = GaiaFactory.getWhiteboard();
		
		JdbcConnectionInformation wbCi = WhiteboardUtil.getWhiteboardJdbcConnectionInfo();
		JdbcStore store = GaiaFactory.getStoreFactory().getJdbcStore(wbCi);
		
		// Creates the job table if needed and empties it, so the ten jobs below are the only ones
		// counted.
		store.createTableIfMissing(SimpleJob.class);	
		store.truncate(SimpleJob.class);
		
		ObjectFactory<SimpleJob> jobFactory = new ObjectFactory<SimpleJob>(SimpleJob.class);
		SimpleJob job = null;
		
		// Seven LightTask and three HeavyTask jobs are published, with priorities falling from 100
		// to 94 and the four leading light jobs sharing 100.
		job = jobFactory.getObject();
		job.setTaskType(LightTask.class.getName());
		job.setPriority(100);
		wb.submitAndPublishJob(job);
		
		job = jobFactory.getObject();
		job.setTaskType(LightTask.class.getName());
		job.setPriority(100);
		wb.submitAndPublishJob(job);
		
		job = jobFactory.getObject();
		job.setTaskType(LightTask.class.getName());
		job.setPriority(100);
		wb.submitAndPublishJob(job);
		
		job = jobFactory.getObject();
		job.setTaskType(LightTask.class.getName());
		job.setPriority(100);
		wb.submitAndPublishJob(job);
		
		job = jobFactory.getObject();
		job.setTaskType(HeavyTask.class.getName());
		job.setPriority(99);
		wb.submitAndPublishJob(job);
	
		job = jobFactory.getObject();
		job.setTaskType(LightTask.class.getName());
		job.setPriority(98);	
		wb.submitAndPublishJob(job);
		
		job = jobFactory.getObject();
		job.setTaskType(HeavyTask.class.getName());
		job.setPriority(97);
		wb.submitAndPublishJob(job);
		
		job = jobFactory.getObject();
		job.setTaskType(LightTask.class.getName());
		job.setPriority(96);
		wb.submitAndPublishJob(job);
		
		job = jobFactory.getObject();
		job.setTaskType(HeavyTask.class.getName());
		job.setPriority(95);
		wb.submitAndPublishJob(job);
		
		job = jobFactory.getObject();
		job.setTaskType(LightTask.class.getName());
		job.setPriority(94);
		wb.submitAndPublishJob(job);
		
		// Logging is reset to a console setup at INFO level so the progress messages show.
		BasicConfigurator.resetConfiguration();
		BasicConfigurator.configure();
		Logger.getRootLogger().setLevel( Level.INFO );
	}

	/**
	 * Close the database
	 * @throws GaiaException
	 */
	@After
	public void shutdownWhiteboard() throws GaiaException {
		db.dispose();
		db = null;	
		StorePools.clearAllPools();
		GaiaFactory.clear(Whiteboard.class);
		System.gc();
	}

	/**
	 * The test fails if all ten jobs have not finished within 150 seconds.
	 */
	@Test(timeout=150000)
	public void runAllTasks() throws GaiaException {
		NodeManager manager = GaiaFactory.getInstance(NodeManager.class);
		
		if(manager instanceof StatefulGaiaTask){
			((StatefulGaiaTask)manager).setProgressMonitor(this);
		}
	
		Thread thread = new Thread(manager);
		thread.start();
		
		try {
		// Polls once a second. An interrupt restores the flag and leaves the loop, and the asserts
		// then run on whatever count was reached.
		while(wb.countFinishedJobs() < 10){
			checkStatus(manager);
			
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
				break;
			}
		}
	
		// Checks that exactly ten jobs finished and that none of either task type ended in FAILED
		// status.
		Assert.assertEquals("The number of finished jobs doesn't match", 10, wb.countFinishedJobs());
		Assert.assertEquals("There are failed jobs", 0, 
				wb.countJobs(Status.FAILED, HeavyTask.class.getName(), LightTask.class.getName()));
		} finally {
		// Stop is requested whether or not the assertions pass. The final sleep gives the manager
		// thread time to see the request.
		manager.setStatus(GaiaTask.TaskStatus.STOP_REQUESTED);
		}
	
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs once per poll; subclasses call this and then assert their scheduler's constraint on the
	 * running jobs.
	 */
	protected void checkStatus(NodeManager manager){	
		Logger.getLogger(getClass()).info(progressStatus);
	}

	/**
	 * Keeps only the last message, which checkStatus logs on the next poll.
	 */
	@Override
	public void setProgress(String message) throws GaiaException {
		progressStatus = message;	
	}

}
