package gaia.cu1.tools.infra.processControl.statusMonitorAdapter;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.exec.GaiaTask;
import gaia.cu1.tools.util.exec.StatefulGaiaTask;

/**
 * TaskStatusMonitorAdapter adapts a configured task to be monitored through an
 * instance of {@link StatefulGaiaTask};
 */
public class TaskStatusMonitorAdapter implements StatusMonitorAdapter {

    /**
     * The task being monitored
     */
    protected StatefulGaiaTask task = null;

    /**
     * Default constructor
     * 
     * @param task
     */
    public TaskStatusMonitorAdapter(StatefulGaiaTask task) {
        this.task = task;
    }

    @Override
    public GaiaTask.TaskStatus getStatus() {
        // Status is read live from the task, with no copy held here.
        return task.getStatus();
    }

    @Override
    public void setStatus(GaiaTask.TaskStatus state) throws GaiaException {
        // The narrower throws clause is a legal override. Callers typed as StatusMonitorAdapter
        // must still handle Exception.
        task.setStatus(state);
    }
}
