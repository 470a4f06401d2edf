package gaia.cu1.tools.satellite.attitude.rsls.utils.test;

import gaia.cu1.tools.dal.file.AsciiGaiaTable;
import gaia.cu1.tools.dal.file.MemoryGaiaTable;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dal.table.GaiaTableHeader;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.attitude.rsls.utils.ModifiedScanningLaw;
import gaia.cu1.tools.time.Duration;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.JulianYears;
import gaia.cu1.tools.time.NanoSecs;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.util.Date;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tests of {@link ModifiedScanningLaw}
 */
public class ModifiedScanningLawTest extends GaiaJunit4TestCase {

    /** Logger.*/
    private static final Logger LOG = LoggerFactory.getLogger(ModifiedScanningLawTest.class.getName());

    /** Start time. */
    private final GaiaTime startTime = TimeFactory.newGaiaTime("2013-07-11T00:00:00");

    /** Test duration.*/
    private final Duration duration = new JulianYears(1);

    /** Number of points to generate along the data. */
    private final long nPoints = 10;

    /** Tested object. */
    private ModifiedScanningLaw msl;

    /**
     * Generate data.
     *
     * @param args Arguments.
     * @throws GaiaException if an error occurs generating the test data
     */
    public static void main(final String[] args) throws GaiaException {

        ModifiedScanningLawTest test = new ModifiedScanningLawTest();
        // main runs outside JUnit, so the @Before setUp is not applied and must be called by hand;
        // otherwise msl is null in generateData.
        test.setUp();

        AsciiGaiaTable table = test.generateData(test.startTime, test.duration);
        // This writes the reference file that testData reads back, so running main replaces the
        // test data.
        AsciiGaiaTable.writeToFile(table, "data/modifiedScanningLaw.txt", false);
    }

    /**
     * Generate data.
     *
     * @param startTime Start time.
     * @param duration Test duration.
     * @return A table containing the generated data.
     * @throws GaiaException Error creating table.
     */
    private AsciiGaiaTable generateData(final GaiaTime startTime,
            final Duration duration) throws GaiaException {

        GaiaTableHeader header = new GaiaTableHeader();
        header.addColumn("time", GaiaTable.DataType.LONG, 1);
        header.addColumn("nu", GaiaTable.DataType.DOUBLE, 1);
        header.addColumn("omega", GaiaTable.DataType.DOUBLE, 1);
        header.addColumn("nuDot", GaiaTable.DataType.DOUBLE, 1);
        header.addColumn("omegaDot", GaiaTable.DataType.DOUBLE, 1);

        MemoryGaiaTable table = new MemoryGaiaTable(header);

        // nPoints - 1 intervals make the first and last points span the whole duration: one Julian
        // year over 9 intervals is about 40.6 days each. The long division truncates, and nPoints
        // of 1 would divide by zero.
        long timeStep = duration.asNanoSecs() / (nPoints - 1);
        long startTimeNs = startTime.getElapsedNanoSecs();

        LOG.info("Step size is " + new NanoSecs(timeStep).asHours() + " hours");

        for (long i = 0; i < nPoints; i++) {
            long time = startTimeNs + timeStep * i;
            LOG.info("Point " + i);

            // Times passed here never decrease and start at the time given to the constructor.
            msl.stepForward(time);

            double nu = msl.getNu();
            double omega = msl.getOmega();
            double nuDot = msl.getNuDot();
            double omegaDot = msl.getOmegaDot();

            table.addRow(time, nu, omega, nuDot, omegaDot);
        }

        return table;
    }

    /**
     * Set up test.
     */
    @Before
    public void setUp() {
        msl = new ModifiedScanningLaw(startTime);
        double stepDays = 0.01;
        double DAY_NS = 8.64E13;
        // 8.64E13 ns is one day, so 0.01 day gives 8.64E11 ns, which is 864 s.
        msl.setMaxInternalTimeStep(Math.round(stepDays * DAY_NS));
    }

    /**
     * Steps the scanning law through each time of the test data file and
     * compares the values with those in the file.
     *
     * @throws GaiaDataAccessException Error reading input file.
     */
    @Test
    public void testData() throws GaiaDataAccessException {

        // Read in the test data
        AsciiGaiaTable table = new AsciiGaiaTable("data/modifiedScanningLaw.txt");

        double tolerance = 1.0e-14;

        Date start = new Date();

        int row = 0;
        // Rows are stepped in file order, and an empty file gives no iterations.
        while (table.next()) {
            long time = table.getLong("time");
            double nuExp = table.getDouble("nu");
            double omegaExp = table.getDouble("omega");
            double nuDotExp = table.getDouble("nuDot");
            double omegaDotExp = table.getDouble("omegaDot");

            // Step the attitude to the currentTime
            msl.stepForward(time);

            String msg = "At row=" + row + " where time=" + time;
            LOG.info(msg);
            Assert.assertEquals(msg + " nu", nuExp, msl.getNu(), tolerance);
            Assert.assertEquals(msg + " omega", omegaExp, msl.getOmega(), tolerance);
            Assert.assertEquals(msg + " nuDot", nuDotExp, msl.getNuDot(), tolerance);
            Assert.assertEquals(msg + " omegaDot", omegaDotExp, msl.getOmegaDot(), tolerance);
            row++;
        }

        Date end = new Date();
        // The integer division truncates to whole seconds.
        System.out.println("Elapsed = " + (end.getTime() - start.getTime()) / 1000 + " secs");

    }

}
