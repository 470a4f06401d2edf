/*
 * Runs the shared scenario with ThreadConstrainedScheduling and no memory allocation, asserting on
 * every poll that neither task type exceeds three running jobs.
 */
package gaia.cu1.tools.infra.nodesimpl.scheduling.test;

import gaia.cu1.tools.infra.nodes.NodeManager;
import gaia.cu1.tools.infra.nodesimpl.scheduling.ThreadConstrainedScheduling;
import gaia.cu1.tools.infra.processControl.JobInfo;

import java.util.List;

import org.junit.Assert;
import org.junit.Before;

public class ThreadConstrainedSchedulingTest extends AbstractSchedulingTestCase {	
	@Override
	protected String getSchedulerClass() {
		return ThreadConstrainedScheduling.class.getName();
	}
	
	@Before
	public void disableMemoryUsage(){
		LightTask.setUseUpMemory(false);
		HeavyTask.setUseUpMemory(false);
	}

	@Override
	protected void checkStatus(NodeManager manager){
		super.checkStatus(manager);
		List<JobInfo> jobs = manager.getJobInfo();
		int lightCounter = 0;
		int heavyCounter = 0;

		for(JobInfo job : jobs){
			if(job.getTask().equals(LightTask.class.getName())){
				lightCounter++;
			}
			
			if(job.getTask().equals(HeavyTask.class.getName())){
				heavyCounter++;
			}
		}

		// The 3 here matches LIGHT_LIMIT and HEAVY_LIMIT in the fixture and is written as a
		// literal, so changing those limits requires changing these checks too.
		Assert.assertTrue("There are more than 3 LightTask instances", lightCounter <= 3);
		Assert.assertTrue("There are more than 3 HeavyTask instances", heavyCounter <= 3);
	}
}
