package gaia.cu1.tools.data.timeline.correlate;

import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaException;

/**
 * Correlates an MDB Gaia Root object with a timeline.
 *
 */
public interface GaiaRootCorrelator {

    /**
     * Process the GaiaRoot data.
     * @param gaiaRoot the root object
     * @param collector the data collector
     * @throws GaiaException if something goes wrong (e.g. I/O or transit ID parsing)
     */
    void processGaiaRoot(GaiaRoot gaiaRoot, CorrelatorDataCollector collector) throws GaiaException;
    
}
