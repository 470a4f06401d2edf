package gaia.cu1.tools.astro.ephemeris;

import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.TcbAbleTime;

/**
 * Position and velocity of a solar-system body over a validity interval.
 */
public interface SpatialEphemeris {

    long getSolutionId();

    DetailedBody getBody();

    GaiaTime getStartTime();

    GaiaTime getEndTime();

    GVector3d getPosition(TcbAbleTime<?> time) throws GaiaInvalidDataException;

    GVector3d getVelocity(TcbAbleTime<?> time) throws GaiaInvalidDataException;

    /** @param time TCB in ns */
    GVector3d getPosition(long time) throws GaiaInvalidDataException;

    /** @param time TCB in ns */
    GVector3d getVelocity(long time) throws GaiaInvalidDataException;
}
