/*
 * Exercises the CDB data manager from GaiaFactory against an in-memory JDBC test database that is
 * rebuilt for each test. Setup fills BamStatus, empties the Asd4Param and RvsDefaultXrMode tables
 * and loads back-to-back GModeDependantParam windows for every CCD row. It then clears the
 * GaiaFactory caches so the manager reads this fresh data, and tearDown disposes the database. The
 * phasing tests query single times and a time range, while the software version test switches the
 * data provider property, adds its own parameter rows and restores the property at the end.
 */
package gaia.cu1.tools.satellite.calibration.data.test;

import gaia.cu1.mdb.cdb.optics.dm.BamStatus;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dm.Asd4Param;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dm.RvsDefaultXrMode;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dmimpl.Asd4ParamImpl;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dmimpl.RvsDefaultXrModeImpl;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.modedependantparameters.dm.GModeDependantParam;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.modedependantparameters.dmimpl.GModeDependantParamImpl;
import gaia.cu1.tools.dal.DatabaseStore;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.dal.pool.StorePools;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.calibration.data.CdbDataManager;
import gaia.cu1.tools.satellite.calibration.data.CdbDataManagerImpl;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.NanoSecs;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class CdbDataManagerJdbcStoreIntegrationTest extends GaiaJunit4TestCase {
	
	/**
	 * Rebuilt in setup and disposed in tearDown, so no test sees rows written by another.
	 */
	private TestDatabase testDatabase;
	
	@Before
	public void setup() throws Exception {
		// test database will be in memory
		testDatabase = TestDatabase.inMemoryDatabase().withDefaultPropertiesSet();
		
		// adding BamStatus
		testDatabase.withEmptyTable(BamStatus.class);
		testDatabase.addData(BamStatus.class);
		// These two tables start empty, which is the state testGetVpuSoftwareVersion checks first
		// before adding its own rows.
		testDatabase.withEmptyTable(Asd4Param.class).withEmptyTable(RvsDefaultXrMode.class);
		
		// adding dummy al phasing data
		addDummyAlPhasingData(testDatabase);
		
		// empty caches
		GaiaFactory.clearAll();
	}
	
	@After
	public void tearDown() {
		testDatabase.dispose();
	}
	
	/**
	 * Fills GModeDependantParam with contiguous, non-overlapping windows starting at obmt1,
	 * cycling through lengths of 0.5, 1 and 1.5 days, each window written once per CCD row with
	 * the same random values.
	 */
	private void addDummyAlPhasingData(TestDatabase testDatabase) throws GaiaException {
		testDatabase.withEmptyTable(GModeDependantParam.class);
		
		// different time durations
		long[] deltaT = {
				new Days(0.5).asNanoSecs(),
				new Days(1.0).asNanoSecs(),
				new Days(1.5).asNanoSecs()
			};
		
		DatabaseStore store = (DatabaseStore) StorePools.getDefaultPool().borrowObject();
		long obmt1 = 70027200000000000L;
		long obmt2 = 75211199999998704L;
		// The outer loop has no increment: i advances by each window length inside, so one pass
		// covers 3 days, and because the bound is only checked per pass the last windows may run
		// past obmt2.
		for (long i=obmt1;i<obmt2;) {
			for (int j=0;j<deltaT.length;j++) {
				GModeDependantParam gMode = new GModeDependantParamImpl();
				gMode.fillWithRandomValues();
				gMode.setTimeStart(i);
				// The end is inclusive, hence the -1: a 0.5-day window starting at i ends one
				// nanosecond before the next window starts.
				gMode.setTimeEnd(i+deltaT[j]-1);
				i+=deltaT[j];
				for (CCD_ROW row : CCD_ROW.values()) {
					// The same object is re-added with only its CCD row changed, so all rows share
					// one time window and one set of random values.
					gMode.setCcdRow(row.getCcdRowNumber());
					store.addObject(gMode);
				}
			}
		}
		store.commit();
		StorePools.getDefaultPool().returnObject(store);
	}
	
	@Test
	public void testAlPhasing() throws Exception {
		// different time durations
		long[] deltaT = {
				new Days(0.0).asNanoSecs(),
				new Days(0.0).asNanoSecs(),
				new Days(2.5).asNanoSecs()		
			};
		
		long i = 6912000000000000L;
		for (int j=0;j<deltaT.length;j++) {
			for (CCD_ROW row : CCD_ROW.values()) {
				// With window lengths 0, 0 and 2.5 days, the first two passes query exactly at i
				// and the third at i + 1.25 days; i only moves after the row loop, so all three
				// expect a record whose start equals i.
				long obmtTime = i+deltaT[j]/2;
				GModeDependantParam gMode = GaiaFactory.getCdbDataManager().getVpuParameter(
						GModeDependantParam.class,  row, obmtTime);
				Assert.assertNotNull("gMode for obmtTime="+obmtTime+" should not be null",gMode);
				Assert.assertEquals(new NanoSecs(gMode.getTimeStart()).asDays(), new NanoSecs(i).asDays(), 1e-11);
			}
			i+=deltaT[j];
		}
	}

	@Test
	public void testMultiAlPhasing() throws Exception {		
		long obmtTimeStart = 6912000000000000L;
		// A range just under 3 days from obmtTimeStart must yield exactly one ROW1 record.
		long obmtTimeEnd = obmtTimeStart+new Days(2.999999999999).asNanoSecs();
		ArrayList<GModeDependantParam> gModeList = GaiaFactory.getCdbDataManager().getVpuParameter(
				GModeDependantParam.class,  CCD_ROW.ROW1, obmtTimeStart, obmtTimeEnd);
		Assert.assertEquals("For obmtTimeStart="+obmtTimeStart+", obmtTimeEnd="+obmtTimeEnd+", expected 1 entry in gModeList",1,gModeList.size());
	}
	
	/*
	 * test VPU software version
	 */
	@Test
	public void testGetVpuSoftwareVersion() throws Exception {
		// setting data provider property to use jdbc store
		String genericDataProvider = System.getProperty("gaia.cu1.tools.data.GenericDataProvider");
		// Forces the JDBC-store data provider; the previous value is saved above and restored at
		// the end of the test.
		System.setProperty("gaia.cu1.tools.data.GenericDataProvider", "gaia.cu1.tools.data.JdbcStoreDataProvider");
		
		final long obmtTime = 12000000000000L;
		final CCD_ROW row = CCD_ROW.ROW1;
		CdbDataManagerImpl.VPU_SW_VERSION vpuSwVersion;
		
		vpuSwVersion = GaiaFactory.getCdbDataManager().getVpuSoftwareVersion(row, obmtTime);
		Assert.assertEquals(CdbDataManagerImpl.VPU_SW_VERSION.VPU_2_6, vpuSwVersion);
		
		// empty tables and clear caches
		testDatabase.withEmptyTable(Asd4Param.class).withEmptyTable(RvsDefaultXrMode.class);
		// Dropping the cached manager makes the next getCdbDataManager call read the now-empty
		// tables instead of earlier results.
		GaiaFactory.clear(CdbDataManager.class);
		
		vpuSwVersion = GaiaFactory.getCdbDataManager().getVpuSoftwareVersion(row, obmtTime);
		Assert.assertEquals(CdbDataManagerImpl.VPU_SW_VERSION.VPU_2_6, vpuSwVersion);

		// Asd4Param becomes valid 5 ms after obmtTime and RvsDefaultXrMode 15 ms after, both
		// open-ended, giving three probe times below: before either, after only Asd4Param, and
		// after both.
		Asd4Param asd4Param = new Asd4ParamImpl();
		asd4Param.setCcdRow(row.getCcdRowNumber());
		asd4Param.setTimeStart(obmtTime + 5000000L); // 5 (milli sec)
		asd4Param.setTimeEnd(Long.MAX_VALUE);
		RvsDefaultXrMode rvsDefaultXrMode = new RvsDefaultXrModeImpl();
		rvsDefaultXrMode.setCcdRow(row.getCcdRowNumber());
		rvsDefaultXrMode.setTimeStart(obmtTime + 15000000L); // 15 (milli sec)
		rvsDefaultXrMode.setTimeEnd(Long.MAX_VALUE);
		
		DatabaseStore store = (DatabaseStore) StorePools.getDefaultPool().borrowObject();
		store.addObject(asd4Param);
		store.addObject(rvsDefaultXrMode);
		store.commit();
		StorePools.getDefaultPool().returnObject(store);
		GaiaFactory.clear(CdbDataManager.class);
		
		vpuSwVersion = GaiaFactory.getCdbDataManager().getVpuSoftwareVersion(row, obmtTime);
		Assert.assertEquals(CdbDataManagerImpl.VPU_SW_VERSION.VPU_2_6, vpuSwVersion);
		
		// At +8 ms only the Asd4Param row is valid, expecting VPU_2_7; at +20 ms both are,
		// expecting VPU_2_8.
		vpuSwVersion = GaiaFactory.getCdbDataManager().getVpuSoftwareVersion(row, obmtTime+8000000L); // 8 (milli sec)
		Assert.assertEquals(CdbDataManagerImpl.VPU_SW_VERSION.VPU_2_7, vpuSwVersion);
		
		vpuSwVersion = GaiaFactory.getCdbDataManager().getVpuSoftwareVersion(row, obmtTime+20000000L); // 20 (milli sec)
		Assert.assertEquals(CdbDataManagerImpl.VPU_SW_VERSION.VPU_2_8, vpuSwVersion);
		
		// restoring original setup
		if (genericDataProvider != null) {
			System.setProperty("gaia.cu1.tools.data.GenericDataProvider", genericDataProvider);
		} else {
			System.clearProperty("gaia.cu1.tools.data.GenericDataProvider");
		}
	}

}
