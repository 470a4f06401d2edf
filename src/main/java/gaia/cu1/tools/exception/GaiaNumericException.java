package gaia.cu1.tools.exception;

/**
 * Exception class addressing numerical problems.
 */
public class GaiaNumericException extends GaiaException
{

    /**
     * Fixed serial version. Changing it breaks deserialization of instances written earlier.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor 
     */
    public GaiaNumericException()
    {
        super();
    }

    /**
     * Constructor using a message
     * @param message a message about the exception
     */
    public GaiaNumericException( String message )
    {
        super(message);
    }

    /**
     * Constructor using a message and an exception
     * @param message a message about the exception
     * @param cause the exception that caused this GaiaNumericException
     */
    public GaiaNumericException( String message, Throwable cause )
    {
        // Both message and cause are passed to GaiaException unchanged.
        super(message, cause);
    }

    /**
     * Constructor using an exception
     * @param cause the exception that caused this GaiaNumericException
     */
    public GaiaNumericException( Throwable cause )
    {
        // Only the cause is passed here; no message is supplied.
        super(cause);
    }

}
