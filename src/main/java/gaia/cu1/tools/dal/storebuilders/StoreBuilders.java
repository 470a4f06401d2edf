/*
 * Keeps one static cache of StoreBuilders keyed by store name; getStoreBuilder reads through it,
 * and getCachedStoreBuilders exposes it so that StorePools.clearAllPools can empty it.
 */
package gaia.cu1.tools.dal.storebuilders;

import gaia.cu1.tools.dal.util.CachingFactory;
import gaia.cu1.tools.dal.util.KeyedFactory;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.apache.commons.pool.KeyedPoolableObjectFactory;

/**
 * Hands out the StoreBuilder of each store name, made once by the factory named by property
 * gaia.cu1.tools.dal.storebuilders.StoreBuilders.factory (a StoreBuilderFromPropertiesFactory if
 * unset) and then cached.
 */
public final class StoreBuilders {

	public static final String FACTORY_KEY = StoreBuilders.class.getName() + ".factory";

	private static final CachingFactory<StoreBuilder> cachedBuilders = new CachingFactory<StoreBuilder>(
			new KeyedFactory<StoreBuilder>(FACTORY_KEY) {
				@Override
				public KeyedPoolableObjectFactory<String, StoreBuilder> getFactory() throws GaiaDataAccessException {
					// Unset means StoreBuilderFromPropertiesFactory; once the property is set, the
					// inherited getFactory handles it.
					if (PropertyLoader.getProperty(FACTORY_KEY) == null) {
						return new StoreBuilderFromPropertiesFactory();
					}
					return super.getFactory();
				}
			});

	private StoreBuilders() {
	}

	public static StoreBuilder getStoreBuilder(String name) throws GaiaDataAccessException, GaiaConfigurationException {
		return cachedBuilders.getCachedObject(name);
	}

	public static CachingFactory<StoreBuilder> getCachedStoreBuilders() {
		return cachedBuilders;
	}
}
