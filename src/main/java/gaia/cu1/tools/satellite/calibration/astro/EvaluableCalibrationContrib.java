package gaia.cu1.tools.satellite.calibration.astro;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.definitions.FprsDirection;

/**
 * The FPRS direction is held as state, so the direction set last applies to every later eval.
 * Batch observations are prepared per direction by initializeIterations, and a direction may hold
 * no observations.
 */
public interface EvaluableCalibrationContrib {


	/**
	 * Set the FPRS direction in the calling object to be forward or post.
	 */
	public void setFprsDirection( FprsDirection direction );


	/**
	 * Calculates the value of the Astrometric calibration function at a
	 * particular hypercube resolution element as specified by the attributes of
	 * a CalibratableAstroObservation object.
	 * 
	 * @param obs
	 *            - observation whose attributes select the calibration
	 *            hypercube element for which the calibration function is to be
	 *            evaluated.
	 * 
	 * @throws gaia.cu1.tools.exception.GaiaException
	 *             - thrown if the the calling object implements a calibration
	 *             model that does not match the current hypercube indices
	 *             (typically after change in Astrometric window class).
	 * 
	 */
	public double eval(CalibratableAstroObservation obs) throws GaiaException;

    /**
     * Bacth version of eval where the array of Observations is fully defined by
     * an Iterator
     */
    public double[] eval(IterableCalibratableAstroObservations observations) throws GaiaException;

}
