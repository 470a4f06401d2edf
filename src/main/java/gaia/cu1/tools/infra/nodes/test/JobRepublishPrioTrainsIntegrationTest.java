/*
 * Integration test that runs a NodeManagerImpl against an in-memory whiteboard. Each test starts
 * from cleared factories and store pools and publishes 20 jobs with priorities 100 to 119. The
 * node runs on its own thread and is polled every 500 ms. Once it runs nThreads jobs, the test
 * pauses it, republishes the queue and adds 20 jobs with priorities 0 to 19. It then resumes the
 * node and waits for more finished jobs, setting static flags on TestTaker and
 * PauseTrainTestDataTrain around these steps.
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

public class JobRepublishPrioTrainsIntegrationTest extends GaiaJunit4TestCase{

	/**
	 * Used both as the node's thread-pool size and as the number of running jobs the test waits
	 * for and asserts.
	 */
	private static int nThreads = 4; 
	/**
	 * Priority offset of the first batch: its jobs get 100 to 119, and anything below 100 counts
	 * as low priority.
	 */
	private static int pbump = 100;
	
	NodeManagerImpl nodeManager;
	
	/**
	 * One DataRange covering ids 0 to 2, built once per class and reused for every job; only its
	 * job id changes before each submission.
	 */
	private static DataRange range = null;
	
    
    private static final String[] tasks = new String[] { PauseTrainTestDataTrain.class.getCanonicalName(),
                                                         PauseTrainTestDataTrain.class.getCanonicalName() };
    
    private static final String takers = TestTaker.class.getCanonicalName();
    
    private SimpleJob[] publishedJobs = null;
    
    /**
     * Written by the node thread and read by the test thread, hence volatile.
     */
    private volatile RemoteException startFailure = null;
    
    @BeforeClass
    public static void loadProperties() throws GaiaException {
        
        PropertyLoader.setProperty("gaia.cu1.tools.infra.nodes.NodeManager.threadPoolSize", "" + nThreads);
        PropertyLoader.setProperty(PauseTrainTestDataTrain.class.getCanonicalName() + ".sleep", "1000");
        PropertyLoader.setProperty("gaia.cu1.tools.infra.nodes.NodeManager." + PauseTrainTestDataTrain.class.getCanonicalName() + ".limit", "-1");       
        PropertyLoader.setProperty(PauseTrainTestDataTrain.class.getCanonicalName() + ".takers", takers);
        PropertyLoader.setProperty(NodeManager.class.getCanonicalName() + ".tasks", PauseTrainTestDataTrain.class.getCanonicalName());
        
        range = GaiaFactory.getInstance(DataRange.class);
        range.setFromId(0);
        range.setToId(2);
        
    }
	
    
    
	
	
	@Before
    public void setup() throws GaiaException {

        GaiaFactory.clearAll();      
        // Clean
        GaiaFactory.getStoreFactory().clearStores();
        GaiaFactory.clearAll();
        // clearMap hands back the cached pools so each can be closed before all pools are cleared;
        // a null result leaves nothing to close.
        HashMap<String, GaiaObjectPool<DatabaseStore>> pools = StorePools.getCachingFactory().clearMap();
        if (pools != null) {
            for (GaiaObjectPool<DatabaseStore> store : pools.values())
                store.close();
        }
        StorePools.clearAllPools();
        GaiaFactory.clear(Whiteboard.class);
        
        // setup
        TestDatabase.inMemoryDatabase().withWhiteboardPropertiesSet();
        publishJobs(pbump);

        
        nodeManager = new NodeManagerImpl();   

        
    }
	

    private void publishJobs(int bump) throws GaiaException {

        Whiteboard wb = GaiaFactory.getWhiteboard();

        int nj = 20;
        SimpleJob job = null;
        for (int i = 0; i < nj; i++) {
            job = (SimpleJob) GaiaFactory.getInstance(false, SimpleJob.class);
            job.setMessage("testJob" + i);
            job.setTaskType(tasks[0]);
            // Priority is i plus bump: a bump of 100 gives 100 to 119, and a bump of 0 gives 0 to
            // 19.
            int prio = i + bump;

            job.setPriority(prio);

            wb.submitAndPublishJob(job);
            
            range.setJobId(job.getId());
            wb.submitDataSpec(job, range);
        }

    }
	
	
    private void startNode() {
        // runs nodeManager.startNode() on a separate thread
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // A RemoteException cannot leave run, so it is kept in startFailure and
                    // rethrown by the test after polling.
                    nodeManager.startNode();
                } catch (RemoteException e) {
                    startFailure = e;
                }
            }
        });
        t.start();
    }
    
    @Test
    public void prioTest() throws Exception {
    	
    	TestTaker.BLOCK = true;
    	
        Whiteboard wb = GaiaFactory.getWhiteboard();
    
        // set NM running...
        this.startNode();
        
        PauseTrainTestDataTrain.invoke = true;

        // wait until the node runs nThreads jobs or the attempts run out
        long[] jobids = null;
        
        boolean done = false;
        int count = 0;
        while (!done) {
        	Thread.sleep(500);
            jobids = nodeManager.listJobs();
            count++;
            // With no jobs listed, the wait stops after 10 polls, about 5 s; once jobs appear, it
            // stops at nThreads jobs or after 50 polls, about 25 s.
            if (jobids.length == 0) {
            	if (count >= 10) {
            		done = true;
            	}
            } else {
            	if (jobids.length == nThreads || count >= 50) {
                	done = true;
                }
            }
            
        }
        // Checked after the loop, so a start failure on the node thread fails the test with its
        // own exception.
        if (startFailure != null) {
            throw startFailure;
        }
        nodeManager.pauseAll();
        PauseTrainTestDataTrain.invoke = false;
        
        Assert.assertEquals("Jobs number incorrect", nThreads, jobids.length);
        
        // enable the priority check
        
        PauseTrainTestDataTrain.prioCheck  = true;
        PauseTrainTestDataTrain.prio = pbump;
        
        republishJobs(); // to set them in queue
        
        publishJobs(0); // and now low prio jobs
        long finBefore = wb.countFinishedJobs();
        List<SimpleJob> jobs = wb.getJobList();
        
        
        int lowp = 0;
        for (SimpleJob j : jobs) {
        	int prio = j.getPriority();
        	// Counts jobs from the second batch, priorities 0 to 19; more than one must be
        	// present.
        	if (prio < pbump) {
        		lowp++;
        	}
        }
        
        Assert.assertTrue("NO low priority jobs ", lowp > 1);
        
        TestTaker.BLOCK = false;
        
        nodeManager.resumeAll();
        
        long jc = 0;
        done = false;
        count = 0; 
        while (!done) { 
        	Thread.sleep(500);
            jc = wb.countFinishedJobs();
            count++;
            // Stops after more than 10 polls, about 5.5 s, or once more than 2 * nThreads = 8 jobs
            // have finished since the count taken before resuming.
            if (count > 10 || jc > finBefore + 2 * nThreads) {
            	done = true;
            }
        }

        Assert.assertTrue("Should have more done jobs - have " + jc, jc > finBefore);
        
        // now clean
        nodeManager.pauseAll();
        jobs = wb.getJobList();
        for (SimpleJob j : jobs) {
        	wb.removeJob(j);
        }
    }
    
    private void republishJobs() throws Exception {
    	
    	
    	Whiteboard wb = GaiaFactory.getWhiteboard();
    	
    	List<SimpleJob> jl = wb.getJobList();
    	
    	// The first pass moves every published job back to submitted and saves it.
    	for (SimpleJob j : jl) {
    		if (j.getStatus() == Status.PUBLISHED) {
    			j.setStatus(Status.SUBMITTED);
    			wb.updateJob(j);	
    		}
    	}
    	
     	// The second pass walks the same objects, so it also sees the jobs just set to submitted
     	// and publishes them again, along with any job that was already submitted.
     	for (SimpleJob j : jl) {
    		if (j.getStatus() == Status.SUBMITTED) {
    			j.setStatus(Status.PUBLISHED);
    			wb.updateJob(j);	
    		}
    	}
    }
    
    
    
}
