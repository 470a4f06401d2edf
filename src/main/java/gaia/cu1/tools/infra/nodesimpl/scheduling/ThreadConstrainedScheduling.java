/*
 * Picks the next job by thread limits only. It reads the configured tasks and running jobs from
 * the node manager, drops task types that have reached their limit, and offers the rest to the
 * whiteboard, returning null when nothing comes back.
 */
package gaia.cu1.tools.infra.nodesimpl.scheduling;

import gaia.cu1.gaiatools.wb.dm.SimpleJob;
import gaia.cu1.tools.infra.nodes.NodeManager;
import gaia.cu1.tools.infra.nodesimpl.NodeManagerConfiguration;
import gaia.cu1.tools.infra.nodesimpl.TaskConfiguration;
import gaia.cu1.tools.infra.processControl.JobInfo;

import java.util.List;

/**
 * Simple scheduling strategy constraint by number of
 * threads in use only.
 * 
 *
 */
public class ThreadConstrainedScheduling extends AbstractTaskScheduling { 
	@Override
	public SimpleJob getNextJob(NodeManager nodeManager) {
		NodeManagerConfiguration conf = nodeManager.getConfiguration();	
		List<TaskConfiguration> tasks = conf.getTasks();
		List<JobInfo> currentJobs = nodeManager.getJobInfo();
		
		// Constrains the job type 
		tasks = filterByThreadLimit(tasks, currentJobs);
		
		return getJobFromWhiteboard(tasks);
	}
}
