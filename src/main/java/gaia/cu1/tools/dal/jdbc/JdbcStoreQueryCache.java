/*
 * Builds SQL select and count strings for data-model classes from the store's table name and its
 * optional select, count, where and order properties. Range, count, id lookup, solutionId lookup
 * and unfiltered lookup strings are built once per class and kept in separate maps until reset
 * clears them all. Predicate counts and searches are rebuilt on every call. All select queries go
 * through buildQuery, which appends the from part, an optional where and an optional order by.
 */
package gaia.cu1.tools.dal.jdbc;

import gaia.cu1.tools.dal.DatabaseStore;
import gaia.cu1.tools.dmimpl.GaiaRootPersistanceManager;
import gaia.cu1.tools.exception.GaiaDataAccessException;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JdbcStoreQueryCache {

	private static final Logger logger=LoggerFactory.getLogger(JdbcStoreQueryCache.class);
	
	/**
	 * Each keyword constant carries its own spaces, so fragments can be joined without separators.
	 */
	private static final String sqlWhere=" where ";
	private static final String sqlOrderBy=" order by ";
	private static final String sqlFrom=" from ";
	private static final String sqlSelect="select ";
	
	private final Map<Class<?>, String> rangeStatementMap;
	private final Map<Class<?>, String> countStatementMap;
	private final Map<Class<?>, String> lookupStatementMap;
	private final Map<Class<?>, String> lookupBySolutionIdStatementMap;
	private final Map<Class<?>, String> lookupNoIdStatementMap;

	private final DatabaseStore store;

	public JdbcStoreQueryCache(DatabaseStore in_store) {
		store = in_store;
		rangeStatementMap = new HashMap<Class<?>, String>();
		countStatementMap = new HashMap<Class<?>, String>();
		lookupStatementMap = new HashMap<Class<?>, String>();
		lookupBySolutionIdStatementMap = new HashMap<Class<?>, String>();
		lookupNoIdStatementMap = new HashMap<Class<?>, String>();
	}

	/**
	 * Clears all five maps, so the next call rebuilds each string from the store's current
	 * properties.
	 */
	public void reset() {
		rangeStatementMap.clear();
		countStatementMap.clear();
		lookupStatementMap.clear();
		lookupBySolutionIdStatementMap.clear();
		lookupNoIdStatementMap.clear();
	}

	/**
	 * The store may replace the whole default count clause and the default range predicate; with
	 * table T and no overrides the result is "select count(*) as rowcount from T where id between
	 * ? and ?".
	 */
	public String getCountStatement(Class<?> classRef) throws GaiaDataAccessException {
		String stmnt = countStatementMap.get(classRef);
		if (null == stmnt) {
			String tabName=store.getTableName(classRef);
			String countclause=store.getCountProperty(classRef,sqlSelect + "count(*) as rowcount" + sqlFrom + tabName);
			String whereclause=store.getWhereRangeProperty(classRef, "id between ? and ?");

			stmnt=appendWhereClause(countclause,whereclause);
			logger.debug("Created count "+stmnt);
			countStatementMap.put(classRef, stmnt);
		}
		return stmnt;
	}

    /**
     * Not cached, since the predicate varies; a null predicate gives the count with no where
     * clause.
     */
    public String getCountStatement(Class<?> classRef, String predicate) throws GaiaDataAccessException {
		String tabName=store.getTableName(classRef);
		String squery=store.getCountProperty(classRef,sqlSelect + "count(*) as rowcount" + sqlFrom + tabName);
		squery=appendWhereClause(squery,predicate);
		return squery;
    }

    public String getLookupStatement(Class<?> classRef) throws GaiaDataAccessException {
		String st = lookupStatementMap.get(classRef);
		if (null == st) {
			// The store's where property, or "id = ?" by default, supplies the single placeholder
			// for the id.
			String where = store.getWhereProperty(classRef, "id = ?");
			st = buildQuery(classRef,where);
			lookupStatementMap.put(classRef, st);
		}
		return st;
    }

	/**
	 * Build a query statement for look-up by solutionId
	 *
	 * @throws GaiaDataAccessException
	 */
    public String getLookupBySolutionIdStatement(Class<?> classRef) throws GaiaDataAccessException {
		String st = lookupBySolutionIdStatementMap.get(classRef);
		if (null == st) {
			// unlike getLookupStatement, the where clause is fixed to "solutionId = ?"
			// instead of the configured where property
			String where="solutionId = ?";
			st = buildQuery(classRef, "solutionId = ?");
			lookupBySolutionIdStatementMap.put(classRef, st);
		}
		return st;
    }

	public String getLookupNoIdStatement(Class<?> classRef) throws GaiaDataAccessException {
		String st = lookupNoIdStatementMap.get(classRef);
		if (null == st) {
			// A null predicate leaves out the where clause, so the query selects every row, still
			// ordered if an order property exists.
			st = buildQuery(classRef, null);
			lookupNoIdStatementMap.put(classRef, st);
		}
		return st;
	}

	public String getRangeStatement(Class<?> classRef) throws GaiaDataAccessException {
		String stmnt = rangeStatementMap.get(classRef);
		if (null == stmnt) {
			// The range query takes two placeholders, the lower and upper bound in the default "id
			// between ? and ?".
			String whereclause=store.getWhereRangeProperty(classRef, "id between ? and ?");
			stmnt=buildQuery(classRef,whereclause);
			logger.debug("Created range "+stmnt);
			rangeStatementMap.put(classRef, stmnt);
		}
		return stmnt;
	}

	public String getSearchStmt(Class<?> classRef,String predicate)  throws GaiaDataAccessException {
        return buildQuery(classRef, predicate);
    }

    /**
     * Joins select, " from " and the table, then " where " plus the predicate when it is non-null,
     * then " order by " when the store has an order property; columns id and ra on table T with
     * predicate "id = ?" give "select id, ra from T where id = ?".
     */
    private String buildQuery(Class<?> classRef,String predicate) throws GaiaDataAccessException {
		StringBuilder sb=new StringBuilder();
		String select = getSelectStmt(classRef);
		sb.append(select);
		
		sb.append(sqlFrom);
		String tabName=store.getTableName(classRef);
		sb.append(tabName);

		if (predicate!=null) {
			sb.append(sqlWhere);
			sb.append(predicate);
		}

		// adding possible orderBy "properties" clause
		String orderclause=store.getOrderProperty(classRef, null);
		if (orderclause!=null) {
			sb.append(sqlOrderBy);
			sb.append(orderclause);
		}

		return sb.toString();
	}
	
	public String getSelectStmt(Class<?> classRef) {
		// A configured select property is given without the select keyword, which is prepended at
		// the end.
		String selectPart=store.getSelectProperty(classRef,null);
		if (selectPart==null) {
			StringBuffer selPart=new StringBuffer(sqlSelect);
			String[] dbCols=GaiaRootPersistanceManager.getColNames(classRef);
			// Mapped column names are joined with ", "; a class with no mapped columns selects all
			// columns with *.
			if (dbCols.length>0) {
				for (int i=0;i<dbCols.length;i++) {
					selPart.append(dbCols[i]);
					if (i<dbCols.length-1) {
						selPart.append(", ");
					}
				}
			} else {
				selPart.append(" * ");
			}
			return selPart.toString();
		}
		return sqlSelect+selectPart;
	}

	private static String appendWhereClause(String sqlStatement, String predicate) {
		if (predicate != null) {
			return sqlStatement + sqlWhere + predicate;
		} else {
			return sqlStatement;
		}
	}

}
