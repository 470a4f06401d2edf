package gaia.cu1.tools.satellite.coordtrafo;

/**
 * Interface for all events that carry a state.
 *
 */
public interface StatefulCoordinateEvent {

	/** Different states of a (coordinate transformation) event. */
	public enum EventState {
		
		/** Valid event, e.g. is ok to use. */
		VALID, 
		/** Event is uncertain, e.g. due to the failure of an approximate solution method. */
		UNCERTAIN, 
		/** Event is invalid, e.g. any result derived from it is from a physical point of view impossible or wrong. */
		INVALID
	}

	/**
	 * Return the state of the event.
	 * 
	 * @return Current event state
	 */
	EventState getState();

	/**
	 * Set the state of the event.
	 * 
	 * @param state State
	 */
	void setState(EventState state);

}
