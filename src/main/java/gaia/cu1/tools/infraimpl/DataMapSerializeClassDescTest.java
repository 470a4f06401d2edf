/*
 * Checks that DataMap parameters holding objects of two different classes come back from a
 * JdbcWhiteboard as those same classes when the store is configured not to serialize class
 * descriptions. Each test gets a fresh in-memory database with whiteboard properties and an empty
 * DataMap table, which is disposed afterwards. The helper submits a job, attaches one DataMap to
 * it and returns the job as stored, which the test then uses to read the specs back.
 */
package gaia.cu1.tools.infraimpl;

import gaia.cu1.gaiatools.test.dmimpl.XmInitialGaiaSourceImpl;
import gaia.cu1.gaiatools.wb.dm.DataMap;
import gaia.cu1.gaiatools.wb.dm.SimpleJob;
import gaia.cu1.gaiatools.wb.dmimpl.DataMapImpl;
import gaia.cu1.gaiatools.wb.dmimpl.SimpleJobImpl;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.exceptions.WhiteboardAccessException;
import gaia.cu1.tools.infra.wbimpl.JdbcWhiteboard;
import gaia.cu1.tools.test.dmimpl.AstroElementaryImpl;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class DataMapSerializeClassDescTest extends GaiaJunit4TestCase {
	TestDatabase testDatabase;
	private static final String testJobType = "rabbit";

	@BeforeClass
	public static void first() {
		// Set in a static method before any test runs, so the property is in place when the
		// database and the whiteboard read their configuration.
		PropertyLoader.setProperty(
				"gaia.cu1.tools.dal.Store.serializeClsDesc", "false");
	}

	@Before
	public void setup() throws GaiaException {
		// Rebuilt before each test so that specs from one test cannot appear in the counts of
		// another.
		testDatabase = TestDatabase.inMemoryDatabase()
				.withWhiteboardPropertiesSet().withEmptyTable(DataMap.class);
	}

	@After
	public void cleanup() {
		testDatabase.dispose();
	}

	@Test
	public void testStoreData() throws GaiaException {
		JdbcWhiteboard jdbcWhiteboard = new JdbcWhiteboard();
		HashMap<String, Object> parameters = new HashMap<>();

		parameters.clear();
		// XmInitialGaiaSourceImpl and AstroElementaryImpl are different classes, so each
		// instanceof check below holds only if the stored value keeps its own class.
		parameters.put("type1", new XmInitialGaiaSourceImpl());
		SimpleJob job1 = publishJobAndSpec(jdbcWhiteboard, parameters);

		// The same map is reused for the second job; clearing leaves just the one new entry under
		// "type1".
		parameters.clear();
		parameters.put("type1", new AstroElementaryImpl());
		SimpleJob job2 = publishJobAndSpec(jdbcWhiteboard, parameters);

		List<DataMap> specList1 = jdbcWhiteboard.getDataSpecs(job1,
				DataMap.class);
		Assert.assertNotNull(specList1);
		// Exactly one spec per job: a count of 2 would mean specs of the two jobs were mixed up.
		Assert.assertEquals(1, specList1.size());

		Assert.assertTrue(specList1.get(0).getParameters().get("type1") instanceof XmInitialGaiaSourceImpl);

		List<DataMap> specList2 = jdbcWhiteboard.getDataSpecs(job2,
				DataMap.class);
		Assert.assertNotNull(specList2);
		Assert.assertEquals(1, specList2.size());
		Assert.assertTrue(specList2.get(0).getParameters().get("type1") instanceof AstroElementaryImpl);
	}

	private SimpleJob publishJobAndSpec(JdbcWhiteboard jdbcWhiteboard,
			HashMap<String, Object> parameters) throws WhiteboardAccessException {
		DataMap dataMap = new DataMapImpl();
		dataMap.setParameters(parameters);

		SimpleJob test = new SimpleJobImpl();
		test.setTaskType(testJobType);
		List<SimpleJob> list = jdbcWhiteboard.submitJob(test);
		Assert.assertNotNull(list);
		Assert.assertEquals(1, list.size());
		jdbcWhiteboard.submitDataSpec(test, dataMap);
		// Returns the job from the submit result rather than the local object, and that job is the
		// one passed to getDataSpecs.
		return list.get(0);
	}

}
