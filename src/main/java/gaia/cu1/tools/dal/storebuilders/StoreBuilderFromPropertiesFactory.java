package gaia.cu1.tools.dal.storebuilders;

import gaia.cu1.tools.dal.Store;
import gaia.cu1.tools.dal.StoreFactory;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.apache.commons.pool.BaseKeyedPoolableObjectFactory;

/**
 * Makes the StoreBuilder of a store name from the properties. The name "$default" (or
 * "gaia.cu1.tools.db") takes its class from property gaia.cu1.tools.dal.Store, the whiteboard
 * name from its ".Store" property (a JdbcStore if unset), both their settings from the prefix of
 * the same name;
 * the solution id factory name from its ".Store" and ".db" properties (the default's if unset); any other name from
 * gaia.cu1.tools.dal.&lt;name&gt; for both. The class may be a Store or a StoreBuilder.
 */
public class StoreBuilderFromPropertiesFactory extends BaseKeyedPoolableObjectFactory<String, StoreBuilder> {

	private static final String DAL = Store.class.getPackage().getName();
	private static final String DEFAULT_PREFIX = "gaia.cu1.tools.db";

	@Override
	public StoreBuilder makeObject(String name) throws Exception {
		String classKey;
		String prefix;
		if (StoreFactory.defaultStoreName.equals(name) || DEFAULT_PREFIX.equals(name)) {
			classKey = Store.class.getName();
			prefix = DEFAULT_PREFIX;
		} else if (StoreFactory.wbStoreName.equals(name)) {
			classKey = name + ".Store";
			prefix = name;
		} else if (StoreFactory.solutionIdFactoryName.equals(name)) {
			// a solution id factory store not set is the default store
			boolean own = PropertyLoader.getProperty(name + ".Store") != null;
			classKey = own ? name + ".Store" : Store.class.getName();
			prefix = own ? name + ".db" : DEFAULT_PREFIX;
		} else {
			classKey = DAL + "." + name;
			prefix = classKey;
		}
		String className = PropertyLoader.getProperty(classKey);
		if (className == null && StoreFactory.wbStoreName.equals(name)) {
			// the whiteboard is kept in a database, whatever the default store is
			className = JdbcStore.class.getName();
		}
		if (className == null || className.trim().isEmpty()) {
			throw new GaiaConfigurationException("Store type has not been specified for store '" + name
					+ "': set property " + classKey);
		}
		Class<?> c;
		try {
			c = Class.forName(className.trim());
		} catch (ClassNotFoundException e) {
			throw new GaiaConfigurationException("Failed to find the class " + className + " named by property " + classKey, e);
		}
		StoreBuilder builder;
		if (StoreBuilder.class.isAssignableFrom(c)) {
			builder = (StoreBuilder) c.newInstance();
		} else if (Store.class.isAssignableFrom(c)) {
			builder = new StandardStoreBuilder(c.asSubclass(Store.class));
		} else {
			throw new GaiaConfigurationException("The class " + className + " named by property " + classKey
					+ " is not an instance of the Store or StoreBuilder interface");
		}
		builder.configureBuilder(prefix);
		return builder;
	}
}
