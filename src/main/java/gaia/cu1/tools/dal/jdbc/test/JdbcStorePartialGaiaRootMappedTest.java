package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.gaiatools.test.dm.AgisSource;
import gaia.cu1.tools.dal.AbstractStore;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Tests the partial write functionality of the store
 *
 *
 */
public class JdbcStorePartialGaiaRootMappedTest extends GaiaJunit4TestCase {

	private TestDatabase testDatabase;

	@Before
	public void setUp() throws Exception {
		// Set before the temporary database and its store are created.
		PropertyLoader.setProperty("gaia.util.GaiaFactory.JdbcStore.useSingletons", "false");
		testDatabase = TestDatabase.temporaryDatabase()
				.withDefaultPropertiesSet()
				.withEmptyTable(AgisSource.class);

		// modify the table we just created:
		// photoFlux is replaced by a blob(1)
		// while this will perfectly work for being empty
		// it will prevent storing multiple return points (fail at insert)
		JdbcStore jbcStore = testDatabase.jdbcStore();
		jbcStore.executeSQL("alter table " + AbstractStore.getMappedTable(AgisSource.class)+ " DROP column photoFlux");
		jbcStore.executeSQL("alter table " + AbstractStore.getMappedTable(AgisSource.class)+ " add photoFlux blob(1)");
		// Committed so both tests see the altered photoFlux column.
		jbcStore.commit();
	}

	@After
	public void cleanup() throws GaiaException {
		// The store is reset before the database is disposed and factory state is cleared.
		testDatabase.jdbcStore().reset();
		testDatabase.dispose();
		GaiaFactory.clearAll();
	}

	/**
	 * Store a mapped DM with not all values mapped, with a return point under PP
	 * This should work as the empty return point resulted to null
	 * @throws Exception
	 */
	@Test
	public void testPartialWorks() throws Exception {
		// set an empty place to savve it - or it saves a garbled value
		String prop = "gaia.cu1.gaiatools.test.dm.AgisSource.photoFlux";
		String val = System.getProperty("gaia.cu1.gaiatools.test.dm.AgisSource.photoFlux");
		// The property is removed for this test and put back from val at the end.
		System.getProperties().remove("gaia.cu1.gaiatools.test.dm.AgisSource.photoFlux");
		try {

		JdbcStore store = testDatabase.jdbcStore();
		// Used by lookupRange below; "between" is inclusive, so the range 0 to 5 covers ids 0 to
		// 4, which is 5 rows.
		store.setWhereRangeProperty(AgisSource.class,"sourceId between ? and ?");
		store.setWhereProperty(AgisSource.class, "sourceId=?");
		ObjectFactory< AgisSource>  sourceFactory =  new ObjectFactory< AgisSource> ( AgisSource.class);

		Exception ex = null;
		AgisSource src = sourceFactory.getObject();
		for (int i = 0; i < 5; i++) {
			src.setSourceId(i);
			src.setPhotoFlux( new double[]{123, 142, 1.43});

			// The exception is kept rather than thrown so every pass runs; the assertion below
			// requires it to be null.
			try {
				store.addObject(src);
			} catch (Exception e) {
				ex = e;
			}
		}

		Assert.assertNull("There was an exception", ex);
		store.commit();
		Assert.assertEquals(5L, sourceFactory.lookupRange(store, 0L,5L).length);

		} finally {
			if (val != null) {
				System.setProperty(prop, val);
			}
		}
	}

	/**
	 * Store a mapped DM with not all values mapped, with a return point NOT under PP
	 * This should NOT work the empty return point resulted to EXCEPTION
	 * @throws Exception
	 */
	@Test
	public void testFullFails() throws Exception {
		JdbcStore store = testDatabase.jdbcStore();

		ObjectFactory< AgisSource>  sourceFactory =  new ObjectFactory< AgisSource> ( AgisSource.class);

		store.setWhereRangeProperty(AgisSource.class,"sourceId between ? and ?");
		store.setWhereProperty(AgisSource.class, "sourceId=?");

		AgisSource src = sourceFactory.getObject();
		for (int i = 0; i < 5; i++) {
			// Ids run from 2 to 6, all inside the range 2 to 6 that is checked at the end.
			src.setSourceId(2+i);
			src.setPhotoFlux( new double[]{123, 142, 1.43});

			try {
				store.addObject(src);
				// Flushed so the failing insert happens inside the try block.
				store.flush();
				// Assert.fail throws AssertionError, which catch (Exception) does not catch, so an
				// insert that succeeds still fails the test.
				Assert.fail("An exception was expected: storing a blob in photoFlux should fail because varchar(1) is not enough to hold 4 blob bytes (serialized null value)");
			} catch (Exception e) {
				//success, we're expecting an exception
			}
		}

		// Every insert failed, so none of ids 2 to 6 may exist.
		Assert.assertEquals(0L, sourceFactory.lookupRange(store, 2L,6L).length);
	}

}
