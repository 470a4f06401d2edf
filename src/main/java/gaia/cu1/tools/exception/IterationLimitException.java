package gaia.cu1.tools.exception;

/**
 * Exception class indicating that the iteration count exceeded
 * a limited number. 
 */
public class IterationLimitException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * This value is used only by toString. The exception is unchecked, so callers need not declare
     * it.
     */
    private final int max;

    /**
     * Constructor 
     * @param max the maximal allowed number of iterations 
     */
    public IterationLimitException(int max) {
        // The message stays null, so toString omits the ": ..." suffix.
        this.max = max;
    }
    
    /**
     * Constructor using a message 
     * @param max the maximal allowed number of iterations 
     * @param message a message about the exception
     */
    public IterationLimitException(int max, String message) {
        super(message);
        this.max = max;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // This replaces the class-name prefix in stack traces. For example, max 50 with "no
        // convergence" gives "The maximal iteration count (50) has been reached: no convergence".
        String msg = getMessage();
        return "The maximal iteration count (" + max + ") "+
                "has been reached" + (msg==null ? "" : ": "+msg);
    }
}
