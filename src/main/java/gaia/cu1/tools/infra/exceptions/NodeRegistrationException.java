package gaia.cu1.tools.infra.exceptions;

import gaia.cu1.tools.exception.GaiaException;

/**
 * An exception to be thrown when the node registration fails. 
 */
public class NodeRegistrationException extends GaiaException {
	

	/** Constant for serialization. */
	private static final long serialVersionUID = 1L;

	/**
	 * Takes only a message; a cause cannot be attached.
	 */
	public NodeRegistrationException (final String message) {
		super(message);
	}
}
