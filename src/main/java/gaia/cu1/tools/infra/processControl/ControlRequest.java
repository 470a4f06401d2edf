/*
 * Carries the task state that a control message asks for; the state is kept as given, null
 * included.
 */
package gaia.cu1.tools.infra.processControl;

import gaia.cu1.tools.util.exec.GaiaTask;

import java.io.Serializable;

/**
 * A request to bring a task to a state.
 */
public class ControlRequest implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Protected, so subclasses can set it.
     */
    protected GaiaTask.TaskStatus requestedState = null;

    public ControlRequest(GaiaTask.TaskStatus requestedState) {
        this.requestedState = requestedState;
    }

    public GaiaTask.TaskStatus getRequestedState() {
        return this.requestedState;
    }
}
