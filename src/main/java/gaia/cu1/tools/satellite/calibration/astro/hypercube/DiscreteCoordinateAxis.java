package gaia.cu1.tools.satellite.calibration.astro.hypercube;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.calibration.astro.CalibratableAstroObservation;

/**
 * The DiscreteCoordinateAxis represents a coordinate axis from which
 * the coordinate of an observation can be obtained by means of
 * getCoordinate.
 * 
 *
 */
public class DiscreteCoordinateAxis extends DiscreteAxis {


	
	public DiscreteCoordinateAxis() {
	}
	
	/**
	 * Constructor with origin offset
	 * 
	 * @param origin The origin offset
	 * @param minVal The minimum value
	 * @param maxVal The maximum value
	 * @param delta The interval
	 */
	public DiscreteCoordinateAxis(int origin, int minVal, int maxVal, int delta, long unitLength) {
		super(origin, minVal, maxVal, delta, unitLength);
	}
	
	/**
	 * The copy is always a plain DiscreteCoordinateAxis, so a subclass's getCoordinate is not
	 * carried over. Id and name are not passed on.
	 */
	public DiscreteCoordinateAxis clone() {
		return new DiscreteCoordinateAxis(origin, minVal, maxVal, delta, unitLength);
	}
	
    /**
     * Computes the coordinate of the passed observation along this axis.
     * <p> IMPORTANT: this method must be overriden by all sub-classes. 
     * 
     * @param astroObs The astronomical calibratable instance
     * @return The coordinate w.r.t. this axis
     */
    public int getCoordinate(CalibratableAstroObservation astroObs) throws GaiaException {
        throw new GaiaException("Must be overriden in sub-class");
    }
    
    /**
     * Short-cut for instances where only one tranasit is available.
     * Note that this method ignores the transit index and delegates
     * to the single-transit version.
     */
    public int getCoordinate(CalibratableAstroObservation astroObs, int transit) 
    	throws GaiaException {
    	// Subclasses that depend on the transit, such as GateAxis, override this.
    	return getCoordinate(astroObs);
    }
    
}
