package gaia.cu1.tools.satellite.calibration.data.test;

import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.modedependantparameters.dm.GModeDependantParam;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.satellite.calibration.data.CdbDataManager;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.CCD_STRIP;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * TestCiEnabled reports the charge injection settings from the CDB
 * 
 * 
 */
public class TestCiEnabled extends GaiaJunit4TestCase {
	private static Logger logger = LoggerFactory.getLogger(TestCiEnabled.class);
	TestDatabase testDatabase;

	
	/**
	 * clearAll comes first, so the next getCdbDataManager call builds a new manager under the
	 * properties set below.
	 */
	@Before
	public void setup() throws Exception{
		// First let's make sure we clear all references of the current GaiaFactory
		GaiaFactory.clearAll();
		
		// let's create a fresh data instance		
		testDatabase = TestDatabase.temporaryDatabase().withDefaultPropertiesSet().withSolutionStorePropertiesSet();
		
		// table schemas for persistence (if needed)
		testDatabase.withEmptyTable(GModeDependantParam.class);
		// Populates the empty GModeDependantParam table created just above.
		testDatabase.addData(GModeDependantParam.class);
		
		// Set the System configuration to use the JDBC Data Provider
		System.setProperty("gaia.cu1.tools.data.GenericDataProvider", "gaia.cu1.tools.data.JdbcStoreDataProvider");

	}
	
	/**
	 * We destroy the data set after each test
	 */
	@After
	public void destroy() {
		// Releases the temporary database after every test, so each test starts from a new one.
		testDatabase.dispose();
	}

	/**
	 * Logs the charge injection state and duration for every CCD, read
	 * through the GBIN data provider.
	 * @throws Exception
	 *             If test fails.
	 */
	@Test
	public void testCi() throws Exception { 	
		// Replaces the JDBC provider chosen in setup. It must come before getCdbDataManager, so
		// the manager below reads through the GBIN provider.
		System.setProperty("gaia.cu1.tools.data.GenericDataProvider", "gaia.cu1.tools.data.GBinStoreDataProvider");

		
		CdbDataManager cdb = GaiaFactory.getCdbDataManager();
		
		for(CCD_ROW row : CCD_ROW.values()) {	  
		  for(CCD_STRIP strip : CCD_STRIP.values()) {
			// Logs values only; nothing is asserted. The second line logs the CI duration.
			logger.info("IS CI enabled "+cdb.isCiEnabled(row, strip, TimeFactory.newGaiaTimeFromJyTg(2012.0).toObmt()));
			logger.info("IS CI enabled "+cdb.getCiDuration(row, strip, TimeFactory.newGaiaTimeFromJyTg(2012.0).toObmt()));			  
		  }
		}	

	}

	
}
