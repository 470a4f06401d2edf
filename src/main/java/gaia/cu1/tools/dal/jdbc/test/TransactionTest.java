package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.jdbc.properties.PropertyConfiguration;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Assert;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Ignore;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Test case for the transaction behaviour of the JdbcStore.
 */
public class TransactionTest extends GaiaJunit4TestCase {

	/**
	 * Temporary database
	 */
	private TestDatabase testDatabase;

	/**
	 * The two solution ids keep the data of the two stores in the concurrent tests apart. Each
	 * store's rows are counted with WHERE solutionid = 1234 or 2468, and the unique key lets each
	 * id appear only once in dmclassone.
	 */
	private static final long SOLUTION_ID = 1234L;
	private static final long SOLUTION_ID_2 = 2468L;

	/**
	 * A test that fills all three tables inserts 1 + 2 × 20000 = 40001 rows per solution id. The
	 * count assertions compare against this N.
	 */
	private static final int N = 20000;

	DmClassOne dmClassOne = null;

	/**
	 * The array's runtime type is DmClassTwoImpl[], so storing any other DmClassTwo implementation
	 * in it throws ArrayStoreException.
	 */
	DmClassTwo[] dmClassTwo = new DmClassTwoImpl[N];

	DmClassThree[] dmClassThree = new DmClassThree[N];

	DmClassThree[] dmClassThreeViolatingConstraints = new DmClassThree[N];

	DmClassOne dmClassOne2 = null;

	/**
	 * Same runtime type as dmClassTwo: only DmClassTwoImpl objects can be stored.
	 */
	DmClassTwo[] dmClassTwo2 = new DmClassTwoImpl[N];

	DmClassThree[] dmClassThree2 = new DmClassThree[N];

	private static Logger logger = LoggerFactory.getLogger(TransactionTest.class);

	/**
	 * Set the database and data model class system properties before running this test case.
	 * @throws java.lang.Exception
	 */
	@BeforeClass
	public static void setUpProperties() throws Exception {
		// general db properties
		setDerbyDbProperties();
		// setDmClassProperties opens a temporary database, so the Derby settings are set first to
		// be in force when that database starts.
		setDmClassProperties();
	}

	/**
	 * Set Derby related properties for the derby log and for exceptions such as deadlocks.
	 */
	private static void setDerbyDbProperties() {
		// connection retry settings
		System.setProperty("gaia.cu1.tools.db.ConnectionFailLimit", "10");
		// 10 × 5000 ms: a connection that keeps failing can cost about 50 s of sleeping before the
		// test sees the error.
		System.setProperty("gaia.cu1.tools.db.ConnectionSleepMs", "5000");

		// enable useful Derby exceptions
		System.setProperty("derby.locks.monitor", "true");
		// derby.locks.deadlockTrace only has an effect together with derby.locks.monitor; with
		// both set, Derby writes the lock table to its error log on a deadlock or lock timeout.
		// The wait timeout below is in seconds, so a lock held for more than 10 s makes the
		// waiting statement fail instead of hanging the test. The escalation threshold of 5000 *
		// 12 = 60000 row locks per table is three times N = 20000, so the rows one transaction
		// inserts into a table stay row-locked. Raising N past it lets Derby try table locks,
		// which could block the concurrent tests.
		System.setProperty("derby.locks.deadlockTrace", "true");

		// Severity level threshold for stream error log (1000 is fatal errors only, 0 means all errors)
		System.setProperty("derby.stream.error.logSeverityLevel", "1000");

		// lock wait timeout
		System.setProperty("derby.locks.waitTimeout", "10");

		// lock escalation
		System.setProperty("derby.locks.escalationThreshold", String.valueOf(5000 * 12));
	}

	/**
	 * Set the DDL statements via System properties for all data model classes used in this test case.
	 */
	private static void setDmClassProperties() {
		// use prefixes for creating the table names
		String packageName = TransactionTest.class.getPackage().getName();
		String testClassName = TransactionTest.class.getSimpleName();
		// Class.getName() of a nested type gives the '$' form, e.g.
		// gaia.cu1.tools.dal.jdbc.test.TransactionTest$DmClassOne, and the dot form swaps that '$'
		// for '.'. Table, column, commit and 'where' keys use the '$' form, while the
		// implementation mapping and the DDL keys use the dot form. Each key must keep the form
		// used here.
		String dmClassOneNameDollar = packageName + "." + testClassName + "$DmClassOne";
		String dmClassTwoNameDollar = packageName + "." + testClassName + "$DmClassTwo";
		String dmClassThreeNameDollar = packageName + "." + testClassName + "$DmClassThree";
		String dmClassOneNameDot = dmClassOneNameDollar.replace('$', '.');
		String dmClassTwoNameDot = dmClassTwoNameDollar.replace('$', '.');
		String dmClassThreeNameDot = dmClassThreeNameDollar.replace('$', '.');

		// tell which class implements each data model interface
		System.setProperty(dmClassOneNameDot, dmClassOneNameDollar + "Impl");
		System.setProperty(dmClassTwoNameDot, dmClassTwoNameDollar + "Impl");
		System.setProperty(dmClassThreeNameDot, dmClassThreeNameDollar + "Impl");

		// tell table names
		System.setProperty("gaia.cu1.tools.table." + dmClassOneNameDollar, "dmclassone");
		System.setProperty("gaia.cu1.tools.table." + dmClassTwoNameDollar, "dmclasstwo");
		System.setProperty("gaia.cu1.tools.table." + dmClassThreeNameDollar, "dmclassthree");

		// set tables columns
		System.setProperty(dmClassOneNameDollar + ".dmClassOneValue", "dmclassonevalue");
		System.setProperty(dmClassTwoNameDollar + ".dmClassTwoValue", "dmclasstwovalue");
		System.setProperty(dmClassThreeNameDollar + ".dmClassThreeValue", "dmclassthreevalue");

		// set reference
		System.setProperty(dmClassOneNameDollar + ".solutionId", "solutionid");
		System.setProperty(dmClassTwoNameDollar + ".solutionId", "solutionid");
		System.setProperty(dmClassThreeNameDollar + ".solutionId", "solutionid");

		// query the prefix for database dependent DDL statements
		String prefix = null;
		try {
			TestDatabase propsDb = TestDatabase.temporaryDatabase();
			// The DDL keys below have the form <dot name>.<prefix>.createTable. They are found
			// only under the prefix of the database type the temporary database reports. The
			// constraints are not part of this DDL; setUpStoreAndCreateDbTables adds them after
			// createTableIfMissing.
			prefix = PropertyConfiguration.getDDLPrefix(propsDb.getTestDatabaseType());
			// the temporary database is only needed for the prefix
			propsDb.dispose();
		} catch (GaiaDataAccessException e) {
			Assert.fail(e.getMessage());
			e.printStackTrace();
		}

		// set the DDL
		System.setProperty(dmClassOneNameDot + "." + prefix + ".createTable",
				"CREATE TABLE dmclassone (dmclassonevalue INT, solutionid BIGINT);");
		System.setProperty(dmClassTwoNameDot + "." + prefix + ".createTable",
				"CREATE TABLE dmclasstwo (dmclasstwovalue INT, solutionid BIGINT);");
		System.setProperty(dmClassThreeNameDot + "." + prefix + ".createTable",
				"CREATE TABLE dmclassthree (dmclassthreevalue INT, solutionid BIGINT);");
	}

	/**
	 * Create a new temporary database and set system properties to default values. Set up a JDBC store, recreate
	 * its tables and create the data model objects.
	 * @throws java.lang.Exception
	 */
	@Before
	public void setUp() throws Exception {
		// A fresh temporary database per test keeps rows committed by one test out of the next.
		testDatabase = TestDatabase.temporaryDatabase().withDefaultPropertiesSet();
		// setUp works with the singleton store. Most tests then call
		// setUpStoreAndCreateDbTables(false), which drops and recreates the tables through a
		// separate store.
		setUpStoreAndCreateDbTables(true);

		// create the data model objects
		setUpAndCreateDatamodelObjects();
	}

	/**
	 * Set up a JDBC store, drop its tables, and (re-)create its tables with their constraints.
	 * @return the JDBC store object
	 * @throws java.lang.Exception
	 */
	private JdbcStore setUpStoreAndCreateDbTables(boolean storeAsSingleton) throws Exception {
		JdbcStore jdbcStore = setUpStore(storeAsSingleton);

		tearDownAndDropDatabaseTables(jdbcStore);

		// After the drop above none of the three tables exists, so each is created from the DDL
		// properties.
		jdbcStore.createTableIfMissing(DmClassOne.class);
		jdbcStore.createTableIfMissing(DmClassTwo.class);
		jdbcStore.createTableIfMissing(DmClassThree.class);

		// unique key on dmclassone and foreign keys on the other two tables
		jdbcStore.executeSQL("ALTER TABLE dmclassone ADD CONSTRAINT pk_constraint UNIQUE (solutionid)",
			(Object[]) null);
		// ON DELETE CASCADE: deleting a dmclassone row also deletes the child rows with its
		// solutionid.
		jdbcStore.executeSQL(
			"ALTER TABLE dmclasstwo ADD FOREIGN KEY (solutionid) REFERENCES dmclassone (solutionid) ON DELETE CASCADE",
			(Object[]) null);
		jdbcStore.executeSQL(
			"ALTER TABLE dmclassthree ADD FOREIGN KEY (solutionid) REFERENCES dmclassone (solutionid) ON DELETE CASCADE",
			(Object[]) null);

		// Auto commit is off, so without this commit the DDL would stay in an open transaction.
		// Other connections, such as the second store in the concurrent tests, rely on the tables
		// and constraints being committed.
		jdbcStore.commit();
		// set the commit property for DmClassOne
		PropertyLoader.setProperty(DmClassOne.class.getName() + ".commit", "1");

		return jdbcStore;
	}

	/**
	 * Set up a JDBC store with auto commit switched off.
	 * @return the JDBC store
	 * @throws RuntimeException
	 * @throws GaiaDataAccessException
	 */
	private JdbcStore setUpStore(boolean storeAsSingleton) throws RuntimeException, GaiaDataAccessException {
		// must be set before asking for a store
		System.setProperty("gaia.util.GaiaFactory.JdbcStore.useSingletons", Boolean.toString(storeAsSingleton));
		System.setProperty("gaia.util.GaiaFactory.Store.useSingletons", Boolean.toString(storeAsSingleton));

		JdbcStore store = GaiaFactory.getJdbcStore();
		// With auto commit off, nothing becomes durable before commit(), and the rollback tests
		// depend on that.
		store.setAutoCommit(false);
		return store;
	}

	/**
	 * Set up the data model objects: one DmClassOne object and N DmClassTwo and DmClassThree objects for each of
	 * the two solution ids, plus N DmClassThree objects with a solution id that violates the foreign key constraint.
	 */
	private void setUpAndCreateDatamodelObjects() {
		// The value fields get i (0..19999) for the first set and 2 * i (0..39998) for the second.
		// The assertions only count rows, so these values never decide a result.
		dmClassOne = new DmClassOneImpl();
		dmClassOne.setSolutionId(SOLUTION_ID);
		dmClassOne.setDmClassOneValue(1234);

		for (int i = 0; i < N; i++) {
			dmClassTwo[i] = new DmClassTwoImpl();
			dmClassTwo[i].setSolutionId(SOLUTION_ID);
			dmClassTwo[i].setDmClassTwoValue(i);

			dmClassThree[i] = new DmClassThreeImpl();
			dmClassThree[i].setSolutionId(SOLUTION_ID);
			dmClassThree[i].setDmClassThreeValue(i);

			dmClassThreeViolatingConstraints[i] = new DmClassThreeImpl();
			// SOLUTION_ID + 1 = 1235 is never inserted into dmclassone; only 1234 and 2468 are.
			// Every one of these rows therefore breaks the foreign key on dmclassthree.
			dmClassThreeViolatingConstraints[i].setSolutionId(SOLUTION_ID + 1);
			dmClassThreeViolatingConstraints[i].setDmClassThreeValue(i);
		}

		dmClassOne2 = new DmClassOneImpl();
		dmClassOne2.setSolutionId(SOLUTION_ID_2);
		dmClassOne2.setDmClassOneValue(2468);

		for (int i = 0; i < N; i++) {
			dmClassTwo2[i] = new DmClassTwoImpl();
			dmClassTwo2[i].setSolutionId(SOLUTION_ID_2);
			dmClassTwo2[i].setDmClassTwoValue(2 * i);

			dmClassThree2[i] = new DmClassThreeImpl();
			dmClassThree2[i].setSolutionId(SOLUTION_ID_2);
			dmClassThree2[i].setDmClassThreeValue(2 * i);
		}
	}

	/**
	 * Dispose the temporary database and clear the 'where' system property.
	 * @throws GaiaDataAccessException
	 */
	@After
	public void tearDown() throws GaiaDataAccessException {
		testDatabase.dispose();
		// Several tests set the 'where' key as a system property, which lives for the whole JVM.
		// Clearing it keeps it from changing updateObject in later tests.
		System.clearProperty(DmClassOne.class.getName() + ".where");
	}

	/**
	 * Clean up the store: drop the database tables and reset the store.
	 * @throws GaiaException
	 * @param jdbcStore
	 */
	public void tearDownStore(JdbcStore jdbcStore) throws GaiaException {
		tearDownAndDropDatabaseTables(jdbcStore);
		jdbcStore.reset();
	}

	/**
	 * Drop the database tables that exist.
	 * @param jdbcStore
	 * @throws GaiaDataAccessException
	 */
	private void tearDownAndDropDatabaseTables(JdbcStore jdbcStore) throws GaiaDataAccessException {
		// The child tables are dropped before dmclassone because their foreign keys reference it.
		// Dropping dmclassone first would fail while dmclasstwo or dmclassthree still exists.
		if (jdbcStore.hasTable(DmClassThree.class)) {
			jdbcStore.executeSQL("DROP TABLE dmclassthree");
		}
		if (jdbcStore.hasTable(DmClassTwo.class)) {
			jdbcStore.executeSQL("DROP TABLE dmclasstwo");
		}
		if (jdbcStore.hasTable(DmClassOne.class)) {
			jdbcStore.executeSQL("DROP TABLE dmclassone");
		}
	}

	/**
	 * Test that getting a JdbcStore twice returns the same single JdbcStore object.
	 * @throws java.lang.Exception
	 */
	@Test
	public void testGetStoreAsSingleton() throws Exception {
		// With true, both calls must return the very same object.
		JdbcStore jdbcStore1 = setUpStore(true);
		Assert.assertNotNull("Oops... the first store is null: ", jdbcStore1);
		JdbcStore jdbcStore2 = setUpStore(true);
		Assert.assertNotNull("Oops... the second store is null: ", jdbcStore2);
		Assert.assertSame("Oops... the store is not a singleton", jdbcStore1, jdbcStore2);
	}

	/**
	 * Test that getting a JdbcStore twice returns two different JdbcStore objects.
	 * @throws java.lang.Exception
	 */
	@Test
	public void testGetStoreNotAsSingleton() throws Exception {
		JdbcStore jdbcStore1 = setUpStore(false);
		Assert.assertNotNull("Oops... the first store is null: ", jdbcStore1);
		JdbcStore jdbcStore2 = setUpStore(false);
		Assert.assertNotNull("Oops... the second store is null: ", jdbcStore2);
		Assert.assertNotSame("Oops... the store is a singleton", jdbcStore1, jdbcStore2);
	}

	/**
	 * Test that getting a JdbcStore that is not a singleton twice returns two different JdbcStore objects with a
	 * clean set of cached tables.
	 * @throws java.lang.Exception
	 */
	@Ignore
	@Test
	public void testThatGetStoreNotAsSingletonReturnsCleanStore() throws Exception {
		JdbcStore jdbcStore1 = setUpStoreAndCreateDbTables(false);
		Assert.assertNotNull("Oops... the first store is null: ", jdbcStore1);
		tearDownStore(jdbcStore1);
		JdbcStore jdbcStore2 = setUpStore(false);
		Assert.assertNotNull("Oops... the second store is null: ", jdbcStore2);
		JdbcStore jdbcStore3 = setUpStoreAndCreateDbTables(false);
		Assert.assertNotNull("Oops... the third store is null: ", jdbcStore3);
	}

	/**
	 * Test that beginTransaction() fails if a transaction has already begun.
	 * @throws java.lang.Exception
	 */
	@Test @Ignore
	public void testThatBeginTransactionFailsOnOpenTransaction() throws Exception {
		// Make sure that a transaction is open
		JdbcStore jdbcStore = setUpStoreAndCreateDbTables(false);
		Assert.assertNotNull("Oops... the store is null: ", jdbcStore);
	}

	/**
	 * Test that endTransaction() fails if no transaction has begun.
	 * @throws java.lang.Exception
	 */
	@Test @Ignore
	public void testThatEndTransactionFailsOnClosedTransaction() throws Exception {
	}

	/**
	 * Test that a second commit() does not write data again.
	 * @throws java.lang.Exception
	 */
	@Test
	public void testThatSecondEndTransactionDoesNotWriteData() throws Exception {
		JdbcStore jdbcStore = setUpStoreAndCreateDbTables(false);
		Assert.assertNotNull("Oops... the store is null: ", jdbcStore);

		jdbcStore.addObject(dmClassOne);
		jdbcStore.commit();

		assertExactlyOneDmClassOneObjectInDatabase(jdbcStore);

		// this statement should not have any effect
		jdbcStore.commit();

		// If the second commit sent the insert again, the unique key on solutionid would make it
		// throw rather than add a row, so the test fails either way.
		assertExactlyOneDmClassOneObjectInDatabase(jdbcStore);
	}

	/**
	 * Test that transaction is definitely committed if the number, order, and consistency of data objects are correct.
	 * @throws java.lang.Exception
	 */
	@Test
	public void testThatTransactionIsCommittedForAddObjectInCorrectOrder() throws Exception {
		// Add the data model objects to the store via addObject, write them to the database once via commit() and
		// verify the database content. The order of the data objects complies with the database constraints.
		JdbcStore jdbcStore = setUpStoreAndCreateDbTables(false);
		Assert.assertNotNull("Oops... the store is null: ", jdbcStore);

		// The parent goes first, because each child insert needs a dmclassone row with solutionid
		// 1234 already inserted in the same transaction.
		jdbcStore.addObject(dmClassOne);

		for (int i = 0; i < N; i++) {
			jdbcStore.addObject(dmClassTwo[i]);
		}

		for (int i = 0; i < N; i++) {
			jdbcStore.addObject(dmClassThree[i]);
		}

		jdbcStore.commit();

		assertExactlyOneDmClassOneObjectInDatabase(jdbcStore);
		assertExactlyNDmClassTwoObjectsInDatabase(jdbcStore);
		assertExactlyNDmClassThreeObjectsInDatabase(jdbcStore);
	}

	/**
	 * Test that transaction is definitely committed if the number, order, and consistency of data objects are correct
	 * and there is an intervening commit.
	 * @throws java.lang.Exception
	 */
	@Test
	public void testThatTransactionIsCommittedForAddObjectInCorrectOrderAndInterveningCommit() throws Exception {
		// The order of the data objects complies with the database constraints.
		JdbcStore jdbcStore = setUpStoreAndCreateDbTables(false);
		Assert.assertNotNull("Oops... the store is null: ", jdbcStore);

		jdbcStore.addObject(dmClassOne);

		for (int i = 0; i < N; i++) {
			jdbcStore.addObject(dmClassTwo[i]);
		}

		// This commit makes dmclassone and dmclasstwo durable. The dmclassthree rows go in a
		// second transaction and find their parent already committed.
		jdbcStore.commit();

		for (int i = 0; i < N; i++) {
			jdbcStore.addObject(dmClassThree[i]);
		}

		jdbcStore.commit();

		assertExactlyOneDmClassOneObjectInDatabase(jdbcStore);
		assertExactlyNDmClassTwoObjectsInDatabase(jdbcStore);
		assertExactlyNDmClassThreeObjectsInDatabase(jdbcStore);
	}

	/**
	 * Test that transaction is definitely rolled back if the order of data objects is incorrect.
	 * @throws java.lang.Exception
	 */
	@Test
	public void testThatTransactionIsRolledBackForAddObjectInIncorrectOrder() throws Exception {
		// Adding DmClassTwo objects before their DmClassOne parent violates the foreign key constraint when the
		// batched inserts are executed against the database.
		JdbcStore jdbcStore = setUpStoreAndCreateDbTables(false);
		Assert.assertNotNull("Oops... the store is null: ", jdbcStore);

		try {
			// The test expects addObject itself to throw during the N = 20000 adds, i.e. inserts
			// reach the database before any commit(). It returns from the catch block once that
			// exception arrives.
			for (int i = 0; i < N; i++) {
				jdbcStore.addObject(dmClassTwo[i]);
			}

			Assert.fail("Sould have cause an exception");
		} catch (GaiaDataAccessException e) {
			logger.debug("Got expected GaiaDataAccessException: " + e.toString());
			jdbcStore.rollback();
			assertNoDmClassOneObjectsInDatabase(jdbcStore);
			assertNoDmClassTwoObjectsInDatabase(jdbcStore);
			assertNoDmClassThreeObjectsInDatabase(jdbcStore);
			return;
		}

		for (int i = 0; i < N; i++) {
			jdbcStore.addObject(dmClassThree[i]);
		}

		jdbcStore.addObject(dmClassOne);

		try {
			jdbcStore.commit();
		} catch (GaiaDataAccessException expected) {
			logger.debug("Got expected GaiaDataAccessException.");
		}

		// assert empty database
		assertNoDmClassOneObjectsInDatabase(jdbcStore);
		assertNoDmClassTwoObjectsInDatabase(jdbcStore);
		assertNoDmClassThreeObjectsInDatabase(jdbcStore);
	}

	/**
	 * Test that transaction is definitely rolled back if the data objects are inconsistent.
	 * @throws java.lang.Exception
	 */
	@Test
	public void testThatTransactionIsRolledBackForAddObjectsInCorrectOrderButWithInconsistentObjects()
			throws Exception {
		// The DmClassThree objects refer to a solution id that is not in dmclassone, which violates the foreign key
		// constraint when the batched inserts are executed against the database.
		JdbcStore jdbcStore = setUpStoreAndCreateDbTables(false);
		Assert.assertNotNull("Oops... the store is null: ", jdbcStore);

		jdbcStore.addObject(dmClassOne);

		for (int i = 0; i < N; i++) {
			jdbcStore.addObject(dmClassTwo[i]);
		}

		try {
			// The dmclasstwo rows for 1234 are accepted; the exception is expected from the rows
			// for 1235.
			for (int i = 0; i < N; i++) {
				jdbcStore.addObject(dmClassThreeViolatingConstraints[i]);
			}

			Assert.fail("Sould have cause an exception");
		} catch (GaiaDataAccessException e) {
			logger.debug("Got expected GaiaDataAccessException: " + e.toString());
			jdbcStore.rollback();
		}

		try {
			jdbcStore.commit();
		} catch (GaiaDataAccessException expected) {
			logger.debug("Got expected GaiaDataAccessException.");
		}

		// assert empty database
		assertNoDmClassOneObjectsInDatabase(jdbcStore);
		assertNoDmClassTwoObjectsInDatabase(jdbcStore);
		assertNoDmClassThreeObjectsInDatabase(jdbcStore);
	}

	/**
	 * Test that transaction is definitely committed if the number, order, and consistency of data objects are correct
	 * and is committed at the end of the transaction with 'commit' in addAllObjects set to 'false'.
	 * @throws java.lang.Exception
	 */
	@Test
	public void testThatTransactionIsCommittedForAddAllObjectsWithoutCommitInCorrectOrder() throws Exception {
		// The order of the data objects complies with the database constraints. With commit = false in
		// addAllObjects(), the objects are written by the final commit().
		JdbcStore jdbcStore = setUpStoreAndCreateDbTables(false);
		Assert.assertNotNull("Oops... the store is null: ", jdbcStore);

		jdbcStore.addObject(dmClassOne);

		List<DmClassTwo> dmClassTwoList = new ArrayList<DmClassTwo>(N);
		List<DmClassThree> dmClassThreeList = new ArrayList<DmClassThree>(N);
		for (int i = 0; i < N; i++) {
			dmClassTwoList.add(dmClassTwo[i]);
			dmClassThreeList.add(dmClassThree[i]);
		}

		// With commit = false, the lists join the transaction opened by addObject(dmClassOne), so
		// the final commit() writes all 40001 rows together.
		jdbcStore.addAllObjects(DmClassTwo.class, dmClassTwoList, false);
		jdbcStore.addAllObjects(DmClassThree.class, dmClassThreeList, false);

		try {
			jdbcStore.commit();
		} catch (GaiaDataAccessException expected) {
			logger.debug("Got expected GaiaDataAccessException.");
		}

		assertExactlyOneDmClassOneObjectInDatabase(jdbcStore);
		assertExactlyNDmClassTwoObjectsInDatabase(jdbcStore);
		assertExactlyNDmClassThreeObjectsInDatabase(jdbcStore);
	}

	/**
	 * Test that transaction is definitely committed if the number, order, and consistency of data objects are correct
	 * and is committed at the end of the transaction with 'commit' in addAllObjects set to 'false' and has intervening
	 * commits.
	 * @throws java.lang.Exception
	 */
	@Test
	public void testThatTransactionIsCommittedForAddAllObjectsWithoutCommitInCorrectOrderAndInterveningCommit()
			throws Exception {
		// The order of the data objects complies with the database constraints. With commit = false in
		// addAllObjects(), the objects are written by the commit() calls.
		JdbcStore jdbcStore = setUpStoreAndCreateDbTables(false);
		Assert.assertNotNull("Oops... the store is null: ", jdbcStore);

		jdbcStore.addObject(dmClassOne);

		List<DmClassTwo> dmClassTwoList = new ArrayList<DmClassTwo>(N);
		List<DmClassThree> dmClassThreeList = new ArrayList<DmClassThree>(N);
		for (int i = 0; i < N; i++) {
			dmClassTwoList.add(dmClassTwo[i]);
			dmClassThreeList.add(dmClassThree[i]);
		}

		jdbcStore.addAllObjects(DmClassTwo.class, dmClassTwoList, false);
		jdbcStore.commit();

		jdbcStore.addAllObjects(DmClassThree.class, dmClassThreeList, false);

		try {
			jdbcStore.commit();
		} catch (GaiaDataAccessException expected) {
			logger.debug("Got expected GaiaDataAccessException.");
		}

		assertExactlyOneDmClassOneObjectInDatabase(jdbcStore);
		assertExactlyNDmClassTwoObjectsInDatabase(jdbcStore);
		assertExactlyNDmClassThreeObjectsInDatabase(jdbcStore);
	}

	/**
	 * Test that transaction is definitely rolled back if a data object list is added in incorrect order without
	 * committing at the end of the transaction.
	 * Prerequisite: 'commit' in addAllObjects set to 'false'.
	 * @throws java.lang.Exception
	 */
	@Test
	public void testThatTransactionIsRolledBackForAddAllObjectsWithoutCommitInIncorrectOrder() throws Exception {
		JdbcStore jdbcStore = setUpStoreAndCreateDbTables(false);
		Assert.assertNotNull("Oops... the store is null: ", jdbcStore);

		// no DmClassOne object is added, so the DmClassTwo objects violate the foreign key constraint

		List<DmClassTwo> dmClassTwoList = new ArrayList<DmClassTwo>(N);
		List<DmClassThree> dmClassThreeList = new ArrayList<DmClassThree>(N);
		for (int i = 0; i < N; i++) {
			dmClassTwoList.add(dmClassTwo[i]);
			dmClassThreeList.add(dmClassThree[i]);
		}

		try {
			jdbcStore.addAllObjects(DmClassTwo.class, dmClassTwoList, false);

			Assert.fail("Exception expected");
		} catch (GaiaDataAccessException expected) {
			logger.debug("Got expected GaiaDataAccessException.");
			// The rollback discards whatever inserts already reached the database in this
			// transaction, so the queries below see empty tables.
			jdbcStore.rollback();
		}

		// assert empty database
		assertNoDmClassOneObjectsInDatabase(jdbcStore);
		assertNoDmClassTwoObjectsInDatabase(jdbcStore);
		assertNoDmClassThreeObjectsInDatabase(jdbcStore);
	}

	/**
	 * Test that transaction is definitely committed if the number, order, and consistency of data objects are correct
	 * and is committed at the end of the transaction with 'commit' in addAllObjects set to 'true'.
	 * @throws java.lang.Exception
	 */
	@Test
	public void testThatTransactionIsCommittedForAddAllObjectsWithCommitInCorrectOrder() throws Exception {
		// The order of the data objects complies with the database constraints.
		JdbcStore jdbcStore = setUpStoreAndCreateDbTables(false);
		Assert.assertNotNull("Oops... the store is null: ", jdbcStore);

		jdbcStore.addObject(dmClassOne);

		List<DmClassTwo> dmClassTwoList = new ArrayList<DmClassTwo>(N);
		List<DmClassThree> dmClassThreeList = new ArrayList<DmClassThree>(N);
		for (int i = 0; i < N; i++) {
			dmClassTwoList.add(dmClassTwo[i]);
			dmClassThreeList.add(dmClassThree[i]);
		}

		jdbcStore.addAllObjects(DmClassTwo.class, dmClassTwoList, true);
		jdbcStore.addAllObjects(DmClassThree.class, dmClassThreeList, true);

		try {
			jdbcStore.commit();
		} catch (GaiaDataAccessException expected) {
			logger.debug("Got expected GaiaDataAccessException.");
		}

		assertExactlyOneDmClassOneObjectInDatabase(jdbcStore);
		assertExactlyNDmClassTwoObjectsInDatabase(jdbcStore);
		assertExactlyNDmClassThreeObjectsInDatabase(jdbcStore);
	}

	/**
	 * Test that transaction is definitely committed if the number, order, and consistency of data objects are correct
	 * and is committed at the end of the transaction with 'commit' in addAllObjects set to 'true' but has
	 * intervening commits.
	 * @throws java.lang.Exception
	 */
	@Test
	public void testThatTransactionIsCommittedForAddAllObjectsWithCommitInCorrectOrderButInterveningCommit()
			throws Exception {
		// The order of the data objects complies with the database constraints.
		JdbcStore jdbcStore = setUpStoreAndCreateDbTables(false);
		Assert.assertNotNull("Oops... the store is null: ", jdbcStore);

		jdbcStore.addObject(dmClassOne);

		List<DmClassTwo> dmClassTwoList = new ArrayList<DmClassTwo>(N);
		List<DmClassThree> dmClassThreeList = new ArrayList<DmClassThree>(N);
		for (int i = 0; i < N; i++) {
			dmClassTwoList.add(dmClassTwo[i]);
			dmClassThreeList.add(dmClassThree[i]);
		}

		jdbcStore.addAllObjects(DmClassTwo.class, dmClassTwoList, true);
		jdbcStore.commit();

		jdbcStore.addAllObjects(DmClassThree.class, dmClassThreeList, true);

		try {
			jdbcStore.commit();
		} catch (GaiaDataAccessException expected) {
			logger.debug("Got expected GaiaDataAccessException.");
		}

		assertExactlyOneDmClassOneObjectInDatabase(jdbcStore);
		assertExactlyNDmClassTwoObjectsInDatabase(jdbcStore);
		assertExactlyNDmClassThreeObjectsInDatabase(jdbcStore);
	}

	/**
	 * Test that transaction is definitely rolled back if a data object list is added in incorrect order with
	 * committing at the end of the transaction.
	 * Prerequisite: 'commit' in addAllObjects set to 'true'.
	 * @throws java.lang.Exception
	 */
	@Test
	public void testThatTransactionIsRolledBackForAddAllObjectsWithCommitInInCorrectOrder() throws Exception {
		JdbcStore jdbcStore = setUpStoreAndCreateDbTables(false);
		Assert.assertNotNull("Oops... the store is null: ", jdbcStore);

		// no DmClassOne object is added, so the DmClassTwo objects violate the foreign key constraint

		List<DmClassTwo> dmClassTwoList = new ArrayList<DmClassTwo>(N);
		List<DmClassThree> dmClassThreeList = new ArrayList<DmClassThree>(N);
		for (int i = 0; i < N; i++) {
			dmClassTwoList.add(dmClassTwo[i]);
			dmClassThreeList.add(dmClassThree[i]);
		}

		try {
			jdbcStore.addAllObjects(DmClassTwo.class, dmClassTwoList, true);
		} catch (GaiaDataAccessException expected) {
			logger.debug("Got expected GaiaDataAccessException.");
			jdbcStore.rollback();
		}

		// assert empty database
		assertNoDmClassOneObjectsInDatabase(jdbcStore);
		assertNoDmClassTwoObjectsInDatabase(jdbcStore);
		assertNoDmClassThreeObjectsInDatabase(jdbcStore);
	}

	/**
	 * Test that transaction is definitely rolled back if the data object lists are added in correct order but the
	 * DmClassThree objects are inconsistent.
	 * @throws java.lang.Exception
	 */
	@Test
	public void testThatTransactionIsRolledBackForAddAllObjectsInCorrectOrderButWithInconsistentObjects()
			throws Exception {
		JdbcStore jdbcStore = setUpStoreAndCreateDbTables(false);
		Assert.assertNotNull("Oops... the store is null: ", jdbcStore);

		jdbcStore.addObject(dmClassOne);

		List<DmClassTwo> dmClassTwoList = new ArrayList<DmClassTwo>(N);
		List<DmClassThree> dmClassThreeList = new ArrayList<DmClassThree>(N);
		for (int i = 0; i < N; i++) {
			dmClassTwoList.add(dmClassTwo[i]);
			dmClassThreeList.add(dmClassThreeViolatingConstraints[i]);
		}

		try {
			jdbcStore.addAllObjects(DmClassTwo.class, dmClassTwoList, false);
			// the DmClassThree objects violate the foreign key constraint
			jdbcStore.addAllObjects(DmClassThree.class, dmClassThreeList, false);

			Assert.fail("Should give exception");
		} catch (GaiaDataAccessException expected) {
			logger.debug("Got expected GaiaDataAccessException.");
			jdbcStore.rollback();
		}

		// assert empty database
		assertNoDmClassOneObjectsInDatabase(jdbcStore);
		assertNoDmClassTwoObjectsInDatabase(jdbcStore);
		assertNoDmClassThreeObjectsInDatabase(jdbcStore);
	}

	/**
	 * Test that a commit() after a rolled back transaction does not store data.
	 * @throws java.lang.Exception
	 */
	@Test
	public void testThatSecondEndTransactionAfterRolledBackTransactionDoesNotStore() throws Exception {
		JdbcStore jdbcStore = setUpStoreAndCreateDbTables(false);
		Assert.assertNotNull("Oops... the store is null: ", jdbcStore);

		try {
			for (int i = 0; i < N; i++) {
				jdbcStore.addObject(dmClassTwo[i]);
			}
		} catch (GaiaDataAccessException expected) {
			logger.debug("Got expected GaiaDataAccessException.");
			jdbcStore.rollback();
		}

		// assert empty database
		assertNoDmClassOneObjectsInDatabase(jdbcStore);
		assertNoDmClassTwoObjectsInDatabase(jdbcStore);
		assertNoDmClassThreeObjectsInDatabase(jdbcStore);

		// After the rollback, another commit() should not change anything
		jdbcStore.commit();
		assertNoDmClassOneObjectsInDatabase(jdbcStore);
		assertNoDmClassTwoObjectsInDatabase(jdbcStore);
		assertNoDmClassThreeObjectsInDatabase(jdbcStore);
	}

	/**
	 * Test that rollback() does not write data.
	 * @throws java.lang.Exception
	 */
	@Test
	public void testThatRollbackDoesNotWriteData() throws Exception {
		// Strategy:
		// 1. Fill N objects into each of the tables in the correct order
		// 2. Rollback
		// 3. Assert empty database
		JdbcStore jdbcStore = setUpStoreAndCreateDbTables(false);
		Assert.assertNotNull("Oops... the store is null: ", jdbcStore);

		jdbcStore.addObject(dmClassOne);
		for (int i = 0; i < N; i++) {
			jdbcStore.addObject(dmClassTwo[i]);
		}
		for (int i = 0; i < N; i++) {
			jdbcStore.addObject(dmClassThree[i]);
		}

		try {
			jdbcStore.rollback();
		} catch (GaiaDataAccessException expectedException) {
			Assert.fail("Exception thrown");
		}

		assertNoDmClassOneObjectsInDatabase(jdbcStore);
		assertNoDmClassTwoObjectsInDatabase(jdbcStore);
		assertNoDmClassThreeObjectsInDatabase(jdbcStore);
	}

	/**
	 * Test that rollback() allows for the store to be reused.
	 * @throws java.lang.Exception
	 */
	@Test
	public void testThatRollbackEndsTransaction() throws Exception {
		// Strategy:
		// 1. Fill N objects into each of the tables in the correct order
		// 2. Rollback
		// 3. Commit a single object
		// 4. Assert that there is exactly one DmClassOne object in the database
		JdbcStore jdbcStore = setUpStoreAndCreateDbTables(false);
		Assert.assertNotNull("Oops... the store is null: ", jdbcStore);

		jdbcStore.addObject(dmClassOne);
		for (int i = 0; i < N; i++) {
			jdbcStore.addObject(dmClassTwo[i]);
		}
		for (int i = 0; i < N; i++) {
			jdbcStore.addObject(dmClassThree[i]);
		}

		try {
			jdbcStore.rollback();
		} catch (GaiaDataAccessException expectedException) {
			Assert.fail("Exception thrown");
		}

		// Adding the same dmClassOne again only works because the rollback removed the first
		// insert. Otherwise the unique key on solutionid would reject it.
		jdbcStore.addObject(dmClassOne);
		jdbcStore.commit();

		assertExactlyOneDmClassOneObjectInDatabase(jdbcStore);
	}

	/**
	 * Test that the database is empty after rollback().
	 * @throws java.lang.Exception
	 */
	@Test
	public void testThatEndTransactionAfterRollbackDoesNotWriteData() throws Exception {
		// Strategy:
		// 1. Fill N objects into each of the tables in the correct order
		// 2. Rollback
		// 3. Assert empty database
		JdbcStore jdbcStore = setUpStoreAndCreateDbTables(false);
		Assert.assertNotNull("Oops... the store is null: ", jdbcStore);

		jdbcStore.addObject(dmClassOne);
		for (int i = 0; i < N; i++) {
			jdbcStore.addObject(dmClassTwo[i]);
		}
		for (int i = 0; i < N; i++) {
			jdbcStore.addObject(dmClassThree[i]);
		}

		try {
			jdbcStore.rollback();
		} catch (GaiaDataAccessException expectedException) {
			Assert.fail("Exception thrown");
		}

		assertNoDmClassOneObjectsInDatabase(jdbcStore);
		assertNoDmClassTwoObjectsInDatabase(jdbcStore);
		assertNoDmClassThreeObjectsInDatabase(jdbcStore);
	}

	/**
	 * Test that rollback() fully resets the store.
	 * @throws java.lang.Exception
	 */
	@Test
	public void testThatRollbackFullyResetsTheStore() throws Exception {
		// Strategy:
		// 1. Fill N objects into each of the tables in the correct order
		// 2. Rollback
		// 3. Commit a single DmClassOne object
		// 4. Assert that we have a single DmClassOne object in the database and no objects in the other two tables
		JdbcStore jdbcStore = setUpStoreAndCreateDbTables(false);
		Assert.assertNotNull("Oops... the store is null: ", jdbcStore);

		jdbcStore.addObject(dmClassOne);
		for (int i = 0; i < N; i++) {
			jdbcStore.addObject(dmClassTwo[i]);
		}
		for (int i = 0; i < N; i++) {
			jdbcStore.addObject(dmClassThree[i]);
		}

		try {
			jdbcStore.rollback();
		} catch (GaiaDataAccessException expectedException) {
			Assert.fail("Exception thrown");
		}

		// This also checks that the rollback dropped the pending DmClassTwo and DmClassThree
		// objects. If the store still held them, this commit would write them too.
		jdbcStore.addObject(dmClassOne);
		jdbcStore.commit();

		assertExactlyOneDmClassOneObjectInDatabase(jdbcStore);
		assertNoDmClassTwoObjectsInDatabase(jdbcStore);
		assertNoDmClassThreeObjectsInDatabase(jdbcStore);
	}

	/**
	 * Test that updateObject() works when the 'where' parameter is set after the objects have been committed.
	 * @throws java.lang.Exception
	 */
	@Test
	public void testThatUpdateObjectWorks() throws Exception {
		// Strategy:
		// 1. Fill DmClassOne and N DmClassTwo and DmClassThree objects into the table in the correct order
		// 2. Commit
		// 3. Update the DmClassOne object and commit
		// 4. Assert that the number of objects in the database has not changed
		JdbcStore jdbcStore = setUpStoreAndCreateDbTables(false);
		Assert.assertNotNull("Oops... the store is null: ", jdbcStore);

		jdbcStore.addObject(dmClassOne);
		for (int i = 0; i < N; i++) {
			jdbcStore.addObject(dmClassTwo[i]);
		}
		for (int i = 0; i < N; i++) {
			jdbcStore.addObject(dmClassThree[i]);
		}

		jdbcStore.commit();

		assertExactlyOneDmClassOneObjectInDatabase(jdbcStore);
		assertExactlyNDmClassTwoObjectsInDatabase(jdbcStore);
		assertExactlyNDmClassThreeObjectsInDatabase(jdbcStore);

		dmClassOne.setDmClassOneValue(dmClassOne.getDmClassOneValue() + 1);
		// The row is found by solutionid, which is unique, so at most one dmclassone row changes.
		// The key uses getName(), the '$' form, and is set only after the first commit.
		System.setProperty(DmClassOne.class.getName() + ".where", "solutionid = ?");
		jdbcStore.updateObject(dmClassOne);
		jdbcStore.commit();

		assertExactlyOneDmClassOneObjectInDatabase(jdbcStore);
		assertExactlyNDmClassTwoObjectsInDatabase(jdbcStore);
		assertExactlyNDmClassThreeObjectsInDatabase(jdbcStore);
	}

	/**
	 * Test that updateObject() works when a 'where' parameter is defined.
	 * @throws java.lang.Exception
	 */
	@Test
	public void testThatUpdateObjectWorksWithSpecialProperty() throws Exception {
		// Strategy:
		// 1. Fill DmClassOne and N DmClassTwo and DmClassThree objects into the table in the correct order
		// 2. Commit
		// 3. Update the DmClassOne object and commit
		// 4. Assert that the number of objects in the database has not changed
		JdbcStore jdbcStore = setUpStoreAndCreateDbTables(false);
		Assert.assertNotNull("Oops... the store is null: ", jdbcStore);

		jdbcStore.addObject(dmClassOne);
		for (int i = 0; i < N; i++) {
			jdbcStore.addObject(dmClassTwo[i]);
		}
		for (int i = 0; i < N; i++) {
			jdbcStore.addObject(dmClassThree[i]);
		}

		jdbcStore.commit();

		assertExactlyOneDmClassOneObjectInDatabase(jdbcStore);
		assertExactlyNDmClassTwoObjectsInDatabase(jdbcStore);
		assertExactlyNDmClassThreeObjectsInDatabase(jdbcStore);

		dmClassOne.setDmClassOneValue(dmClassOne.getDmClassOneValue() + 1);
		System.setProperty(DmClassOne.class.getName() + ".where", "solutionid = ?");
		jdbcStore.updateObject(dmClassOne);
		jdbcStore.commit();

		assertExactlyOneDmClassOneObjectInDatabase(jdbcStore);
		assertExactlyNDmClassTwoObjectsInDatabase(jdbcStore);
		assertExactlyNDmClassThreeObjectsInDatabase(jdbcStore);
	}

	/**
	 * Test that updateObject() works when a 'where' parameter is defined and the update happens within a transaction
	 * that is committed afterwards.
	 * @throws java.lang.Exception
	 */
	@Test
	public void testThatUpdateObjectWorksWithSpecialPropertyWithinTranscation() throws Exception {
		// Strategy:
		// 1. Fill DmClassOne and N DmClassTwo objects into the table in the correct order
		// 2. Update the dmClassOne object
		// 3. Assert that we have a single DmClassOne object, N DmClassTwo objects and no DmClassThree objects
		// 4. Fill N DmClassThree objects
		// 5. Commit all objects
		// 6. Assert that we have a single DmClassOne object and N objects in each of the other two tables
		System.setProperty(DmClassOne.class.getName() + ".where", "solutionid = ?");

		JdbcStore jdbcStore = setUpStoreAndCreateDbTables(false);
		Assert.assertNotNull("Oops... the store is null: ", jdbcStore);

		jdbcStore.addObject(dmClassOne);
		for (int i = 0; i < N; i++) {
			jdbcStore.addObject(dmClassTwo[i]);
		}

		dmClassOne.setDmClassOneValue(dmClassOne.getDmClassOneValue() + 1);
		System.setProperty(DmClassOne.class.getName() + ".where", "solutionid = ?");
		jdbcStore.updateObject(dmClassOne);

		// These queries run on the same store, inside its uncommitted transaction, so they see its
		// own pending rows. dmclassthree is still empty because its objects are added only
		// afterwards.
		assertExactlyOneDmClassOneObjectInDatabase(jdbcStore);
		assertExactlyNDmClassTwoObjectsInDatabase(jdbcStore);
		assertNoDmClassThreeObjectsInDatabase(jdbcStore);

		for (int i = 0; i < N; i++) {
			jdbcStore.addObject(dmClassThree[i]);
		}

		jdbcStore.commit();

		assertExactlyOneDmClassOneObjectInDatabase(jdbcStore);
		assertExactlyNDmClassTwoObjectsInDatabase(jdbcStore);
		assertExactlyNDmClassThreeObjectsInDatabase(jdbcStore);
	}

	/**
	 * Test that updateObject() with a column list works.
	 * @throws java.lang.Exception
	 */
	@Test
	public void testThatUpdateObject2Works() throws Exception {
		// Strategy:
		// 1. Fill DmClassOne and N DmClassTwo and DmClassThree objects into the table in the correct order
		// 2. Commit
		// 3. Update the value column of the DmClassOne object and commit
		// 4. Assert that the number of objects in the database has not changed
		System.clearProperty(DmClassOne.class.getName() + ".where");
		System.setProperty(DmClassOne.class.getName() + ".where", "solutionid = ?");

		JdbcStore jdbcStore = setUpStoreAndCreateDbTables(false);
		Assert.assertNotNull("Oops... the store is null: ", jdbcStore);

		jdbcStore.addObject(dmClassOne);
		for (int i = 0; i < N; i++) {
			jdbcStore.addObject(dmClassTwo[i]);
		}
		for (int i = 0; i < N; i++) {
			jdbcStore.addObject(dmClassThree[i]);
		}

		jdbcStore.commit();

		assertExactlyOneDmClassOneObjectInDatabase(jdbcStore);
		assertExactlyNDmClassTwoObjectsInDatabase(jdbcStore);
		assertExactlyNDmClassThreeObjectsInDatabase(jdbcStore);

		dmClassOne.setDmClassOneValue(dmClassOne.getDmClassOneValue() + 1);
		// Only dmclassonevalue is written and solutionid stays 1234, so the child rows still match
		// their parent.
		jdbcStore.updateObject(new String[] { "dmclassonevalue" }, dmClassOne);
		jdbcStore.commit();

		assertExactlyOneDmClassOneObjectInDatabase(jdbcStore);
		assertExactlyNDmClassTwoObjectsInDatabase(jdbcStore);
		assertExactlyNDmClassThreeObjectsInDatabase(jdbcStore);
	}

	/**
	 * Test that updateObject() with a column list works when a 'where' parameter is defined.
	 * @throws java.lang.Exception
	 */
	@Test
	public void testThatUpdateObject2WorksWithSpecialProperty() throws Exception {
		// Strategy:
		// 1. Fill DmClassOne and N DmClassTwo and DmClassThree objects into the table in the correct order
		// 2. Commit
		// 3. Update the value column of the DmClassOne object and commit
		// 4. Assert that the number of objects in the database has not changed

		System.setProperty(DmClassOne.class.getName() + ".where", "solutionid = ?");

		JdbcStore jdbcStore = setUpStoreAndCreateDbTables(false);
		Assert.assertNotNull("Oops... the store is null: ", jdbcStore);

		jdbcStore.addObject(dmClassOne);
		for (int i = 0; i < N; i++) {
			jdbcStore.addObject(dmClassTwo[i]);
		}
		for (int i = 0; i < N; i++) {
			jdbcStore.addObject(dmClassThree[i]);
		}

		jdbcStore.commit();

		assertExactlyOneDmClassOneObjectInDatabase(jdbcStore);
		assertExactlyNDmClassTwoObjectsInDatabase(jdbcStore);
		assertExactlyNDmClassThreeObjectsInDatabase(jdbcStore);

		dmClassOne.setDmClassOneValue(dmClassOne.getDmClassOneValue() + 1);
		jdbcStore.updateObject(new String[] { "dmclassonevalue" }, dmClassOne);
		jdbcStore.commit();

		assertExactlyOneDmClassOneObjectInDatabase(jdbcStore);
		assertExactlyNDmClassTwoObjectsInDatabase(jdbcStore);
		assertExactlyNDmClassThreeObjectsInDatabase(jdbcStore);
	}

	/**
	 * Test that concurrent transactions of two stores are committed independently.
	 * @throws java.lang.Exception
	 */
	@Test
	public void testThatConcurrentTransactionsAreIndependentIfNoRollback() throws Exception {
		// Assume makes JUnit report the test as skipped on H2 rather than failed.
		Assume.assumeFalse(JdbcStore.DatabaseType.H2.equals(testDatabase.getTestDatabaseType()));
		// The order of the data objects complies with the database constraints.
		JdbcStore jdbcStore = setUpStoreAndCreateDbTables(false);
		Assert.assertNotNull("Oops... the store is null: ", jdbcStore);

		jdbcStore.addObject(dmClassOne);
		for (int i = 0; i < N; i++) {
			jdbcStore.addObject(dmClassTwo[i]);
		}

		// create a second JDBC store and fill it with a complete set of data for the second solution id
		JdbcStore jdbcStore2 = setUpStore(false);
		Assert.assertNotNull("Oops... the store is null: ", jdbcStore);

		// jdbcStore still holds an open transaction with uncommitted rows for 1234 while this
		// store commits rows for 2468 into the same tables. The different ids keep the unique key
		// and the foreign keys from conflicting. The 10 s lock wait timeout turns any blocking
		// into an exception instead of a hang.
		jdbcStore2.addObject(dmClassOne2);
		for (int i = 0; i < N; i++) {
			jdbcStore2.addObject(dmClassTwo2[i]);
		}
		for (int i = 0; i < N; i++) {
			jdbcStore2.addObject(dmClassThree2[i]);
		}

		jdbcStore2.commit();

		// READ UNCOMMITTED permits dirty reads, so the checks below need not wait for row locks
		// held by jdbcStore's open transaction. They filter on 2468, so jdbcStore's uncommitted
		// rows for 1234 do not change the counts.
		jdbcStore2.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);

		assertExactlyOneDmClassOneObjectInDatabase(jdbcStore2, SOLUTION_ID_2);
		assertExactlyNDmClassTwoObjectsInDatabase(jdbcStore2, SOLUTION_ID_2);
		assertExactlyNDmClassThreeObjectsInDatabase(jdbcStore2, SOLUTION_ID_2);

		for (int i = 0; i < N; i++) {
			jdbcStore.addObject(dmClassThree[i]);
		}

		jdbcStore.commit();

		assertExactlyOneDmClassOneObjectInDatabase(jdbcStore, SOLUTION_ID);
		assertExactlyNDmClassTwoObjectsInDatabase(jdbcStore, SOLUTION_ID);
		assertExactlyNDmClassThreeObjectsInDatabase(jdbcStore, SOLUTION_ID);
	}

	/**
	 * Test that a rolled back transaction of one store does not affect the concurrent transaction of another store.
	 * @throws java.lang.Exception
	 */
	@Test
	public void testThatConcurrentTransactionsAreIndependentIfRollback() throws Exception {
		Assume.assumeFalse(JdbcStore.DatabaseType.H2.equals(testDatabase.getTestDatabaseType()));
		JdbcStore jdbcStore = setUpStoreAndCreateDbTables(false);
		Assert.assertNotNull("Oops... the store is null: ", jdbcStore);

		jdbcStore.addObject(dmClassOne);
		for (int i = 0; i < N; i++) {
			jdbcStore.addObject(dmClassTwo[i]);
		}

		// create a second JDBC store and fill it with data whose parent object is added last
		JdbcStore jdbcStore2 = setUpStore(false);
		Assert.assertNotNull("Oops... the store is null: ", jdbcStore);

		try {
			// Children for 2468 are added before their parent, so the foreign key fails either in
			// addObject or at commit(). Both paths end in the catch block.
			for (int i = 0; i < N; i++) {
				jdbcStore2.addObject(dmClassTwo2[i]);
			}
			for (int i = 0; i < N; i++) {
				jdbcStore2.addObject(dmClassThree2[i]);
			}
			jdbcStore2.addObject(dmClassOne2);

			jdbcStore2.commit();

			Assert.fail("Exception should have occured by now");
		} catch (GaiaDataAccessException expected) {
			// Rolling back jdbcStore2 must leave jdbcStore's open transaction and its 1234 rows
			// intact; the assertions after jdbcStore's commit check that.
			jdbcStore2.rollback();
		}

		// Filtering on 2468 limits this check to the rows jdbcStore2 rolled back.
		assertNoDmClassOneObjectsInDatabase(jdbcStore2, SOLUTION_ID_2);
		assertNoDmClassTwoObjectsInDatabase(jdbcStore2, SOLUTION_ID_2);
		assertNoDmClassThreeObjectsInDatabase(jdbcStore2, SOLUTION_ID_2);

		for (int i = 0; i < N; i++) {
			jdbcStore.addObject(dmClassThree[i]);
		}

		jdbcStore.commit();

		assertExactlyOneDmClassOneObjectInDatabase(jdbcStore);
		assertExactlyNDmClassTwoObjectsInDatabase(jdbcStore);
		assertExactlyNDmClassThreeObjectsInDatabase(jdbcStore);
	}

	/**
	 * Test that DB has no DmClassOne object.
	 * @param store
	 * @throws GaiaException
	 */
	private void assertNoDmClassOneObjectsInDatabase(JdbcStore store) throws GaiaException {
		GaiaTable gt = store.executeQueryGT("SELECT * FROM dmclassone", (Object[]) null);
		ObjectFactory<DmClassOne> objFactory = new ObjectFactory<DmClassOne>(DmClassOne.class);
		DmClassOne[] dmClassOneObjects = objFactory.getObjects(gt);
		// An empty result must come back as a zero-length array, not null; this is checked before
		// the length.
		Assert.assertNotNull(dmClassOneObjects);
		Assert.assertEquals("Oops... there are DmClassOne objects in the database: ", 0, dmClassOneObjects.length);
	}

	/**
	 * Test that DB has no DmClassOne object with a specific solution id.
	 * @param store
	 * @param solutionId
	 * @throws GaiaException
	 */
	private void assertNoDmClassOneObjectsInDatabase(JdbcStore store, long solutionId) throws GaiaException {
		// The id is appended as text, e.g. SELECT * FROM dmclassone WHERE solutionid = 2468. The
		// cast passes a null array to the varargs parameter rather than an array holding one null.
		GaiaTable gt = store.executeQueryGT("SELECT * FROM dmclassone WHERE solutionid = " + solutionId, (Object[]) null);
		ObjectFactory<DmClassOne> objFactory = new ObjectFactory<DmClassOne>(DmClassOne.class);
		DmClassOne[] dmClassOneObjects = objFactory.getObjects(gt);
		Assert.assertNotNull(dmClassOneObjects);
		Assert.assertEquals("Oops... there are DmClassOne objects in the database: ", 0, dmClassOneObjects.length);
	}

	/**
	 * Test that DB has no DmClassTwo object.
	 * @param store
	 * @throws GaiaException
	 */
	private void assertNoDmClassTwoObjectsInDatabase(JdbcStore store) throws GaiaException {
		GaiaTable gt = store.executeQueryGT("SELECT * FROM dmclasstwo", (Object[]) null);
		ObjectFactory<DmClassTwo> objFactory = new ObjectFactory<DmClassTwo>(DmClassTwo.class);
		DmClassTwo[] dmClassTwoObjects = objFactory.getObjects(gt);
		Assert.assertNotNull(dmClassTwoObjects);
		Assert.assertEquals("Oops... there are DmClassTwo objects in the database: ", 0, dmClassTwoObjects.length);
	}

	/**
	 * Test that DB has no DmClassTwo object with a specific solution id.
	 * @param store
	 * @param solutionId
	 * @throws GaiaException
	 */
	private void assertNoDmClassTwoObjectsInDatabase(JdbcStore store, long solutionId) throws GaiaException {
		GaiaTable gt = store.executeQueryGT("SELECT * FROM dmclasstwo WHERE solutionid = " + solutionId, (Object[]) null);
		ObjectFactory<DmClassTwo> objFactory = new ObjectFactory<DmClassTwo>(DmClassTwo.class);
		DmClassTwo[] dmClassTwoObjects = objFactory.getObjects(gt);
		Assert.assertNotNull(dmClassTwoObjects);
		Assert.assertEquals("Oops... there are DmClassTwo objects in the database: ", 0, dmClassTwoObjects.length);
	}

	/**
	 * Test that DB has no DmClassThree object.
	 * @param store
	 * @throws GaiaException
	 */
	private void assertNoDmClassThreeObjectsInDatabase(JdbcStore store) throws GaiaException {
		GaiaTable gt = store.executeQueryGT("SELECT * FROM dmclassthree", (Object[]) null);
		ObjectFactory<DmClassThree> objFactory = new ObjectFactory<DmClassThree>(DmClassThree.class);
		DmClassThree[] dmClassThreeObjects = objFactory.getObjects(gt);
		Assert.assertNotNull(dmClassThreeObjects);
		Assert.assertEquals("Oops... there are DmClassThree objects in the database: ", 0, dmClassThreeObjects.length);
	}

	/**
	 * Test that DB has no DmClassThree object with a specific solution id.
	 * @param store
	 * @param solutionId
	 * @throws GaiaException
	 */
	private void assertNoDmClassThreeObjectsInDatabase(JdbcStore store, long solutionId) throws GaiaException {
		GaiaTable gt = store.executeQueryGT("SELECT * FROM dmclassthree WHERE solutionid = " + solutionId, (Object[]) null);
		ObjectFactory<DmClassThree> objFactory = new ObjectFactory<DmClassThree>(DmClassThree.class);
		DmClassThree[] dmClassThreeObjects = objFactory.getObjects(gt);
		Assert.assertNotNull(dmClassThreeObjects);
		Assert.assertEquals("Oops... there are DmClassThree objects in the database: ", 0, dmClassThreeObjects.length);
	}

	/**
	 * Test that DB has exactly one DmClassOne object.
	 * @param store
	 * @throws GaiaException
	 */
	private void assertExactlyOneDmClassOneObjectInDatabase(JdbcStore store) throws GaiaException {
		GaiaTable gt = store.executeQueryGT("SELECT * FROM dmclassone", (Object[]) null);
		ObjectFactory<DmClassOne> objFactory = new ObjectFactory<DmClassOne>(DmClassOne.class);
		DmClassOne[] dmClassOneObjects = objFactory.getObjects(gt);
		Assert.assertNotNull(dmClassOneObjects);
		Assert.assertEquals("Oops... there is not exactly one DmClassOne object in the database: ", 1, dmClassOneObjects.length);
	}

	/**
	 * Test that DB has exactly one DmClassOne object with a specific solution id.
	 * @param store
	 * @param solutionId
	 * @throws GaiaException
	 */
	private void assertExactlyOneDmClassOneObjectInDatabase(JdbcStore store, long solutionId) throws GaiaException {
		GaiaTable gt = store.executeQueryGT("SELECT * FROM dmclassone WHERE solutionid = " + solutionId, (Object[]) null);
		ObjectFactory<DmClassOne> objFactory = new ObjectFactory<DmClassOne>(DmClassOne.class);
		DmClassOne[] dmClassOneObjects = objFactory.getObjects(gt);
		Assert.assertNotNull(dmClassOneObjects);
		Assert.assertEquals("Oops... there is not exactly one DmClassOne object in the database: ", 1, dmClassOneObjects.length);
	}

	/**
	 * Test that DB has exactly N DmClassTwo objects.
	 * @param store
	 * @throws GaiaException
	 */
	private void assertExactlyNDmClassTwoObjectsInDatabase(JdbcStore store) throws GaiaException {
		GaiaTable gt = store.executeQueryGT("SELECT * FROM dmclasstwo", (Object[]) null);
		ObjectFactory<DmClassTwo> objFactory = new ObjectFactory<DmClassTwo>(DmClassTwo.class);
		DmClassTwo[] dmClassTwoObjects = objFactory.getObjects(gt);
		Assert.assertNotNull(dmClassTwoObjects);
		Assert.assertEquals("Oops... there are not exactly N DmClassTwo objects in the database: ", N,
				dmClassTwoObjects.length);
	}

	/**
	 * Test that DB has exactly N DmClassTwo objects with a specific solution id.
	 * @param store
	 * @param solutionId
	 * @throws GaiaException
	 */
	private void assertExactlyNDmClassTwoObjectsInDatabase(JdbcStore store, long solutionId) throws GaiaException {
		GaiaTable gt = store.executeQueryGT("SELECT * FROM dmclasstwo WHERE solutionid = " + solutionId, (Object[]) null);
		ObjectFactory<DmClassTwo> objFactory = new ObjectFactory<DmClassTwo>(DmClassTwo.class);
		DmClassTwo[] dmClassTwoObjects = objFactory.getObjects(gt);
		Assert.assertNotNull(dmClassTwoObjects);
		Assert.assertEquals("Oops... there are not exactly N DmClassTwo objects in the database: ", N,
				dmClassTwoObjects.length);
	}

	/**
	 * Test that DB has exactly N DmClassThree objects.
	 * @param store
	 * @throws GaiaException
	 */
	private void assertExactlyNDmClassThreeObjectsInDatabase(JdbcStore store) throws GaiaException {
		GaiaTable gt = store.executeQueryGT("SELECT * FROM dmclassthree", (Object[]) null);
		ObjectFactory<DmClassThree> objFactory = new ObjectFactory<DmClassThree>(DmClassThree.class);
		DmClassThree[] dmClassThreeObjects = objFactory.getObjects(gt);
		Assert.assertNotNull(dmClassThreeObjects);
		Assert.assertEquals("Oops... there are not exactly N DmClassThree objects in the database: ", N,
				dmClassThreeObjects.length);
	}

	/**
	 * Test that DB has exactly N DmClassThree objects with a specific solution id.
	 * @param store
	 * @param solutionId
	 * @throws GaiaException
	 */
	private void assertExactlyNDmClassThreeObjectsInDatabase(JdbcStore store, long solutionId) throws GaiaException {
		GaiaTable gt = store.executeQueryGT("SELECT * FROM dmclassthree WHERE solutionid = " + solutionId, (Object[]) null);
		ObjectFactory<DmClassThree> objFactory = new ObjectFactory<DmClassThree>(DmClassThree.class);
		DmClassThree[] dmClassThreeObjects = objFactory.getObjects(gt);
		Assert.assertNotNull(dmClassThreeObjects);
		Assert.assertEquals("Oops... there are not exactly N DmClassThree objects in the database: ", N,
				dmClassThreeObjects.length);
	}

	/**
	 * The property keys map dmClassOneValue to the column dmclassonevalue and solutionId to
	 * solutionid. The same pattern holds for the other two interfaces.
	 */
	public interface DmClassOne extends GaiaRoot {

		public int getDmClassOneValue();

		public void setDmClassOneValue(int value);

		public long getSolutionId();

		public void setSolutionId(long solutionId);
	}

	public interface DmClassTwo extends GaiaRoot {

		public int getDmClassTwoValue();

		public void setDmClassTwoValue(int value);

		public long getSolutionId();

		public void setSolutionId(long solutionId);
	}

	public interface DmClassThree extends GaiaRoot {

		public int getDmClassThreeValue();

		public void setDmClassThreeValue(int value);

		public long getSolutionId();

		public void setSolutionId(long solutionId);
	}

	public static class DmClassOneImpl extends GaiaRootImpl implements DmClassOne {

		private static final long serialVersionUID = 1L;

		int dmClassOneValue = 0;

		long solutionId = 0;

		@Override
		public int getDmClassOneValue() {
			return dmClassOneValue;
		}

		@Override
		public void setDmClassOneValue(int value) {
			dmClassOneValue = value;
		}

		@Override
		public long getSolutionId() {
			return solutionId;
		}

		@Override
		public void setSolutionId(long solutionId) {
			this.solutionId = solutionId;
		}
	}

	/**
	 * solutionId starts at 0. A DmClassTwo or DmClassThree saved without setSolutionId would have
	 * no dmclassone parent and would break the foreign key.
	 */
	public static class DmClassTwoImpl extends GaiaRootImpl implements DmClassTwo {

		private static final long serialVersionUID = 1L;

		int dmClassTwoValue = 0;

		long solutionId = 0;

		@Override
		public int getDmClassTwoValue() {
			return dmClassTwoValue;
		}

		@Override
		public void setDmClassTwoValue(int value) {
			dmClassTwoValue = value;
		}

		@Override
		public long getSolutionId() {
			return solutionId;
		}

		@Override
		public void setSolutionId(long solutionId) {
			this.solutionId = solutionId;
		}
	}

	public static class DmClassThreeImpl extends GaiaRootImpl implements DmClassThree {

		private static final long serialVersionUID = 1L;

		int dmClassThreeValue = 0;

		long solutionId = 0;

		@Override
		public int getDmClassThreeValue() {
			return dmClassThreeValue;
		}

		@Override
		public void setDmClassThreeValue(int value) {
			dmClassThreeValue = value;
		}

		@Override
		public long getSolutionId() {
			return solutionId;
		}

		@Override
		public void setSolutionId(long solutionId) {
			this.solutionId = solutionId;
		}
	}
}
