package gaia.cu1.tools.infra.processControl;

import gaia.cu1.tools.util.exec.GaiaTask;

/**
 * Requests to run a job or similar task
 */
public class JobControlRequest extends ControlRequest {

    private static final long serialVersionUID = 1L;
    /** Identifier of the job concerned by this request */
    protected long jobId = -1;
    
    /**
     * The requested state is passed up to ControlRequest; this class only adds the job it targets.
     */
    public JobControlRequest(long jobId, GaiaTask.TaskStatus requestedState) {
        super(requestedState);
        this.jobId = jobId;
    }

    /**
     * @return Identifier of the job concerned by this request
     */
    public long getJobId() {
        return this.jobId;
    }


}
