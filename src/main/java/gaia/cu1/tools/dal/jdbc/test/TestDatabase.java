package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.tools.dal.DatabaseStore;
import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.gbin.GbinReader;
import gaia.cu1.tools.dal.jdbc.JdbcConnectionInformation;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.jdbc.JdbcUtils;
import gaia.cu1.tools.dal.jdbc.MetaUtils;
import gaia.cu1.tools.data.GbinFileFinder;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.FileUtils;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class for working with a test database. Typical usage within a JUnit test
 * class:
 * 
 * <pre>
 * class ImportantTest {
 *     private TestDatabase testDatabase;
 *     &#064;Before
 *     void setupClass() {
 *         testDatabase = TestDatabase.inMemoryDatabase().ensureDatabaseStarted()
 *                 .withClassDescNotSerialized().withEmptyTable(MyClass.class)
 *                 .withDefaultPropertiesSet()
 *                 .withSolutionStorePropertiesSet();
 *     }
 *     &#064;Test
 *     void testEverything() {
 *         // Run your test
 *     }
 *     &#064;After
 *     void shutdownClass() {
 *         testDatabase.dispose();
 *     }
 * }
 * </pre>
 */
public class TestDatabase {
	/**
	 * The fixed seed makes every run of the JVM draw the same sequence of in-memory database
	 * names. Within one run, each call still gets a new name.
	 */
	private static final Random random = new Random(123456789);
	private static final Logger logger = LoggerFactory.getLogger(TestDatabase.class);

	private File databaseLocation;
	private boolean isPersistedDatabase = false;
	private final JdbcConnectionInformation connectionInformation;
	private JdbcStore.DatabaseType testDatabaseType;
	private JdbcStore jdbcStore;
	private TestProperties testProperties;
	private boolean isTrackedInUsedStores = false;

	/**
	 * Get a temporary database of the type specified by the property
	 * gaia.cu1.tools.dal.jdbc.test.TestDatabase.temporaryDatabaseType. If
	 * property not set, defaults to using inMemoryDatabase().
	 * 
	 * @return test database
	 * @throws GaiaDataAccessException
	 */
	public static TestDatabase temporaryDatabase() throws GaiaDataAccessException {
		// The key is "gaia.cu1.tools.dal.jdbc.test.TestDatabase.temporaryDatabaseType".
		final String propKey = TestDatabase.class.getName() + ".temporaryDatabaseType";
		String type = PropertyLoader.getProperty(propKey);
		if (type == null) {
			logger.warn("No database type specified for " + propKey + ".  Will use inMemoryDatabase.");
			type = "inMemoryDatabase";
		}

		TestDatabase result;
		if ("postgresql".equals(type)) {
			result = postgresqlDatabase();
		} else if ("cache".equals(type)) {
			result = cacheDatabase();
		} else if ("mysql".equals(type)) {
			result = mysqlDatabase();
		} else if ("oracle".equals(type)) {
			result = oracleDatabase();
		} else if ("inMemoryDatabase".equals(type)) {
			result = inMemoryDatabase();
		} else if ("derbyFileDatabase".equals(type)) {
			// "derbyFileDatabase" and "derby" are aliases for the same file-backed Derby database.
			result = derbyFileDatabase();
		} else if ("derby".equals(type)) {
			result = derbyFileDatabase();
		} else if ("h2".equals(type)) {
			result = h2Database();
		} else {
			throw new GaiaDataAccessException("Unknown temporaryDatabaseType:" + type);
		}

		// Only databases from this method are registered against double use. The other factory
		// methods never register, so dispose() skips the unregister for them.
		result.assertDatabaseNotAlreadyUsed();
		return result;
	}

	/**
	 * Get a TestDatabase instance which will not be deleted afterwards when
	 * disposed.
	 */
	public static TestDatabase persistedDatabase() throws GaiaDataAccessException {
		String DB_LOCATION = "temp/GaiaToolsDb";
		File dbFolder = new File(DB_LOCATION);
		// The path is relative to the working directory, so only its parent "temp" is created
		// here. Derby creates the database folder itself.
		dbFolder.getParentFile().mkdirs();
		TestDatabase dbHelp = new TestDatabase(JdbcStore.DatabaseType.DERBY, makeDerbyConnectionInformation(dbFolder
				.getPath()));
		dbHelp.databaseLocation = dbFolder;
		dbHelp.isPersistedDatabase = true;
		return dbHelp;
	}

	/**
	 * instruct the test database to reset/overwrite itself with any subsequent
	 * data files.
	 * 
	 */
	public void resetPersisted() {
		// The check fails for every instance after a first reset, because the flag is cleared
		// below.
		if (!isPersistedDatabase)
			throw new IllegalStateException(
					"This method should only be called on databases obtained from the TestDatabase.persistedDatabase() method");
		// The flag is cleared before dispose() because dispose() deletes the folder only for
		// non-persisted databases.
		isPersistedDatabase = false;
		dispose();
	}

	/**
	 * This list is shared by every instance in the JVM and created on first use. Each entry is
	 * "url#username", for example "jdbc:derby:memory:42#gaiatest".
	 */
	private static ArrayList<String> usedStores;

	protected void assertDatabaseNotAlreadyUsed() throws GaiaDataAccessException {
		if (usedStores == null) {
			usedStores = new ArrayList<String>();
		}
		JdbcConnectionInformation jci = getConnectionInformation();
		String key = jci.getUrl() + "#" + jci.getUsername();
		if (usedStores.contains(key)) {
			throw new GaiaDataAccessException("The database with url " + jci.getUrl()
					+ " is being used twice in a test!  Maybe the old store wasn't cleaned up with a call to dispose() ?");
		}
		usedStores.add(key);
		isTrackedInUsedStores = true;
	}

	/**
	 * This is reached only when isTrackedInUsedStores is set, which happens after the list exists,
	 * so usedStores is never null here.
	 */
	protected void removeFromInUsedList() {
		JdbcConnectionInformation jci = getConnectionInformation();
		String key = jci.getUrl() + "#" + jci.getUsername();
		usedStores.remove(key);
	}

	/**
	 * Generate a derby database in a temporary location.
	 * 
	 * @return a temporary derby database
	 * @throws GaiaDataAccessException
	 */
	public static TestDatabase derbyFileDatabase() throws GaiaDataAccessException {
		File tempFolder;
		try {
			File parentFolder = new File(FileUtils.DEFAULT_TEMP_DATA_LOCATION);
			parentFolder.mkdirs();
			// The temporary file only reserves a unique name under the temp location. It is
			// deleted at once so that the database directory can be created at that path when the
			// database is first connected.
			tempFolder = File.createTempFile("derbyTemp", "", parentFolder);
			tempFolder.delete();
			tempFolder.getParentFile().mkdirs();
		} catch (IOException e) {
			throw new GaiaDataAccessException("Failed to create temporary location for derby database used for test", e);
		}
		TestDatabase dbHelp = new TestDatabase(JdbcStore.DatabaseType.DERBY, makeDerbyConnectionInformation(tempFolder
				.getPath()));
		dbHelp.databaseLocation = tempFolder;
		return dbHelp;
	}

	/**
	 * Get an in-memory database (will default to using Derby)
	 * 
	 * @return an in-memory database
	 */
	public static TestDatabase inMemoryDatabase() {
		String propKey = TestDatabase.class.getName() + ".inMemoryDatabaseType";
		String type = PropertyLoader.getProperty(propKey);
		if (type == null) {
			// A missing value, or any value other than "h2", selects Derby.
			logger.warn("No database type specified for " + propKey + ".  Will use derby.");
		}

		if ("h2".equals(type)) {
			return inMemoryDatabaseH2();
		} else {
			return inMemoryDatabaseDerby();
		}
	}

	/**
	 * Generate an in-memory database backed by Derby
	 * 
	 * @return an in-memory Derby database
	 */
	public static TestDatabase inMemoryDatabaseDerby() {
		// This gives a URL such as "jdbc:derby:memory:42".
		String inMemoryDbName = String.valueOf(Math.abs(random.nextLong()));
		TestDatabase dbHelp = new TestDatabase(JdbcStore.DatabaseType.DERBY, makeDerbyConnectionInformation("memory:"
				+ inMemoryDbName));
		return dbHelp;
	}

	/**
	 * Generate an in-memory database backed by H2
	 * 
	 * @return an in-memory H2 database
	 */
	public static TestDatabase inMemoryDatabaseH2() {
		String inMemoryDbName = String.valueOf(Math.abs(random.nextLong()));
		// This gives a URL such as "jdbc:h2:mem:42".
		TestDatabase dbHelp = new TestDatabase(JdbcStore.DatabaseType.H2, makeH2ConnectionInformation("mem:" + inMemoryDbName));
		return dbHelp;
	}

	/**
	 * Get an Oracle database
	 * 
	 * @return an Oracle database
	 * @throws GaiaDataAccessException
	 */
	public static TestDatabase oracleDatabase() throws GaiaDataAccessException {
		return genericDatabase("oracle");
	}

	/**
	 * Get a PostgreSQL database
	 * 
	 * @return a PostgreSQL database
	 * @throws GaiaDataAccessException
	 */
	public static TestDatabase postgresqlDatabase() throws GaiaDataAccessException {
		return genericDatabase("postgresql");
	}

	/**
	 * Get an H2 database
	 * 
	 * @return an H2 database
	 * @throws GaiaDataAccessException
	 */
	public static TestDatabase h2Database() throws GaiaDataAccessException {
		return genericDatabase("h2");
	}

	/**
	 * Get a MySQL database
	 * 
	 * @return a MySQL database
	 * @throws GaiaDataAccessException
	 */
	public static TestDatabase mysqlDatabase() throws GaiaDataAccessException {
		return genericDatabase("mysql");
	}

	/**
	 * Get a Cache database
	 * 
	 * @return a Cache database
	 * @throws GaiaDataAccessException
	 */
	public static TestDatabase cacheDatabase() throws GaiaDataAccessException {
		return genericDatabase("cache");
	}

	/**
	 * Get a test database from the configured database, for example:
	 * 
	 * <pre>
	 * TestDatabase db = genericDatabase("oracle")
	 * </pre>
	 * 
	 * will construct a database from the following properties:
	 * 
	 * <pre>
	 * gaia.cu1.tools.dal.jdbc.test.TestDatabase.oracle.driver
	 * gaia.cu1.tools.dal.jdbc.test.TestDatabase.oracle.password
	 * gaia.cu1.tools.dal.jdbc.test.TestDatabase.oracle.url
	 * gaia.cu1.tools.dal.jdbc.test.TestDatabase.oracle.username
	 * </pre>
	 * 
	 * All tables already present in that database are dropped.
	 * 
	 * @param databaseType
	 *            part of the property key describing the type of test database
	 *            (e.g. Oracle, Postgres etc.)
	 * @return a test database of the type specified by the property
	 * @throws GaiaDataAccessException
	 *             if the properties are missing or the database cannot be
	 *             cleaned
	 */
	private static TestDatabase genericDatabase(String databaseType) throws GaiaDataAccessException {
		JdbcConnectionInformation jci;
		try {
			// The property prefix is, for example,
			// "gaia.cu1.tools.dal.jdbc.test.TestDatabase.oracle", followed by driver, url,
			// username and password.
			jci = JdbcUtils.connectionInformationFromProperties(TestDatabase.class.getName() + "." + databaseType);
		} catch (GaiaConfigurationException e) {
			throw new GaiaDataAccessException(e.getMessage(), e);
		}

		Connection conn = jci.getConnection();
		try {
			// Every pre-existing table is dropped, not only tables created by tests. The commit
			// makes the drops final when the connection does not auto-commit.
			ArrayList<String> tableList = JdbcUtils.getTableNames(conn);
			logger.debug("Pre-existing tables in database: " + tableList.toString());
			for (String table : tableList) {
				JdbcStore.dropTable(conn, table);
			}
			conn.commit();
		} catch (SQLException e) {
			throw new GaiaDataAccessException(e);
		} finally {
			try {
				conn.close();
			} catch (SQLException e) {
				// A failed close is only logged, so it cannot replace an exception thrown while
				// dropping.
				logger.warn("Failed to close connection", e);
			}
		}

		// The type comes from the configured driver class, not from the databaseType argument.
		JdbcStore.DatabaseType type = JdbcStore
				.getDatabaseTypeFromDriverClassName(jci.getDriver());
		return new TestDatabase(type, jci);
	}

	private TestDatabase(JdbcStore.DatabaseType dbType, JdbcConnectionInformation connectionInformation) {
		this.testDatabaseType = dbType;
		this.connectionInformation = connectionInformation;
	}

	/**
	 * Attempts to start and immediately stop the database. This is better than
	 * waiting until the first call to jdbcStore() because it's easier to work
	 * out exactly what's going wrong.
	 * 
	 * @return the TestDatabase with the database started, ready for work
	 * @throws GaiaDataAccessException
	 *             if cannot connect to the database
	 */
	public TestDatabase ensureDatabaseStarted() throws GaiaDataAccessException {
		JdbcConnectionInformation jci = getConnectionInformation();
		try {
			logger.debug("Starting the database driver");
			// Loading the driver class makes it available to DriverManager. Any failure is
			// reported with the Derby message, whatever the driver.
			Class.forName(jci.getDriver()).newInstance();
		} catch (Exception e) {
			throw new GaiaDataAccessException("Failed to startup Derby embedded", e);
		}

		try {
			String url = jci.getUrl();
			if (JdbcStore.DatabaseType.DERBY.equals(this.testDatabaseType)) {
				// Derby refuses to connect to a database that does not exist yet. This attribute
				// creates it on the first connect, which is what brings a new in-memory or
				// temporary Derby database into being.
				url += ";create=true";
			}
			Connection conn = DriverManager.getConnection(url, jci.getUsername(), jci.getPassword());
			// The connection only proves that the database is reachable. An in-memory Derby
			// database lives on after the close until it is dropped in dispose().
			conn.close();
		} catch (SQLException e) {
			throw new GaiaDataAccessException("Failed to connect to the database", e);
		}
		return this;
	}

	private void backupAndSetProperty(String propertyKey, String value) {
		testProperties().backupAndSetProperty(propertyKey, value);
	}

	/**
	 * The TestProperties is created on first use. Copies made by withAutoCommit() share the same
	 * object, so restoring from either copy undoes the settings made through both.
	 */
	public TestProperties testProperties() {
		if (testProperties == null) {
			testProperties = new TestProperties();
		}
		return testProperties;
	}

	/**
	 * Put back the values of the properties as they were before calling
	 * withPropertiesSet() etc.
	 * 
	 * @return this TestDatabase
	 */
	public TestDatabase putBackOldProperties() {
		if (testProperties != null)
			testProperties.putBackOldProperties();
		return this;
	}

	/**
	 * Set properties necessary for using Gaia's default store. These are:
	 * <ul>
	 * <li>gaia.cu1.tools.dal.Store</li>
	 * <li>gaia.cu1.tools.db.username</li>
	 * <li>gaia.cu1.tools.db.password</li>
	 * <li>gaia.cu1.tools.db.url</li>
	 * <li>gaia.cu1.tools.db.driver</li>
	 * </ul>
	 * 
	 * @return this TestDatabase
	 */
	public TestDatabase withDefaultPropertiesSet() {
		backupAndSetProperty("gaia.cu1.tools.dal.Store", "gaia.cu1.tools.dal.jdbc.JdbcStore");
		JdbcConnectionInformation jci = getConnectionInformation();
		backupAndSetProperty("gaia.cu1.tools.db.username", jci.getUsername());
		backupAndSetProperty("gaia.cu1.tools.db.password", jci.getPassword());
		backupAndSetProperty("gaia.cu1.tools.db.url", jci.getUrl());
		backupAndSetProperty("gaia.cu1.tools.db.driver", jci.getDriver());
		return this;
	}

	/**
	 * Set properties necessary for using the Whiteboard store. These are:
	 * <ul>
	 * <li>gaia.cu1.tools.dal.Store</li>
	 * <li>gaia.cu1.tools.infra.wb.db.username</li>
	 * <li>gaia.cu1.tools.infra.wb.db.password</li>
	 * <li>gaia.cu1.tools.infra.wb.db.url</li>
	 * <li>gaia.cu1.tools.infra.wb.db.driver</li>
	 * <li>gaia.cu1.tools.infra.wb.db.useAutoCommit</li>
	 * </ul>
	 * 
	 * @return this TestDatabase
	 */
	public TestDatabase withWhiteboardPropertiesSet() {
		backupAndSetProperty("gaia.cu1.tools.dal.Store", "gaia.cu1.tools.dal.jdbc.JdbcStore");
		JdbcConnectionInformation jci = getConnectionInformation();
		backupAndSetProperty("gaia.cu1.tools.infra.wb.db.username", jci.getUsername());
		backupAndSetProperty("gaia.cu1.tools.infra.wb.db.password", jci.getPassword());
		backupAndSetProperty("gaia.cu1.tools.infra.wb.db.url", jci.getUrl());
		backupAndSetProperty("gaia.cu1.tools.infra.wb.db.driver", jci.getDriver());
		backupAndSetProperty("gaia.cu1.tools.infra.wb.db.useAutoCommit", Boolean.toString(jci.isUseAutoCommit()));
		return this;
	}

	/**
	 * Set properties necessary for using the SolutionIdFactory. These are:
	 * 
	 * <pre>
	 * gaia.cu1.tools.util.solutionid.SolutionIdFactory.Store
	 * gaia.cu1.tools.util.solutionid.SolutionIdFactory.db.username
	 * gaia.cu1.tools.util.solutionid.SolutionIdFactory.db.password
	 * gaia.cu1.tools.util.solutionid.SolutionIdFactory.db.url
	 * gaia.cu1.tools.util.solutionid.SolutionIdFactory.db.driver
	 * gaia.cu1.tools.util.solutionid.SolutionIdFactory.db.useAutoCommit
	 * </pre>
	 * 
	 * @return this TestDatabase
	 */
	public TestDatabase withSolutionStorePropertiesSet() {
		backupAndSetProperty("gaia.cu1.tools.util.solutionid.SolutionIdFactory.Store", "gaia.cu1.tools.dal.jdbc.JdbcStore");
		JdbcConnectionInformation jci = getConnectionInformation();
		backupAndSetProperty("gaia.cu1.tools.util.solutionid.SolutionIdFactory.db.driver", jci.getDriver());
		backupAndSetProperty("gaia.cu1.tools.util.solutionid.SolutionIdFactory.db.username", jci.getUsername());
		backupAndSetProperty("gaia.cu1.tools.util.solutionid.SolutionIdFactory.db.password", jci.getPassword());
		backupAndSetProperty("gaia.cu1.tools.util.solutionid.SolutionIdFactory.db.url", jci.getUrl());
		backupAndSetProperty("gaia.cu1.tools.util.solutionid.SolutionIdFactory.db.useAutoCommit",
				Boolean.toString(jci.isUseAutoCommit()));
		return this;
	}

	/**
	 * Set <code>useAutoCommit</code> to use the given value. Only call this
	 * method before you instantiate the database.
	 * 
	 * @param autoCommit
	 *            the new value of <code>useAutoCommit</code> for the result
	 *            returned.
	 * @return a new TestDatabase using the given auto commit setting
	 * @throws IllegalStateException
	 *             if you call this method after you've instantiated the
	 *             database.
	 */
	public TestDatabase withAutoCommit(boolean autoCommit) {
		// Once a store exists, it is bound to the old connection settings, so changing auto-commit
		// afterwards would have no effect on it.
		if (this.jdbcStore != null) {
			throw new IllegalStateException("Only call this method before instantiating the db");
		}
		// build a new database with the new connection information
		JdbcConnectionInformation newJci = new JdbcConnectionInformation(connectionInformation.getUrl(),
				connectionInformation.getDriver(), connectionInformation.getUsername(), connectionInformation.getPassword(),
				autoCommit);
		// A new instance is returned and this one is left unchanged. Callers must use and dispose
		// the result; the URL and username, and so the used-stores key, are identical.
		TestDatabase result = new TestDatabase(testDatabaseType, newJci);
		result.testProperties = this.testProperties;
		result.databaseLocation = this.databaseLocation;
		result.isPersistedDatabase = this.isPersistedDatabase;
		result.isTrackedInUsedStores = this.isTrackedInUsedStores;
		return result;
	}

	/**
	 * Set properties necessary for retrieving data via the named store. For
	 * example, if you called <code>withPropertiesSetForStoreName("myStore")</code> 
	 * then the following properties would be set:
	 * 
	 * <pre>
	 * gaia.cu1.tools.dal.myStore=gaia.cu1.tools.dal.jdbc.JdbcStore
	 * gaia.cu1.tools.dal.myStore.username
	 * gaia.cu1.tools.dal.myStore.password
	 * gaia.cu1.tools.dal.myStore.url
	 * gaia.cu1.tools.dal.myStore.driver
	 * </pre>
	 * 
	 * @param storeName
	 *            the name of the store
	 * @return this database
	 */
	public TestDatabase withPropertiesSetForStoreName(String storeName) {
		JdbcConnectionInformation jci = getConnectionInformation();
		backupAndSetProperty("gaia.cu1.tools.dal." + storeName, JdbcStore.class.getName());
		backupAndSetProperty("gaia.cu1.tools.dal." + storeName + ".username", jci.getUsername());
		backupAndSetProperty("gaia.cu1.tools.dal." + storeName + ".password", jci.getPassword());
		backupAndSetProperty("gaia.cu1.tools.dal." + storeName + ".url", jci.getUrl());
		backupAndSetProperty("gaia.cu1.tools.dal." + storeName + ".driver", jci.getDriver());
		return this;
	}

	/**
	 * Sets the property
	 * gaia.cu1.tools.dal.Store.serializeClsDesc=false (without backing up the
	 * old value).
	 */
	public TestDatabase withClassDescNotSerialized() {
		// This value is not backed up, so putBackOldProperties() leaves it set for the rest of the
		// JVM.
		PropertyLoader.setProperty("gaia.cu1.tools.dal.Store.serializeClsDesc", "false");
		return this;
	}

	public JdbcConnectionInformation getConnectionInformation() {
		return connectionInformation;
	}

	private static JdbcConnectionInformation makeDerbyConnectionInformation(String location) {
		String url = "jdbc:derby:" + location;
		JdbcConnectionInformation ci = new JdbcConnectionInformation(url, "org.apache.derby.jdbc.EmbeddedDriver", "gaiatest",
				"gaiatest", true);
		return ci;
	}

	private static JdbcConnectionInformation makeH2ConnectionInformation(String location) {
		String url = "jdbc:h2:" + location;
		JdbcConnectionInformation ci = new JdbcConnectionInformation(url, "org.h2.Driver", "gaiatest", "gaiatest", true);
		return ci;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("TestDatabase: ");
		sb.append(this.connectionInformation.getUrl());
		return sb.toString();
	}

	/**
	 * @return the <code>JdbcStore</code> for this test database, created on
	 *         the first call
	 * @throws GaiaException
	 */
	public JdbcStore jdbcStore() throws GaiaException {
		// The store is created lazily on the first call. dispose() resets it to null, so a call
		// after dispose() opens a new store.
		if (jdbcStore == null) {
			logger.debug("Creating test store: " + toString());
			jdbcStore = new JdbcStore(getConnectionInformation());
		}
		return this.jdbcStore;
	}

	/**
	 * 
	 * @return a <code>DatabaseStore</code> corresponding to this test database
	 * @throws GaiaException
	 */
	public DatabaseStore databaseStore() throws GaiaException {
		return jdbcStore();
	}

	/**
	 * Clean up the temporary database. Closes the store, shuts down the
	 * database and deletes the database if is was in an temporary location.
	 * <p>
	 * Attempts to clean up the default properties if they are set.
	 */
	public TestDatabase dispose() {
		logger.debug("Cleaning up: " + toString());

		if (isTrackedInUsedStores) {
			// The database is unregistered first, so its URL can be reused even if a later step
			// throws.
			removeFromInUsedList();
		}

		JdbcConnectionInformation jci = getConnectionInformation();
		String ourUrl = jci.getUrl();
		String defaultUrl = PropertyLoader.getProperty("gaia.cu1.tools.db.url");
		// This applies only when the default store properties point at this database, for example
		// after withDefaultPropertiesSet(). The globally cached default store is then closed and
		// every factory store is cleared, so later code cannot reuse a store bound to this
		// database. When the property is unset, defaultUrl is null and this branch is skipped.
		if (ourUrl.equals(defaultUrl)) {
			JdbcConnectionInformation def;
			try {
				def = JdbcUtils.connectionInformationFromProperties("gaia.cu1.tools.db");
			} catch (GaiaConfigurationException e) {
				// The configuration error is wrapped unchecked because dispose() declares no
				// checked exceptions.
				throw new UndeclaredThrowableException(e);
			}
			if (GaiaFactory.getStoreFactory().hasJdbcStore(def)) {
				JdbcStore defaultStore = GaiaFactory.getJdbcStore();
				if (defaultStore != null) { // close this also - but ignore all
					// exceptions
					try {
						defaultStore.close();
						defaultStore.shutdown();
					} catch (GaiaDataAccessException e) {
						logger.warn("Exception closing test database - ignored", e);
					}
				}
			}
			// Runs whether or not a JDBC store was cached, so every cached store is cleared.
			GaiaFactory.clearStores();
		}

		// If the database is an in-memory H2 database, drop the database.
		// Otherwise normal databases live on and the junit test which
		// instantiated this TestDatabase
		// class should drop the tables it created and call this method, as
		// normal.
		if (MetaUtils.isInMemoryH2Db(this.connectionInformation.getUrl())) {
			// In-memory databases won't persist across JVMs,
			// so we clean up the database so that the memory is released.
			try {
				// The in-memory H2 database is dropped to release its memory. A failure is ignored
				// so that the rest of the cleanup still runs.
				JdbcUtils.dropH2(connectionInformation);
			} catch (GaiaDataAccessException e) {
				logger.debug("Exception dropping test database - ignored", e);
			}
		}

		if (this.jdbcStore != null) {
			try {
				jdbcStore.close();
				jdbcStore.shutdown();
			} catch (GaiaDataAccessException e) {
				// A cause message ending in "not found." is taken to mean the database was never
				// created.
				if (e.getCause() != null && e.getCause().getMessage().endsWith("not found.")) {
					logger.debug("Cannot shutdown test database " + toString() + ": it has not been used.");
				} else {
					logger.debug("Exception shutting down test database - ignoring.", e);
				}
			}
			// Resetting the field stops a second dispose() from closing the same store again.
			this.jdbcStore = null;
		} else {
			// Without a store, the database is shut down through the driver, and only for Derby
			// and H2. Other types are left running.
			if (JdbcStore.DatabaseType.DERBY.equals(testDatabaseType)) {
				try {
					JdbcUtils.shutDownDerby(getConnectionInformation());
				} catch (GaiaDataAccessException e) {
					if (e.getCause() != null && e.getCause().getMessage().endsWith("not found.")) {
						logger.debug("Cannot shutdown test database " + toString()
								+ ": it has not been used or is already shut down.");
					} else {
						logger.debug("Exception shutting down Derby test database - ignoring.", e);
					}
				}
			}
			if (JdbcStore.DatabaseType.H2.equals(testDatabaseType)) {
				try {
					JdbcUtils.shutdownH2(getConnectionInformation());
				} catch (GaiaDataAccessException e) {
					if (e.getCause() != null && e.getCause().getMessage().endsWith("not found.")) {
						logger.debug("Cannot shutdown test database " + toString()
								+ ": it has not been used or is already shut down.");
					} else {
						logger.debug("Exception shutting down H2 test database - ignoring.", e);
					}
				}
			}

		}

		// In-memory Derby databases are dropped here, after the shutdown above, so their memory is
		// released.
		if (MetaUtils.isInMemoryDerbyDb(this.connectionInformation.getUrl())) {
			try {
				JdbcUtils.dropDerby(getConnectionInformation());
			} catch (GaiaDataAccessException e) {
				if (e.getCause() != null && e.getCause().getMessage().endsWith("not found.")) {
					logger.debug("Cannot drop in-memory test database " + toString() + ": it has not been used.");
				} else {
					logger.debug("Exception dropping H2 in-memory database - ignoring.", e);
				}
			}
		}

		// Persisted databases are never deleted unless resetPersisted() has cleared the flag
		// first.
		if (databaseLocation != null && !isPersistedDatabase && databaseLocation.exists()) {
			logger.debug("Deleting temporary database in {}", databaseLocation);
			FileUtils.deleteFile(databaseLocation);
		}

		// TestProperties are explicitly NOT put back, they must be put back with
		// a call to putBackOldProperties()
		return this;
	}

	/**
	 * Adds the contents of all gbin files found for the given class in the
	 * configured GBin store location.
	 */
	public void addData(Class<? extends GaiaRoot> dmClass) throws GaiaException {
		// The storeLocation property is passed on as read, even when it is unset.
		String storeLocation = PropertyLoader
				.getProperty("gaia.cu1.tools.data.GBinStoreDataProvider.storeLocation");
		Collection<File> fileList = GbinFileFinder.getDataFiles(dmClass, storeLocation);
		for (File f : fileList) {
			addData(f);
		}
	}

	/**
	 * Adds the contents of a gbin file, keeping the existing rows of the table.
	 * 
	 * @param gbinFileName
	 *            the gbin file to read
	 * @param clazz
	 *            the class whose table receives the data
	 * @return this TestDatabase
	 * @throws GaiaException
	 */
	public TestDatabase withMoreData(String gbinFileName, Class<? extends GaiaRoot> clazz) throws GaiaException {
		return withDataImpl(gbinFileName, clazz, false);
	}

	/**
	 * Recreates the table of the given class empty and fills it with the
	 * contents of a gbin file.
	 * 
	 * @param gbinFileName
	 *            the gbin file to read
	 * @param clazz
	 *            the class whose table receives the data
	 * @return this TestDatabase
	 * @throws GaiaException
	 */
	public TestDatabase withData(String gbinFileName, Class<? extends GaiaRoot> clazz) throws GaiaException {
		return withDataImpl(gbinFileName, clazz, true);
	}

	/**
	 * @param gbinFileName
	 *            the gbin file to read
	 * @param clazz
	 *            the class whose table receives the data
	 * @param drop
	 *            whether to recreate the table empty first
	 * @return this TestDatabase
	 * @throws GaiaException
	 *             if the file does not exist or the data cannot be stored
	 */
	public TestDatabase withDataImpl(String gbinFileName, Class<? extends GaiaRoot> clazz, boolean drop)
			throws GaiaException {
		File file = new File(gbinFileName);
		// A missing path and a path to a directory produce the same error.
		if (!file.exists()) {
			throw new GaiaDataAccessException("File '" + gbinFileName + "' does not exist.");
		} else if (!file.isFile()) {
			throw new GaiaDataAccessException("File '" + gbinFileName + "' does not exist.");
		}

		if (drop) {
			// The table is recreated empty before loading, so the file's rows replace any existing
			// ones.
			withEmptyTable(clazz);
		}
		addData(file);
		return this;
	}

	/**
	 * Put the a file's contents into this database
	 * 
	 * @param file
	 *            a gbin file
	 * @throws GaiaException
	 *             if something goes wrong
	 */
	private void addData(File file) throws GaiaException {
		DatabaseStore store = databaseStore();
		GbinReader<GaiaRoot> reader = GbinFactory.getGbinReader(file);
		try {
			// The reader is closed even if adding an object fails. The commit is reached only
			// after the whole file has been read.
			while (reader.hasNext()) {
				store.addObject(reader.next());
			}
		} finally {
			reader.close();
		}
		store.commit();
	}

	/**
	 * Creates an empty table in the test database.
	 * 
	 * @param clazz
	 *            DmObject class for which table should be created.
	 * @return this TestDatabase
	 * @throws GaiaException
	 */
	public TestDatabase withEmptyTable(Class<? extends GaiaRoot> clazz) throws GaiaException {
		DatabaseStore store = databaseStore();
		// Dropping the table first ensures the new table is both empty and built from the current
		// class definition.
		if (store.hasTable(clazz)) {
			store.dropTable(clazz);
		}
		store.createTableIfMissing(clazz);
		// Indexes and constraints are added only after the table exists.
		store.createTableIndexes(clazz);
		store.createTableConstraints(clazz);
		store.commit();
		return this;
	}

	public boolean isOracleDatabase() {
		return JdbcStore.DatabaseType.ORACLE.equals(this.testDatabaseType);
	}

	public JdbcStore.DatabaseType getTestDatabaseType() {
		return testDatabaseType;
	}
}
