package gaia.cu1.tools.satellite.hk.reader;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.hk.utils.HkGroupIterator;
import gaia.cu1.tools.satellite.hk.utils.HkIterator;
import gaia.cu1.tools.satellite.hk.utils.TimeQuery;
import gaia.cu1.tools.satellite.hk.utils.TimeRange;

/**
 * Interface to read housekeeping values.
 */
public interface HkReader
{
    /** This constant might be set as spid to retrieve data for any spid */
    public static final long ANY_SPID = -1;

    /**
     * Returns an <code>HkIterator</code> with the parameter values within the selected timeRange.
     * Just for one parameter name.
     */
    HkIterator readParamValues(String name, TimeQuery qType, TimeRange timeRange, long spid) 
        throws GaiaException;
    
    /**
     * Returns an <code>HkGroupIterator</code> with the parameter values within the selected timeRange.
     * 
     * @throws GaiaException
     */
    HkGroupIterator readGroupValues( String[] names, TimeQuery qType, TimeRange timeRange, long spid)
        throws GaiaException;

    /**
     * Inits the HK reader. It has to called after all parameters have been set and before
     * any data is requested.
     */
    void initialize();
}
