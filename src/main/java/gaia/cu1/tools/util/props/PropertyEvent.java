package gaia.cu1.tools.util.props;

/**
 * One access to a property: its name, its value (null for a read of a missing property or a
 * removal) and the kind of access.
 */
public class PropertyEvent {

	private final String propertyName;
	private final String propertyValue;
	private final PropertyEventType type;

	/**
	 * @param type the kind of access
	 * @param propertyName the property
	 * @param propertyValue its value, may be null
	 */
	public PropertyEvent(PropertyEventType type, String propertyName, String propertyValue) {
		this.type = type;
		this.propertyName = propertyName;
		this.propertyValue = propertyValue;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public String getPropertyValue() {
		return propertyValue;
	}

	public PropertyEventType getType() {
		return type;
	}

	@Override
	public String toString() {
		return type + " " + propertyName + "=" + propertyValue;
	}
}
