package gaia.cu1.tools.satellite.attitude.rsls.test;

import gaia.cu1.mdb.cu1.auxdata.ephemeris.dm.Body;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.astro.ephemeris.Ephemeris;
import gaia.cu1.tools.astro.refsystem.BarycentricReferenceFrame;
import gaia.cu1.tools.astro.refsystem.grem.FullGaiaRelativityModel;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.GMath;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.numeric.algebra.Quaternion;
import gaia.cu1.tools.satellite.attitude.Attitude;
import gaia.cu1.tools.satellite.attitude.AttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.TimeContext;
import gaia.cu1.tools.satellite.attitude.impl.analytical.Epsl;
import gaia.cu1.tools.satellite.attitude.rsls.ScheduledAttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.rsls.utils.ModifiedScanningLaw;
import gaia.cu1.tools.satellite.attitude.rsls.utils.ScanLawParamBuilderFactory;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.Duration;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.Secs;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.io.File;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Test the <i>Routine Scientific Low Scanning Law</i> for Gaia.
 * <p>
 * The following quantities are validated:
 * <ul>
 * <li>time context of returned attitude: {@link TimeContext#TCB}</li>
 * <li>time continuity of returned attitude</li>
 * <li>time dependence of solar aspect angle</li>
 * <li>time dependence of scanning rate</li>
 * <li>maximum AC scanning rate</li>
 * </ul>
 * </p>
 * @see ScheduledAttitudeDataServer
 * 
 */
public class ScheduledRslsTest extends GaiaJunit4TestCase
{
    /** enum type */
    public enum SCANLAW_SOURCE
    {
        /** scanning law is created from tool */
        CODE,
        /** scanning law is created from schedule in xml file format */
        XML
    };

    private static Logger logger = LoggerFactory.getLogger(ScheduledRslsTest.class);

    /**
     * Static, reassigned before every test by setUp, and read by validateSolarAspectAngle.
     */
    private static BarycentricReferenceFrame bcrf = null;

    private static Ephemeris ephSUN = null;

    protected static final double L_B = BasicParam.Nature.LSUBB_CONSTANT;

    /**
     * Test convenience method. Executes {@link #test(SCANLAW_SOURCE)} with scanning law loaded from
     * xml file.
     * @throws GaiaException if something goes wrong during test execution
     */
    @Test
    public void testXml() throws GaiaException
    {
        test(SCANLAW_SOURCE.XML);
    }

    /**
     * Test convenience method. Executes {@link #test(SCANLAW_SOURCE)} with scanning law loaded from
     * tool.
     * @throws GaiaException if something goes wrong during test execution
     */
    @Test
    public void testLL() throws GaiaException
    {
        test(SCANLAW_SOURCE.CODE);
    }

    /**
     * Test the creation of a <i>Routine Scientific Low Scanning Law</i> for Gaia.
     * <p>
     * The following quantities are validated:
     * <ul>
     * <li>time context of returned attitude: {@link TimeContext#TCB}</li>
     * <li>time continuity of returned attitude</li>
     * <li>time dependence of solar aspect angle</li>
     * <li>time dependence of scanning rate</li>
     * <li>maximum AC scanning rate</li>
     * </ul>
     * </p>
     * @param source where the scanning law is created from
     * @throws GaiaException if something goes wrong during test execution
     */
    private void test(SCANLAW_SOURCE source) throws GaiaException
    {
        // DETAILS of test scanning law
        // NOMINAL_MISSION - 5y
        final GaiaTime startTimeMission = TimeFactory.newGaiaTime("2014-05-08T00:00:00 TCB");
        // 5 Julian years is 1826.25 days.
        final Duration nominalMissionLength = new Days(5.0 * BasicParam.Nature.JULIANYEAR_DAY);

        // EPSL - 28d
        final Duration epslDuration = new Days(28.0);

        // NSL - 29.5d
        final Duration nslDuration = new Days(29.5);

        // MSL - (nominalMissionLength - epslDuration - nslDuration)

        // target scanning rate
        final double scanRateTdb = 60.0; // [arcsec/s]
        // TCB runs faster than TDB, so the rate per TCB second is smaller by the factor (1 - L_B).
        // With L_B about 1.55e-8 the change is about 9e-7 arcsec/s.
        final double scanRateTcb = convertScanRateFromTdbToTcb(scanRateTdb); // [arcsec/s]

        // This is the shared reference epoch for the EPSL, NSL and MSL phases, so the MSL phases
        // below refer to it, not to startTimeMsl.
        final GaiaTime rslsRefTime = TimeFactory.newGaiaTime("2013-09-01T00:00:00 TCB");

        // NSL - ramp
        final Duration ramp = new Days(0.2);
        final double xiDeg = 45.0; // [deg]
        final double xi = GMath.degToRad(xiDeg); // [rad]

        final double precRate = 5.8;

        // MSL parameters
        final double redFactorPrecessSpeed = 0.15;
        final double maxAcCoordReducedSpeed = 0.5;
        final double minAcCoordReducedSpeed = 0.3;
        final double parallaxFactorPrecessSpeed = 0.5;

        // spin phase
        final double spinPhaseEpsl = 0.0;

        // starting phases
        final double precPhaseMsl = 1.23456;
        final double spinPhaseMsl = 2.98765;

        // start times of the scanning law phases
        final GaiaTime startTimeEpsl = startTimeMission.clone();
        final GaiaTime startTimeNsl = startTimeEpsl.plusNew(epslDuration);
        final GaiaTime startTimeMsl = startTimeNsl.plusNew(nslDuration);
        final GaiaTime endTimeMsl = startTimeMission.plusNew(nominalMissionLength);
        // The phases are contiguous and the MSL takes the remainder: 1826.25 - 28 - 29.5 = 1768.75
        // days.
        final Duration mslLength = endTimeMsl.getElapsedDurationSince(startTimeMsl);

        // init scanning law
        ScheduledAttitudeDataServer xsl = new ScheduledAttitudeDataServer();
        switch (source)
        {
            case CODE: // add custom scanning law
                // EPSL - preceding
                xsl.addEpsl(startTimeEpsl, rslsRefTime, Epsl.Mode.PRECEDING, scanRateTcb, xi, 0.0, 0.0,
                        spinPhaseEpsl);

                // NSL - ramp
                xsl.addNslSmooth(startTimeNsl, rslsRefTime, scanRateTcb, xi, precRate, 0.0, 0.0, ramp);

                // MSL
                final ModifiedScanningLaw msl = new ModifiedScanningLaw(startTimeMsl);
                msl.setRefEpoch(rslsRefTime);
                // These are precession and spin phases at rslsRefTime.
                msl.setRefNuOmega(precPhaseMsl, spinPhaseMsl);
                msl.setPrecRate(precRate);
                msl.setScanRate(scanRateTcb);
                msl.setMslParameters(redFactorPrecessSpeed,
                        maxAcCoordReducedSpeed,
                        minAcCoordReducedSpeed,
                        parallaxFactorPrecessSpeed);
                // The same scan rate and xi as the EPSL and NSL, so one expected rate and one
                // solar aspect angle apply across all phases in the checks below.
                xsl.addMsl(startTimeMsl, mslLength, scanRateTcb, xi, msl);
                break;
            case XML: // from xml file
                final File xmlFile = new File("data/test/rsls_routine.xml");
                final ScanLawParamBuilderFactory builderFactory = new ScanLawParamBuilderFactory();

                // Replaces the server built above. The checks below use the times computed here
                // for both sources, so the XML schedule must describe the same phases.
                xsl = builderFactory.fromXML(xmlFile).getAttitudeDataServer();
                break;
            // For any other source xsl stays an empty server.
            default:
                break;
        }

        // list scanning law
        System.out.println(xsl.listScheduleSummary());

        // validate time context
        validateTimeContext(xsl);

        // validate continuity
        Duration stepCont = new Days(0.01);
        // EPSL
        validateContinuity(xsl,
                startTimeEpsl, startTimeMsl.minusNew(new Secs(10.0)),
                stepCont);
        // MSL + 1d to check start and end
        validateContinuity(xsl,
                startTimeMsl, endTimeMsl.plusNew(new Days(1.0)),
                stepCont);

        // validate Solar Aspect Angle
        double tolXiDeg = 0.1; // [deg]
        // 9713.7 s is not a simple fraction of the spin period (360 deg at 60 arcsec/s is 21600
        // s), so samples fall at varying spin phases. The same step is reused for the rate checks.
        Duration step = new Secs(9713.7);
        // EPSL, NSL, and MSL + 1d to check start and end
        validateSolarAspectAngle(xsl,
                startTimeEpsl, endTimeMsl.plusNew(new Days(1.0)),
                step,
                xiDeg, tolXiDeg);

        // validate AL scanning rate
        // EPSL
        double tolScanRate = 1.0e-4; // [arcsec/s]
        // Half width of the central difference, so each rate spans 2 s; it must stay below half of
        // step.
        Duration dt = new Secs(1.0); // [s]
        // The EPSL/NSL check stops 10 s before the MSL start, and the MSL check starts there, so
        // the MSL boundary is not straddled by the first check.
        validateAlScanRate(xsl,
                startTimeEpsl, startTimeMsl.minusNew(new Secs(10.0)),
                step, dt,
                scanRateTcb, tolScanRate);
        // MSL + 1d to check end has the same scan rate
        validateAlScanRate(xsl,
                startTimeMsl, endTimeMsl.plusNew(new Days(1.0)),
                step, dt,
                scanRateTcb, tolScanRate);

        // validate AC scanning rate
        double maxAcScanRate = 0.18;
        // EPSL
        validateAcScanRate(xsl,
                startTimeEpsl, startTimeMsl.minusNew(new Secs(10.0)),
                step, dt,
                maxAcScanRate);
        // MSL + 1d to check end has the same scan rate
        validateAcScanRate(xsl,
                startTimeMsl, endTimeMsl.plusNew(new Days(1.0)),
                step, dt,
                maxAcScanRate);
    }

    /**
     * Create barycentric ephemeris and Sun ephemeris.
     * @throws Exception if BCRF cannot be created
     * @see FullGaiaRelativityModel#FullGaiaRelativityModel()
     */
    @Before
    public void setUp() throws Exception
    {
        bcrf = new FullGaiaRelativityModel();
        bcrf.setAccuracy(1e-6);
        logger.info("Observer ephemeris end time = "
                + bcrf.getObserverEphemeris().getEndTime().asIsoDate());

        // A failure here is only logged. ephSUN then keeps its earlier value (null on the first
        // run), which validateSolarAspectAngle dereferences.
        try
        {
            ephSUN = GaiaFactory.getEphemerisProvider().getEphemeris(Body.SUN);
            logger.info("Sun ephemeris end time = " + ephSUN.getEndTime().asIsoDate());
        }
        catch (GaiaException e)
        {
            logger.error("Cannot initialize ephemeris for the SUN", e);
        }
    }

    /**
     * Calculate the maximum difference of the rotation vector between each pair of consecutive
     * attitudes, i.e. at {@code t} and at {@code t+step}.
     * @param tBeg start time
     * @param tEnd end time
     * @param server attitude server
     * @param targetScanRate scan rate
     * @param stepDays time step of calculation in {@code days}
     * @return the maximum difference of the rotation vector between each pair of consecutive
     *         attitudes, i.e. at {@code t} and at {@code t+step}
     * @throws GaiaException if the attitude cannot be obtained
     */
    public double calcMaxDiffRot(GaiaTime tBeg,
            GaiaTime tEnd,
            AttitudeDataServer<Attitude> server,
            double targetScanRate,
            double stepDays) throws GaiaException
    {
        // very approximated scan step
        final double stepAngle =
                GMath.arcsecToRad(targetScanRate) * BasicParam.Nature.DAY_SECOND * stepDays;
        // Rotation about z by the expected scan angle per step, with the scalar part last.
        // Example: 60 arcsec/s over 0.01 d is 51840 arcsec, about 0.2513 rad.
        final Quaternion qStep = new Quaternion(0.0,
                0.0,
                Math.sin(stepAngle / 2.0),
                Math.cos(stepAngle / 2.0));

        // Cloned because plus modifies t in place; tBeg is left untouched.
        final GaiaTime t = tBeg.clone();
        Quaternion qNext = null;
        double maxDiffRot = 0.0;
        while (t.isEarlierThan(tEnd))
        {
            Attitude att = server.getAttitude(t);
            Quaternion q = att.getQuaternion();
            // The first sample has no prediction yet and is only used to seed qNext.
            if (qNext != null)
            {
                GVector3d diffRot = new GVector3d(q.smallAngularDifference(qNext));
                maxDiffRot = Math.max(maxDiffRot, diffRot.norm());
            }
            // Predicts the next attitude by applying the nominal spin, so the measured difference
            // is the deviation from a pure scan rather than the spin motion itself.
            qNext = q.mult(qStep);
            t.plus(new Days(stepDays));
        }
        return maxDiffRot;
    }

    /**
     * @param tBeg start time
     * @param tEnd end time
     * @param server attitude server
     * @param step time step between evaluations
     * @param dt half width of the interval used for the numerical derivative
     * @return minimum and maximum scanning rate in attitude interval {@code [tBeg, tEnd]}
     * @throws GaiaException if the attitude cannot be obtained
     */
    public double[] calcMinMaxScanRate(GaiaTime tBeg,
            GaiaTime tEnd,
            AttitudeDataServer<Attitude> server,
            Duration step,
            Duration dt) throws GaiaException
    {
        // Turns radians accumulated over 2*dt seconds into arcsec/s; with dt = 1 s, s is
        // arcsec-per-radian / 2, about 103132.
        final double s = BasicParam.Nature.RADIAN_ARCSECOND / (2 * dt.asSecs());
        double maxScanRate = -1e300;
        double minScanRate = 1e300;
        final Duration halfStep = step.clone().mult(0.5);
        // plusNew returns a new time, so tBeg is not changed by t.plus below.
        final GaiaTime t = tBeg.plusNew(halfStep);
        Quaternion qMinus, qPlus;
        Quaternion diff;
        double rate;
        // Sampling runs from half a step after tBeg to half a step before tEnd, so t-dt and t+dt
        // stay inside [tBeg, tEnd] as long as dt <= step/2. If the interval is shorter than one
        // step, no sample is taken and min/max stay at +1e300/-1e300.
        while (t.isEarlierThan(tEnd.minusNew(halfStep)))
        {
            qMinus = server.getAttitude(t.minusNew(dt)).getQuaternion();
            qPlus = server.getAttitude(t.plusNew(dt)).getQuaternion();
            // For small rotations the vector part of the relative quaternion is half the rotation
            // angle times the axis, so scaling by 2 gives the rotation vector in radians over the
            // 2*dt interval; its Z part is the rotation about the spin axis (AL).
            diff = qPlus.preMultInverse(qMinus).scale(2.0);
            rate = diff.getZ() * s;
            maxScanRate = Math.max(maxScanRate, rate);
            minScanRate = Math.min(minScanRate, rate);
            t.plus(step);
        }
        // The order is {min, max}.
        return new double[] { minScanRate, maxScanRate };
    }

    /**
     * Check that the time context of the {@link Attitude} is {@link TimeContext#TCB}.
     * @param sad attitude data server
     * @throws GaiaException if the attitude cannot be obtained
     */
    void validateTimeContext(ScheduledAttitudeDataServer sad) throws GaiaException
    {
        for (int i = 0; i < sad.numberOfSegments(); i++)
        {
            // Sampled 1 s after each segment start so the attitude comes from that segment rather
            // than the boundary instant.
            final GaiaTime gt = sad.startTimeOfSegment(i).plus(new Secs(1.0));
            Assert.assertTrue("TimeContext of segment #" + i + " is not GAIATIME",
                    sad.getAttitude(gt).getTimeContext() == TimeContext.TCB);
        }
    }

    /**
     * Check that the {@link Attitude} depends continuously on time.
     * @param sad attitude data server
     * @throws GaiaException if the attitude cannot be obtained
     */
    void validateContinuity(ScheduledAttitudeDataServer sad,
            GaiaTime tBeg,
            GaiaTime tEnd,
            Duration step) throws GaiaException
    {
        // The tolerance scales with the step: 0.01 d gives 0.001 rad.
        double tolerance = 0.1 * step.asDays(); // [rad]
        // diff
        double diff = calcMaxDiffRot(tBeg, tEnd, sad, sad.getTargetScanRate(), step.asDays());
        Assert.assertTrue("max difference " + diff + " [rad] matches or exceeds tolerance "
                + tolerance, diff < tolerance);
    }

    /**
     * Test the calculation of the solar aspect angle {@code [deg]}. Difference between calculated
     * and the expected solar aspect angle should be within the tolerance.
     * @param server attitude server
     * @param tBeg start time
     * @param tEnd end time
     * @param step time step between evaluations
     * @param xiDeg expected solar aspect angle [deg]
     * @param tolXiDeg tolerance [deg]
     * @throws GaiaException if the ephemerides do not cover the requested time interval
     */
    void validateSolarAspectAngle(AttitudeDataServer<Attitude> server,
            GaiaTime tBeg,
            GaiaTime tEnd,
            Duration step,
            double xiDeg,
            double tolXiDeg) throws GaiaException
    {
        // Both ephemeris spans are checked up front, so a short ephemeris fails with an explicit
        // message instead of partway through the loop; tEnd here includes the extra day after the
        // MSL end.
        if (tEnd.isLaterThan(ephSUN.getEndTime()))
        {
            throw new GaiaException("Mission end time = " + tEnd.asIsoDate()
                    + " is later than solar ephemeris end time = "
                    + ephSUN.getEndTime().asIsoDate());
        }
        if (tEnd.isLaterThan(bcrf.getObserverEphemeris().getEndTime()))
        {
            throw new GaiaException("Mission end time = " + tEnd.asIsoDate()
                    + " is later than observer ephemeris end time = "
                    + bcrf.getObserverEphemeris().getEndTime().asIsoDate());
        }

        final Duration sunLightTime = new Secs(500.0);
        double maxXi = -1e300;
        double minXi = 1e300;
        // Cloned because t is advanced in place.
        final GaiaTime t = tBeg.clone();
        // TEST loop
        while (t.isEarlierThan(tEnd))
        {
            Attitude att = server.getAttitude(t);
            // The third SRS axis is the spin axis; the solar aspect angle is its angle to the Sun
            // direction.
            final GVector3d zAxis = att.getSrsAxes()[2];
            // The Sun is taken at the retarded time; 500 s is about the light travel time over 1
            // au.
            final GaiaTime tSun = t.minusNew(sunLightTime);
            final GVector3d sunPos = ephSUN.getPosition(tSun);
            final GVector3d obsPos = bcrf.getObserverEphemeris().getPosition(t);
            final GVector3d obsVel = bcrf.getObserverEphemeris().getVelocity(t);
            final GVector3d dirSun = sunPos.clone().sub(obsPos).normalize();
            // Adds observer velocity over c, a first-order aberration correction, so the angle is
            // measured to the apparent Sun direction; obsVel must be in the same units as the
            // light-speed constant.
            dirSun.scaleAdd(1. / BasicParam.Nature.VELOCITYOFLIGHT_CONSTANT_VACUUM, obsVel)
                    .normalize();
            // angleTo gives radians; the bounds are in degrees.
            final double saa = GMath.radToDeg(dirSun.angleTo(zAxis));
            maxXi = Math.max(maxXi, saa);
            minXi = Math.min(minXi, saa);
            t.plus(step);
        }
        logger.info("minimum solar aspect angle = " + minXi + " [deg]");
        logger.info("maximum solar aspect angle = " + maxXi + " [deg]");
        // Only the extremes are checked, so any single sample outside xiDeg ± tolXiDeg fails the
        // test.
        Assert.assertTrue("minimum solar aspect angle = " + minXi
                + " [deg] deviates by more than " + tolXiDeg + " [deg] from expected " + xiDeg
                + " [deg]",
                minXi >= (xiDeg - tolXiDeg));
        Assert.assertTrue("maximum solar aspect angle = " + maxXi
                + " [deg] deviates by more than " + tolXiDeg + " [deg] from expected " + xiDeg
                + " [deg]",
                maxXi <= (xiDeg + tolXiDeg));
    }

    /**
     * Test the calculation of the AL scanning rate {@code [arcsec/s]}. Difference between
     * calculated and the expected scanning rate should be within the tolerance.
     * @param server attitude server
     * @param tBeg start time
     * @param tEnd end time
     * @param step time step between evaluations
     * @param dt half width of the interval used for the numerical derivative
     * @param scanRateTcb expected scanning rate [arcsec/s(TCB)]
     * @param tolScanRate tolerance [arcsec/s]
     * @throws GaiaException if the attitude cannot be obtained
     */
    void validateAlScanRate(AttitudeDataServer<Attitude> server,
            GaiaTime tBeg,
            GaiaTime tEnd,
            Duration step,
            Duration dt,
            double scanRateTcb,
            double tolScanRate) throws GaiaException
    {
        final double s = BasicParam.Nature.RADIAN_ARCSECOND / (2 * dt.asSecs());
        double maxScanRate = -1e300;
        double minScanRate = 1e300;
        final Duration halfStep = step.clone().mult(0.5);
        final GaiaTime t = tBeg.plusNew(halfStep);
        Quaternion qMinus, qPlus;
        Quaternion diff;
        double rate;
        // TEST loop
        while (t.isEarlierThan(tEnd.minusNew(halfStep)))
        {
            qMinus = server.getAttitude(t.minusNew(dt)).getQuaternion();
            qPlus = server.getAttitude(t.plusNew(dt)).getQuaternion();
            // The relative-rotation method is the same as in calcMinMaxScanRate.
            diff = qPlus.preMultInverse(qMinus).scale(2.0);
            rate = diff.getZ() * s;
            maxScanRate = Math.max(maxScanRate, rate);
            minScanRate = Math.min(minScanRate, rate);
            t.plus(step);
        }
        logger.info("minimum AL scan rate = " + minScanRate + " [arcsec/s(TCB)]");
        logger.info("maximum AL scan rate = " + maxScanRate + " [arcsec/s(TCB)]");
        // Both bounds use the TCB rate; the expected value must come from
        // convertScanRateFromTdbToTcb, not the raw TDB rate.
        Assert.assertTrue("minimum AL scan rate = " + minScanRate
                + " [arcsec/s(TCB)] deviates by more than " + tolScanRate + " [arcsec/s] from expected "
                + scanRateTcb + " [arcsec/s(TCB)]",
                minScanRate >= (scanRateTcb - tolScanRate));
        Assert.assertTrue("maximum AL scan rate = " + maxScanRate
                + " [arcsec/s(TCB)] deviates by more than " + tolScanRate + " [arcsec/s] from expected "
                + scanRateTcb + " [arcsec/s(TCB)]",
                maxScanRate <= (scanRateTcb + tolScanRate));
    }

    /**
     * Test the maximum AC scanning rate.
     * @param server attitude server
     * @param tBeg start time
     * @param tEnd end time
     * @param step time step between evaluations
     * @param dt half width of the interval used for the numerical derivative
     * @param maxAcScanRate maximum allowed AC scanning rate
     * @throws GaiaException if the attitude cannot be obtained
     */
    void validateAcScanRate(AttitudeDataServer<Attitude> server,
            GaiaTime tBeg,
            GaiaTime tEnd,
            Duration step,
            Duration dt,
            double maxAcScanRate) throws GaiaException
    {
        final double s = BasicParam.Nature.RADIAN_ARCSECOND / (2 * dt.asSecs());
        // With no samples the maximum stays at -1e300, so the assertion passes trivially.
        double maxScanRate = -1e300;
        final Duration halfStep = step.clone().mult(0.5);
        final GaiaTime t = tBeg.plusNew(halfStep);
        Quaternion qMinus, qPlus;
        Quaternion diff;
        double rate;
        // TEST loop
        while (t.isEarlierThan(tEnd.minusNew(halfStep)))
        {
            qMinus = server.getAttitude(t.minusNew(dt)).getQuaternion();
            qPlus = server.getAttitude(t.plusNew(dt)).getQuaternion();
            // The relative-rotation method is the same as in calcMinMaxScanRate; here only X and Y
            // are used.
            diff = qPlus.preMultInverse(qMinus).scale(2.0);
            // The AC rate is the magnitude of the rotation-vector part perpendicular to the spin
            // axis (X and Y combined).
            rate = Math.sqrt(diff.getX() * diff.getX() + diff.getY() * diff.getY()) * s;
            maxScanRate = Math.max(maxScanRate, rate);
            t.plus(step);
        }
        logger.info("maximum AC scan rate = " + maxScanRate + " [arcsec/s(TCB)]");
        Assert.assertTrue("maximum AC scan rate = " + maxScanRate
                + " [arcsec/s(TCB)] exceeds " + maxAcScanRate,
                maxScanRate <= maxAcScanRate);
    }

    /**
     * Convert scanning rate from TDB to TCB using a constant.
     * @param scanRateTdb scanning rate in TDB
     * @return scanning rate in TCB
     */
    public static double convertScanRateFromTdbToTcb(double scanRateTdb)
    {
        // Inverse of convertScanRateFromTcbToTdb; a round trip returns the input up to rounding.
        return scanRateTdb * (1.0 - L_B);
    }

    /**
     * Convert scanning rate from TCB to TDB using a constant.
     * @param scanRateTcb scanning rate in TCB
     * @return scanning rate in TDB
     */
    public static double convertScanRateFromTcbToTdb(double scanRateTcb)
    {
        return scanRateTcb / (1.0 - L_B);
    }
}
