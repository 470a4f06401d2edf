package gaia.cu1.tools.dal.table;

import gaia.cu1.tools.exception.GaiaDataAccessException;

import java.util.Collection;
import java.util.Map;

/**
 * Interface for all objects that allow attributes
 * to be read from the GaiaTable.
 */
public interface GaiaTableAttributeGetter extends GaiaTable {

    /**
     * Return an attribute defined for a given column
     * 
     * @param name       The name of the column
     * @param param      The name of the attribute
     * @return           The attribute returned from the attribute set
     * @throws           GaiaDataAccessException as appropriate
     */
    GaiaAttribute getColumnAttribute(String name, String param) throws GaiaDataAccessException;
    /**
     * All column attributes, grouped by column name, as returned one column at a time by
     * getColumnAttributes(String).
     */
    Map<String,Collection<GaiaAttribute>>  getColumnAttributes() throws GaiaDataAccessException;
    Collection<GaiaAttribute> getColumnAttributes(String name) throws GaiaDataAccessException;
     
    /**
     * Return an attribute defined for the table
     * 
     * @param name       The name of the attribute
     * @return           The attribute returned from the attribute set
     * @throws           GaiaDataAccessException as appropriate
     */
    GaiaAttribute getTableAttribute(String name) throws GaiaDataAccessException;
    /**
     * Table-level attributes only, as opposed to the per-column ones.
     */
    Collection<GaiaAttribute> getTableAttributes() throws GaiaDataAccessException;
    
    }
