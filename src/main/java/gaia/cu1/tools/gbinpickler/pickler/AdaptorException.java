package gaia.cu1.tools.gbinpickler.pickler;

/**
 * Exception thrown when errors in JavaPickler occur
 */
public class AdaptorException extends RuntimeException {

  /**
   * @param message description of the failure
   * @param cause the underlying exception
   */
  public AdaptorException(String message, Exception cause) {
    // Unchecked, so reflection failures can leave adapt(), which declares no checked exceptions.
    super(message, cause);
  }

  private static final long serialVersionUID = 1L;

}
