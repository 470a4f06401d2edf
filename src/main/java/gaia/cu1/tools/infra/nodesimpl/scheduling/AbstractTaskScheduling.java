/*
 * Helpers shared by the scheduling strategies, which narrow the configured task list and then
 * offer the surviving task names to the whiteboard for a job. filterByThreadLimit and
 * filterByMemoryLimit each return a new list and can be chained in either order.
 * getJobFromWhiteboard is the step that actually fetches a job. The listener list is the only
 * mutable state, and fireNotification sends a status text to every registered listener.
 */
package gaia.cu1.tools.infra.nodesimpl.scheduling;

import gaia.cu1.gaiatools.wb.dm.SimpleJob;
import gaia.cu1.tools.infra.nodes.scheduling.SchedulingListener;
import gaia.cu1.tools.infra.nodes.scheduling.TaskSchedulingStrategy;
import gaia.cu1.tools.infra.nodesimpl.TaskConfiguration;
import gaia.cu1.tools.infra.processControl.JobInfo;
import gaia.cu1.tools.infra.wb.Whiteboard;
import gaia.cu1.tools.util.GaiaFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.LoggerFactory;

public abstract class AbstractTaskScheduling implements TaskSchedulingStrategy {
	/**
	 * A double, so the multiply in filterByMemoryLimit and the divide in toMb both run in floating
	 * point.
	 */
	protected static final double BYTES_IN_MB = 1024.0 * 1024.0;
	protected List<SchedulingListener> listeners = new ArrayList<SchedulingListener>();
	
	/**
	 * Counts running jobs per task name from JobInfo.getTask(), then keeps tasks with a negative
	 * limit (no cap) or with fewer running jobs than the limit. A limit of 0 always drops the
	 * task. Example: with a limit of 3, three running jobs drop the task and two keep it.
	 */
	protected List<TaskConfiguration> filterByThreadLimit(List<TaskConfiguration> tasks, List<JobInfo> currentJobs){
		Map<String, Integer> counts = new HashMap<String, Integer >();
					
		for (JobInfo job : currentJobs) {
			String type = job.getTask();
			
			// Keeps an account of jobs of each type
			Integer count = counts.get(type);
		    if(count == null){
		    	counts.put(type, 1);
		    }else{
		    	counts.put(type, count  + 1);
		    }
		}
				
		List<TaskConfiguration> newList = new ArrayList<TaskConfiguration>(tasks.size());
		
		for (TaskConfiguration task : tasks) {
			if(task.getLimit() < 0){
				newList.add(task);
			}else{
				Integer count = counts.get(task.getTaskName());
				
				if(count == null){
					// If none are running
					if(task.getLimit() > 0){
						newList.add(task);
					}
					
				}else if((task.getLimit() > count)){
					// If they didn't surpass the limit
					newList.add(task);
				}			
			}
		
		}
		return newList;
	}
	
	/**
	 * Required memory is in MB and referenceMemory is in bytes, and the test is strictly
	 * less-than. Example: 103 MB is 108003328 bytes, which fits under a 1073741824-byte maximum.
	 */
	protected List<TaskConfiguration> filterByMemoryLimit(List<TaskConfiguration> tasks, 
			final long referenceMemory){
		List<TaskConfiguration> newList = 
			new ArrayList<TaskConfiguration>(tasks.size());
			
		for (TaskConfiguration task : tasks) {
			// Forms a list of all tasks that may fit in the specified amount of memory
			if((task.getRequiredMemory() * BYTES_IN_MB) < referenceMemory){
		
				newList.add(task);
			}
		}
		return newList;
	}
	
	/**
	 * An empty list offers an empty array. Any exception while getting the whiteboard or offering
	 * is logged and yields null, the same result as no job being available.
	 */
	protected SimpleJob getJobFromWhiteboard(List<TaskConfiguration> taskList){
		String tasksNames[] = new String[taskList.size()];
	
		// Converts the list of tasks to an array with names
		for(int i = 0; i < taskList.size(); i++){
			tasksNames[i] = taskList.get(i).getTaskName();
		}
		
		// Offers a job to the manager
		SimpleJob job = null;
		
		try{
			Whiteboard wb = GaiaFactory.getWhiteboard();
			job = wb.offerJob(tasksNames);
			
		}catch(Exception e){
			LoggerFactory.getLogger(getClass()).error(" Failed to get job ", e);	
		}	
		return job;	
	}
	
	/**
	 * Scans the whole list, so the last configuration with a matching name wins, and the result is
	 * null when none matches.
	 */
	protected TaskConfiguration findTaskConfiguration(String taskType, 
			List<TaskConfiguration> tasks){
		TaskConfiguration result = null;
		
		for(TaskConfiguration task : tasks){
			if(task.getTaskName().equals(taskType)){
				result = task;
			}
		}
		return result;
	}
	
	/**
	 * Skips a listener already present by equals, so each one is notified once per
	 * fireNotification.
	 */
	@Override
	public void registerListener(SchedulingListener listener) {
		if(!listeners.contains(listener)){
			listeners.add(listener);
		}
	}
	
	/**
	 * Listeners are called in registration order on the calling thread.
	 */
	protected void fireNotification(String message){
		for(SchedulingListener listener : listeners){
			listener.reportSchedulingStatus(message);
		}
	}
	
	// Converts an amount of bytes to Megabytes
	protected long toMb(final long bytes){
		// Rounds up: 1 byte gives 1 MB, 1048576 bytes give 1 MB, and 1048577 bytes give 2 MB.
		return (long) Math.ceil((bytes / BYTES_IN_MB));
	} 
}
