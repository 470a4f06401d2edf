package gaia.cu1.tools.numeric.algebra;

import gaia.cu1.tools.exception.GaiaNumericException;

/**
 * Thrown when an array does not have the expected size.
 */
public class GaiaInvalidArraySizeException extends GaiaNumericException {

	private static final long serialVersionUID = 1L;

	public GaiaInvalidArraySizeException() {
		super();
	}

	public GaiaInvalidArraySizeException(String message) {
		super(message);
	}
}
