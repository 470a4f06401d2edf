/*
 * Checks that CdbDataManager returns the right AL phasing offsets and VPU parameter records from a
 * temporary JDBC test database. Before each test, setup points the generic data provider at JDBC,
 * builds a fresh database, reloads the GModeDependantParam and VpuMode tables and clears
 * GaiaFactory; destroy then clears the store pools and disposes of the database. The tests step
 * through times, rows and strips and compare the results with hard-coded tables, with expected
 * solution IDs and start times, and with the InputDataUsed records written by InputDataTracker. A
 * time far past the data must raise a GaiaException.
 */
package gaia.cu1.tools.satellite.calibration.data.test;

import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dm.Asd4Param;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dm.RvsDefaultXrMode;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.modedependantparameters.dm.GModeDependantParam;
import gaia.cu1.mdb.cdb.vpu.parameters.dm.VpuMode;
import gaia.cu1.mdb.cu1.solutionid.dm.InputDataUsed;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.dal.pool.StorePools;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.calibration.data.CdbDataManager;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.CCD_STRIP;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.time.trafos.test.LinearTimeTransformationsFixture;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.solutionid.inputdata.InputDataTracker;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JUnit test for correct handling of AL phasing.
 * We require:
 * for any SM/AF CCD at any time we can find the AL phasing properties that will give the correct AL phasing offset for the requested time.
 * 
 *
 */
public class CorrectAlPhasingFromCdbTest extends GaiaJunit4TestCase {
	
	/**
	 * Used only by testNoData, to log the exception message.
	 */
	private static Logger logger = LoggerFactory.getLogger(CorrectAlPhasingFromCdbTest.class);
	
    /**
     * Created fresh in setup for each test and disposed of in destroy.
     */
    private TestDatabase testDatabase;
	/**
	 * Runs once for the class, before any test converts a Julian year to OBMT.
	 */
	@BeforeClass
    public static void setUpOnce() {
        LinearTimeTransformationsFixture.enable();
    }
    
    @Before
    public void setup() throws Exception {
    	// Makes the generic data provider read through JDBC, so CDB lookups hit the test database
    	// built below.
    	System.setProperty("gaia.cu1.tools.data.GenericDataProvider", "gaia.cu1.tools.data.JdbcStoreDataProvider");
        this.testDatabase = TestDatabase.temporaryDatabase()
                .withDefaultPropertiesSet()
                .withSolutionStorePropertiesSet();
        // Each table is emptied before addData fills it, so lookups see only the rows addData
        // loads.
        testDatabase.withEmptyTable(GModeDependantParam.class);
        testDatabase.withEmptyTable(VpuMode.class);
        testDatabase.addData(GModeDependantParam.class);
        testDatabase.addData(VpuMode.class);
        // These two tables are emptied but given no data.
        testDatabase.withEmptyTable(Asd4Param.class);
        testDatabase.withEmptyTable(RvsDefaultXrMode.class);
        
        // Runs last in setup, after the property and tables are in place, so GaiaFactory hands out
        // instances created after this state.
        GaiaFactory.clearAll();
    }
    
    @After
    public void destroy() throws GaiaDataAccessException {
    	// Pools are cleared before the database they point to is disposed of.
    	StorePools.clearAllPools();
    	testDatabase.dispose();
    	
    }
    
    @Test
    public void testAlPhasing() throws Exception {
        CdbDataManager cdb = GaiaFactory.getCdbDataManager();
        
        // Check for all rows
    	final long[] smAfOffset = new long[] {
    			-10880, -5940, 0, 4940, 9880,
    			14820, 19760, 24700, 29640, 34580, 
    			39520 
	    };
    	
	    // Indexed by row ordinal, so the row with ordinal 0 expects 47455 on BP and 54949 on RP;
	    // there is one value per row, seven in all.
	    final long[] bpOffset = new long[] {
	    		  47455, 47443, 47431, 47420, 47409,
	    		  47398, 47387   
	    		
	    };
	    
	    final long[] rpOffset = new long[] {
	    		 54949, 55012, 55069, 55119, 55164,
	    		 55203, 55236 
	    };
        
        // One day in Julian years, so the loop below takes about 1827 steps over 2012 to 2017, and
        // each step checks every row and strip.
        final double deltaTime = new Days(1.0).asJulianYears();
        
        for (double t=2012.0; t<2017.0; t+= deltaTime) {
            for (CCD_ROW row : CCD_ROW.values()) {
            	// Restarts for each row and advances only in the final else, so smAfOffset[k]
            	// belongs to the k-th strip before RVS1 that is not BAM_WFS, BP or RP: the first
            	// gets -10880 and the second -5940, whatever the row.
            	int stripIndex = 0;
                for (CCD_STRIP strip : CCD_STRIP.values()) {
                	
                	// Relies on the declaration order of CCD_STRIP: only strips declared before
                	// RVS1 are checked.
                	if (!(strip.ordinal() < CCD_STRIP.RVS1.ordinal())) {
                		continue;   // Ignore RVS and higher
                	}
                	if (strip == CCD_STRIP.BAM_WFS) {
                    	continue;   // Ignore BAM_WFS
                	}
                	
                	
                	if (strip == CCD_STRIP.BP) {
                    	Assert.assertEquals(bpOffset[row.ordinal()], cdb.getAlPhasingOffset(row, strip, TimeFactory.newGaiaTimeFromJyTg(t).toObmt()));
                	}
                	else if (strip == CCD_STRIP.RP) {
                    	Assert.assertEquals(rpOffset[row.ordinal()], cdb.getAlPhasingOffset(row, strip, TimeFactory.newGaiaTimeFromJyTg(t).toObmt()));
                	}
                	else {
                    	// The post-increment uses the current index and then moves it on for the
                    	// next SM/AF strip.
                    	Assert.assertEquals(smAfOffset[stripIndex++], cdb.getAlPhasingOffset(row, strip, TimeFactory.newGaiaTimeFromJyTg(t).toObmt()));
                	}
                }
            }        	
        }
        
        // Stores the input data recorded by these lookups under solution ID 666.
        InputDataTracker.storeRecordedInputDataUsed(666L);
    }
    
    @Test
    public void testAlPhasingByTime() throws Exception {
        // Each query time is paired with the start time and solution ID of the record expected to
        // cover it. For example, 2012.1 falls in the record starting at 2010.0 (ID 0), 2012.5 and
        // 2012.6 both fall in the one starting at 2012.5 (ID 1), and 2013.1 falls in ID 2.
        CdbDataManager cdb = GaiaFactory.getCdbDataManager();
        
        // 4 time checks
        final double []times =     new double[] {2012.1, 2012.5, 2012.6, 2013.1 }; 
    	final double []timeStart = new double[] {2010.0, 2012.5, 2012.5, 2013.0 };
    	final long [] solId =      new long[] {0,          1,           1,        2 }; 
        
        // Check for all rows and strips
    	final ObjectFactory<InputDataUsed> ifu = new ObjectFactory<InputDataUsed>(InputDataUsed.class);
        for (int i=0; i < times.length; i++) {
            for (CCD_ROW row : CCD_ROW.values()) {
                for (CCD_STRIP strip : CCD_STRIP.values()) {
                	
                	if (!(strip.ordinal() < CCD_STRIP.RVS1.ordinal())) {
                		continue;   // Ignore RVS and higher
                	}
                	if (strip == CCD_STRIP.BAM_WFS) {
                    	continue;   // Ignore BAM_WFS
                	}
                	long timeObmt = TimeFactory.newGaiaTimeFromJyTg(times[i]).toObmt();
                	long timeStartObmt = TimeFactory.newGaiaTimeFromJyTg(timeStart[i]).toObmt();
                	
                		// Picks the GModeDependantParam record for this row that is valid at
                		// timeObmt; strip does not enter the query.
                		GModeDependantParam alPhasing = cdb.getVpuParameter(GModeDependantParam.class, row, timeObmt);
                		// Check solution ID here
                    	Assert.assertEquals("" + i + ": Solution ID incorrect " , alPhasing.getSolutionId(), solId[i]);
                    	long obmtActual = alPhasing.getTimeStart();
                    	// Start times converted from Julian years differ slightly from the stored
                    	// OBMTs (testNoData shows a difference of 7), so they are compared within
                    	// 1000 rather than exactly.
                    	long tolerance = 1000L;
                    	Assert.assertTrue("" + i + ": Start time incorrect for time " + timeStart[i] + " by: " + (timeStartObmt - obmtActual), 
                    			Math.abs(timeStartObmt - obmtActual) < tolerance);
                	
                	
                }
            } 
        	
            // Stores under solution ID i, so the lookup below can pick out this pass's records
            // among those stored in earlier passes.
            InputDataTracker.storeRecordedInputDataUsed(i);
            // Get InputDataUsed and check
            InputDataUsed[] inputDataUsed = ifu.lookup();
            // Only records with solution ID i and type GModeDependantParam are checked; for i = 3
            // the input solution ID must be 2.
            for (InputDataUsed u : inputDataUsed) {
            	// Check inputDataUsed for this run - there will be just one record
            	if (u.getSolutionId() == i && u.getInputDmType().equals(GModeDependantParam.class.getName())) {
            		Assert.assertEquals("InputDataUsed is incorrect i = " + i, solId[i], u.getInputSolutionId());
            		Assert.assertEquals("InputDataUsed is incorrect i = " + i,  GModeDependantParam.class.getName(), u.getInputDmType());
            	}
            }
        }

    }
    
    
    @Test
    public void testNoData() throws Exception {
    	// The year 3000 lies past every VpuMode record, so the lookup must throw and the message
    	// must name VpuMode.
    	GaiaException ex = null;
    	try {
    		long obmt = TimeFactory.newGaiaTimeFromJyTg(3000.0).toObmt();  // Didn't find any VpuMode data
    		GaiaFactory.getCdbDataManager().getAlPhasingOffset(CCD_ROW.ROW1, CCD_STRIP.AF1, obmt);
    	}
        catch (GaiaException e) {
        		e.printStackTrace();
                ex = e;
        }
        Assert.assertNotNull("expected exception but did not get it", ex);
        String message = ex.getMessage();
        logger.info("Message=[" + message + "]");
        final String s = "Didn't find any VpuMode data";
        Assert.assertTrue("Message [" + message + "] does not contain the  expected string [" + s + "]",
	    			message.contains(s));
        
        
        // Done with the test but used the opportunity to demonstrate that obmts are not exactly equal
        // in these tests= they are off by 7 here  but do NOT change this or remove it.
        // see that they are nearly equal so can be compared in a check routine.
        long obmt = 70200000000000000L;
        // These are literal values, not results of a conversion; with the delta, assertEquals
        // takes its double form and passes because 7 is less than 1000.
        long calculatedObmt = 70200000000000007L;
        long tolerance = 1000L;
        Assert.assertEquals("OBMTs are inconsistent", obmt, calculatedObmt, tolerance);
      

    	
    }

}
