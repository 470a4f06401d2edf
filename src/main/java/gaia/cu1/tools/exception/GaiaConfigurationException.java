package gaia.cu1.tools.exception;

/**
 * Exception class for configuration errors.
 */
public class GaiaConfigurationException extends GaiaException {

	/**
	 * Fixed serial version. Changing it makes instances serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * No-arg constructor.
	 */
	public GaiaConfigurationException() {
		super();
	}

	/**
	 * Constructor with a message. 
	 * @param message the message to be stored.
	 */
	public GaiaConfigurationException(String message) {
		super(message);
	}

	/**
	 * Constructor using a message and causal exception.
	 * @param message the message to be stored.
	 * @param cause the causal exception.
	 */
	public GaiaConfigurationException(String message, Throwable cause) {
		// Both message and cause are passed to GaiaException unchanged.
		super(message, cause);
	}

	/**
	 * Constructor using a causal exception.
	 * @param cause the causal exception.
	 */
	public GaiaConfigurationException(Throwable cause) {
		super(cause);
	}

}
