package gaia.cu1.tools.dal.jdbc;

import gaia.cu1.tools.dal.jdbc.JdbcStore.DatabaseType;
import gaia.cu1.tools.dal.jdbc.util.ResultSetUtility;
import gaia.cu1.tools.exception.ErrorMessageFormat;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers that classify a JDBC database by its driver and list its schemas, tables, columns
 * and keys through DatabaseMetaData.
 */
public class MetaUtils {
	private static final Logger logger = LoggerFactory.getLogger(MetaUtils.class);
	
	/**
	 * Retrieves the <code>{@link DatabaseType}</code> of the database which applies to the metaData object.
	 * 
	 * @param metaData
	 * @return
	 * @throws GaiaDataAccessException
	 */
	public static DatabaseType getDatabaseTypeFromMetaData(DatabaseMetaData metaData) throws GaiaDataAccessException {
		// Lower-cased here, although getDatabaseTypeFromDriverClassName lower-cases again anyway.
		String driverName;
        try {
        	// DriverManager throws SQLException when no registered driver accepts the URL, so an
        	// unregistered driver ends in GaiaDataAccessException rather than UNKNOWN.
        	Driver driverInstance = DriverManager.getDriver(metaData.getURL());
        	  
        	driverName = driverInstance.getClass().getName().toLowerCase();
        } catch (SQLException e) {
        	throw new GaiaDataAccessException("Unable to retrieve driver name", e);
        }
        
        return getDatabaseTypeFromDriverClassName(driverName);
	}
	
	/**
	 * Returns the database type from the driver class names.
	 * The search is not very robust, if you provide something like:
	 * getDatabaseTypeFromDriverClassName("BogusOracle"), will return ORACLE.
	 * 
	 * @param driverClassName
	 * @return
	 */
	public static DatabaseType getDatabaseTypeFromDriverClassName(String driverClassName) {
		// Anything that matches none of the names below stays UNKNOWN. A null name throws
		// NullPointerException.
		DatabaseType databaseType = DatabaseType.UNKNOWN;
		// The first match wins, so a name containing both "oracle" and "mysql" is ORACLE.
		// Reordering the checks changes the result for such names.
		String lCaseName = driverClassName.toLowerCase();
		if (lCaseName.contains("oracle")) {
			databaseType = DatabaseType.ORACLE;
		} else if (lCaseName.contains("postgresql")) {
			databaseType = DatabaseType.POSTGRESQL;
		} else if (lCaseName.contains("mysql")) {
			databaseType = DatabaseType.MYSQL;
		} else if (lCaseName.contains("derby")) {
			databaseType = DatabaseType.DERBY;
		} else if (lCaseName.contains("cache")) {
			databaseType = DatabaseType.CACHE;
		} else if (lCaseName.contains("sqlite")) {
			databaseType = DatabaseType.SQLITE;
		} else if (lCaseName.contains("h2.")) {
			databaseType = DatabaseType.H2;
		}
		return databaseType;
	}
	
	/**
	 * Determines the schema (s.a.) filter criteria for the given
	 * meta data object, which mainly applies to online databases
	 * such as Oracle where the schema must map to the user name.
	 * 
	 * @param meta
	 * @return a schema filter object (<code>String</code>)
	 * @throws GaiaDataAccessException
	 * @see JdbcStoreSettings#getCheckSchemaForPostgresFlag()
	 * @see #getCurrentSchema(Connection, DatabaseMetaData)
	 */
	public static String getSchemaFilterCriteria(DatabaseMetaData meta) throws GaiaDataAccessException {
		// Each type has its own way to find the schema. A null result means the schema is not used
		// to narrow the metadata search.
		DatabaseType databaseType = JdbcStore.getDatabaseTypeFromMetaData(meta);
		String h2CurrentSchema;
		
		try {
			switch (databaseType) {
			case ORACLE:
				// Oracle schemas map to the user name.
				return meta.getUserName();
			case CACHE:
				// May be null when no Cache schema property is set.
				return getCacheDefaultSchema();
			case DERBY:
				return getDerbyCurrentSchema(connection(meta));
			case H2:
				h2CurrentSchema = getH2CurrentSchema(connection(meta));
				return h2CurrentSchema;
			case POSTGRESQL:
				// Postgres uses the user name unless the settings flag asks for the connection's
				// current_schema(), which costs a query.
				String schemaName = meta.getUserName();
				if (JdbcStoreSettings.getCheckSchemaForPostgresFlag()) {
					schemaName = getPostgresqlCurrentSchema(connection(meta));
				}
				return schemaName;
			default:
				// MySQL, SQLite and UNKNOWN are searched without a schema filter.
				return null;
			}
		} catch (SQLException e) {
			throw new GaiaDataAccessException(ErrorMessageFormat.format("Failed to retrieve user name from JDBC connection meta data"), e);
		}
	}

	/**
	 * @param jdbcUrl
	 * @return true if the URL denotes an in-memory Derby database
	 */
	public static boolean isInMemoryDerbyDb(final String jdbcUrl) {
		return jdbcUrl.startsWith("jdbc:derby:memory:");
	}

	/**
	 * @param jdbcUrl
	 * @return true if the URL denotes an in-memory H2 database
	 */
	public static boolean isInMemoryH2Db(final String jdbcUrl) {
		return jdbcUrl.startsWith("jdbc:h2:mem:");
	}
	
	/**
	 * Retrieves the current schema of the connection, falling back to the
	 * user name if it cannot be queried.
	 * 
	 * @param conn
	 * @param meta 
	 * @return an unqualified schema name
	 * @throws GaiaDataAccessException
	 * @see #getSchemaFilterCriteria(DatabaseMetaData)
	 */
	public static String getCurrentSchema(Connection conn, DatabaseMetaData meta) throws GaiaDataAccessException {
		// Returns the live schema of the connection. Unlike getSchemaFilterCriteria, this also
		// covers MySQL and SQLite.
		String schemaName;
		try {
			DatabaseType type = getDatabaseTypeFromMetaData(meta);
			switch (type) {
			case ORACLE:
				schemaName = (String) StatementUtility.executeSqlStringQuery(conn, "SELECT sys_context('USERENV', 'CURRENT_SCHEMA') FROM dual").value;
				break;
			case CACHE:
				schemaName = getCacheDefaultSchema();
				break;
			case DERBY:
				schemaName = getDerbyCurrentSchema(conn);
				break;
			case H2:
				schemaName = getH2CurrentSchema(conn);
				break;
			case POSTGRESQL:
				schemaName = getPostgresqlCurrentSchema(conn);
				break;
			case MYSQL:
				// MySQL exposes its databases as catalogs, so the catalog stands in for the
				// schema.
				schemaName = conn.getCatalog();
				break;
			case SQLITE:
				schemaName = null;
				break;
			default:
				// Unknown types fall back to the user name.
				schemaName = meta.getUserName();
			}
		} catch (SQLException e) {
			// Only SQLException reaches this fallback. The query helpers declare only
			// GaiaDataAccessException, so their failures propagate instead.
			logger.warn("Unable to establish default schema via SQL function call.  Will default to username." 
				+ "  The exception that caused this was: " + e.toString());
			try {
				schemaName = meta.getUserName();
			} catch (SQLException e1) {
				throw new GaiaDataAccessException(ErrorMessageFormat.format("Failed to retrieve user name from JDBC connection meta data"), e1);
			}
		}
		return schemaName;
	}

	/**
	 * Determines the current H2 schema.
	 * 
	 * @param conn
	 * @return
	 * @throws GaiaDataAccessException
	 */
	public static String getH2CurrentSchema(final Connection conn) throws GaiaDataAccessException {
		return (String) StatementUtility.executeSqlStringQuery(conn, "CALL SCHEMA()").value;
	}

	/**
	 * Determines the current Derby schema.
	 * 
	 * @param conn
	 * @return
	 * @throws GaiaDataAccessException
	 */
	public static String getDerbyCurrentSchema(final Connection conn) throws GaiaDataAccessException {
		return (String) StatementUtility.executeSqlStringQuery(conn, "VALUES CURRENT SCHEMA").value;
	}

	/**
	 * Determines the current Postgres schema.
	 * 
	 * @param conn
	 * @return
	 * @throws GaiaDataAccessException
	 */
	public static String getPostgresqlCurrentSchema(Connection conn) throws GaiaDataAccessException {
		return (String) StatementUtility.executeSqlStringQuery(conn, "select current_schema()").value;
	}

	/**
	 * Gets the schema name for Cache databases if it was defined in the
	 * property file for this class, otherwise returns null.
	 * 
	 * @return the default schema name or null
	 */
	public static String getCacheDefaultSchema() {
		// An empty or blank property counts as unset and yields null.
		String cacheSchemaName = StringUtils.trimToNull(PropertyLoader.getProperty(JdbcStore.class.getName() 
				+ ".cacheDefaultSQLSchemaName"));
		return cacheSchemaName;
	}

	/**
	 * Obtains the connection used by the meta data object.
	 * 
	 * @param metaData
	 * @return the underlying connection
	 * @throws GaiaDataAccessException if anything happens
	 */
	private static Connection connection(DatabaseMetaData metaData)
			throws GaiaDataAccessException {
		try {
			return metaData.getConnection();
		} catch (SQLException e) {
			throw new GaiaDataAccessException("Failed to get the connection used by the metaData object:" 
				+ e.getMessage(), e);
		}
	}

	/**
	 * Searches for the requested table in the provided DatabaseMetaData.  Uses an identifier
	 * to specify search conditions for getTables(); this allows searching in the current schema
	 * or a schema specified by the user name or similar.  Additionally allows for case-sensitive
	 * and case-insensitive searches through the use of the ignoreTableNameCase flag.  This will
	 * use a String.equalsIgnoreCase() operation on the contents of the table name if true, and a
	 * regular String.equals() if false.
	 * 
	 * @param meta the DatabaseMetaData used to retrieve table descriptions
	 * @param tIdent the identifier used to specify search conditions
	 * @return true if a table matching the tablePattern search condition was found, false otherwise
	 * @throws GaiaDataAccessException if any error occurs 
	 */
	public static boolean doesTableExist(DatabaseMetaData meta, TableSchemaIdentifier tIdent) throws GaiaDataAccessException {
		logger.debug("Looking for table matching: {} (case {}sensitive)", tIdent.tablePattern, tIdent.ignoreTableNameCase ? "in" : "");
		boolean tableFound = false;
		try {
			// Fetches every table in the schema and compares names in Java. The table pattern is
			// therefore matched literally: "_" and "%" in it are not wildcards.
			ResultSet tables = meta.getTables(tIdent.catalog, tIdent.schemaPattern, "%", null);
			try {
				while (tables.next()) {
					String tblName = tables.getString("TABLE_NAME");
					boolean isEqual;
					if (tIdent.ignoreTableNameCase) {
						isEqual = tblName.equalsIgnoreCase(tIdent.tablePattern);
					} else {
						isEqual = tblName.equals(tIdent.tablePattern);
					}
					if (isEqual) {
						tableFound = true;
						break;
					}
				}
			} finally {
				ResultSetUtility.closeResultSetOnly(tables);
			}
		} catch (SQLException e) {
			throw new GaiaDataAccessException("Failed to retrieve table information from database: " + e.getMessage(), e);
		}
		logger.debug("Table match result: {}", tableFound);
		return tableFound;
	}

	/**
     * Get the names of the auto-increment columns from the
     * <code>meta</code> for the table denoted by <code>tableName</code>.
     *
     * @param tableName
     * @param metaData
     * @return names of the auto-increment columns. May be empty if not
     *         supported or none exist. Never null.
	 * @throws GaiaDataAccessException 
     */
    public static ArrayList<String> getAutoIncrementColumnNames(
    		String tableName, DatabaseMetaData metaData) throws GaiaDataAccessException {
        // Resolved before the try block, so failures here surface as the helper's own exception.
        String schemaCriteria = getSchemaFilterCriteria(metaData);
    	try {
    		String isAutoIncrementName = "IS_AUTOINCREMENT";
    		ResultSet rs = metaData.getColumns(null, schemaCriteria, tableName, null);
    		ArrayList<String> result = new ArrayList<String>();
    		// Drivers whose column listing has no IS_AUTOINCREMENT column give an empty list
    		// instead of a SQLException from getString.
    		if (hasColumn(isAutoIncrementName, rs.getMetaData())) {
    			try {
    				while (rs.next()) {
    					String autoVal = rs.getString("is_autoincrement"); // "YES", "NO" or empty if unknown
    					// Only an exact "YES" counts. "NO", empty and null are all treated as not
    					// auto-increment.
    					boolean isAutoIncrement = "YES".equals(autoVal);
    					if (isAutoIncrement) {
    						String columnName = rs.getString("COLUMN_NAME");
    						result.add(columnName);
    					}
    				}
    			} finally {
    				ResultSetUtility.closeResultSetOnly(rs);
    			}
    		}
    		return result;
    	} catch (SQLException e) {
    		throw new GaiaDataAccessException("Exception getting auto-increment column names", e);
    	}
    }
    
	/**
	 * Checks for the presence of a column name (ignoring case) in the provided resultset metadata object.
	 * 
	 * @param columnName
	 * @param metaData
	 * @return true if the column exists in the object, case-insensitive.  false otherwise.
	 * @throws SQLException when thrown by the metaData object
	 * @throws NullPointerException if columnName is null
	 */
	public static boolean hasColumn(String columnName, ResultSetMetaData metaData) throws SQLException {
		// The check happens before any metadata call, so a null name fails even on an empty result
		// set.
		if (null == columnName) throw new NullPointerException("name cannot be null");
		int numCols = metaData.getColumnCount();
		// JDBC column indexes start at 1.
		for (int i = 1; i <= numCols; i++) {
			if (columnName.equalsIgnoreCase(metaData.getColumnName(i))) {
				return true;
			}
		}
		return false;
	}
    
	/**
	 * Utility which takes a list of column names and converts them to the form
	 * which they would be used in a SQL query.
	 * 
	 * @param tableName
	 * @param columnNames
	 * @param metaData
	 * @return an <code>ArrayList<String></code> of SQL-used column names
	 * @throws GaiaDataAccessException if no such table exists
	 */
	public static ArrayList<String> getDatabaseColumnNames(
			String tableName, List<String> columnNames, DatabaseMetaData metaData) 
	throws GaiaDataAccessException {
		// Column lookup needs the table name as the database stores it, so the case is resolved
		// first.
		String realTableName = getDatabaseTableName(tableName, metaData);
		
		if (null == realTableName) {
			throw new GaiaDataAccessException("The table '" + tableName + "' was not found in the database meta-data.");
		}
		
		// The result is a copy of the input, so position i always answers columnNames[i]. A null
		// entry stays null, and an unknown name becomes null. Example: ["id", null, "x"] against
		// database columns [ID] gives ["ID", null, null].
		ArrayList<String> result = new ArrayList<String>(columnNames);
		ArrayList<String> dbNames = getColumnNames(metaData, realTableName);
		for (int i = 0; i < columnNames.size(); i++) {
			String loopColumnName = columnNames.get(i);
			if (null != loopColumnName) {
				String found = null;
				for (String dbName : dbNames) {
					if (dbName.equalsIgnoreCase(loopColumnName)) {
						found = dbName;
						break;
					}
				}
				result.set(i, found);
			}
		}
		return result;
	}
	
	/**
	 * Returns the connection-corrected version of nameTable, or null if table doesn't exist.
	 * 
	 * This really only comes in to play with H2, which has a mode (default) where it ignores
	 * the case sensitivity of tables and columns.
	 * 
	 * Even though the table isn't case-sensitive, it stores it in upper-case; however,
	 * in our scanning routines, that upper case is less informative to the user.  So
	 * this method can figure out the case.
	 * 
	 * @param nameTable the name of the table (case insensitive)
	 * @param metaData
	 * @return the "true" table name (perhaps in a case that is informative)
	 * @throws GaiaDataAccessException
	 */
	public static String getDatabaseTableName(String nameTable, DatabaseMetaData metaData) throws GaiaDataAccessException {
		// The tables are searched in the schema given by getSchemaFilterCriteria. The first
		// case-insensitive match wins, in the order the driver lists the tables. A null name
		// throws NullPointerException on the first table.
		ArrayList<String> tables = getTableNames(metaData);
		for (String x: tables) {
			if (nameTable.equalsIgnoreCase(x)) {
				return x;
			}
		}
		return null;
	}
	
	/**
	 * Returns a case-sensitive table identifier for the first table in the catalog and
	 * schema of the given identifier whose name equals its table pattern, ignoring case.
	 * 
	 * @param metaData
	 * @param tIdentifier a table identifier with a "pattern" (not a DB object)
	 * @return a "real" table identifier, or null if no such table exists
	 * @throws GaiaDataAccessException if the tables cannot be listed
	 */
	public static TableSchemaIdentifier getDatabaseTableName(DatabaseMetaData metaData, TableSchemaIdentifier tIdentifier) throws GaiaDataAccessException {
		// Lists every table in the identifier's catalog and schema, then matches the name in Java.
		// Wildcards in tablePattern are therefore not applied.
		ArrayList<String> tables = listTables(metaData, tIdentifier.forTable("%", false));
		for (String x: tables) {
			if (org.apache.commons.lang3.StringUtils.equalsIgnoreCase(tIdentifier.tablePattern, x)) {
				return tIdentifier.forTable(x, true);
			}
		}
		return null;
	}
	
	/**
	 * Return the table column names from the database, searching the schema given by
	 * the schema filter criteria of the connection.
	 * 
	 * @param meta the metaData object to use (current)
	 * @param tableName the table to list columns for (case insensitive)
	 * @return an arraylist of table column names.  May be empty.
	 * @throws GaiaDataAccessException if anything goes wrong.
	 */
	public static ArrayList<String> getColumnNames(DatabaseMetaData meta, String tableName) throws GaiaDataAccessException {
		String schemaCriteria = getSchemaFilterCriteria(meta);
		// Passing true makes the lookup case-insensitive. A missing table then raises
		// GaiaDataAccessException in toCaseSensitiveIdentifier instead of giving an empty list.
		return getColumnNames(meta, new TableSchemaIdentifier(null, schemaCriteria, tableName, true));
	}
	
	/**
	 * Get the associated column names for a given table pattern.
	 * 
	 * @param meta the metaData object to use (current)
	 * @param tableIdentifier the table identifier
	 * @return an arraylist of table column names.  May be empty.
	 * @throws GaiaDataAccessException if anything goes wrong.
	 */
	public static ArrayList<String> getColumnNames(DatabaseMetaData meta, TableSchemaIdentifier tableIdentifier) 
	throws GaiaDataAccessException {
		// Must run before getColumns, because the driver matches table patterns with the stored
		// case.
		TableSchemaIdentifier queryIdentifier = toCaseSensitiveIdentifier(meta, tableIdentifier);
		
		ResultSet rs;
		try {
			rs = meta.getColumns(queryIdentifier.catalog, queryIdentifier.schemaPattern, queryIdentifier.tablePattern, null);
		} catch (SQLException e) {
			throw new GaiaDataAccessException("An exception occured retrieving the column names: " + e.getMessage(), e);
		}
		return ResultSetUtility.populateCollectionFromResultSet("COLUMN_NAME", rs, new ArrayList<String>());
	}
	
	/**
	 * Return the table names from the database, searching the schema given by
	 * the schema filter criteria of the connection.
	 * 
	 * @param meta the metaData object to use (current)
	 * @return an arraylist of table names.  May be empty.
	 * @throws GaiaDataAccessException if anything goes wrong.
	 */
	public static ArrayList<String> getTableNames(DatabaseMetaData meta) throws GaiaDataAccessException {
		String schemaCriteria = getSchemaFilterCriteria(meta);
		return listTables(meta, null, schemaCriteria);
	}
	
	/**
	 * Return the table names matching the catalog and schema constraints provided.
	 * 
	 * @param meta the metaData object to use (current)
	 * @param catalogCriteria the catalog to search
	 * @param schemaCriteria the schema to search
	 * @return an arraylist of table names.  May be empty.
	 * @throws GaiaDataAccessException if anything goes wrong.
	 */
	public static ArrayList<String> listTables(DatabaseMetaData meta, String catalogCriteria, String schemaCriteria) 
	throws GaiaDataAccessException {
		return listTables(meta, new TableSchemaIdentifier(catalogCriteria, schemaCriteria, "%", false));
	}

	/**
	 * Return the table names matching the catalog, schema and table patterns of the
	 * given identifier.  For Postgres, only entries of type TABLE are returned.
	 * 
	 * @param meta the metaData object to use (current)
	 * @param schemaIdentifier the search conditions
	 * @return an arraylist of table names.  May be empty.
	 * @throws GaiaDataAccessException if anything goes wrong.
	 */
	public static ArrayList<String> listTables(DatabaseMetaData meta, TableSchemaIdentifier schemaIdentifier) 
	throws GaiaDataAccessException {
		ArrayList<String> result = new ArrayList<String>();
		// The type is resolved once per call, not once per row.
		DatabaseType dbType = JdbcStore.getDatabaseTypeFromMetaData(meta);
		try {
			ResultSet tables = meta.getTables(schemaIdentifier.catalog, schemaIdentifier.schemaPattern, schemaIdentifier.tablePattern, null);
			try {
				while (tables.next()) {
					boolean include = true;
					// Other databases return every table type the driver reports, views included.
					if (DatabaseType.POSTGRESQL.equals(dbType)) {
						// Restrict Postgres results to ensure that the table is not a view (i.e., only a table)
						if (!"TABLE".equals(tables.getString("TABLE_TYPE")))
							include = false;
					} 
					if (include)
						result.add(tables.getString("TABLE_NAME"));
				}
			} finally {
				ResultSetUtility.closeResultSetOnly(tables);
			}
		} catch (SQLException e) {
			throw new GaiaDataAccessException("Failed to retrieve table information from database", e);
		}
		return result;
	}
	
	/**
	 * Examines the table given by the identifier for case sensitivity.  If it appears not to be case
	 * sensitive, then the meta data will be checked for the correctly-cased name of the table, and
	 * this will be returned; else, the identifier will be returned unchanged.
	 * 
	 * @param meta the metaData object to use (current)
	 * @param tableIdentifier the identifier to check
	 * @return the identifier, or a "corrected" version of it
	 * @throws GaiaDataAccessException if the table does not exist/thrown by underlying database
	 */
	public static TableSchemaIdentifier toCaseSensitiveIdentifier(DatabaseMetaData meta, TableSchemaIdentifier tableIdentifier) 
	throws GaiaDataAccessException {
		TableSchemaIdentifier queryIdentifier;
		// With case ignored, the name is replaced by the stored name from the database. Otherwise
		// tablePattern goes to the driver unchanged and keeps its wildcard meaning.
		if (tableIdentifier.ignoreTableNameCase) {
			queryIdentifier = getDatabaseTableName(meta, tableIdentifier);
			if (null == queryIdentifier) throw new GaiaDataAccessException("Could not find table with name " + tableIdentifier.tablePattern);
		} else {
			queryIdentifier = tableIdentifier;
		}
		return queryIdentifier;
	}

	/**
	 * Return an arraylist of foreign keys for a given table in the database.
	 * 
	 * @param meta the metaData object to use (current)
	 * @param tableIdentifier the table identifier
	 * @return an arraylist of foreign key names.  May be empty!
	 * @throws GaiaDataAccessException if anything goes wrong...
	 */
	public static ArrayList<String> listForeignKeys(DatabaseMetaData meta, TableSchemaIdentifier tableIdentifier) throws GaiaDataAccessException {
		TableSchemaIdentifier queryIdentifier = toCaseSensitiveIdentifier(meta, tableIdentifier); 
		ResultSet tables;
		try {
			// getImportedKeys returns one row per key column, so a composite key repeats its
			// FK_NAME. The HashSet below merges the repeats and drops the driver's order.
			tables = meta.getImportedKeys(queryIdentifier.catalog, queryIdentifier.schemaPattern, queryIdentifier.tablePattern);
		} catch (SQLException e) {
			throw new GaiaDataAccessException("Failed to retrieve table information from database", e);
		}
		return new ArrayList<String>(ResultSetUtility.populateCollectionFromResultSet("FK_NAME", tables, new HashSet<String>()));
	}
	
	/**
	 * Returns an arraylist of primary keys for a given table in the database.
	 * 
	 * @param meta the metaData object to use (current)
	 * @param tableIdentifier the table identifier, or pattern to match
	 * @return an arraylist of primary keys, with possible duplicates removed (if DB driver returned them)
	 * @throws GaiaDataAccessException if anything goes wrong...
	 */
	public static ArrayList<String> listPrimaryKeys(DatabaseMetaData meta, TableSchemaIdentifier tableIdentifier) throws GaiaDataAccessException {
		TableSchemaIdentifier queryIdentifier = toCaseSensitiveIdentifier(meta, tableIdentifier); 
		ResultSet tables;
		try {
			// getPrimaryKeys returns one row per key column. Collecting into a set leaves a
			// composite key once, in no defined order.
			tables = meta.getPrimaryKeys(queryIdentifier.catalog, queryIdentifier.schemaPattern, queryIdentifier.tablePattern);
		} catch (SQLException e) {
			throw new GaiaDataAccessException("Failed to retrieve table primary key information from database", e);
		}
		HashSet<String> result = new HashSet<String>();
		ResultSetUtility.populateCollectionFromResultSet("PK_NAME", tables, result);
		return new ArrayList<String>(result);
	}
	
	/**
	 * Return an arraylist of indexes for a given table in the database.  Will not perform
	 * a unique search.
	 * 
	 * @param meta the metaData object to use (current)
	 * @param tIdentifier the table identifier
	 * @return an arraylist of index names.  May be empty!
	 * @throws GaiaDataAccessException if anything goes wrong...
	 */
	public static ArrayList<String> listIndexes(DatabaseMetaData meta, TableSchemaIdentifier tIdentifier)
			throws GaiaDataAccessException {
		TableSchemaIdentifier queryIdentifier = toCaseSensitiveIdentifier(meta, tIdentifier);
		ResultSet resultSet;
		try {
			// unique=false lists all indexes, not only unique ones. approximate=false asks for
			// accurate data. The set merges the per-column rows of multi-column indexes.
			resultSet = meta.getIndexInfo(queryIdentifier.catalog, queryIdentifier.schemaPattern, queryIdentifier.tablePattern, false, false);
		} catch (SQLException e) {
			throw new GaiaDataAccessException("Failed to retrieve index information from database: " + e.getMessage(), e);
		}
		return new ArrayList<String>(
			ResultSetUtility.populateCollectionFromResultSet("INDEX_NAME", resultSet, new HashSet<String>())
		);
	}

}
