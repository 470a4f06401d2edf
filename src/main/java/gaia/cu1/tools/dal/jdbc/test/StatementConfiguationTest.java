/*
 * Checks that the row fetch size, and on Oracle the LOB prefetch size, of the statement behind a
 * loaded table follow configuration properties. A per-class key (the model class name plus
 * .rowFetchSize or .lobPrefetchSize) overrides a global key under the JdbcStore class name. setup
 * creates tables for two model classes in a temporary database and resets the properties to a
 * baseline of negative global values and no per-class values. Each test then sets its own values
 * and loads each class through a new JdbcStore, and the helpers read the settings back from the
 * ResultSet taken out of the loaded table by reflection.
 */
package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.gaiatools.test.dm.XmInitialGaiaSource;
import gaia.cu1.gaiatools.wb.dm.SimpleJob;
import gaia.cu1.tools.dal.jdbc.JdbcGaiaTable;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.lang.reflect.Field;
import java.sql.ResultSet;

import oracle.jdbc.OracleStatement;

import org.junit.After;
import org.junit.Assert;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatementConfiguationTest extends GaiaJunit4TestCase {

	private static final Logger logger = LoggerFactory.getLogger(StatementConfiguationTest.class);
	private TestDatabase testDatabase;
	
	@Before
	public void setup() throws GaiaException {
		testDatabase = TestDatabase.temporaryDatabase().withDefaultPropertiesSet();
		testDatabase.jdbcStore().createTableIfMissing(XmInitialGaiaSource.class);
		testDatabase.jdbcStore().createTableIfMissing(SimpleJob.class);
		// The negative global values form a baseline that differs from 7, 71, 2545 and 3001, the
		// values the tests look for.
		PropertyLoader.setProperty(JdbcStore.class.getName() + ".rowFetchSize", Integer.toString(-1));
		PropertyLoader.setProperty(JdbcStore.class.getName() + ".lobPrefetchSize", Integer.toString(-2));
		// Per-class keys are cleared so that a class value set by another test cannot carry over
		// and override the global one.
		PropertyLoader.clearProperty(XmInitialGaiaSource.class.getName() + "." + "rowFetchSize");
		PropertyLoader.clearProperty(SimpleJob.class.getName() + "." + "rowFetchSize");
		PropertyLoader.clearProperty(XmInitialGaiaSource.class.getName() + "." + "lobPrefetchSize");
	}
	
	@After
	public void cleanup() {
		testDatabase.dispose();
	}
	
	@Test
	public void checkBlank() throws Exception {
		// With only the baseline in place, neither class may end up with the values the other
		// tests configure.
		assertNotFetchSize(XmInitialGaiaSource.class, 7);
		assertNotFetchSize(SimpleJob.class, 7);
		// The LOB prefetch size is read through OracleStatement, so it is checked only on Oracle.
		if (testDatabase.isOracleDatabase()) {
			assertNotLobPrefetchSize(XmInitialGaiaSource.class, 2545);
			assertNotLobPrefetchSize(SimpleJob.class, 2545);
		}
	}

	@Test
	public void checkFetchClass() throws Exception {
		// Skipped on H2, so none of the checks that follow run there.
		Assume.assumeFalse(JdbcStore.DatabaseType.H2.equals(testDatabase.getTestDatabaseType()));
		PropertyLoader.setProperty(XmInitialGaiaSource.class.getName() + "." + "rowFetchSize", "7");
		PropertyLoader.setProperty(XmInitialGaiaSource.class.getName() + "." + "lobPrefetchSize", "2545");
		// Only the configured class gets 7; SimpleJob, with no class key and a negative global
		// value, must not.
		assertFetchSize(XmInitialGaiaSource.class, 7);
		assertNotFetchSize(SimpleJob.class, 7);
		if (testDatabase.isOracleDatabase()) {
			assertLobPrefetchSize(XmInitialGaiaSource.class, 2545);
			assertNotLobPrefetchSize(SimpleJob.class, 2545);
		}
	}
	
	@Test
	public void checkFetchGlobal() throws Exception {
		Assume.assumeFalse(JdbcStore.DatabaseType.H2.equals(testDatabase.getTestDatabaseType()));
		// Global keys apply to any class without its own key, so both classes report 7 and 2545.
		PropertyLoader.setProperty(JdbcStore.class.getName() + "." + "rowFetchSize", "7");
		PropertyLoader.setProperty(JdbcStore.class.getName() + "." + "lobPrefetchSize", "2545");
		assertFetchSize(XmInitialGaiaSource.class, 7);
		assertFetchSize(SimpleJob.class, 7);
		if (testDatabase.isOracleDatabase()) {
			assertLobPrefetchSize(XmInitialGaiaSource.class, 2545);
			assertLobPrefetchSize(SimpleJob.class, 2545);
		}
	}

	@Test
	public void checkFetchGlobalAndClass() throws Exception {
		Assume.assumeFalse(JdbcStore.DatabaseType.H2.equals(testDatabase.getTestDatabaseType()));
		PropertyLoader.setProperty(JdbcStore.class.getName() + "." + "rowFetchSize", "7");
		PropertyLoader.setProperty(XmInitialGaiaSource.class.getName() + "." + "rowFetchSize", "71");
		PropertyLoader.setProperty(JdbcStore.class.getName() + "." + "lobPrefetchSize", "2545");
		PropertyLoader.setProperty(XmInitialGaiaSource.class.getName() + "." + "lobPrefetchSize", "3001");
		// The class key wins over the global one: XmInitialGaiaSource gets 71 and 3001, while
		// SimpleJob falls back to 7 and 2545.
		assertFetchSize(XmInitialGaiaSource.class, 71);
		assertFetchSize(SimpleJob.class, 7);
		if (testDatabase.isOracleDatabase()) {
			assertLobPrefetchSize(XmInitialGaiaSource.class, 3001);
			assertLobPrefetchSize(SimpleJob.class, 2545);
		}
	}
	
	// Assertion methods
	
	public void assertFetchSize(Class<?> dmClass, int expected) throws Exception {
		int fetchSize = getFetchSize(dmClass);
		Assert.assertEquals("Fetch size not as expected", expected, fetchSize);
	}
	
	public void assertNotFetchSize(Class<?> dmClass, int expected) throws Exception {
		int fetchSize = getFetchSize(dmClass);
		// Checks only inequality with the given value, so any other size, including the driver's
		// own default, passes.
		Assert.assertTrue("Fetch size should not be set", expected != fetchSize);
	}
	
	public void assertLobPrefetchSize(Class<?> dmClass, int expected) throws Exception {
		int lobPrefetch = getLobPrefetch(dmClass);
		Assert.assertEquals("Lob prefetch size not as expected", expected, lobPrefetch);
	}

	public void assertNotLobPrefetchSize(Class<?> dmClass, int expected) throws Exception {
		int lobPrefetch = getLobPrefetch(dmClass);
		Assert.assertTrue("Lob prefetch size should not be set as expected", expected != lobPrefetch);
	}
	
	// Help methods
	
	public int getLobPrefetch(Class<?> dmClass) throws Exception {
		// Builds a new JdbcStore for each lookup and loads the table for the given class.
		GaiaTable gt = new JdbcStore().load(dmClass);
		ResultSet rs = getResultSet(gt);
		// The cast works only on an Oracle driver statement, which is why every caller is guarded
		// by isOracleDatabase.
		int lobPrefetch = ((OracleStatement)rs.getStatement()).getLobPrefetchSize();
		gt.close();
		logger.info("Lob prefetch size for {} is {}", dmClass.getName(), lobPrefetch);
		return lobPrefetch;
	}
	
	public int getFetchSize(Class<?> dmClass) throws Exception {
		GaiaTable gt = new JdbcStore().load(dmClass);
		ResultSet rs = getResultSet(gt);
		// The size is read while the table is still open, and the table is closed right after.
		int fetchSize = rs.getFetchSize();
		gt.close();
		logger.info("Fetch size for {} is {}", dmClass.getName(), fetchSize);
		return fetchSize;
	}

	public static ResultSet getResultSet(GaiaTable gt) throws Exception {
		// Reads the field named myRS by reflection, so renaming that field makes getDeclaredField
		// throw NoSuchFieldException, and a table that is not a JdbcGaiaTable makes field.get
		// throw IllegalArgumentException.
		Field field = JdbcGaiaTable.class.getDeclaredField("myRS");
		field.setAccessible(true);
		ResultSet rs = (ResultSet) field.get(gt);
		return rs;
	}
}
