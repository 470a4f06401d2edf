package gaia.cu1.tools.satellite.coordtrafo;

/**
 * An event that has an onboard mission time of measurement.
 */
public interface OnboardTimedEvent {
	
	/**
	 * Get the OBMT.
	 * 
	 * @return OBMT
	 */
	long getObmt();
	
	/**
	 * Assign a new OBMT to the event.
	 * 
	 * @param obmt New OBMT
	 */	
	void setObmt(long obmt);

}
