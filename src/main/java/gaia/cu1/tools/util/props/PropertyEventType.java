package gaia.cu1.tools.util.props;

/**
 * The kinds of access to a property that {@link PropertyLoader} reports to its listeners.
 */
public enum PropertyEventType {
	/** a property was read */
	GET,
	/** a property was set */
	SET,
	/** a property was removed */
	CLEAR
}
