/*
 * Sets the Oracle driver's LOB prefetch size on a prepared statement; a statement from another
 * driver fails the cast with ClassCastException.
 */
package gaia.cu1.tools.dal.jdbc;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import oracle.jdbc.OracleStatement;

public class JdbcOracleSpecific {
	public static void setLobPrefetch(PreparedStatement pStmnt, int lobPrefetchSize) throws SQLException {
		OracleStatement oracleStatement=(OracleStatement) pStmnt;
		oracleStatement.setLobPrefetchSize(lobPrefetchSize);
	}
}
