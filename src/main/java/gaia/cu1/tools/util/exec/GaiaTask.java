package gaia.cu1.tools.util.exec;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.ArgumentParser;

/**
 * A generic task that can be run within a VM launched by the launcher.
 * 
 */
public interface GaiaTask extends Runnable {

    /**
     * Defines the status of the task.
     * 
     * @see gaia.cu1.tools.util.exec.StatefulGaiaTask
     * 
     */
    public enum TaskStatus {
        /**
         * Lifecycle driven by StatefulGaiaTask.run. The *_REQUESTED values are set from outside
         * and turned by the loop into PAUSED, RUNNING or STOPPED. STOPPED, FINISHED, FAILED and
         * ABORTED end the loop. This nested enum differs from the package-level TaskStatus, which
         * holds exit codes.
         */
        NOT_RUNNING(), RUNNING(), PAUSE_REQUESTED(), PAUSED(),
        RESUME_REQUESTED(), SOFT_STOP_REQUESTED(), STOP_REQUESTED(), STOPPED(),
        FINISHED(), FAILED(), ABORTED();
    }

    /**
     * Signal the GaiaTask that it should set the parameters of its (command
     * line) options in a parser.
     * 
     * @param parser
     */
    public void configureOptions(ArgumentParser parser);

    /**
     * Signal the GaiaTask that its (command line) options should be retrieved
     * from the parser.
     * 
     * @param parser
     */
    public void processOptions(ArgumentParser parser);

    /**
     * Gets the {@link TaskStatus status} of the task.
     * 
     * @return task status
     */
    public TaskStatus getStatus();

    /**
     * Sets the {@link TaskStatus status} of the task.
     * 
     * @param newStatus
     *            new task status
     * 
     * @throws GaiaException
     *             if there is a problem setting the status
     */
    public void setStatus(TaskStatus newStatus) throws GaiaException;
}
