package gaia.cu1.tools.infra.processControl;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.exec.GaiaTask;
import gaia.cu1.tools.util.exec.StatefulGaiaTask;
import gaia.cu1.tools.util.exec.StatefulGaiaTaskProgressMonitor;
import gaia.cu1.tools.util.exec.StatefulGaiaTaskStatusMonitor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Object that listens for state changes on the requests received by the
 * process control and delivers them to a stateful task.
 * It also acts as a progress monitor to deliver monitoring messages.
 */
public class StatefulTaskControlListener implements ProcessControlListener, StatefulGaiaTaskProgressMonitor, StatefulGaiaTaskStatusMonitor {

    private static final Logger logger = LoggerFactory.getLogger(StatefulTaskControlListener.class);

    /** The task that is listened to receive control requests */
    protected StatefulGaiaTask task = null;
    
    /**
     * C-tor
     * @param task The task listened to
     */
    public StatefulTaskControlListener(StatefulGaiaTask task) {
        // Registers itself as both the progress and the status monitor of the task, so the task
        // must not be null.
        this.task = task;
        task.setProgressMonitor(this);
        task.setStatusMonitor(this);
    }

    @Override
    public void processRequest(ProcessControlRequest cr) {
        // Attempt to change the task to the new state.
        try {
            // A refused transition is only logged, and the requester gets no error back from here.
            this.task.setStatus(cr.getRequestedState());
        } catch (GaiaException e) {
            logger.error("Exception trying to change the state of " + this.task.getClass() +
                    " to " + cr.getRequestedState(), e);
        }
    }

    @Override
    public void setProgress(String message) throws GaiaException {
        // Progress and status go through the access point, so they are dropped while no control
        // plugin is set.
        ProcessAccessPoint.getInstance().setStatusMessage(this.task, message);
    }

    @Override
    public void setStatus(GaiaTask.TaskStatus status) throws GaiaException {
        ProcessAccessPoint.getInstance().notifyStatusUpdate(this.task, status);
    }

    @Override
    public void setJobStatus(GaiaTask.TaskStatus status, long jobId) throws GaiaException {
        // Job status changes are not forwarded from here, only a warning is logged
        logger.warn("Received call on StatefulTaskControlListener.setJobStatus(). This is not a severe problem, but isn't supposed to happen either.");
    }

}
