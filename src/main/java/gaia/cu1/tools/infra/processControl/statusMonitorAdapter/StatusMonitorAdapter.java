package gaia.cu1.tools.infra.processControl.statusMonitorAdapter;

import gaia.cu1.tools.util.exec.GaiaTask;

/**
 * StatusMonitorAdapter should be implemented by the information source of the
 * system being monitored.
 */
public interface StatusMonitorAdapter {

    /**
     * Returns the current status of the task being monitored.
     * 
     * @return the status
     */
    public GaiaTask.TaskStatus getStatus();

    /**
     * Sets the current status of the task being monitored.
     * 
     * @param status
     */
    public void setStatus(GaiaTask.TaskStatus status) throws Exception;
}
