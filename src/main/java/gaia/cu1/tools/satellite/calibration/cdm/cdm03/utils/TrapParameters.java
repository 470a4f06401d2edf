/*
 * Turns a non-empty list of trap species into three parallel arrays of number density, capture
 * cross-section and release time constant, ordered from longest to shortest release time. The
 * constructor sorts a copy of the input with TrapSpecies.compareTo, fills the arrays index by
 * index and keeps clones of the species in that same order. equals and hashCode delegate to that
 * list of clones, and clone builds a new instance from it.
 */
package gaia.cu1.tools.satellite.calibration.cdm.cdm03.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TrapParameters{
    
	/**
	 * Same order as the arrays: entry i here is the species whose values sit at index i in each
	 * array.
	 */
	private final List<TrapSpecies> theTrapSpecies;

    private final double[] trapNumberDensities;
    private final double[] captureCrossSections;
    private final double[] releaseTimeConstants;

    public TrapParameters (List<TrapSpecies> traps){
    	
    	// An empty list throws here; a null list fails earlier, with a NullPointerException from
    	// size().
    	if(traps.size()<1)
    		
    	{
    		
    		throw new IllegalArgumentException("At least one trap species should be provided.");
    		
    	}
    	
    	trapNumberDensities = new double[traps.size()];
    	captureCrossSections = new double[traps.size()];
    	releaseTimeConstants = new double[traps.size()];

    	final List<TrapSpecies> speciesList = new ArrayList<>();
        
    	// Sorts a copy, so the caller's list keeps its order and may be unmodifiable.
    	// Example: release times 2, 10, 5 become 10, 5, 2.
    	final List<TrapSpecies> sortedTraps = new ArrayList<>(traps);
    	Collections.sort(sortedTraps);

        int index = 0;
        
        // Collections.sort is stable, so species with equal release times keep their input order.
        // Example: input times 5, 10, 5 put time 10 at index 0 and the two 5s at indices 1 and 2,
        // in input order.
        for (final TrapSpecies trap : sortedTraps) {
        	
            trapNumberDensities[index] = trap.getNumberDensity();
            captureCrossSections[index] = trap.getCaptureCrossSection();
            releaseTimeConstants[index] = trap.getReleaseTimeConstant();
            speciesList.add(trap.clone());
            ++index;
            
        }

        theTrapSpecies = speciesList;
    	
    }

	public double[] getTrapNumberDensities() {
		return trapNumberDensities;
	}

	public double[] getCaptureCrossSections() {
		return captureCrossSections;
	}

	public double[] getReleaseTimeConstants() {
		return releaseTimeConstants;
	}
	
    @Override
    public TrapParameters clone() {
        
    	// The stored list is already sorted, so the constructor's sort keeps its order and each
    	// species is cloned again.
    	return new TrapParameters(theTrapSpecies);
        
    }

    @Override
    public boolean equals(final Object obj) {
        
    	if (obj == null || !(obj instanceof TrapParameters)) {
            return false;
        }

        if (this == obj) {
            return true;
        }
        
        final TrapParameters otherTrapParameters = (TrapParameters) obj;

        // List equality compares the species pair by pair in sorted order, using
        // TrapSpecies.equals.
        if (this.theTrapSpecies.equals(otherTrapParameters.theTrapSpecies)) {
        
        	return true;
        	
        }
        
        return false;
        
    }

    @Override
    public int hashCode() {
        int hash = theTrapSpecies.hashCode();
        return hash;
        
    }

	}
