/*
 * Checks FPA gains from CdbDataManager. For each day from 2012 to 2017, every SM, AF, BP and RP
 * strip on every row must match the BasicParam video-chain gain for its kind to within 0.05; BP is
 * checked only on rows that have BP strips. Next, every Performance record is loaded through the
 * generic data provider and its gain is looked up at one fixed OBMT: RVS strips in both RVS_LR and
 * RVS_HR modes, all others without a mode. These gains are only logged. testNoData expects a
 * lookup at the year 3000 to fail with a "Didn't find any" message.
 */
package gaia.cu1.tools.satellite.calibration.data.test;

import gaia.cu1.mdb.cdb.fpa.dm.PemMode;
import gaia.cu1.mdb.cdb.fpa.dm.Performance;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.calibration.data.CdbDataManager;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.CCD_STRIP;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.time.trafos.test.LinearTimeTransformationsFixture;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.util.Collection;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FpaPerformanceFromCdbTest extends GaiaJunit4TestCase {
    
    private static final Logger logger = LoggerFactory.getLogger(FpaPerformanceFromCdbTest.class);

    /**
     * Runs once for the class, before any Julian year is converted to OBMT.
     */
    @BeforeClass
    public static void setUpOnce() {
        LinearTimeTransformationsFixture.enable();
    }
    
    /**
     * Check we can put in a time and give back the FPA Gain.
     * At this point we will be checking for consistency with some hard coded values.
     * We should later change this to an (independent!) CSV file to check against.
     */
    @Test
    public void testFpaGain() throws Exception {
        // TODO specify which cdb to use.
        CdbDataManager cdb = GaiaFactory.getCdbDataManager();
        
        // One day in Julian years, so about 1827 time steps, each covering every row and strip.
        final double deltaTime = new Days(1.0).asJulianYears();
        
        for (double t=2012.0; t<2017.0; t+= deltaTime) {
            for (CCD_ROW row : CCD_ROW.values()) {
                for (CCD_STRIP strip : CCD_STRIP.values()) {
                    // The branches are tried in order SM, AF, BP, RP, and the first match picks
                    // the BasicParam constant; any strip that matches none is only logged.
                    if (strip.isSm()) {
                        double gain = cdb.getFpaGain(row, strip, TimeFactory.newGaiaTimeFromJyTg(t).toObmt());
                        // compare with BasicParam;
                        Assert.assertEquals("Gain for[" + row + "][" + strip + "][" +  t  +"]", 
                        		BasicParam.Satellite.SM.VIDEOCHAIN_GAIN_LSBPERELECTRON, 
                        		gain, 
                        		0.05);
                    }
                    else if (strip.isAf()) {
                        double gain = cdb.getFpaGain(row, strip, TimeFactory.newGaiaTimeFromJyTg(t).toObmt());
                    	 Assert.assertEquals("Gain for[" + row + "][" + strip + "][" +  t  +"]", 
                    			 BasicParam.Satellite.AF.VIDEOCHAIN_GAIN_LSBPERELECTRON, 
                         		gain, 
                         		0.05);
                    }
                    else if (strip.isBp()  && row.hasBpStrips() ) {  // Note: not every row has a BP strip
                        // Reached only for rows whose hasBpStrips is true.
                        double gain = cdb.getFpaGain(row, strip, TimeFactory.newGaiaTimeFromJyTg(t).toObmt());
                    	 Assert.assertEquals("Gain for[" + row + "][" + strip + "][" +  t  +"]", 
                    			 BasicParam.Satellite.BP.VIDEOCHAIN_GAIN_LSBPERELECTRON, 
                         		gain, 
                         		0.05);
                    }
                    else if (strip.isRp() ){
                        double gain = cdb.getFpaGain(row, strip, TimeFactory.newGaiaTimeFromJyTg(t).toObmt());
                    	 Assert.assertEquals("Gain for[" + row + "][" + strip + "][" +  t  +"]", 
                    			 BasicParam.Satellite.RP.VIDEOCHAIN_GAIN_LSBPERELECTRON, 
                         		gain, 
                         		0.05);
                    }
                    else {
                    	// Debug level only: these strips get no gain lookup and no assertion.
                    	logger.debug("Skipping strip: " + strip);
                    }
                }
            }
            
        }
        
        // check the rvs gain values for all rows, strips individually as there are more files here.
        Collection<Performance> perf = GaiaFactory.getGenericDataProvider().loadData(Performance.class);
        // Rows and strips come from each record's own numbers, so only strips present in the
        // Performance data are visited.
        for (Performance p : perf) {
        	// new method will return RVS gain
        	if (CCD_STRIP.getCcdStrip(p.getCcdStrip()).isRvs()) {
        		// The same fixed OBMT is used for every record, and each RVS strip is queried in
        		// both RVS_LR and RVS_HR.
        		double gain = cdb.getFpaGainRvs(CCD_ROW.getCcdRow(p.getCcdRow()), CCD_STRIP.getCcdStrip(p.getCcdStrip()), PemMode.RVS_LR, 5606190043538350L);
        		logger.info("GAIN " + CCD_ROW.getCcdRow(p.getCcdRow()) + "  " + CCD_STRIP.getCcdStrip(p.getCcdStrip()) + " "  +  gain);
        		
        		gain = cdb.getFpaGainRvs(CCD_ROW.getCcdRow(p.getCcdRow()), CCD_STRIP.getCcdStrip(p.getCcdStrip()), PemMode.RVS_HR, 5606190043538350L);
        		logger.info("GAIN " + CCD_ROW.getCcdRow(p.getCcdRow()) + "  " + CCD_STRIP.getCcdStrip(p.getCcdStrip()) + " "  +  gain);
        	}
        	else {
        		// For non RVS, just call with no mode
        		double gain = cdb.getFpaGain(CCD_ROW.getCcdRow(p.getCcdRow()), CCD_STRIP.getCcdStrip(p.getCcdStrip()), 5606190043538350L);
        		// The results are logged but not asserted.
        		logger.info("GAIN " + CCD_ROW.getCcdRow(p.getCcdRow()) + "  " + CCD_STRIP.getCcdStrip(p.getCcdStrip()) + " "  +  gain);
        	}
        }
    }


    @Test
    public void testNoData() throws Exception {
    	GaiaException ex = null;
    	try {
    		// The year 3000 lies past every FPA record, so a GaiaException is expected.
    		GaiaFactory.getCdbDataManager().getFpaGain(CCD_ROW.ROW1, CCD_STRIP.AF1, TimeFactory.newGaiaTimeFromJyTg(3000.0).toObmt());
    	}
        catch (GaiaException e) {
                ex = e;
        }
        
        final String expectedStr = "Didn't find any";
        // Checked before getMessage, so a missing exception fails here instead of throwing
        // NullPointerException below.
        Assert.assertNotNull(ex);
        Assert.assertTrue("Unexpected exception msg [" +  ex.getMessage() + "] does not contain: [" + expectedStr + "]", 
			ex.getMessage().contains(expectedStr));        	
        
    }
}
