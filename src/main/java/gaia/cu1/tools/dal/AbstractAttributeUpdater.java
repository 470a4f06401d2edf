package gaia.cu1.tools.dal;

import gaia.cu1.tools.dal.table.GaiaRootTableAttributes;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;

import java.util.Map;

/**
 * Base of the classes that read and store the table attributes of data-model classes.
 */
public abstract class AbstractAttributeUpdater {

	/**
	 * Registers the attributes of a definition class in the GaiaRootAttributeMap, replacing the
	 * contents of those registered before.
	 *
	 * @param definitionClassName name of the data-model definition class
	 * @param attributes its table attributes
	 */
	public void setTableAttributes(String definitionClassName, GaiaRootTableAttributes attributes) throws GaiaException {
		Map<String, GaiaRootTableAttributes> registered = GaiaFactory.getGaiaRootAttributeMap().getRegisteredAttributes();
		synchronized (registered) {
			GaiaRootTableAttributes existing = registered.get(definitionClassName);
			if (existing != null && existing != attributes) {
				existing.replaceAttributes(attributes);
			} else {
				registered.put(definitionClassName, attributes);
			}
		}
	}

	/**
	 * @return the attributes registered for the definition class, registering empty ones if
	 *         there are none yet
	 */
	public GaiaRootTableAttributes getTableAttributes(Class<? extends GaiaRoot> definitionClass) throws GaiaException {
		Map<String, GaiaRootTableAttributes> registered = GaiaFactory.getGaiaRootAttributeMap().getRegisteredAttributes();
		synchronized (registered) {
			GaiaRootTableAttributes attributes = registered.get(definitionClass.getName());
			if (attributes == null) {
				attributes = new GaiaRootTableAttributes(definitionClass);
				registered.put(definitionClass.getName(), attributes);
			}
			return attributes;
		}
	}
}
