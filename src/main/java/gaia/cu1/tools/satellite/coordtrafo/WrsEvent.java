package gaia.cu1.tools.satellite.coordtrafo;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.calibration.astro.CalibratableAstroObservation;
import gaia.cu1.tools.satellite.definitions.FOV;

/**
 * Common interface for WRS events.
 *
 */
public interface WrsEvent extends OnboardTimedEvent, StatefulCoordinateEvent, CalibratableAstroObservation, Comparable<WrsEvent> {

	/**
	 * Adjust the event to a new observation.
	 * 
	 * @param obmt New OBMT
	 * @param stripDist New strip distance
	 * 
	 * @return Adjusted WRS event
	 */
	WrsEvent adjust(long obmt, double stripDist);

	/**
	 * Get FOV.
	 * 
	 * @return FOV
	 */
	FOV getFov();

	/**
	 * Convert to a new spacetime event in SRS.
	 * 
	 * @return Spacetime event in the SRS
	 */
	SrsEvent toSrs() throws GaiaException;

}
