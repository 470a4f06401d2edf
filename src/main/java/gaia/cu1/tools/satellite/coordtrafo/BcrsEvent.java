package gaia.cu1.tools.satellite.coordtrafo;

import gaia.cu1.mdb.cu1.dm.AstrometricSource;
import gaia.cu1.tools.exception.GaiaException;

/**
 * Interface for an event in barycentric spacetime.
 *
 */
public interface BcrsEvent extends GaiaTimedEvent, EventDirection {

	/**
	 * Set a new source.
	 * 
	 * @param src Source to use
	 */
	void setSource(AstrometricSource src);

	/**
	 * Get the source.
	 * 
	 * @return Source
	 */
	AstrometricSource getSource();

	/**
	 * Convert to a new spacetime event in CoMRS.
	 * 
	 * @return Converted event
	 */
	ComrsEvent toComrs() throws GaiaException;

}
