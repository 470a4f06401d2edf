package gaia.cu1.tools.dal.jdbc;

import gaia.cu1.tools.exception.ErrorMessageFormat;
import gaia.cu1.tools.exception.GaiaDataAccessException;

import java.sql.Connection;
import java.sql.DatabaseMetaData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the internal statements (DDL and the like) of a store, or of a bare connection when no
 * store is at hand, with logging and timing.
 */
public class JdbcExecutor {

	private static final Logger logger = LoggerFactory.getLogger(JdbcExecutor.class);

	private final JdbcStore store;
	private final Connection conn;

	public JdbcExecutor(JdbcStore in_store) {
		this.store = in_store;
		this.conn = null;
	}

	public JdbcExecutor(Connection in_conn) {
		this.store = null;
		this.conn = in_conn;
	}

	private Connection connection() throws GaiaDataAccessException {
		return store != null ? store.getConnection() : conn;
	}

	private JdbcTimer timer() {
		return store != null ? JdbcTimer.timerForStore(store.getConnectionInformation()) : JdbcTimer.defaultTimer();
	}

	/**
	 * @return the metadata of the database
	 * @throws GaiaDataAccessException
	 */
	public DatabaseMetaData getMetaData() throws GaiaDataAccessException {
		return store != null ? store.getDatabaseMetaData() : JdbcUtils.getMetaData(conn, timer());
	}

	/**
	 * @return the type of the database
	 * @throws GaiaDataAccessException
	 */
	public JdbcStore.DatabaseType getDatabaseType() throws GaiaDataAccessException {
		return store != null ? store.getDbType() : MetaUtils.getDatabaseTypeFromMetaData(getMetaData());
	}

	/**
	 * Run a statement without parameters.
	 * @param stmnt the statement
	 * @param dmClass the class the statement is for, or null
	 * @param errorFormat message on failure, {0} the class name, {1} the database message
	 * @param debugFormat debug message, {} the statement
	 * @param timerLabel what the statement does, for the timing log
	 * @throws GaiaDataAccessException if the statement fails
	 */
	public void executeInternalUpdate(String stmnt, Class<?> dmClass, String errorFormat, String debugFormat, String timerLabel) throws GaiaDataAccessException {
		logger.debug(debugFormat, stmnt);
		try {
			StatementUtility.TimedResult<Integer> result = StatementUtility.executeSqlUpdate(connection(), stmnt);
			JdbcTimer timer = timer();
			if (timer.isDebugEnabled()) {
				timer.logQuery(result.executeTime, dmClass, stmnt);
			}
		} catch (GaiaDataAccessException e) {
			Throwable cause = e.getCause() != null ? e.getCause() : e;
			throw new GaiaDataAccessException(ErrorMessageFormat.format(errorFormat,
					dmClass == null ? stmnt : dmClass.getName(), cause.getMessage()), e);
		}
	}
}
