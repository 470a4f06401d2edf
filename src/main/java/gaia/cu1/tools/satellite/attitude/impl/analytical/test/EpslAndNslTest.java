package gaia.cu1.tools.satellite.attitude.impl.analytical.test;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.algebra.GVector2d;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.numeric.algebra.Quaternion;
import gaia.cu1.tools.satellite.attitude.Attitude;
import gaia.cu1.tools.satellite.attitude.EquatorialAnglesRates;
import gaia.cu1.tools.satellite.attitude.HeliotropicAnglesRates;
import gaia.cu1.tools.satellite.attitude.TimeContext;
import gaia.cu1.tools.satellite.attitude.impl.analytical.Epsl;
import gaia.cu1.tools.satellite.attitude.impl.analytical.EpslAndNsl;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.Duration;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.JulianYears;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import org.junit.Assert;
import org.junit.Test;

/**
 * <p>
 * Unit test for class EpslAndNsl.
 * </p>
 */
public class EpslAndNslTest extends GaiaJunit4TestCase {

    /** Obliquity of ecliptic. */
    static final double OBLIQUITY = BasicParam.Nature.OBLIQUITYOFECLIPTIC_J2000
            * BasicParam.Nature.ARCSECOND_RADIAN;

    /** Utilities class. */
    private TestUtils utils = new TestUtils();

    /**
     * Dummy.
     * @throws Exception if something goes wrong (not)
     */
    @Test
    public void testDummy() throws Exception {}

    /**
     * Test.
     * @throws GaiaException on Gaia library errors
     */
    @Test
    public void testEpslAndNsl() throws GaiaException {
        // Parameters
        double solarRateMin = 0.016; // about Sun rate
        double solarRateMax = 0.0185; // about Sun rate
        double zRateFactor = 4.22; // ratio between Sun rate and Z axis rate
        EpslAndNsl ensl = new EpslAndNsl();
        // Time span
        double duration = 365.25; // days
        double dt = 1.0; // days
        // Time range
        GaiaTime tBeg = new GaiaTime();
        // With 1-day steps and an end at 365.25 days, epochs 0 to 365 are checked, which is 366
        // samples.
        GaiaTime tEnd = tBeg.plusNew(new Days(duration));
        Days tStep = new Days(dt);
        // Loop and check
        GaiaTime t = tBeg.clone();
        Assert.assertTrue("TimeContext of EpslAndNsl attitude is not GAIATIME",
                ensl.getAttitude(tBeg.getElapsedNanoSecs()).getTimeContext() == TimeContext.TCB);
        while (t.isEarlierThan(tEnd)) {
            // Compute Z rate from the equatorial angle rates; the alpha rate is
            // multiplied by cosDelta.
            EquatorialAnglesRates att = ensl.getAttitude(t).getEquatorialAnglesRates();
            GVector3d z = new GVector3d(att.getAlphaZ(), att.getDeltaZ());
            z.rotateAroundX(-OBLIQUITY);
            // Multiplying by cos(delta) turns the right ascension rate into a rate along the sky;
            // at delta = 60 degrees only half of alphaZDot counts.
            double alphaZRate = att.getAlphaZDot() * Math.cos(att.getDeltaZ());
            double deltaZRate = att.getDeltaZDot();
            // Magnitude of the Z axis motion on the sky, in the same units as the bounds below.
            double zRate = Math.sqrt(alphaZRate * alphaZRate + deltaZRate * deltaZRate);
            // check Z rate at each epoch
            if (t.isEarlierThan(ensl.getRefTime())) {
                Assert.assertTrue("zRate test before tSwitch fails",
                        zRate >= solarRateMin && zRate <= solarRateMax);
            } else {
                // After the switch the bounds scale by zRateFactor: 0.016 * 4.22 = 0.06752 and
                // 0.0185 * 4.22 = 0.07807.
                Assert.assertTrue("zRate test after tSwitch fails", zRate >= solarRateMin
                        * zRateFactor
                        && zRate <= solarRateMax * zRateFactor);
            }
            // increment t
            t.plus(tStep);
        }
        // Test Epsl preceding, after switch time
        GaiaTime tSwitch = new GaiaTime().plus(new Days(30.0));
        // A switch 30 days in, using the PRECEDING mode, so the 365-day loop checks both regimes.
        ensl = new EpslAndNsl(tSwitch, Epsl.Mode.PRECEDING);
        t = tBeg.clone();
        // Loop and check
        while (t.isEarlierThan(tEnd)) {
            EquatorialAnglesRates att = ensl.getAttitude(t).getEquatorialAnglesRates();
            GVector3d z = new GVector3d(att.getAlphaZ(), att.getDeltaZ());
            z.rotateAroundX(-OBLIQUITY);
            double alphaZRate = att.getAlphaZDot() * Math.cos(att.getDeltaZ());
            double deltaZRate = att.getDeltaZDot();
            double zRate = Math.sqrt(alphaZRate * alphaZRate + deltaZRate * deltaZRate);
            // check Z rate at each epoch
            if (t.isEarlierThan(tSwitch)) {
                Assert.assertTrue("zRate test before tSwitch fails",
                        zRate >= solarRateMin && zRate <= solarRateMax);
            } else {
                Assert.assertTrue("zRate test after tSwitch fails", zRate >= solarRateMin
                        * zRateFactor
                        && zRate <= solarRateMax * zRateFactor);
            }
            // increment t
            t.plus(tStep);
        }
        // Test Epsl following, after switch time
        tSwitch = new GaiaTime().plus(new Days(100.0));
        // A later switch, 100 days in, using the FOLLOWING mode, with the same rate bounds on
        // either side.
        ensl = new EpslAndNsl(tSwitch, Epsl.Mode.FOLLOWING);
        t = tBeg.clone();
        // Loop and check
        while (t.isEarlierThan(tEnd)) {
            EquatorialAnglesRates att = ensl.getAttitude(t).getEquatorialAnglesRates();
            GVector3d z = new GVector3d(att.getAlphaZ(), att.getDeltaZ());
            z.rotateAroundX(-OBLIQUITY);
            double alphaZRate = att.getAlphaZDot() * Math.cos(att.getDeltaZ());
            double deltaZRate = att.getDeltaZDot();
            double zRate = Math.sqrt(alphaZRate * alphaZRate + deltaZRate * deltaZRate);
            // check Z rate at each epoch
            if (t.isEarlierThan(tSwitch)) {
                Assert.assertTrue("zRate test before tSwitch fails",
                        zRate >= solarRateMin && zRate <= solarRateMax);
            } else {
                Assert.assertTrue("zRate test after tSwitch fails", zRate >= solarRateMin
                        * zRateFactor
                        && zRate <= solarRateMax * zRateFactor);
            }
            // increment t
            t.plus(tStep);
        }
    }

    /**
     * Test.
     * @throws GaiaException should never happen
     */
    @Test
    public void testContinuity() throws GaiaException {
        GaiaTime tSwitch = new GaiaTime().plus(new Days(30.0));
        logger.info("Switching at " + tSwitch);
        EpslAndNsl ensl = new EpslAndNsl(tSwitch, Epsl.Mode.PRECEDING);
        // Set initial and final epochs
        GaiaTime tFrom = new GaiaTime();
        // Nominal plus extended lifetime; at 0.01-day steps every year of it costs about 36525
        // attitude evaluations.
        Duration duration = new JulianYears(BasicParam.Mission.LIFETIME_OPERATIONALPHASE_NOMINAL
                + BasicParam.Mission.LIFETIME_OPERATIONALPHASE_EXTENDED);
        GaiaTime tTo = tFrom.plusNew(duration);

        // Compute quaternion difference between consecutive time steps of deltaT
        double stepInDays = 0.01; // days
        Duration deltaT = new Days(stepInDays); // time step
        double angle = deltaT.asSecs() * BasicParam.Satellite.SCANRATE
                * BasicParam.Nature.ARCSECOND_RADIAN; // [rad]
        // A small rotation by angle a moves a unit quaternion by about a/2 in norm, so the limit
        // is half the scan rotation over one step with a 10% margin; one step is 864 s of
        // scanning.
        double absTol = 1.1 * angle / 2.0;

        // Loop on attitude from tFrom to tTo
        GaiaTime t = tFrom.clone();
        Attitude attOld = ensl.getAttitude(t);
        // On the first iteration both attitudes are at tFrom, so the first difference is exactly
        // zero.
        Attitude attNew = attOld;
        int nIter = 0;
        while (t.isEarlierThan(tTo)) {
            attNew = ensl.getAttitude(t);
            // Compute quaternion difference between two consecutive times
            Quaternion qOld = attOld.getQuaternion();
            Quaternion qNew = attNew.getQuaternion();
            // The check is component-wise, so it also assumes consecutive quaternions keep the
            // same sign, since q and -q give the same rotation.
            Quaternion diff = new Quaternion(qNew.getX() - qOld.getX(), qNew.getY() - qOld.getY(),
                    qNew.getZ() - qOld.getZ(), qNew.getW() - qOld.getW());
            // Check that this difference is reasonable, i.e. less than 1.1 times half the
            // rotation driven by nominal scan rate across time deltaT.
            double diffNorm = Math.sqrt(diff.normSquared());
            if (diffNorm >= absTol) {
                // log old and new qtz
                double tNew = t.getElapsedNanoSecs() / (24 * 3600 * 1e9);
                double tOld = tNew - stepInDays;
                logger.info("tOld [days] = " + tOld);
                logger.info("qOld = " + attOld.getQuaternion().toString());
                logger.info("tNew [days] = " + tNew + " (" + t + ")");
                logger.info("qNew = " + qNew.toString());
                HeliotropicAnglesRates ar = attNew.getHeliotropicAnglesRates();
                logger.info("nuNew = " + ar.getNu());
                t.minus(deltaT);
                logger.info("nuOld = " + attOld.getHeliotropicAnglesRates().getNu());
                logger.info("Spin vec old: " + utils.printSpinVector(attOld));
                logger.info("Spin vec new: " + utils.printSpinVector(attNew));
            }
            Assert.assertTrue("(iter " + nIter + ") Discontinuity at t = " + t.asIsoDate(),
                    diffNorm < absTol);
            // check spin vector latitude greater than zero during the interval after
            // the EPSL switch time when the solar aspect angle crosses zero.
            if (t.isLaterThan(tSwitch.plusNew(new Days(2.0)))
                    && t.isEarlierThan(tSwitch.plusNew(new Days(26.0)))) {
                GVector2d spinNew = utils.getSpinVector(attNew);
                double lat = spinNew.getLatitude();
                Assert.assertTrue("At " + t + " spin vector latitude must be > 0: " + lat, lat > 1e-5);
            }
            // prepare next time step
            t.plus(deltaT);
            // attOld is taken only after t has advanced, so each comparison spans exactly one
            // deltaT.
            attOld = attNew;
            nIter += 1;
        }
    }

    /**
     * Test.
     * @throws GaiaException should never happen
     */
    @Test
    public void testChangeRefEpoch() throws GaiaException {
        GaiaTime newRefEpoch = TimeFactory.newGaiaTime("2011-03-01T00:00:00 TCB");
        GaiaTime tSwitch = newRefEpoch.plusNew(new Days(30.0));
        logger.info("Switching at " + tSwitch);
        EpslAndNsl epsl = new EpslAndNsl(tSwitch, Epsl.Mode.PRECEDING);
        // attitude at newRefEpoch from both getAttitude variants
        Attitude att10 = epsl.getAttitude(newRefEpoch);
        // Both getAttitude overloads, by GaiaTime and by elapsed nanoseconds, must give the same
        // attitude at the same epoch.
        Attitude att11 = epsl.getAttitude(newRefEpoch.getElapsedNanoSecs());
        utils.assertEqualAttitudes(att10, att11);
        Assert.assertEquals(newRefEpoch, att10.getGaiaTime());
        Assert.assertEquals(newRefEpoch, att11.getGaiaTime());
        // change ref epoch
        epsl.setRefTime(newRefEpoch);
        Assert.assertEquals(newRefEpoch, epsl.getRefTime());
        Attitude att20 = epsl.getAttitude(newRefEpoch.getElapsedNanoSecs());
        Assert.assertEquals(newRefEpoch, att20.getGaiaTime());
        GVector2d spin10 = utils.getSpinVector(att10);
        GVector2d spin20 = utils.getSpinVector(att20);
        // Moving the reference time must leave the spin vector unchanged to within 1e-5.
        Assert.assertEquals(0.0, spin10.sub(spin20).norm(), 1e-5);
        // spin phase should be 0 at the new reference epoch
        double spinPhase = att20.getHeliotropicAnglesRates().getOmega();
        // After setRefTime, the spin phase omega is expected to restart from zero at the new
        // reference time.
        Assert.assertEquals("Spin phase should be 0 at reference time", 0.0, spinPhase, 1e-5);
    }
}
