/*
 * Holds nine CCD constants as an unchangeable value that can only be made through the nested
 * Builder. Callers set each value on the Builder, whose setters reject out-of-range input at once,
 * then call build, which refuses to make the object until every value has been set; the private
 * constructor then copies the values across. Getters read the values back, clone rebuilds a copy
 * through the same Builder, and equals and hashCode work over all nine fields.
 */
package gaia.cu1.tools.satellite.calibration.cdm.cdm03.utils;

public class CcdParameters  {

	/**
	 * Set once in the constructor from a Builder whose checks they passed: the FWC, confinement
	 * volume, period and thermal velocity values were rejected when zero or negative, and the two
	 * beta values were rejected outside [0,1].
	 */
	private final double imageAreaFwc; 
	private final double serialRegisterFwc;
	private final double imageAreaConfinementVolume;
	private final double parallelTransferPeriod;
	private final double serialTransferPeriod;
	
	private final double serialRegisterConfinementVolume;
	private final double electronThermalVelocity; 
	private final double imageAreaBeta;
	private final double serialRegisterBeta;
	
	/**
	 * Keeps each value in a boxed Double so that null marks a value not yet set; each setter
	 * checks its argument, stores it and returns this same Builder for chaining, and calling a
	 * setter twice keeps the last value.
	 */
	public static class Builder{
		
		private Double imageAreaFwc; 
		private Double serialRegisterFwc;
		private Double imageAreaConfinementVolume;
		private Double parallelTransferPeriod;
		private Double serialTransferPeriod;		
		private Double serialRegisterConfinementVolume;
		private Double electronThermalVelocity; 
		private Double imageAreaBeta; 
		private Double serialRegisterBeta;
		
		public Builder imageAreaFwc(double iaFwc){
			
			// Zero is rejected as well as negatives; the same strict rule holds for the serial
			// register FWC, both confinement volumes, both transfer periods and the thermal
			// velocity.
			if(iaFwc<=0){
				
				throw new IllegalArgumentException("A non-postive image area FWC does not make sense: The value passed was: " + iaFwc);
				
			}
			
			imageAreaFwc = iaFwc;
			
			return this;
			
		}
		
		public Builder serialRegisterFwc(double srFwc){
			
			if(srFwc<=0){
				
				throw new IllegalArgumentException("A non-postive serial register FWC does not make sense: The value passed was: " + srFwc);
				
			}
			
			serialRegisterFwc = srFwc;
			
			return this;
			
		}
		
		public Builder imageAreaConfinementVolume(double iaVg){
			
			if(iaVg<=0){
				
				throw new IllegalArgumentException("A non-postive image area confinement volume does not make sense: The value passed was: " + iaVg);
				
			}
			
			imageAreaConfinementVolume = iaVg;
			
			return this;
			
		}
		
		public Builder serialRegisterConfinementVolume(double srVg){
			
			if(srVg<=0){
				
				throw new IllegalArgumentException("A non-postive serial register confinement volume does not make sense: The value passed was: " + srVg);
				
			}
			
			serialRegisterConfinementVolume = srVg;
			
			return this;
			
		}
		
		public Builder parallelTransferPeriod(double tdiPeriod){
			
			if(tdiPeriod<=0){
				
				throw new IllegalArgumentException("A non-postive TDI period does not make sense: The value passed was: " + tdiPeriod);
				
			}
			
			parallelTransferPeriod = tdiPeriod;
			
			return this;
			
		}		
		
		public Builder serialTransferPeriod(double srPeriod){
			
			if(srPeriod<=0){
				
				throw new IllegalArgumentException("A non-postive serial pixel transfer period does not make sense: The value passed was: " + srPeriod);
				
			}
			
			serialTransferPeriod = srPeriod;
			
			return this;
			
		}		
		
		
		public Builder electronThermalVelocity(double vTh){
			
			if(vTh<=0){
				
				throw new IllegalArgumentException("A non-postive electron thermal velocity does not make sense: The value passed was: " + vTh);
				
			}
			
			electronThermalVelocity = vTh;
			
			return this;
			
		}
		
		public Builder imageAreaBeta(double iaBeta){
			
			// Both ends of the interval are accepted: 0 and 1 pass, while -0.1 or 1.2 throw. The
			// single | evaluates both comparisons, which gives the same result as || here.
			if(iaBeta<0 | iaBeta>1){
				
				throw new IllegalArgumentException("imageAreaBeta parameter should be in interval [0,1]. Passed value was: " + iaBeta);
				
			}
			
			imageAreaBeta = iaBeta;

			return this;
			
		}
		
		public Builder serialRegisterBeta(double srBeta){
			
			if(srBeta<0 | srBeta>1){
				
				throw new IllegalArgumentException("Beta parameter should be in interval [0,1]. Passed value was: " + srBeta);
				
			}
			
			serialRegisterBeta = srBeta;

			return this;
			
		}
		
		public CcdParameters build(){
			
			// Fails if any of the nine setters was never called, since that field is still null;
			// the message does not say which one. This check is what lets the constructor unbox
			// every field without a NullPointerException.
			if(imageAreaFwc ==null || serialRegisterFwc==null || imageAreaConfinementVolume==null || serialRegisterConfinementVolume==null
					|| parallelTransferPeriod==null || serialTransferPeriod==null || electronThermalVelocity==null || imageAreaBeta==null
					|| serialRegisterBeta==null
					){
				
				throw new IllegalArgumentException("Not all CCD parameters were initialized.");
				
			}
			
			return new CcdParameters(this);
			
		}
		
	}
	
	/**
	 * Private, so build is the only way to get an instance, and its null check means each unboxing
	 * below succeeds.
	 */
	private CcdParameters(Builder theBuilder){
		
		this.imageAreaFwc = theBuilder.imageAreaFwc;
		this.serialRegisterFwc = theBuilder.serialRegisterFwc;
		this.imageAreaConfinementVolume = theBuilder.imageAreaConfinementVolume;
		this.serialRegisterConfinementVolume = theBuilder.serialRegisterConfinementVolume;
		this.parallelTransferPeriod = theBuilder.parallelTransferPeriod;
		this.serialTransferPeriod = theBuilder.serialTransferPeriod;
		this.electronThermalVelocity = theBuilder.electronThermalVelocity;
		this.imageAreaBeta = theBuilder.imageAreaBeta;
		this.serialRegisterBeta = theBuilder.serialRegisterBeta;
		
	}
	
	public double getImageAreaFwc() {
		return imageAreaFwc;
	}

	public double getSerialRegisterFwc() {
		return serialRegisterFwc;
	}

	public double getParallelTransferPeriod() {
		return parallelTransferPeriod;
	}

	public double getImageAreaConfinementVolume() {
		return imageAreaConfinementVolume;
	}
	
	public double getSerialTransferPeriod() {
		return serialTransferPeriod;
	}	

	public double getSerialRegisterConfinementVolume() {
		return serialRegisterConfinementVolume;
	}

	public double getElectronThermalVelocity() {
		return electronThermalVelocity;
	}

	public double getImageAreaBeta() {
		return imageAreaBeta;
	}
 
	public double getSerialRegisterBeta() {
		return serialRegisterBeta;
	}
	
    @Override
    public CcdParameters clone() {
        
    	// Sends every value back through the Builder, so the copy is checked and built like any
    	// other instance; values that passed these checks once pass them again. The chain order
    	// does not matter because each setter touches only its own field.
    	return new Builder()
                .imageAreaFwc(imageAreaFwc)
                .serialRegisterFwc(serialRegisterFwc)
                .parallelTransferPeriod(parallelTransferPeriod)
                .serialTransferPeriod(serialTransferPeriod)
                .imageAreaConfinementVolume(imageAreaConfinementVolume)
                .serialRegisterConfinementVolume(serialRegisterConfinementVolume)
                .electronThermalVelocity(electronThermalVelocity)
                .imageAreaBeta(imageAreaBeta)
                .serialRegisterBeta(serialRegisterBeta)		
        		.build();
        
    }

    @Override
    public boolean equals(final Object obj) {
        
    	// Uses instanceof, so an instance of a subclass can compare equal; a null obj fails
    	// instanceof as well and returns false.
    	if (obj == null || !(obj instanceof CcdParameters)) {
            return false;
        }

        if (this == obj) {
            return true;
        }
        
        final CcdParameters otherCcdParameters = (CcdParameters) obj;

        // Compares the primitive doubles with !=, so one differing field is enough to make the
        // objects unequal; all nine must match exactly.
        if (this.imageAreaFwc != otherCcdParameters.imageAreaFwc
        		|| this.serialRegisterFwc != otherCcdParameters.serialRegisterFwc
        		|| this.imageAreaConfinementVolume != otherCcdParameters.imageAreaConfinementVolume
        		|| this.parallelTransferPeriod != otherCcdParameters.parallelTransferPeriod
        		|| this.serialTransferPeriod != otherCcdParameters.serialTransferPeriod
        		|| this.serialRegisterConfinementVolume != otherCcdParameters.serialRegisterConfinementVolume
        		|| this.electronThermalVelocity != otherCcdParameters.electronThermalVelocity
        		|| this.imageAreaBeta != otherCcdParameters.imageAreaBeta
        		|| this.serialRegisterBeta != otherCcdParameters.serialRegisterBeta) 
        	{
        	
        			return false;
        			
        	}
        
        return true;
        
    }

	
    @Override
    public int hashCode() {
        // Multiplies the running total by 31 before adding each field's Double hash, so the result
        // depends on field order. Example with two fields hashing to 5 and 7: 1*31+5 = 36, then
        // 36*31+7 = 1123.
        int hash = 1;
        
        hash = hash*31 + Double.valueOf(this.imageAreaFwc).hashCode();
        hash = hash*31 + Double.valueOf(this.serialRegisterFwc).hashCode();
        hash = hash*31 + Double.valueOf(this.imageAreaConfinementVolume).hashCode();
        hash = hash*31 + Double.valueOf(this.parallelTransferPeriod).hashCode();
        hash = hash*31 + Double.valueOf(this.serialTransferPeriod).hashCode();
        hash = hash*31 + Double.valueOf(this.serialRegisterConfinementVolume).hashCode();
        hash = hash*31 + Double.valueOf(this.electronThermalVelocity).hashCode();
        hash = hash*31 + Double.valueOf(this.imageAreaBeta).hashCode();
        hash = hash*31 + Double.valueOf(this.serialRegisterBeta).hashCode();
        
        return hash;
      
    }
	
}
