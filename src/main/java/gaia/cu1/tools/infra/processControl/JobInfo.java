package gaia.cu1.tools.infra.processControl;

import gaia.cu1.tools.util.exec.GaiaTask;

import java.io.Serializable;

/**
 * General information about a job, serializable.
 */
public class JobInfo implements Serializable {

    /** Identifier of the job */
    protected long jobId = -1;
    
    /** Name of the task */
    protected String task = null;

    /** Status */
    protected GaiaTask.TaskStatus currentStatus = null;

    /** ID of the thread in the parent process that holds this job */
    protected long threadId = -1;

    /** Memory used by the job */
    protected long memoryAllocated = 0;
    
    /** User CPU time used by the job */
    protected long userCpuTime = 0;
    
    /** Total CPU time used by the job */
    protected long totalCpuTime = 0;

    /**
     * C-tor
     * @param jobId Identifier of the job
     * @param task Name of the task
     * @param currentStatus Status
     */
    public JobInfo(long jobId, String task, GaiaTask.TaskStatus currentStatus) {
        // Short form for when no runtime figures are known. The thread id becomes 0 here, not the
        // -1 field default, and memory and both CPU times are 0.
        this(jobId, task, currentStatus, 0, 0, 0, 0);
    }
    
    /**
     * C-tor
     * @param jobId Identifier of the job
     * @param task Name of the task
     * @param currentStatus Status
     * @param threadId ID of the thread in the parent process that holds this job
     * @param memoryAllocated Memory used by the job
     * @param userCpuTime User CPU time used by the job
     * @param totalCpuTime Total CPU time used by the job
     */
    public JobInfo(long jobId, String task, GaiaTask.TaskStatus currentStatus, long threadId, long memoryAllocated, long userCpuTime, long totalCpuTime) {
        // Plain assignment with no checks: task and currentStatus may be null, and negative
        // figures are stored as given.
        this.jobId = jobId;
        this.task = task;
        this.currentStatus = currentStatus;
        this.threadId = threadId;
        this.memoryAllocated = memoryAllocated;
        this.userCpuTime = userCpuTime;
        this.totalCpuTime = totalCpuTime;
    }
    
    /**
     * @return Identifier of the job
     */
    public long getJobId() {
        return this.jobId;
    }
    
    /**
     * @param jobId Identifier of the job
     */
    public void setJobId(long jobId) {
        this.jobId = jobId;
    }
    
    /**
     * @return Status
     */
    public GaiaTask.TaskStatus getCurrentStatus() {
        return this.currentStatus;
    }

    /**
     * @param currentStatus Status
     */
    public void setCurrentStatus(GaiaTask.TaskStatus currentStatus) {
        // The status is replaced in place, so every holder of this object sees the new value.
        this.currentStatus = currentStatus;
    }

    /**
     * @return Name of the task
     */
    public String getTask() {
        return this.task;
    }

    /**
     * @param task Name of the task
     */
    public void setTask(String task) {
        this.task = task;
    }

    /**
     * @return ID of the thread in the parent process that holds this job
     */
    public long getThreadId() {
        return this.threadId;
    }
    
    /**
     * @param threadId ID of the thread in the parent process that holds this job
     */
    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }
    
    /**
     * @return Memory used by the job
     */
    public long getMemoryAllocated() {
        return this.memoryAllocated;
    }

    /**
     * @param memoryAllocated Memory used by the job
     */
    public void setMemoryAllocated(long memoryAllocated) {
        this.memoryAllocated = memoryAllocated;
    }

    /**
     * @return User CPU time used by the job
     */
    public long getUserCpuTime() {
        return this.userCpuTime;
    }
    
    /**
     * @param userCpuTime User CPU time used by the job
     */
    public void setUserCpuTime(long userCpuTime) {
        this.userCpuTime = userCpuTime;
    }
    
    /**
     * @return Total CPU time used by the job
     */
    public long getTotalCpuTime() {
        return this.totalCpuTime;
    }
    
    /**
     * @param totalCpuTime Total CPU time used by the job
     */
    public void setTotalCpuTime(long totalCpuTime) {
        this.totalCpuTime = totalCpuTime;
    }
    
    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Only id, task and status are shown; e.g. jobId 42, task "Foo" and a null status give "42
        // - Foo (null)". Thread, memory and CPU figures are left out.
        return jobId + " - " + task + " (" + currentStatus + ")";
    }

}
