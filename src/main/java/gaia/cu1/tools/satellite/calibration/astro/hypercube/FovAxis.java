/*
 * Axis whose coordinate is the observation's FOV number, passed through the inherited range check.
 */
package gaia.cu1.tools.satellite.calibration.astro.hypercube;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.calibration.astro.CalibratableAstroObservation;

/**
 * The FOV axis represents the FOV axis.
 * 
 */
public class FovAxis extends DiscreteCoordinateAxis {
	
	public FovAxis() {
	}
	
    /**
     * Throws GaiaException when the FOV number falls outside [minVal, maxVal]; otherwise it is
     * returned unchanged.
     */
    public int getCoordinate(CalibratableAstroObservation astroObs) throws GaiaException {
         return getRangeCheckedCoordinate(astroObs.getFovNumber(), astroObs);
    }
}
