/*
 * Final GaiaException subclass carrying a cause, with an optional message; a call passing an
 * Exception picks the Exception overload.
 */
package gaia.cu1.tools.infra.exceptions;

import gaia.cu1.tools.exception.GaiaException;

public final class RMIException extends GaiaException {
  private static final long serialVersionUID = 1L;

  public RMIException (Throwable cause) {
    super (cause);
  }

  public RMIException (String message, Exception cause)
  {
      super (message, cause);
  }

  public RMIException (String message, Throwable cause)
  {
      super (message, cause);
  }

}
