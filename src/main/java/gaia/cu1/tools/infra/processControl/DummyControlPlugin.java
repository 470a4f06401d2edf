/*
 * Implements the control plugin by storing only the pipeline name, process id and configuration
 * and returning them from its getters, while status, job, message and listener calls do nothing.
 * The configuration is not set by the constructor, so callers call setConfiguration before handing
 * the plugin on.
 */
package gaia.cu1.tools.infra.processControl;

import gaia.cu1.tools.infra.processControl.configuration.ProcessConfiguration;
import gaia.cu1.tools.util.exec.GaiaTask;

import java.util.List;

/**
 * Dummy control plugin that only holds the process identification and configuration
 * and ignores all notifications
 */
public class DummyControlPlugin implements ProcessControlPluginInterface {

    protected String processId = null;
    protected String pipelineName = null;
    /**
     * Stays null, and getConfiguration returns null, until setConfiguration is called.
     */
    protected ProcessConfiguration configuration = null;
    
    /**
     * Takes the pipeline name first and the process id second.
     */
    public DummyControlPlugin(String pipelineName, String processId) {
        this.processId = processId;
        this.pipelineName = pipelineName;
    }
    
    @Override
    public String getProcessId() {
        return this.processId;
    }
    
    @Override
    public String getPipelineName() {
        return this.pipelineName;
    }

    @Override
    public ProcessConfiguration getConfiguration() {
        return this.configuration;
    }

    @Override
    public void setProcessStatus(GaiaTask task, GaiaTask.TaskStatus currentState) {
        // Do nothing
    }

    @Override
    public void setJobsInProcess(GaiaTask task, List<JobInfo> jobsInProcess) {
        // Do nothing
    }

    /**
     * The list is not kept, so listeners never receive requests through this plugin.
     */
    @Override
    public void setListeners(List<ProcessControlListener> listeners) {
        // Do nothing
    }

    @Override
    public void setStatusMessage(GaiaTask task, String message) {
        // Do nothing        
    }
    
    public void setConfiguration(ProcessConfiguration config) {
        this.configuration = config;
    }

}
