package gaia.cu1.tools.dm;

/**
 * A data-model object that can be kept in a cache.
 */
public interface GaiaRootCacheable {

	/**
	 * @return the id under which the object is cached
	 */
	long getId();
}
