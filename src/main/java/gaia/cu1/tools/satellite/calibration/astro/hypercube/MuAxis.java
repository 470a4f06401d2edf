/*
 * Axis whose coordinate comes from the observation's mu value, handed together with the
 * observation to the real-valued parent's getCoordinate.
 */
package gaia.cu1.tools.satellite.calibration.astro.hypercube;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.calibration.astro.CalibratableAstroObservation;

/**
 * The mu axis represents the mu coordinate of an astrophysical
 * source.
 * 
 * 
 */
public class MuAxis extends RealValuedCoordinateAxis {
	
	public MuAxis() {
	}
	
	/**
	 * Real-valued bounds and step go unchanged to the parent constructor.
	 */
	public MuAxis(double origin, double minVal, double maxVal, double delta) {
		super(origin, minVal, maxVal, delta);
	}
	
    public int getCoordinate(CalibratableAstroObservation astroObs) throws GaiaException {
    	return super.getCoordinate(astroObs.getMu(), astroObs);
    }
}
