package gaia.cu1.tools.numeric.algebra;

import gaia.cu1.tools.exception.GaiaNumericException;

/**
 * Thrown when a covariance matrix is not valid (e.g. a correlation outside [-1, 1]).
 */
public class GaiaInvalidCovarianceException extends GaiaNumericException {

	private static final long serialVersionUID = 1L;

	public GaiaInvalidCovarianceException() {
		super();
	}

	public GaiaInvalidCovarianceException(String message) {
		super(message);
	}
}
