package gaia.cu1.tools.astro.refsystem.grem.test;

import gaia.cu1.mdb.cu1.auxdata.ephemeris.dm.Body;
import gaia.cu1.mdb.cu1.dm.AstrometricSource;
import gaia.cu1.tools.astro.ephemeris.Ephemeris;
import gaia.cu1.tools.astro.refsystem.grem.DeflectingBody;
import gaia.cu1.tools.astro.refsystem.grem.GaiaRelativityModelConstants;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.util.GaiaFactory;

import java.util.Random;

/**
 * Generates test sources for the relativity-model tests.
 */
public class Catalog {

    private static final Random ran = new Random(4711L);

    /**
     * A random source (parallax up to 10 mas, proper motions up to 100 mas/yr, radial velocity up
     * to 50 km/s) at least minElongDeg from the Sun as seen by the observer at t.
     */
    public static AstrometricSource generateStellarObject(int minElongDeg, Ephemeris observer, GaiaTime t) {
        GVector3d antiSun = null;
        try {
            antiSun = observer.getPosition(t).normalize();
        } catch (Exception e) {
            minElongDeg = 0;
        }
        GVector3d u;
        do {
            u = GVector3d.random().normalize();
        } while (minElongDeg > 0 && u.dot(antiSun) < -Math.cos(Math.toRadians(minElongDeg)));
        double alpha = Math.atan2(u.getY(), u.getX());
        return new TestSource(alpha < 0 ? alpha + 2 * Math.PI : alpha, Math.asin(u.getZ()), 10 * ran.nextDouble(),
                200 * ran.nextDouble() - 100, 200 * ran.nextDouble() - 100, 100 * ran.nextDouble() - 50, t);
    }

    /**
     * A source seen by Gaia at t at nRadii radii from the centre of the body.
     */
    public static AstrometricSource generateGrazing(Body body, GaiaTime t, int nRadii) {
        try {
            GVector3d d = GaiaFactory.getEphemerisProvider().getEphemeris(body).getPosition(t)
                    .sub(GaiaFactory.getGaiaEphemeris().getPosition(t));
            double radius = 0;
            for (DeflectingBody b : GaiaRelativityModelConstants.getGaiaRelativityModelConstants().getDeflectors()) {
                if (b.getSolarSystemBody() == body) {
                    radius = b.getRadius();
                }
            }
            GVector3d perp = GVector3d.cross(d, GVector3d.getUnitZ()).normalize();
            GVector3d u = d.clone().scaleAdd(nRadii * radius, perp).normalize();
            return new TestSource(Math.atan2(u.getY(), u.getX()), Math.asin(u.getZ()), 0, 0, 0, 0, t);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot place a source grazing " + body, e);
        }
    }
}
