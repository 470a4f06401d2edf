/*
 * Checks the time-scale chain against known offsets and round trips on simulated ephemerides,
 * which useSimulatedData installs before any test and reset removes after all of them. Every
 * conversion works on nanoseconds counted from REF, and each inverse conversion is allowed 1 ns of
 * rounding.
 */
package gaia.cu1.tools.time.trafos.test;

import gaia.cu1.tools.astro.ephemeris.test.SimulatedAuxDataProvider;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.PhysicalTime;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.time.trafos.AbstractTimeTransformations;
import gaia.cu1.tools.time.trafos.AdditionalTimeTransformations;
import gaia.cu1.tools.time.trafos.BasicTimeTransformations;
import gaia.cu1.tools.time.trafos.LowAccuracyTimeTransformations;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Time-scale transformations and the low-accuracy OBMT model on simulated ephemerides and OBMT table.
 */
public class TimeScalesTest extends GaiaJunit4TestCase {

    private static final double REF = PhysicalTime.JD_REF_EPOCH;

    private static String[] settings;

    @BeforeClass
    public static void useSimulatedData() {
        settings = SimulatedAuxDataProvider.install();
    }

    @AfterClass
    public static void reset() {
        SimulatedAuxDataProvider.restore(settings);
    }

    @Test
    public void testTimeScales() throws Exception {
        long utc = TimeFactory.newGaiaTime("2015-01-01T00:00:00").getElapsedNanoSecs();
        long tai = BasicTimeTransformations.UTC2TAI(utc, REF);
        // 2015-01-01 lies between the leap dates at JD 2456109.5 and 2457204.5, so UTC2TAI stops
        // at index 25 and adds 10 + 25 = 35 s.
        Assert.assertEquals(35000000000L, tai - utc);
        Assert.assertEquals(utc, BasicTimeTransformations.TAI2UTC(tai, REF));
        long tdb = BasicTimeTransformations.TT2TDBAtGeocenter(utc, REF);
        // The 1.7 ms bound sits just above the 1657 microsecond leading term of the TDB - TT
        // series.
        Assert.assertTrue(Math.abs(tdb - utc) < 1700000L);
        Assert.assertEquals(utc, BasicTimeTransformations.TDB2TTAtGeocenter(tdb, REF), 1);
        // TG (TCG at Gaia) has lost L_C * 38 yr on TCB since 1977
        long tg = BasicTimeTransformations.TCB2TG(utc, REF);
        Assert.assertEquals(-17.76, (tg - utc) * 1e-9, 0.01);
        Assert.assertEquals(utc, BasicTimeTransformations.TG2TCB(tg, REF), 1);
        // TCB - UTC = (TAI - UTC) + (TT - TAI) + (TCG - TT) + (TCB - TCG)
        long tcb = AdditionalTimeTransformations.UTC2TCBAtGaia(utc, REF);
        // The terms are 35 s of leap seconds, 32.184 s of TT - TAI, 0.836 s of TCG - TT and the
        // 17.76 s checked above, with a tolerance of 0.01 s.
        Assert.assertEquals(35 + 32.184 + 0.836 + 17.76, (tcb - utc) * 1e-9, 0.01);
        Assert.assertEquals(utc, AdditionalTimeTransformations.TCB2UTCAtGaia(tcb, REF), 1);
    }

    @Test
    public void testLeapSecondToTheNanosecond() {
        long leap = TimeFactory.newGaiaTime("2017-01-01T00:00:00").getElapsedNanoSecs();
        // One nanosecond before the last leap date, UTC2TAI still adds 36 s, because reached
        // compares with >= at full nanosecond resolution.
        Assert.assertEquals(36000000000L, BasicTimeTransformations.UTC2TAI(leap - 1, REF) - (leap - 1));
        Assert.assertEquals(37000000000L, BasicTimeTransformations.UTC2TAI(leap, REF) - leap);
    }

    @Test
    public void testLowAccuracyObmt() throws Exception {
        long obmt = new Days(700.25).asNanoSecs();
        GaiaTime tcb = TimeFactory.newGaiaTimeTcbFromObmt(obmt);
        Assert.assertTrue(AbstractTimeTransformations.getTimeTrafo() instanceof LowAccuracyTimeTransformations);
        // OBMT 0 is 2013-01-01 UTC in the simulated table
        Assert.assertEquals(obmt + SimulatedAuxDataProvider.START + 85.74e9, tcb.getElapsedNanoSecs(), 0.05e9);
        Assert.assertEquals(obmt, tcb.toObmt(), 1);
        Assert.assertEquals(obmt, TimeFactory.newGaiaTimeTgFromObmt(obmt).toObmt(), 1);
        // the same instant with times counted from another reference epoch
        LowAccuracyTimeTransformations lat = (LowAccuracyTimeTransformations) AbstractTimeTransformations.getTimeTrafo();
        long shift = new Days(100).asNanoSecs();
        // Counting from REF + 100 lowers the TCB count by 100 days of nanoseconds while the OBMT
        // argument stays the same, so the model must apply refEpoch to the TCB side only.
        Assert.assertEquals(tcb.getElapsedNanoSecs() - shift, lat.obmtToTcb(obmt, REF + 100), 1);
        Assert.assertEquals(obmt, lat.tcbToObmt(tcb.getElapsedNanoSecs() - shift, REF + 100), 1);
    }
}
