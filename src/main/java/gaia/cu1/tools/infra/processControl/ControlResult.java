package gaia.cu1.tools.infra.processControl;

import gaia.cu1.tools.util.exec.GaiaTask;

import java.io.Serializable;

/**
 * Base result used to send feedback to the originator of a control request.
 */
public class ControlResult implements Serializable {

    /**
     * Kept at 1 so a result serialized by one process still deserializes in another; change it
     * only when the serialized fields change incompatibly.
     */
    private static final long serialVersionUID = 1L;
    /** The current status of the entity in question (process or job) */
    protected GaiaTask.TaskStatus currentState = null;
    /** A variable-value text message with a readable description of the situation. */
    protected String message = null;

    /**
     * C-tor
     * @param currentState The current status of the entity in question (process or job).
     * Mandatory parameter
     */
    public ControlResult(GaiaTask.TaskStatus currentState) {
        // With this constructor the message stays null, so callers of getMessage() must accept
        // null.
        this.currentState = currentState;
    }
    
    /**
     * C-tor
     * @param currentState The current status of the entity in question (process or job).
     * Mandatory parameter
     * @param message An additional variable-value text message with a readable description of the situation.
     */
    public ControlResult(GaiaTask.TaskStatus currentState, String message) {
        // No checks are made; a null state is stored as given, even though the parameter is
        // documented as mandatory.
        this.currentState = currentState;
        this.message = message;
    }

    /**
     * @return The current status of the entity in question (process or job)
     */
    public GaiaTask.TaskStatus getCurrentState() {
        return this.currentState;
    }

    /**
     * @return An additional variable-value text message with a readable description of the situation.
     */
    public String getMessage() {
        return this.message;
    }
    
    

}
