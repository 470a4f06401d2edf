package gaia.cu1.tools.satellite.lsf;

/**
 * The minimal set of common interfaces for the LSF models.
 *
 */
public interface ModelCore {

	/**
	 * The LSF (and PSF) core models
	 */
	public static enum Model {
		/**
		 * Implementations report one of these through getModel(), so a new core profile needs its
		 * own constant here before it can be identified by callers.
		 */
		GAUSSIAN,
		LL046_SINGLE_BAND_NO_WINGS,
		LL046_SINGLE_BAND,
		LL046_MULTIPLE_BAND,
		DB009,
		LL084,
		LL088,
        ELSF
	}

	/**
	 * Get the model.
	 * 
	 * @return The type of LSF model.
	 */
	public Model getModel();

	/**
	 * Compute the value of the core profile at a given point.
	 * 
	 * @param argument
	 *            The point at which to compute the profile.
	 * @return The value of the core profile at the given point.
	 */
	public double computeValue(double argument);

	/**
	 * Compute the value of the core profile and its first and second derivatives
	 * at a given point.
	 * 
	 * @param argument
	 *            The point at which to compute the profile.
	 * @return Values of the core profile and its first and second derivatives at
	 *         the given point, orderly [0, 1, 2].
	 */
	public double[] computeValueAndFirstSecondDerivatives(double argument);

	/**
	 * Compute the value of the core profile and its first derivative at a given
	 * point.
	 * 
	 * @param argument
	 *            The point at which to compute the profile.
	 * @return Values of the core profile and its first derivative at the given
	 *         point, orderly [0, 1].
	 */
	public double[] computeValueAndFirstDerivative(double argument);

}
