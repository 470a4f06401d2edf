package gaia.cu1.tools.infra.processControl;

import gaia.cu1.tools.infra.processControl.configuration.ProcessConfiguration;
import gaia.cu1.tools.util.exec.GaiaTask;

import java.util.List;

/**
 * This plugin interface allows backend operations on process control concepts to be defined in the upper layers that use this module 
 */
public interface ProcessControlPluginInterface {
    
    /**
     * To be called by a task to notify a state change
     * 
     * @param task The task being updated
     * @param currentState The new task state
     */
    public void setProcessStatus(GaiaTask task, GaiaTask.TaskStatus currentState);
    
    /**
     * @return The process identifier in the given pipeline
     */
    public String getProcessId();

    /**
     * @return The pipeline name
     */
    public String getPipelineName();

    /**
     * Sets the jobs in process
     * 
     * @param task Task used to find the job in process
     * @param jobsInProcess List of jobs
     */
    public void setJobsInProcess(GaiaTask task, List<JobInfo> jobsInProcess);

    /**
     * @return The pipeline configuration
     */
    public ProcessConfiguration getConfiguration();

    /**
     * Sets the list of listeners to the plugin
     * 
     * @param listeners List of listeners
     */
    public void setListeners(List<ProcessControlListener> listeners);

    /**
     * Sends a status message.
     * This would normally be called by the stateful task monitor object to send
     * information about the task progress (e.g. how many items processed so far)
     * 
     * @param task The monitored task
     * @param message The message
     */
    public void setStatusMessage(GaiaTask task, String message);

}
