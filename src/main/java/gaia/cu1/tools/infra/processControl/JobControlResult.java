package gaia.cu1.tools.infra.processControl;

import gaia.cu1.tools.util.exec.GaiaTask;

/**
 * Result for the job control request used to send feedback to its originator.
 */
public class JobControlResult extends ControlResult {

    private static final long serialVersionUID = 1L;
    /** Identifier of the job concerned by this result */
    protected long jobId = -1;
    
    /**
     * C-tor
     * @param jobId Identifier of the job concerned by this result
     * @param currentState Current status of the entity in question
     */
    public JobControlResult(long jobId, GaiaTask.TaskStatus currentState) {
        // The jobId field default of -1 is always overwritten here; the state goes to
        // ControlResult and the message stays null.
        super(currentState);
        this.jobId = jobId;
    }
    
    /**
     * C-tor
     * @param jobId Identifier of the job concerned by this result
     * @param currentState Current status of the entity in question
     * @param message Variable-value text message with a readable description of the situation.
     */
    public JobControlResult(long jobId, GaiaTask.TaskStatus currentState, String message) {
        // Same as the two-argument form, plus a readable message for the originator of the
        // request.
        super(currentState, message);
        this.jobId = jobId;
    }

    /**
     * @return Identifier of the job concerned by this result
     */
    public long getJobId() {
        return this.jobId;
    }
}
