package gaia.cu1.tools.dal.jdbc;

import gaia.cu1.mdb.cu1.timetransformations.dm.TimeScale;
import gaia.cu1.tools.dal.AbstractStore;
import gaia.cu1.tools.dal.DataModelFactory;
import gaia.cu1.tools.dal.DatabaseStore;
import gaia.cu1.tools.dal.StoreQueryOptions;
import gaia.cu1.tools.dal.jdbc.properties.PropertyConfiguration;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dal.update.AbstractUpdateManager;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.dm.SerializeInformation;
import gaia.cu1.tools.exception.ErrorMessageFormat;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.time.GaiaTime;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * General class for handling all interactions with a JDBC storage device.
 * consult the API documentation for the details of usage.
 *
 * @see gaia.cu1.tools.dal.DatabaseStore
 */
public class JdbcStore extends AbstractStore implements DatabaseStore {

	private static final Logger logger = LoggerFactory.getLogger(JdbcStore.class);
	
	/**
	 * One timer per store, chosen from its connection information; every timing call below checks
	 * its debug flag first.
	 */
	protected final JdbcTimer jdbcTimer;

    /** The database handle */
	protected Connection conn = null;
    /**
     * Cached for the current connection only and cleared whenever conn is replaced.
     */
    protected DatabaseMetaData metaData;
    private final DatabaseType dbType;
    /**
     * Overwritten in the constructor from the connection information before any connection is
     * opened.
     */
    private boolean useAutoCommit = true;
    private final JdbcStoreQueryCache queryCache;
    private final JdbcConnectionInformation connectionInformation;
    /**
     * Stays null for a minimal initialisation or when the old class descriptor manager is
     * configured.
     */
    private ReadOnlyClassDescriptorManager readOnlyClassDescriptorManager;

    /**
     * The property prefix <code>{@value}</code> (without the trailing "."), used for
     * the default constructor.
     */
    public static final String defaultJdbcStorePropertyPrefix = "gaia.cu1.tools.db";

    /**
     * UNKNOWN is the fallback when the driver or metadata matches none of the listed databases.
     */
    public static enum DatabaseType {
        ORACLE("Oracle"),
        SQLITE("SQLite"),
        MYSQL("MySQL"),
        DERBY("Derby"),
        H2("H2"),
        POSTGRESQL("PostgreSQL"),
        CACHE("Cache"),
        UNKNOWN("Unknown");

        private String name;

        DatabaseType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Create a JDBC store using the default properties under the prefix
     * <code>{@value #defaultJdbcStorePropertyPrefix}</code>.
     * @throws GaiaException
     */
    public JdbcStore() throws GaiaException {
        this(defaultJdbcStorePropertyPrefix);
    }

    /**
     * Create a JDBC store using the specified properties.
     * @param propertyPrefix the prefix of the properties to obtain the connection information
     * from.
     * @throws GaiaException
     */
    public JdbcStore(String propertyPrefix) throws GaiaException {
        this(JdbcUtils.connectionInformationFromProperties(propertyPrefix), false);
    }

    /**
     * Create a JdbcStore using the supplied {@link JdbcConnectionInformation} object
     * @param in_connectionInformation the connection information
     * @throws GaiaException
     */
    public JdbcStore(JdbcConnectionInformation in_connectionInformation) throws GaiaException {
        this(in_connectionInformation, false);
    }

    /**
     * Construct a JdbcStore using the specified information.
     * @param url the URL to connect to
     * @param driver the driver class name
     * @param username the username
     * @param password the password
     * @throws GaiaException
     */
    public JdbcStore(String url, String driver, String username, String password) throws GaiaException {
        this(new JdbcConnectionInformation(url, driver, username, password), false);
    }

    /**
     * Protected constructor that implements the concrete initialisation.
     * @param in_connectionInformation the connection information
     * @param minimalInitialisation whether to perform a minimal initialisation only
     * @throws GaiaException
     */
    protected JdbcStore(JdbcConnectionInformation in_connectionInformation,
						boolean minimalInitialisation) throws GaiaException {
        // The connection information is checked for null before anything else reads it, because
        // the timer, query cache and type checks below all depend on it.
        super(new JdbcStoreSettings());
        if (in_connectionInformation == null) {
            throw new GaiaConfigurationException("The supplied JdbcConnectionInformation object is null!");
        }
        connectionInformation = in_connectionInformation;
        jdbcTimer = JdbcTimer.timerForStore(connectionInformation);
        queryCache = new JdbcStoreQueryCache(this);
        if (connectionInformation.getDriver() == null) {
            throw new GaiaConfigurationException("The driver has not been specified for the JdbcStore");
        }
        if (connectionInformation.getUrl() == null) {
            throw new GaiaConfigurationException("The JDBC url has not been specified for the JdbcStore");
        }
        // The driver class name is used only to decide whether Derby needs setting up, and that
        // set-up has to happen before the first connection is opened. The stored dbType comes from
        // the live connection's metadata instead, so the two can differ.
        DatabaseType databaseType = getDatabaseTypeFromDriverClassName(connectionInformation.getDriver());
        if (DatabaseType.DERBY.equals(databaseType)) {
            JdbcUtils.initDerby(connectionInformation);
        }
        // This must be set before the first getConnection, because getNewConnection applies this
        // field to every connection it opens.
        useAutoCommit = connectionInformation.isUseAutoCommit();
        // Opens the connection inside the constructor, so a bad URL, driver or login fails here
        // rather than on first use.
        getConnection(); // to log connection info
        logger.debug("store: " + this);

        DatabaseMetaData meta = getDatabaseMetaData();
        // dbType is final and assigned only here, after the connection exists. ddlGenerator and
        // configureStatementForQuery both read it, so neither may be reached earlier during
        // construction.
        dbType = getDatabaseTypeFromMetaData(meta);
        // Property configuration depends on the database type, so it runs after dbType is known
        // and before initJdbcStore creates any table.
        checkProperties(dbType); // check configuration of database properties
        // Runs last because init() and the class descriptor set-up issue statements through this
        // store, which needs conn, metaData and dbType in place.
        initJdbcStore(minimalInitialisation);
    }

    /**
     * With minimalInitialisation only init() runs. No class descriptor manager is built, no
     * serialisation table is created, no table attributes are configured and nothing is committed.
     */
    private void initJdbcStore(boolean minimalInitialisation) throws GaiaException {
        // Overriden init method by subclasses
        init();

        if (minimalInitialisation) {
            // Bail out - only minimal initialisation is required
            return;
        }

        // If the read-only manager is not used, the field stays null and getClassDescriptorManager
        // falls back to the manager the factory provides for this connection information.
        if (!JdbcStoreSettings.useOldClassDescriptorManager()) {
        	// As default, use read-only class descriptor manager for initial startup
        	readOnlyClassDescriptorManager = new ReadOnlyClassDescriptorManager(this);
        } else {
        	readOnlyClassDescriptorManager = null;
            // Enable storing of serialized objects ...
            createTableIfMissing(SerializeInformation.class);
            // Commits the new serialisation table before the class descriptors are loaded.
            internalCommit();
        }

        try {
            getClassDescriptorManager().initialize();
        } catch(GaiaException e) {
            throw new GaiaDataAccessException("Error loading class descriptors", e);
        }

        // configure the class attributes AFTER the tables have been created.
        try {
        	// This step reads the tables set up above, so it must follow descriptor
        	// initialisation. Any exception, checked or unchecked, is wrapped as a data access
        	// failure.
        	new JdbcAttributeUpdater().configureTableAttributes(this);
        } catch (Exception e) {
            throw new GaiaDataAccessException("Error loading table attributes", e);
        }
        // One commit covers both the descriptor initialisation and the attribute configuration.
        internalCommit();
    }

    private void internalCommit() throws GaiaDataAccessException {
        try {
            getConnection().commit();
        } catch (SQLException e) {
            throw new GaiaDataAccessException(ErrorMessageFormat.format("Failed to commit the current database transaction."), e);
        }

    }

    private static void checkProperties(DatabaseType dbType) throws GaiaException {
        DataModelFactory.instance().getDefaultDataModel().initClassMap();
        PropertyConfiguration.configureProperties(dbType);
    }

    /**
     * The read-only manager takes precedence whenever it was created during full initialisation.
     */
    public ClassDescriptorManager getClassDescriptorManager() throws GaiaDataAccessException {
		if (readOnlyClassDescriptorManager != null) {
			return readOnlyClassDescriptorManager;
		}
		return ClassDescriptorManagerFactory.getClassDescriptorManager(connectionInformation);
	}

    /**
     * Get the current schema in the database.
     * @return the current schema in the database
     * @throws GaiaDataAccessException
     */
    public String getCurrentSchema() throws GaiaDataAccessException {
        Connection currentConnection = getConnection();
        return MetaUtils.getCurrentSchema(currentConnection, getDatabaseMetaData());
    }

    public static DatabaseType getDatabaseTypeFromDriverClassName(String driverClassName) {
        return MetaUtils.getDatabaseTypeFromDriverClassName(driverClassName);
    }

    public static DatabaseType getDatabaseTypeFromMetaData(DatabaseMetaData metaData) throws GaiaDataAccessException {
        return MetaUtils.getDatabaseTypeFromMetaData(metaData);
    }

    private static void checkTableNameNotNull(String tableName, Class<?> dmClass) throws GaiaDataAccessException {
        // A class with no table mapping is a configuration error, reported with the class name and
        // the property it expects.
        if (tableName == null) {
            throw new GaiaDataAccessException(ErrorMessageFormat.format(
                    "No table mapping for class {0} was found.  Has the property gaia.cu1.tools.table.{0} been defined?", dmClass.getName()));
        }
    }

    /**
     * {@inheritDoc}
     */
    public void createTableIfMissing(Class<?> dmClass) throws GaiaDataAccessException {
        JdbcExecutor executor = executor();
        TableSchemaIdentifier tIdent = getTableIdentifier(dmClass);
        createTableIfMissing(executor, dmClass, tIdent);
    }

    /**
     * {@inheritDoc}
     */
    public boolean hasTable(Class<?> dmClass) throws GaiaDataAccessException {
        TableSchemaIdentifier tIdent = getTableIdentifier(dmClass);
        return MetaUtils.doesTableExist(getDatabaseMetaData(), tIdent);
    }

    /**
     * Get a schema identifier for the current store connection.
     *
     * @return a schema identifier
     * @throws GaiaDataAccessException
     */
    public TableSchemaIdentifier getSchemaIdentifier() throws GaiaDataAccessException {
        String schemaName = MetaUtils.getSchemaFilterCriteria(getDatabaseMetaData());
        // A null table name makes this identify the schema as a whole rather than one table.
        return new TableSchemaIdentifier(schemaName, null);
    }

    /**
     * Get a table identifier for the given GaiaRoot class for the current store connection.
     *
     * @param dmClass the GaiaRoot class
     * @return a table identifier
     * @throws GaiaDataAccessException
     */
    public TableSchemaIdentifier getTableIdentifier(Class<?> dmClass) throws GaiaDataAccessException {
        String tableName = getTableName(dmClass);
        checkTableNameNotNull(tableName, dmClass);
        String schemaName = MetaUtils.getSchemaFilterCriteria(getDatabaseMetaData());
        return new TableSchemaIdentifier(schemaName, tableName);
    }

    /**
     * Gets the metaData.
     * @return DatabaseMetaData
     * @throws GaiaDataAccessException
     */
    public DatabaseMetaData getDatabaseMetaData() throws GaiaDataAccessException {
        Connection connection = getConnection();
        // getConnection runs first on purpose. If it had to reopen the connection, it has already
        // cleared metaData, so metadata is fetched again for the new connection and never served
        // from a closed one.
        if (metaData == null) {
            metaData = JdbcUtils.getMetaData(connection, jdbcTimer);
        }
        return metaData;
    }

    /**
     * Call the superclass method. This provides the fully qualified table name, although it is not
     * necessarily a database table name.
     */
    public String getTableName(Class<?> dmClass) throws GaiaDataAccessException {
        return AbstractStore.getMappedTable(dmClass);
    }

    /**
     * Utility function to determine whether a table exists in the database for the Class mapped tablename.
     * Searches in schema/username where appropriate.
     * Performs class to table mapping to determine the tablename.
     *
     * @param meta the DatabaseMetaData object
     * @param dmClass the class for the table
     * @return true if table exists, otherwise false
     * @throws GaiaDataAccessException
     */
    public static boolean doesTableExist(DatabaseMetaData meta, Class<?> dmClass) throws GaiaDataAccessException {
        TableSchemaIdentifier tIdent = getStorelessTableIdentifier(meta, dmClass);
        return MetaUtils.doesTableExist(meta, tIdent);
    }

    /**
     * Get the TableSchemaIdentifier for a class.
     */
    protected static TableSchemaIdentifier getStorelessTableIdentifier(DatabaseMetaData meta, Class<?> dmClass) throws GaiaDataAccessException {
        String tableName = AbstractStore.getMappedTable(dmClass);
        checkTableNameNotNull(tableName, dmClass);
        String schemaCriteria = MetaUtils.getSchemaFilterCriteria(meta);
        return new TableSchemaIdentifier(schemaCriteria, tableName);
    }

    /**
     * Utility function to determine whether a table exists in the database.
     * Uses the schema from the connection, if applicable.
     *
     * @param meta the DatabaseMetaData object
     * @param tableName the table name
     * @return true if table exists, otherwise false
     * @throws GaiaDataAccessException
     */
    public static boolean doesTableExist(DatabaseMetaData meta, String tableName) throws GaiaDataAccessException {
        String schemaCriteria = MetaUtils.getSchemaFilterCriteria(meta);
        return MetaUtils.doesTableExist(meta, new TableSchemaIdentifier(schemaCriteria, tableName));
    }

    /**
     * Utility function to determine whether a table exists in the database.
     * Unlike {@link JdbcStore#doesTableExist(DatabaseMetaData, String)}, uses the
     * given identifiers verbatim instead of resolving them using the connection.
     * 
     * @param meta
     *            the DatabaseMetaData object
     * @param catalog
     *            the catalog
     * @param schema
     *            the schema
     * @param table
     *            the table name
     * @return true if table exists, otherwise false
     * @throws GaiaDataAccessException
     */
    public static boolean doesTableExist(DatabaseMetaData meta, String catalog, String schema, String table) throws GaiaDataAccessException {
    	// The final flag tells the identifier to use the names exactly as given.
    	return MetaUtils.doesTableExist(meta, new TableSchemaIdentifier(catalog, schema, table, true));
    }

    /**
     * Store-less way of checking and creating if necessary the table for a specific class specified using the <code>dmClass</code> parameter.
     *
     * @param conn the database handle
     * @param dmClass the class for the table
     * @throws GaiaDataAccessException
     */
    public static void createTableIfNotExists(Connection conn, Class<?> dmClass) throws GaiaDataAccessException {
        JdbcExecutor executor = storelessExecutor(conn);
        try {
            // Database-specific properties must be configured before the table identifier and DDL
            // are built, because both depend on them.
            checkProperties(executor.getDatabaseType());
        } catch (GaiaException e1) {
            throw new GaiaDataAccessException("Failed to set any database specific properties", e1);
        }
        TableSchemaIdentifier tIdent = getStorelessTableIdentifier(executor.getMetaData(), dmClass);
        createTableIfMissing(executor, dmClass, tIdent);
    }

    /**
     * Get the database type (if not known returns UNKNOWN)
     *
     * @return the database type
     * @throws GaiaDataAccessException
     * @deprecated Use the {@link #getDbType()} method instead.
     */
    @Deprecated
	public DatabaseType getDatabaseType() throws GaiaDataAccessException {
        return dbType;
    }

    /**
     * Fixed at construction from the connection metadata; it does not change if the connection is
     * later reopened.
     */
    public DatabaseType getDbType() {
		return dbType;
	}

    /**
     * Add the constraints to a table of objects in the database.
     * Will only add a constraint if one is detected in the XML/property file.
     *
     * @param dmClass
     * @throws GaiaDataAccessException
     */
    public void createTableConstraints(Class<?> dmClass) throws GaiaDataAccessException {
        ArrayList<String> constraint = ddlGenerator().getCreateConstraintStatements(dmClass, getTableName(dmClass));
        for (String stmnt : constraint) {
            // Each constraint runs as its own statement. A failure stops the loop and leaves the
            // earlier constraints in place.
            executor().executeInternalUpdate(stmnt, dmClass, "Failed to add a constraint for class {0} : {1}", "Adding constraint: {}", "to create constraint");
        }
    }

    /**
     * Create an index on a table of objects.
     * Will only add an index if one is detected in the XML/property file.
     *
     * @param dmClass
     * @throws GaiaDataAccessException
     */
    public void createTableIndexes(Class<?> dmClass) throws GaiaDataAccessException {
        ArrayList<String> indexStmts = ddlGenerator().getCreateIndexStatements(dmClass, getTableName(dmClass));
        for (String stmnt : indexStmts) {
            // Each index runs as its own statement. A failure stops the loop and leaves the
            // earlier indexes in place.
            executor().executeInternalUpdate(stmnt, dmClass, "Failed to add an index for class {0} : {1}", "Adding index: {}", "to create index");
        }
    }

    /**
     * Drop Table corresponding to the input class
     *
     * @param dmClass the class for the table to drop
     * @throws GaiaDataAccessException
     */
    public void dropTable(Class<?> dmClass) throws GaiaDataAccessException {
        String tableName = getTableName(dmClass);
        String dropTableStmt = ddlGenerator().getDropTableStatement(dmClass, tableName);
        executor().executeInternalUpdate(dropTableStmt, dmClass, "Failed to drop table {0} : {1}", "Dropping table: {}", "to drop table");
    }

    /**
     * Drop a table given a table name.
     *
     * @param in_conn the database handle
     * @param tableName the table name
     * @throws GaiaDataAccessException
     */
    public static void dropTable(Connection in_conn, String tableName) throws GaiaDataAccessException {
        // The table name is put into the SQL as is, with no quoting. No class is passed, so
        // messages refer only to the name.
        storelessExecutor(in_conn).executeInternalUpdate("drop table " + tableName, null,
        		                                         "Failed to drop table {0} : {1}",
        		                                         "Dropping table: {}",
        		                                         "to drop table");
    }

    /**
     * Create table corresponding to class dmClass in the database if it doesn't already exist.
     *
     * @param executor the database executor
     * @param dmClass the class for the table
     * @param tIdent a schema identifier for the table
     */
    protected static void createTableIfMissing(JdbcExecutor executor, Class<?> dmClass, TableSchemaIdentifier tIdent) throws GaiaDataAccessException {
        // lock the table to avoid two threads creating a table for the
        // same class
        synchronized(dmClass) {
            // see if the table already exists
            if (!MetaUtils.doesTableExist(executor.getMetaData(), tIdent)) {
                // The identifier's table pattern is used as the literal name of the table to
                // create.
                createTable(executor, dmClass, tIdent.tablePattern);
            }
        }
    }

    /**
     * Create the table corresponding to the dmClass in the database by building an SQL statement
     * and sending this to the database for execution.
     *
     * @param executor the database executor
     * @param dmClass the class for the table
     * @param tableName the name of the table to create
     */
    protected static void createTable(JdbcExecutor executor, Class<?> dmClass, String tableName) throws GaiaDataAccessException {
        // The DDL dialect follows the executor's database type, not a store's dbType, so this also
        // works without a store.
        String createTableStmt = new JdbcDdlGenerator(executor.getDatabaseType()).getCreateTableStatement(dmClass, tableName);
        executor.executeInternalUpdate(createTableStmt,
                                       dmClass,
                                       "Failed to create table for class {0} : {1}",
        		                       "Creating table: {}",
        		                       "to create table");
    }

    /**
     * Get an executor for the current store connection.
     * @return an executor
     * @see JdbcExecutor
     */
    protected JdbcExecutor executor() {
        return new JdbcExecutor(this);
    }

    /**
     * Get an executor for the given database handle, not tied to a particular store.
     * @return an executor
     * @see JdbcExecutor
     */
    protected static JdbcExecutor storelessExecutor(Connection conn) {
        return new JdbcExecutor(conn);
    }

    /**
     * Get a DDL generator for the current store.
     * @return a DDL generator for the current store
     * @see JdbcDdlGenerator
     */
    public JdbcDdlGenerator ddlGenerator() {
        // A new generator is created on each call and is tied to the type read from the connection
        // metadata.
        return new JdbcDdlGenerator(dbType);
    }

    /**
     * Removes all data from a table, but does not remove the table itself.
     * This operation cannot be rolled back, or committed!
     *
     * @throws GaiaDataAccessException
     */
    public void truncate(Class<?> classRef) throws GaiaDataAccessException {
        String tabName = getTableName(classRef);
        logger.debug("Truncating table " + tabName);
        // Runs with no bind parameters through the general executeSQL path.
        executeSQL("truncate table " + tabName);
    }

    @Override
	protected AbstractUpdateManager createUpdateManager() throws GaiaException {
		return new JdbcUpdateManager();
	}

    /**
     * Reset the store to its post constructor state. This is useful if
     * you put it into a known state, and then hand it off to another
     * thread to work on.
     *
     * @throws GaiaException
     */
    public void reset() throws GaiaException {
    	reset(true);
    }

    /**
     * Reset the store ready for data being written to the new tables
     * @param resetClassDescriptorManager Set to true in order to clear the class decriptor manager as well.
     * You should only set this to true if you have deleted all the old tables and all you have had created is handlers
     * @throws GaiaException
     */
    protected void reset(boolean resetClassDescriptorManager) throws GaiaException {    	
        // The superclass state is reset first, then the configured-types list is cleared and
        // init() runs again.
        super.reset();
        PropertyConfiguration.clearConfiguredTypesList();
        init();
        if (resetClassDescriptorManager) {
        	// The descriptor manager is reset only on request, because clearing it while old
        	// tables remain would lose their mapping.
        	getClassDescriptorManager().reset();
        }
    }

    /**
     * @throws GaiaConfigurationException
     */
    @Override
	public void resetCachedStatements() throws GaiaConfigurationException {
        super.resetCachedStatements();
        logger.debug("Resetting query cache");
        // The query cache is cleared after the superclass cache, so no cached statement text
        // survives the reset.
        queryCache.reset();
    }

    /**
     * Permanently stores all the added objects by committing the current transaction.
     *
     * @throws GaiaDataAccessException
     */
    @Override
	public void commit() throws GaiaDataAccessException {
    	// Order matters. Table attributes are stored first, then pending objects are flushed
    	// through the update manager, and only then is the database transaction committed, so all
    	// three land in the same commit.
    	try {
            new JdbcAttributeUpdater().storeAllTableAttributes(this);
        } catch (GaiaException e1) {
            throw new GaiaDataAccessException("Failed to store table attributes", e1);
        }
        flush();
        try {
            long time = System.currentTimeMillis();
            // Uses the conn field directly, so unlike getConnection this never reopens a closed
            // connection.
            conn.commit();
            // The elapsed time is always measured but only logged when JDBC timing debug is
            // enabled.
            if (jdbcTimer.isDebugEnabled()) {
                jdbcTimer.logCommit(System.currentTimeMillis() - time);
            }
        } catch (SQLException e) {
            throw new GaiaDataAccessException("Cannot commit", e);
        }
    }

    /**
     * Close the store.
     *
     * @throws GaiaDataAccessException
     */
    @Override
	public void close() throws GaiaDataAccessException {
        // closeStore in the finally block runs even if closing the update manager or the
        // connection throws.
        try {
            ((JdbcUpdateManager)updMgr).close();
            DbConnector.closeConnection(conn);
        } finally {
            closeStore();
        }
    }

    /**
     * Shuts down the store. Necessary for embedded Derby and H2
     *
     * @throws GaiaDataAccessException
     */
    public void shutdown() throws GaiaDataAccessException {
    	// Only embedded Derby and embedded H2 need an explicit shutdown; for every other database
    	// type this method does nothing.
    	if (DatabaseType.DERBY.equals(dbType) &&
        	connectionInformation != null &&
        	JdbcUtils.isEmbeddedDerby(connectionInformation.getDriver())) {

        	JdbcUtils.shutDownDerby(connectionInformation);
    	} else if (DatabaseType.H2.equals(dbType) &&
    		connectionInformation != null &&
    		JdbcUtils.isEmbeddedH2(connectionInformation.getDriver(), connectionInformation.getUrl())) {

    		JdbcUtils.shutdownH2(connectionInformation);
    	}
    }

    public JdbcConnectionInformation getConnectionInformation() {
        return connectionInformation;
    }

    /**
     * Mostly a repeat of {@link AbstractStore#addAllObjects(Class, Iterable, boolean)} except that
     * commit is called.
     *
     * @param dmClass
     * @param gaiaRootList
     * @param commitAfterwards
     * @throws GaiaDataAccessException
     */
    @Override
	public void addAllObjects(Class<? extends GaiaRoot> dmClass, Iterable<? extends GaiaRoot> gaiaRootList, boolean commitAfterwards) throws GaiaDataAccessException {
        // The superclass receives the flag as well; the extra commit() here also stores table
        // attributes and commits the database transaction.
        super.addAllObjects(dmClass, gaiaRootList, commitAfterwards);
        if (commitAfterwards) {
            commit();
        }
    }

    /**
     * Cancels the previous set of additions, and then rolls them back in the internal database.
     *
     * @throws GaiaDataAccessException rollback transaction on the DB
     */
    @Override
	public void rollback() throws GaiaDataAccessException {
        // The pending additions are discarded first, so nothing queued is flushed after the
        // database rollback.
        super.rollback();
        try {
            long time = System.currentTimeMillis();
            conn.rollback();
            if (jdbcTimer.isDebugEnabled()) {
                jdbcTimer.logRollback(System.currentTimeMillis() - time);
            }
        } catch (SQLException ex) {
            throw new GaiaDataAccessException("Cannot rollback", ex);
        }
    }

    /**
     * Adds a GaiaRoot object to the update manager.
     */
    @Override
	public void addObject(GaiaRoot row) throws GaiaDataAccessException {
        super.addObject(row);
    }

    /**
     * Pushes pending objects for one class to the database without committing the transaction.
     */
    public void flush(Class<?> aClass) throws GaiaDataAccessException {
        super.commit(aClass);
    }

    /**
     * Pushes all pending objects to the database without committing the transaction; use commit()
     * to make them permanent.
     */
    public void flush() throws GaiaDataAccessException {
        super.commit();
    }

    /**
     * This method flushes the updates for the given class and commits the database transaction.
     * @param aClass
     * @throws GaiaDataAccessException
     */
    @Override
	@Deprecated
	public void commit(Class<?> aClass) throws GaiaDataAccessException {
        // Only this class's pending objects are flushed, but the commit applies to the whole
        // connection, so any other work already sent on it is committed too.
        flush(aClass);
        try {
            long time = System.currentTimeMillis();
            conn.commit();

            if (jdbcTimer.isDebugEnabled()) {
                jdbcTimer.logCommit(System.currentTimeMillis() - time);
            }
        } catch (SQLException e) {
            throw new GaiaDataAccessException(
                    "Failed to commit current transaction.  See next exception for details.", e);
        }
    }

    /**
     * If there is no current open connection, or the connection has been closed, then this method
     * gets a new connection to the database and sets it to the {@link JdbcStore#conn} field, and sets the
     * {@link JdbcStore#metaData} to <code>null</code>
     * @return the JdbcStore connection, for other classes to use
     * @throws GaiaDataAccessException
     */
    public Connection getConnection() throws GaiaDataAccessException {
        try {
            // A closed connection is replaced silently. Anything still holding the old Connection,
            // statement or metadata keeps using the old, closed objects.
            if (null == conn || conn.isClosed()) {
                conn = getNewConnection();
                //New connection, so reset metadata
                metaData = null;
            }
        } catch (SQLException e) {
            throw new GaiaDataAccessException(ErrorMessageFormat.format("Could not get connection to DB :{0}", e));
        }
        return conn;
    }

    /**
     * Sets the AutoCommit
     * @param in_useAutoCommit
     * @throws GaiaDataAccessException
     */
    public void setAutoCommit(boolean in_useAutoCommit) throws GaiaDataAccessException {
        try {
            getConnection().setAutoCommit(in_useAutoCommit);
            // The field changes only after the connection accepts the new mode, so connections
            // opened later get the same setting.
            useAutoCommit = in_useAutoCommit;
        } catch (SQLException e) {
            throw new GaiaDataAccessException("Failed to set auto-commit to " + in_useAutoCommit, e);
        }
    }

    /**
     * Sets the Transaction Isolation level.  The allowed values for the supplied transaction isolation
     * level <code>level</code> are :-
     * <ul>
     *   <li><code>{@link Connection#TRANSACTION_NONE}</code> - No transactions</li>
     *   <li><code>{@link Connection#TRANSACTION_READ_COMMITTED}</code> - Read Committed</li>
     *   <li><code>{@link Connection#TRANSACTION_READ_UNCOMMITTED}</code> - Read Uncommitted</li>
     *   <li><code>{@link Connection#TRANSACTION_REPEATABLE_READ}</code> - Repeatable Read</li>
     *   <li><code>{@link Connection#TRANSACTION_SERIALIZABLE}</code> - Serializable</li>
     * </ul>
     * These levels are described in the API documentation for the JDBC {@link Connection}
     * @param level the isolation level as described in the JDBC Connection API documentation
     * @throws GaiaDataAccessException
     */
    public void setTransactionIsolation(int level) throws GaiaDataAccessException {
    	try {
    		getConnection().setTransactionIsolation(level);
    	} catch (SQLException e) {
    		throw new GaiaDataAccessException("Failed to change transaction isolation level.  " +
                                              "Depending on the db, it may not be possible if " +
                                              "you are in a transaction.", e);
    	}
    }

    /**
     * Get the database handle's current transaction isolation level.
     */
    public long getTransactionIsolation() throws GaiaDataAccessException {
    	try {
    		return getConnection().getTransactionIsolation();
    	} catch (SQLException e) {
    		throw new GaiaDataAccessException("Failed to change transaction isolation level.  " +
                                              "Depending on the db, it may not be possible if " +
                                              "you are in a transaction.", e);
    	}
    }

    /**
     * Create and return a new connection to the database using the
     * connection information stored in the Store. For efficiency
     * purposes, it is often better to use the getMetaData or getConnection classes.
     *
     * @return the JdbcStore connection, for other classes to use
     * @throws GaiaDataAccessException
     */
    public Connection getNewConnection() throws GaiaDataAccessException {
        Connection newConn = connectionInformation.getConnection();
        logger.debug("Got Connection " + newConn.toString());
        try {
            // Every new connection takes the store's current auto-commit mode, which stays in step
            // with setAutoCommit.
            newConn.setAutoCommit(useAutoCommit);
        } catch (SQLException e) {
            throw new GaiaDataAccessException("Failed to set the connection autoCommit to " + useAutoCommit,
                                              e);
        }
        return newConn;
    }

	/**
     * Execute the query, and return the SQL {@link ResultSet}, obtained from a {@link PreparedStatement}
     * @param stmnt to execute - this should not be an update statement
     * @param params an array of parameters. If there are many parameters with different types, then it may be more efficient to use
     * {@#setObject()} to specify the exact SQL type, using the java.sql.Types constants
     * @see PreparedStatement
     * @return the result of the query as an SQL ResultSet
     * @throws GaiaDataAccessException
     */
	public ResultSet executeQuerySQL(String stmnt, Object... params) throws GaiaDataAccessException {
        return executeQuerySQL(getConnection(), stmnt, params);
    }

    /**
     * Execute the query, and return the SQL {@link ResultSet}, obtained from a {@link PreparedStatement}
     * @param queryOptions the query options to use
     * @param stmnt to execute - this should not be an update statement
     * @param params an array of parameters. If there are many parameters with different types, then it may be more efficient to use
     * {@#setObject()} to specify the exact SQL type, using the java.sql.Types constants
     * @see PreparedStatement
     * @return the result of the query as an SQL ResultSet
     * @throws GaiaDataAccessException
     */
    public ResultSet executeQuerySQL(StoreQueryOptions queryOptions, String stmnt, Object... params) throws GaiaDataAccessException {
        return executeQuerySQL(getConnection(), queryOptions, stmnt, params);
    }

    /**
     * Execute the query, and return the SQL {@link ResultSet}, obtained from a {@link PreparedStatement}
     * @param stmnt to execute - this should not be an update statement
     * @return the result of the query as an SQL ResultSet
     * @throws GaiaDataAccessException
     */
    public ResultSet executeQuerySQL(String stmnt) throws GaiaDataAccessException {
        Connection c = getConnection();
        return executeQuerySQL(c, stmnt);
    }

    /**
     * Execute the query, and return the SQL {@link ResultSet}, obtained from a {@link PreparedStatement}
     * @param in_conn
     * @param stmnt to execute - this should not be an update statement
     * @param params an array of parameters. If there are many parameters with different types, then it may be more efficient to use
     * {@#setObject()} to specify the exact SQL type, using the java.sql.Types constants
     * @see PreparedStatement
     * @return the result of the query as an SQL ResultSet
     * @throws GaiaDataAccessException
     */
    public ResultSet executeQuerySQL(Connection in_conn, String stmnt, Object... params) throws GaiaDataAccessException {
        return executeQuerySQL(in_conn, storeSettings.getDefaultSettings(), stmnt, params);
    }

    /**
     * Execute the query, and return the SQL {@link ResultSet}, obtained from a {@link PreparedStatement}
     * @param in_conn
     * @param queryParams parameters that specify how this query should be executed
     * @param stmnt to execute - this should not be an update statement
     * @param params an array of parameters. If there are many parameters with different types, then it may be more efficient to use
     * {@#setObject()} to specify the exact SQL type, using the java.sql.Types constants
     * @see PreparedStatement
     * @return the result of the query as an SQL ResultSet
     * @throws GaiaDataAccessException
     */
    public ResultSet executeQuerySQL(Connection in_conn, StoreQueryOptions queryParams, String stmnt, Object... params) throws GaiaDataAccessException {
        return executeInternalQuery(in_conn, null, queryParams, stmnt, params);
    }

    /**
     * {@inheritDoc}
     */
    public GaiaTable executeQueryGT(String stmnt, Object... params) throws GaiaDataAccessException {
    	return executeQueryGT(getConnection(), stmnt, params);
    }

    /**
     * Execute the query, and return the GaiaTable.
     *
     * <p>It cannot be said whether this will execute faster or slower than
     * executeQuerySQL().</p>
     * <p>Users should check {@link Connection#getWarnings()} to see if any warning were generated for
     * this particular query.
     * @param stmnt to execute - this should not be an update statement
     * @param params an array of parameters. If there are many parameters with different types, then it may be more efficient to use
     * {@#setObject()} to specify the exact SQL type, using the java.sql.Types constants
     * @see PreparedStatement
     * @return the result of the query as a GaiaTable (JdbcGaiaTable)
     * @throws GaiaDataAccessException
     */
    public GaiaTable executeQueryGT(Connection in_conn, String stmnt, Object... params) throws GaiaDataAccessException {
        ResultSet rs = executeInternalQuery(in_conn, null, storeSettings.getDefaultSettings(), stmnt, params);
        // Column descriptors are derived from the SQL text itself, because no class is given.
        return new JdbcGaiaTable(rs,
                                 TableDescriptors.forSqlStatement(stmnt, getClassDescriptorManager()));
    }
    
    /**
     * Executes the query with the given options and logs its duration when timing is enabled.
     */
    private ResultSet executeInternalQuery(Connection in_conn, Class<?> dmClass, StoreQueryOptions queryOptions, String stmnt, Object... params) throws GaiaDataAccessException {
    	// Passing null query options is a programming error, so it is reported unchecked instead
    	// of as a data access failure.
    	if (queryOptions == null) {
    		throw new IllegalArgumentException("queryParameters argument *must* be supplied.");
    	}
    	PreparedStatement pStmt = setupPreparedStatement(in_conn, queryOptions, stmnt, params);
    	
    	// Execute query
        long startTime = System.currentTimeMillis();
        
        // The statement is closed only if execution fails. On success the returned ResultSet keeps
        // it open, and the caller must close them.
        ResultSet result = StatementUtility.executeSqlQueryAndCloseIfException(pStmt, stmnt);

        if (jdbcTimer.isDebugEnabled()) {
        	long duration = System.currentTimeMillis() - startTime;
        	// Queries without a class, such as executeQuerySQL and executeQueryGT, are logged as
        	// general queries. Class-based ones are logged per class.
        	if (dmClass == null) {            	
                jdbcTimer.logGeneral(duration, stmnt, params, "general query");
        	} else {
        		jdbcTimer.logQuery(duration, dmClass, stmnt, params);
        	}
        }

        return result;
    }

    /**
     * Execute the query, and return the GaiaTable.
     * <p>It cannot be said whether this will execute faster or slower than
     * executeQuerySQL().</p>
     * <p> {@link JdbcGaiaTable} objects control the obtaining of the column index so this
     * will be obtained from the Java {@link Class} of the object in the table.
     * Users should check {@link Connection#getWarnings()} to see if any warning were generated for
     * this particular query.
     *
     * @param stmnt to execute - this should not be an update statement
     * @param params an array of parameters. If there are many parameters with different types, then it may be more efficient to use
     * {@#setObject()} to specify the exact SQL type, using the java.sql.Types constants
     * @see JdbcGaiaTable
     * @see PreparedStatement
     * @return the the query as a GaiaTable (JdbcGaiaTable)
     * @throws GaiaDataAccessException
     */
    public GaiaTable executeQueryGTClass(String stmnt, Class<?> dmClass, Object... params) throws GaiaDataAccessException {
        JdbcClassConfiguration jdbcClassConf = getQueryInformationForClass(dmClass);
        return executeQueryGTClass(jdbcClassConf, stmnt, params);
    }
    
    /**
	 * Executes the SQL statement and returns the result as a GaiaTable.
	 * 
	 * @param jdbcClassConf
	 *            the JDBC class configuration to use
	 * @param stmnt
	 *            the SQL statement to execute
	 * @param params
	 *            the parameters
	 * @throws GaiaDataAccessException
	 */
    public GaiaTable executeQueryGTClass(JdbcClassConfiguration jdbcClassConf, String stmnt, Object... params) throws GaiaDataAccessException {
        // Get a connection and execute query
        Connection c = getConnection();
        ResultSet rs = executeInternalQuery(c, jdbcClassConf.getDmClass(), jdbcClassConf, stmnt, params);
        // The table uses the class configuration's descriptors, so the columns follow the class
        // mapping rather than the SQL text.
        return new JdbcGaiaTable(rs, jdbcClassConf.getDescriptors());
    }

    /**
	 * Executes the SQL statement and returns the result as a long.
	 * 
	 * @param dmClass
	 *            the GaiaRoot class (for timing)
	 * @param stmnt
	 *            the SQL statement to execute
	 * @return the query result as a long
	 * @throws GaiaDataAccessException
	 */
    public long executeQueryGTCount(Class<?> dmClass, String stmnt, Object... params) throws GaiaDataAccessException {
    	Connection c = getConnection();
    	StatementUtility.TimedResult<Long> result = StatementUtility.executeLongQuery(c, stmnt, params);
    	if (jdbcTimer.isDebugEnabled()) {
        	// The count is logged with its class, so counts and queries for the same class can be
        	// compared in the timing log.
        	jdbcTimer.logCount(result.executeTime, dmClass, result.value.longValue(), stmnt, params);
        }
    	return result.value.longValue();
    }

    /**
     * For SQL queries that return the number of rows affected, or the OK result (e.g. an SQL insert, update or delete).
     *
     * @param stmnt the SQL query you wish to execute using a prepared statement
     * @param params an array of parameters. If there are many parameters with different types, then it may be more efficient to use
     * {@#setObject()} to specify the exact SQL type, using the java.sql.Types constants
     * @return the number of rows changed by the query (i.e. rows inserted/deleted/updated) etc.
     * @throws GaiaDataAccessException
     */
	public int executeSQL(String stmnt, Object... params) throws GaiaDataAccessException {
        return executeSQL(getConnection(), stmnt, params);
    }

    /**
     * For SQL queries that return the number of rows affected, or the OK result (e.g. an SQL insert, update or delete).
     *
     * @param stmnt the SQL query you wish to execute using a prepared statement
     * @return the number of rows changed by the query (i.e. rows inserted/deleted/updated) etc.
     * @throws GaiaDataAccessException
     */
	public int executeSQL(String stmnt) throws GaiaDataAccessException {
        return executeSQL(getConnection(), stmnt);
    }

    /**
     * Executes an SQL statement using the supplied database handle.
     *
     * @param in_conn the database handle
     * @param stmnt the statement
     * @param params an array of parameters. If there are many parameters with different types, then it may be more efficient to use
     * {@#setObject()} to specify the exact SQL type, using the java.sql.Types constants
     * @return the number of rows changed by the query (i.e. rows inserted/deleted/updated) etc.
     * @throws GaiaDataAccessException
     */
    public int executeSQL(Connection in_conn, String stmnt, Object... params) throws GaiaDataAccessException {
        PreparedStatement pst = StatementUtility.createPreparedStatement(stmnt, in_conn);
        return executeSQL(pst, stmnt, params);
    }

    /**
     * Executes and closes the PreparedStatement provided
     * @throws GaiaDataAccessException containing the exact query that was not executed, and the SQLException
     */
    private int executeSQL(PreparedStatement pst, String query, Object... params) throws GaiaDataAccessException {

        // Records the failure so closeStatement can tell a failed run from a successful one.
        Exception exception = null;
        try {
            try {
                StatementUtility.setStatementParameters(pst, params);
            	long time = System.currentTimeMillis();
            	boolean isResultSet = pst.execute();
            	long duration = System.currentTimeMillis() - time;
            	final int returnValue;
            	
            	// execute() accepts any statement, so a statement that returns rows gives -1
            	// instead of an update count. For example, a SELECT passed here returns -1, and an
            	// UPDATE touching 3 rows returns 3.
            	if (!isResultSet) {
            		returnValue = pst.getUpdateCount();
            	} else {
            		// The statement returned a result set, so there is no update count
            		returnValue = -1;
            	}
            	
            	// Log number of rows updated
            	if (jdbcTimer.isDebugEnabled()) {
            		jdbcTimer.logGeneral(duration, query, params, "general update: count = " + returnValue);
            	}
            	return returnValue;
            } catch (SQLException | GaiaDataAccessException e) {
                exception = e;
                throw new GaiaDataAccessException(ErrorMessageFormat.format("Failed to execute the database query ''{0}''", query), e);
            }
        } finally {
            // The statement is always closed here, whether it succeeded or failed; no ResultSet
            // can be read from it afterwards.
            StatementUtility.closeStatement(pst, exception);
        }
    }

    /**
     * For SQL queries that return the number of rows affected, or the OK result (e.g. an SQL insert, update or delete).
     *
     * @param stmnt the SQL update you wish to execute using a prepared statement, which <b>must</b> be an update statement.
     * @param params an array of parameters. If there are many parameters with different types, then it may be more efficient to use
     * {@#setObject()} to specify the exact SQL type, using the java.sql.Types constants
     * @return the number of rows changed by the query (i.e. rows inserted/deleted/updated) etc.
     * @throws GaiaDataAccessException
    */
    public int executeSqlUpdate(String stmnt, Object... params) throws GaiaDataAccessException {
        return executeSqlUpdate(getConnection(), stmnt, params);
    }

    /**
     * For SQL queries that return the number of rows affected, or the OK result (e.g. an SQL insert, update or delete).
     *
     * @param in_conn the database handle to use
     * @param stmnt the SQL update you wish to execute using a prepared statement, which <b>must</b> be an update statement.
     * @param params an array of parameters. If there are many parameters with different types, then it may be more efficient to use
     * {@#setObject()} to specify the exact SQL type, using the java.sql.Types constants
     * @return the number of rows changed by the query (i.e. rows inserted/deleted/updated) etc.
     * @throws GaiaDataAccessException
    */
    public int executeSqlUpdate(Connection in_conn, String stmnt, Object... params) throws GaiaDataAccessException {
        // Unlike executeSQL, this path does not report -1 for row-returning statements; the
        // statement must be an update.
        StatementUtility.TimedResult<Integer> result = StatementUtility.executeSqlUpdate(in_conn, stmnt, params);
        if (jdbcTimer.isDebugEnabled()) {
        	jdbcTimer.logGeneral(result.executeTime, stmnt, params, "general update: count = " + result.value);
        }
        return result.value.intValue();
    }

    private PreparedStatement setupPreparedStatement(Connection in_conn, StoreQueryOptions queryOptions, String stmnt, Object... params) throws GaiaDataAccessException {
    	Throwable caughtException = null;
    	// The statement exists from this point on. If configuring it fails, it is closed in the
    	// finally block.
    	PreparedStatement pStmt = StatementUtility.createStatementAndSetParameters(in_conn, stmnt, params);
        try {
            configureStatementForQuery(pStmt, queryOptions);
        } catch (SQLException ex) {
        	caughtException = ex;
        	String errorMsg = ErrorMessageFormat.format("{0} when configuring the statement parameters", ex.getMessage());
            throw new GaiaDataAccessException(errorMsg, ex);
        } catch (Throwable e) {
            caughtException = e;
            throw e;
        } finally {
            if (caughtException != null) {
                StatementUtility.closeStatement(pStmt, caughtException);
            }
        }
        // On success the statement is returned open, and ownership passes to the caller.
        return pStmt;
    }

	private void configureStatementForQuery(PreparedStatement pStmt, StoreQueryOptions queryOptions) throws SQLException {
        // Set the row fetch size to speed up the query.
        int rowFetchSize = queryOptions.getRowFetchSize();
        // -1 means no fetch size was requested, so the driver's default is kept. Any other value,
        // such as 500, is passed straight to setFetchSize.
        if (StoreQueryOptions.DO_NOT_SET_ROWFETCHSIZE != rowFetchSize) {
        	logger.trace("Setting Row Fetch Size to: {}", rowFetchSize);
        	pStmt.setFetchSize(rowFetchSize);
        }

        // LOB prefetch is an Oracle-only setting and is ignored for every other database type.
        if (DatabaseType.ORACLE.equals(dbType)) {
        	// Set the lob prefetch size if given
        	int lobPrefetchSize = queryOptions.getLobPrefetchSize();
        	// -2 means no LOB prefetch size was given; any other value, including -1, is applied.
        	if (StoreQueryOptions.DO_NOT_SET_LOB_PREFETCH != lobPrefetchSize) {
        		logger.trace("Setting lob prefetch size to: {}", lobPrefetchSize);
        		JdbcOracleSpecific.setLobPrefetch(pStmt, lobPrefetchSize);
        	}
        }
	}

	/**
	 * The returned statement is open, and the caller must close it.
	 */
	public PreparedStatement getPreparedStatement(String stmnt, Object[] params) throws GaiaDataAccessException {
        return getPreparedStatement(getConnection(), stmnt, params);
    }

    public PreparedStatement getPreparedStatement(Connection in_conn, String stmnt, Object[] params) throws GaiaDataAccessException {
        return getPreparedStatement(in_conn, storeSettings.getDefaultSettings(), stmnt, params);
    }

    public PreparedStatement getPreparedStatement(Connection in_conn, StoreQueryOptions queryOptions, String stmnt, Object[] params) throws GaiaDataAccessException {
        return setupPreparedStatement(in_conn, queryOptions, stmnt, params);
    }

    /**
     * Gets a table descriptors for the specified class.
     * @param dmClass the class to get the table configuration information for
     * @return table, column, attribute and constant descriptors
     * @throws GaiaDataAccessException if the table does not exist, or an error occurs
     */
    public TableDescriptors getTableDescriptorsForClass(Class<?> dmClass) throws GaiaDataAccessException {
    	return TableDescriptors.forTable(getTableName(dmClass), getClassDescriptorManager());
    }

    /**
     * Get an object that can give the JDBC class specific information so that data may be obtained as a {@link ResultSet}, {@link PreparedStatement}
     * or {@link GaiaTable}
     * @param dmClass the specified class to get the query configuration information for.
     * @return the JDBC class configuration package.
     * @throws GaiaDataAccessException if a problem occurred obtaining the table information from the Store.
     */
    public JdbcClassConfiguration getQueryInformationForClass(Class<?> dmClass) throws GaiaDataAccessException {
        return new JdbcClassConfiguration(dmClass,
        								  storeSettings.getSettings(dmClass),
        		                          getTableDescriptorsForClass(dmClass));
    }

	/**
	 * {@inheritDoc}
	 */
	public GaiaTable forTime(Class<?> classRef, long time) throws GaiaException {
		// A bare long is taken as a time in the TCB scale.
		return forTime(classRef, new GaiaTime(TimeScale.TCB, time));
	}

	/**
	 * {@inheritDoc}
	 */
	public GaiaTable forTime(Class<?> classRef, GaiaTime time)
			throws GaiaException {
        return forTime(getSolutionIdTrackerInstance().getSolutionId(classRef), classRef, time);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public GaiaTable forTime(long solutionId, Class<?> classRef, GaiaTime time)
			throws GaiaException {
        // Time lookups reuse the lookup statement used by lookup(Class, long), with the elapsed
        // nanoseconds bound where the id would go.
        String stmnt = queryCache.getLookupStatement(classRef);
        Object[] args = JdbcSolutionIdUtil.setArgumentsWithSolutionId(stmnt, solutionId, time.getElapsedNanoSecs());
        return executeQueryGTClass(stmnt, classRef, args);
	}

	/**
	 * {@inheritDoc}
	 */
	public long getCount(Class<?> classRef, long low, long high) throws GaiaException {
	    return getCount(getSolutionIdTrackerInstance().getSolutionId(classRef), classRef, low, high);
	}

	/**
	 * {@inheritDoc}
	 */
	public long getCount(long solutionId, Class<?> classRef, long low, long high) throws GaiaException {
        logger.debug("Counting " + classRef.getName() + " objects in range [" + low + ", " + high + "] for solutionId=" + solutionId);
        String stmnt = queryCache.getCountStatement(classRef);
        Object[] args = JdbcSolutionIdUtil.setArgumentsWithSolutionId(stmnt, solutionId, low, high);
        return executeQueryGTCount(classRef, stmnt, args);
	}
	
	public long getCount(Class<?> classRef, String predicate) throws GaiaDataAccessException {
		// Delegates with no bind arguments, so the predicate must not contain placeholders.
		return getCount(classRef, predicate, new Object[0]);
	}

	public long getCount(Class<?> classRef, String predicate, Object... args) throws GaiaDataAccessException {
		// The check avoids building the Arrays.toString text when debug logging is off.
		if (logger.isDebugEnabled()) {
			logger.debug("Counting {} objects objects matching predicate \"{}\" with arguments {}", classRef.getName(), predicate, Arrays.toString(args));
		}
		String squery = queryCache.getCountStatement(classRef, predicate);
		return executeQueryGTCount(classRef, squery, args);
	}

	/**
	 * @return all objects of the class: its whole table, whatever its range clause
	 */
	@Override
	public GaiaTable load(Class<?> classRef) throws GaiaDataAccessException {
        return executeQueryGTClass(queryCache.getLookupNoIdStatement(classRef), classRef);
	}

	/**
	 * {@inheritDoc}
	 */
	public GaiaTable getRange(Class<?> classRef, long low, long high) throws GaiaException {
        logger.debug("Getting all " + classRef.getName() + " objects in range [" + low + ", " + high + "]");
        String stmnt = queryCache.getRangeStatement(classRef); 
        Object[] args = JdbcSolutionIdUtil.setArgumentsWithSolutionId(stmnt, getSolutionIdTrackerInstance().getSolutionId(classRef), low, high);
        return executeQueryGTClass(stmnt, classRef, args);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public GaiaTable getRange(long solutionId, Class<?> classRef, long low, long high) throws GaiaException {
        logger.debug("Getting all " + classRef.getName() + " objects in range [" + low + ", " + high + "] for solutionId=" + solutionId);
        String stmnt = queryCache.getRangeStatement(classRef); 
        // Only the variants that take an explicit solutionId call checkSolutionIdPresence. The
        // variants that get the id from the tracker do not.
        JdbcSolutionIdUtil.checkSolutionIdPresence(stmnt);
        Object[] args = JdbcSolutionIdUtil.setArgumentsWithSolutionId(stmnt, solutionId, low, high);
        return executeQueryGTClass(stmnt, classRef, args);
	}
	
	@Override
	public GaiaTable getRange(Class<?> classRef, Object... params) throws GaiaDataAccessException {
        // The params are bound as given, without any solution id added in front.
        String stmnt = queryCache.getRangeStatement(classRef);
        return executeQueryGTClass(stmnt, classRef, params);
	}

	/**
	 * {@inheritDoc}
	 */
	public GaiaTable getRangeBySolutionId(long solutionId, Class<?> classRef) throws GaiaException {
        logger.debug("Getting all " + classRef.getName() + " objects for solutionId=" + solutionId);
        String stmnt = queryCache.getLookupBySolutionIdStatement(classRef);
        Object[] args = JdbcSolutionIdUtil.setArgumentsWithSolutionId(stmnt, solutionId);
        return executeQueryGTClass(stmnt, classRef, args);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public GaiaTable lookup(Class<?> classRef, long id) throws GaiaException {
        String stmnt = queryCache.getLookupStatement(classRef);
        Object[] args = JdbcSolutionIdUtil.setArgumentsWithSolutionId(stmnt, getSolutionIdTrackerInstance().getSolutionId(classRef), id);
        return executeQueryGTClass(stmnt, classRef, args);
	}

    /**
     * {@inheritDoc}
     */
    public GaiaTable lookup(long solutionId, Class<?> classRef, long id) throws GaiaException {
		String stmnt = queryCache.getLookupStatement(classRef);
        // Same check as the explicit-solutionId range query, made before the arguments are built.
        JdbcSolutionIdUtil.checkSolutionIdPresence(stmnt);
        Object[] args = JdbcSolutionIdUtil.setArgumentsWithSolutionId(stmnt, solutionId, id);
        return executeQueryGTClass(stmnt, classRef, args);
    }

    /**
     * {@inheritDoc}
     */

    public GaiaTable lookupBySolutionId(Class<?> classRef, long solutionId) throws GaiaException {
		String stmnt = queryCache.getLookupBySolutionIdStatement(classRef);
        Object[] args = JdbcSolutionIdUtil.setArgumentsWithSolutionId(stmnt, solutionId);
        return executeQueryGTClass(stmnt, classRef, args);
	}

    public GaiaTable matchedLookup(Class<?> classRef, short solutionId0, short solutionId1) throws GaiaDataAccessException {
    	// The statement comes from the class's 'matched' property. With no such property, the call
    	// fails instead of running a query.
    	String stmt = getMatchedProperty(classRef, null);
    	
    	if (stmt == null) {
    		throw new GaiaDataAccessException("No 'matched' property set for " + classRef);
    	}
    	// The two ids are bound in order as Short values, for the statement's first and second
    	// placeholders.
    	Object[] args = new Object[]{ solutionId0, solutionId1 };    	
    	// Runs as an untyped query, so column descriptors come from parsing the statement, not
    	// from the class's table.
    	return executeQueryGT(stmt, args);
    }

    /**
     * {@inheritDoc}
     */
    public GaiaTable search(Class<?> classRef, String predicate) throws GaiaDataAccessException {
    	return search(classRef, predicate, new Object[0]);
    }

    /**
     * {@inheritDoc}
     */
    public GaiaTable search(Class<?> classRef, String predicate, Object... args) throws GaiaDataAccessException {
    	// The check avoids building the Arrays.toString text when debug logging is off.
    	if (logger.isDebugEnabled()) {
    		logger.debug("Searching {} objects matching predicate \"{}\" with arguments {}", classRef.getName(), predicate, Arrays.toString(args));
    	}
        String searchStmt = queryCache.getSearchStmt(classRef, predicate);
        GaiaTable gt = executeQueryGTClass(searchStmt, classRef, args);
        return gt;
    }

    /**
     * Get the JDBC query cache for this store.
     */
	public JdbcStoreQueryCache getQueryCache() {
		return queryCache;
	}
	
	@Override
	public JdbcStoreSettings getStoreSettings() {
		// The cast always holds, because the only superclass constructor call in this class passes
		// a JdbcStoreSettings.
		return (JdbcStoreSettings) super.getStoreSettings();
	}
}
