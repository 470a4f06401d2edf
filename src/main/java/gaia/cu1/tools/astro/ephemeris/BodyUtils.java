/*
 * Converts between the data-model Body enum and DetailedBody by matching constants of the same
 * name, with one switch in each direction. The 17 listed bodies map both ways, so
 * toMdbBody(toRematBody(b)) returns b for each of them. Any constant without a case reaches the
 * default branch and raises GaiaFailure.
 */
package gaia.cu1.tools.astro.ephemeris;

import gaia.cu1.mdb.cu1.auxdata.ephemeris.dm.Body;
import gaia.cu1.tools.infra.exceptions.GaiaFailure;

/**
 * Utilities for the body enumerations.
 */
public class BodyUtils {

    /**
     * Maps each case explicitly rather than by ordinal or name lookup, so reordering either enum
     * does not change the result. A Body constant added without a case fails here at run time. A
     * null argument makes the switch throw NullPointerException before any case is tried.
     */
    public static DetailedBody toRematBody(Body body) {
        switch (body) {
        case GAIA:
            return DetailedBody.GAIA;
        case SUN:
            return DetailedBody.SUN;
        case MERCURY:
            return DetailedBody.MERCURY;
        case VENUS:
            return DetailedBody.VENUS;
        case EARTH:
            return DetailedBody.EARTH;
        case MOON:
            return DetailedBody.MOON;
        case EARTH_MOON_BARYCENTER:
            return DetailedBody.EARTH_MOON_BARYCENTER;
        case MARS:
            return DetailedBody.MARS;
        case JUPITER:
            return DetailedBody.JUPITER;
        case GANYMEDE:
            return DetailedBody.GANYMEDE;
        case IO:
            return DetailedBody.IO;
        case EUROPA:
            return DetailedBody.EUROPA;
        case CALLISTO:
            return DetailedBody.CALLISTO;
        case SATURN:
            return DetailedBody.SATURN;
        case URANUS:
            return DetailedBody.URANUS;
        case NEPTUNE:
            return DetailedBody.NEPTUNE;
        case PLUTO:
            return DetailedBody.PLUTO;
        default:
            throw new GaiaFailure("Cannot handle enum value "+body);
        }
    }

    /**
     * Inverse of toRematBody over the same 17 bodies. Keep the two switches in step when adding a
     * body, or the round trip breaks in one direction.
     */
    public static Body toMdbBody(DetailedBody body) {
        switch (body) {
        case GAIA:
            return Body.GAIA;
        case SUN:
            return Body.SUN;
        case MERCURY:
            return Body.MERCURY;
        case VENUS:
            return Body.VENUS;
        case EARTH:
            return Body.EARTH;
        case MOON:
            return Body.MOON;
        case EARTH_MOON_BARYCENTER:
            return Body.EARTH_MOON_BARYCENTER;
        case MARS:
            return Body.MARS;
        case JUPITER:
            return Body.JUPITER;
        case GANYMEDE:
            return Body.GANYMEDE;
        case IO:
            return Body.IO;
        case EUROPA:
            return Body.EUROPA;
        case CALLISTO:
            return Body.CALLISTO;
        case SATURN:
            return Body.SATURN;
        case URANUS:
            return Body.URANUS;
        case NEPTUNE:
            return Body.NEPTUNE;
        case PLUTO:
            return Body.PLUTO;
        default:
            throw new GaiaFailure("Cannot handle enum value "+body);
        }
    }

}
