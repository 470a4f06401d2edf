package gaia.cu1.tools.satellite.calibration.astro.model;

import gaia.cu1.tools.satellite.calibration.astro.CalibratableAstroObservation;
import gaia.cu1.tools.satellite.calibration.astro.impl.BaseCalibrationFunction;

/**
 * Evaluates to 1.0 (used for instance in the L0 function).
 */
public class One extends BaseCalibrationFunction {

	public One() {
		super();

	}

	@Override
	public double eval(CalibratableAstroObservation astroObs) {

		// The observation is never read, so null is accepted. L0 relies on this.
		return 1.;
	}

}
