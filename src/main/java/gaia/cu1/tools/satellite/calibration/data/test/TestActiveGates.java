/*
 * Unit tests that check the gate configuration the CDB data manager returns at epoch 2012.0
 * against hard-coded tables. testDynamicGate checks every row. For each row it checks the
 * permanent gates, which are GATE12 on SM1 and SM2 and NOGATE from AF1 onward, and then the
 * ordered list of active gates for each strip. testGateMagRanges checks each active gate on strips
 * AF2 through AF9_WFS. For those gates it checks the lower and upper magnitude bounds at AC pixels
 * 0, 1000 and 1500. Before each test, setUp sets the store-location system property.
 */
package gaia.cu1.tools.satellite.calibration.data.test;

import gaia.cu1.tools.satellite.calibration.data.CdbDataManager;
import gaia.cu1.tools.satellite.definitions.CCD_GATE;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.CCD_STRIP;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.util.HashMap;
import java.util.Map;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * TestActiveGates tests the active Gates defined in the CDB
 * 
 * 
 */
public class TestActiveGates extends GaiaJunit4TestCase {
  /**
   * Used only for the debug trace of the returned bounds in testGateMagRanges.
   */
  private static Logger logger = LoggerFactory.getLogger(TestActiveGates.class);

  /**
   * Define system properties for this case
   */
  @Before
  public void setUp() {
	// Runs before each test, so the property already points at data/CdbTrueVpu/ when the test
	// calls GaiaFactory.getCdbDataManager.
	System.setProperty("gaia.cu1.tools.data.GBinStoreDataProvider.storeLocation", "data/CdbTrueVpu/");
  }

  /**
   * Test for gates
   * @throws Exception 
   */
  @Test
  public void testDynamicGate() throws Exception {
	CdbDataManager cdb = GaiaFactory.getCdbDataManager();
	// Expected gate numbers per strip; each number is turned into a gate with CCD_GATE.get and
	// compared position by position, so the order in each array matters.
	HashMap<CCD_STRIP, short[]> expectedGates = new HashMap<CCD_STRIP, short[]>();
	
	// BAM_WFS expects no active gates, while SM1 and SM2 expect only gate 12, which matches the
	// permanent gate asserted for them below.
	expectedGates.put(CCD_STRIP.BAM_WFS, new short[]{});
	expectedGates.put(CCD_STRIP.SM1, new short[]{12});
	expectedGates.put(CCD_STRIP.SM2, new short[]{12});
	
	expectedGates.put(CCD_STRIP.AF1, new short[]{0,4,7,10});
	expectedGates.put(CCD_STRIP.AF1, new short[]{0,4,7,10});
	expectedGates.put(CCD_STRIP.AF2, new short[]{0,4,7,10});
	expectedGates.put(CCD_STRIP.AF3, new short[]{0,4,7,10});
	expectedGates.put(CCD_STRIP.AF4, new short[]{0,4,7,10});
	expectedGates.put(CCD_STRIP.AF5, new short[]{0,4,7,10});
	expectedGates.put(CCD_STRIP.AF6, new short[]{0,4,7,10});
	expectedGates.put(CCD_STRIP.AF7, new short[]{0,4,7,10});
	expectedGates.put(CCD_STRIP.AF8, new short[]{0,4,7,10});
	expectedGates.put(CCD_STRIP.AF9_WFS, new short[]{0,4,7,10});
	// RP and BP expect gates 0, 5, 7, 9 and 11, while the AF strips above expect 0, 4, 7 and 10.
	expectedGates.put(CCD_STRIP.RP, new short[]{0,5,7,9,11});
	expectedGates.put(CCD_STRIP.BP, new short[]{0,5,7,9,11});

	// Every row is queried with the same 2012.0 instant converted by toObmt, so all lookups target
	// one calibration epoch.
	for(CCD_ROW row : CCD_ROW.values()) {	  
	  Assert.assertEquals("SM1 Permanent Gate", cdb.getPermanentGate(row, CCD_STRIP.SM1, TimeFactory.newGaiaTimeFromJyTg(2012.0).toObmt()), CCD_GATE.GATE12);
	  Assert.assertEquals("SM2 Permanent Gate", cdb.getPermanentGate(row, CCD_STRIP.SM2, TimeFactory.newGaiaTimeFromJyTg(2012.0).toObmt()), CCD_GATE.GATE12);
	  
	  for(CCD_STRIP strip : CCD_STRIP.values()) {
		// Strips whose enum position is at or after AF1 must report NOGATE as their permanent
		// gate; earlier strips are checked only through SM1 and SM2 above.
		if(strip.ordinal()>=CCD_STRIP.AF1.ordinal()) {
		  Assert.assertEquals("Permanent Gate", cdb.getPermanentGate(row, strip, TimeFactory.newGaiaTimeFromJyTg(2012.0).toObmt()), CCD_GATE.NOGATE);
		}

		CCD_GATE[] activeGates = cdb.getActiveGates(row, strip, TimeFactory.newGaiaTimeFromJyTg(2012.0).toObmt());
		for(int i=0; i<activeGates.length; i++) {
		  Assert.assertEquals("Correct Number of Gates", expectedGates.get(strip).length, activeGates.length);	
		  // The i-th returned gate must equal the gate for the i-th expected number; for example,
		  // index 2 on AF3 must be the gate for number 7.
		  Assert.assertEquals("Correct Gates", CCD_GATE.get(expectedGates.get(strip)[i]), activeGates[i]);		  
		}		
	  }
	}
  }


  /**
   * Test the Mag. Ranges for all gates
   * @throws Exception 
   */
  @Test
  public void testGateMagRanges() throws Exception {
	CdbDataManager cdb = GaiaFactory.getCdbDataManager();
	// Expected [lower, upper] magnitude bounds keyed first by gate and then by AC pixel position;
	// -99.99 is the lower bound given for NOGATE, GATE4 and GATE5.
	HashMap<CCD_GATE, Map<Integer, double[]>> expectedRanges = new HashMap<CCD_GATE, Map<Integer, double[]>>();
 
	expectedRanges.put(CCD_GATE.NOGATE, new HashMap<Integer, double[]>());
	expectedRanges.get(CCD_GATE.NOGATE).put(0, new double[]{-99.99, 21});
	expectedRanges.get(CCD_GATE.NOGATE).put(1000, new double[]{-99.99, 21});
	expectedRanges.get(CCD_GATE.NOGATE).put(1500, new double[]{-99.99, 21});
	
	expectedRanges.put(CCD_GATE.GATE4,  new HashMap<Integer, double[]>());
	// Adjacent gates share edges: at pixel 1000, GATE4 ends at 8.078125 where GATE7 begins, and
	// GATE7 ends at 10.375 where GATE10 begins. Every value is a multiple of 1/64, for example
	// 8.078125 = 517/64.
	expectedRanges.get(CCD_GATE.GATE4).put(0, new double[]{-99.99, 6.796875});
	expectedRanges.get(CCD_GATE.GATE4).put(1000, new double[]{-99.99, 8.078125});
	expectedRanges.get(CCD_GATE.GATE4).put(1500, new double[]{-99.99, 7.90625});

	expectedRanges.put(CCD_GATE.GATE7,  new HashMap<Integer, double[]>());
	expectedRanges.get(CCD_GATE.GATE7).put(0, new double[]{6.796875, 9.09375});
	expectedRanges.get(CCD_GATE.GATE7).put(1000, new double[]{8.078125, 10.375});
	expectedRanges.get(CCD_GATE.GATE7).put(1500, new double[]{7.90625, 10.203125});
	
	expectedRanges.put(CCD_GATE.GATE10,  new HashMap<Integer, double[]>());
	expectedRanges.get(CCD_GATE.GATE10).put(0, new double[]{9.09375, 10.6875});
	expectedRanges.get(CCD_GATE.GATE10).put(1000, new double[]{10.375, 11.96875});
	expectedRanges.get(CCD_GATE.GATE10).put(1500, new double[]{10.203125, 11.796875});
	
	expectedRanges.put(CCD_GATE.GATE5,  new HashMap<Integer, double[]>());
	expectedRanges.get(CCD_GATE.GATE5).put(0, new double[]{-99.99,    5.796875	});
	expectedRanges.get(CCD_GATE.GATE5).put(1000, new double[]{-99.99, 7.078125});
	expectedRanges.get(CCD_GATE.GATE5).put(1500, new double[]{-99.99, 6.90625});

	for(CCD_ROW row : CCD_ROW.values()) {	  
	  for(CCD_STRIP strip : CCD_STRIP.values()) {
		// Only strips from AF2 through AF9_WFS by enum position are checked, and the gates
		// expected there (0, 4, 7, 10) all have entries in expectedRanges.
		if(strip.ordinal()<CCD_STRIP.AF2.ordinal() || strip.ordinal()>CCD_STRIP.AF9_WFS.ordinal()) continue;
		for(CCD_GATE g : cdb.getActiveGates(row, strip, TimeFactory.newGaiaTimeFromJyTg(2012.0).toObmt())) {
		  for(int acPixel : expectedRanges.get(g).keySet()){
			// The bounds map is fetched per AC pixel because the bounds shift along AC; for
			// example, GATE4's upper bound is 6.796875 at pixel 0 but 7.90625 at pixel 1500.
			Map<CCD_GATE, double[]> activeGatesMap = cdb.getActiveGateToMagMap(row, strip, (short)acPixel, TimeFactory.newGaiaTimeFromJyTg(2012.0).toObmt());
			logger.debug("@@ "+activeGatesMap.get(g)[0]+", "+activeGatesMap.get(g)[1]);
			// A tolerance of 1e-11 is far below the 1/64 step, so the returned bounds must match
			// the table exactly.
			Assert.assertEquals("Lower bound[["+row+"]["+strip+"]["+g+"][[ "+acPixel+"]", 
						 expectedRanges.get(g).get(acPixel)[0], activeGatesMap.get(g)[0], 0.00000000001);
			Assert.assertEquals("Upper bound[["+row+"]["+strip+"]["+g+"][[ "+acPixel+"]", 
						 expectedRanges.get(g).get(acPixel)[1], activeGatesMap.get(g)[1], 0.00000000001);
		  }
		}
	  }
	}
  }
 }
