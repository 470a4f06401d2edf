package gaia.cu1.tools.satellite.coordtrafo.impl;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.satellite.coordtrafo.EventDirection;
import gaia.cu1.tools.satellite.coordtrafo.GaiaCoordinateCentral;
import gaia.cu1.tools.satellite.coordtrafo.GaiaTimedEvent;
import gaia.cu1.tools.time.GaiaTime;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Partial implementation of event classes common to all types of entities that are defined by a direction in the sky and a transit time.
 * 
 */
public abstract class BaseCelestialEvent implements GaiaTimedEvent, EventDirection {

	/**
	 * Null until set. Subclasses may leave dir null and compute it on demand.
	 */
	protected GaiaTime tObs = null;
	protected GVector3d dir = null;
	protected boolean fromBcrfOrigin = false;

	/** Reference to the coordinate transformation object. */
	protected GaiaCoordinateCentral parent;

	/** Logger */
	protected final Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * Returns the event direction.
	 * <p>
	 * Returned unit vector depends on the coordinate system.
	 * 
	 * @return Event direction
	 */
	@Override
	public GVector3d getDirection() throws GaiaException {
		// Returns null if no direction has been set.
		return dir;
	}

	/**
	 * Checks whether the event direction points from the BCRS origin to the event.
	 * 
	 * @return True if the event direction points from the BCRS origin to the event
	 */
	@Override
	public boolean fromBcrfOrigin() {
		return fromBcrfOrigin;
	}

	/**
	 * Set a new event direction.
	 * <p>
	 * The semantics of the given vector depend on the coordinate system.
	 * 
	 * @param dir Observed event direction
	 * @param fromBcrfOrigin Whether the direction vector points from the BCRS barycentre to the event
	 */
	@Override
	public void setDirection(GVector3d dir, boolean fromBcrfOrigin) {
		this.dir = dir;
		this.fromBcrfOrigin = fromBcrfOrigin;
	}

	/**
	 * Set a new event direction.
	 * <p>
	 * The semantics of the given vector depend on the coordinate system.
	 * <p>
	 * Equivalent to {@link #setDirection(GVector3d, boolean)} with fromBcrfOrigin set to false.
	 * 
	 * @param dir Observed event direction
	 */
	@Override
	public void setDirection(GVector3d dir) {
		// The one-argument form always resets the origin flag to false, even if it was true
		// before.
		setDirection(dir, false);
	}

	@Override
	public GaiaTime getTime() {
		return tObs;
	}

	@Override
	public void setTime(GaiaTime t) {
		tObs = t;
	}

}
