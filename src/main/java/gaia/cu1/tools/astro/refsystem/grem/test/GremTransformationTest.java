/*
 * Runs the full relativity model on simulated ephemerides and checks two things. First, converting
 * a barycentric direction to the proper direction and back returns the input. Second, the analytic
 * derivative by declination matches a finite difference.
 */
package gaia.cu1.tools.astro.refsystem.grem.test;

import gaia.cu1.tools.astro.AstroParam;
import gaia.cu1.tools.astro.ephemeris.test.SimulatedAuxDataProvider;
import gaia.cu1.tools.astro.refsystem.ExtendedVector;
import gaia.cu1.tools.astro.refsystem.grem.FullGaiaRelativityModel;
import gaia.cu1.tools.astro.refsystem.grem.GaiaRelativityModelConstants;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Barycentric to proper direction and back with the full model, on simulated ephemerides.
 */
public class GremTransformationTest extends GaiaJunit4TestCase {

    private static String[] settings;

    @BeforeClass
    public static void useSimulatedData() {
        // The returned settings are kept so that reset can put back the previous provider.
        settings = SimulatedAuxDataProvider.install();
        // Disposing drops the cached constants, so they are rebuilt from the simulated data.
        GaiaRelativityModelConstants.dispose();
    }

    @AfterClass
    public static void reset() {
        // The constants are disposed again before restoring, so later tests do not reuse those
        // built from simulated data.
        GaiaRelativityModelConstants.dispose();
        SimulatedAuxDataProvider.restore(settings);
    }

    @Test
    public void testRoundTripAndDerivatives() throws Exception {
        FullGaiaRelativityModel grem = new FullGaiaRelativityModel();
        GaiaTime t = TimeFactory.newGaiaTime("2015-06-01T00:00:00");
        grem.setTime(t);
        // a star 50 deg from the Sun (at the origin) as seen from Gaia
        GVector3d u = grem.getObserverEphemeris().getPosition(t).negate().normalize().rotateAroundZ(Math.toRadians(50))
                .rotateAroundX(0.1);
        ExtendedVector s = grem.toProperSourceDirection(u);
        // aberration of up to 20.5 arcsec
        Assert.assertTrue(s.angleTo(u) > 1e-5 && s.angleTo(u) < 1.01e-4);
        // The inverse must return u to within 1e-11 rad.
        Assert.assertEquals(0.0, grem.toBarycentricDirection(s).angleTo(u), 1e-11);

        double alpha = Math.atan2(u.getY(), u.getX());
        double delta = Math.asin(u.getZ());
        // This is the declination step of the forward difference, in radians.
        double h = 1e-6;
        // With the flag true, s0 also carries the analytic derivatives; the shifted source uses
        // false, since only its direction is needed.
        ExtendedVector s0 = grem.toProperSourceDirection(new TestSource(alpha, delta, 10, 5, -3, 20, t), true);
        GVector3d dDelta = grem.toProperSourceDirection(new TestSource(alpha, delta + h, 10, 5, -3, 20, t), false)
                .sub(s0).scale(1 / h);
        // The difference quotient (s(delta + h) - s0) / h must agree with the DELTA column to
        // 1e-5.
        Assert.assertTrue(dDelta.equals(s0.getDerivatives()[AstroParam.DELTA_IDX], 1e-5));
    }
}
