package gaia.cu1.tools.dal.gbin.icd;

import java.net.URL;

/**
 * Constants of the delivery form.
 */
public final class DeliveryFormConstants {

	/** The schema of the delivery form, a resource beside this class. */
	public static final String SCHEMA_RESOURCE = "Delivery.xsd";

	private DeliveryFormConstants() {
	}

	/**
	 * @return the delivery form schema bundled with the library
	 */
	public static URL getLocalSchemaUrl() {
		return DeliveryFormConstants.class.getResource(SCHEMA_RESOURCE);
	}
}
