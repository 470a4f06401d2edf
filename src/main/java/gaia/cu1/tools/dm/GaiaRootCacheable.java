package gaia.cu1.tools.dm;

/**
 * A data-model object that can be kept in a cache.
 */
public interface GaiaRootCacheable {

	/**
	 * @return the id under which the object is cached
	 */
	long getId();

	/**
	 * @param key the cache key
	 * @return true if the object is valid for the key
	 */
	boolean isValid(Object key);

	/**
	 * @return true if the object was read from the cache
	 */
	boolean readFromCache();

	/**
	 * @param fromCache whether the object was read from the cache
	 */
	void setFromCache(boolean fromCache);
}
