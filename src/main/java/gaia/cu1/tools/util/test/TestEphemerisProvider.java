package gaia.cu1.tools.util.test;

import gaia.cu1.mdb.cu1.auxdata.ephemeris.dm.Body;
import gaia.cu1.tools.astro.ephemeris.Ephemeris;
import gaia.cu1.tools.astro.ephemeris.EphemerisProvider;
import gaia.cu1.tools.astro.ephemeris.StandardSolarSystemObjectEphemeris;
import gaia.cu1.tools.data.DataReloadedEvent;
import gaia.cu1.tools.data.DataReloaderObservable;
import gaia.cu1.tools.data.DataReloaderObserver;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.orbit.GaiaEphemeris;

import java.util.List;

import org.mockito.Mockito;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mock creating Ephemeris for Gaia and Earth.
 */
public class TestEphemerisProvider implements EphemerisProvider {
    /** Logger. */
    private static final Logger logger = LoggerFactory.getLogger(TestEphemerisProvider.class);

    /** The observable. */
    private DataReloaderObservable observable = new DataReloaderObservable();

    /** The Gaia ephemeris. */
    private Ephemeris gaia;

    /** The Earth ephemeris. */
    private Ephemeris earth;

    /** {@inheritDoc} */
    @Override
    public void reloadData() throws GaiaException {
        // Only notifies observers; the mocked ephemerides already created are kept.
        observable.dataReloaded(new DataReloadedEvent());
    }

    /** {@inheritDoc} */
    @Override
    public List<Body> getAvailableBodies() throws GaiaException {
        // Callers get null here, not an empty list.
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public Ephemeris getEphemeris(final Body body) throws GaiaException {
        // Only GAIA and EARTH are served. Any other body, including null, is logged and yields
        // null.
        if (Body.GAIA.equals(body)) {
            return getGaia();
        } else if (Body.EARTH.equals(body)) {
            return getEarth();
        }
        logger.info("I don't have a body like that: " + body);
        return null;
    }

    /**
     * Gets the Earth ephemeris, creating a mock on first use.
     * 
     * @return the Earth ephemeris.
     */
    private Ephemeris getEarth() {
        // The mock is created once and reused, so any stubbing on it persists across later calls.
        if (earth == null) {
            earth = Mockito.mock(StandardSolarSystemObjectEphemeris.class);
        }
        return earth;
    }

    /**
     * Gets the Gaia ephemeris, creating a mock on first use.
     * 
     * @return the Gaia ephemeris.
     */
    private Ephemeris getGaia() {
        // Same lazy rule as for Earth: one mock per provider instance.
        if (gaia == null) {
            gaia = Mockito.mock(GaiaEphemeris.class);
        }
        return gaia;
    }

    /** {@inheritDoc} */
    @Override
    public void reset() {

    }

    /** {@inheritDoc} */
    @Override
    public boolean registerObserver(final DataReloaderObserver obs) {
        // Registration is delegated to one observable, so reloadData reaches every observer
        // registered here.
        return observable.registerObserver(obs);
    }

    /** {@inheritDoc} */
    @Override
    public boolean unregisterObserver(final DataReloaderObserver obs) {
        return observable.unregisterObserver(obs);
    }
}
