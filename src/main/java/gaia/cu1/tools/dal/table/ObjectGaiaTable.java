package gaia.cu1.tools.dal.table;

import gaia.cu1.tools.exception.GaiaDataAccessException;

/**
 * {@link GaiaTable} extension to support the retrieval of the entire current row as an Object.
 */
public interface ObjectGaiaTable extends GaiaTable {

    /**
     * Returns the entire row as an Object. This would be an array for a table constructed on the fly, a custom data
     * model object for a model-specific table, etc.
     * 
     * @return the entire row as an Object.
     * @throws GaiaDataAccessException
     *             The data are corrupted, or the input is invalid.
     */
    Object getCurrentObject() throws GaiaDataAccessException;

}
