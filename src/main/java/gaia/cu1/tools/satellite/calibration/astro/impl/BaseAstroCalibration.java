package gaia.cu1.tools.satellite.calibration.astro.impl;

import gaia.cu1.tools.satellite.calibration.astro.AstroCalibration;
import gaia.cu1.tools.satellite.calibration.astro.CalibrationEffect;

/**
 * 
 * Implementation of basic functionality; all scheduling and evaluation is delegated to the
 * calibration items, i.e. the calibration effects.
 * 
 * At the time of writing the preferred construction is whenever applicable to make concrete
 * subclasses of {@link ConcreteAstroCalibration}, {@link ConcreteAstroCalEffect}, or user-defined
 * subclasses of {@link ConcreteAstroCalEffect}.
 * 
 *
 */
public abstract class BaseAstroCalibration extends BaseCalibrationEvaluator<CalibrationEffect> implements AstroCalibration
	{

	/**
	 * Returns the stored array itself, not a copy, so any change a caller makes to it also changes
	 * what eval sums.
	 */
	@Override public CalibrationEffect [] getCalibrationEffects() { return calItems ;}

	
	}
