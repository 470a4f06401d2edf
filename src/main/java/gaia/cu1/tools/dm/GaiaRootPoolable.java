package gaia.cu1.tools.dm;

/**
 * Marks a data-model object that can be kept in an object pool.
 */
public interface GaiaRootPoolable extends GaiaRoot {
}
