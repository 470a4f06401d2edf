/*
 * Writes objects of one data-model class to a JDBC store by preparing insert, update and delete
 * statements and keeping each prepared statement wrapper in a cache keyed by operation, field list
 * or predicate. Each operation gets or builds its cached table through forKey, forUpdateFields or
 * forRemovePredicate, binds parameters in order from index 1, then inserts a row or runs the
 * update. Inserts go to tables whose batch threshold is the base class's commit number. commit
 * flushes and closes every cached statement, while rollback and close drop them without flushing;
 * in each case the next call prepares fresh statements. The methods that touch the cache
 * synchronize on the updater.
 */
package gaia.cu1.tools.dal.jdbc;

import gaia.cu1.tools.dal.DalUtils;
import gaia.cu1.tools.dal.DatabaseStore;
import gaia.cu1.tools.dal.Store;
import gaia.cu1.tools.dal.update.AbstractObjectUpdater;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.dmimpl.GaiaRootPersistanceManager;
import gaia.cu1.tools.exception.ErrorMessageFormat;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JdbcObjectUpdater extends AbstractObjectUpdater {

	private static Logger logger = LoggerFactory.getLogger(JdbcObjectUpdater.class);

	/**
	 * Shared by every statement this updater prepares, so timings are logged against the
	 * definition class.
	 */
	protected final JdbcUpdateTimer updateTimer;
	/**
	 * Each value names one kind of cached statement; its name() is the cache key used by forKey.
	 */
	public enum BuildTableOption {
		Insert, Update, Remove, RemoveRange
	};

	protected final JdbcClassConfiguration queryInformation;
	protected final SQLUpdateGenerator sqlUpdater;
	/**
	 * Columns whose database-generated values are asked back from the driver; stays null when
	 * generated keys are off, the setting is blank, or no auto column maps to a field.
	 */
	protected ColumnSet generatedColumns = null;

	/**
	 * Keyed by option name for Insert, Update, Remove and RemoveRange, by "fields:" plus the field
	 * array for field updates, and by the raw predicate text for predicate deletes; insertion
	 * order is the order in which flush writes the tables.
	 */
	private final LinkedHashMap<String, UpdateJdbcGaiaTable> tableCache = new LinkedHashMap<String, UpdateJdbcGaiaTable>();

	public JdbcObjectUpdater(Store st, Class<?> gaiaRootClass) throws GaiaDataAccessException {
		super(st, gaiaRootClass);
		JdbcStore jdbcStore = (JdbcStore) st;
		this.queryInformation = jdbcStore.getQueryInformationForClass(definitionClass);
		
		JdbcTimer jdbcTimer = JdbcTimer.timerForStore(jdbcStore.getConnectionInformation());
		this.updateTimer = new JdbcUpdateTimer(jdbcTimer, definitionClass);
		// Generated columns must be resolved before the SQL generator is built, because
		// getSQLUpdateGenerator copies the current field value into it; reversing these calls
		// would give the generator null.
		setGeneratedColumns();
		sqlUpdater = getSQLUpdateGenerator();
	}

	/**
	 * Chooses generated columns from the generatedKeys setting: "(auto)" asks the database for
	 * auto-increment columns, blank turns the feature off, and anything else is a comma-separated
	 * list checked against the table's real column names.
	 */
	private void setGeneratedColumns() throws GaiaDataAccessException {
		if (!queryInformation.getUseGeneratedKeys())
			return;

		String overriddenGeneratedKeys = queryInformation.getGeneratedKeys();
		if ("(auto)".equals(overriddenGeneratedKeys) == true) {
			ArrayList<String> autoCols = JdbcUtils.getAutoIncrementColumnNames(definitionClass, (JdbcStore) store);
			String[] fList = GaiaRootPersistanceManager.getColNames(definitionClass);
			// Auto columns that match no mapped column name are removed in place through the
			// iterator, so the list can shrink to empty.
			ListIterator<String> lIt = autoCols.listIterator();
			while (lIt.hasNext()) {
				String autoColItem = lIt.next();
				if (!(DalUtils.containsString(autoColItem, fList, false))) {
					logger.warn("Ignoring auto-generated column {} because it is not mapped to a field in {}", autoColItem, definitionClass.getName());
					lIt.remove();
				}
			}
			// If every auto column was dropped, generatedColumns keeps its null default.
			if (autoCols.size() > 0) {
				String[] dbAutoCols = autoCols.toArray(new String[autoCols.size()]);
				this.generatedColumns = new ColumnSet(definitionClass, dbAutoCols);
			}
		} else if (overriddenGeneratedKeys.trim().length() == 0) {
			this.generatedColumns = null;
		} else {
			// override based on some column names
			List<String> cols = Arrays.asList(DalUtils.trimStrings(overriddenGeneratedKeys.split(",")));
			String tableName = ((JdbcStore) store).getTableName(definitionClass);
			// Each requested name is resolved against database metadata; a null entry marks a name
			// that could not be resolved, and construction is aborted.
			List<String> dbCols = MetaUtils.getDatabaseColumnNames(tableName, cols, ((JdbcStore) store).getDatabaseMetaData());
			if (DalUtils.hasNullEntries(dbCols)) {
				throw new GaiaDataAccessException("There was a problem checking the column names " + cols + " given by the generatedKeys property for "
						+ definitionClass.getName() + ".  Please check the exist in the table " + tableName);
			}
			this.generatedColumns = new ColumnSet(definitionClass, dbCols.toArray(new String[dbCols.size()]));
		}
	}

	/**
	 * Protected so subclasses can supply another generator; it must run after setGeneratedColumns
	 * because it takes the field's value at call time.
	 */
	protected SQLUpdateGenerator getSQLUpdateGenerator() {
		SQLUpdateGenerator updater = new SQLUpdateGenerator((DatabaseStore) store, definitionClass);
		updater.setGeneratedColumns(this.generatedColumns);
		return updater;
	}

	@Override
	public synchronized void addAllObjects(Iterable<? extends GaiaRoot> gaiaRootList, boolean commitAfterwards) throws GaiaDataAccessException {
		for (GaiaRoot gr : gaiaRootList) {
			addObject(gr);
		}
		if (commitAfterwards) {
			commit();
		}
	}

	@Override
	public synchronized void addObject(GaiaRoot gaiaRoot) throws GaiaDataAccessException {
		// One insert statement is reused for all objects until the next flush, rollback or close.
		UpdateJdbcGaiaTable gaiaTable = forKey(BuildTableOption.Insert);
		gaiaTable.insertRow(gaiaRoot);
	}

	/**
	 * Prepares the statement on the store's connection, asking for the generated columns' values
	 * back when any are configured, then sets the batch threshold and timer on the wrapper.
	 */
	public synchronized UpdateJdbcGaiaTable createJdbcGaiaTable(String sqlStatement) throws GaiaDataAccessException {
		PreparedStatement pStmnt;
		try {
			if (this.generatedColumns != null) {
				pStmnt = getConnection().prepareStatement(sqlStatement, this.generatedColumns.getOriginalColumnNames());
			} else {
				pStmnt = getConnection().prepareStatement(sqlStatement);
			}
		} catch (SQLException e) {
			throw new GaiaDataAccessException(ErrorMessageFormat.format("Failed to create a prepared statement for the SQL string ''{0}''", sqlStatement), e);
		}
		UpdateJdbcGaiaTable newTable = new UpdateJdbcGaiaTable(pStmnt, sqlStatement, queryInformation);
        
        newTable.setBatchThreshold(this.commitNumber);
        newTable.setJdbcUpdateTimer(updateTimer);
        return newTable;
	}

	private Connection getConnection() throws GaiaDataAccessException {
		return ((JdbcStore) store).getConnection();
	}

	@Override
	public synchronized void updateObject(GaiaRoot gaiaRoot) throws GaiaDataAccessException {
		try{
			UpdateJdbcGaiaTable gaiaTable = forKey(BuildTableOption.Update);
	
			gaiaTable.addRow(gaiaRoot);
			
			Object[] whereParameters = sqlUpdater.getWhereParameterValues(gaiaRoot);
			String sqlText = gaiaTable.getSqlStatement();
			// The where parameters fill the final placeholders. Splitting "update t set a=?, b=?
			// where id=?" on "?" gives 3 pieces because Java drops the trailing empty one, so with
			// one where value the offset is 2 and the loop binds that value at index 3.
			int whereParameterOffset = sqlText.split("\\?").length - whereParameters.length;
			for (Object object : whereParameters) {
				whereParameterOffset++;
				gaiaTable.setNoSerializedObject(whereParameterOffset, object);	
			}
			gaiaTable.executeUpdate();
		}catch (Exception e) {
			throw new GaiaDataAccessException("Error updating object of type "+gaiaRoot.getClass().getCanonicalName(),e);
		}
		
	}

	@Override
	public synchronized void updateObject(String[] fieldNames,Object[] values,Object ...param) throws GaiaDataAccessException {
		try{
			// One prepared statement is cached per distinct field-name array, so the same fields
			// in another order get a separate statement.
			UpdateJdbcGaiaTable jdbcGaiaTable = forUpdateFields(fieldNames);
			int paramIndex=1;
			for (int i = 0; i < values.length; i++) {
				// update in place without caching
				jdbcGaiaTable.setNoSerializedObject(paramIndex++,values[i]);
			}
			for (int i = 0; i < param.length; i++) {
				// update in place without caching
				jdbcGaiaTable.setNoSerializedObject(paramIndex++,param[i]);
			}
			
			jdbcGaiaTable.processUpdate();
		}catch (Exception e) {
			throw new GaiaDataAccessException("Error updating object fields "+definitionClass.getCanonicalName(),e);
		}

	}
	
	@Override
	public synchronized void updateObject(String[] fieldNames,GaiaRoot gaiaRoot) throws GaiaDataAccessException {
		Object[] values=new Object[fieldNames.length];
		for (int i = 0; i < fieldNames.length; i++) {
			try {
				values[i]=GaiaRootPersistanceManager.getField(gaiaRoot, fieldNames[i]);
			} catch (GaiaException e) {
				throw new GaiaDataAccessException("Exception getting field value for '"+fieldNames[i]+"' from object for update",e);
			}
		}
		Object[] args=sqlUpdater.getWhereParameterValues(gaiaRoot);
		updateObject(fieldNames, values, args);
	}

	/**
	 * Deletes by binding the keys in order to the placeholders of the generated where clause; the
	 * keys must match that clause's placeholder count and order.
	 */
	public synchronized void removeObjectUsingKeys(Object ...keys) throws GaiaDataAccessException {
		UpdateJdbcGaiaTable jdbcGaiaTable = forKey(BuildTableOption.Remove);
		try {
			int paramIndex = 1;
			for (int i = 0; i < keys.length; i++) {
				// update in place without caching
				jdbcGaiaTable.setNoSerializedObject(paramIndex++, keys[i]);
			}
			jdbcGaiaTable.executeUpdate();
		} catch (GaiaDataAccessException e) {
			// Rewraps the failure with the SQL text and the keys for diagnosis.
			throw new GaiaDataAccessException(ErrorMessageFormat.format("Failed to delete using the SQL statement: {0} with parameters {1}", jdbcGaiaTable.getSqlStatement(), Arrays.toString(keys)), e);
		}
	}

	@Override
	public synchronized void removeRangeObject(Class<?> classRef, Object ...args) throws GaiaDataAccessException {
		UpdateJdbcGaiaTable jdbcGaiaTable = forKey(BuildTableOption.RemoveRange);		
		if(logger.isDebugEnabled())
			logger.debug("removeRangeObject: " + jdbcGaiaTable.getSqlStatement() + " for params " + Arrays.toString(args));
		try {
			int paramIndex = 1;
			for (int i = 0; i < args.length; i++) {
				// update in place without caching
				jdbcGaiaTable.setNoSerializedObject(paramIndex++,args[i]);
			}
			jdbcGaiaTable.executeUpdate();
		} catch (GaiaDataAccessException e) {
			throw new GaiaDataAccessException(ErrorMessageFormat.format("Failed to delete using the SQL statement: {0} with parameters {1}", jdbcGaiaTable.getSqlStatement(), Arrays.toString(args)), e);
		}
	}
		
	@Override
	public synchronized void removeObjectsPredicate(Class<?> classRef, String predicate) throws GaiaDataAccessException {
		UpdateJdbcGaiaTable jdbcGaiaTable = forRemovePredicate(predicate);
		if(logger.isDebugEnabled())
			logger.debug("removeRangeObject: " + jdbcGaiaTable.getSqlStatement() + " for params " + predicate);
		jdbcGaiaTable.executeUpdate();
	}
	
	@Override
	public synchronized void removeObject(Object obj) throws GaiaDataAccessException {
		Object[] args = sqlUpdater.getWhereParameterValues(obj);
		removeObjectUsingKeys(args);
	}

	@Override
	public synchronized void commit() throws GaiaDataAccessException {
		flush();
	}

	/**
	 * Flushes, closes and removes each cached table in insertion order, leaving the cache empty;
	 * if one flush throws, that table and the ones after it stay cached.
	 */
	public synchronized void flush() throws GaiaDataAccessException {
		// commit remaining added/updated tables
		Iterator<Map.Entry<String, UpdateJdbcGaiaTable>> it = tableCache.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, UpdateJdbcGaiaTable> entry = it.next();
			UpdateJdbcGaiaTable gaiaTable = entry.getValue();
			gaiaTable.flush();
			gaiaTable.close();
			it.remove();
		}
	}

	@Override
	public synchronized void rollback() throws GaiaDataAccessException {
		clearUpdateTables();
	}

	/**
	 * Close failures are logged rather than thrown, so every table is still removed.
	 */
	protected synchronized void clearUpdateTables() {
		// close and drop the cached tables without flushing them
		Iterator<Map.Entry<String, UpdateJdbcGaiaTable>> it = tableCache.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, UpdateJdbcGaiaTable> entry = it.next();
			UpdateJdbcGaiaTable gaiaTable = entry.getValue();
			try {
				gaiaTable.close();
			} catch (GaiaDataAccessException e) {
				logger.warn("Exception when closing the gaiatable in #clearUpdateTables",e);
			}
			it.remove();
		}
	}

	private UpdateJdbcGaiaTable forUpdateFields(String[] fieldNames) throws GaiaDataAccessException
	{
		// For example, fields ra and dec give the key "fields:[ra, dec]".
		String key = "fields:" + Arrays.toString(fieldNames);
		UpdateJdbcGaiaTable val = getCachedTable(key);
		if (val == null) {
			String updateFieldsStatement = sqlUpdater.generateUpdateStatement(fieldNames);
			val = createJdbcGaiaTable(updateFieldsStatement);
			cacheTable(key, val);
		}
		return val;
	}
	
	// looks for a cached table for the given predicate and builds one if none is found
	private UpdateJdbcGaiaTable forRemovePredicate(String predicate) throws GaiaDataAccessException
	{
		// The predicate text itself is the key, so only identical strings reuse a statement.
		String key = predicate;
        UpdateJdbcGaiaTable val = getCachedTable(key);
        if(val == null)
        {
        	String where = "where " + key;
        	String removePredicateStatement = sqlUpdater.generateRemoveStatement(definitionClass, where);
        	val = createJdbcGaiaTable(removePredicateStatement);
        	cacheTable(key, val);
        }
        return val;
	}

	/**
	 * Builds the statement for an option on first use and reuses it until the next flush, rollback
	 * or close.
	 */
	private UpdateJdbcGaiaTable forKey(BuildTableOption option) throws GaiaDataAccessException {
		UpdateJdbcGaiaTable val = getCachedTable(option.name());
		if (val == null) {
			val = buildTable(option);
			cacheTable(option.name(), val);
		}
		return val;
	}

	/**
	 * Only Insert and Update tables are given the generated columns to read back; Remove and
	 * RemoveRange tables are not.
	 */
	public UpdateJdbcGaiaTable buildTable(BuildTableOption option) throws GaiaDataAccessException {
		UpdateJdbcGaiaTable result;
		switch (option) {
		case Insert: {				
			String insertStatement = sqlUpdater.generateInsertStatement();
			result = createJdbcGaiaTable(insertStatement);			
			result.setGeneratedColumns(this.generatedColumns);
			break;
		}
		case Update: {
			String updateStatement = sqlUpdater.generateUpdateStatement();
			result = createJdbcGaiaTable(updateStatement);
			result.setGeneratedColumns(this.generatedColumns);
			break;
		}
		case Remove: {
			String where = sqlUpdater.generateWhere();
			String removeStatement = sqlUpdater.generateRemoveStatement(definitionClass, where);
			result = createJdbcGaiaTable(removeStatement);			
			break;
		}
		case RemoveRange: {
			String whereRange = sqlUpdater.generateWhereRange();
			String removeRangeStatement = sqlUpdater.generateRemoveStatement(definitionClass, whereRange);
			result = createJdbcGaiaTable(removeRangeStatement);			
			break;
		}
		default:
			throw new IllegalArgumentException(option.toString());
		}		
		return result;
	}

	private synchronized UpdateJdbcGaiaTable getCachedTable(String key) {
		UpdateJdbcGaiaTable val = tableCache.get(key);
		return val;
	}

	private synchronized void cacheTable(String key, UpdateJdbcGaiaTable gaiaTable) {
		tableCache.put(key, gaiaTable);
	}

	/**
	 * Routes each statement's elapsed time to the JdbcTimer log method that matches its SQL kind,
	 * tagged with the data-model class.
	 */
	public static class JdbcUpdateTimer {

		private final Class<?> definitionClass;
		private final JdbcTimer jdbcTimer;

		public JdbcUpdateTimer(JdbcTimer in_timer, Class<?> dmClass) {
			this.jdbcTimer = in_timer;
			this.definitionClass = dmClass;

		}

		/**
		 * Logs the time taken by a statement, by the kind of SQL operation it performs.
		 */
		public void logTiming(String sqlStatement, long startTime, long endTime, int ...updateCount) {
			// Nothing is computed when the timer's debug logging is off.
			if (jdbcTimer.isDebugEnabled()) {
				long time = endTime - startTime;
				// The prefix test ignores case, so "delete from t" logs as a remove; statements
				// with leading spaces or any other verb go to logGeneral.
				final String sqlU = sqlStatement.toUpperCase();
				if (sqlU.startsWith("INSERT")) {
					jdbcTimer.logInsert(time, definitionClass, sqlStatement, updateCount);
				} else if (sqlU.startsWith("UPDATE")) {
					jdbcTimer.logUpdate(time, definitionClass, sqlStatement, updateCount);
				} else if (sqlU.startsWith("DELETE")) {
					jdbcTimer.logRemove(time, definitionClass, sqlStatement, updateCount);
				} else {
					jdbcTimer.logGeneral(time, sqlStatement, definitionClass, "update");
				}
			}
		}

		public Class<?> getDefinitionClass() {
			return definitionClass;
		}

		public JdbcTimer getJdbcTimer() {
			return jdbcTimer;
		}

	}
	
	/**
	 * Refuses to close while any table with a positive batch threshold still holds batched
	 * operations, listing each count and SQL string in the message, and the tables stay cached in
	 * that case. Otherwise it drops them without flushing, so callers should flush or commit
	 * first.
	 */
	public synchronized void close() throws GaiaDataAccessException {
		StringBuilder msg=new StringBuilder();
		for (Map.Entry<String, UpdateJdbcGaiaTable> e:tableCache.entrySet())
			if (e.getValue().getBatchCount()>0 && e.getValue().getBatchThreshold()>0) {
				if (msg.length()>0)
					msg.append("\n");
				msg.append(e.getValue().getBatchCount()).append(" pending operations for SQL: ").append(e.getValue().getSqlStatement());
			}
		if (msg.length()>0)
			throw new GaiaDataAccessException("There are unflushed changes pending for "+definitionClass.getName()+": \n"+msg.toString());
		clearUpdateTables();
	}

}
