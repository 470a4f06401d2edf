package gaia.cu1.tools.satellite.attitude.utils.test;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.satellite.attitude.Attitude;
import gaia.cu1.tools.satellite.attitude.AttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.impl.analytical.Nsl37;
import gaia.cu1.tools.satellite.attitude.utils.NslSun;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import org.junit.Assert;
import org.junit.Test;

/**
 * Test class for NslSun its main purpose is to test the analytical derivative
 */
public class NslSunTest extends GaiaJunit4TestCase {

    /**
     * JUnit 4 builds a new test instance for each test method, so each test starts with its own
     * NslSun, and setTime is always called before any value is read.
     */
    private NslSun sun = new NslSun();

    /**
     * test the implementation of the Sun class including analytical derivative
     * 
     * @throws GaiaException
     */
    @Test
    public void testNslSun() throws GaiaException {

        double tolerance = 1.0e-11;
        // The expected components below hold only for the default-constructed time.
        GaiaTime t = new GaiaTime();
        GVector3d sDotNum = new GVector3d(); // numerical derivative

        // solar direction and its derivative at t = 0
        sun.setTime(t);
        GVector3d s = sun.getSolarDirection();
        Assert.assertEquals(0.17897848315776937, s.getX(), tolerance);
        Assert.assertEquals(-0.9026675386704726, s.getY(), tolerance);
        Assert.assertEquals(-0.39135408161553004, s.getZ(), tolerance);
        GVector3d sDot = sun.getSolarDirectionDot();

        // numerical derivative of Sun vector
        // taking +/- 0.001 day difference
        double dt = 0.001;
        sun.setTime(t.plusNew(new Days(dt)));
        GVector3d sp = sun.getSolarDirection();
        sun.setTime(t.minusNew(new Days(dt)));
        GVector3d sm = sun.getSolarDirection();

        // solar direction dervative based on finite differences
        sDotNum.set(sp).sub(sm).scale(0.5 / dt);
        Assert.assertEquals(sDotNum.getX(), sDot.getX(), tolerance);
        Assert.assertEquals(sDotNum.getY(), sDot.getY(), tolerance);
        Assert.assertEquals(sDotNum.getZ(), sDot.getZ(), tolerance);
    }

    /**
     * testing if getNslSun returns the same data when run with different times
     * 
     * @throws GaiaException
     */
    @Test
    public void testNslSunAttitude() throws GaiaException {
        double tolerance = 1.0e-11;
        GaiaTime t = new GaiaTime();
        // plus moves t in place, so t is now 100.1 days after the default time, and this shifted t
        // is also what the attitude server is asked for below.
        t.plus(new Days(100.1));

        sun.setTime(t);
        double sLon0 = sun.getSolarLongitude();
        double sLonDot0 = sun.getSolarLongitudeDot();

        // change time even further in order to make sure the solution changes
        // momentarily, with tolerance large enough to avoid round-off errors.
        GaiaTime tDifferent = t.plusNew(new Days(25.7));
        sun.setTime(tDifferent);
        // Moving the sun to another time first means the values matched below must come from the
        // attitude, not from state left by setTime(t).
        Assert.assertTrue("sLon did not change", Math.abs(sun.getSolarLongitude() - sLon0) > tolerance);

        AttitudeDataServer<Attitude> nslServer = new Nsl37();
        // get the attitude at t
        Attitude att = nslServer.getAttitude(t);

        // The longitude and its rate rebuilt from the attitude at t must equal those computed
        // directly at t.
        NslSun sun1 = NslSun.getNslSun(att);
        double sLon1 = sun1.getSolarLongitude();
        double sLonDot1 = sun1.getSolarLongitudeDot();
        Assert.assertEquals(sLon0, sLon1, tolerance);
        Assert.assertEquals(sLonDot0, sLonDot1, tolerance);
    }

}
