package gaia.cu1.tools.satellite.calibration.astro.impl;

import gaia.cu1.tools.exception.GaiaException;

/**
 * Defines the base CalibrationFunction type which can be initialized
 * 
 */
public abstract class InitializableCalibrationFunction extends BaseCalibrationFunction {

	/**
	 * This stays false until a subclass sets it, typically in its setup.
	 */
	protected boolean initialized = false;

	/**
	 * Throws GaiaException if the function is used before being initialized.
	 */
	protected void checkInitialized() throws GaiaException {
		if (!initialized)
			throw new GaiaException("Function " + getName() + " has not been initialized");
	}
}
