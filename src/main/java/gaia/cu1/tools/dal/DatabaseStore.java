package gaia.cu1.tools.dal;

import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.exception.GaiaDataAccessException;

/**
 * A {@link Store} backed by a relational database: besides the object operations it manages the
 * tables of the data model classes and runs plain SQL with parameters.
 *
 * @see gaia.cu1.tools.dal.jdbc.JdbcStore
 */
public interface DatabaseStore extends Store {

	/**
	 * Close the connection to the database.
	 * @throws GaiaDataAccessException
	 */
	void close() throws GaiaDataAccessException;

	/**
	 * Shut the database down (needed for embedded databases only).
	 * @throws GaiaDataAccessException
	 */
	void shutdown() throws GaiaDataAccessException;

	/**
	 * Create the table of the given class, from its DDL properties, unless it exists.
	 * @param dmClass the data model class
	 * @throws GaiaDataAccessException
	 */
	void createTableIfMissing(Class<?> dmClass) throws GaiaDataAccessException;

	/**
	 * @param dmClass the data model class
	 * @return whether the table of the class exists
	 * @throws GaiaDataAccessException
	 */
	boolean hasTable(Class<?> dmClass) throws GaiaDataAccessException;

	/**
	 * Drop the table of the given class.
	 * @param dmClass the data model class
	 * @throws GaiaDataAccessException
	 */
	void dropTable(Class<?> dmClass) throws GaiaDataAccessException;

	/**
	 * Add the constraints defined in the DDL properties of the class.
	 * @param dmClass the data model class
	 * @throws GaiaDataAccessException
	 */
	void createTableConstraints(Class<?> dmClass) throws GaiaDataAccessException;

	/**
	 * Add the indexes defined in the DDL properties of the class.
	 * @param dmClass the data model class
	 * @throws GaiaDataAccessException
	 */
	void createTableIndexes(Class<?> dmClass) throws GaiaDataAccessException;

	/**
	 * @param dmClass the data model class
	 * @return the name of the table the class is mapped to
	 * @throws GaiaDataAccessException
	 */
	String getTableName(Class<?> dmClass) throws GaiaDataAccessException;

	/**
	 * Run a query with parameters.
	 * @param stmnt the SQL select statement, with '?' placeholders
	 * @param params the parameter values
	 * @return the rows found
	 * @throws GaiaDataAccessException
	 */
	GaiaTable executeQueryGT(String stmnt, Object... params) throws GaiaDataAccessException;

	/**
	 * Run an update (insert, update, delete or DDL) with parameters.
	 * @param stmnt the SQL statement, with '?' placeholders
	 * @param params the parameter values
	 * @return the number of rows changed, -1 for a statement that returns rows
	 * @throws GaiaDataAccessException
	 */
	int executeSQL(String stmnt, Object... params) throws GaiaDataAccessException;

	/**
	 * Run an update without parameters.
	 * @param stmnt the SQL statement
	 * @return the number of rows changed, -1 for a statement that returns rows
	 * @throws GaiaDataAccessException
	 */
	int executeSQL(String stmnt) throws GaiaDataAccessException;

	/**
	 * @return the type of the database behind the store
	 */
	JdbcStore.DatabaseType getDbType();
}
