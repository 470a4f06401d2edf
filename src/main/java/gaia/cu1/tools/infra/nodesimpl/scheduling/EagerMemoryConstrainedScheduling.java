package gaia.cu1.tools.infra.nodesimpl.scheduling;

import gaia.cu1.gaiatools.wb.dm.SimpleJob;
import gaia.cu1.tools.infra.nodes.NodeManager;
import gaia.cu1.tools.infra.nodesimpl.NodeManagerConfiguration;
import gaia.cu1.tools.infra.nodesimpl.TaskConfiguration;

import java.util.List;

/**
 * Memory-constrained scheduling strategy which starts
 * jobs so that all tasks may get to use as many 
 * jobs as they may employ without running out of memory.
 *
 */
public class EagerMemoryConstrainedScheduling extends AbstractTaskScheduling {

	/**
	 * Filters by the maximum heap the JVM may use, and ignores thread
	 * limits. Any task that fits in the maximum heap may be offered a job.
	 */
	@Override
	public SimpleJob getNextJob(NodeManager nodeManager) {
		NodeManagerConfiguration conf = nodeManager.getConfiguration();	
		List<TaskConfiguration> tasks = conf.getTasks();
		final long maxMemory = Runtime.getRuntime().maxMemory();
		tasks = filterByMemoryLimit(tasks, maxMemory);
		
		return getJobFromWhiteboard(tasks);
	}
}
