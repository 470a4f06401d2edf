/*
 * Tests an OGA attitude server whose attitude type is set through a property before each test. It
 * checks that the start and stop times in TCB agree with the OBMT bounds converted to TCB, and
 * that the server can be constructed. It then walks the attitude minute by minute and, at each
 * step, checks the basic angle between the two fields of view, the spin axis and the scan rate.
 */
package gaia.cu1.tools.satellite.attitude.impl.numerical.test;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.GMath;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.satellite.attitude.Attitude;
import gaia.cu1.tools.satellite.attitude.BSplineAttitude;
import gaia.cu1.tools.satellite.attitude.TimeContext;
import gaia.cu1.tools.satellite.attitude.impl.numerical.NumericalAttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.impl.numerical.OgaAttitudeDataServer;
import gaia.cu1.tools.time.Duration;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.KeyMissionTimesDurations;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/** Test the {@link OgaAttitudeDataServer}.
 */

public class OgaAttitudeDataServerTest extends GaiaJunit4TestCase {

    /**
     * The property must be set before any server is constructed, so each new server reads Oga3 as
     * its attitude type.
     */
    @Before
    public void setup() {
        PropertyLoader.setProperty("gaia.cu1.tools.satellite.attitude.impl.numerical.OgaAttitudeServer.attitude", "gaia.cu1.mdb.cu3.agis.dm.Oga3");
    }
    
    
    @Test
    public void testStartAndEnd() throws GaiaException {

        OgaAttitudeDataServer server = new OgaAttitudeDataServer();
        // Allowed disagreement in nanoseconds between the server's TCB bounds and its OBMT bounds
        // converted to TCB.
        long tolerance = 100L;
        long startTimeTcb = TimeFactory.newGaiaTimeTcbFromObmt(server.getTbeg()).getElapsedNanoSecs();
        Assert.assertTrue("TCB start times inconsistent", Math.abs(server.getStartTime().getElapsedNanoSecs() - startTimeTcb) < tolerance);
        long endTimeTcb = TimeFactory.newGaiaTimeTcbFromObmt(server.getTend()).getElapsedNanoSecs();
        Assert.assertTrue("TCB end times inconsistent", Math.abs(server.getStopTime().getElapsedNanoSecs() - endTimeTcb) < tolerance);

    }

    @Test
    public void testCreation() throws Exception {
        new OgaAttitudeDataServer();
    }

    @Test
    public void testBasicFunctions() throws GaiaException {

        NumericalAttitudeDataServer<BSplineAttitude> attServ = new OgaAttitudeDataServer();
        // The native time context is switched to TCB before start and stop times are read.
        attServ.setNativeTimeContext(TimeContext.TCB);

        GaiaTime tBeg = attServ.getStartTime();
        GaiaTime tEnd = attServ.getStopTime();

        logger.info("Start time     : " + tBeg.asIsoDate() + " = " + tBeg.getElapsedNanoSecs());
        logger.info("Stop time      : " + tEnd.asIsoDate() + " = " + tEnd.getElapsedNanoSecs());
        Assert.assertTrue("Start time not before stop time", tBeg.isEarlierThan(tEnd));
        Duration duration = tEnd.getElapsedDurationSince(tBeg);
        logger.info("Attitude covers " + String.format("%.3f years", duration.asJulianYears()));

        Duration step = KeyMissionTimesDurations.OneMinute;
        // The start time is cloned because plus changes the time in place, as the loop's own step
        // shows. The walk begins one minute after the start and stops before one minute before the
        // end.
        GaiaTime t = tBeg.clone().plus(step);
        GVector3d pfovPrev = null;
        GaiaTime testEnd = tEnd.minusNew(step);
        while ( t.isEarlierThan(testEnd)) {
            logger.info("t = " + t.asIsoDate(0) + " = " + t.getElapsedNanoSecs());
            Attitude att = attServ.getAttitude(t);
            GVector3d fovs[] = att.getFovDirections();

            /** Basic angle in degree. */
            double basicAngle = GMath.radToDeg(Math.acos(fovs[0].dot(fovs[1])));
            // The angle between the two FOV directions is taken from the arccosine of their dot
            // product and must match the nominal basic angle within 1e-8 degrees.
            Assert.assertEquals("Basic angle", BasicParam.Satellite.BASICANGLE_DEGREE, basicAngle, 1e-8);

            /** GVector3d along P-FOV. */
            GVector3d pfov = fovs[0];
            /** GVector3d along F-FOV. */
            GVector3d ffov = fovs[1];

            /** Spin axis computed from fovs. */
            GVector3d spinAxisCalc = GVector3d.cross(ffov, pfov).normalize();
            /** Spin axis taken from the SRS axes. */
            GVector3d spinAxisNom = att.getSrsAxes()[2];
            // The spin axis is rebuilt as F-FOV cross P-FOV, normalized. The operand order fixes
            // its sign, so it must agree with the third SRS axis to within 0.1 micro-arcseconds.
            double angleWithSpinAxis = spinAxisCalc.smallAngleTo( spinAxisNom );

            Assert.assertEquals("wrong spin axis", 0.0, GMath.radToMicroas(angleWithSpinAxis), 0.1);

            // There is no previous direction on the first step, so the scan rate is checked only
            // from the second step on.
            if (pfovPrev != null) {

                /** Actual scan rate (in arcsec/s) */
                double actScanRate = GMath.radToArcsec(pfovPrev.smallAngleTo(pfov)) / step.asSecs();

                // The log of the measured-to-nominal rate ratio bounds the relative error. For
                // example, a rate 1.0001 times nominal gives a log of about 1e-4, right at the
                // tolerance.
                Assert.assertEquals("scan rate wrong", 0.0,
                        Math.log( actScanRate / BasicParam.Satellite.SCANRATE),
                        1E-4);

            }

            pfovPrev = pfov;
            // Advances t in place by one minute; the loop relies on this mutation to terminate.
            t.plus(step);
        }

    }
}
