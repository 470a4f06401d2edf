/*
 * Runs the shared scenario with SafeMemoryConstrainedScheduling while both task types really
 * allocate their memory share. On every poll it checks a memory sum over the running jobs.
 */
package gaia.cu1.tools.infra.nodesimpl.scheduling.test;

import gaia.cu1.tools.infra.nodes.NodeManager;
import gaia.cu1.tools.infra.nodesimpl.scheduling.SafeMemoryConstrainedScheduling;
import gaia.cu1.tools.infra.processControl.JobInfo;

import java.util.List;

import org.junit.Assert;
import org.junit.Before;

public class MemoryConstrainedSchedulingTest extends AbstractSchedulingTestCase {	
	protected static final int LIGHT_LIMIT = 3;
	protected static final int HEAVY_LIMIT = 3;


	@Override
	protected String getSchedulerClass() {
		return SafeMemoryConstrainedScheduling.class.getName();
	}
	
	@Before
	public void disableMemoryUsage(){
		// This sets the flag to true despite the method name, so both task types allocate memory
		// in this test.
		LightTask.setUseUpMemory(true);
		HeavyTask.setUseUpMemory(true);
	}

	@Override
	protected void checkStatus(NodeManager manager){
		super.checkStatus(manager);
		List<JobInfo> jobs = manager.getJobInfo();
		long memoryCounter = 0;

		// Adds lightMemoryLimit for each running LightTask job only, then asserts that the sum
		// stays within maxMemory.
		for(JobInfo job : jobs){
			if(job.getTask().equals(LightTask.class.getName())){
				memoryCounter += lightMemoryLimit;
			}
		}
		Assert.assertTrue("Maximum memory limit exceeded", memoryCounter <= maxMemory);
	}
}
