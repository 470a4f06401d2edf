/*
 * Stand-in for healpix.core.AngularPosition of the HEALPix Java library, which no package registry
 * serves: a position on the sphere as colatitude theta and longitude phi, in radians.
 */
package healpix.core;

import java.io.Serializable;

public class AngularPosition implements Serializable {

    private static final long serialVersionUID = 1L;

    private final double theta;
    private final double phi;

    /**
     * @param theta colatitude in radians, 0 at the north pole
     * @param phi longitude in radians
     */
    public AngularPosition(double theta, double phi) {
        this.theta = theta;
        this.phi = phi;
    }

    public double theta() {
        return theta;
    }

    public double phi() {
        return phi;
    }

    @Override
    public String toString() {
        return "(" + theta + ", " + phi + ")";
    }
}
