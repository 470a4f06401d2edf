package gaia.cu1.tools.util.props;

/**
 * Receives the property events of {@link PropertyLoader}. Events are delivered on a thread of
 * their own, so a slow listener does not hold up the reader of a property.
 */
public interface PropertyEventListener {

	/**
	 * @param event the event
	 */
	void receivePropertyEvent(PropertyEvent event);
}
