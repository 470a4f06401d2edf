package gaia.cu1.tools.data;

import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.storebuilders.StandardStoreBuilder;
import gaia.cu1.tools.exception.GaiaException;

/**
 * Builds the JdbcStores of the pool {@link JdbcStoreDataProvider#jdbcStoreDataProviderPoolName}
 * from the properties gaia.cu1.tools.data.JdbcStoreDataProvider.db.url, .driver, .username and
 * .password, whatever prefix the store factory gives.
 */
public class JdbcStoreDataProviderStoreBuilder extends StandardStoreBuilder {

	public JdbcStoreDataProviderStoreBuilder() {
		super(JdbcStore.class);
	}

	@Override
	public void configureBuilder(String prefix) throws GaiaException {
		super.configureBuilder(JdbcStoreDataProvider.class.getName() + ".db");
	}
}
