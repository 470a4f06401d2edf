package gaia.cu1.tools.satellite.coordtrafo;

import gaia.cu1.tools.time.GaiaTime;

/**
 * Interface for a time-dependent event.
 *
 */
public interface GaiaTimedEvent {

	/** 
	 * Retrieve the GaiaTime of measurement.
	 * 
	 * @return Measurement time
	 */
     GaiaTime getTime();
	
	/** 
	 * Assign a new GaiaTime of measurement.
	 * 
	 * @param t Measurement time
	 */
     void setTime(GaiaTime t);
}
