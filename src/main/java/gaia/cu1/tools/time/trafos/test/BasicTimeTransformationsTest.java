/*
 * Runs each pair of BasicTimeTransformations conversions forward and back on random inputs and
 * requires the input back, exactly for TAI/UTC and within 1 ns for the rest. It also logs the
 * smallest and largest offset seen. Times are long nanosecond offsets from a Julian-date reference
 * epoch. Most tests draw dates inside the span that getTTminusTDB or getTGminusTCB reports, so the
 * spline data covers each input. setUp clears all GaiaFactory state before each test. main and
 * doTransformations measure throughput over several threads. Failures use the Java assert
 * statement, which only acts when assertions are enabled.
 */
package gaia.cu1.tools.time.trafos.test;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.time.NanoSecs;
import gaia.cu1.tools.time.PhysicalTime;
import gaia.cu1.tools.time.trafos.BasicTimeTransformations;
import gaia.cu1.tools.time.trafos.LowAccuracyTimeTransformations;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.Timer;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.Random;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Checks the round trips and the performance of the basic time transformations.
 */
public class BasicTimeTransformationsTest extends GaiaJunit4TestCase {
    private static Logger logger = LoggerFactory
            .getLogger(BasicTimeTransformationsTest.class);

    /**
     * Unseeded, so each run draws different cases; a failing case logs its refEpoch and input so
     * it can be repeated.
     */
    private static Random ran = new Random();

    /** Reference epoch used for the transformations */
    private static final double refEpoch = PhysicalTime.JD_REF_EPOCH;

    public static void main(String[] args) throws Exception {
        setUpBeforeClass();
        // A step of 1000 ns between successive transformation calls.
        final long stepSize = new NanoSecs(1000L).asNanoSecs();
        final int nThreads = 4;
        long startObmt = 85741404958652401L;
        LowAccuracyTimeTransformations latt = new LowAccuracyTimeTransformations();
        // The fixed OBMT bounds are about 270e9 ns apart; converting them to TCB gives the span
        // that the threads share.
        final long startTcb = latt.obmtToTcb(startObmt, refEpoch);
        long endObmt = 85741674958652400L;
        final long endTcb = latt.obmtToTcb(endObmt, refEpoch);
        for (int i = 0; i < nThreads; i++) {
            // Integer division: a span of 270e9 ns gives 67.5e9 ns per thread, about 67.5 million
            // calls each at a 1000 ns step; any remainder at the end of the span is not covered.
            final long nsPerThread = (endTcb - startTcb) / nThreads;
            final long startTcbThread = startTcb + i * nsPerThread;
            final long endTcbThread = startTcbThread + nsPerThread;
            // The threads are not joined, so main returns at once and the JVM stays up until the
            // threads end.
            Thread t = new Thread() {
                @Override
                public void run() {
                    try {
                        BasicTimeTransformationsTest
                                .doTransformations(startTcbThread, endTcbThread,
                                        stepSize);
                    } catch (GaiaInvalidDataException e) {
                        e.printStackTrace();
                    }
                }
            };
            t.start();
        }
    }

    /**
     * Times only the TCG2TCBAtGaia calls over [startTcb, endTcb); their results are discarded.
     */
    public static void doTransformations(long startTcb, long endTcb,
            long stepSize) throws GaiaInvalidDataException {

        Timer timer = new Timer();
        timer.start();
        long count = 0;
        for (long tcb = startTcb; tcb < endTcb; tcb += stepSize) {
            BasicTimeTransformations.TCG2TCBAtGaia(tcb, refEpoch);
            count++;
        }
        timer.stop();
        System.out.println(String.format("That took  %.2f ms per 1000 operations",
        1e6 * timer.avg() / count));
    }

    @Before
    public void setUp() throws Exception {
        logger.info("Set up the test of BasicTimeTransformations");
        // Clears the cached factory objects, so properties changed by another test take effect
        // here.
        GaiaFactory.clearAll();
    }

    /**
     * Passes only if a GaiaException escapes; with the data provider property removed, some step
     * of the conversion loop has to throw it.
     */
    @Test(expected = GaiaException.class)
    public void testConstructorFailure() throws GaiaException {
        String key = "gaia.cu1.tools.data.GenericDataProvider";
        // clearProperty returns the old value, which the finally block puts back whether or not
        // the exception is thrown, so later tests see the original setting.
        String oldValue = PropertyLoader.clearProperty(key);
        Assert.assertNull(PropertyLoader.getProperty(key));
        try {
            long startObmt = 85741404958652401L;
            LowAccuracyTimeTransformations latt = new LowAccuracyTimeTransformations();
            long startTcb = latt.obmtToTcb(startObmt, refEpoch);
            long endObmt = 85741674958652400L;
            long endTcb = latt.obmtToTcb(endObmt, refEpoch);
            long stepSize = new NanoSecs(1000L).asNanoSecs();
            int count = 0;
            for (long tcb = startTcb; tcb < endTcb; tcb += stepSize) {
                BasicTimeTransformations.TCG2TCBAtGaia(tcb, refEpoch);
                count++;
            }
        } finally {
            if (key != null) {
                PropertyLoader.setProperty(key, oldValue);
            }
        }
    }

    @Test
    public void testTAIvsUTC() {
        // Offsets reach 6 Julian years, about 1.89e17 ns, which is far below the long limit of
        // about 9.22e18.
        double JDmin = 1941317.5;
        double JDmax = 3000000.5;
        int nTests = 10000;
        long maxdiff = 0;
        long mindiff = 0;
        long ns;

        for (int i = 0; i < nTests; i++) {
            double refEpoch = ran.nextDouble() * (JDmax - JDmin) + JDmin;
            // Unlike the other tests, the TAI offset here is never negative.
            ns = (long) (ran.nextDouble() * 1e9 * 86400 * 365.25 * 6);
            long t1 = BasicTimeTransformations.TAI2UTC(ns, refEpoch);
            long t2 = BasicTimeTransformations.UTC2TAI(t1, refEpoch);
            if (i == 0)
                maxdiff = mindiff = t1 - ns;
            else {
                maxdiff = Math.max(maxdiff, t1 - ns);
                mindiff = Math.min(mindiff, t1 - ns);
            }
            // TAI to UTC and back must be exact: any nonzero difference fails.
            if (Math.abs(ns - t2) > 0) {
                logger.info("error in TAIvsUTC: refEpoch" + refEpoch + " tai="
                        + ns + " utc-tai=" + (t1 - ns) + " error=" + (t2 - ns));
                // The logged message stays even when assertions are disabled and this line does
                // nothing.
                assert false;
            }
        }
        logger.info("TAI-UTC: min=" + mindiff + " max=" + maxdiff);
    }

    @Test
    public void testTDBvsTTatGeocenter() throws GaiaInvalidDataException {
        double JDmin = BasicTimeTransformations.getTTminusTDB().getStartTime()
                .getJulianDayNumberSingle();
        double JDmax = BasicTimeTransformations.getTTminusTDB().getEndTime()
                .getJulianDayNumberSingle();
        int nTests = 100000;
        long maxdiff = 0;
        long mindiff = 0;
        long ns;

        for (int i = 0; i < nTests; i++) {
            // Offsets are drawn evenly in plus or minus 6 years.
            ns = (long) ((2. * ran.nextDouble() - 1)
                    * 1e9 * 86400 * 365.25 * 6);
            // The epoch is moved back by the offset in days, so epoch plus offset falls in [JDmin,
            // JDmax]; for example, an offset of one year (about 3.156e16 ns) lowers the epoch by
            // 365.25 days.
            double refEpoch = ran.nextDouble() * (JDmax - JDmin) + JDmin
                    - ns / 86400e9;
            long t1 = BasicTimeTransformations.TDB2TTAtGeocenter(ns, refEpoch);
            long t2 = BasicTimeTransformations.TT2TDBAtGeocenter(t1, refEpoch);
            if (i == 0)
                maxdiff = mindiff = t1 - ns;
            else {
                maxdiff = Math.max(maxdiff, t1 - ns);
                mindiff = Math.min(mindiff, t1 - ns);
            }
            // A 1 ns tolerance allows for rounding in the two spline evaluations.
            if (Math.abs(ns - t2) > 1) {
                logger.info("error in TDBvsTT at geocenter: refEpoch="
                        + refEpoch + " tai=" + ns + " utc-tai=" + (t1 - ns)
                        + " error=" + (t2 - ns));
                assert false;
            }
        }
        logger.info("TT-TDB @ geocenter: min=" + mindiff + " max=" + maxdiff);
    }

    @Test
    public void testTGvsTCB() throws GaiaInvalidDataException {
        double JDmin = BasicTimeTransformations.getTGminusTCB().getStartTime()
                .getJulianDayNumberSingle();
        double JDmax = BasicTimeTransformations.getTGminusTCB().getEndTime()
                .getJulianDayNumberSingle();
        int nTests = 100000;
        long maxdiff = 0;
        long mindiff = 0;
        long ns;

        for (int i = 0; i < nTests; i++) {
            ns = (long) ((2. * ran.nextDouble() - 1)
                    * 1e9 * 86400 * 365.25 * 6);
            double refEpoch = ran.nextDouble() * (JDmax - JDmin) + JDmin
                    - ns / 86400e9;
            // Same sampling as the TT/TDB test, but the validity span comes from the TG minus TCB
            // data.
            long t1 = BasicTimeTransformations.TCB2TG(ns, refEpoch);
            long t2 = BasicTimeTransformations.TG2TCB(t1, refEpoch);
            if (i == 0)
                maxdiff = mindiff = t1 - ns;
            else {
                maxdiff = Math.max(maxdiff, t1 - ns);
                mindiff = Math.min(mindiff, t1 - ns);
            }
            if (Math.abs(ns - t2) > 1) {
                logger.info("error in TGvsTCB: refEpoch=" + refEpoch + " tai="
                        + ns + " utc-tai=" + (t1 - ns) + " error=" + (t2 - ns));
                assert false;
            }
        }
        logger.info("TG vs TCB: min=" + mindiff + " max=" + maxdiff);
    }

    /**
     * Times the TG/TCB and TT/TDB round trips; the first loop only draws random numbers, as a cost
     * to subtract from the later timings.
     */
    @Test
    public void testSplinesVsChebyshev() throws GaiaInvalidDataException {
        double JDmin = BasicTimeTransformations.getTGminusTCB().getStartTime()
                .getJulianDayNumberSingle();
        double JDmax = BasicTimeTransformations.getTGminusTCB().getEndTime()
                .getJulianDayNumberSingle();
        int nTests = 1000000;
        long ns;
        long t2 = 0;
        Timer tim = new Timer();
        // dry run with only the random number generation, as a reference
        tim.start();
        // The values computed in this loop are not used; only the elapsed time counts.
        for (int i = 0; i < nTests; i++) {
            ns = (long) ((2. * ran.nextDouble() - 1)
                    * 1e9 * 86400 * 365.25 * 6);
            double refEpoch = ran.nextDouble() * (JDmax - JDmin) + JDmin
                    - ns / 86400e9;

        }
        tim.stop();
        logger.info("dry run: " + tim.stats());

        tim.reset();
        tim.start();
        for (int i = 0; i < nTests; i++) {
            ns = (long) ((2. * ran.nextDouble() - 1)
                    * 1e9 * 86400 * 365.25 * 6);
            double refEpoch = ran.nextDouble() * (JDmax - JDmin) + JDmin
                    - ns / 86400e9;
            long t1 = BasicTimeTransformations.TCB2TG(ns, refEpoch);
            // The last result is kept and logged, so the work of the loop is used.
            t2 = BasicTimeTransformations.TG2TCB(t1, refEpoch);
        }
        tim.stop();
        logger.info("TG vs TCB: " + tim.stats() + "  " + t2);
        tim.reset();

        // The TT/TDB loop uses the span of its own data, not the TG span.
        JDmin = BasicTimeTransformations.getTTminusTDB().getStartTime()
                .getJulianDayNumberSingle();
        JDmax = BasicTimeTransformations.getTTminusTDB().getEndTime()
                .getJulianDayNumberSingle();
        tim.start();
        for (int i = 0; i < nTests; i++) {
            ns = (long) ((2. * ran.nextDouble() - 1)
                    * 1e9 * 86400 * 365.25 * 6);
            double refEpoch = ran.nextDouble() * (JDmax - JDmin) + JDmin
                    - ns / 86400e9;
            long t1 = BasicTimeTransformations.TDB2TTAtGeocenter(ns, refEpoch);
            t2 = BasicTimeTransformations.TT2TDBAtGeocenter(t1, refEpoch);
        }
        tim.stop();
        logger.info("TT vs TDB: " + tim.stats() + "  " + t2);
    }

    @Test
    public void testTCBvsTCG() throws GaiaInvalidDataException {
        // The range is kept 100 days inside each end of the data span.
        double JDmin = BasicTimeTransformations.getTGminusTCB().getStartTime()
                .getJulianDayNumberSingle() + 100.;
        double JDmax = BasicTimeTransformations.getTGminusTCB().getEndTime()
                .getJulianDayNumberSingle() - 100.;
        int nTests = 1000000;
        double rSphere = 1.e9;
        long maxdiff = 0;
        long mindiff = 0;
        long ns;
        GVector3d rE = new GVector3d();

        for (int i = 0; i < nTests; i++) {
            double refEpoch;
            // Redraws until epoch plus offset, with offsets in plus or minus 3 years, lies inside
            // the narrowed range.
            do {
                refEpoch = ran.nextDouble() * (JDmax - JDmin) + JDmin;
                ns = (long) ((ran.nextDouble() - .5) * 1e9 * 86400 * 365.25
                        * 6);
            } while (ns / 1e9 / 86400 + refEpoch > JDmax
                    || ns / 1e9 / 86400 + refEpoch < JDmin);

            // Redraws until the point lies inside a sphere of radius 1e9; since each coordinate is
            // drawn in [0, rSphere), only the positive octant is sampled.
            do {
                rE.setX(ran.nextDouble() * rSphere);
                rE.setY(ran.nextDouble() * rSphere);
                rE.setZ(ran.nextDouble() * rSphere);
            } while (rE.norm() > rSphere);

            try {
                long t1 = BasicTimeTransformations.TCB2TCG(ns, refEpoch, rE);
                long t2 = BasicTimeTransformations.TCG2TCB(t1, refEpoch, rE);
                if (i == 0)
                    maxdiff = mindiff = t1 - ns;
                else {
                    maxdiff = Math.max(maxdiff, t1 - ns);
                    mindiff = Math.min(mindiff, t1 - ns);
                }
                if (Math.abs(ns - t2) > 1) {
                    logger.info("error in TCBvsTCG: refEpoch= " + refEpoch
                            + " TCB=" + ns + " TCG-TCB=" + (t1 - ns)
                            + " error=" + (t2 - ns));
                    assert false;
                }

            } catch (GaiaInvalidDataException e) {
                e.printStackTrace();
                throw e;
            }
        }
        logger.info("TCG-TCB: min=" + mindiff + " max=" + maxdiff);
    }

    @Test
    public void testTCBvsTCGAtGaia() throws GaiaInvalidDataException {
        double JDmin = BasicTimeTransformations.getTGminusTCB().getStartTime()
                .getJulianDayNumberSingle() + 100.;
        double JDmax = BasicTimeTransformations.getTGminusTCB().getEndTime()
                .getJulianDayNumberSingle() - 100.;
        int nTests = 1000000;
        long maxdiff = 0;
        long mindiff = 0;
        long ns;
        for (int i = 0; i < nTests; i++) {
            double refEpoch;
            do {
                refEpoch = ran.nextDouble() * (JDmax - JDmin) + JDmin;
                ns = (long) ((ran.nextDouble() - .5) * 1e9 * 86400 * 365.25
                        * 6);
            } while (ns / 1e9 / 86400 + refEpoch > JDmax
                    || ns / 1e9 / 86400 + refEpoch < JDmin);
            try {
                // The at-Gaia pair takes no position argument, unlike TCB2TCG above.
                long t1 = BasicTimeTransformations.TCB2TCGAtGaia(ns, refEpoch);
                long t2 = BasicTimeTransformations.TCG2TCBAtGaia(t1, refEpoch);
                if (i == 0)
                    maxdiff = mindiff = t1 - ns;
                else {
                    maxdiff = Math.max(maxdiff, t1 - ns);
                    mindiff = Math.min(mindiff, t1 - ns);
                }
                if (Math.abs(ns - t2) > 1) {
                    logger.info("error in TCBvsTCG at Gaia: refEpoch= "
                            + refEpoch + " TCB=" + ns + " TCG-TCB="
                            + (t1 - ns) + " error=" + (t2 - ns));
                    assert false;
                }
            } catch (GaiaInvalidDataException e) {
                e.printStackTrace();
                throw e;
            }

        }
        logger.info("TCG-TCB at Gaia: min=" + mindiff + " max=" + maxdiff);
    }

}
