package gaia.cu1.tools.util.exec;

import gaia.cu1.tools.exception.GaiaException;

/**
 * A class implementing this interface subscribes to the status of a task.
 * 
 */
public interface StatefulGaiaTaskStatusMonitor {
	
	/**
	 * This method is called from within the GaiaTask to broadcast its status to those
	 * interested. When the task fails, before exiting it signals its status to those 
	 * interested.
	 * @param status
	 * @throws GaiaException 
	 */
	public void setStatus(GaiaTask.TaskStatus status) throws GaiaException;
	
    /**
     * This method should be called from within the GaiaTask to broadcast 
     * the status of a job.
     * 
     * @param status
     *            new <code>TaskStatus</code>
     * @param jobId
     *            corresponding job id
     * @throws GaiaException
     */
    public void setJobStatus(GaiaTask.TaskStatus status, long jobId)
                    throws GaiaException;

}
