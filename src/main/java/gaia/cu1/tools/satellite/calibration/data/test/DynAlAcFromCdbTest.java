package gaia.cu1.tools.satellite.calibration.data.test;

import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm.DynAcShift;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm.DynAlShift;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.calibration.data.CdbDataManager;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Test for the DynAl and DynAc profiles.
 */
public class DynAlAcFromCdbTest extends GaiaJunit4TestCase {
    
    /**
     * System properties persist for the JVM, so the file provider stays selected after this test
     * class too.
     */
    @Before
    public void setup() throws Exception {
        // use file provider instead of jdbc
        System.setProperty("gaia.cu1.tools.satellite.calibration.data.fromFile", "true");
    }
    
    /**
     * Here we focus primarily on testing the Dynamic AL Shift data structure - so we 
     * only check 1 entry per row - and assume the data Structure is filled correctly.
     */
    @Test
    public void testDynAlShift() throws Exception {
    	  // per row: FOV index, AC index, AL index, expected value
    	int [][] check1 = new int [][] { {0,0,1973,6},  
    			  		    {0,0,1973,6},
     			  		    {0,0,1973,6},
     			  		    {0,0,1973,5},
     			  		    {0,0,1973,6},
     			  		    {0,0,1973,5},
     			  		    {0,0,1973,6} };

    	  // Each check array is indexed by CCD row number minus one, so it needs one entry per
    	  // row, seven in all.
    	  checkValues(check1);
    	  
    	  // Now take other entries in FOV 1
    	  // per row: FOV index, AC index, AL index, expected value
    	  int [][] check2 = new int [][] { {1,1,1979,-33},  
    			  				  {1,1,1979,-30},
    			  				  {1,1,1979,-27},
    			  				  {1,1,1979,-24},
    			  				  {1,1,1979,-20},
    			  				  {1,1,1979,-17},
    			  				  {1,1,1979,-14} };
    	  // FOV 1 values vary by row, unlike FOV 0, so this also shows that rows are not mixed up.
    	  checkValues(check2);
    }
    
    /**
     * Helper method to see if values in Al shift matches the check values
     * @param check
     * @throws GaiaException
     */
    private void checkValues(int[][] check) throws GaiaException  {
    	  CdbDataManager cdb = GaiaFactory.getCdbDataManager();
          
          final double deltaTime = new Days(1.0).asJulianYears();
    	  // Every 1-day step from 2012 to 2017 must return the same expected values.
    	  for (double t=2012.0; t<2017.0; t+= deltaTime) {
              for (CCD_ROW row : CCD_ROW.values()) {
            	    // Check for some indexes - choose any
            	      int ri = row.getCcdRowNumber() -1;   // Mapping is 1-based; java array is 0-based
            	      // The same time is converted again for the short-form call below, so both
            	      // lookups refer to one instant.
            	      DynAlShift shift = cdb.getDynAlShift(row, TimeFactory.newGaiaTimeFromJyTg(t).toObmt());
            	      
            	      // Check that we can access the value by indexes
            	      Assert.assertNotNull("For time: " + t + " failed to load shift", shift);
            	      
            	      //Index here - first is the FOV number.
            	      Assert.assertEquals(check[ri][3], shift.getDynAlShift()[check[ri][0]][check[ri][1]][check[ri][2]]);
            	      
            	      // Do the same check, but use the shorter method.
            	      short shift2 = cdb.getDynAlShift(row, FOV.getFov(check[ri][0]), check[ri][1], check[ri][2], 
            	    		  TimeFactory.newGaiaTimeFromJyTg(t).toObmt());
            	      // The array access and the indexed accessor must agree for the same FOV, AC
            	      // and AL indexes.
            	      Assert.assertEquals(check[ri][3], shift2);
              }
    	  }
    }
    
    
    /**
     * Another simple test.
     * @throws Exception
     */
    @Test
    public void testDynAcShift() throws Exception {
        CdbDataManager cdb = GaiaFactory.getCdbDataManager();
        
        final double deltaTime = new Days(1.0).asJulianYears();
        for (double t=2012.0; t<2017.0; t+= deltaTime) {
            for (CCD_ROW row : CCD_ROW.values()) {
                long obmt = TimeFactory.newGaiaTimeFromJyTg(t).toObmt();
                // A null result here would fail with a NullPointerException on the next line
                // rather than an assertion.
                DynAcShift acShift = cdb.getDynAcShift(row, obmt);
                
                // touch a value in the DAL - just check first one
                Assert.assertEquals(0L, acShift.getDynAcShift()[0][0][0][0]);
            }
        }
    }

}
