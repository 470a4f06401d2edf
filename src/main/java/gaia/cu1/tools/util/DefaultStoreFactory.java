package gaia.cu1.tools.util;

import gaia.cu1.tools.dal.Store;
import gaia.cu1.tools.dal.jdbc.JdbcConnectionInformation;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.jdbc.JdbcUtils;
import gaia.cu1.tools.dal.pool.StorePools;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.exceptions.GaiaFailure;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Makes the persistence stores handed out by {@link DefaultGaiaFactory}. The store class is named
 * by the property <code>gaia.cu1.tools.dal.Store</code> (per data type by
 * <code>&lt;dataType&gt;.Store</code>); JdbcStores connect as the <code>gaia.cu1.tools.db.*</code>
 * properties say. Stores are shared unless <code>gaia.util.GaiaFactory.Store.useSingletons</code>
 * (<code>...JdbcStore.useSingletons</code> for JdbcStores) is false.
 */
public class DefaultStoreFactory {

    /** property naming the default store class */
    public static final String STORE_PROPERTY = "gaia.cu1.tools.dal.Store";

    private final Logger logger = LoggerFactory.getLogger(DefaultStoreFactory.class);

    /** shared stores other than JdbcStores, by store class name */
    private final Map<String, Store> stores = new HashMap<String, Store>();

    /** shared JdbcStores, by the database they connect to */
    private final Map<JdbcConnectionInformation, JdbcStore> jdbcStores = new HashMap<JdbcConnectionInformation, JdbcStore>();

    public DefaultStoreFactory() {
    }

    /**
     * @return the default store, shared unless gaia.util.GaiaFactory.Store.useSingletons is false
     */
    public Store getStore() throws GaiaException {
        return getStore(useSingletons("Store"));
    }

    /**
     * @param asSingleton true for the shared store, false for a new one
     * @return the store of the class named by gaia.cu1.tools.dal.Store
     */
    public Store getStore(boolean asSingleton) throws GaiaException {
        return getStore(PropertyLoader.getProperty(STORE_PROPERTY), asSingleton);
    }

    /**
     * @param dataType a data model type
     * @return the shared store for it: class from property &lt;dataType&gt;.Store, else the default
     */
    public Store getStore(Class<?> dataType) throws RuntimeException {
        String cls = PropertyLoader.getProperty(dataType.getName() + ".Store");
        try {
            return getStore(cls == null ? PropertyLoader.getProperty(STORE_PROPERTY) : cls, true);
        } catch (GaiaException e) {
            throw new GaiaFailure("Cannot create the store for " + dataType.getName(), e);
        }
    }

    private synchronized Store getStore(String className, boolean asSingleton) throws GaiaException {
        if (className == null) {
            throw new GaiaException("No store class is set with the property " + STORE_PROPERTY);
        }
        className = className.trim();
        Class<?> cls;
        try {
            cls = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new GaiaException("Store class " + className + " not found", e);
        }
        if (JdbcStore.class.isAssignableFrom(cls)) {
            return getJdbcStore(JdbcUtils.connectionInformationFromProperties(JdbcStore.defaultJdbcStorePropertyPrefix),
                    asSingleton);
        }
        Store store = asSingleton ? stores.get(className) : null;
        if (store == null) {
            try {
                store = (Store) cls.getConstructor().newInstance();
            } catch (ReflectiveOperationException | ClassCastException e) {
                throw new GaiaException("Cannot create the store " + className, e);
            }
            if (asSingleton) {
                stores.put(className, store);
            }
        }
        return store;
    }

    /**
     * @return the JdbcStore of the gaia.cu1.tools.db.* properties
     */
    public JdbcStore getJdbcStore() throws RuntimeException {
        try {
            return getJdbcStore(JdbcUtils.connectionInformationFromProperties(JdbcStore.defaultJdbcStorePropertyPrefix),
                    useSingletons("JdbcStore"));
        } catch (GaiaException e) {
            throw new GaiaFailure("Cannot create the default JdbcStore", e);
        }
    }

    public JdbcStore getJdbcStore(String url, String driver, String username, String password) throws RuntimeException {
        return getJdbcStore(url, driver, username, password, useSingletons("JdbcStore"));
    }

    public JdbcStore getJdbcStore(String url, String driver, String username, String password, boolean asSingleton)
            throws RuntimeException {
        return getJdbcStore(new JdbcConnectionInformation(url, driver, username, password), asSingleton);
    }

    /**
     * @param ci the database to connect to
     * @return the shared JdbcStore on it
     */
    public JdbcStore getJdbcStore(JdbcConnectionInformation ci) throws RuntimeException {
        return getJdbcStore(ci, true);
    }

    private synchronized JdbcStore getJdbcStore(JdbcConnectionInformation ci, boolean asSingleton) {
        JdbcStore store = asSingleton ? jdbcStores.get(ci) : null;
        if (store == null) {
            try {
                store = new JdbcStore(ci);
            } catch (GaiaException e) {
                throw new GaiaFailure("Cannot create a JdbcStore on " + ci.getUrl(), e);
            }
            if (asSingleton) {
                jdbcStores.put(ci, store);
            }
        }
        return store;
    }

    /**
     * @return true if a shared JdbcStore on that database was made
     */
    public synchronized boolean hasJdbcStore(JdbcConnectionInformation ci) {
        return jdbcStores.containsKey(ci);
    }

    /** Close and forget all shared stores, also the store pools, whose stores may be bound to a database gone since */
    public synchronized void clearStores() {
        try {
            StorePools.clearAllPools();
        } catch (GaiaDataAccessException | RuntimeException e) {
            logger.warn("Cannot close the store pools: " + e);
        }
        for (JdbcStore store : jdbcStores.values()) {
            try {
                store.close();
            } catch (GaiaDataAccessException | RuntimeException e) {
                // one store that cannot be closed does not keep the others open
                logger.warn("Cannot close a JdbcStore: " + e);
            }
        }
        jdbcStores.clear();
        stores.clear();
    }

    /**
     * @return false only if gaia.util.GaiaFactory.&lt;name&gt;.useSingletons is "false"
     */
    private static boolean useSingletons(String name) {
        String prop = PropertyLoader.getProperty("gaia.util.GaiaFactory." + name + ".useSingletons");
        return prop == null || !"false".equalsIgnoreCase(prop.trim());
    }
}
