/*
 * Stand-in for healpix.tools.SpatialVector of the HEALPix Java library, which no package registry
 * serves: a unit vector on the sphere made from right ascension and declination in degrees.
 */
package healpix.tools;

import java.io.Serializable;

public class SpatialVector implements Serializable {

    private static final long serialVersionUID = 1L;

    private final double x;
    private final double y;
    private final double z;

    /**
     * @param ra right ascension (longitude) in degrees
     * @param dec declination (latitude) in degrees
     */
    public SpatialVector(double ra, double dec) {
        double a = Math.toRadians(ra);
        double d = Math.toRadians(dec);
        x = Math.cos(d) * Math.cos(a);
        y = Math.cos(d) * Math.sin(a);
        z = Math.sin(d);
    }

    public double x() {
        return x;
    }

    public double y() {
        return y;
    }

    public double z() {
        return z;
    }

    /** @return the longitude in radians, in [0, 2 pi) */
    public double phi() {
        double p = Math.atan2(y, x);
        return p < 0 ? p + 2 * Math.PI : p;
    }

    /** @return the colatitude in radians */
    public double theta() {
        return Math.atan2(Math.sqrt(x * x + y * y), z);
    }
}
