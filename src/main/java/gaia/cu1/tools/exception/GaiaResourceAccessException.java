package gaia.cu1.tools.exception;

/**
 * Exception class addressing problems with resource access.
 */
public class GaiaResourceAccessException extends GaiaException
{

    /**
     * Fixed serial version. Changing it breaks deserialization of instances written earlier.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor 
     */
    public GaiaResourceAccessException()
    {
        super();
    }

    /**
     * Constructor using a message
     * @param message a message about the exception
     */
    public GaiaResourceAccessException( String message )
    {
        super(message);
    }

    /**
     * Constructor using a message and an exception
     * @param message a message about the exception
     * @param cause the exception that caused this GaiaResourceAccessException
     */
    public GaiaResourceAccessException( String message, Throwable cause )
    {
        // Both message and cause are passed to GaiaException unchanged.
        super(message, cause);
    }

    /**
     * Constructor using an exception
     * @param cause the exception that caused this GaiaResourceAccessException
     */
    public GaiaResourceAccessException( Throwable cause )
    {
        // Only the cause is passed here; no message is supplied.
        super(cause);
    }
    
}
