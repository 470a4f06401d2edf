/*
 * Stand-in for edu.jhu.htm.core.Vector3d of the JHU Hierarchical Triangular Mesh library, which no
 * Maven repository serves. Only what the star-density model uses: a direction given by its
 * Cartesian components.
 */
package edu.jhu.htm.core;

/**
 * A vector of three Cartesian components.
 */
public class Vector3d {

    private final double x;
    private final double y;
    private final double z;

    public Vector3d(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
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
}
