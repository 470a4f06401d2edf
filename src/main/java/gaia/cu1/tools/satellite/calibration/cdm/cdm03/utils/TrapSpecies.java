/*
 * Holds one trap species as three strictly positive doubles: number density, capture cross-section
 * and release time constant. The constructor checks all three, equals and hashCode use all three,
 * and compareTo orders species by release time alone, longest first, which is the order
 * TrapParameters gets when it sorts.
 */
package gaia.cu1.tools.satellite.calibration.cdm.cdm03.utils;

public class TrapSpecies implements Comparable<TrapSpecies>{
	
	private final double numberDensity;
	private final double captureCrossSection;
	private final double releaseTimeConstant;
	
	public TrapSpecies(double numDens, double captXSection, double relTimeConst){
		
		// The single | evaluates all three tests, and the message reports all three values
		// whichever one failed.
		if(numDens<=0 | captXSection <=0 | relTimeConst<=0){
			
			throw new IllegalArgumentException("The values of the trap species parameters should be positive.\n"
					+ " The passed values of n, sigma, tau are: " + numDens + ", " + captXSection + ", " + relTimeConst); 
			
		}
		
		this.numberDensity=numDens;
		this.captureCrossSection = captXSection;
		this.releaseTimeConstant = relTimeConst;
		
	}
	
	public double getNumberDensity() {
		return numberDensity;
	}

	public double getCaptureCrossSection() {
		return captureCrossSection;
	}

	public double getReleaseTimeConstant() {
		return releaseTimeConstant;
	}

	@Override
    public TrapSpecies clone() {
        
    	return new TrapSpecies(numberDensity, captureCrossSection, releaseTimeConstant );
        
    }

    @Override
    public boolean equals(final Object obj) {
        
    	if (obj == null || !(obj instanceof TrapSpecies)) {
            return false;
        }

        if (this == obj) {
            return true;
        }
        
        final TrapSpecies otherTrapSpecies = (TrapSpecies) obj;

        if (this.numberDensity != otherTrapSpecies.numberDensity || this.captureCrossSection != otherTrapSpecies.captureCrossSection 
        		|| this.releaseTimeConstant != otherTrapSpecies.releaseTimeConstant) {
        	
            return false;
            
        }
        
        return true;
        
    }

    @Override
    public int hashCode() {
        // Starts from 1 and multiplies by 31 before adding each field's Double hash, over the
        // three fields in declaration order.
        int hash = 1;
        
        hash = hash*31 + Double.valueOf(this.numberDensity).hashCode();
        hash = hash*31 + Double.valueOf(this.captureCrossSection).hashCode();
        hash = hash*31 + Double.valueOf(this.releaseTimeConstant).hashCode();

        return hash;
      
    }
	
    @Override
    public int compareTo(final TrapSpecies otherTrapSpecies) {
    	
        // The arguments are swapped to sort in descending order. Example: this time 2 and other
        // time 10 give Double.compare(10, 2) = 1, so this sorts after other. Returns 0 for equal
        // release times even when density or cross-section differ, so this ordering is coarser
        // than equals.
        final int comparator = Double.compare(otherTrapSpecies.getReleaseTimeConstant(), this.getReleaseTimeConstant());
        
        return comparator;
    }
    

}
