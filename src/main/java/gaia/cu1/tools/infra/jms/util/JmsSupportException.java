/*
 * Unchecked exception for the JMS support layer; each of its four constructors passes its message
 * and/or cause straight to RuntimeException.
 */
package gaia.cu1.tools.infra.jms.util;

/**
 * Unchecked exception for the JMS support layer.
 */
public class JmsSupportException extends RuntimeException {

    public JmsSupportException() {
        super();
    }

    public JmsSupportException(String msg) {
        super(msg);
    }

    public JmsSupportException(Throwable cause) {
        super(cause);
    }

    public JmsSupportException(String msg, Throwable cause) {
        super(msg, cause);
    }
    
}
