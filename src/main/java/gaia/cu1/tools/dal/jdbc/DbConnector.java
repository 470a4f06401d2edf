package gaia.cu1.tools.dal.jdbc;

import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.sql.Connection;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opens and closes plain JDBC connections. The default connection is described by the properties
 * under {@value JdbcStore#defaultJdbcStorePropertyPrefix}; its <code>.ConnectionFailLimit</code>
 * (default 1) and <code>.ConnectionSleepMs</code> (default 1000) properties set how often and how
 * far apart a failed connection is tried again.
 */
public class DbConnector {

	private static final Logger logger = LoggerFactory.getLogger(DbConnector.class);

	private static final String prefix = JdbcStore.defaultJdbcStorePropertyPrefix;

	/**
	 * @return a new connection to the default database
	 * @throws GaiaDataAccessException if no connection could be made within the allowed attempts
	 */
	public static Connection getDatabaseConnection() throws GaiaDataAccessException {
		JdbcConnectionInformation jci;
		try {
			jci = JdbcUtils.connectionInformationFromProperties(prefix);
		} catch (GaiaConfigurationException e) {
			throw new GaiaDataAccessException(e.getMessage(), e);
		}
		int limit = intProperty(prefix + ".ConnectionFailLimit", 1);
		long sleepMs = intProperty(prefix + ".ConnectionSleepMs", 1000);
		for (int attempt = 1;; attempt++) {
			try {
				return getDatabaseConnection(jci.getUrl(), jci.getDriver(), jci.getUsername(), jci.getPassword());
			} catch (GaiaDataAccessException e) {
				if (attempt >= limit) {
					throw e;
				}
				logger.warn("Connection attempt {} of {} to {} failed, trying again in {} ms", attempt, limit, jci.getUrl(), sleepMs);
				try {
					Thread.sleep(sleepMs);
				} catch (InterruptedException ie) {
					Thread.currentThread().interrupt();
					throw e;
				}
			}
		}
	}

	/**
	 * @return a new connection to the given database
	 * @throws GaiaDataAccessException if the driver is missing or the connection fails
	 */
	public static Connection getDatabaseConnection(String url, String driver, String username, String password) throws GaiaDataAccessException {
		return new JdbcConnectionInformation(url, driver, username, password).getConnection();
	}

	/**
	 * Close the connection, if there is one.
	 * @throws GaiaDataAccessException if closing fails
	 */
	public static void closeConnection(Connection conn) throws GaiaDataAccessException {
		if (conn == null) {
			return;
		}
		try {
			conn.close();
		} catch (SQLException e) {
			throw new GaiaDataAccessException("Failed to close the database connection", e);
		}
	}

	private static int intProperty(String key, int defaultValue) {
		String value = PropertyLoader.getProperty(key);
		return value == null ? defaultValue : Integer.parseInt(value.trim());
	}
}
