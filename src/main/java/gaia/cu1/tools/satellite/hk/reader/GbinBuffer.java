package gaia.cu1.tools.satellite.hk.reader;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.hk.utils.HkGroupIterator;
import gaia.cu1.tools.satellite.hk.utils.TimeQuery;
import gaia.cu1.tools.satellite.hk.utils.TimeRange;

/**
 * Call configure before any setValue, and read the result through getAsHkGroupIterator.
 * GbinBufferFactory creates implementations by reflection and then calls configure, so each
 * implementation needs a public no-argument constructor.
 */
public interface GbinBuffer {

    /**
     * Prepare the buffer.
     * @param spid spid
     * @param names names
     * @param qType qType
     * @param timeRange timeRange
     */
    void configure(long spid, String[] names, TimeQuery qType, TimeRange timeRange);

    /**
     * Set a long value.
     * @param pIndex pIndex
     * @param pSpid pSpid
     * @param scet scet
     * @param obmt50 obmt50
     * @param value value
     * @throws GaiaException if the value can not be set
     */
    void setValue(int pIndex, long pSpid, long scet, long obmt50, long value) throws GaiaException;

    /**
     * Set a double value.
     * @param pIndex pIndex
     * @param pSpid pSpid
     * @param scet scet
     * @param obmt50 obmt50
     * @param value value
     * @throws GaiaException if the value can not be set
     */
    void setValue(int pIndex, long pSpid, long scet, long obmt50, double value) throws GaiaException;

    /**
     * Build a HkGroupIterator from the internal, previously set, elements.
     * @return A HkGroupIterator
     */
    HkGroupIterator getAsHkGroupIterator();
}
