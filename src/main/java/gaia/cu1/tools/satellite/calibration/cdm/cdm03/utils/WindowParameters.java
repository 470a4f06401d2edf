/*
 * Holds two non-negative doubles, an along-transit length passed as xmax and an across-position of
 * the window passed as y; both are checked in the constructor and only read afterwards. clone,
 * equals and hashCode all work over these two fields.
 */
package gaia.cu1.tools.satellite.calibration.cdm.cdm03.utils;

public class WindowParameters {
	
    private double alTransitLength; 
	private double acPositionOfWindow; 

	
	public WindowParameters(double xmax, double y) {
    	
        // Zero is accepted for both arguments. Each is checked on its own, xmax first, so the
        // message names the one that failed.
        if (xmax < 0) {
            
        	throw new IllegalArgumentException("A negative value for alTransitLength (xmax) does not make sense: The value passed was: " + xmax);
        	
        }
        
        if (y < 0) {
            
        	throw new IllegalArgumentException("A negative value for acPositionOfWindow (y) does not make sense: The value passed was: " + y);
        	
        }
        
        this.alTransitLength = xmax;
        this.acPositionOfWindow = y;
        
    }
	
    public double getAcPositionOfWindow() {
		
		return acPositionOfWindow;
		
	}

	public double getAlTransitLength() {
		
		return alTransitLength;
		
	}

    @Override
    public WindowParameters clone() {
        
    	return new WindowParameters(alTransitLength,acPositionOfWindow);
        
    }

    @Override
    public boolean equals(final Object obj) {
        
        if (obj == null || !(obj instanceof WindowParameters)) {
            return false;
        }

        if (this == obj) {
            return true;
        }
        
        final WindowParameters otherWindowParameters = (WindowParameters) obj;

        // Exact double comparison on both fields; a difference in either one makes the windows
        // unequal.
        if (this.alTransitLength != otherWindowParameters.alTransitLength || this.acPositionOfWindow !=otherWindowParameters.acPositionOfWindow) {
        	
            return false;
        }
        
        return true;
        
    }

    @Override
    public int hashCode() {
        int hash = 1;
        
        hash = hash*31 + Double.valueOf(this.alTransitLength).hashCode();
        hash = hash*31 + Double.valueOf(this.acPositionOfWindow).hashCode();

        return hash;
      
    }

}
