package gaia.cu1.tools.astro.refsystem;

import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.time.GaiaTime;

/**
 * A solar-system object observed by Gaia: its barycentric position [m] and velocity [m/s].
 */
public interface SolarSystemObject {

    GVector3d getPosition(GaiaTime time);

    GVector3d getVelocity(GaiaTime time);
}
