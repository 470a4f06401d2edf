package gaia.cu1.tools.astro.refsystem.grem;

import gaia.cu1.mdb.cu1.auxdata.ephemeris.dm.Body;
import gaia.cu1.tools.numeric.algebra.GVector3d;

import java.util.EnumMap;
import java.util.Map;

/**
 * The intermediate quantities of one transformation that the partials by the global parameters
 * need.
 */
public class GremStorageContainer {

    /** Partial of the proper direction by each requested global parameter. */
    public Map<GremBaseGlobalParameter, GVector3d> derivatives = new EnumMap<GremBaseGlobalParameter, GVector3d>(
            GremBaseGlobalParameter.class);

    /** Barycentric positions of the deflectors [m]. */
    public Map<Body, GVector3d> positions = new EnumMap<Body, GVector3d>(Body.class);

    /** Barycentric velocities of the deflectors [m/s]. */
    public Map<Body, GVector3d> velocities = new EnumMap<Body, GVector3d>(Body.class);

    public GVector3d gaiaPosition;

    public GVector3d gaiaVelocity;

    /** Direction of the light ray. */
    public GVector3d k;

    /** Deflected direction. */
    public GVector3d n;

    /** Aberration Jacobian, row by row. */
    public double[] Pij;
}
