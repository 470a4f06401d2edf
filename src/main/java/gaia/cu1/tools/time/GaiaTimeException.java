package gaia.cu1.tools.time;

/**
 * Gaia-Time specific exception. 
 */
public class GaiaTimeException extends RuntimeException {
    
    /**
     * The class extends RuntimeException, so toScale and isSameInstantAs can throw it without a
     * throws clause. The fixed serial version keeps serialized instances readable.
     */
    private static final long serialVersionUID = -9971L;

    /**
     * Instantiate new Gaia time-specific exception.
     */
    public GaiaTimeException() {
    }
    
    /**
     * Instantiate new Gaia time-specific exception.
     * @param msg reason the exception is thrown
     */
    public GaiaTimeException(String msg) {
        super(msg);
    }

    /**
     * Instantiate new Gaia time-specific exception.
     * @param msg reason the exception is thrown 
     * @param cause cause of this exception to be thrown
     */
    public GaiaTimeException(String msg, Exception cause) {
        super(msg, cause);
    }
    
    /**
     * Instantiate new Gaia time-specific exception.
     * @param cause cause of this exception to be thrown
     */
    public GaiaTimeException(Exception cause) {
        super(cause);
    }
}
