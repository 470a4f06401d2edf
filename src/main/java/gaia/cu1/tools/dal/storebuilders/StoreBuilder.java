package gaia.cu1.tools.dal.storebuilders;

import gaia.cu1.tools.dal.Store;
import gaia.cu1.tools.exception.GaiaException;

/**
 * Builds Stores configured from the properties under a prefix.
 */
public interface StoreBuilder {

	/**
	 * @param propertyPrefix prefix of the properties that configure the stores built
	 */
	void configureBuilder(String propertyPrefix) throws GaiaException;

	/**
	 * @return a new store
	 */
	Store buildStore() throws GaiaException;
}
