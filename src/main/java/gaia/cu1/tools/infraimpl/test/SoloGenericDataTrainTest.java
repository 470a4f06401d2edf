/*
 * Runs the test data train task against an in-memory database and a whiteboard. Setup sets the
 * properties that pick the taker class and cap the node manager at one thread and one task of this
 * type. It then creates the database and whiteboard and publishes three jobs, each with an id
 * range. Each test reads jobs back from the whiteboard, builds a task from the job's task type and
 * runs it synchronously on the test thread.
 */
package gaia.cu1.tools.infraimpl.test;

import gaia.cu1.gaiatools.wb.dm.DataRange;
import gaia.cu1.gaiatools.wb.dm.SimpleJob;
import gaia.cu1.gaiatools.wb.dm.Status;
import gaia.cu1.gaiatools.wb.dmimpl.SimpleJobImpl;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.nodes.NodeManager;
import gaia.cu1.tools.infra.nodes.test.TestDataTrain;
import gaia.cu1.tools.infra.nodesimpl.NodeManagerTask;
import gaia.cu1.tools.infra.test.TestCollector;
import gaia.cu1.tools.infra.test.TestFailTaker;
import gaia.cu1.tools.infra.test.TestTaker;
import gaia.cu1.tools.infra.wb.Whiteboard;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.List;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class SoloGenericDataTrainTest extends GaiaJunit4TestCase {
    Thread t = null;

    /**
     * The train's canonical class name serves as the task type given to jobs and as the prefix of
     * its property keys, so createObject later builds a TestDataTrain from each job's task type.
     */
    String train = TestDataTrain.class.getCanonicalName();
    
    private Whiteboard wb = null;
    private String taskType = null;
    TestDatabase tb = null;
    
    /**
     * Sets the properties, creates the in-memory database and publishes the jobs.
     * @throws GaiaException 
     */
    @Before
    public void setup() throws GaiaException {
        taskType = train;
        
        String key = train + ".takers";
        PropertyLoader.setProperty(key, TestTaker.class.getCanonicalName());
        PropertyLoader.setProperty(train + ".sleep", "10000");
        PropertyLoader.setProperty("gaia.cu1.tools.infra.nodes.NodeManager.threadPoolSize", "1");
        System.setProperty(NodeManager.class.getCanonicalName() + ".tasks", TestDataTrain.class.getCanonicalName());
        System.setProperty("gaia.cu1.tools.infra.nodes.NodeManager." + train + ".limit", "1");
        System.setProperty("gaia.cu1.tools.infra.nodesimpl.NodeManagerImpl.sleep", "1000");
        
        // Obtained after the database builder has set the whiteboard properties, so the factory's
        // whiteboard uses this in-memory database.
        tb = TestDatabase.inMemoryDatabase().withWhiteboardPropertiesSet().withDefaultPropertiesSet();
        wb = GaiaFactory.getWhiteboard();

        publishJobs();
    }

    public void publishJobs() throws GaiaException {
        // publish job
        pubJob(1000, 1100);
        // publish another
        pubJob(2000, 2100);
        // publish another
        pubJob(3000, 3100);
    }

    /**
     * Submits the job, attaches its data range, then publishes it, in that order; for example
     * pubJob(1000, 1100) gives ids 1000 to 1100.
     */
    public SimpleJob pubJob(long from, long to) throws GaiaException {
        SimpleJob job = new SimpleJobImpl();
        job.setTaskType(taskType);

        DataRange dr = GaiaFactory.getInstance(DataRange.class);
        dr.setFromId(from);
        dr.setToId(to);

        wb.submitJob(job);
        wb.submitDataSpec(job, dr);
        wb.publishJob(job);

        return job;
    }

    @Test
    public void testRunHandler() throws IllegalStateException, GaiaException {

        List<SimpleJob> jobs = wb.getJobList();
        
        for (SimpleJob job : jobs) {
            NodeManagerTask task = GaiaFactory.<NodeManagerTask> createObject(job.getTaskType());
            task.setCurrentJob(job);
            // Each job is marked RUNNING and saved to the whiteboard before its task runs.
            job.setStatus(Status.RUNNING);
            wb.updateJob(job);
            task.run();
        }
    }

    /**
     * A job whose taker fails on the first object still tears its takers down, so the value
     * taken reaches the collector.
     */
    @Test
    public void testFailedJobTearsDownTakers() throws GaiaException {
        // Replaces the TestTaker set in setup, and is set before the task is created and run.
        PropertyLoader.setProperty(train + ".takers", TestFailTaker.class.getCanonicalName());
        TestCollector collector = GaiaFactory.getInstance(TestCollector.class);
        // Taking the total first makes the assertion check an increase of exactly one, whatever
        // the collector already held.
        long before = collector.getTotal();
        SimpleJob job = wb.getJobList().get(0);
        NodeManagerTask task = GaiaFactory.<NodeManagerTask> createObject(job.getTaskType());
        task.setCurrentJob(job);
        task.run();
        Assert.assertEquals(before + 1, collector.getTotal());
    }


}
