package gaia.cu1.tools.astro.refsystem.grem;

import gaia.cu1.tools.numeric.algebra.GVector3d;

/**
 * Small vector helpers of the relativity model.
 */
public final class Util {

    private Util() {
    }

    /**
     * @param m a 3x3 matrix stored row by row
     * @param v a vector
     * @return m v
     */
    public static GVector3d matprod(double[] m, GVector3d v) {
        double a = v.getX();
        double b = v.getY();
        double c = v.getZ();
        return new GVector3d(m[0] * a + m[1] * b + m[2] * c, m[3] * a + m[4] * b + m[5] * c,
                m[6] * a + m[7] * b + m[8] * c);
    }

    /**
     * Derivative of a term proportional to a factor (e.g. gamma + 1) by that factor.
     * @param term the term
     * @param factor the factor it is proportional to
     * @return term / factor, a new vector
     */
    public static GVector3d makeDerivative(GVector3d term, double factor) {
        return term.clone().scale(1. / factor);
    }
}
