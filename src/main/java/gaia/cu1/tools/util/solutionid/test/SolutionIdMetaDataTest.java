package gaia.cu1.tools.util.solutionid.test;

import gaia.cu1.mdb.cu1.solutionid.dm.SolutionIdMetaData;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.solutionid.SolutionIdFactory;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Checks that the metadata stored for a solution id can be updated and read back, using the test
 * factory and test generator.
 */
public class SolutionIdMetaDataTest extends InfraSetup {

	static int N = 50;
	private TestDatabase testDatabase;

	@BeforeClass
	public static void setUpOnce() {
		// Selects TestSolutionIdFactory and TestSolutionIdGenerator through properties before any
		// test builds a factory.
		TestSolutionIdFactory.setUp();
	}

	/**
	 * Before every test, set the database properties to be that for the temporary
	 * database.
	 * @throws GaiaDataAccessException 
	 */
	@Before
	public void setupDb() throws GaiaDataAccessException {
		testDatabase = TestDatabase.temporaryDatabase()
				.withDefaultPropertiesSet()
				.withSolutionStorePropertiesSet();
	}

	/**
	 * After every test, dispose of the temporary database, revert back to the old
	 * database properties and clear the factory.
	 * @throws GaiaDataAccessException 
	 */
	@After
	public void tearDown() throws GaiaDataAccessException {
		testDatabase.dispose();
		// The database is disposed first, then the properties are restored, then the factory is
		// cleared. The next test then builds everything from the restored properties.
		testDatabase.putBackOldProperties();
		GaiaFactory.clearAll();
	}

	/**
	 * Tests that the solution ID metadata can be updated and read back after new solution IDs
	 * are generated.
	 * @throws Exception
	 */
	@Test
	public void testSolutionIdMetaData() throws Exception {

		SolutionIdFactory sf = getSolutionIdFactory();
		
		// 10 bits allow base values 0..1023, so 1000 fits. The first id for a base value equals
		// getMinId for that base value.
		int nBitsForBaseValue = 10;
		long solutionId1 = sf.getNextSolutionId(nBitsForBaseValue, 1000L);
		Assert.assertEquals(GaiaFactory.getSolutionIdUtil().getMinId(nBitsForBaseValue, 1000L), solutionId1);
		Assert.assertEquals(1000L, GaiaFactory.getSolutionIdUtil().getExecutionIdBaseValue(solutionId1, nBitsForBaseValue));
		
		// A second id with the same base value; its metadata is checked for the data model
		// version.
		long solutionId2 = sf.getNextSolutionId(nBitsForBaseValue, 1000L);
		
		SolutionIdMetaData sm1 = sf.getSolutionIdMetaData(solutionId1);
		
		//set a dummy value, to show that the log files location of a solution ID is propagated
		sm1.setLogFilesLocation("testLog");
		sf.updateSolutionIdMetaData(sm1);
		
		//SolutionIdMetaData read back to have the updated log files location
		sm1 = sf.getSolutionIdMetaData(solutionId1);
		Assert.assertEquals("testLog", sm1.getLogFilesLocation());
		
		//SolutionIdMetaData also to have correct MdbDmVersion set
		SolutionIdMetaData sm2 = sf.getSolutionIdMetaData(solutionId2);
		Assert.assertEquals("SB-19.0.2-RC-r18", sm2.getMdbDmVersion());
	}
}
