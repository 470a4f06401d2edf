package gaia.cu1.tools.infra.processControl;

import gaia.cu1.tools.util.exec.GaiaTask;

/**
 * Result, serializable, used to send feedback to the originator of a control request.
 */
public class ProcessControlResult extends ControlResult {

    private static final long serialVersionUID = 1L;

    /**
     * C-tor
     * @param currentState The current status of the entity in question (process or job).
     */
    public ProcessControlResult(GaiaTask.TaskStatus currentState) {
        // Adds nothing to ControlResult; the separate type lets a receiver tell process results
        // apart from job results.
        super(currentState);
    }
    
    /**
     * C-tor
     * @param currentState The current status of the entity in question (process or job).
     * @param message An additional variable-value text message with a readable description of the situation.
     */
    public ProcessControlResult(GaiaTask.TaskStatus currentState, String message) {
        super(currentState, message);
    }

}
