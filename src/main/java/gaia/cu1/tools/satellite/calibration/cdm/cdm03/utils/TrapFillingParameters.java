/*
 * Holds five non-negative values, two doubles and three ints, which the exception messages call a
 * diffuse optical background, a charge injection level, and a charge injection duration, period
 * and time since injection. Values go through a nested Builder whose setters reject negatives and
 * whose build refuses to proceed until all five are set; the private constructor then copies them
 * across. Getters read the values back, clone rebuilds a copy through the Builder, and equals and
 * hashCode work over all five fields.
 */
package gaia.cu1.tools.satellite.calibration.cdm.cdm03.utils;

public class TrapFillingParameters {
	
    private double dob;
    private double chargeInjectionLevel;
    private int chargeInjectionDuration;
    private int chargeInjectionPeriod;
    /**
     * The only protected field, so subclasses and classes in this package can read or assign it
     * directly, while the others have no way to change after construction. equals, hashCode and
     * clone use whatever value it holds at the time.
     */
    protected int timeSinceChargeInjection;
    
    /**
     * Keeps each value boxed, in Double or Integer, so that null means not yet set; each setter
     * checks its argument, stores it and returns this for chaining.
     */
    public static class Builder {

        private Double dob;
        private Double chargeInjectionLevel;
        private Integer chargeInjectionDuration;
        private Integer chargeInjectionPeriod;
        private Integer timeSinceChargeInjection;


        public Builder dob(double diffuseOpticalBackground) {
            // Zero passes here, unlike the strictly positive checks in CcdParameters; only values
            // below zero throw, and the same rule holds in all five setters.
            if (diffuseOpticalBackground < 0) {
            	
                throw new IllegalArgumentException("A noegative DOB (Diffuse Optical Background) does not make sense: The value passed was: " + diffuseOpticalBackground);
                
            }
            
            this.dob = diffuseOpticalBackground;
            
            return this;
            
        }
        
        public Builder chargeInjectionLevel(double cILevel) {
        	
            if (cILevel < 0) {
                
            	throw new IllegalArgumentException(
                        "A negative value for the Charge Injection Level does not make sense: The value passed was: " + cILevel);
            
            }
            
            chargeInjectionLevel = cILevel;
            
            return this;
            
        }
        
        public Builder chargeInjectionDuration(int iDur) {
        	
            if (iDur < 0) {
                
            	throw new IllegalArgumentException(
                        "A negative Charge Injection duration does not make sense: The value passed was: " + iDur);
            
            }
            
            chargeInjectionDuration = iDur;
            
            return this;
            
        }    
        
        public Builder chargeInjectionPeriod(int iPer) {
        	
            if (iPer < 0) {
                
            	throw new IllegalArgumentException(
                        "A negative Charge Injection period does not make sense: The value passed was: " + iPer);
            
            }
            
            chargeInjectionPeriod = iPer;
            
            return this;
            
        }  
        
        public Builder timeSinceChargeInjection(int tSCI) {
        	
            if (tSCI < 0) {
                
            	throw new IllegalArgumentException(
                        "A negative Time since Charge Injection period does not make sense in this context: The value passed was: " + tSCI);
            
            }
            
            timeSinceChargeInjection = tSCI;
            
            return this;
            
        } 
        
        
        public TrapFillingParameters build() {
            
            // Throws if any of the five setters was never called. This check is what lets the
            // constructor unbox each field without a NullPointerException.
            if (dob == null || chargeInjectionLevel==null|| chargeInjectionDuration ==null|| chargeInjectionPeriod ==null|| timeSinceChargeInjection == null) {

                throw new IllegalArgumentException("Not all trap filling parameters were initialized.");
                
            }

            return new TrapFillingParameters(this);

        }
    }
    
  
    private TrapFillingParameters(Builder theBuilder) {
    	
        this.dob = theBuilder.dob;
        this.chargeInjectionLevel = theBuilder.chargeInjectionLevel;
        this.chargeInjectionDuration = theBuilder.chargeInjectionDuration;
        this.chargeInjectionPeriod = theBuilder.chargeInjectionPeriod;
        this.timeSinceChargeInjection = theBuilder.timeSinceChargeInjection;
        
    }

    public double getDOB() {
        return dob;
    }
    
    public double getChargeInjectionLevel(){
    	
    	return chargeInjectionLevel;
    	
    }

    public int getChargeInjectionDuration() {
    	
    	return chargeInjectionDuration;
    	
    }   
    
    public int getChargeInjectionPeriod() {
    	
    	return chargeInjectionPeriod;
    	
    }
    
    public int getTimeSinceChargeInjection(){
    	
    	return timeSinceChargeInjection;
    	
    }
    

    @Override
    public TrapFillingParameters clone() {
        
    	// Each setter touches only its own field, so the chain order differs from the declarations
    	// without effect; every value passed the same checks when first set, so the copy builds.
    	return new Builder()
    			.dob(dob).chargeInjectionDuration(chargeInjectionDuration).chargeInjectionLevel(chargeInjectionLevel).chargeInjectionPeriod(chargeInjectionPeriod).timeSinceChargeInjection(timeSinceChargeInjection)
        		.build();
        
    }

    @Override
    public boolean equals(final Object obj) {
        
    	if (obj == null || !(obj instanceof TrapFillingParameters)) {
            return false;
        }

        if (this == obj) {
            return true;
        }
        
        final TrapFillingParameters otherTrapFillingParameters = (TrapFillingParameters) obj;

        // Ints and doubles alike are compared with !=, so every field must match exactly for the
        // objects to be equal.
        if (this.dob != otherTrapFillingParameters.dob || this.chargeInjectionDuration != otherTrapFillingParameters.chargeInjectionDuration || 
        		this.chargeInjectionLevel != otherTrapFillingParameters.chargeInjectionLevel || this.chargeInjectionPeriod != otherTrapFillingParameters.chargeInjectionPeriod 
        		|| this.timeSinceChargeInjection != otherTrapFillingParameters.timeSinceChargeInjection) {
        	
            return false;
            
        }
        
        return true;
        
    }

    @Override
    public int hashCode() {
        // The three int fields are widened to double by Double.valueOf before hashing, so an int
        // of 3 adds the hash of 3.0 rather than that of Integer 3. Each step multiplies the
        // running total by 31, so the result depends on the order the fields are combined.
        int hash = 1;
        
        hash = hash*31 + Double.valueOf(this.dob).hashCode();
        hash = hash*31 + Double.valueOf(this.chargeInjectionDuration).hashCode();
        hash = hash*31 + Double.valueOf(this.chargeInjectionLevel).hashCode();
        hash = hash*31 + Double.valueOf(this.chargeInjectionPeriod).hashCode();
        hash = hash*31 + Double.valueOf(this.timeSinceChargeInjection).hashCode();

        return hash;
      
    }

}
