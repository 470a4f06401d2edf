/*
 * Tests the low-accuracy time transformation against the generator's single-segment data. In that
 * data the OBMT-OBT offset is 50 days and grows by one second at the 2012-07-01 leap second. The
 * tests check OBMT-TCB-OBMT round trips and that consecutive UTC days map to 86400 s of OBMT.
 * loadTestData refills four database tables for callers that need stored data.
 */
package gaia.cu1.tools.time.trafos.test;

import gaia.cu1.mdb.cu1.auxdata.ephemeris.dm.SpacecraftEphemeris;
import gaia.cu1.mdb.cu1.auxdata.ephemeris.dm.SsoEphemeris;
import gaia.cu1.mdb.cu1.timetransformations.dm.EphemerisData;
import gaia.cu1.mdb.cu1.timetransformations.dm.LowAccuracyTimeTrafoData;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.NanoSecs;
import gaia.cu1.tools.time.trafos.test.datagen.GenerateLowAccTrafoData;
import gaia.cu1.tools.util.solutionid.test.TestSolutionIdFactory;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A simple class to test the time transformations ...
 * 
 */
public class LowAccuracyTimeTransformationsTest extends
        AbstractLowAcccuracyTimeTransTster {

    @BeforeClass
    public static void setUpOnce() {
        TestSolutionIdFactory.setUp();
    }

    public static void loadTestData(TestDatabase testDatabase)
            throws GaiaException {
        // Each table is emptied before its data is added, so repeated loads do not pile up rows.
        testDatabase.withEmptyTable(LowAccuracyTimeTrafoData.class);
        testDatabase.addData(LowAccuracyTimeTrafoData.class);

        testDatabase.withEmptyTable(EphemerisData.class);
        testDatabase.addData(EphemerisData.class);

        testDatabase.withEmptyTable(SsoEphemeris.class);
        testDatabase.addData(SsoEphemeris.class);

        testDatabase.withEmptyTable(SpacecraftEphemeris.class);
        testDatabase.addData(SpacecraftEphemeris.class);
    }

    /**
     * (non-Javadoc)
     * 
     * @see gaia.cu1.tools.time.trafos.test.AbstractLowAcccuracyTimeTransTster
     *      #getData()
     */
    @Override
    protected LowAccuracyTimeTrafoData getData() throws GaiaException {
        GenerateLowAccTrafoData dataGen = getDataGenerator();
        return dataGen.createSingleSemgentFile();
    }

    @Test
    public void testObmtRoundTripSpecificValue() throws GaiaException {
        // 7.02e16 ns is 812.5 days times 86400e9 ns, the first day of testObmtRoundTrip's range.
        long obmt = 70200000000000000L;
        long tcb = transformToTcb(70200000000000000L);
        long obmtRoundTrip = transformToObmt(tcb);
        // The round trip to TCB and back may drift by at most 100 ns.
        long toleranceNs = 100;
        Assert.assertEquals("OBMT inconsistent", 70200000000000000L, obmtRoundTrip,
                toleranceNs);
    }

    @Test
    public void testObmtRoundTrip() throws GaiaException {
        // Runs OBMT days 812.5 to 1099.5 in half days. This spans the one-second offset step at
        // the leap-second segment, which starts near OBMT 962 days.
        for (double obmtDay = 812.5; obmtDay < 1100; obmtDay += 0.5)
            if (obmtDay > 249.9d && obmtDay < 321.0d) {
                // noop...
            } else {
                Days day = new Days(obmtDay);
                long obmt = day.asNanoSecs();
                obmtRoundTrip(obmt, obmtDay);
            }
    }

    @Test
    @Override
    public void testMocUtcToObmt() throws GaiaException {
        for (double i = 0; i < 100; i += 1.0) {
            checkMocUtcToObmt(i);
        }
    }

    /*
     * For single segment file only
     */
    private void checkMocUtcToObmt(double utcDay) throws GaiaException {
        long obmt1 = getObmtForUtcDay(utcDay);
        long obmt2 = getObmtForUtcDay(utcDay + 1);
        long expected = obmt2 - obmt1;
        String diff = getDiff(86400000000000L, expected);
        // The tolerance is 2,000,000 ns, that is 2 ms per day.
        long tolerance = new NanoSecs(2000000).asNanoSecs();
        Assert.assertTrue("For day " + utcDay + " the difference is " + diff,
                Math.abs(8.64E13 - expected) < tolerance);
    }
    
    
}
