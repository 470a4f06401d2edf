package gaia.cu1.tools.infra.exceptions;

import gaia.cu1.tools.exception.GaiaException;

/**
 * Thrown when a data item could not be processed.
 */
public class ProcessingFailedException extends GaiaException {

    private static final long serialVersionUID = 1L;

    private final long id;

    /**
     * @param id the id of the data item that failed
     * @param message what went wrong
     */
    public ProcessingFailedException(long id, String message) {
        super(message);
        this.id = id;
    }

    /**
     * @param id the id of the data item that failed
     * @param message what went wrong
     * @param cause the cause
     */
    public ProcessingFailedException(long id, String message, Throwable cause) {
        super(message, cause);
        this.id = id;
    }

    /**
     * @return the id of the data item that failed
     */
    public long getId() {
        return id;
    }
}
