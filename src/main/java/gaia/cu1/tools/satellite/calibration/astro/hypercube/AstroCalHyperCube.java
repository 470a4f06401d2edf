package gaia.cu1.tools.satellite.calibration.astro.hypercube;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.calibration.astro.CalibratableAstroObservation;

import java.util.Iterator;

/**
 * This class represents a multi-dimensional hypercube.
 */
public class AstroCalHyperCube implements IterableHypercube {

	/**
	 * Axes are kept in the caller's array order; the last axis varies fastest, both in the linear
	 * index and in iteration.
	 */
	private DiscreteCoordinateAxis[] axes;
	private int dimensionality;
	private int[] accumVolumes;
	int volume;
	
	/**
	 * Constructor
	 * @param axes The axes of the hypercube.
	 */
	public AstroCalHyperCube(DiscreteCoordinateAxis[] axes) {
		
		construct(axes);
		
	}
	
	/**
	 * Internal method used to construct the hypercube given a set of axes.
	 * @param newAxes An array of axes.
	 */
	private void construct(DiscreteCoordinateAxis[] newAxes) {
		
		// The array is stored, not copied. Changing its entries afterwards leaves accumVolumes and
		// volume stale until construct runs again.
		axes = newAxes; 
		
		dimensionality = axes.length;
		accumVolumes = new int[dimensionality];
		
		if (dimensionality == 0) {
			// A cube with no axes has volume 0, not the empty product 1.
			volume = 0;
		} else {
			//The volume of the last dimension is 1
			accumVolumes[dimensionality-1] = 1;
			//Now we proceed backwards
			for (int i = dimensionality-2; i >= 0; i--) {
				// Stride of axis i is the product of the lengths of all later axes. For lengths
				// {3, 4, 5} this gives accumVolumes {20, 5, 1} and volume 60.
				accumVolumes[i] = accumVolumes[i+1] * axes[i+1].getLength();
			}
			
			//Finally, the hypervolume is given by the product of the
			//accumulated cumulates and the length of the first axis
			
			volume = accumVolumes[0] * axes[0].getLength();
		}
		
	}

    /**
     * Prepends an axis to the current axes. All axes will be renumbered in ascending order.
     *
     * @param axis The axis to prepend
     */
    public void prependAxis(DiscreteCoordinateAxis axis) {

        DiscreteCoordinateAxis[] extended = new DiscreteCoordinateAxis[axes.length+1];
        extended[0] = axis;
        for (int i = 0; i < axes.length; i++) {
            extended[i+1] = axes[i];
            // Each shifted axis takes the id of its predecessor plus one, so the ids count up from
            // the prepended axis's id. This changes the shared axis objects themselves.
            extended[i+1].setId(extended[i].getId()+1);
        }

        construct(extended);
    }
	
	/**
	 * Gets the axes.
	 */
	public DiscreteAxis[] getAxes() {
		return axes;		
	}
	
	/**
	 * Gets the dimensionality of this hypercube.
	 * @return The number of axes that constitute this hypercube.
	 */
	public int getDimensionality() {
		return dimensionality;
	}
	
	/**
	 * Gets the volume of this hypercube.
	 * @return The volume of this hypercube.
	 */
	public int getHyperVolume() {
		
		return volume;
	}
	
	
	
	/**
	 * Creates a new hypercube that includes all axes except those specified
	 * by removeAxes. If this latter array is null, an hypercube with the
	 * same axes as this one is returned. If it contains all the axes
	 * of this hypercube, a dummy hypercube is returned (i.e. no axes)
	 * 
	 * @param removeAxes A list of axes to be removed. If null or empty,
	 * no should be removed
	 * 
	 * @return The requested sub-hypercube.
	 */
	public AstroCalHyperCube getSubspaceHypercube(int[] removeAxes) {
		
		int k = 0;
		
		int subDimN = 0;
		
		// removeAxes is matched in one forward pass. Ids must be listed in the same order as the
		// axes appear, or later ids are not matched. An id that matches no axis stops all further
		// matching.
		for (int i = 0; i < dimensionality; i++) {

			if (removeAxes == null || removeAxes.length == 0 || 
				(k >= removeAxes.length) || 
				axes[i].getId() != removeAxes[k]) {
				subDimN++;
			} else {
				k++;
			}
		}
		
		// The second pass must use the same condition as the counting pass, or sub would be under-
		// or over-filled.
		DiscreteCoordinateAxis[] sub = new DiscreteCoordinateAxis[subDimN];
		
		int j = 0;
		k = 0;
		
		for (int i = 0; i < dimensionality; i++) {
			
			if (removeAxes == null || removeAxes.length == 0 || 
				(k >= removeAxes.length) || 
				axes[i].getId() != removeAxes[k]) {
				sub[j++] = axes[i]; 
			} else {
				k++;
			}
		}
		
		// The sub-cube shares the axis objects with this cube.
		return new AstroCalHyperCube(sub);
	}
	
    /**
     * Gets the linear index of the element identified by the location
     * represented by the input tuple.
     * @return The unique linear index associated to the passed location
     * in the hypercubes.
     */
    public int getLinearIndex(int[] location) throws GaiaException {
    	
    	if (location.length != dimensionality) {
    		throw new GaiaException("Lengths do not match");
    	}
    	
    	int idx = 0;
    	
    	for (int i = 0; i < dimensionality; i++) {
    		// Each location value is taken as an offset from its axis minimum and multiplied by
    		// the stride. With strides {20, 5, 1} and minimums 0, location {1, 2, 3} gives 33.
    		idx += (location[i] - axes[i].getMinVal()) * accumVolumes[i];
    	}
    	
    	return idx;
    }
    

    //*************************************************************************
    //*********************** Dynamic hypercube iteration *********************
    //*************************************************************************
    
    private class Tuple {
    	public int[] loc;
    	public boolean used;
    }
    
    /**
     * Each thread keeps its own cursor, starting at the origin. Iterators created on the same
     * thread share one cursor, and reset and setStartingPoint act only on the calling thread.
     */
    private ThreadLocal<Tuple> currTuple = new ThreadLocal<Tuple>() {
    	@Override
    	synchronized protected Tuple initialValue() {
    		Tuple tup = new Tuple();
    		tup.loc = getOrigin();
    		tup.used = false;
    		return tup;
    	}
    };
        
	@Override
	public Iterator<int[]> iterator() {
		
		return new Iterator<int[]>() {

			@Override
			public boolean hasNext() {
				// Iteration never ends by itself. Callers must stop, for example after
				// getHyperVolume() calls to next.
				return true;
			}

			@Override
			public int[] next() {
				
				Tuple tup = currTuple.get();
				
				// The first call returns the starting point unchanged.
				if (!tup.used) {
					tup.used = true;
					return tup.loc;
				}
				
				// This works like an odometer. An axis below its maximum steps by delta; an axis
				// at its maximum resets to its minimum and carries to the previous axis. After the
				// last point it wraps to the origin. With two axes 0..1 the order is (0,0), (0,1),
				// (1,0), (1,1), (0,0).
				for (int i = dimensionality-1; i >= 0; i--) {
					if (tup.loc[i] < axes[i].getMaxVal()) {
						tup.loc[i] += axes[i].getDelta();
						break;
					} else {
						tup.loc[i] = axes[i].getMinVal();
					}
				}
				
				// The same array is returned on every call, so callers that keep a location must
				// copy it.
				return tup.loc;
			}

			@Override
			public void remove()
					throws UnsupportedOperationException {
				//Dummy
			}
		};
		
	}
	
	public void reset() {
		currTuple.get().loc = getOrigin();
		currTuple.get().used = false;
	}

	public int[] getOrigin() {
		int[] orig = newTuple();
		
        for (int i = 0; i < dimensionality; i++) {
            orig[i] = axes[i].getMinVal();
        }
        return orig;
	}
	
	public void setStartingPoint(int[] loc) {
		// The passed array becomes the cursor and is changed in place by next.
		currTuple.get().loc = loc;
	}
	
    /**
     * This method locates (in absolute coordinates) the passed
     * calibratable astronomcal measurement.
     *
     * @param astroObs The calibratable astronomical measure
     * @return The location of the measure in absolute coordinates
     */
    public int[] locate(CalibratableAstroObservation astroObs) throws GaiaException {
    	// The cast selects the disabledAxes overload.
    	return locate(astroObs, (int[]) null);
    }
    
    /**
     * This method locates (in absolute coordinates) the passed
     * calibratable astronomical measurement.
     *
     * @param astroObs The calibratable astronomcal measure
     * @param trIdx The index of the transit
     * @return The location of the measure in absolute coordinates
     */
    public int[] locate(CalibratableAstroObservation astroObs, int trIdx) throws GaiaException {
    	return locate(astroObs, null, trIdx);
    }
    
    /**
     * This method locates (in absolute coordinates) the passed
     * calibratable astronomcal measurement.
     *
     * @param astroObs The calibratable astronomcal measure
     * @return The location of the measure in absolute coordinates
     * @param disabledAxes The axes that will be kept to their minimum value, i.e.
     * which will not be computed
     */
    public int[] locate(CalibratableAstroObservation astroObs, int[] disabledAxes) throws GaiaException {
        final int[] loc = newTuple();
        int k = 0;
        for (int i = 0; i < dimensionality; i++) {
			// Disabled ids follow the same ordered matching as in getSubspaceHypercube.
			// getCoordinate is never called for a disabled axis.
			if (disabledAxes != null && disabledAxes.length != 0 &&
				(k < disabledAxes.length) && 
				(axes[i].getId() == disabledAxes[k])) {
				loc[i] = axes[i].getMinVal();
				k++;
			} else {
				loc[i] = axes[i].getCoordinate(astroObs);
			}
        }
        return loc;
    }
    
    /**
     * This method locates (in absolute coordinates) the passed
     * calibratable astronomcal measurement.
     *
     * @param astroObs The calibratable astronomcal measure
     * @return The location of the measure in absolute coordinates
     * @param disabledAxes The axes that will be kept to their minimum value, i.e.
     * which will not be computed
     * @param trIdx The transit index
     */
    public int[] locate(CalibratableAstroObservation astroObs, int[] disabledAxes, int trIdx) throws GaiaException {
        final int[] loc = newTuple();
        int k = 0;
        for (int i = 0; i < dimensionality; i++) {
			if (disabledAxes != null && disabledAxes.length != 0 &&
				(k < disabledAxes.length) && 
				(axes[i].getId() == disabledAxes[k])) {
				loc[i] = axes[i].getMinVal();
				k++;
			} else {
				loc[i] = axes[i].getCoordinate(astroObs, trIdx);
			}
        }
        return loc;
    }

    /**
     * Checks if the locations of the passed calibratable astronomical measurement,
     * and the passed tuple coincide.
     * 
     * @param astroObs The obtained measurement.
     * @param tuple The location in the hypercube.
     * @return True if the location of the measurement, and tuple match, false otherwise.
     */
    public boolean doesMatch(CalibratableAstroObservation astroObs, int[] tuple) {
    	
        try {
        	
        	// Only the single-transit coordinates are compared, with no axis disabled. tuple needs
        	// at least dimensionality entries.
        	int[] obsTuple = locate(astroObs);
        	
        	for (int i = 0; i < obsTuple.length; i++) {
        		if (obsTuple[i] != tuple[i])
        			return false;
        	}
        	
			return true;
		} catch (GaiaException e) {
			// An observation that cannot be located counts as a mismatch.
			return false;
		}
    }

    /**
     * A private helper method that creates a new tuple.
     *
     * @return A new instance of the dynamic tuple.
     */
    private int[] newTuple() {
        return new int[dimensionality];
    }
}
