package gaia.cu1.tools.dal.storebuilders;

import gaia.cu1.tools.dal.jdbc.JdbcStore;

/**
 * Builds JdbcStores from the url, driver, username, password and useAutoCommit properties under
 * a prefix.
 */
public class JdbcStoreBuilder extends StandardStoreBuilder {

	public JdbcStoreBuilder() {
		super(JdbcStore.class);
	}
}
