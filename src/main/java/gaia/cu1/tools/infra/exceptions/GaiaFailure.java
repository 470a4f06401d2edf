package gaia.cu1.tools.infra.exceptions;

/**
 * {@link GaiaFailure} is the base class for unchecked, unrecoverable
 * failures.
 */
public class GaiaFailure extends RuntimeException {

    /**
     * Keep this fixed; changing it makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor
     */
    public GaiaFailure() {
        super();
    }

    /**
     * Constructor
     * 
     * @param message
     *            An error message.
     * @param t
     *            Throwable causing this exception to be thrown.
     */
    public GaiaFailure(String message, Throwable t) {
        super(message, t);
    }

    /**
     * Constructor
     * 
     * @param message
     *            An error message.
     */
    public GaiaFailure(String message) {
        super(message);
    }

    /**
     * Constructor
     * 
     * @param t
     *            Throwable causing this exception to be thrown.
     */
    public GaiaFailure(Throwable t) {
        super(t);
    }
}
