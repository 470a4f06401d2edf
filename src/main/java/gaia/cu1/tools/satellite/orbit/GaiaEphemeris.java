package gaia.cu1.tools.satellite.orbit;

import gaia.cu1.tools.astro.ephemeris.Ephemeris;

/**
 * Marker interface for the Gaia ephemeris.
 * 
 */
public interface GaiaEphemeris extends Ephemeris {

}
