/*
 * Stores the table attributes per definition class name in one synchronized HashMap; registering a
 * name again replaces its earlier attributes.
 */
package gaia.cu1.tools.dal;

import gaia.cu1.tools.dal.table.GaiaRootTableAttributes;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * GaiaRootAttributeMap held in memory.
 */
public class GaiaRootAttributeMapImpl implements GaiaRootAttributeMap {

	private final Map<String, GaiaRootTableAttributes> registered = Collections
			.synchronizedMap(new HashMap<String, GaiaRootTableAttributes>());

	@Override
	public Map<String, GaiaRootTableAttributes> getRegisteredAttributes() {
		// The map itself is returned, so iterating over it must hold its lock.
		return registered;
	}

	@Override
	public void registerClass(String definitionClassName, GaiaRootTableAttributes attributes) {
		registered.put(definitionClassName, attributes);
	}
}
