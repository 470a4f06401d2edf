/*
 * Supplies the pooled stores to commons-pool, which calls makeObject to build a store,
 * passivateObject when one is returned, validateObject when the pool checks one and destroyObject
 * when it drops one. Three flags steer these callbacks; GaiaObjectPoolFromPropertiesFactory sets
 * them from the pool's property through the bean setters. By default the auto-commit mode is reset
 * on return, stores are closed on destroy and connections are not checked.
 */
package gaia.cu1.tools.dal.pool;

import gaia.cu1.tools.dal.DatabaseStore;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.storebuilders.StoreBuilder;

import org.apache.commons.pool.BasePoolableObjectFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Makes the DatabaseStores of a pool with a StoreBuilder. Optionally restores the configured
 * auto-commit mode when a store is returned, checks the connection on validation and closes the
 * store when the pool destroys it.
 */
public class DatabaseStoreObjectFactory extends BasePoolableObjectFactory<DatabaseStore> {
	private static final Logger logger = LoggerFactory.getLogger(DatabaseStoreObjectFactory.class);

	private final StoreBuilder builder;
	private boolean resetAutoCommit = true;
	private boolean closeStoreOnDestroy = true;
	private boolean validateConnection = false;

	public DatabaseStoreObjectFactory(StoreBuilder builder) {
		this.builder = builder;
	}

	@Override
	public DatabaseStore makeObject() throws Exception {
		// The builder hands back a plain Store, so a builder whose class is not a DatabaseStore
		// fails here with a ClassCastException, which reaches the pool's caller.
		return (DatabaseStore) builder.buildStore();
	}

	@Override
	public void destroyObject(DatabaseStore store) throws Exception {
		// When off, a destroyed store is left open.
		if (closeStoreOnDestroy) {
			store.close();
		}
	}

	@Override
	public boolean validateObject(DatabaseStore store) {
		// With validation off, or for a store that is not a JdbcStore, every store counts as valid
		// without any check.
		if (!validateConnection || !(store instanceof JdbcStore)) {
			return true;
		}
		try {
			// The JDBC timeout is in seconds, so this waits up to 10 seconds; any exception,
			// including one from getConnection, marks the store invalid instead of propagating.
			return ((JdbcStore) store).getConnection().isValid(10);
		} catch (Exception e) {
			logger.debug("Store connection not valid: {}", e.getMessage());
			return false;
		}
	}

	@Override
	public void passivateObject(DatabaseStore store) throws Exception {
		if (resetAutoCommit && store instanceof JdbcStore) {
			JdbcStore js = (JdbcStore) store;
			// With no connection information the configured mode is taken as auto-commit on.
			// Example: the information says useAutoCommit is false and a borrower turned
			// auto-commit on; on return it is set back to false.
			boolean configured = js.getConnectionInformation() == null || js.getConnectionInformation().isUseAutoCommit();
			// setAutoCommit is called only when the current mode differs from the configured one.
			if (js.getConnection().getAutoCommit() != configured) {
				js.setAutoCommit(configured);
			}
		}
	}

	public boolean isResetAutoCommit() {
		return resetAutoCommit;
	}

	public void setResetAutoCommit(boolean resetAutoCommit) {
		this.resetAutoCommit = resetAutoCommit;
	}

	public boolean isCloseStoreOnDestroy() {
		return closeStoreOnDestroy;
	}

	public void setCloseStoreOnDestroy(boolean closeStoreOnDestroy) {
		this.closeStoreOnDestroy = closeStoreOnDestroy;
	}

	public boolean isValidateConnection() {
		return validateConnection;
	}

	public void setValidateConnection(boolean validateConnection) {
		this.validateConnection = validateConnection;
	}
}
