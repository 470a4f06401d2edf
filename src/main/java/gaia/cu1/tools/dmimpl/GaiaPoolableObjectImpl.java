package gaia.cu1.tools.dmimpl;

import gaia.cu1.tools.dm.GaiaRootPoolable;

/**
 * Base class of the data-model implementations that are kept in an object pool.
 */
public class GaiaPoolableObjectImpl extends GaiaRootImpl implements GaiaRootPoolable {

	private static final long serialVersionUID = 1L;
}
