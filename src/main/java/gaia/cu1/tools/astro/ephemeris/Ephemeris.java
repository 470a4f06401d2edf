package gaia.cu1.tools.astro.ephemeris;

import gaia.cu1.mdb.cu1.auxdata.ephemeris.dm.Body;
import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.time.GaiaTime;

/**
 * Barycentric position [m] and velocity [m/s] (ICRS) of a body as a function of time.
 */
public interface Ephemeris {

    /** @return the body described */
    Body getBody();

    /** Selects the body described. */
    void setBody(Body body);

    /** @return the first instant covered (TCB) */
    GaiaTime getStartTime();

    /** @return the last instant covered (TCB) */
    GaiaTime getEndTime();

    GVector3d getPosition(GaiaTime time) throws GaiaInvalidDataException;

    GVector3d getVelocity(GaiaTime time) throws GaiaInvalidDataException;

    /** @return the nominal accuracy of the positions [m] */
    double getPositionAccuracy();

    /** @return the nominal accuracy of the velocities [m/s] */
    double getVelocityAccuracy();
}
