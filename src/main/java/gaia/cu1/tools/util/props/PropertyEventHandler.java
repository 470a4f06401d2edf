package gaia.cu1.tools.util.props;

import java.util.EnumSet;
import java.util.Set;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A listener that logs the property events of the chosen types, or of the properties whose name
 * matches a regular expression.
 */
public class PropertyEventHandler implements PropertyEventListener {

	private static final Logger logger = LoggerFactory.getLogger(PropertyEventHandler.class);

	private final Set<PropertyEventType> types;
	private final Pattern keyPattern;

	/**
	 * Logs the events of the given types, for every property.
	 * @param types the event types to log
	 */
	public PropertyEventHandler(Set<PropertyEventType> types) {
		this.types = types;
		this.keyPattern = null;
	}

	/**
	 * Logs every event of the properties whose name matches.
	 * @param keyRegex regular expression on the property name
	 */
	public PropertyEventHandler(String keyRegex) {
		this.types = EnumSet.allOf(PropertyEventType.class);
		this.keyPattern = Pattern.compile(keyRegex);
	}

	@Override
	public void receivePropertyEvent(PropertyEvent event) {
		if (types.contains(event.getType())
				&& (keyPattern == null || keyPattern.matcher(event.getPropertyName()).matches())) {
			logger.info("Property event: " + event);
		}
	}
}
