package gaia.cu1.tools.dal.jdbc;

import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;

import java.util.HashMap;

/**
 * Hands out one {@link ClassDescriptorManager} per database.
 */
public class ClassDescriptorManagerFactory {

	private static final HashMap<JdbcConnectionInformation, ClassDescriptorManager> managers = new HashMap<JdbcConnectionInformation, ClassDescriptorManager>();

	/**
	 * @return the manager of the database, read from it when first asked for
	 * @throws GaiaDataAccessException if the descriptors cannot be read
	 */
	public static synchronized ClassDescriptorManager getClassDescriptorManager(JdbcConnectionInformation jci) throws GaiaDataAccessException {
		ClassDescriptorManager manager = managers.get(jci);
		if (manager == null) {
			manager = new ClassDescriptorManager(jci);
			managers.put(jci, manager);
			try {
				manager.initialize();
			} catch (GaiaException e) {
				managers.remove(jci);
				throw new GaiaDataAccessException("Failed to load the class descriptors of " + jci, e);
			}
		}
		return manager;
	}

	/**
	 * @return the manager of the default database (properties gaia.cu1.tools.db.*)
	 * @throws GaiaDataAccessException
	 */
	public static ClassDescriptorManager getDefaultClassDescriptorManager() throws GaiaDataAccessException {
		try {
			return getClassDescriptorManager(JdbcUtils.connectionInformationFromProperties(JdbcStore.defaultJdbcStorePropertyPrefix));
		} catch (GaiaConfigurationException e) {
			throw new GaiaDataAccessException(e.getMessage(), e);
		}
	}

	/**
	 * Forget all managers.
	 */
	public static synchronized void clear() {
		managers.clear();
	}
}
