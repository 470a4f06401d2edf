package gaia.cu1.tools.infra.exceptions;

import gaia.cu1.tools.exception.GaiaException;

/**
 * Exception to wrap a job assignment failure cause.
 */
public class JobAssignmentException extends GaiaException {

	
	/** Constant for serialization. */
	private static final long serialVersionUID = 1L;

	/**
	 * JobAssignmentException constructor.
	 */
	public JobAssignmentException() {
		super();
	}

	/**
	 * JobAssignmentException constructor with a message.
	 * 
	 * @param message The exception message
	 */
	public JobAssignmentException(String message) {
		super(message);
	}

	/**
	 * JobAssignmentException constructor with a message and the cause
	 * exception.
	 * 
	 * @param message The message
	 * @param e The cause
	 */
	public JobAssignmentException(String message, Exception e) {
		super(message, e);
	}

	/**
	 * JobAssignmentException constructor to wrap a cause exception.
	 * 
	 * @param e The cause
	 */
	public JobAssignmentException(Exception e) {
		super(e);
	}


}
