package gaia.cu1.tools.dal.table;

import gaia.cu1.tools.exception.GaiaException;

/**
 * Interface for all objects that allow attributes
 * to be set on the GaiaTable.
 */
public interface GaiaTableAttributeSetter extends GaiaTable {

    /**
     * Set or replace an attribute of a given column
     * 
     * @param name  The name of the column
     * @param param The attribute to be added
     * @throws      GaiaException as appropriate
     */
    void setColumnAttribute(String name, GaiaAttribute param) throws GaiaException;

    /**
     * Set a general attribute for a table
     * 
     * @param param The attribute to be set
     * @throws      GaiaException as appropriate
     */
    void setTableAttribute(GaiaAttribute param) throws GaiaException;
    
    /**
     * Remove a given column attribute
     * 
     * @param name  - The column for the attribute
     * @param param - The named attribute
     * @throws      GaiaException as appropriate
     */
    void deleteColumnAttribute(String name, String param) throws GaiaException;
    
    /**
     * Remove a given table attribute
     * 
     * @param param - The named attribute
     * @throws      GaiaException as appropriate
     */
    void deleteTableAttribute(String param) throws GaiaException;
    
    /**
     * Remove both column and table attributes for a table.
     * 
     * @throws GaiaException as appropriate
     */
    void clearAttributes() throws GaiaException;
    
    /**
     * Remove all column attributes from a table.
     * 
     * @throws GaiaException as appropriate
     */
    void clearColumnAttributes() throws GaiaException;
    
    /**
     * Remove all attributes for a column.
     * 
     * @throws GaiaException as appropriate
     */
    void clearColumnAttributes(String name) throws GaiaException;
    
    /**
     * Remove all table attributes for a table.
     * 
     * @throws GaiaException as appropriate
     */
    void clearTableAttributes() throws GaiaException;
    
}
