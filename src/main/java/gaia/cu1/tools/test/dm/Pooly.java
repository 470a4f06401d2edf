package gaia.cu1.tools.test.dm;

import gaia.cu1.tools.dm.GaiaRootPoolable;

/**
 * <p>
 * Title: GAIA DATA MODEL
 * </p>
 * <p>
 * Description: Dummy class for testing object pooling
 * </p>
 */
public interface Pooly extends GaiaRootPoolable {

    /**
     * Adds a time value on top of the poolable contract.
     */
    public long getTime();
}
