/*
 * Wraps a replaceable ephemeris so the relativity model can ask where the observer is and how it
 * moves at a given time; both lookups go to whichever ephemeris was set last.
 */
package gaia.cu1.tools.astro.refsystem.grem;

import gaia.cu1.tools.astro.ephemeris.Ephemeris;
import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.time.GaiaTime;

/**
 * The observer of the relativity model, moving along its ephemeris.
 */
public class Observer {

    private Ephemeris ephemeris;

    public Observer(Ephemeris ephemeris) {
        this.ephemeris = ephemeris;
    }

    public Ephemeris getEphemeris() {
        return ephemeris;
    }

    public void setEphemeris(Ephemeris ephemeris) {
        this.ephemeris = ephemeris;
    }

    /**
     * Any GaiaInvalidDataException from the ephemeris reaches the caller unchanged.
     */
    public GVector3d getPosition(GaiaTime time) throws GaiaInvalidDataException {
        return ephemeris.getPosition(time);
    }

    public GVector3d getVelocity(GaiaTime time) throws GaiaInvalidDataException {
        return ephemeris.getVelocity(time);
    }
}
