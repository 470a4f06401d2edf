package gaia.cu1.tools.infra.exceptions;

import gaia.cu1.gaiatools.wb.dm.SimpleJob;
import gaia.cu1.tools.exception.GaiaException;

/**
 * Exception wrapping the cause of a job update error, and keeping track of the
 * job being updated for handling purposes.
 */
public class JobUpdateException extends GaiaException {
    
    /** Serialization constant. */ 
    private static final long serialVersionUID = 1L;
    
    /** The id of the job being updated. */
    private long job = 0L;
    
    
    /**
     * Constructor wrapping the original cause of the update error 
     * together with the job being updated.
     * @param job The job being updated
     * @param wrappedException The original exception causing the update failure
     */
    public JobUpdateException(SimpleJob job, Exception wrappedException) {
        // Only the job id is kept, not the SimpleJob itself.
        super(wrappedException);
        // A null job throws NullPointerException here, after the cause has been passed to super.
        this.job = job.getId();
    }
    
    /**
     * Constructor wrapping the original cause of the update error 
     * together with the job being updated.
     * @param job The job being updated
     * @param wrappedException The original exception causing the update failure
     */
    public JobUpdateException(SimpleJob job, Throwable wrappedException) {
        // A null job fails here the same way as in the Exception overload.
        super(wrappedException);
        this.job = job.getId();
    }    
    
    /**
     * @return the id of the job being updated.
     */
    public long getJobId() {
        // Always the id read at construction; the 0L initial value is always overwritten.
        return job;
    }
}
