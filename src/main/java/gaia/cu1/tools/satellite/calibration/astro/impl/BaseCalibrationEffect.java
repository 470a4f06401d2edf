package gaia.cu1.tools.satellite.calibration.astro.impl;

import gaia.cu1.tools.satellite.calibration.astro.CalibrationEffect;
import gaia.cu1.tools.satellite.calibration.astro.CalibrationFunction;

/**
 * 
 * Implementation of basic functionality; all scheduling and evaluation is delegated to the
 * calibration items, i.e. the calibration functions.
 * 
 * The calibration units must be set by the caller. The functional dependencies are contained in the
 * calibration functions (e.g. Legendre polys, splines or whatever). It is left to applications to
 * produce more concrete implementations where such functions can be specified. At the time of
 * writing the suggestion is to write concrete subclasses of {@link ConcreteAstroCalEffect}.
 * 
 *
 */
public abstract class BaseCalibrationEffect extends BaseCalibrationEvaluator<CalibrationFunction> implements CalibrationEffect
	{

	public BaseCalibrationEffect() {}
	
	/**
	 * Returns the stored array itself; it stays null until a subclass assigns calItems, so callers
	 * may receive null.
	 */
	@Override
	public CalibrationFunction [] getCalibrationFunctions() { return calItems; }
	
	}
