package gaia.cu1.tools.dal;

import gaia.cu1.tools.dal.storebuilders.StoreBuilder;
import gaia.cu1.tools.dal.storebuilders.StoreBuilders;
import gaia.cu1.tools.exception.GaiaException;

/**
 * This class is responsible for building a store in a specified mode.
 * The mode can either be a name of a single store, e.g. a MEMORY or JDBC store or
 * a wrapping store, e.g. a WBStore, or can be a <code>$default</code> mode.
 */
public class StoreFactory
{
	/** The name of the meta store using the default mode to represent the Store. */
	public static final String defaultStoreName = "$default";

	/** The name of the WBStore wrapping the underlying store. */
	public static final String wbStoreName = "gaia.cu1.tools.infra.wb.db";
	
	/** The name of the SolutionIdFactory. */
	public static final String solutionIdFactoryName = "gaia.cu1.tools.util.solutionid.SolutionIdFactory";

	/**
	 * Build a <code>Store</code> using the passed store mode (store name).
	 * The store builder registered for the given name is used to build the store.
	 * 
	 * @param storeName name of the property to retrieve the value for the requested Store
	 * @return a full built and configured Store
	 * @throws GaiaException if a problem occurs when building the requested Store
	 */
	public static Store buildStore(String storeName)
		throws GaiaException
	{
		// Each call asks the registered builder again. Whether the same Store instance comes back
		// depends on the builder, since the factory keeps nothing between calls.
		StoreBuilder storeBuilder = StoreBuilders.getStoreBuilder(storeName);
		return storeBuilder.buildStore();
	}
}
