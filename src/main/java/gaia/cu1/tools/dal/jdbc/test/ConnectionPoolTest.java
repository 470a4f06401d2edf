package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.tools.dal.jdbc.ConnectionPool;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.lang.reflect.Field;
import java.util.Hashtable;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Test class for {@link ConnectionPool}.
 * 
 * <p>This test class configures a temporary database, attempts to get store {@code DBTEST} 
 * (a) via the {@link ConnectionPool#acquireStore(String, String, String, String, String)}
 * method and (b) via the {@link ConnectionPool#acquireStore} method.
 * 
 * <p>This test class also manipulates ConnectionPool's private dictionary to ensure it is cleaned up
 * after each test.
 */
public class ConnectionPoolTest extends GaiaJunit4TestCase {

    private static final String STORE_NAME = "DBTEST";

    private JdbcStore store = null;
    private TestDatabase testDb;
    
    /**
     * Configure database using default properties set with 
     * {@link TestDatabase#withDefaultPropertiesSet()}.
     */
    @Before
    public void configureDb() throws GaiaDataAccessException {
        testDb = TestDatabase.temporaryDatabase().withDefaultPropertiesSet();
    }
    
    /**
     * Cleans up database connections and clears the connection pool's private dictionary.
     */
    @After
    public void cleanup() throws Exception {
        testDb.dispose();
        // poolDictionary is static (read with a null instance). Without clearing it, stores pooled
        // by one test would be visible to the next, and the results would depend on test order.
        Field field = ConnectionPool.class.getDeclaredField("poolDictionary");
        field.setAccessible(true);
        ((Hashtable<?,?>)field.get(null)).clear();   
    }
  
    /**
     * Reads the connection settings that withDefaultPropertiesSet placed in the properties.
     */
    private void aquireDefaultStore() {
        String url = PropertyLoader.getProperty("gaia.cu1.tools.db.url");
        String driver = PropertyLoader.getProperty("gaia.cu1.tools.db.driver");
        String user = PropertyLoader.getProperty("gaia.cu1.tools.db.username");
        String passwd = PropertyLoader.getProperty("gaia.cu1.tools.db.password");
        // The five-argument form builds a store from these settings and associates it with
        // STORE_NAME.
        store = ConnectionPool.acquireStore(STORE_NAME, url, driver, user, passwd);
    }
    
    /**
     * Acquires a store and verifies that it is not {@code null}.
     */
    @Test
    public void testAcquireStore() {
        aquireDefaultStore();
        Assert.assertNotNull(store);
    }
 
    /**
     * Acquires a store and releases it, ensuring it is not {@code null} when acquired, 
     * then setting it to {@code null} when released.
     */
    @Test
    public void testReleaseStore() {
        aquireDefaultStore();
        Assert.assertNotNull(store);
        ConnectionPool.releaseStore(store, STORE_NAME);
        store = null;
    }
    
    /**
     * Acquires, releases, then reacquires a store by name, ensuring it is not {@code null}
     * when acquired and when reacquired.
     * 
     * <p>This test also acquires a store that is not pooled and verifies that it is {@code null}.
     */
    @Test
    public void testAcquireStore2() {
        aquireDefaultStore();
        Assert.assertNotNull(store);
        ConnectionPool.releaseStore(store, STORE_NAME);
        store = null;
        // The name-only lookup works here only because the store was acquired and released under
        // this name earlier in the test.
        store = ConnectionPool.acquireStore(STORE_NAME);
        Assert.assertNotNull(store);
        store = null;
        // "EMPTY" was never acquired with connection settings, so no store exists for it and null
        // is expected.
        store = ConnectionPool.acquireStore("EMPTY");
        Assert.assertNull(store);
    }

}
