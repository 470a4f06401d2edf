/*
 * Builds one ephemeris per body on first request and caches it in an EnumMap guarded by the
 * instance lock, so repeated calls return the same object. The Chebyshev data come from the
 * EphemerisData records of the generic data provider. reset empties the cache so the next request
 * reloads the data, and reloadData also notifies the registered observers.
 */
package gaia.cu1.tools.astro.ephemeris;

import gaia.cu1.mdb.cu1.auxdata.ephemeris.dm.Body;
import gaia.cu1.mdb.cu1.auxdata.ephemeris.dm.EphemerisData;
import gaia.cu1.tools.data.DataReloadedEvent;
import gaia.cu1.tools.data.DataReloaderObservable;
import gaia.cu1.tools.data.DataReloaderObserver;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Gives the ephemerides of the EphemerisData records of the GenericDataProvider.
 */
public class DefaultEphemerisProvider implements EphemerisProvider {

    private final DataReloaderObservable observable = new DataReloaderObservable();

    private final Map<Body, Ephemeris> ephemerides = new EnumMap<Body, Ephemeris>(Body.class);

    @Override
    public List<Body> getAvailableBodies() throws GaiaException {
        List<Body> bodies = new ArrayList<Body>();
        for (EphemerisData d : GaiaFactory.getGenericDataProvider().loadData(EphemerisData.class)) {
            // Keeps the first-seen order and drops bodies that have several records.
            if (!bodies.contains(d.getBody())) {
                bodies.add(d.getBody());
            }
        }
        return bodies;
    }

    @Override
    public synchronized Ephemeris getEphemeris(Body body) throws GaiaException {
        Ephemeris e = ephemerides.get(body);
        if (e == null) {
            // Gaia gets its own class, which reports 150 m and 1 m/s accuracies instead of 1000 m
            // and 0.01 m/s.
            StandardSolarSystemObjectEphemeris s = body == Body.GAIA ? new StandardGaiaEphemeris()
                    : new StandardSolarSystemObjectEphemeris();
            s.setBody(body);
            // Loads the data now, so a body without records throws here and is never cached.
            s.getData();
            ephemerides.put(body, s);
            e = s;
        }
        return e;
    }

    @Override
    public synchronized void reset() {
        ephemerides.clear();
    }

    @Override
    public void reloadData() throws GaiaException {
        // The cache is cleared before notifying, so observers that query during the event get
        // freshly loaded ephemerides.
        reset();
        observable.dataReloaded(new DataReloadedEvent());
    }

    @Override
    public boolean registerObserver(DataReloaderObserver obs) {
        return observable.registerObserver(obs);
    }

    @Override
    public boolean unregisterObserver(DataReloaderObserver obs) {
        return observable.unregisterObserver(obs);
    }
}
