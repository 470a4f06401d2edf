package gaia.cu1.tools.satellite.coordtrafo;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.time.Duration;

/**
 * Interface for an event in space and time relative to CoMRS.
 *
 */
public interface ComrsEvent extends GaiaTimedEvent, EventDirection {

	/**
	 * Adjust the event by a time step and a direction rate.
	 * 
	 * @param dt Time step
	 * @param sGremDot Time derivative of the event direction
	 * 
	 * @return Adjusted event
	 */
	ComrsEvent adjust(Duration dt, GVector3d sGremDot);

	/**
	 * Convert to a new event in BCRS.
	 * 
	 * @return Converted event in BCRS
	 */
	BcrsEvent toBcrs() throws GaiaException;

	/**
	 * Convert to a new event in BCRS.
	 * 
	 * @param uTolerance Deviation of unit vector from 1 that chooses appropriate BCRS form
	 * 
	 * @return Converted event in BCRS
	 */
	BcrsEvent toBcrs(double uTolerance) throws GaiaException;

	/**
	 * Evaluate proper source direction time derivative.
	 * 
	 * @return Time derivative of the proper source direction
	 */
	GVector3d getEventDirectionDot() throws GaiaException;

	/**
	 * Convert to a new spacetime event in SRS.
	 * 
	 * @return Converted event
	 */
	SrsEvent toSrs() throws GaiaException;

	/**
	 * Convert to a new spacetime event in WRS.
	 * 
	 * @param fov Field of view of the new event
	 * @param strip Strip number of the new event
	 * @param gate Gate number of the new event
	 * @param window TDI window number of the new event
	 * 
	 * @return Converted event
	 */
	WrsEvent toWrs(FOV fov, byte strip, byte gate, byte window) throws GaiaException;
}
