package gaia.cu1.tools.dal.pool;

import gaia.cu1.tools.dal.DatabaseStore;
import gaia.cu1.tools.dal.StoreFactory;
import gaia.cu1.tools.dal.storebuilders.StoreBuilders;
import gaia.cu1.tools.dal.util.PoolConfigurator;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.HashMap;

import org.apache.commons.pool.BaseKeyedPoolableObjectFactory;
import org.apache.commons.pool.impl.GenericObjectPool;

/**
 * Makes the pool of a name from property gaia.cu1.tools.dal.pool.&lt;name&gt;, a comma-separated
 * list of key=value settings: <code>storeKey</code> (a StoreBuilders name) or
 * <code>usePool</code> (share another pool, with no other setting), the GenericObjectPool
 * settings (maxActive, whenExhaustedAction, testOnBorrow, ...) and the DatabaseStoreObjectFactory
 * settings (resetAutoCommit, closeStoreOnDestroy, validateConnection). Without the property the
 * pools "default", "whiteboard" and "solutionId" use the default, whiteboard and solution id
 * stores.
 */
public class GaiaObjectPoolFromPropertiesFactory extends BaseKeyedPoolableObjectFactory<String, GaiaObjectPool<DatabaseStore>> {

	public static final String POOL_PREFIX = "gaia.cu1.tools.dal.pool.";

	@Override
	public GaiaObjectPool<DatabaseStore> makeObject(String poolName) throws Exception {
		String key = POOL_PREFIX + poolName;
		String value = PropertyLoader.getProperty(key);
		if (value == null) {
			value = defaultSetting(poolName);
			if (value == null) {
				throw new GaiaConfigurationException("No pool configured: property " + key + " is not set");
			}
		}
		HashMap<String, String> config = PoolConfigurator.parseConfigurationString(value);
		String usePool = config.remove("usePool");
		if (usePool != null) {
			if (!config.isEmpty()) {
				throw new GaiaConfigurationException("Property " + key + " sets usePool, so no other settings can be used: " + value);
			}
			return new GaiaObjectPool<DatabaseStore>(StorePools.getPool(usePool));
		}
		String storeKey = config.remove("storeKey");
		if (storeKey == null) {
			throw new GaiaConfigurationException("Property " + key + " sets neither storeKey nor usePool: " + value);
		}
		DatabaseStoreObjectFactory factory = new DatabaseStoreObjectFactory(StoreBuilders.getStoreBuilder(storeKey));
		PoolConfigurator.configureBeanObjectFromConfigMap(config, DatabaseStoreObjectFactory.class, factory);
		GenericObjectPool<DatabaseStore> pool = new GenericObjectPool<DatabaseStore>(factory);
		PoolConfigurator.configureBeanObjectFromConfigMap(config, GenericObjectPool.class, pool);
		if (!config.isEmpty()) {
			pool.close();
			throw new GaiaConfigurationException("Unknown settings " + config.keySet() + " in property " + key);
		}
		return new GaiaObjectPool<DatabaseStore>(pool);
	}

	private static String defaultSetting(String poolName) {
		switch (poolName) {
		case StorePools.DEFAULT_POOL:
			return "storeKey=" + StoreFactory.defaultStoreName;
		case StorePools.WHITEBOARD_POOL:
			return "storeKey=" + StoreFactory.wbStoreName;
		case StorePools.SOLUTION_ID_POOL:
			return "storeKey=" + StoreFactory.solutionIdFactoryName;
		default:
			return null;
		}
	}
}
