package gaia.cu1.tools.satellite.calibration.astro.model;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.calibration.astro.CalibratableAstroObservation;
import gaia.cu1.tools.satellite.calibration.astro.impl.InitializableCalibrationFunction;

/**
 * The Nu0 calibration model is used for resolving degeneracies between the
 * background and the sources. It includes just one parameter, the reference
 * effective wavelength nuRef. An extra initialization method is required to set
 * the nuRef value.
 * 
 */
public class Nu0 extends InitializableCalibrationFunction {

	/**
	 * Stays 0 until setup runs. eval refuses to run before then because of checkInitialized.
	 */
	private double nuRef = 0;

	/**
	 * Setup the nuRef. The first argument is the nu0Ref.
	 * 
	 * @param args
	 */
	@Override
	public void setup(double... args) {

		// Only the first argument is read, and any extra ones are ignored.
		nuRef = args[0];

		initialized = true;
	}

	/**
	 * Eval this function with an AstroObservation. 
	 * Upon construction, also a reference effective wavelength must be given. 
	 * This is the value that the function is subtracting from all the observed effective wavelengths of the source.
	 * @return this function evaluates to the difference NuEff-NuRef, where NuEff is the observed effective wavelength of the source
	 */
	@Override
	public double eval(CalibratableAstroObservation astroObs) throws GaiaException {

		checkInitialized();

		// For example, NuEff 1.60 with nuRef 1.55 gives 0.05.
		return astroObs.getNuEff() - nuRef;
	}

}
