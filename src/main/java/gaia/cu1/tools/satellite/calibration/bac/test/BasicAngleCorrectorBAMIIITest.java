/*
 * Compares the BAMIII corrector over two six-hour revolutions with the harmonic model it exposes
 * through a subclass, under fixed Sun and Gaia positions. It also checks for zero after the
 * interval and from the None corrector, with the time transformer property swapped in and then
 * restored.
 */
package gaia.cu1.tools.satellite.calibration.bac.test;

import static org.junit.Assert.assertEquals;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.astro.ephemeris.Ephemeris;
import gaia.cu1.tools.astro.ephemeris.StandardGaiaEphemeris;
import gaia.cu1.tools.astro.ephemeris.StandardSolarSystemObjectEphemeris;
import gaia.cu1.tools.numeric.GMath;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.satellite.attitude.Attitude;
import gaia.cu1.tools.satellite.attitude.AttitudeDataServer;
import gaia.cu1.tools.satellite.calibration.bac.BasicAngleCorrectorBAMIII;
import gaia.cu1.tools.satellite.calibration.bac.BasicAngleCorrectorNone;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.trafos.LinearModelTransformations;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.junit.Test;

/**
 * BAMIII corrector on the default attitude with the Sun at the origin and Gaia at 1.01 AU: its spline must follow
 * the harmonic BAM model in the heliotropic spin phase within the fit tolerance (0.1 micro-arcsec), and be zero
 * outside its interval, like the None corrector.
 */
public class BasicAngleCorrectorBAMIIITest extends GaiaJunit4TestCase {

    private static final String TRAFO = "gaia.cu1.tools.time.trafos.BasicTimeTransformer";

    /** Exposes the harmonic model. */
    private static class Corrector extends BasicAngleCorrectorBAMIII {
        Corrector(long tBeg, long tEnd, AttitudeDataServer<? extends Attitude> att, Ephemeris sun, Ephemeris gaia)
                throws Exception {
            super(tBeg, tEnd, att, sun, gaia);
        }

        /**
         * Forwards to harmEval so the test can compute the reference value from the spin phase and
         * the time.
         */
        double model(double omega, long t) {
            return harmEval(omega, t);
        }
    }

    @Test
    public void testCorrection() throws Exception {
        String trafo = PropertyLoader.getProperty(TRAFO);
        // The previous value is saved first so the finally block can restore or clear it.
        System.setProperty(TRAFO, LinearModelTransformations.class.getName());
        try {
            // A Sun at the origin and Gaia 1.01 AU away on the x axis keep the distance constant
            // over the interval.
            Ephemeris sun = new StandardSolarSystemObjectEphemeris() {
                @Override
                public GVector3d getPosition(GaiaTime t) {
                    return new GVector3d(0, 0, 0);
                }
            };
            Ephemeris gaia = new StandardGaiaEphemeris() {
                @Override
                public GVector3d getPosition(GaiaTime t) {
                    return new GVector3d(1.01 * BasicParam.Nature.ASTRONOMICALUNIT_METER, 0, 0);
                }
            };
            AttitudeDataServer<? extends Attitude> att = GaiaFactory.getAttitudeDataServer();
            // One revolution is 6 h = 2.16e13 ns, and the fit covers [t0, t0 + 2 rev].
            long rev = 6L * 3600L * 1000000000L, t0 = 1717L * rev;
            Corrector bac = new Corrector(t0, t0 + 2 * rev, att, sun, gaia);
            for (int i = 1; i <= 14; i++) {
                // Steps of rev / 7 for i = 1..14 sample both revolutions, and the last point lands
                // on the interval end.
                long t = t0 + i * rev / 7;
                double omega = att.getAttitude(t).getHeliotropicAnglesRates().getOmega();
                // The model value in micro-arcsec is scaled by 1.01^-2 to match the Gaia distance
                // of 1.01 AU, then converted to radians, with a tolerance of 0.1 micro-arcsec.
                assertEquals(GMath.microasToRad(bac.model(omega, t) * Math.pow(1.01, -2)), bac.getCorrection(t),
                        GMath.microasToRad(0.1));
            }
            // One revolution past the interval end, the correction must be exactly zero.
            assertEquals(0.0, bac.getCorrection(t0 + 3 * rev), 0.0);
            assertEquals(0.0, new BasicAngleCorrectorNone().getCorrection(t0), 0.0);
        } finally {
            PropertyLoader.setOrClearProperty(TRAFO, trafo);
        }
    }
}
