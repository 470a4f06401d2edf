package gaia.cu1.tools.exception;

/**
 * Base class of the checked exceptions of the library. Callers catch it and either handle it or
 * rethrow it, often wrapped in a runtime exception.
 */
public class GaiaException extends Exception {

	/**
	 * Fixed serial version. Changing it breaks reading instances serialized earlier.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * No-arg constructor.
	 */
	public GaiaException() {
		super();
	}

	/**
	 * Constructor using a message.
	 * @param message the message to be stored.
	 */
	public GaiaException(String message) {
		super(message);
	}

	/**
	 * Constructor using a message and a causal exception.
	 * @param message the message to be stored.
	 * @param cause the causal exception.
	 */
	public GaiaException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Constructor using a causal exception.
	 * @param cause the causal exception.
	 */
	public GaiaException(Throwable cause) {
		super(cause);
	}

}
