/*
 * Axis whose coordinate is the observation's CCD strip number, returned as is if it lies within
 * [minVal, maxVal].
 */
package gaia.cu1.tools.satellite.calibration.astro.hypercube;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.calibration.astro.CalibratableAstroObservation;

/**
 * The ccd Strip axis represents the CCD strip axis.
 * 
 */
public class CcdStripAxis extends DiscreteCoordinateAxis {
	
	public CcdStripAxis() {
	}
	
    /**
     * Out-of-range strip numbers raise GaiaException instead of being clamped.
     */
    public int getCoordinate(CalibratableAstroObservation astroObs) throws GaiaException {
         return getRangeCheckedCoordinate(astroObs.getCcdStripNumber(), astroObs);
    }
}
