package gaia.cu1.tools.gbinpickler;

/**
 * This class defines a particular type of exception thrown by gbin pickling operations.
 */
public class PicklerException extends Exception {

    /** SUID */
    private static final long serialVersionUID = 1L;

    /**
     * Constructs an <code>PicklerException</code> with the specified detail message.
     * @param message the detail message.
     * @param    cause   the cause (which is saved for later retrieval by the
     *                {@link #getCause()} method).  (A null value is permitted,
     *                and indicates that the cause is nonexistent or unknown.)
     */
    public PicklerException(String message, Throwable cause) {
        // The cause may be null, meaning it is nonexistent or unknown.
        super(message, cause);
    }

    /**
     * Constructs an <code>PicklerException</code> with the specified detail message.
     * @param message the detail message.
     */
    public PicklerException(String message) {
        // This is a checked exception, so methods that throw it must declare it, as both main
        // methods do.
        super(message);
    }

}
