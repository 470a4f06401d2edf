package gaia.cu1.tools.dal.jdbc;

import gaia.cu1.tools.dal.StoreSettings;
import gaia.cu1.tools.util.props.PropertyLoader;

/**
 * The store settings of a {@link JdbcStore}, with the switches that choose how the JDBC layer
 * works.
 */
public class JdbcStoreSettings extends StoreSettings {

	/**
	 * Set to "true" to keep the class descriptors of serialised columns in a table that is read
	 * and written through the {@link ClassDescriptorManager} (the old serialisation framework);
	 * otherwise they are only read, through a {@link ReadOnlyClassDescriptorManager}.
	 */
	public static final String useOldSerializationFrameworkKey = JdbcStoreSettings.class.getName() + ".useOldSerializationFramework";

	/**
	 * Set to "true" to ask PostgreSQL for its current schema instead of taking the user name.
	 */
	public static final String checkSchemaForPostgresKey = JdbcStoreSettings.class.getName() + ".checkSchemaForPostgres";

	/**
	 * @return whether the old (read and write) class descriptor manager is used
	 */
	public static boolean useOldClassDescriptorManager() {
		return isSet(useOldSerializationFrameworkKey);
	}

	/**
	 * @return whether the PostgreSQL schema is read with current_schema()
	 */
	public static boolean getCheckSchemaForPostgresFlag() {
		return isSet(checkSchemaForPostgresKey);
	}

	private static boolean isSet(String key) {
		String value = PropertyLoader.getProperty(key);
		return value != null && "true".equalsIgnoreCase(value.trim());
	}
}
