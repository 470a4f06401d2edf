package gaia.cu1.tools.dal;

import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;

/**
 * It is the single interface separating the
 * application code from the backend storage service.
 * Implementations of this interface have to be thread-safe.
 * 
 * <P>
 * For each <code>Store</code> object there should be only one
 * <code>ObjectUpdater</code> object associated in order to avoid deadlocks
 * and multiple locking of the objects.
 * </P>
 */
public interface Store {

	/**
	 * Add an object to the object to be stored to the database.
	 * @param object object to be added
	 * @throws GaiaDataAccessException
	 */
    void addObject(GaiaRoot object) throws GaiaDataAccessException;

	/**
	 * Add an iterable of objects to the object to be stored to the database.  
	 * @param dmClass data model class of the objects
	 * @param objects
	 * @param commit true if the store should be committed after all objects 
	 * 			have been added
	 * @throws GaiaDataAccessException
	 */
    void addAllObjects(Class<? extends GaiaRoot> dmClass, Iterable<? extends GaiaRoot> objects, boolean commit) throws GaiaDataAccessException;

	/**
	 * Commit all changes to the store.
	 * @throws GaiaDataAccessException
	 */
    void commit() throws GaiaDataAccessException;

	/**
	 * Commit all changes only to the store associated with the given dmClass.
	 * @param dmClass the data model class who's store should be committed
	 * @throws GaiaDataAccessException
	 */
    void commit(Class<?> dmClass) throws GaiaDataAccessException;

	/**
	 * Return a table of object associated with time t.
	 * How this time relates to the data is dependent on the store being used.
	 * @param dmClazz
	 * @param t
	 * @return a table of the objects associated with time t
	 */
    GaiaTable forTime(Class<?> dmClazz, long t) throws GaiaException;

	/**
	 * Return the number of objects in this store.
	 * @param dmClass data model class 
	 * @param lower
	 * @param upper
	 * @return the number of objects within range. If there are no objects, 0 should be returned.
	 * @throws GaiaException
	 */
    long getCount(Class<?> dmClass, long lower, long upper) throws GaiaException;

	/**
	 * Return the number of objects in this store.
	 * @param dmClass data model class 
	 * @param whereClause that selects the subset of objects to be included.
	 * @return the number of objects within range. If there are no objects, 0 should be returned.
	 * @throws GaiaDataAccessException
	 */
    long getCount(Class<?> dmClass, String whereClause) throws GaiaDataAccessException;

	/**
	 * Return the number of objects in this store.
	 * @param dmClass data model class 
	 * @param whereClause that selects the subset of objects to be included.
	 * @param params
	 * @return the number of objects within range. If there are no objects, 0 should be returned.
	 * @throws GaiaDataAccessException
	 */
    long getCount(Class<?> dmClass, String whereClause, Object... params) throws GaiaDataAccessException;

	/**
	 * Return the number of objects in this store.
	 * @param solutionId 
	 * @param dmClass data model class 
	 * @param lower
	 * @param upper
	 * @return the number of objects within range. If there are no objects, 0 should be returned.
	 * @throws GaiaException
	 */
    long getCount(long solutionId, Class<?> dmClass, long lower, long upper) throws GaiaException;

	/**
	 * Return a table of object associated with between t1 and t2.
	 * How this time relates to the data is dependent on the store being used.
	 * @param dmClazz
	 * @param t1
	 * @param t2
	 * @return a table of the objects associated with the range
	 */
    GaiaTable getRange(Class<?> dmClazz, long t1, long t2) throws GaiaException;

	/**
	 * Return a table of object associated with between t1 and t2.
	 * @param solutionId id for the solutionId
	 * @param dmClazz
	 * @param t1 minimum offset
	 * @param t2 maximum offset
	 * @return a table of the objects associated with the range
	 * @throws GaiaException
	 */
    GaiaTable getRange(long solutionId, Class<?> dmClazz, long t1, long t2) throws GaiaException;

	/**
	 * Return a table of object associated with given solutionId.
	 * @param solutionId id for the solutionId
	 * @param dmClazz
	 * @return a table of the objects associated with the solutionId
	 * @throws GaiaException
	 */
    GaiaTable getRangeBySolutionId(long solutionId, Class<?> dmClazz) throws GaiaException;

	/**
	 * Return a table whose range is defined by the given ids.
	 * The ids are expected to be unique. Unique as defined by the Store.
	 * 
	 * If none are found then null is returned. 
	 * If some are not found then the ids not found 
	 * will be missing from the results thus the returned values
	 * might have a different number than the specified id's.
	 */
    GaiaTable getRange(Class<?> dmClazz, Object... id) throws GaiaDataAccessException;

	/**
	 * This method should only be used internally. In case that the store 
	 * implements object caching, otherwise it does the same as {@link #getRange(Class, long, long)}.
	 * @param dmClazz
	 */
    GaiaTable load(Class<?> dmClazz) throws GaiaDataAccessException;

	/**
	 * Lookup the object  within the Store. If not found then null will be returned.
	 * @param dmClazz data model class associated with the object to lookup
	 * @param id of the object to find
	 * 
	 * @return a GaiaTable containing a single row for the requested gaiaRoot.
	 */
    GaiaTable lookup(Class<?> dmClazz, long id) throws GaiaException;

	/**
	 * Lookup the object  within the Store. If not found then null will be returned.
	 * @param solutionId id for the solutionId
	 * @param dmClazz data model class associated with the object to lookup
	 * @param id of the object to find
	 * 
	 * @return a GaiaTable containing a single row for the requested gaiaRoot.
	 */
    GaiaTable lookup(long solutionId, Class<?> dmClazz, long id) throws GaiaException;

	/**
	 * Lookup the object given solution Id within the Store. If not found then null will be returned.
	 * @param dmClazz data model class associated with the object to lookup
	 * @param solutionId id for the solutionId
	 * 
	 * @return a GaiaTable containing as many rows as involved with the requested gaiaRoot.
	 */
	GaiaTable lookupBySolutionId(Class<?> dmClazz, long solutionId) throws GaiaException;

	/**
	 * Return a table with those objects matching two short values.
	 * These two short values map exactly to a long id (a so-called composite ID)
	 * as defined by the Gaia interfaces.
	 * @param dmClazz
	 * @param id1
	 * @param id2
	 * @return the rows or null if none are found.
	 */
    GaiaTable matchedLookup(Class<?> dmClazz, short id1, short id2) throws GaiaDataAccessException;
	
	/**
	 * Removes the objects defined by the given ids.
	 * The ids are expected to be unique. Unique as defined by the Store.
	 * 
	 * If none are found then nothing happens.
	 * If some are not found then those ids not found 
	 * are ignored.
	 * 
	 * @param dmClazz  
	 * @param ids the ids to remove
	 * @throws GaiaDataAccessException 
	 */
    void removeRangeObject(Class<?> dmClazz, Object... ids) throws GaiaDataAccessException;

	/**
	 * Remove all objects matching the given predicate.
	 * 
	 * @param dmClazz
	 * @param predicate selects the objects to remove
	 * @throws GaiaDataAccessException 
	 */
    void removeObjectsPredicate(Class<?> dmClazz, String predicate) throws GaiaDataAccessException;

	/**
	 * Remove the given object from the store.
	 * @param object the object to remove
	 * @throws GaiaDataAccessException
	 */
    void removeObject(Object object) throws GaiaDataAccessException;

	/**
	 * Remove all objects of the associated Java class type.
	 * <p>this operation is wrapped with a transaction.
	 * 
	 * @param dmClass 
	 */
    void truncate(Class<?> dmClass) throws GaiaDataAccessException;

	/**
	 * Close database connection and clean up objects.
	 * 
	 * This will invalidate results returned from the Store.
	 */
    void reset() throws GaiaException;

	/**
	 * Rollback pending operations.
	 * @throws GaiaDataAccessException
	 */
    void rollback() throws GaiaDataAccessException;

	/**
	 * Issues an SQL SELECT statement. The passed statement should contain a SELECT statement.
	 * The passed statement will usually be filled with additional <code>PreparedStatement</code> parameters.
	 *  
	 * Warning: Statement object is not closed!
	 * 
	 * @param statement SQL statement to be executed; in case the SQL string contains
	 * 			some placeholders '?' then these are filled with content if and only if
	 * 			the arguments parameter is provided and contains some data.
	 * @return a GaiaTable holding the results or an empty GaiaTable if there were no results.
	 */
    GaiaTable search(Class<?> dmClass, String statement) throws GaiaDataAccessException;

	/**
	 * Issues an SQL SELECT statement. The passed statement should contain a SELECT statement.
	 * The passed statement will usually be filled with additional <code>PreparedStatement</code> parameters.
	 *  
	 * Warning: Statement object is not closed!
	 * 
	 * @param statement SQL statement to be executed; in case the SQL string contains
	 * 			some placeholders '?' then these are filled with content if and only if
	 * 			the arguments parameter is provided and contains some data.
	 * @param arguments SQL statement arguments if there are some '?' in the statement
	 * @return a GaiaTable holding the results or an empty GaiaTable if there were no results.
	 */
    GaiaTable search(Class<?> dmClass, String statement, Object... arguments) throws GaiaDataAccessException;

	/**
	 * This method stores the given object, i.e. when the object is already present then
	 * it is updated otherwise it is added. When overriding this one should make sure
	 * that no problems arise when the user calls one time this method and another time
	 * the <code>addObject</code> or  <code>updateObject</code> methods
	 * @throws GaiaDataAccessException
	 */
    void storeObject(GaiaRoot object) throws GaiaDataAccessException;

	/**
	 * Updates the given object. The following restriction applies:
	 * An <code>update</code> fails if the <code>GaiaRoot</code> has not been added to the database/store.
	 * 
	 * Furthermore this method does only get, update or remove rows with the same ID!
	 * 
	 * @throws GaiaDataAccessException
	 */
    void updateObject(GaiaRoot object) throws GaiaDataAccessException;

	/**
	 * Updates the given columns of the given object.
	 * The form of the updateColumns parameter is dependent on the Store.
	 * For JDBC stores it holds columns or assignments of the form "column=value",
	 * or something supported by the underlying JDBC implementation,
	 * for example <em>columnName</em>=PREVIOUS(<em>columnName</em>).
	 * 
	 * Note: The usage of PREVIOUS is not portable as it is dependent on the underlying RDBMS. 
	 * 
	 * @param updateColumns the names of the columns to update, or assignments of the form
	 *        "columnName=value" for JDBC based stores.
	 * @param object the object to be updated
	 * @throws GaiaDataAccessException
	 */
	void updateObject(String[] updateColumns, GaiaRoot object) throws GaiaDataAccessException;

	/**
	 * Updates the given columns of the objects specified.
	 * The form of the updateColumns parameter is dependent on the Store.
	 * For JDBC stores it holds columns or assignments of the form "column=value",
	 * or something supported by the underlying JDBC implementation,
	 * for example <em>columnName</em>=PREVIOUS(<em>columnName</em>).
	 * 
	 * Note: The usage of PREVIOUS is not portable as it is dependent on the underlying RDBMS. 
	 * 
	 * @param clazz usually the dmClass
	 * @param updateColumns the names of the columns to update, or assignments of the form
	 *        "columnName=value" for JDBC based stores.
	 * @param value values to use upon update, should match the order of the column names.
	 * @param id id of the object to be updated
	 * @throws GaiaDataAccessException
	 */
	void updateObject(Class<?> clazz, String[] updateColumns, Object[] value, Object... id) throws GaiaDataAccessException;

	/**
	 * Set the property for <code>where</code>  search clauses.
	 * The property is identified by a Class (this is usually associated with a dmClass) 
	 * and property key.
	 *
	 * @param clazz usually the dmClass
	 * @param whereClause where clause for the Store, e.g. SQL statement to search for certain elements 
	 * @throws GaiaException
	 */
	void setWhereProperty(Class<?> clazz, String whereClause) throws GaiaException;

	/**
	 * Set the property for <code>where_range</code>  search clauses.
	 * The property is identified by a Class (this is usually associated with a dmClass) 
	 * and property key.
	 *
	 * @param clazz usually the dmClass
	 * @param whereClause where clause for the Store, e.g. SQL statement to search for certain elements 
	 * @throws GaiaException
	 */
	void setWhereRangeProperty(Class<?> clazz, String whereClause) throws GaiaException;
	
	/**
	 * Set the property for <code>select</code>  search clauses.
	 * The property is identified by a Class (this is usually associated with a dmClass) 
	 * and property key.
	 *
	 * @param clazz usually the dmClass
	 * @param whereClause clause for the Store
	 * @throws GaiaException
	 */
	void setSelectProperty(Class<?> clazz, String whereClause) throws GaiaException;

	/**
	 * Set the property for <code>order</code>  search clauses.
	 * The property is identified by a Class (this is usually associated with a dmClass) 
	 * and property key.
	 *
	 * @param clazz usually the dmClass
	 * @param whereClause clause for the Store
	 * @throws GaiaException
	 */
	void setOrderProperty(Class<?> clazz, String whereClause) throws GaiaException;

	/**
	 * get the <code>where</code>  search clause property for a particular key and Java Class
	 *
	 * @param clazz usually the dmClass
	 * @param key key for the property
	 */
	String getWhereProperty(Class<?> clazz, String key);

	/**
	 * get the <code>where_range</code>  search clause property for a particular key and Java Class
	 *
	 * @param clazz usually the dmClass
	 * @param key key for the property
	 */
	String getWhereRangeProperty(Class<?> clazz, String key);
	
	/**
	 * get the <code>matched</code>  search clause property for a particular key and Java Class
	 *
	 * @param clazz usually the dmClass
	 * @param key key for the property
	 */
	String getMatchedProperty(Class<?> clazz, String key);

	/**
	 * get the <code>select</code>  search clause property for a particular key and Java Class
	 *
	 * @param clazz usually the dmClass
	 * @param key key for the property
	 */
	String getSelectProperty(Class<?> clazz, String key);

	/**
	 * get the <code>count</code>  search clause property for a particular key and Java Class
	 *
	 * @param clazz usually the dmClass
	 * @param key key for the property
	 */
	String getCountProperty(Class<?> clazz, String key);

	/**
	 * get the <code>order</code>  search clause property for a particular key and Java Class
	 *
	 * @param clazz usually the dmClass
	 * @param key key for the property
	 */
	String getOrderProperty(Class<?> clazz, String key);


	/**
	 * Determine the name of the id to be used for the given dm class.
	 * This id is the same in all results and SQL statements. This is useful
	 * especially when making joint statements and a unique naming is required
	 * to identify features in a database or other storage medium.
	 * 
	 * @param dmClass data model class
	 * @return id name to use
	 */
	String getIdName(Class<?> dmClass); 

}
