/*
 * Checks how the CDB data manager finds time intervals without SP1 data, using a temporary JDBC
 * database that each test fills with per-CCD-row VPU mode records and G-mode parameter records.
 * Every test follows the same order: add records to the store, commit, call reloadData on the
 * manager and then query getNoSp1DataTimeIntervals. The assertions then check how many gaps come
 * back and their bounds. The testDatabase field is rebuilt before each test and disposed after it,
 * so records never carry over between tests.
 */
package gaia.cu1.tools.satellite.calibration.data.test;

import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dm.Asd4Param;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dm.RvsDefaultXrMode;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.modedependantparameters.dm.GModeDependantParam;
import gaia.cu1.mdb.cdb.vpu.parameters.dm.VPUMODEDEFINITION;
import gaia.cu1.mdb.cdb.vpu.parameters.dm.VpuMode;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.dal.pool.StorePools;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.satellite.calibration.data.CdbDataManager;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.time.trafos.test.LowAccuracyTimeTransformationsTest;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.util.ArrayList;

import org.apache.commons.lang3.Range;
import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * @test
 * Verifies methods relevant to the computation of intervals where no SP1 data has been 
 * taken.
 * 
 */
public class NoSp1DataCdbTest extends GaiaJunit4TestCase {

  /**
   * Created fresh in setup and disposed in destroy, so each test method starts from empty mode and
   * parameter tables.
   */
  private TestDatabase testDatabase;

  @Before
  public void setup() throws Exception {

    // Points the generic data provider at the JDBC store, so the CDB manager built later reads
    // from the temporary database rather than another source.
    System.setProperty("gaia.cu1.tools.data.GenericDataProvider",
        "gaia.cu1.tools.data.JdbcStoreDataProvider");

    // The four tables are created empty so that only the records each test writes decide the
    // result.
    testDatabase = TestDatabase.temporaryDatabase().withDefaultPropertiesSet().withSolutionStorePropertiesSet();
    testDatabase.withEmptyTable(VpuMode.class);
    testDatabase.withEmptyTable(GModeDependantParam.class);
    testDatabase.withEmptyTable(Asd4Param.class);
    testDatabase.withEmptyTable(RvsDefaultXrMode.class);

    // Loads the time-transformation test data into the same temporary database that the CDB
    // queries use.
    LowAccuracyTimeTransformationsTest.loadTestData(testDatabase);
    
    // Clears the factory so the getCdbDataManager call in each test builds its objects against
    // this test's database, not against objects cached by an earlier test.
    GaiaFactory.clearAll();

  }

  /**
   * Store pools are cleared before the database is disposed, so no pooled store is left pointing
   * at a removed database.
   */
  @After
  public void destroy() throws GaiaDataAccessException {

    StorePools.clearAllPools();
    testDatabase.dispose();
  }

	/**
	 * @test This test case applies a certain SW processing state to all CCD rows. 
	 * 
	 */
  @Test
	public void testCase1() throws Exception {
		
		// The factories supply the record objects; each one is filled in and added to the store,
		// and nothing is queryable until the commit.
		ObjectFactory<VpuMode> factMode = new ObjectFactory<VpuMode>(VpuMode.class);
		ObjectFactory<GModeDependantParam> factGMode = new ObjectFactory<GModeDependantParam>(GModeDependantParam.class);
		// All rows operational from the start
			for (CCD_ROW row : CCD_ROW.values()) {
				VpuMode mode = factMode.getObject(); 
				mode.setCcdRow(row.getCcdRowNumber());
				mode.setTimeStart(0);
				mode.setTimeEnd(Long.MAX_VALUE);
				mode.setVpuMode(VPUMODEDEFINITION.OPERATIONAL);
				testDatabase.databaseStore().addObject(mode);

				// fillWithRandomValues fills every parameter. Afterwards only the row, the
				// validity span and the first element's SmSwProcessingStartTdi1 are set, so all
				// other fields stay random and must not affect the result.
				GModeDependantParam gmode = factGMode.getObject(); 
				gmode.fillWithRandomValues();
				gmode.setCcdRow(row.getCcdRowNumber());
				gmode.setTimeStart(0);
				gmode.setTimeEnd(Long.MAX_VALUE);
				gmode.getGModeDependantParam()[0].setSmSwProcessingStartTdi1(new long[2]);  // all zeros 
				testDatabase.databaseStore().addObject(gmode);

			}
			testDatabase.databaseStore().commit();	
		
		// The manager is obtained only after the baseline commit, so its first load already
		// contains the all-operational records.
		CdbDataManager cdb = GaiaFactory.getCdbDataManager();
		
    // With every row operational and every start value zero across 0 to 1000, the expected result
    // is an empty list.
    ArrayList<Range<Long>> noData = cdb.getNoSp1DataTimeIntervals(0, 1000);
		Assert.assertEquals("No gap ", noData.size(), 0);
		
		// Every row drops to SERVICE at 100 and returns to OPERATIONAL at 200. The expected gap of
		// 100 to 199 shows the range's upper bound is inclusive and ends one before the next
		// record's start.
		for (CCD_ROW row : CCD_ROW.values()) {
			VpuMode mode = factMode.getObject(); 
			mode.setCcdRow(row.getCcdRowNumber());
			mode.setTimeStart(100);
			mode.setTimeEnd(Long.MAX_VALUE);
			mode.setVpuMode(VPUMODEDEFINITION.SERVICE);
			testDatabase.databaseStore().addObject(mode);
			mode.setTimeStart(200);
			mode.setTimeEnd(Long.MAX_VALUE);
			mode.setVpuMode(VPUMODEDEFINITION.OPERATIONAL);
			testDatabase.databaseStore().addObject(mode);
		}		
		testDatabase.databaseStore().commit();			
		
		// The manager loaded its data before these records were committed, so reloadData must run
		// before the query; otherwise the new mode changes would not be seen.
		cdb.reloadData();
		noData = cdb.getNoSp1DataTimeIntervals(0, 1000);
		Assert.assertEquals("One gap ", noData.size(), 1);	
		Assert.assertEquals("Gap Min", noData.get(0).getMinimum(), new Long(100));
		Assert.assertEquals("Gap Max", noData.get(0).getMaximum(), new Long(199));
		
		
		// PROBLEM: Operational but not reading SP1 data
		for (CCD_ROW row : CCD_ROW.values()) {
			GModeDependantParam gmode = factGMode.getObject(); 
			gmode.fillWithRandomValues();
			gmode.setCcdRow(row.getCcdRowNumber());
			gmode.setTimeStart(300);
			gmode.setTimeEnd(Long.MAX_VALUE);
			// A nonzero start value from 300 until it is set back to zero at 500 is expected to
			// give a second gap, 300 to 499, while the mode stays OPERATIONAL. Gaps come back in
			// time order.
			gmode.getGModeDependantParam()[0].setSmSwProcessingStartTdi1(new long[]{1, 1});
			testDatabase.databaseStore().addObject(gmode);
			gmode.setTimeStart(500);
			gmode.setTimeEnd(Long.MAX_VALUE);
			gmode.getGModeDependantParam()[0].setSmSwProcessingStartTdi1(new long[]{0, 0});
			testDatabase.databaseStore().addObject(gmode);
		}
		testDatabase.databaseStore().commit();
		cdb.reloadData();
		noData = cdb.getNoSp1DataTimeIntervals(0, 1000);
		Assert.assertEquals("One gap ", noData.size(), 2);	
		Assert.assertEquals("Gap Min", noData.get(0).getMinimum(), new Long(100));
		Assert.assertEquals("Gap Max", noData.get(0).getMaximum(), new Long(199));
		Assert.assertEquals("Gap Min", noData.get(1).getMinimum(), new Long(300));
		Assert.assertEquals("Gap Max", noData.get(1).getMaximum(), new Long(499));
	}	
	

	/**
	 * @test This test case applies a certain SW processing state to a given interval for a 
	 * single CCD row. 
	 * 
	 */
  @Test
	public void testCase2() throws Exception {
		
		// Same baseline as testCase1; this test varies which rows change mode.
		ObjectFactory<VpuMode> factMode = new ObjectFactory<VpuMode>(VpuMode.class);
		ObjectFactory<GModeDependantParam> factGMode = new ObjectFactory<GModeDependantParam>(GModeDependantParam.class);
		// All rows operational from the start
			for (CCD_ROW row : CCD_ROW.values()) {
				VpuMode mode = factMode.getObject(); 
				mode.setCcdRow(row.getCcdRowNumber());
				mode.setTimeStart(0);
				mode.setTimeEnd(Long.MAX_VALUE);
				mode.setVpuMode(VPUMODEDEFINITION.OPERATIONAL);
				testDatabase.databaseStore().addObject(mode);

				GModeDependantParam gmode = factGMode.getObject(); 
				gmode.fillWithRandomValues();
				gmode.setCcdRow(row.getCcdRowNumber());
				gmode.setTimeStart(0);
				gmode.setTimeEnd(Long.MAX_VALUE);
				gmode.getGModeDependantParam()[0].setSmSwProcessingStartTdi1(new long[2]);  // all zeros 
				testDatabase.databaseStore().addObject(gmode);

			}
			testDatabase.databaseStore().commit();	
		
		CdbDataManager cdb = GaiaFactory.getCdbDataManager();
    ArrayList<Range<Long>> noData = cdb.getNoSp1DataTimeIntervals(0, 1000);
		Assert.assertEquals("No gap ", noData.size(), 0);
		
		
		// All rows except ROW1 go to SERVICE from 100 to 199. The expected result is still no gap,
		// so a mode change on the other rows alone does not produce a no-SP1 interval.
		for (CCD_ROW row : CCD_ROW.values()) {
			if (!row.equals(CCD_ROW.ROW1)) {
				VpuMode mode = factMode.getObject(); 
				mode.setCcdRow(row.getCcdRowNumber());
				mode.setTimeStart(100);
				mode.setTimeEnd(Long.MAX_VALUE);
				mode.setVpuMode(VPUMODEDEFINITION.SERVICE);
				testDatabase.databaseStore().addObject(mode);
				mode.setTimeStart(200);
				mode.setTimeEnd(Long.MAX_VALUE);
				mode.setVpuMode(VPUMODEDEFINITION.OPERATIONAL);
				testDatabase.databaseStore().addObject(mode);
			}
		}		
		testDatabase.databaseStore().commit();			
		
		cdb.reloadData();
		noData = cdb.getNoSp1DataTimeIntervals(0, 1000);
		Assert.assertEquals("No gap ", noData.size(), 0);
		
		// ROW1 alone goes to SERVICE at 150 and back at 170, and the expected gap is 150 to 169.
		for (CCD_ROW row : CCD_ROW.values()) {
			if (row.equals(CCD_ROW.ROW1)) {
				VpuMode mode = factMode.getObject(); 
				mode.setCcdRow(row.getCcdRowNumber());
				mode.setTimeStart(150);
				mode.setTimeEnd(Long.MAX_VALUE);
				mode.setVpuMode(VPUMODEDEFINITION.SERVICE);
				testDatabase.databaseStore().addObject(mode);
				mode.setTimeStart(170);
				mode.setTimeEnd(Long.MAX_VALUE);
				mode.setVpuMode(VPUMODEDEFINITION.OPERATIONAL);
				testDatabase.databaseStore().addObject(mode);
			}
	}
		
		testDatabase.databaseStore().commit();			
		
		cdb.reloadData();
		noData = cdb.getNoSp1DataTimeIntervals(0, 1000);
		Assert.assertEquals("One gap ", noData.size(), 1);	
		Assert.assertEquals("Gap Min", noData.get(0).getMinimum(), new Long(150));
		Assert.assertEquals("Gap Max", noData.get(0).getMaximum(), new Long(169));
		
		// Delta SSM
		for (CCD_ROW row : CCD_ROW.values()) {
			// Row n enters SERVICE at 500+n and returns at 600-n, so the rows' windows are nested
			// and staggered. The expected 507 and 592 equal 500+7 and 600-7-1, the stretch inside
			// every row's service window when the row numbers run up to 7.
			VpuMode mode = factMode.getObject(); 
			mode.setCcdRow(row.getCcdRowNumber());
			mode.setTimeStart(500+row.getCcdRowNumber());
			mode.setTimeEnd(Long.MAX_VALUE);
			mode.setVpuMode(VPUMODEDEFINITION.SERVICE);
			testDatabase.databaseStore().addObject(mode);
			mode.setTimeStart(600-row.getCcdRowNumber());
			mode.setTimeEnd(Long.MAX_VALUE);
			mode.setVpuMode(VPUMODEDEFINITION.OPERATIONAL);
			testDatabase.databaseStore().addObject(mode);
		}		
		testDatabase.databaseStore().commit();			
		
		cdb.reloadData();
		// The query window of 400 to 700 excludes the 150 to 169 gap found earlier, so only the
		// staggered gap is expected.
		noData = cdb.getNoSp1DataTimeIntervals(400, 700);
		Assert.assertEquals("One gap ", noData.size(), 1);	
		Assert.assertEquals("Gap Min", noData.get(0).getMinimum(), new Long(507));
		Assert.assertEquals("Gap Max", noData.get(0).getMaximum(), new Long(592));
		
		
		
	}	
	

	/**
	 * @test This test case applies a certain SW processing state to a given interval for a 
	 * single CCD row. Alternatively, no SW interval intervals are simulated for a single row, 
	 * which should have the same effect in terms of SP1 data availability. 
	 * 
	 */
  @Test
	public void testCase3() throws Exception {
		
		// Same setup and mode steps as testCase2. The ROW1 gap is made here through the
		// processing-start parameter instead of a mode change.
		ObjectFactory<VpuMode> factMode = new ObjectFactory<VpuMode>(VpuMode.class);
		ObjectFactory<GModeDependantParam> factGMode = new ObjectFactory<GModeDependantParam>(GModeDependantParam.class);
		// All rows operational from the start
			for (CCD_ROW row : CCD_ROW.values()) {
				VpuMode mode = factMode.getObject(); 
				mode.setCcdRow(row.getCcdRowNumber());
				mode.setTimeStart(0);
				mode.setTimeEnd(Long.MAX_VALUE);
				mode.setVpuMode(VPUMODEDEFINITION.OPERATIONAL);
				testDatabase.databaseStore().addObject(mode);

				GModeDependantParam gmode = factGMode.getObject(); 
				gmode.fillWithRandomValues();
				gmode.setCcdRow(row.getCcdRowNumber());
				gmode.setTimeStart(0);
				gmode.setTimeEnd(Long.MAX_VALUE);
				gmode.getGModeDependantParam()[0].setSmSwProcessingStartTdi1(new long[2]);  // all zeros 
				testDatabase.databaseStore().addObject(gmode);

			}
			testDatabase.databaseStore().commit();	
		
		CdbDataManager cdb = GaiaFactory.getCdbDataManager();
    ArrayList<Range<Long>> noData = cdb.getNoSp1DataTimeIntervals(0, 1000);
		Assert.assertEquals("No gap ", noData.size(), 0);
		
		
		// As in testCase2, a SERVICE window on every row but ROW1 is expected to leave no gap.
		for (CCD_ROW row : CCD_ROW.values()) {
			if (!row.equals(CCD_ROW.ROW1)) {
				VpuMode mode = factMode.getObject(); 
				mode.setCcdRow(row.getCcdRowNumber());
				mode.setTimeStart(100);
				mode.setTimeEnd(Long.MAX_VALUE);
				mode.setVpuMode(VPUMODEDEFINITION.SERVICE);
				testDatabase.databaseStore().addObject(mode);
				mode.setTimeStart(200);
				mode.setTimeEnd(Long.MAX_VALUE);
				mode.setVpuMode(VPUMODEDEFINITION.OPERATIONAL);
				testDatabase.databaseStore().addObject(mode);
			}
		}		
		testDatabase.databaseStore().commit();			
		
		cdb.reloadData();
		noData = cdb.getNoSp1DataTimeIntervals(0, 1000);
		Assert.assertEquals("No gap ", noData.size(), 0);
		

		// ROW1 stays OPERATIONAL but gets a nonzero start value from 150 until a zero value takes
		// over at 170. The expected gap, 150 to 169, matches the one produced by the mode change
		// in testCase2.
		for (CCD_ROW row : CCD_ROW.values()) {
			// No data for SSM ROW1 only
			if (row.equals(CCD_ROW.ROW1)) {
				GModeDependantParam gmode = factGMode.getObject(); 
				gmode.fillWithRandomValues();
				gmode.setCcdRow(row.getCcdRowNumber());
				gmode.setTimeStart(150);
				gmode.setTimeEnd(Long.MAX_VALUE);
				gmode.getGModeDependantParam()[0].setSmSwProcessingStartTdi1(new long[]{1, 1});
				testDatabase.databaseStore().addObject(gmode);
				gmode.getGModeDependantParam()[0].setSmSwProcessingStartTdi1(new long[]{0,0});
				gmode.setTimeStart(170);
				testDatabase.databaseStore().addObject(gmode);
			}
	}
		
		testDatabase.databaseStore().commit();			
		
		cdb.reloadData();
		noData = cdb.getNoSp1DataTimeIntervals(0, 1000);
		Assert.assertEquals("One gap ", noData.size(), 1);	
		Assert.assertEquals("Gap Min", noData.get(0).getMinimum(), new Long(150));
		Assert.assertEquals("Gap Max", noData.get(0).getMaximum(), new Long(169));
		
		// Delta SSM
		for (CCD_ROW row : CCD_ROW.values()) {
			VpuMode mode = factMode.getObject(); 
			mode.setCcdRow(row.getCcdRowNumber());
			mode.setTimeStart(500+row.getCcdRowNumber());
			mode.setTimeEnd(Long.MAX_VALUE);
			mode.setVpuMode(VPUMODEDEFINITION.SERVICE);
			testDatabase.databaseStore().addObject(mode);
			mode.setTimeStart(600-row.getCcdRowNumber());
			mode.setTimeEnd(Long.MAX_VALUE);
			mode.setVpuMode(VPUMODEDEFINITION.OPERATIONAL);
			testDatabase.databaseStore().addObject(mode);
		}		
		testDatabase.databaseStore().commit();			
		
		cdb.reloadData();
		noData = cdb.getNoSp1DataTimeIntervals(400, 700);
		Assert.assertEquals("One gap ", noData.size(), 1);	
		Assert.assertEquals("Gap Min", noData.get(0).getMinimum(), new Long(507));
		Assert.assertEquals("Gap Max", noData.get(0).getMaximum(), new Long(592));
		
		
		
	}	
	

}
