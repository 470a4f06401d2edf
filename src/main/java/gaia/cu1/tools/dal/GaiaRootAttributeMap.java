package gaia.cu1.tools.dal;

import gaia.cu1.tools.dal.table.GaiaRootTableAttributes;

import java.util.Map;

/**
 * The table attributes registered for the data-model classes, keyed by definition class name.
 */
public interface GaiaRootAttributeMap {

	/**
	 * @return the live, synchronized map of the registered attributes
	 */
	Map<String, GaiaRootTableAttributes> getRegisteredAttributes();

	/**
	 * Registers the attributes of a definition class.
	 */
	void registerClass(String definitionClassName, GaiaRootTableAttributes attributes);
}
