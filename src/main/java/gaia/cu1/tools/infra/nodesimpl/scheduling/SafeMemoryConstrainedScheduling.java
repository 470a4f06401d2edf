package gaia.cu1.tools.infra.nodesimpl.scheduling;

import gaia.cu1.gaiatools.wb.dm.SimpleJob;
import gaia.cu1.tools.infra.nodes.NodeManager;
import gaia.cu1.tools.infra.nodesimpl.NodeManagerConfiguration;
import gaia.cu1.tools.infra.nodesimpl.TaskConfiguration;
import gaia.cu1.tools.infra.processControl.JobInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Memory-constrained scheduling strategy which decides which 
 * jobs to start and when in an attempt to avoid running out of memory
 *
 */
public class SafeMemoryConstrainedScheduling extends AbstractTaskScheduling {
	/**
	 * Holds at most one job taken from the whiteboard until memory allows it to start.
	 * memoryConstraint is that job's required memory in MB, and is 0 when nothing is held.
	 */
	protected SimpleJob bufferedJob = null;
	protected long memoryConstraint = 0;
	protected Runtime rt = Runtime.getRuntime();
	
	@Override
	public SimpleJob getNextJob(NodeManager nodeManager) {		
		List<JobInfo> currentJobs = nodeManager.getJobInfo();
		NodeManagerConfiguration conf = nodeManager.getConfiguration();	
		List<TaskConfiguration> allTasks = conf.getTasks();
		List<TaskConfiguration> candidateTasks = new ArrayList<TaskConfiguration>(allTasks);
	
		// No new job is requested while one is held, so a held job keeps every other job waiting.
		if(bufferedJob == null){
			// Forms a list of all tasks that may fit in memory
			candidateTasks = filterByMemoryLimit(candidateTasks, rt.maxMemory());
			
			// Further narrows down the list to the set of tasks that have not reached
			// the maximum number of jobs to instantiate.
			candidateTasks = filterByThreadLimit(candidateTasks, currentJobs);
			
			// Requests job from the whiteboard
			bufferedJob = getJobFromWhiteboard(candidateTasks);
			
			// Fixes the memory constraint according to the new buffered job
			if(bufferedJob != null){
				TaskConfiguration taskConf = findTaskConfiguration(
						bufferedJob.getTaskType(), candidateTasks);
		
				memoryConstraint = taskConf.getRequiredMemory();
			}
		}
							
		// Collects garbage before measuring, so the used figure is closer to the live objects.
		Runtime.getRuntime().gc();			
		long usedMemoryMb = toMb(rt.totalMemory() - rt.freeMemory());
		long availMemoryMb = toMb(rt.maxMemory()) - usedMemoryMb;
		
		// Computes the currently reserved amount of memory.
		// This consists on memory required by the currently working jobs
		// plus a memory reserve requested by the user. 
		
		long reservedMb = conf.getBaseReservedMemory();
		
		// Example: a base of 10 MB plus two running 100 MB jobs reserves 210 MB. With a 1024 MB
		// maximum heap, 814 MB are then not reserved.
		for(JobInfo job : currentJobs){
			TaskConfiguration taskConf = findTaskConfiguration(
					job.getTask(), allTasks);
		
			reservedMb += taskConf.getRequiredMemory();
		}
		
		long notReservedMemoryMb = toMb(rt.maxMemory()) - reservedMb;
		
		String summary = "MemoryConstrainedScheduler:\nJobs: " + currentJobs.size()  + 
				";\tMax: " + toMb(rt.maxMemory()) + " MB" + ";\tUsed: " + usedMemoryMb + " MB" + 
				";\tAvailable: " +  availMemoryMb + " MB" +
				";\tNot reserved: " + notReservedMemoryMb + " MB"; 
		
		SimpleJob jobToStart = null;
		
		if(bufferedJob != null){
			// Compares the memory requested for the job with the 
			// available non-reserved memory and the available total memory
			// However, if there are no jobs currently running then
			// the job is started anyway.
		
			if((currentJobs.size() == 0) || ( (memoryConstraint < availMemoryMb) && 
					(memoryConstraint < notReservedMemoryMb))){
				// Both comparisons are strict. On an idle node the held job starts even if it
				// exceeds both figures, so it never waits there.
				jobToStart = bufferedJob;
				bufferedJob =  null;
				memoryConstraint = 0;
			}else{
				summary += "\nHolding job " + bufferedJob.getId() + " (" + 
					bufferedJob.getTaskType() + ") requiring " + 
					memoryConstraint + " MB";
			}
		}
		
		// Listeners get the summary on every call, whether or not a job starts.
		fireNotification(summary);
		return jobToStart;
	}
}
