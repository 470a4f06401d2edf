package gaia.cu1.tools.astro.ephemeris;

/**
 * The bodies for which ephemerides are provided (one for each data-model Body).
 */
public enum DetailedBody {
    GAIA, SUN, MERCURY, VENUS, EARTH, MOON, EARTH_MOON_BARYCENTER, MARS, JUPITER, GANYMEDE, IO, EUROPA,
    CALLISTO, SATURN, URANUS, NEPTUNE, PLUTO
}
