package gaia.cu1.tools.dal.jdbc.util;

import gaia.cu1.tools.exception.ErrorMessageFormat;
import gaia.cu1.tools.exception.GaiaDataAccessException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helpers for reading and closing JDBC result sets.
 */
public class ResultSetUtility {

	private static final Logger logger = LoggerFactory.getLogger(ResultSetUtility.class);

	/**
	 * Close the result set but not its statement; a failure is only logged.
	 * @param rs the result set, may be null
	 */
	public static void closeResultSetOnly(ResultSet rs) {
		if (rs == null) {
			return;
		}
		try {
			rs.close();
		} catch (SQLException e) {
			logger.warn("Failed to close a result set", e);
		}
	}

	/**
	 * Add the non-null values of one column of every row to the collection, then close the result
	 * set.
	 * @param columnName the column to read
	 * @param rs the rows
	 * @param collection where the values go
	 * @return the collection
	 * @throws GaiaDataAccessException if reading fails
	 */
	public static <C extends Collection<String>> C populateCollectionFromResultSet(String columnName, ResultSet rs, C collection) throws GaiaDataAccessException {
		try {
			while (rs.next()) {
				String value = rs.getString(columnName);
				if (value != null) {
					collection.add(value);
				}
			}
		} catch (SQLException e) {
			throw new GaiaDataAccessException(ErrorMessageFormat.format("Failed to read the column {0} of a result set", columnName), e);
		} finally {
			closeResultSetOnly(rs);
		}
		return collection;
	}
}
