package gaia.cu1.tools.dmimpl;

import gaia.cu1.tools.dm.GaiaRootPoolable;

import org.apache.commons.pool.BasePoolableObjectFactory;

/**
 * Base of the commons-pool factories that make pooled data-model objects. Subclasses say how an
 * object is made in {@link #makeObject()}.
 */
public abstract class GaiaPoolableObjectFactory extends BasePoolableObjectFactory<Object> {

	/**
	 * Only data-model objects that can be pooled are kept in the pool.
	 */
	@Override
	public boolean validateObject(Object obj) {
		return obj instanceof GaiaRootPoolable;
	}
}
