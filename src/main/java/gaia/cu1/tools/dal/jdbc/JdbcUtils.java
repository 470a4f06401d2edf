package gaia.cu1.tools.dal.jdbc;

import gaia.cu1.tools.dal.DatabaseStore;
import gaia.cu1.tools.exception.ErrorMessageFormat;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.infra.exceptions.DataAccessFailure;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.lang.reflect.Method;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A utility class for JDBC
 */
public class JdbcUtils {

	public static boolean isEmbeddedH2(String driverName, String url) {
		return driverName != null && driverName.toLowerCase().contains(".h2.") && !url.contains("://");
	}

	public static void initDerby(JdbcConnectionInformation ci) throws GaiaDataAccessException {
		try {
			logger.debug("Starting the Derby engine");
			// Loading and instantiating the embedded Derby driver boots the engine. Any reflection
			// or boot error is wrapped.
			Class.forName(ci.getDriver()).newInstance();
		} catch (Exception e) {
			throw new GaiaDataAccessException("Failed to startup Derby embedded", e);
		}
		// Only drivers matching isEmbeddedDerby get the create step. A client driver just has its
		// class loaded.
		if (JdbcUtils.isEmbeddedDerby(ci.getDriver())) {
			String url = ci.getUrl();
			// Appending ";create=true" makes Derby create the database if it does not exist. An
			// explicit ";create=false" in the URL turns this step off.
			if (!url.contains(";create=false")) {
				// The connection is opened only to force creation and is closed straight away. Any
				// failure is wrapped in DataAccessFailure.
				try (Connection conn = DbConnector.getDatabaseConnection(url + ";" + "create=true", ci.getDriver(),
						ci.getUsername(), ci.getPassword())) {
					DbConnector.closeConnection(conn);
				} catch (GaiaDataAccessException | SQLException e) {

					throw new DataAccessFailure("Failed to create the DB", e);
				}
			}
		}
	}

	public static void shutdownH2(JdbcConnectionInformation jci) throws GaiaDataAccessException {
		try (Connection conn = DriverManager.getConnection(jci.getUrl(), jci.getUsername(), jci.getPassword());
				Statement stmnt = conn.createStatement()) {
			// SHUTDOWN closes the whole H2 database, not just this connection.
			stmnt.execute("SHUTDOWN");
		} catch (SQLException e) {
			throw new GaiaDataAccessException("Exception after shutdown", e);
		}
	}

	public static void dropH2(JdbcConnectionInformation jci) throws GaiaDataAccessException {
		try (Connection conn = DriverManager.getConnection(jci.getUrl(), jci.getUsername(), jci.getPassword());
				Statement stmnt = conn.createStatement()) {
			// This removes every object in the H2 database and, for a file-based database, deletes
			// its files.
			stmnt.execute("DROP ALL OBJECTS DELETE FILES");
		} catch (SQLException e) {
			throw new GaiaDataAccessException("Exception after shutdown", e);
		}
	}

	private static final Logger logger = LoggerFactory.getLogger(JdbcUtils.class);

	/**
	 * The smallest value that a REAL can be in DERBY.
	 */
	public static final float DB2_SMALLEST_REAL = -3.402E+38f;
	/**
	 * The largest value that a REAL can be in DERBY.
	 */
	public static final float DB2_LARGEST_REAL = 3.402E+38f;
	/**
	 * The smallest positive value that can be non-zero REAL in DERBY. Any
	 * positive value less than this will be converted to it.
	 */
	public static final float DB2_SMALLEST_POSITIVE_REAL = 1.175E-37f;
	/**
	 * The largest negative value that can be non-zero REAL in DERBY. Any
	 * negative value greater than this will be converted to it.
	 */
	public static final float DB2_LARGEST_NEGATIVE_REAL = -1.175E-37f;
	/**
	 * The smallest value that a Double can be in DERBY.
	 */
	public static final double DB2_SMALLEST_DOUBLE = -1.79769E+308d;
	/**
	 * The largest value that a Double can be in DERBY.
	 */
	public static final double DB2_LARGEST_DOUBLE = 1.79769E+308d;
	/**
	 * The smallest positive value that can be non-zero Double in DERBY. Any
	 * positive value less than this will be converted to it.
	 */
	public static final double DB2_SMALLEST_POSITIVE_DOUBLE = 2.2250E-307d;
	/**
	 * The largest negative value that can be non-zero Double in DERBY. Any
	 * negative value greater than this will be converted to it.
	 */
	public static final double DB2_LARGEST_NEGATIVE_DOUBLE = -2.2250E-307d;

	/**
	 * 
	 * @param driverName
	 * @return true if Derby Embedded drivername is given
	 */
	public static boolean isEmbeddedDerby(String driverName) {
		// This is a case-insensitive substring test. "org.apache.derby.jdbc.EmbeddedDriver" gives
		// true, and so does any other driver name containing "embedded".
		return driverName != null && driverName.toLowerCase().contains("embedded");
	}

	/**
	 * Send the shutdown command to a Derby embedded database
	 * 
	 * @param jci
	 * @throws GaiaDataAccessException
	 */
	public static void shutDownDerby(JdbcConnectionInformation jci) throws GaiaDataAccessException {
		logger.debug("Shutting down the Derby engine which has url " + jci.getUrl());
		issueDerbyCommand(jci, "shutdown=true", "shutdown.");
	}

	/**
	 * drops the derby database
	 * 
	 * @param jci         the connection information of the db
	 * @throws GaiaDataAccessException
	 */
	public static void dropDerby(JdbcConnectionInformation jci) throws GaiaDataAccessException {
		logger.debug("Dropping db which has url " + jci.getUrl());
		issueDerbyCommand(jci, "drop=true", "dropped.");
	}

	/**
	 * Checks a float value for valid range and forces it within Derby's range.
	 * DERBY real data type has a range from -3.402E+38 to -1.175E-37, 0 and
	 * from 1.175E-37 to 3.402E+38 . Any positive number less than
	 * 1.175e-37 will be set to 1.175e-37,
	 * and any negative number between -1.175e-37 and 0 will be set to
	 * -1.175e-37 . If the number is greater or smaller than the allowed
	 * numbers, it will be clamped to the nearest limit.
	 * 
	 * @param floatValue The value to check
	 * @return float a valid REAL for DERBY
	 */
	public static float normalizeDerbyReal(float floatValue) {
		// The checks run in this order. NaN fails every comparison and is returned unchanged, and
		// so are 0 and -0. Infinities clamp to the limits. For example, Float.MAX_VALUE
		// (3.4028235E38) becomes 3.402E+38, and 1e-40f becomes 1.175E-37f.
		if (floatValue < DB2_SMALLEST_REAL) {
			floatValue = DB2_SMALLEST_REAL;
		} else if (floatValue < 0 && floatValue > DB2_LARGEST_NEGATIVE_REAL) {
			floatValue = DB2_LARGEST_NEGATIVE_REAL;
		} else if (floatValue > DB2_LARGEST_REAL) {
			floatValue = DB2_LARGEST_REAL;
		} else if (floatValue > 0 && floatValue < DB2_SMALLEST_POSITIVE_REAL) {
			floatValue = DB2_SMALLEST_POSITIVE_REAL;
		}
		return floatValue;
	}

	/**
	 * Checks a double value for valid range and forces it within Derby's range.
	 * DERBY double data type has a range from -1.79769E+308 to -2.2250E-307 , 0
	 * and from 2.2250E-307 to 1.79769E+308 . Any positive number less than
	 * 2.2250E-307 will be set to 2.2250E-307,
	 * and any negative number between -2.2250E-307 and 0 will be set to
	 * -2.2250E-307 . If the number is greater or smaller than the allowed
	 * numbers, it will be clamped to the nearest limit.
	 * 
	 * @param doubleValue The value to check
	 * @return a valid Double for DERBY
	 */
	public static double normalizeDerbyDouble(double doubleValue) {
		// This follows the same rules as normalizeDerbyReal. NaN and zero pass through unchanged.
		// Double.MAX_VALUE (1.7976931348623157E308) becomes 1.79769E+308, and 1e-310 becomes
		// 2.2250E-307.
		if (doubleValue < DB2_SMALLEST_DOUBLE) {
			doubleValue = DB2_SMALLEST_DOUBLE;
		} else if (doubleValue < 0 && doubleValue > DB2_LARGEST_NEGATIVE_DOUBLE) {
			doubleValue = DB2_LARGEST_NEGATIVE_DOUBLE;
		} else if (doubleValue > DB2_LARGEST_DOUBLE) {
			doubleValue = DB2_LARGEST_DOUBLE;
		} else if (doubleValue > 0 && doubleValue < DB2_SMALLEST_POSITIVE_DOUBLE) {
			doubleValue = DB2_SMALLEST_POSITIVE_DOUBLE;
		}
		return doubleValue;
	}

	/**
	 * Issue a command to drop or shutdown a Derby embedded database
	 * 
	 * @param jci      The JDBC connection information
	 * @param cmd      The command to append to the url
	 * @param cleanEnd The message ending that signals the command succeeded
	 * @throws GaiaDataAccessException if the command could not be sent
	 */
	private static void issueDerbyCommand(JdbcConnectionInformation jci,
			String cmd,
			String cleanEnd) throws GaiaDataAccessException {

		// Derby reports a successful shutdown or drop by throwing an SQLException whose message
		// ends with cleanEnd ("shutdown." or "dropped."). Only an exception with any other ending
		// is rethrown, and a normal return from getConnection is not treated as an error.
		try {
			DriverManager.getConnection(jci.getUrl() + ";" + cmd, jci.getUsername(), jci.getPassword());
		} catch (SQLException e) {

			// Derby embedded throws an exception to indicate a "clean shutdown"

			if (!e.getMessage().endsWith(cleanEnd)) {
				throw new GaiaDataAccessException("Exception sending command '" + cmd + "' to Derby database", e);
			}
		}

	}

	/**
	 * Get the meta data for the specified connection.
	 * In debug mode the amount of time taken to retrieve meta data is logged
	 * through the timer.
	 * 
	 * @param conn The connection to retrieve the meta data for.
	 * @return The meta data.
	 * @throws GaiaDataAccessException
	 */
	public static DatabaseMetaData getMetaData(Connection conn, JdbcTimer jdbcTimer) throws GaiaDataAccessException {

		try {
			// The wall-clock time is taken on every call, but the elapsed milliseconds are only
			// passed to the timer when debug is enabled.
			long time = System.currentTimeMillis();
			DatabaseMetaData meta = conn.getMetaData();
			if (jdbcTimer.isDebugEnabled()) {
				jdbcTimer.logMetaData(System.currentTimeMillis() - time);
			}
			return meta;
		} catch (SQLException e) {
			throw new GaiaDataAccessException(
					ErrorMessageFormat.format("Unable to retrieve connection meta data"), e);
		}
	}

	/**
	 * Get the meta data for a store
	 * 
	 * @param jdbcStore The store
	 * @return meta data
	 * @throws GaiaDataAccessException
	 */
	public static DatabaseMetaData getMetaData(JdbcStore jdbcStore) throws GaiaDataAccessException {
		return jdbcStore.getDatabaseMetaData();
	}

	/**
	 * Create database connection information from property definitions.
	 * Autocommit (useAutoCommit property) will be null if the property is not
	 * specified. Use ($key).url, ($key).driver, ($key).username ($key).password
	 * ($key).useAutoCommit to define the properties.
	 * 
	 * @param key The property prefix
	 * @return a new JdbcConnectionInformation instance
	 * @throws GaiaConfigurationException If no url or driver properties are found
	 */
	public static JdbcConnectionInformation connectionInformationFromProperties(String key)
			throws GaiaConfigurationException {
		String subKey = key + ".url";
		String url = PropertyLoader.getProperty(subKey);
		// A blank or missing url or driver is a configuration error. Username and password may be
		// null.
		if (url == null || url.trim().length() == 0)
			throw new GaiaConfigurationException("The database url has not been specified using the property " + subKey);

		subKey = key + ".driver";
		String driver = PropertyLoader.getProperty(subKey);
		if (driver == null || driver.trim().length() == 0)
			throw new GaiaConfigurationException(
					"The database driver has not been specified using the property " + subKey);

		String username = PropertyLoader.getProperty(key + ".username");
		String password = PropertyLoader.getProperty(key + ".password");

		// This stays null when the property is absent, so callers can tell "unset" apart from
		// false. For key "db" the properties read are db.url, db.driver, db.username, db.password
		// and db.useAutoCommit.
		Boolean useAutoCommit = null;
		String useAutoCommitKey = key + ".useAutoCommit";
		if (PropertyLoader.getProperty(useAutoCommitKey) != null) {
			useAutoCommit = PropertyLoader.getPropertyAsBoolean(useAutoCommitKey);
		}

		return new JdbcConnectionInformation(url, driver, username, password, useAutoCommit);
	}

	/**
	 * Get the current schema for the provided connection. Returns null if not
	 * supported by the database.
	 * 
	 * @param conn Connection to use
	 * @return The current schema, or null.
	 * @throws GaiaDataAccessException
	 */
	public static String getCurrentSchema(Connection conn, JdbcTimer jdbcTimer) throws GaiaDataAccessException {
		DatabaseMetaData meta = getMetaData(conn, jdbcTimer);
		return MetaUtils.getCurrentSchema(conn, meta);
	}

	/**
	 * <p>
	 * Used to get postgresql table name from a result set. The PG driver does not
	 * expose this method
	 * directly.
	 * </p>
	 * 
	 * <p>
	 * The method is looked up on the jdbc4 result set meta data class using
	 * reflection.
	 * </p>
	 * 
	 * @param rMeta       ResultSetMetaData returned from a result set of a SELECT
	 *                    statement
	 * @param columnIndex the column index of the result set.
	 * @return Table name of corresponding query result set column
	 * @throws GaiaDataAccessException If reflection failed
	 *                                       locating the postgres driver or the
	 *                                       Jdbc4ResultSetMetaData method
	 * 
	 */
	private static Method pgSqlBaseTableNameMethod = null;

	public static String getPostgreSqlTableName(ResultSetMetaData rMeta, int columnIndex)
			throws GaiaDataAccessException {

		// The reflected Method is looked up once under the class lock and then reused. If the
		// lookup fails, the field stays null and the lookup is tried again on the next call.
		synchronized (JdbcUtils.class) {
			if (pgSqlBaseTableNameMethod == null) {
				try {
					Class<?> pgRsmd = Class.forName("org.postgresql.jdbc4.Jdbc4ResultSetMetaData");
					pgSqlBaseTableNameMethod = pgRsmd.getMethod("getBaseTableName", new Class[] { int.class });
				} catch (Exception e) {
					throw new GaiaDataAccessException("Failed to get postgresql driver method using reflection", e);
				}
			}
		}

		try {
			// rMeta must be an instance of the Jdbc4ResultSetMetaData class. Any other object
			// makes invoke throw, and that is wrapped in GaiaDataAccessException like a missing
			// method.
			String result = (String) pgSqlBaseTableNameMethod.invoke(rMeta, new Object[] { columnIndex });
			return result;
		} catch (Exception e) {
			throw new GaiaDataAccessException("Failed to invoke postgresql getBaseTableName on meta data", e);
		}
	}

	/**
	 * Get a list of table names for the specified connection.
	 * 
	 * @param conn Connection to use
	 * @return Table names in this connection
	 * @throws GaiaDataAccessException
	 */
	public static ArrayList<String> getTableNames(Connection conn) throws GaiaDataAccessException {
		return MetaUtils.getTableNames(JdbcUtils.getMetaData(conn, JdbcTimer.defaultTimer()));
	}

	/**
	 * Get a list of table names that match the specified criteria.
	 * 
	 * @param meta            The meta data for a connection.
	 * @param catalogCriteria The catalog name.
	 * @param schemaCriteria  The schema name.
	 * @return A list of table names.
	 * @throws GaiaDataAccessException
	 */
	public static ArrayList<String> listTables(DatabaseMetaData meta,
			String catalogCriteria,
			String schemaCriteria) throws GaiaDataAccessException {
		return MetaUtils.listTables(meta, catalogCriteria, schemaCriteria);
	}

	/**
	 * Print the contents of a result set created from providing the SQL statement
	 * 
	 * @param conn The connection to use
	 * @param sql  The SQL to use
	 * @throws GaiaDataAccessException
	 */
	public static void dumpResultSet(Connection conn, String sql) throws GaiaDataAccessException {
		PreparedStatement stmnt = null;
		try {
			// The ResultSet is not closed directly. Closing the statement in the finally block
			// closes it, as JDBC requires.
			stmnt = conn.prepareStatement(sql);
			ResultSet rs = stmnt.executeQuery();

			int colCount = rs.getMetaData().getColumnCount();

			StringBuilder buffer = new StringBuilder();

			for (int i = 0; i < colCount; ++i) {
				// JDBC columns are 1-based, hence i + 1. Each header and each row ends with a
				// trailing tab.
				buffer.append(rs.getMetaData().getColumnName(i + 1));
				buffer.append("\t");
			}

			System.out.println(buffer.toString());

			while (rs.next()) {
				buffer = new StringBuilder();

				for (int i = 0; i < colCount; ++i) {
					Object val = rs.getObject(i + 1);
					// A SQL NULL is printed as the text "null".
					buffer.append(val);
					buffer.append("\t");
				}

				System.out.println(buffer.toString());
			}
		} catch (SQLException e) {
			throw new GaiaDataAccessException(e);
		} finally {
			if (stmnt != null) {
				try {
					stmnt.close();
				} catch (SQLException ex) {
					logger.warn("Exception closing stmnt", ex);
				}
			}

			try {
				// Commit runs even after a failed query. On an auto-commit connection commit
				// throws SQLException, which is only logged.
				conn.commit();
			} catch (SQLException e) {
				logger.warn("Exception committing stmnt", e);
			}
		}
	}

	/**
	 * Substitute the name of a table into an SQL string.
	 * 
	 * @param sqlStatement The SQL statement to update.
	 * @param dmClass      The data model class to use.
	 * @param store        The store used to determine the actual name of the table
	 *                     for the dmClass.
	 * @return The updated statement with the correct table name inserted.
	 * @throws GaiaDataAccessException
	 */
	public static String substituteTableName(final String sqlStatement,
			final Class<?> dmClass,
			final DatabaseStore store)
			throws GaiaDataAccessException {
		// The argument order of the core overload differs: it takes the getter first and the SQL
		// last.
		return substituteTableName(tableNameFromStore(store), dmClass, sqlStatement);
	}

	/**
	 * Substitute the name of a table into an SQL string.
	 * 
	 * @param sqlStatement The SQL statement to update.
	 * @param dmClass      The data model class to use.
	 * @param tableName    Table name to insert.
	 * @return The updated statement with the correct table name inserted.
	 * @throws GaiaDataAccessException
	 */
	public static String substituteTableName(final String sqlStatement,
			final Class<?> dmClass,
			final String tableName)
			throws GaiaDataAccessException {
		return substituteTableName(tableNameFromString(tableName), dmClass, sqlStatement);
	}

	/**
	 * Substitute the name of a table into an SQL string.
	 * 
	 * @param tableNameGetter Used to get the name of a table.
	 * @param sqlStatement    The SQL statement to update.
	 * @param dmClass         The data model class to use.
	 * @return The updated statement with the correct table name inserted.
	 * @throws GaiaDataAccessException
	 */
	public static String substituteTableName(final Getter<String> tableNameGetter,
			final Class<?> dmClass,
			String sqlStatement) throws GaiaDataAccessException {
	
		if (sqlStatement == null) {
			return null;
		}
	
		// The placeholder is the fully qualified class name in braces, for example "SELECT * FROM
		// {a.b.Foo}". String.replace swaps every occurrence.
		String searchString = "{" + dmClass.getName() + "}";
	
		if (!sqlStatement.contains(searchString)) {
			return sqlStatement;
		}
	
		// The getter is only called when the placeholder is present, so a statement without it
		// never triggers a store lookup. The getter must not return null, because String.replace
		// throws NullPointerException on a null replacement.
		String tableName = tableNameGetter.get(dmClass);
		logger.debug("Replacing {} by {} in {}", searchString, tableName, sqlStatement);
		sqlStatement = sqlStatement.replace(searchString, tableName);
		return sqlStatement;
	}

	/**
	 * Generate a table name from a store.
	 * 
	 * @param dbStore Store to use
	 * @return a Tablename Getter
	 */
	public static Getter<String> tableNameFromStore(final DatabaseStore dbStore) {
		return new Getter<String>() {
	
			@Override
			public String get(Class<?> clazz) throws GaiaDataAccessException {
				return dbStore.getTableName(clazz);
			}
	
		};
	}

	/**
	 * Generate a tableName from a given tableName String
	 * 
	 * @param tableName table name
	 * @return a TableName Getter
	 */
	public static Getter<String> tableNameFromString(final String tableName) {
		return new Getter<String>() {
	
			@Override
			public String get(Class<?> clazz) throws GaiaDataAccessException {
				return tableName;
			}
	
		};
	}

	/**
	 * Used to interrogate a BatchUpdateException and return how many updates
	 * failed. Some JDBC drivers cannot provide full update count information and
	 * so this method may return a number smaller than the total failed updates.
	 * 
	 * @param ex The exception to interrogate
	 * @return The number of failed updates.
	 */
	public static long getUpdateFailedCount(BatchUpdateException ex) {
		// This counts entries equal to EXECUTE_FAILED. A driver that stops at the first failure
		// returns a shorter array, so the count can be low.
		return countItems(ex.getUpdateCounts(),
				Statement.EXECUTE_FAILED);
	}

	/**
	 * Used to interrogate a BatchUpdateException and return how many updates
	 * changed records, but the number is not available. Some JDBC drivers cannot
	 * provide full update count information and so this method will be useful then.
	 * 
	 * @param ex The exception to interrogate
	 * @return The number of updates that changed records, but not known how many
	 *         records were changed.
	 */
	public static long getUpdateSuccessNoInfoCount(BatchUpdateException ex) {
		return countItems(ex.getUpdateCounts(),
				Statement.SUCCESS_NO_INFO);
	}

	/**
	 * Count how many times the value passed occurs in an int array
	 * 
	 * @param array    The array to check.
	 * @param required The value to count.
	 * @return The number matching the required value in the array.
	 */
	private static long countItems(int[] array, int required) {
		long c = 0L;
		// A null array counts as zero matches.
		if (array != null) {
			for (int i : array) {
				if (i == required) {
					++c;
				}
			}
		}
		return c;
	}

	/**
	 * Used to interrogate a BatchUpdateException and return how many records were
	 * updated. Some JDBC drivers cannot provide full update count information and
	 * so this method may return a number smaller than the total number of records
	 * updated.
	 * 
	 * @param ex The exception to interrogate.
	 * @return The number of records updated.
	 */
	public static long getRecordsUpdatedCount(BatchUpdateException ex) {
		// Only positive counts are summed. Zero, SUCCESS_NO_INFO (-2) and EXECUTE_FAILED (-3) add
		// nothing, so {3, -2, 1, -3} gives 4. A null array gives 0.
		long c = 0L;
		if (ex.getUpdateCounts() != null) {
			for (int i : ex.getUpdateCounts()) {
				if (i > 0) {
					c += i;
				}
			}
		}
		return c;
	}

	/**
	 * Retrieves a list of autoincrement column names for the table of a given
	 * data model class
	 * 
	 * @param dmClass  data model class
	 * @param jdbcStore
	 * @return ArrayList<String> autoIncrementColumnNames
	 */
	public static ArrayList<String> getAutoIncrementColumnNames(Class<?> dmClass, JdbcStore jdbcStore)
			throws GaiaDataAccessException {
	
		// get table name and metadata
		String tableName = jdbcStore.getTableName(dmClass);
		DatabaseMetaData metaData = jdbcStore.getDatabaseMetaData();
		// The autoincrement lookup uses the name returned by getDatabaseTableName for this
		// metadata, not the store's name directly.
		String caseTableName = MetaUtils.getDatabaseTableName(tableName, metaData);
	
		// return autoinc column names
		return MetaUtils.getAutoIncrementColumnNames(caseTableName, metaData);
	}

	/**
	 * Closes a given connection
	 * 
	 * @param conn connection to close
	 */
	public static void closeConnection(Connection conn) {

		try {
			// Only SQLException is caught and logged. A null conn throws NullPointerException.
			conn.close();
		} catch (SQLException e) {
			logger.warn("Failed to close the connection", e);
		}
	}

	/**
	 * Checks if a given connection is not closed or bad
	 * 
	 * @param conn
	 * @return true if connection is open and valid
	 * @throws GaiaDataAccessException
	 */
	public static boolean isConnectionGood(Connection conn) throws GaiaDataAccessException {

		// is connection closed?
		final boolean isClosed;

		try {
			// The closed check comes first, so isValid is only reached on an open connection.
			isClosed = conn.isClosed();
		} catch (SQLException e) {
			throw new GaiaDataAccessException(e);
		}

		if (isClosed) {
			return false;
		}

		// is connection bad?

		try {
			// A timeout of 0 means isValid waits without a time limit.
			final boolean isValid = conn.isValid(0);
			return isValid;
		} catch (SQLException e) {
			throw new GaiaDataAccessException(e);
		}
	}

	/**
	 * Supplies a value for a given class.
	 * 
	 * @param <E> The type to be returned by the implementation.
	 */
	public interface Getter<E> {

		/**
		 * Get a value
		 * 
		 * @param clazz The class to get the value for.
		 * @return The value
		 * @throws GaiaDataAccessException
		 */
		public E get(Class<?> clazz) throws GaiaDataAccessException;
	}
}
