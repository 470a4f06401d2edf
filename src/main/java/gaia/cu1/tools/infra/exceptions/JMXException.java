/*
 * Wraps a JMX-related exception as the cause of a GaiaException, with an optional message.
 */
package gaia.cu1.tools.infra.exceptions;

import gaia.cu1.tools.exception.GaiaException;

/**
 * Wrapper exception for JMX exceptions.
 */
public class JMXException extends GaiaException
{
    private static final long serialVersionUID = 1L;

    public JMXException (String message, Exception e)
    {
        super (message, e);
    }

    public JMXException (Exception e)
    {
        super (e);
    }
    
}
