/*
 * Maps the TDI gate number of an observation onto a dense coordinate 0..N-1 through a lookup array
 * filled at construction. The constructor allocates the array, then setup fills it, and both
 * getCoordinate overloads check the gate number, look it up and range-check the result.
 */
package gaia.cu1.tools.satellite.calibration.astro.hypercube;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.calibration.astro.CalibratableAstroObservation;

/**
 * The gate axis maps the TDI gate number of an observation to a
 * coordinate along this axis.
 */
public class GateAxis extends DiscreteCoordinateAxis {
	
	/**
	 * Indexed by gate number; holds that gate's axis coordinate, or -1 for a gate absent from the
	 * setup list.
	 */
	private int[] gateNumToVal;
	
	private void init() throws GaiaException {
		// Must exist before setup runs, since setup writes into it.
		gateNumToVal = new int[BasicParam.Satellite.CCD_NUMBEROFTDIGATES+1];

		// Map the active gates to natural numbers
		double[] activeGates = {0.0, 4.0, 7.0, 8.0, 9.0, 10.0, 11.0, 12.0, 1.0, 2.0, 3.0, 5.0, 6.0};
		
		setup(activeGates);		
	}
	
	
	public GateAxis() throws GaiaException {
		init();
	}
	
    public void setup(double[] args) throws GaiaException {

    	int N = args.length;
    	
    	minVal = 0;
    	maxVal = args.length-1;
    	setUnitLength(1);
    	setDelta(1);
    	
    	
        if (N == (maxVal-minVal+1)) {
	        for (int i = 0; i < BasicParam.Satellite.CCD_NUMBEROFTDIGATES+1; i++) {
	        	gateNumToVal[i] = -1;
	        }
	        for (int i = 0; i < args.length; i++) {
	        	// Position in args becomes the coordinate: with the list in init, gate 4 maps to 1
	        	// and gate 1 maps to 8; a gate value beyond the array bound throws.
	        	gateNumToVal[ (int)(args[i]) ] = minVal+i;
	        }
	    } else {
	        throw new GaiaException("Number of passed arguments (" +
	                                N + ") is inconsistent with axis value range: ["
	                                + minVal + ", " + maxVal + "]");
	    }
        
    }
	
    /**
     * Computes the coordinate along the current axis
     * @param astroObs The astronomical calibratable instance
     * @return The coordinates w.r.t. this axis
     */
    public int getCoordinate(CalibratableAstroObservation astroObs) throws GaiaException {
    	int gateNum = astroObs.getGateNumber();
    	 if (gateNum < 0 || gateNum > BasicParam.Satellite.CCD_NUMBEROFTDIGATES) {
             throw new GaiaException("Invalid gate number: " + 
            		 gateNum + " from observation at OBMT=" + astroObs.getTime());
         }
         // Unmapped gates yield -1, which fails the range check against minVal 0.
         return getRangeCheckedCoordinate(gateNumToVal[gateNum], astroObs);      
    }
    
    /**
     * Reads the gate of the given transit; the error message still reports astroObs.getTime().
     */
    public int getCoordinate(CalibratableAstroObservation astroObs, int transit) 
    	throws GaiaException {
    	
    	int gateNum = astroObs.getGateNumber(transit);
    	if (gateNum < 0 || gateNum > BasicParam.Satellite.CCD_NUMBEROFTDIGATES) {
            throw new GaiaException("Invalid gate number: " + 
           		 gateNum + " from observation at OBMT=" + astroObs.getTime());
        }
        return getRangeCheckedCoordinate(gateNumToVal[gateNum], astroObs);      
    }
}
