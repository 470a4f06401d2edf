/*
 * Checks that the CDB data manager can find VoPatternStore rows by CCD row, storage index and
 * start time in an in-memory JDBC test database set up once for the class. Setup selects the
 * JDBC-store data provider, loads time frame test data, empties Asd4Param and RvsDefaultXrMode and
 * writes one random VoPatternStore per pattern name. The key fields of the ROUT row are kept in
 * static fields, and the single test queries with them and logs every match.
 */
package gaia.cu1.tools.satellite.calibration.data.test;

import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dm.Asd4Param;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dm.RvsDefaultXrMode;
import gaia.cu1.mdb.cdb.vpu.vopatternstore.dm.VoPatternStore;
import gaia.cu1.mdb.cdb.vpu.vopatternstore.dmimpl.VoPatternStoreImpl;
import gaia.cu1.tools.dal.DatabaseStore;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.dal.pool.StorePools;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.time.trafos.test.LowAccuracyTimeTransformationsTest;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.util.Collection;
import java.util.Iterator;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CdbDataVoPatternStoreTest extends GaiaJunit4TestCase {
	
	private static Logger logger = LoggerFactory.getLogger(CdbDataVoPatternStoreTest.class);
	
	private static TestDatabase testDatabase;
	
	/**
	 * Copied from the random ROUT row during setup; they are the query key in testVoPatternStore,
	 * so they only hold meaningful values after setup has run.
	 */
	private static byte ccdRow;
	private static int storageIndex;
	private static long obmtStart;
	
	private static String[] pattern = {"ROUT","AF1A","AF1B"};
	
	/*
	 * Setups before class
	 */
	@BeforeClass
	public static void setup() throws Exception {
		// Test database will be in memory
		testDatabase = TestDatabase.inMemoryDatabase().withDefaultPropertiesSet();
		System.setProperty("gaia.cu1.tools.data.GenericDataProvider","gaia.cu1.tools.data.JdbcStoreDataProvider");
		
		// Adding CuCommon data, including time frames
		LowAccuracyTimeTransformationsTest.loadTestData(testDatabase);
		
		// Emptying VPU parameter tables
		testDatabase.withEmptyTable(Asd4Param.class);
		testDatabase.withEmptyTable(RvsDefaultXrMode.class);
		
		// Adding dummy VO pattern
		addDummyVoPatternStore(testDatabase);
	}
	
	/*
	 * Add these VO pattern manually to the test database. Modify to better fit what it should be.
	 */
	private static void addDummyVoPatternStore(TestDatabase testDatabase) throws GaiaException {		
		testDatabase.withEmptyTable(VoPatternStore.class);
		DatabaseStore store = (DatabaseStore) StorePools.getDefaultPool().borrowObject();
		for (String name: pattern) {
			VoPatternStore vop = new VoPatternStoreImpl();
			vop.fillWithRandomValues();
			vop.setVoPatternName(name);
			store.addObject(vop);
			logger.info("Random VoPatternStore object created: "+
					"Solution Id-->"+vop.getSolutionId()+", "+
					"Pattern name-->"+vop.getVoPatternName()+", "+
					"Pattern def. Solution Id-->"+vop.getVoPatternDefSolutionId()+", "+
					"Ccd row-->"+vop.getCcdRow()+", "+
					"Storage index-->"+vop.getStorageIndex()+", "+
					"Obmt start-->"+vop.getTimeStart());
			// Only the first pattern name, ROUT, supplies the key; the other two rows keep random
			// fields and may or may not also match.
			if (name.compareTo(pattern[0])==0) {
				ccdRow = vop.getCcdRow();
				storageIndex = vop.getStorageIndex();
				obmtStart = vop.getTimeStart();
			}
		}
		store.commit();
		StorePools.getDefaultPool().returnObject(store);
		logger.info("VoPatternStore objects requested requirements: "+
				"Ccd row-->"+ccdRow+", "+
				"Storage index-->"+storageIndex+", "+
				"Obmt start-->"+obmtStart);
	}
	
	@Test
	public void testVoPatternStore() throws Exception {
		// Queries with the three values copied from the ROUT row; every row returned is logged
		// with its key fields before the count is checked.
		Collection<VoPatternStore> voPatternStore = GaiaFactory.getCdbDataManager().getVoPatternStore(ccdRow,storageIndex,obmtStart);
		Iterator<VoPatternStore> it = voPatternStore.iterator();
		while (it.hasNext()) {
			VoPatternStore vops = it.next();
			logger.info("VoPatternStore object found: "+
					"Solution Id-->"+vops.getSolutionId()+", "+
					"Pattern name-->"+vops.getVoPatternName()+", "+
					"Pattern def. Solution Id-->"+vops.getVoPatternDefSolutionId()+", "+
					"Ccd row-->"+vops.getCcdRow()+", "+
					"Storage index-->"+vops.getStorageIndex()+", "+
					"Obmt start-->"+vops.getTimeStart());
		}
		Assert.assertTrue("No VoPatternStore objects match the requirements", (voPatternStore.size()>0));
	}
	
}
