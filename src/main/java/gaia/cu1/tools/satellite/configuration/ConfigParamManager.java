package gaia.cu1.tools.satellite.configuration;

import gaia.cu1.mdb.cu1.basictypes.dm.GsConfigParam;
import gaia.cu1.tools.data.DataReloader;
import gaia.cu1.tools.exception.GaiaException;

import java.util.Properties;

/**
 * Provides and looks up the most relevant association of parameters from a db table like db.CFG_PARAMETERS
 * or dpc.db.PARAMETERS, given an OBMT value and optionally a relevant timestamp for the processing.
 * A column name in the set may occur several times in a parameter table. Then the column value most
 * relevant for the input parameters will be chosen.
 */
public interface ConfigParamManager extends DataReloader {

    /**
     * Sets the parameter table type (a data model class generated from the table).
     * For example, set this to GsConfigParam for db.CFG_PARAMETERS queries.
     * For dpc/db/PARAMETER queries, set this to DpcConfigParam.
     * @param clz Data model class of the parameter table
     * @throws GaiaException problem setting data model class
     */
    public void setDmType(Class<? extends GsConfigParam> clz) throws GaiaException;
    
    /**
     * Gets the properties valid for the specified OBMT
     * @param obmt OBMT
     * @return Properties
     */
    public Properties getProperties(long obmt);
    
    /**
     * Get the parameter configuration that was available in the system at a certain time
     * @param obmt Observation time
     * @param timestamp Milliseconds since Linux epoch.
     * @return Properties
     */
    public Properties getPropertiesAt(long obmt, long timestamp);
    
    /**
     * Get a specific value at a certain OBMT
     * @param obmt OBMT value
     * @param name Parameter name
     * @return Matching parameter value
     */
    public String getPropertyValue(long obmt, String name);
    
}
