package gaia.cu1.tools.data.timeline.correlate;

import gaia.cu1.tools.dm.GaiaRoot;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Class containing a map of correlators. Each different class is assumed to need a correlator of its own type.
 */
public class Correlators {
    
    /**
     * Keyed by the runtime class, so each implementation class gets its own entry.
     */
    private final ConcurrentHashMap<Class<? extends GaiaRoot>, GaiaRootCorrelator> correlatorMap = new ConcurrentHashMap<>();
    
    private final CorrelatorFactory factory;

    /**
     * Creates the correlators with an empty map.
     * @param correlatorFactory the factory used to create missing correlators
     */
    public Correlators(final CorrelatorFactory correlatorFactory) {
        factory = correlatorFactory;
    }
    
    /**
     * Returns the correlator for the given GaiaRoot, creating it if it does not exist yet.
     * Most of the time, this method only returns an existing correlator and creates it only when
     * it encounters a new type of GaiaRoot.
     * @param gaiaRoot the GaiaRoot
     * @return the correlator for the given GaiaRoot
     */
    public GaiaRootCorrelator getCorrelator(GaiaRoot gaiaRoot) {
        final Class<? extends GaiaRoot> clazz = gaiaRoot.getClass();
        // Concurrent first lookups may each create a correlator. putIfAbsent keeps one of them in
        // the map, while each caller uses the one it created.
        GaiaRootCorrelator correlator = correlatorMap.get(clazz);
        if (correlator == null) {
            correlator = factory.createCorrelator(clazz);
            correlatorMap.putIfAbsent(clazz, correlator);
        }
        return correlator;
    }
    
    /**
     * Clears the map with correlators.
     */
    public void clearMap() {
        // Later lookups create their correlators anew through the factory.
        correlatorMap.clear();
    }
}
