package gaia.cu1.tools.astro.ephemeris;

import gaia.cu1.mdb.cu1.auxdata.ephemeris.dm.Body;
import gaia.cu1.tools.satellite.orbit.GaiaEphemeris;

/**
 * The orbit of Gaia (barycentric, ICRS), with the accuracy of the orbit determination.
 */
public class StandardGaiaEphemeris extends StandardSolarSystemObjectEphemeris implements GaiaEphemeris {

    public StandardGaiaEphemeris() {
        setBody(Body.GAIA);
    }

    public StandardGaiaEphemeris(SpatialEphemeris data) {
        super(data);
    }

    /** @return 150 m */
    @Override
    public double getPositionAccuracy() {
        return 150.0;
    }

    /** @return 1 m/s */
    @Override
    public double getVelocityAccuracy() {
        return 1.0;
    }
}
