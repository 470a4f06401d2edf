/*
 * Caches one object per name: on the first request a KeyedFactory builds it, and later requests
 * return it from a map. Every method holds the instance lock, so concurrent callers asking for the
 * same name get a single build. The map is created lazily and set back to null by clearMap, so the
 * next request starts a fresh map.
 */
package gaia.cu1.tools.dal.util;

import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaDataAccessException;

import java.util.HashMap;

public class CachingFactory<T> {
    private HashMap<String, T> cachedObjects;
    private final KeyedFactory<T> factory;

    public CachingFactory(KeyedFactory<T> _factory) {
	this.factory = _factory;
    }

    public KeyedFactory<T> getFactory() {
	return factory;
    }

    public synchronized T getCachedObject(String poolName) throws GaiaDataAccessException, GaiaConfigurationException {
	if (cachedObjects == null) {
	    cachedObjects = new HashMap<String, T>();
	}
	// A build that throws never reaches put, so the name stays absent and the next call tries to
	// build it again.
	if (!cachedObjects.containsKey(poolName)) {
	    T newPool = factory.build(poolName);
	    cachedObjects.put(poolName, newPool);
	}
	return cachedObjects.get(poolName);
    }

    public synchronized T remove(String poolName) {
	if (cachedObjects == null) {
	    return null;
	}
	return cachedObjects.remove(poolName);
    }

    public synchronized HashMap<String, T> clearMap() {
	if (cachedObjects == null) {
	    return null;
	}
	HashMap<String, T> pools = cachedObjects;
	cachedObjects = null;
	return pools;
    }

    public synchronized HashMap<String, T> getCachedObjects() {
	return cachedObjects;
    }
}
