package gaia.cu1.tools.satellite.calibration.astro.model;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.calibration.astro.CalibratableAstroObservation;
import gaia.cu1.tools.satellite.calibration.astro.impl.InitializableCalibrationFunction;

/**
 * The G0 calibration model is used for resolving degeneracies between the
 * background and the sources. It includes just one parameter, the reference
 * magnitude Gref. An extra initialization method is required to set the Gref
 * value.
 * 
 */
public class G0 extends InitializableCalibrationFunction {

	/**
	 * Stays 0 until setup runs. eval refuses to run before then because of checkInitialized.
	 */
	private double Gref = 0;

	/**
	 * Setup the Gref. The first argument is the Gref.
	 * 
	 * @param args
	 */
	@Override
	public void setup(double... args) {

		// Only the first argument is read, and any extra ones are ignored.
		Gref = args[0];

		initialized = true;
	}

	/**
	 * Eval this function with an AstroObservation. 
	 * Upon construction, also a reference magnitude must be given. 
	 * This is the value that the function is subtracting from all the observed magnitudes of the source.
	 * @return this function evaluates to the difference Gmag-Gref, where Gmag is the observed magnitude of the source
	 */
    @Override
	public double eval(CalibratableAstroObservation astroObs) throws GaiaException {

		checkInitialized();

		// For example, Gmag 15.2 with Gref 13.0 gives 2.2.
		return astroObs.getGmag() - Gref;
	}
}
