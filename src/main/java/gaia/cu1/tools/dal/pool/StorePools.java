/*
 * Maps pool names to GaiaObjectPools through one static CachingFactory shared by every caller;
 * getPool is the one path in, and the default and whiteboard getters are getPool with fixed names.
 * The factory behind the cache is GaiaObjectPoolFromPropertiesFactory unless FACTORY_KEY names
 * another. clearAllPools and closeAndRemovePool take pools out of the cache and then close them,
 * so a later getPool for the same name makes a new pool.
 */
package gaia.cu1.tools.dal.pool;

import gaia.cu1.tools.dal.DatabaseStore;

import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.storebuilders.StoreBuilders;
import gaia.cu1.tools.dal.util.CachingFactory;
import gaia.cu1.tools.dal.util.KeyedFactory;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.pool.KeyedPoolableObjectFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The pools of database stores, by name, each made once from the properties
 * gaia.cu1.tools.dal.pool.&lt;name&gt; (see GaiaObjectPoolFromPropertiesFactory, or the factory
 * named by property gaia.cu1.tools.dal.pool.StorePools.factory) and cached.
 */
public final class StorePools {
	private static final Logger logger = LoggerFactory.getLogger(StorePools.class);

	public static final String DEFAULT_POOL = "default";
	public static final String WHITEBOARD_POOL = "whiteboard";
	public static final String SOLUTION_ID_POOL = "solutionId";
	public static final String FACTORY_KEY = StorePools.class.getName() + ".factory";

	/**
	 * Holds every pool made so far, keyed by name, for the whole class.
	 */
	private static final CachingFactory<GaiaObjectPool<DatabaseStore>> cachingFactory = new CachingFactory<GaiaObjectPool<DatabaseStore>>(
			new KeyedFactory<GaiaObjectPool<DatabaseStore>>(FACTORY_KEY) {
				@Override
				public KeyedPoolableObjectFactory<String, GaiaObjectPool<DatabaseStore>> getFactory() throws GaiaDataAccessException {
					// Unset means the properties-based factory; once the property is set, the
					// inherited getFactory handles it.
					if (PropertyLoader.getProperty(FACTORY_KEY) == null) {
						return new GaiaObjectPoolFromPropertiesFactory();
					}
					return super.getFactory();
				}
			});

	private StorePools() {
	}

	public static GaiaObjectPool<DatabaseStore> getDefaultPool() throws GaiaDataAccessException, GaiaConfigurationException {
		return getPool(DEFAULT_POOL);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static GaiaObjectPool<JdbcStore> getWhiteboardPool() throws GaiaDataAccessException, GaiaConfigurationException {
		// The raw cast retypes the pool without checking its stores; they are JdbcStores when the
		// whiteboard builder's class is, which StoreBuilderFromPropertiesFactory uses when no
		// class is configured.
		return (GaiaObjectPool) getPool(WHITEBOARD_POOL);
	}

	public static GaiaObjectPool<DatabaseStore> getPool(String name) throws GaiaDataAccessException, GaiaConfigurationException {
		return cachingFactory.getCachedObject(name);
	}

	public static CachingFactory<GaiaObjectPool<DatabaseStore>> getCachingFactory() {
		return cachingFactory;
	}

	/**
	 * Closes and forgets every pool, and the store builders they were made from, so that pools
	 * made later read the properties again.
	 */
	public static void clearAllPools() throws GaiaDataAccessException {
		// Pools already made keep the builder they were built with; only builders asked for later
		// are made afresh.
		StoreBuilders.getCachedStoreBuilders().clearMap();
		// clearMap hands back the pools it removed, or null, which the check below allows for.
		HashMap<String, GaiaObjectPool<DatabaseStore>> pools = cachingFactory.clearMap();
		if (pools != null) {
			for (Map.Entry<String, GaiaObjectPool<DatabaseStore>> e : pools.entrySet()) {
				// An exception from one close stops the loop; the pools after it stay open
				// although they are already out of the cache.
				close(e.getKey(), e.getValue());
			}
		}
	}

	public static void closeAndRemovePool(String name) throws GaiaDataAccessException {
		// A name never made, or already removed, gives null and nothing is closed.
		GaiaObjectPool<DatabaseStore> pool = cachingFactory.remove(name);
		if (pool != null) {
			close(name, pool);
		}
	}

	private static void close(String name, GaiaObjectPool<DatabaseStore> pool) throws GaiaDataAccessException {
		logger.debug("Closing pool {}", name);
		// For a pool made with usePool this leaves the shared pool open, as GaiaObjectPool.close
		// only closes its own commons-pool delegate.
		pool.close();
	}
}
