/*
 * Reads BamStatus records from the CDB and checks their contents and time ranges. testBamStatus
 * fetches two FOV1 records, one nominal and one non-nominal. It compares each against the
 * per-configuration arrays plus constants shared by both. testBamStatusPerformance issues millions
 * of lookups within a few milliseconds of one time. testCorrectBamStatusTime walks 30 days in
 * half-day steps from 2012.45 for both FOVs and expects each returned record to span exactly the
 * half-day starting at the query time.
 */
package gaia.cu1.tools.satellite.calibration.data.test;

import gaia.cu1.mdb.cdb.optics.dm.BamStatus;
import gaia.cu1.mdb.cdb.optics.dm.BamVariable;
import gaia.cu1.mdb.cdb.optics.dm.BamVariableNames;
import gaia.cu1.tools.satellite.calibration.data.CdbDataManager;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.NanoSecs;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.Timer;

import org.junit.Assert;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BamStatusFromCdbTest extends GaiaJunit4TestCase {

    /**
     * Absolute tolerance for the double comparisons; for the times converted to days, 1e-6 days is
     * about 0.086 s.
     */
    private static double DELTA = 0.000001;
    private Logger logger;
    
    /**
     * The logger is created per runtime class, not with a fixed class literal.
     */
    public BamStatusFromCdbTest() {
        super();
        logger = LoggerFactory.getLogger(getClass());
    }

    /**
     * Test reading BAM status from CDB for a certain time range
     * @throws Exception 
     * 
     */
    @Test
    public void testBamStatus() throws Exception {
        
        // Length of each per-configuration array below: index 0 is the nominal record, index 1 the
        // non-nominal one.
        int nConfigs = 2;
        
        boolean[] isNominal       = new boolean[] {true,false}; 
        // Query times: config 0 is half a day after 2012.498, and config 1 is at 2012.498 itself.
        long[]    obmt            = new long[]    {TimeFactory.newGaiaTimeFromJyTg(2012.498).plus(TimeFactory.newBasicDuration("0.5d")).toObmt(), TimeFactory.newGaiaTimeFromJyTg(2012.498).toObmt()}; 
        // Expected start times in OBMT nanoseconds; they differ by 21,600,000,000,000 ns, which is
        // 21,600 s or 6 h.
        long[]    obmtStart       = new long[]    {84412798886607776l, 84434398886607776l}; 
        // Both records are expected to end at the same OBMT.
        long[]    obmtEnd         = new long[]    {290930401939193024l, 290930401939193024l}; 
        double[]  electronsPeak1  = new double[]  {25000, 30000}; 
        double[]  electronsPeak2  = new double[]  {20000, 25000}; 
        double[]  fringePeriod    = new double[]  {5.485002, 5.485}; 
        double[]  background      = new double[]  {405.227089687949160, 492.1397222529076}; 
        
        
        // Verify the two BamStatus objects written to CDB
        @SuppressWarnings("deprecation")
        CdbDataManager cdb = GaiaFactory.getCdbDataManager();
        for (int config=0;config<nConfigs;config++) {

            // The nominal flag and time for this config select the record; the FOV is fixed to
            // FOV1.
            BamStatus bamStatus = cdb.getBamStatus(isNominal[config], FOV.FOV1, obmt[config]);
            
            Assert.assertEquals(FOV.FOV1, FOV.getFov(bamStatus.getTelescope()));
            // Requires the record to start no later than 2012.5 and to end no earlier than
            // 2012.45.
            Assert.assertTrue(TimeFactory.newGaiaTimeFromJyTg(2012.5).toObmt() >= bamStatus.getTimeStart());
            Assert.assertTrue(TimeFactory.newGaiaTimeFromJyTg(2012.45).toObmt() <= bamStatus.getTimeEnd());
            // Each map entry is cast to BamVariable, and the checks below read its value and then
            // its fit flag; a missing key would make the cast target null and throw on getValue().
            Assert.assertEquals("For config " + config, electronsPeak1[config], ((BamVariable)bamStatus.getVariableMap().get(BamVariableNames.ELECTRONS_PEAK_1)).getValue(), DELTA);
            Assert.assertEquals(true, ((BamVariable)bamStatus.getVariableMap().get(BamVariableNames.ELECTRONS_PEAK_1)).getFit());
            Assert.assertEquals("For config " + config, electronsPeak2[config], ((BamVariable)bamStatus.getVariableMap().get(BamVariableNames.ELECTRONS_PEAK_2)).getValue(), DELTA);
            Assert.assertEquals(true, ((BamVariable)bamStatus.getVariableMap().get(BamVariableNames.ELECTRONS_PEAK_2)).getFit());
            Assert.assertEquals(0.0062, ((BamVariable)bamStatus.getVariableMap().get(BamVariableNames.WAIST_1)).getValue(), DELTA);
            Assert.assertEquals(true, ((BamVariable)bamStatus.getVariableMap().get(BamVariableNames.WAIST_1)).getFit());
            // WAIST_2 must be absent from the map, unlike WAIST_1.
            Assert.assertNull(bamStatus.getVariableMap().get(BamVariableNames.WAIST_2));
            Assert.assertEquals(600, ((BamVariable)bamStatus.getVariableMap().get(BamVariableNames.X_CENTER_SAMPLE_1)).getValue(), DELTA);
            Assert.assertEquals(true, ((BamVariable)bamStatus.getVariableMap().get(BamVariableNames.X_CENTER_SAMPLE_1)).getFit());
            Assert.assertEquals(500, ((BamVariable)bamStatus.getVariableMap().get(BamVariableNames.X_CENTER_SAMPLE_2)).getValue(), DELTA);
            Assert.assertEquals(true, ((BamVariable)bamStatus.getVariableMap().get(BamVariableNames.X_CENTER_SAMPLE_2)).getFit());
            Assert.assertEquals(40, ((BamVariable)bamStatus.getVariableMap().get(BamVariableNames.Y_CENTER_SAMPLE_1)).getValue(), DELTA);
            Assert.assertEquals(true, ((BamVariable)bamStatus.getVariableMap().get(BamVariableNames.Y_CENTER_SAMPLE_1)).getFit());
            Assert.assertEquals(50, ((BamVariable)bamStatus.getVariableMap().get(BamVariableNames.Y_CENTER_SAMPLE_2)).getValue(), DELTA);
            Assert.assertEquals(true, ((BamVariable)bamStatus.getVariableMap().get(BamVariableNames.Y_CENTER_SAMPLE_2)).getFit());
            
            Assert.assertEquals(496.0, ((BamVariable)bamStatus.getVariableMap().get(BamVariableNames.X_WHITE_FRINGE_SAMPLE)).getValue(), DELTA);
            Assert.assertEquals(true, ((BamVariable)bamStatus.getVariableMap().get(BamVariableNames.X_WHITE_FRINGE_SAMPLE)).getFit());
            Assert.assertEquals(-0.2, ((BamVariable)bamStatus.getVariableMap().get(BamVariableNames.ANGLE_WHITE_FRINGE)).getValue(), DELTA);
            Assert.assertEquals(true, ((BamVariable)bamStatus.getVariableMap().get(BamVariableNames.ANGLE_WHITE_FRINGE)).getFit());
            Assert.assertEquals(fringePeriod[config], ((BamVariable)bamStatus.getVariableMap().get(BamVariableNames.FRINGE_PERIOD)).getValue(), DELTA);
            Assert.assertEquals(true, ((BamVariable)bamStatus.getVariableMap().get(BamVariableNames.FRINGE_PERIOD)).getFit());
            Assert.assertEquals(0.0, ((BamVariable)bamStatus.getVariableMap().get(BamVariableNames.SKY)).getValue(), DELTA);
            Assert.assertEquals(true, ((BamVariable)bamStatus.getVariableMap().get(BamVariableNames.SKY)).getFit());
            
            // Only the first element of background, and element [0][0] of bias and prnu, are
            // compared.
            Assert.assertEquals(background[config], bamStatus.getBackground()[0], DELTA);
            Assert.assertEquals(10, bamStatus.getBackgroundDetection(), DELTA);
            Assert.assertEquals(0.54, bamStatus.getBaseline(),DELTA);
            Assert.assertEquals(1572.8, bamStatus.getBias()[0][0], DELTA);
            Assert.assertEquals(10, bamStatus.getBiasDetection(), DELTA);
            Assert.assertEquals(10, bamStatus.getCosmicsDetection(), DELTA);
            Assert.assertEquals(0, bamStatus.getCosmicsRejectionFlag());
            Assert.assertEquals(35, bamStatus.getFocalLength(), DELTA);
            Assert.assertEquals(0.2566, bamStatus.getGain(), DELTA);
            Assert.assertEquals(0, bamStatus.getInOrbit());
            // The nominal flag is stored as an int, where 1 means nominal.
            Assert.assertEquals(isNominal[config], bamStatus.getIsNominal() == 1);
            Assert.assertEquals(1, bamStatus.getIsSimulation());
            Assert.assertEquals(1.0, bamStatus.getPrnu()[0][0] , DELTA);
            Assert.assertEquals(0.753, bamStatus.getQuantumEfficiency(), DELTA);
            Assert.assertEquals(8.365785291814616, bamStatus.getReadNoise(), DELTA);
            // Telescope index 0 must agree with the FOV1 mapping checked at the top of the loop.
            Assert.assertEquals(0, bamStatus.getTelescope());
            Assert.assertEquals(20.0, bamStatus.getTimeBam(), DELTA);
            Assert.assertEquals(obmtStart[config], bamStatus.getTimeStart());
            Assert.assertEquals(obmtEnd[config], bamStatus.getTimeEnd());
            Assert.assertEquals(1, bamStatus.getWindowBinningAl());
            Assert.assertEquals(4, bamStatus.getWindowBinningAc());
            Assert.assertEquals(1000, bamStatus.getXSamples());
            Assert.assertEquals(80, bamStatus.getYSamples());
            
        }
    }

    /**
     * Test performance of repeatedly reading the BAM status.
     * @throws Exception 
     */
    @Test
    public void testBamStatusPerformance() throws Exception {

        Timer t = new Timer();
        t.start();
       
        // A fixed base time is converted once, and each query adds the loop index in nanoseconds
        // to it.
        long time = TimeFactory.newGaiaTimeFromJyTg(2012.4505).toObmt();
        logger.info("obmt=" + time);
        
        // i runs from 100 to 9,999,999, giving 9,999,900 lookups, all within about 0.01 s after
        // the base time, so they should mostly hit the same record.
        for (int i=100; i < 10000000; i++) { 
            // The result is discarded, since only the elapsed time is of interest.
            @SuppressWarnings({ "unused", "deprecation" })
            BamStatus bamStatus = GaiaFactory.getCdbDataManager().getBamStatus(true, FOV.FOV1, time + i);
       }
        t.stop();
        logger.info("testBamStatusPerformance Took " + t.avg() + " sec");
        
    }
    
    /**
     * Test that the BamStatus time range is correct
     * @throws Exception 
     * 
     */
    @Test
    public void testCorrectBamStatusTime() throws Exception {
        
        Timer t = new Timer();
        t.start();
        
        // Half a day in nanoseconds: 0.5 × 86,400 s = 43,200,000,000,000 ns.
        long deltaT = new Days(0.5).asNanoSecs();
        // 60 steps of half a day cover 30 days from 2012.45; the upper bound is recomputed on
        // every pass.
        for (long i=TimeFactory.newGaiaTimeFromJyTg(2012.45).toObmt(); i < TimeFactory.newGaiaTimeFromJyTg(2012.45).toObmt() + 60*deltaT; i+=deltaT) {
            logger.info("Time " + new NanoSecs(i).asDays());
            BamStatus bamStatus = GaiaFactory.getCdbDataManager().getBamStatus(true, FOV.FOV1, i);
            Assert.assertEquals(FOV.FOV1.ordinal(), bamStatus.getTelescope());
            // Start and end are compared in days within DELTA, so each record must cover exactly
            // [i, i + deltaT]; this means the records are expected to sit on a half-day grid that
            // starts at 2012.45.
            Assert.assertEquals(new NanoSecs(i).asDays(), new NanoSecs(bamStatus.getTimeStart()).asDays(), DELTA);
            Assert.assertEquals(new NanoSecs(i+deltaT).asDays(), new NanoSecs(bamStatus.getTimeEnd()).asDays(), DELTA);
            // The same time-range checks are repeated for FOV2 at the same query time.
            bamStatus = GaiaFactory.getCdbDataManager().getBamStatus(true, FOV.FOV2, i);
            Assert.assertEquals(FOV.FOV2.ordinal(), bamStatus.getTelescope());
            Assert.assertEquals(new NanoSecs(i).asDays(), new NanoSecs(bamStatus.getTimeStart()).asDays(), DELTA);
            Assert.assertEquals(new NanoSecs(i+deltaT).asDays(), new NanoSecs(bamStatus.getTimeEnd()).asDays(), DELTA);
            
        }
        
        // Logs the total run of the half-day sweep as reported by t.avg().
        t.stop();
        logger.info("testCorrectBamStatusTime Took " + t.avg() + " sec");
       
    }
}
