package gaia.cu1.tools.exception;

/**
 * Exception class for data access errors.
 */
public class GaiaDataAccessException extends GaiaException {

	/**
	 * Fixed serial version. Changing it breaks reading instances serialized earlier.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * No-arg constructor.
	 */
	public GaiaDataAccessException() {
		super();
	}

	/**
	 * Constructor using a message.
	 * @param message the message to be stored.
	 */
	public GaiaDataAccessException(String message) {
		super(message);
	}

	/**
	 * Constructor using a message and a causal exception.
	 * @param message the message to be stored.
	 * @param cause the causal exception.
	 */
	public GaiaDataAccessException(String message, Throwable cause) {
		// Both message and cause are passed to GaiaException unchanged.
		super(message, cause);
	}

	/**
	 * Constructor using a causal exception.
	 * @param cause the causal exception.
	 */
	public GaiaDataAccessException(Throwable cause) {
		super(cause);
	}

}
