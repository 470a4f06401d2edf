/*
 * Lists the bodies an ephemeris record can refer to, as fixed enum constants.
 */
package gaia.cu1.mdb.cu1.auxdata.ephemeris.dm;

/**
 * Data model enumeration Body.
 */
public enum Body {
	GAIA, SUN, MERCURY, VENUS, EARTH, MOON, EARTH_MOON_BARYCENTER, MARS, JUPITER, GANYMEDE, IO, EUROPA, CALLISTO, SATURN, URANUS, NEPTUNE, PLUTO
}
