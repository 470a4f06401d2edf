package gaia.cu1.tools.numeric.algebra;

import gaia.cu1.tools.exception.GaiaNumericException;

/**
 * Thrown when an array that must be symmetric is not.
 */
public class GaiaNotSymmetricArrayException extends GaiaNumericException {

	private static final long serialVersionUID = 1L;

	public GaiaNotSymmetricArrayException() {
		super();
	}

	public GaiaNotSymmetricArrayException(String message) {
		super(message);
	}
}
