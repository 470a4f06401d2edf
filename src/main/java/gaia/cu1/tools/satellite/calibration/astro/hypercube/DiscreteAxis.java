package gaia.cu1.tools.satellite.calibration.astro.hypercube;

import gaia.cu1.mdb.cu1.timetransformations.dm.TimeScale;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.calibration.astro.CalibratableAstroObservation;
import gaia.cu1.tools.time.GaiaTime;

/**
 * A DiscreteAxis represents a basic set of discretized
 * elements.
 * 
 *
 */
public class DiscreteAxis extends AstroCalItem implements HypercubeAxis {

	//*************************************************************************
	//************************** Specific attributes **************************
	
	protected int origin;
	
    protected int minVal;
    protected int maxVal;
    protected int delta;
    
    protected long unitLength;
    
    private String args;
    
	//*************************************************************************
	//************************* Constructors **********************************
    
	public DiscreteAxis()  {
		// All zero, including delta. A positive delta must be set before getLength or getIndex are
		// used.
		this(0, 0, 0, 0L);
	}


	/**
	 * Constructor
	 * 
	 * @param minVal The minimum value
	 * @param maxVal The maximum value
	 * @param delta The interval
	 */
	public DiscreteAxis(int minVal, int maxVal, int delta, long unitLength) {
		this(0, minVal, maxVal, delta, unitLength);
	}
	
	/**
	 * Constructor with origin offset
	 * 
	 * @param origin The origin offset
	 * @param minVal The minimum value
	 * @param maxVal The maximum value
	 * @param delta The interval
	 */
	public DiscreteAxis(int origin, int minVal, int maxVal, int delta, long unitLength) {
		setup(origin, minVal, maxVal, delta);
	}
	
	
	private void setup(int origin, int minVal, int maxVal, int delta) {
		
		this.origin = origin;
		
		setMinVal(minVal);
		setMaxVal(maxVal);
		setDelta(delta);
		// Unit length always follows delta here.
		setUnitLength(delta);
		
	}
	

	/**
	 * Setup this axis starting from the passed string arguments.
	 * This method is meant to be used at build time by the ICE facet
	 * utilities. Note that all parameters are of type STRING.
	 * 
	 * @param origin
	 * @param minVal
	 * @param maxVal
	 * @param delta
	 */
	public void setup(String origin, String minVal, String maxVal, String delta) {
		
		// Throws NumberFormatException if any string is not an integer.
		setup(Integer.parseInt(origin), 
				Integer.parseInt(minVal), 
				Integer.parseInt(maxVal), 
				Integer.parseInt(delta));
		
	}
	
	/**
	 * Setup the object from an array of values.
	 * 
	 * @param args A set of values.
	 * @throws GaiaException If the number of passed variables is inconsistent
	 * with the number of entries expected.
	 */
	public void setup(double[] args) throws GaiaException {
		// Axes set up from an array must override this, as GateAxis does.
		throw new GaiaException("Must be overriden in sub-class");
	}
	
	//**************************************************************************************
	//******************************* Getters and setters **********************************
	
	
	/**
	 * Gets the unit length.
	 * 
	 * @return The unit length
	 */
	public long getUnitLength() {
		return unitLength;
	}
	
	/**
	 * Sets the unit length.
	 * 
	 * @param unitLength The unitLength
	 */
	public void setUnitLength(long unitLength) {
		this.unitLength = unitLength;
	}
	
	/**
	 * Gets the minimum value of this axis.
	 * 
	 * @return The minimum value.
	 */
	public int getMinVal() {
		return minVal;
	}
	
	/**
	 * Sets the minimum value of this axis.
	 * 
	 * @param minVal the minVal to set
	 */
	public void setMinVal(int minVal) {
		this.minVal = minVal;
	}
	
	/**
	 * Gets the maximum value of this axis.
	 * 
	 * @return the maxVal
	 */
	public int getMaxVal() {
		return maxVal;
	}
	
	/**
	 * Sets the maximum value of this axis.
	 * 
	 * @param maxVal the maxVal to set
	 */
	public void setMaxVal(int maxVal) {
		this.maxVal = maxVal;
	}
	
	/**
	 * Gets the delta of this axis.
	 * 
	 * @return the delta
	 */
	public int getDelta() {
		return delta;
	}
	
	/**
	 * Sets the delta of this axis.
	 * 
	 * @param delta the delta to set
	 */
	public void setDelta(int delta) {
		this.delta = delta;
	}
	
	/**
	 * Gets the length of this axis.
	 * 
	 * @return The length of this axis.
	 */
	public int getLength() {
		// Counts the grid points min, min+delta, ... up to max. For min 0, max 9 and delta 4 this
		// is ceil(10/4) = 3 points: 0, 4 and 8.
		return (int) Math.ceil((double) (maxVal - minVal + 1) / (double) delta);
	}
	
	/**
	 * Checks if the a value is within the represented range.
	 * 
	 * @param val The value to be verified.
	 * @param astroObs The calibratable astronomical instance
	 * which yielded the current value
	 * @return The passed value if in range
	 * @throws GaiaException If the value is out of range
	 */
    public int getRangeCheckedCoordinate(int val, CalibratableAstroObservation astroObs) throws GaiaException {
        // Both bounds are inclusive. The observation time is only read to build the error message.
        if (val < minVal || val > maxVal) {
            long obmt = astroObs.getTime();
            String timeStr = new GaiaTime(TimeScale.TG, obmt).asIsoDate();
            throw new GaiaException("Observation with obmt=" + obmt + "[" + timeStr + "] cannot be calibrated: " +
                    val + " is not in interval [" + getMinVal() + ", " + getMaxVal() + "] of this " + getName());
        }
        return val;
    }
    
    /**
     * Gets the index corresponding to the passed coordinate.
     * 
     * @param coordinate The coordinate.
     * @return The index.
     */
    public int getIndex(int coordinate) {
    	// Integer division truncates. With minVal 0 and delta 4, coordinate 9 gives index 2.
    	return (coordinate-minVal) / delta;
    }
    
}
