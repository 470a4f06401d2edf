/*
 * Integration test that reads AL phasing offsets from the CDB for every CCD row and strip up to
 * RVS1, day by day from 2012.0 up to 2017.0. BP and RP offsets are expected per row, looked up by
 * row ordinal. The remaining strips are expected to take the smAfOffset values in the order the
 * strips are declared. The performance test reruns the full check 1000 times and logs the timing.
 */
package gaia.cu1.tools.satellite.calibration.data.test;

import gaia.cu1.tools.satellite.calibration.data.CdbDataManager;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.CCD_STRIP;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.Timer;
import gaia.cu1.tools.util.solutionid.inputdata.InputDataTracker;

import org.junit.Assert;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlPhasingFromCdbIntegrationTest extends GaiaJunit4TestCase {

    private static Logger logger = LoggerFactory.getLogger(AlPhasingFromCdbIntegrationTest.class);

    /**
     * Test reading Algorithmic Phasing parameters from CDB
     * 
     * @throws Exception
     */
    @Test
    public void testAlPhasing() throws Exception {
        // The annotation applies to the local variable declared below, despite the comment placed
        // in between.
        @SuppressWarnings("deprecation")
        // Get Algorithmic phasing offset
        CdbDataManager cdb = GaiaFactory.getCdbDataManager();
        // Consumed in strip-declaration order within each row: the first non-BP/RP strip must
        // return -10880, the second -5940, and so on; there are 11 entries.
        long[] smAfOffset = new long[] {-10880, -5940, 0, 4940, 9880, 14820, 19760, 24700, 29640, 34580,
                39520};
        // Indexed by row.ordinal(), with seven entries, one per row index 0 to 6; rpOffset below
        // has the same layout.
        long[] bpOffset = new long[] {47455, 47443, 47431, 47420, 47409, 47398, 47387};
        long[] rpOffset = new long[] {54949, 55012, 55069, 55119, 55164, 55203, 55236};

        double deltaTime = new Days(1.0).asJulianYears();

        InputDataTracker inputDataTracker = GaiaFactory.getInstance(InputDataTracker.class);
        
        for (double t = 2012.0; t < 2017.0; t += deltaTime) {
            for (CCD_ROW row : CCD_ROW.values()) {
                // Reset for each row, so every row is checked against the same smAfOffset
                // sequence.
                int stripIndex = 0;
                for (CCD_STRIP strip : CCD_STRIP.values()) {

                    // Skips RVS1 and every strip declared after it, plus BAM_WFS.
                    if (strip.ordinal() >= CCD_STRIP.RVS1.ordinal() || strip == CCD_STRIP.BAM_WFS) {
                        continue;
                    }

                    if (strip == CCD_STRIP.BP) {
                        Assert.assertEquals(bpOffset[row.ordinal()], cdb.getAlPhasingOffset(row,
                                strip, TimeFactory.newGaiaTimeFromJyTg(t)
                                        .toObmt()));

                    } else if (strip == CCD_STRIP.RP) {
                        Assert.assertEquals(rpOffset[row.ordinal()], cdb.getAlPhasingOffset(row,
                                strip, TimeFactory.newGaiaTimeFromJyTg(t)
                                        .toObmt()));
                    } else {
                        // The post-increment uses the current entry and then advances, so the
                        // number of strips reaching this branch in one row must not exceed the 11
                        // entries.
                        Assert.assertEquals(smAfOffset[stripIndex++], cdb.getAlPhasingOffset(row,
                                strip, TimeFactory.newGaiaTimeFromJyTg(t)
                                        .toObmt()));
                    }
                }
            }
        }
    }

    /**
     * Test performance reading algorithmic phasing offsets
     * 
     * @throws Exception
     */
    @Test
    public void testAlPhasingPerformance() throws Exception {
        // Repeats the whole daily sweep 1000 times and logs the timing that t.avg() reports.
        Timer t = new Timer();
        t.start();
        // Do it 1000 times
        for (int i = 0; i < 1000; i++) {
            testAlPhasing();
        }
        t.stop();
        logger.info("Took " + t.avg() + " sec");
    }

}
