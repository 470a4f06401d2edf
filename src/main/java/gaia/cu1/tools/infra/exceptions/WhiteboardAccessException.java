/*
 * GaiaException subclass whose four constructors take nothing, a message, a message with a cause,
 * or a cause alone, and pass them straight to the superclass.
 */
package gaia.cu1.tools.infra.exceptions;

import gaia.cu1.tools.exception.GaiaException;

/**
 * Exception wrapping the whiteboard exceptions.
 */
public class WhiteboardAccessException extends GaiaException {

	
	/**
	 * Constant for serialization.
	 */
	private static final long serialVersionUID = 1L;
	
	
    
    public WhiteboardAccessException() {
        super();
    }

    public WhiteboardAccessException(String message) {
        super(message);
    }

    public WhiteboardAccessException(String message, Throwable cause) {
        super(message, cause);
    }

    public WhiteboardAccessException(Throwable cause) {
        super(cause);
    }
    
}
