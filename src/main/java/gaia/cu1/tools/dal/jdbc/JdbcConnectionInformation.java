package gaia.cu1.tools.dal.jdbc;

import gaia.cu1.tools.exception.ErrorMessageFormat;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Objects;

/**
 * The url, driver and credentials of a database, with the auto-commit mode to use. Equal
 * informations name the same database and user, so they serve as keys of per-database caches.
 */
public class JdbcConnectionInformation {

	/**
	 * Auto-commit mode used when the information does not give one; true when not set.
	 */
	public static final String useAutoCommitKey = JdbcStore.class.getName() + ".useAutoCommit";

	private final String url;
	private final String driver;
	private final String username;
	private final String password;
	/** null: take the mode from the property {@link #useAutoCommitKey} */
	private final Boolean useAutoCommit;

	public JdbcConnectionInformation(String url, String driver, String username, String password) {
		this(url, driver, username, password, null);
	}

	public JdbcConnectionInformation(String url, String driver, String username, String password, Boolean useAutoCommit) {
		this.url = url;
		this.driver = driver;
		this.username = username;
		this.password = password;
		this.useAutoCommit = useAutoCommit;
	}

	public String getUrl() {
		return url;
	}

	public String getDriver() {
		return driver;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * @return the auto-commit mode given, else the one of property {@link #useAutoCommitKey}, else
	 * true
	 */
	public boolean isUseAutoCommit() {
		if (useAutoCommit != null) {
			return useAutoCommit.booleanValue();
		}
		String value = PropertyLoader.getProperty(useAutoCommitKey);
		return value == null || !"false".equalsIgnoreCase(value.trim());
	}

	/**
	 * @return a copy of this information for another user
	 */
	public JdbcConnectionInformation changeCredentials(String newUsername, String newPassword) {
		return new JdbcConnectionInformation(url, driver, newUsername, newPassword, useAutoCommit);
	}

	/**
	 * Open a new connection to the database, loading the driver first.
	 * @return the new connection
	 * @throws GaiaDataAccessException if the driver is missing or the connection fails
	 */
	public Connection getConnection() throws GaiaDataAccessException {
		try {
			Class.forName(driver);
		} catch (ClassNotFoundException e) {
			throw new GaiaDataAccessException(ErrorMessageFormat.format("The JDBC driver {0} cannot be found", driver), e);
		}
		try {
			Connection conn = DriverManager.getConnection(url, username, password);
			conn.setAutoCommit(isUseAutoCommit());
			return conn;
		} catch (SQLException e) {
			throw new GaiaDataAccessException(ErrorMessageFormat.format("Failed to connect to {0} as {1}", url, username), e);
		}
	}

	/**
	 * @return a new store on this database
	 * @throws GaiaException
	 */
	public JdbcStore createJdbcStore() throws GaiaException {
		return new JdbcStore(this);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof JdbcConnectionInformation)) {
			return false;
		}
		JdbcConnectionInformation o = (JdbcConnectionInformation) obj;
		return Objects.equals(url, o.url) && Objects.equals(driver, o.driver)
				&& Objects.equals(username, o.username) && Objects.equals(password, o.password);
	}

	@Override
	public int hashCode() {
		return Objects.hash(url, driver, username, password);
	}

	@Override
	public String toString() {
		return url + " (" + driver + ", user " + username + ")";
	}
}
