package gaia.cu1.tools.util.exec;

/**
 * <code>enum</code> class to define unix direction.
 * 
 */
public enum UnixStream {

    /**
     * Standard input: <code>STDIN;</code>
     */
    STDIN,
    /**
     * Standard output: <code>STDOUT;</code>
     */
    STDOUT,
    /**
     * Standard error: <code>STDERR;</code>
     */
    STDERR
}
