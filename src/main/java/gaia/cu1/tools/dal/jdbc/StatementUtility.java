package gaia.cu1.tools.dal.jdbc;

import gaia.cu1.tools.exception.ErrorMessageFormat;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Arrays;

import gaia.cu1.tools.dal.jdbc.util.ResultSetUtility;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helpers to prepare, run and close JDBC statements with parameters. Every statement made here
 * gets the query timeout (seconds) of the property <code>gaia.cu1.tools.dal.jdbc.JdbcStore.queryTimeout</code>,
 * when set.
 */
public class StatementUtility {

	private static final Logger logger = LoggerFactory.getLogger(StatementUtility.class);

	/** Key of the query timeout, in seconds */
	public static final String queryTimeoutKey = JdbcStore.class.getName() + ".queryTimeout";

	/**
	 * A result with the time in ms that the database took to produce it.
	 */
	public static class TimedResult<T> {
		public T value;
		public long executeTime;

		public TimedResult(T value, long executeTime) {
			this.value = value;
			this.executeTime = executeTime;
		}
	}

	/**
	 * @return a new prepared statement for the SQL, with the configured query timeout
	 * @throws GaiaDataAccessException
	 */
	public static PreparedStatement createPreparedStatement(String stmnt, Connection conn) throws GaiaDataAccessException {
		PreparedStatement pst;
		try {
			pst = conn.prepareStatement(stmnt);
		} catch (SQLException e) {
			throw new GaiaDataAccessException(ErrorMessageFormat.format("Failed to prepare the statement ''{0}''", stmnt), e);
		}
		String timeout = PropertyLoader.getProperty(queryTimeoutKey);
		if (timeout != null && timeout.trim().length() > 0) {
			try {
				pst.setQueryTimeout(Integer.parseInt(timeout.trim()));
			} catch (SQLException e) {
				closeStatement(pst, e);
				throw new GaiaDataAccessException("Failed to set the query timeout " + timeout, e);
			}
		}
		return pst;
	}

	/**
	 * @return a new prepared statement for the SQL with the parameters set
	 * @throws GaiaDataAccessException
	 */
	public static PreparedStatement createStatementAndSetParameters(Connection conn, String stmnt, Object... params) throws GaiaDataAccessException {
		PreparedStatement pst = createPreparedStatement(stmnt, conn);
		try {
			setStatementParameters(pst, params);
		} catch (GaiaDataAccessException | RuntimeException e) {
			closeStatement(pst, e);
			throw e;
		}
		return pst;
	}

	/**
	 * Set the parameters 1..n of the statement (with setObject; null values with setNull).
	 * @throws GaiaDataAccessException
	 */
	public static void setStatementParameters(PreparedStatement pst, Object... params) throws GaiaDataAccessException {
		if (params == null) {
			return;
		}
		int i = 0;
		try {
			for (i = 0; i < params.length; i++) {
				if (params[i] == null) {
					pst.setNull(i + 1, nullType(pst, i + 1));
				} else {
					pst.setObject(i + 1, params[i]);
				}
			}
		} catch (SQLException e) {
			throw new GaiaDataAccessException(ErrorMessageFormat.format("Failed to set parameter {0} of {1}", i + 1, Arrays.toString(params)), e);
		}
	}

	/**
	 * @return the SQL type of the parameter, as the driver tells it, else VARCHAR
	 */
	private static int nullType(PreparedStatement pst, int index) {
		try {
			return pst.getParameterMetaData().getParameterType(index);
		} catch (SQLException e) {
			return Types.VARCHAR;
		}
	}

	/**
	 * Close a statement. A failure is logged, and raised only if nothing was caught before.
	 * @param stmnt the statement, may be null
	 * @param caught the exception that ended the work with the statement, or null
	 */
	public static void closeStatement(Statement stmnt, Throwable caught) {
		if (stmnt == null) {
			return;
		}
		try {
			stmnt.close();
		} catch (SQLException e) {
			if (caught == null) {
				throw new IllegalStateException("Failed to close a statement", e);
			}
			logger.warn("Failed to close a statement after an earlier error", e);
		}
	}

	/**
	 * Close a result set together with the statement that made it.
	 * @param rs the result set, may be null
	 * @param caught the exception that ended the work with the result set, or null
	 */
	public static void closeStatement(ResultSet rs, Throwable caught) {
		if (rs == null) {
			return;
		}
		Statement stmnt = null;
		try {
			stmnt = rs.getStatement();
		} catch (SQLException e) {
			logger.debug("No statement for the result set", e);
		}
		ResultSetUtility.closeResultSetOnly(rs);
		closeStatement(stmnt, caught);
	}

	/**
	 * Run the query; the statement is closed if this fails, else it stays open with the result.
	 * @throws GaiaDataAccessException
	 */
	public static ResultSet executeSqlQueryAndCloseIfException(PreparedStatement pst, String stmnt) throws GaiaDataAccessException {
		try {
			return pst.executeQuery();
		} catch (SQLException | RuntimeException e) {
			closeStatement(pst, e);
			throw new GaiaDataAccessException(ErrorMessageFormat.format("Failed to execute the database query ''{0}''", stmnt), e);
		}
	}

	/**
	 * Run a query that gives one number, such as a count.
	 * @return the first column of the first row (0 when there is no row)
	 * @throws GaiaDataAccessException
	 */
	public static TimedResult<Long> executeLongQuery(Connection conn, String stmnt, Object... params) throws GaiaDataAccessException {
		TimedResult<Object> r = executeSingleValueQuery(conn, stmnt, params);
		long value = r.value == null ? 0L : ((Number) r.value).longValue();
		return new TimedResult<Long>(Long.valueOf(value), r.executeTime);
	}

	/**
	 * Run a query that gives one string, such as the current schema.
	 * @return the first column of the first row, or null
	 * @throws GaiaDataAccessException
	 */
	public static TimedResult<String> executeSqlStringQuery(Connection conn, String stmnt) throws GaiaDataAccessException {
		TimedResult<Object> r = executeSingleValueQuery(conn, stmnt);
		return new TimedResult<String>(r.value == null ? null : r.value.toString(), r.executeTime);
	}

	/**
	 * Run an update (insert, update, delete, DDL) and close its statement.
	 * @return the number of rows changed
	 * @throws GaiaDataAccessException
	 */
	public static TimedResult<Integer> executeSqlUpdate(Connection conn, String stmnt, Object... params) throws GaiaDataAccessException {
		PreparedStatement pst = createStatementAndSetParameters(conn, stmnt, params);
		Throwable caught = null;
		try {
			long start = System.currentTimeMillis();
			int count = pst.executeUpdate();
			return new TimedResult<Integer>(Integer.valueOf(count), System.currentTimeMillis() - start);
		} catch (SQLException e) {
			caught = e;
			throw new GaiaDataAccessException(ErrorMessageFormat.format("Failed to execute the database update ''{0}''", stmnt), e);
		} finally {
			closeStatement(pst, caught);
		}
	}

	private static TimedResult<Object> executeSingleValueQuery(Connection conn, String stmnt, Object... params) throws GaiaDataAccessException {
		PreparedStatement pst = createStatementAndSetParameters(conn, stmnt, params);
		Throwable caught = null;
		try {
			long start = System.currentTimeMillis();
			ResultSet rs = pst.executeQuery();
			try {
				Object value = rs.next() ? rs.getObject(1) : null;
				return new TimedResult<Object>(value, System.currentTimeMillis() - start);
			} finally {
				ResultSetUtility.closeResultSetOnly(rs);
			}
		} catch (SQLException e) {
			caught = e;
			throw new GaiaDataAccessException(ErrorMessageFormat.format("Failed to execute the database query ''{0}''", stmnt), e);
		} finally {
			closeStatement(pst, caught);
		}
	}
}
