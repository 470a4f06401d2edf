package gaia.cu1.tools.astro.twobody;

import gaia.cu1.tools.exception.IterationLimitException;

/**
 * Solver of Kepler's equation M = E - e sin E for elliptic orbits (Newton iterations).
 */
public class Kepler {

    /** Largest number of Newton iterations. */
    private int iterMax = 50;

    public Kepler() {
    }

    public void setIterMax(int iterMax) {
        this.iterMax = iterMax;
    }

    /**
     * @param M mean anomaly [rad], any value
     * @param e eccentricity, 0 &lt;= e &lt; 1
     * @return the eccentric anomaly, in the same revolution as M
     * @throws IllegalArgumentException if e is out of range
     * @throws IterationLimitException if the iteration does not converge
     */
    public double eccAnom(double M, double e) {
        double L = Anomalies.reduce(M);
        return eccAnomConstrained(L, e) + (M - L);
    }

    /**
     * @param M mean anomaly in [0, 2 pi]
     * @param e eccentricity, 0 &lt;= e &lt; 1
     * @return the eccentric anomaly in [0, 2 pi]
     */
    public double eccAnomConstrained(double M, double e) {
        if (e < 0 || e >= 1.0) {
            throw new IllegalArgumentException("Eccentricity out of range (" + e + ")");
        }
        // solve on [0, pi] and use the symmetry E(2 pi - M) = 2 pi - E(M)
        boolean upper = M > Math.PI;
        double m = upper ? Anomalies.TWO_PI - M : M;
        double sm = Math.sin(m);
        double cm = Math.cos(m);
        double E = m + e * sm / Math.sqrt(1 - 2 * e * cm + e * e);
        for (int i = 0;; i++) {
            if (i >= iterMax) {
                throw new IterationLimitException(iterMax, "Kepler's equation for M=" + M + " e=" + e);
            }
            double f = E - e * Math.sin(E) - m;
            E -= f / (1.0 - e * Math.cos(E));
            if (f * f <= 1.0E-30) {
                break;
            }
        }
        return upper ? Anomalies.TWO_PI - E : E;
    }

    /** @return the mean anomaly E - e sin E */
    public static double meanAnom(double E, double e) {
        return E - e * Math.sin(E);
    }

    /** @return the mean anomaly in [0, 2 pi) */
    public static double meanAnomConstrained(double E, double e) {
        double M = meanAnom(Anomalies.reduce(E), e);
        return M < 0 ? M + Anomalies.TWO_PI : M % Anomalies.TWO_PI;
    }

    /** @return the residual E - e sin E - M of Kepler's equation */
    public static double error(double E, double M, double e) {
        return E - e * Math.sin(E) - M;
    }
}
