package gaia.cu1.tools.infra.nodesimpl;

import gaia.cu1.gaiatools.wb.dm.SimpleJob;
import gaia.cu1.gaiatools.wb.dm.Status;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.exceptions.JobAssignmentException;
import gaia.cu1.tools.infra.wb.Whiteboard;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.SysUtils;
import gaia.cu1.tools.util.exec.GaiaTask;
import gaia.cu1.tools.util.exec.StatefulGaiaTask;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.util.HashMap;
import java.util.Map;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 ** Class representing any task that can execute in a node handled by a NodeManagerImpl.
 * 
 */

public abstract class NodeManagerTask extends StatefulGaiaTask{ 
 
	/** Reference to the NodeManagerImpl that handles the node where the task is being executed. */
	protected NodeManagerImpl nodeManager = null;
        
        /** Field for remembering the previous thread name before a job is processed. */
    protected String previousThreadName = null;
    
    /** The name identifying the worker processing a certain job 
     * (generated in the {@link #run() run method}. */
    protected String trainName = null;
    
    /** Field used for storing the thread ID when starting a new task. */
    protected long threadId = -1;
    
    /** The amount of memory allocated by the thread from the JVM when starting a new task. */
    protected long memoryOffset = 0;
    
    /** The amount of CPU time (user+system) consumed by the thread from the JVM when starting a new task. */
    protected long cpuTotalTimeOffset = 0;
    
    /** The amount of CPU time (user only) consumed by the thread from the JVM when starting a new task. */
    protected long cpuUserTimeOffset = 0;    
    
	/** Field storing the current job that is handled by the Task*/
	protected SimpleJob currentJob=null;
	
	/** Map between 2 types of the job status: NodeManager and whiteboard. */
	protected static Map<GaiaTask.TaskStatus,Status> statusMap = new HashMap<GaiaTask.TaskStatus,Status>();
	
	/** Initialise the mapping between the task status and the Whiteboard status. */
	static {
	    // Both requested and settled states map to one whiteboard status: PAUSE_REQUESTED and
	    // PAUSED become PAUSED, STOP_REQUESTED and STOPPED become KILLED. An assigned job that has
	    // not started reports ASSIGNED.
	    statusMap.put(GaiaTask.TaskStatus.FAILED, Status.FAILED);
	    statusMap.put(GaiaTask.TaskStatus.ABORTED, Status.ABORTED);
	    statusMap.put(GaiaTask.TaskStatus.FINISHED, Status.SUCCEEDED);
	    statusMap.put(GaiaTask.TaskStatus.NOT_RUNNING, Status.ASSIGNED);
	    statusMap.put(GaiaTask.TaskStatus.PAUSED, Status.PAUSED);
	    statusMap.put(GaiaTask.TaskStatus.PAUSE_REQUESTED, Status.PAUSED);
	    statusMap.put(GaiaTask.TaskStatus.RUNNING, Status.RUNNING);
	    statusMap.put(GaiaTask.TaskStatus.STOPPED, Status.KILLED);
	    statusMap.put(GaiaTask.TaskStatus.STOP_REQUESTED, Status.KILLED);
	    statusMap.put(GaiaTask.TaskStatus.RESUME_REQUESTED, Status.RUNNING);       
	}
    
    /** Reference to the ThreadMXBean singleton instance */
    protected static final ThreadMXBean threadMXBean = ManagementFactory.getThreadMXBean();
    
    /** Boolean value used to signal if an attempt on reading the memory allocated by the thread
     *  was made before and it failed.
     */
    protected static boolean attemptReadingMemory = true;
        
	/**
	 * Sets the current job to be processed by the task.
	 * <p>
	 * No task can be set if current job has not been previously removed (finalised).
	 * 
	 * @param job the job to assign to the task.
	 * @throws IllegalStateException if the previous job has not finished yet
	 * @throws JobAssignmentException if the job is not valid for the task or its status could not be updated
	 */
	public final void setCurrentJob(SimpleJob job) throws JobAssignmentException,IllegalStateException {

        // The job must not be null, because it is dereferenced here before any other check.
        logger.info("Assigned job {} of type {}",job.getId(),job.getTaskType());
	    
		// Only one job per task at a time. A new job is accepted only after the current one has
		// been cleared.
		if (this.currentJob!=null) {
			throw new IllegalStateException(this + " already have a job assigned with ID="+currentJob.getId());
		} else if (isValidJob(job)) {
		    try {
		        // The job is stored before the status is set because setStatus only pushes to the
		        // whiteboard when a current job exists.
		        currentJob = job;
                setStatus(GaiaTask.TaskStatus.NOT_RUNNING); //not running yet, but assigned
		    } catch (GaiaException ge) {
		        // Roll back so that a failed assignment leaves the task free to accept another
		        // job.
		        currentJob=null;
		        throw new JobAssignmentException("Could not update the job status to ASSIGNED",ge);
		    }
		    
		}	else {
		    String taskType = job.getTaskType();
		    // The field stays null on rejection, so the task remains unassigned.
		    currentJob=null;
			throw new JobAssignmentException(String.format("Invalid Job, expecting type %s instead got %s",getClass().getCanonicalName(),taskType));
		}
	}
	
	/** 
	 * Verify if the job fits the type of the task. There is a simple check in this
	 * implementation but please override in the subclasses for adding more complex
	 * verifications.
	 *@param job the job to be checked for task compatibility.
	 * @return <code>true</code> if the job supports for this worker, or
	 * <code>false</code> otherwise.
	 */
	protected boolean isValidJob(SimpleJob job) {
	    // The job's task type must equal this class's canonical name, ignoring case, so a subclass
	    // only accepts jobs typed with its own name.
	    return job.getTaskType().equalsIgnoreCase(this.getClass().getCanonicalName());
	}
	 
	/**
	 ** Auxiliary method that define a unique training name for each worker based on the associated class
	 */
	protected String defineTrainName() {
	    return SysUtils.defineName(getClass().getSimpleName());
	}
	 
	@Override
   public void setStatus(GaiaTask.TaskStatus status) throws GaiaException {
	    // Statuses with no mapping leave the job untouched. If the whiteboard update throws,
	    // super.setStatus is skipped and the task state does not change.
	    Status newStatus = statusMap.get(status);
	    if ((newStatus!=null) && (currentJob!=null)) {
	        currentJob.setStatus(newStatus); 
	        Whiteboard wb = GaiaFactory.getWhiteboard();
	        wb.updateJob(currentJob);
	    }
	    super.setStatus(status);
	}
	 
    @Override
	public void setProgress(String message) throws GaiaException {
	    // The message is written to the whiteboard before the task records it, and a whiteboard
	    // failure stops both.
	    if (currentJob!=null) {
	        currentJob.setMessage(message);
	        Whiteboard wb = GaiaFactory.getWhiteboard();
	        wb.updateJob(currentJob);
	    }
	    super.setProgress(message);
	}

	/**
	 * Returns the memory allocated by the execution thread.
	 * <p>
	 * The value may be reliable or not depending on whether the current HotSpot JVM is in use.
	 * The measurement units may vary between different JVMs.
	 * <p>
	 * The value associated with the thread ID is cleared when the thread finishes, so no memory
	 * usage will be reported anymore for the task once it has ended.
	 * 
	 * @return the memory allocated in the execution thread, or <code>null</code> if it could not be read.
	 */
	protected Long getExecutionThreadMemoryAllocation() {
	    Long allocatedBytes = null;
	       
	    try {
	       
	        // threadId stays -1 until tracking is initialised, so nothing is read and null is
	        // returned.
	        if (threadId>0) {
	            // The call goes through the platform MBean server by name because
	            // getThreadAllocatedBytes is not part of the standard ThreadMXBean interface. Any
	            // failure returns null.
	            ObjectName threadMXBean = new ObjectName("java.lang:type=Threading");
	            MBeanServer mbeanServer = ManagementFactory.getPlatformMBeanServer();
	            allocatedBytes = (Long)mbeanServer.invoke(threadMXBean, 
	                                                      "getThreadAllocatedBytes", 
	                                                      new Object[] {threadId}, 
	                                                      new String[] {"long"});
	        }
	    } catch (Exception e) {
	        logger.error("Could not obtain the memory allocated by the thread."+
	                     "This feature will be disabled from now on.", 
	                     e);
	        attemptReadingMemory = false;
	    }
	    
	    return allocatedBytes;
	}
	
	/**
	 * Retrieves an estimation of the memory allocated by the thread since the beginning of the job.
	 * <p>
	 * Such an estimation can be reliable or not depending on whether the Java HotSpot is in use or not.
	 * @return an estimation of the memory allocated by the thread.
	 * 0 will be returned when the memory allocation could not be read
	 */
	public long getAllocatedMemoryEstimation() {
	    Long current = getExecutionThreadMemoryAllocation();
	    long result = 0;
	    if (current!=null) {
	        // Relative to the start of the job, e.g. an offset of 1,000,000 and a reading of
	        // 1,500,000 give 500,000.
	        result = current-memoryOffset;
	    }
	    return result;
	}

	/**
	 * Returns the total of CPU time used the execution thread (both system and user) since the beginning of the job.
	 * <p>
	 * If the Java HotSpot is not in use, the CPU time will still be reported although it may not be reliable.
	 * @return an estimation of the CPU time of the thread, or 0 if no thread has been tracked yet.
	 */
	public long getTotalCpuTime() {
	    if (threadId>0) {
	        ThreadMXBean threadMXBean = ManagementFactory.getThreadMXBean();
	        // Nanoseconds of CPU time, counted from the value captured when tracking was
	        // initialised.
	        return threadMXBean.getThreadCpuTime(threadId)-cpuTotalTimeOffset;
	       }
	    return 0;
	}
	
	/**
	 * Returns the total of CPU time used by the execution thread since the beginning of the job. CPU time will be measured for user actions only.
	 * <p>
	 * If the Java HotSpot is not in use, the CPU time will still be reported although it may not be reliable.
	 * @return an estimation of the CPU time of the thread, or 0 if no thread has been tracked yet.
	 */
	public long getUserCpuTime() {
	       
	    if (threadId>0) {
	            ThreadMXBean threadMXBean = ManagementFactory.getThreadMXBean();
	            return threadMXBean.getThreadUserTime(threadId)-cpuUserTimeOffset;
	    }
	    return 0;
	}
	
	/** Auxiliary methods for initialising the thread tracking information */
	protected void initialiseThreadTrackingInfo() {
        /* Retrieve the thread tracking info  */
        this.threadId = Thread.currentThread().getId();
        // threadId must be set first, because the memory reading returns null while threadId is
        // not positive.
        Long allocatedMemory = getExecutionThreadMemoryAllocation();
        // When no reading is available the offset is 0, so the estimation becomes the thread's
        // absolute allocation.
        this.memoryOffset = (allocatedMemory != null) ? allocatedMemory : 0L;
        ThreadMXBean threadMXBean = ManagementFactory.getThreadMXBean();
        this.cpuTotalTimeOffset = threadMXBean.getThreadCpuTime(threadId);
        this.cpuUserTimeOffset = threadMXBean.getThreadUserTime(threadId);
	}
	
	/**
	 * Run the process/s this task consists of. If any, it will update the the current job information.
	 */
    @Override
    public void run() {
        try {
            // Saved before renaming so the finally block can restore the pool thread's own name.
            previousThreadName = Thread.currentThread().getName();
            trainName = defineTrainName();
            Thread.currentThread().setName(trainName);      
            // Offsets are captured on the executing thread just before the work starts, so later
            // readings cover only this job.
            initialiseThreadTrackingInfo();
            // A whiteboard failure here is only logged, and the job still runs.
            try {
                currentJob.setWorker(trainName);
                currentJob.setStartTime(System.currentTimeMillis());
                Whiteboard wb = GaiaFactory.getWhiteboard();
                wb.updateJob(currentJob);
            } catch (GaiaException ge) {
                logger.warn("Unable to set the worker name and start time for job "+currentJob.getId());
            }     
            super.run();
         
        } finally {
        // The finally block runs after success or failure, so the thread name is restored and the
        // node manager is always notified when one is registered.
        logger.debug("FINISH TASK " + currentJob.getId());
        Thread.currentThread().setName(previousThreadName);
        if (nodeManager!=null) { 
            nodeManager.finishJob(currentJob,this);
        } else {
            logger.warn("Task finished normally, but no nodemanager was registered");
        }         
        }
    } 

	@Override
	protected void processError(Throwable e) {
		// The base class handles the error first, and then the job record is annotated.
		super.processError(e);
		String job = "";
		if (currentJob!=null) {
			
			job = " processing job "+currentJob.getId();
		}
		
	    logger.error("Error in the execution of task "+ getClass() +job, e);
	    
	    if (currentJob!=null) {
	        try {
	            // The error text becomes the job message on the whiteboard.
	            currentJob.setMessage(e.getLocalizedMessage());
	        	Whiteboard wb = GaiaFactory.getWhiteboard();
	            wb.updateJob(currentJob);    	
	            // Only Exceptions are recorded on the whiteboard, while other Throwables are only
	            // logged.
	            if (e instanceof Exception) {
	            	wb.recordException(currentJob,(Exception) e);
	            }
	        } catch (Exception ge) {
	        	logger.error("Error updating failure status of the job "+currentJob.getId(), ge);
	        }
	        
	    }
	}

	/**
	 * Sets the nodemanager that is handling this task. This must be established prior to be executed.
	 * 
	 * @param nodeManagerImpl the node manager handling this task
	 */
	public void setNodeManager(NodeManagerImpl nodeManagerImpl) {
		this.nodeManager = nodeManagerImpl;		
	}

    public long getThreadId() {
        return threadId;
    }
}
