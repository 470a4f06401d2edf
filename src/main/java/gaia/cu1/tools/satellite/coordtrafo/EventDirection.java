package gaia.cu1.tools.satellite.coordtrafo;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.algebra.GVector3d;

/**
 * Mandatory functionality for all event classes containing a direction representing the unit vector of an event.
 * 
 */
public interface EventDirection {

	/**
	 * Return the event direction.
	 * <p>
	 * Returned unit vector depends on the coordinate system.
	 * 
	 * @return Event direction
	 */
	GVector3d getDirection() throws GaiaException;

	/**
	 * Whether the event direction points from the BCRS origin to the event.
	 * 
	 * @return Whether the kobs points from the BCRS origin to the event
	 */
	boolean fromBcrfOrigin();

	/**
	 * Set a new event direction.
	 * <p>
	 * The semantics of the given vector depend on the coordinate system.
	 * 
	 * @param dir Observed event direction
	 * @param fromBcrfOrigin Whether the direction vector points from the BCRS barycentre to the event
	 */
	void setDirection(GVector3d dir, boolean fromBcrfOrigin);

	/**
	 * Set a new event direction.
	 * <p>
	 * The semantics of the given vector depend on the coordinate system.
	 * <p>
	 * Equivalent to {@link #setDirection(GVector3d, boolean)} with fromBcrfOrigin set to false.
	 * 
	 * @param dir Observed event direction
	 */
	void setDirection(GVector3d dir);

}
