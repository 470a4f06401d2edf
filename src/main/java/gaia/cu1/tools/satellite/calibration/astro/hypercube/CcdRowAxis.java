/*
 * Axis whose coordinate is the observation's CCD row number, returned unchanged once the inherited
 * range check accepts it.
 */
package gaia.cu1.tools.satellite.calibration.astro.hypercube;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.calibration.astro.CalibratableAstroObservation;

/**
 * The ccd row axis represents the CCD row axis.
 * 
 */
public class CcdRowAxis extends DiscreteCoordinateAxis {
	
	/**
	 * The default range is [0, 0] with delta 0 until setup or the setters change it.
	 */
	public CcdRowAxis() {
	}
	
    public int getCoordinate(CalibratableAstroObservation astroObs) throws GaiaException {
         return getRangeCheckedCoordinate(astroObs.getCcdRowNumber(), astroObs);
    }
}
