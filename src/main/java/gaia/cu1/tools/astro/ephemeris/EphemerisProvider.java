package gaia.cu1.tools.astro.ephemeris;

import gaia.cu1.mdb.cu1.auxdata.ephemeris.dm.Body;
import gaia.cu1.tools.data.DataReloader;
import gaia.cu1.tools.exception.GaiaException;

import java.util.List;

/**
 * Gives the ephemeris of each body. The implementation is named by the property
 * gaia.cu1.tools.astro.ephemeris.EphemerisProvider.
 */
public interface EphemerisProvider extends DataReloader {

    /** @return the bodies with an ephemeris */
    List<Body> getAvailableBodies() throws GaiaException;

    /** @return the ephemeris of the body */
    Ephemeris getEphemeris(Body body) throws GaiaException;

    /** Forgets the ephemerides loaded so far. */
    void reset();
}
