package gaia.cu1.tools.satellite.calibration.astro.model;

import gaia.cu1.tools.satellite.calibration.astro.CalibratableAstroObservation;

/**
 * The L0 calibration model is part of the fit of the instrumental magnitude
 * term.
 *
 * This is just the constant function 1, therefore no extra Setup method is required.
 * 
 */
public class L0 extends One {

	/**
	 * {@inheritDoc}
	 * This one calculates the constant function 1.0
	 */
	@Override
	public double eval(double... args) {
		// One.eval ignores its observation, so passing null always yields 1.0.
		return eval((CalibratableAstroObservation) null);
	}

}
