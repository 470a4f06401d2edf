package gaia.cu1.tools.infra.wb;

import gaia.cu1.tools.infra.exceptions.JobUpdateException;

/**
 * Interface for handling job update related exceptions. Actual fixes need to
 * be implemented by the Handler itself.
 */
public interface JobUpdateExceptionHandler {

	/*
	 * Implementation of this method should handle safely a
	 * jobUpdateException that occurred during some update operation 
	 * that took place in the Whiteboard.
	 */
	public void handle(JobUpdateException jobUpdateException);

}
