package gaia.cu1.tools.dal.table;

import gaia.cu1.tools.exception.GaiaDataAccessException;

/**
 * A lookup which returns a GaiaTable based upon a time argument
 */
public interface GaiaTableLookup {

    /**
     * Returns the table for the given time, which is encoded as a long.
     */
    GaiaTable lookup(long time) throws GaiaDataAccessException;
}
