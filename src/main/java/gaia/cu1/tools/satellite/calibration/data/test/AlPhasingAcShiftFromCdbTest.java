/*
 * Checks values the CDB data manager returns for each CCD row, sampled day by day from 2012.0 up
 * to 2017.0. testAlPhasing maps each strip to an expected algorithmic phasing AC shift, and the
 * expected value for the remaining strips depends on the VPU software version in effect at that
 * time. testSmEnabled checks that SM detection is reported enabled both per row and overall, then
 * logs the solution id of an H0Af parameter. The ignored performance test simply repeats
 * testAlPhasing 1000 times.
 */
package gaia.cu1.tools.satellite.calibration.data.test;

import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm.H0Af;
import gaia.cu1.tools.satellite.calibration.data.CdbDataManager;
import gaia.cu1.tools.satellite.calibration.data.CdbDataManagerImpl;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.CCD_STRIP;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.Timer;

import org.junit.Assert;
import org.junit.Ignore;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlPhasingAcShiftFromCdbTest extends GaiaJunit4TestCase {

    private static Logger logger = LoggerFactory.getLogger(AlPhasingAcShiftFromCdbTest.class);

    /**
     * Test reading Algorithmic Phasing parameters from CDB
     * @throws Exception 
     * 
     */
    @Test
    public void testAlPhasing() throws Exception {

        // Obtains the manager through the deprecated factory accessor, with the warning suppressed
        // on the local variable.
        @SuppressWarnings("deprecation")
        CdbDataManager cdb = GaiaFactory.getCdbDataManager();

        // Get Algorithmic phasing offset
        long   sm1            = -5846;
        long   sm2            = -5846;
        long   af1            = 0;
        long   af29           = -511;
        
        // BP and RP are both expected to return this same value.
        long bpRpOffset = -508;
        long rvsOffset = -407;
        
        // Expected for the strips handled last when the version in effect is VPU_2_8; otherwise
        // rvsOffset applies.
        long rvsOffsetVpu2_8 = -404;
        
        // One day expressed in Julian years (about 1/365.25 ≈ 0.00274), so it can be added to the
        // Julian-year epoch t; the loop samples roughly 1826 days.
        double deltaTime = new Days(1.0).asJulianYears();
        
        // Each epoch t is converted to OBMT through newGaiaTimeFromJyTg(...).toObmt() before every
        // query.
        for (double t = 2012.0; t < 2017.0; t += deltaTime) {

            for (CCD_ROW row : CCD_ROW.values()) {
                for (CCD_STRIP strip : CCD_STRIP.values()) {

                    // Skip those CCDs for which cdb does not provide a phasing
                    // value
                    if (strip == CCD_STRIP.BAM_WFS
                            || strip.ordinal() > CCD_STRIP.RVS3.ordinal()) {
                        // BAM_WFS and every strip declared after RVS3 are skipped, so only strips
                        // up to RVS3 reach the assertions.
                        continue;
                    }

                    if (strip == CCD_STRIP.SM1) {
                        Assert.assertEquals(sm1, cdb.getAlgoPhasingAcShift(row, strip,
                                TimeFactory.newGaiaTimeFromJyTg(t).toObmt()));
                    } else if (strip == CCD_STRIP.SM2) {
                        Assert.assertEquals(sm2, cdb.getAlgoPhasingAcShift(row, strip,
                                TimeFactory.newGaiaTimeFromJyTg(t).toObmt()));
                    } else if (strip == CCD_STRIP.AF1) {
                        Assert.assertEquals(af1, cdb.getAlgoPhasingAcShift(row, strip,
                                TimeFactory.newGaiaTimeFromJyTg(t).toObmt()));
                    } else if (strip.ordinal() >= CCD_STRIP.AF2.ordinal()
                            && strip.ordinal() <= CCD_STRIP.AF8.ordinal()) {
                        // AF2 to AF8 are selected by ordinal range, which relies on these strips
                        // being declared next to each other in the enum.
                        Assert.assertEquals(af29, cdb.getAlgoPhasingAcShift(row,
                                strip,
                                TimeFactory.newGaiaTimeFromJyTg(t).toObmt()));
                    } else if (strip == CCD_STRIP.BP) {
                        Assert.assertEquals(bpRpOffset, cdb.getAlgoPhasingAcShift(row, 
                                strip, 
                                TimeFactory.newGaiaTimeFromJyTg(t).toObmt()));
                    } else if (strip == CCD_STRIP.RP) {
                        Assert.assertEquals(bpRpOffset, cdb.getAlgoPhasingAcShift(row, 
                                strip, 
                                TimeFactory.newGaiaTimeFromJyTg(t).toObmt()));
                    } else if (strip != CCD_STRIP.AF9_WFS){
                        // This branch covers the strips left after the cases above, excluding
                        // AF9_WFS, which gets no assertion; the expected value is chosen from the
                        // software version that the CDB reports for this row and time.
                        if(cdb.getVpuSoftwareVersion(row, TimeFactory.newGaiaTimeFromJyTg(t).toObmt()).equals(CdbDataManagerImpl.VPU_SW_VERSION.VPU_2_8)) {

                            Assert.assertEquals(rvsOffsetVpu2_8, cdb.getAlgoPhasingAcShift(row, 
                                    strip, 
                                    TimeFactory.newGaiaTimeFromJyTg(t).toObmt()));
                            
                        } else {
                            Assert.assertEquals(rvsOffset, cdb.getAlgoPhasingAcShift(row, 
                                    strip, 
                                    TimeFactory.newGaiaTimeFromJyTg(t).toObmt()));
                        }
                    }

                }
            }
        }
    }
    
    /**
     * Test if SM detection is enabled
     * @throws Exception 
     * 
     */
    @Test
    public void testSmEnabled() throws Exception {

        @SuppressWarnings("deprecation")
        CdbDataManager cdb = GaiaFactory.getCdbDataManager();

        // The same one-day step as in testAlPhasing, covering 2012.0 up to 2017.0.
        double deltaTime = new Days(1.0).asJulianYears();
        
        for (double t = 2012.0; t < 2017.0; t += deltaTime) {
            
            // Converted once per epoch and reused for all rows and for the overall check.
            long obmt = TimeFactory.newGaiaTimeFromJyTg(t).toObmt();
            
            for (CCD_ROW row : CCD_ROW.values()) {
                // Checks the per-row flag for every row; the overload without a row is checked
                // once per epoch below.
                Assert.assertTrue("SM Enabled", cdb.isSmDetectionEnabled(row, obmt));
            }
            Assert.assertTrue("SM1 Enabled", cdb.isSmDetectionEnabled(obmt));
        }
        
        long obmt = TimeFactory.newGaiaTimeFromJyTg(2012.0).toObmt();
        // Fetches the H0Af parameter for ROW1 at the start of 2012; the lookup must return a
        // non-null object, or the getSolutionId() call below throws.
        H0Af param = cdb.getVpuParameter(H0Af.class, CCD_ROW.ROW1, obmt, true);
        logger.info("solId = " + param.getSolutionId());
    }

    /**
     * Test performance reading algorithmic phasing offsets
     * 
     * @throws Exception
     */
    
    @Ignore("Doesn't test anything, no assert here.")
    @Test
    public void testAlPhasingPerformance() throws Exception {

        // Times the whole batch of repeated testAlPhasing runs and logs the result of t.avg().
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
