package gaia.cu1.tools.satellite.calibration.astro.impl;

import gaia.cu1.tools.satellite.calibration.astro.AstroCalibration;
import gaia.cu1.tools.satellite.calibration.astro.CalibrationEffect;

/**
 * 
 * Concrete astrometric calibration based on {@link BaseCalibrationEvaluator}, i.e. all functionality is
 * delegated to the calibration items and implemented by the {@link BaseCalibrationEvaluator} class.
 * 
 * If a user wants to inject some different behaviour he should wrap the concrete instance into
 * another instance of a specialised class.
 * 
 *
 */
public class ConcreteAstroCalibration extends BaseCalibrationEvaluator<CalibrationEffect> implements AstroCalibration
{

    public ConcreteAstroCalibration ( CalibrationEffect [] calEffects)
    {
    	super();
        // Stores the caller's array as given, without copying.
        calItems = calEffects;
    }

    @Override
    public CalibrationEffect [] getCalibrationEffects()
    {
        return calItems;
    }

	@Override
	public int getTotalSize() {
		// Passes null as the list of ignored axes.
		return getTotalSize(null);
	}

	@Override
	public int getTotalSize(int [] ignoreAxes) {
		int N = 0;
		int nEffects = calItems.length;
		for (int i=0;i<nEffects;i++)
			N += (calItems[i].getCalibrationFunctions().length)*((calItems[i].getHypercube()).getSubspaceHypercube(ignoreAxes)).getHyperVolume();
		return N;
	}

	
}
