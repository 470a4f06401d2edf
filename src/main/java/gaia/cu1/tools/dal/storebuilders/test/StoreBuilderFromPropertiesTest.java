package gaia.cu1.tools.dal.storebuilders.test;

import gaia.cu1.tools.dal.Store;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.dal.storebuilders.JdbcStoreBuilder;
import gaia.cu1.tools.dal.storebuilders.StoreBuilder;
import gaia.cu1.tools.dal.storebuilders.StoreBuilderFromPropertiesFactory;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.AssertUtils;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import org.apache.derby.jdbc.EmbeddedDriver;
import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Unit tests for the {@link StoreBuilderFromPropertiesFactory}.
 */
public class StoreBuilderFromPropertiesTest extends GaiaJunit4TestCase {

    /**
     * A fresh temporary database for each test; its connection URL is the expected value for the
     * keys resolved through the default properties.
     */
    private TestDatabase tDatabase;
    
    @Before
    public void setup() throws GaiaDataAccessException {
        // Sets the default properties so that keys such as "gaia.cu1.tools.db" and "$default"
        // resolve to this database.
        tDatabase = TestDatabase.temporaryDatabase().withDefaultPropertiesSet();
    }

    @After
    public void teardown() throws GaiaDataAccessException {
        // Restores the properties that tests overwrote with backupAndSetProperty, so one test's
        // configuration does not leak into the next. This runs before the database is disposed.
        tDatabase.putBackOldProperties();
        tDatabase.dispose();
    }

    /**
     * Test that we can build a store from a standard configuration file.
     * 
     * @throws Exception
     */
    @Test
    public void test() throws Exception {
        assertStoreBuilding("gaia.cu1.tools.db", tDatabase.getConnectionInformation().getUrl());
    }
    
    /**
     * Test that we can build a store specifying a fake "<code>$default</code>" keyword.
     * 
     * @throws Exception
     */
    @Test
    public void testDefaultKeyword() throws Exception {
        // "$default" must resolve to the same URL as the standard "gaia.cu1.tools.db" key.
        assertStoreBuilding("$default", tDatabase.getConnectionInformation().getUrl());
    }

    /**
     * Test building a store using configured properties in one of the properties
     * files linked to {@link gaia.cu1.tools.dal.Store}.
     * 
     * @throws Exception
     */
    @Test
    public void testNamedBuilder() throws Exception {
        configureMemoryStore();
        assertStoreBuilding("memoryStore", "jdbc:derby:memory:test");
    }
    
    /**
     * Test building a store using a configured {@link gaia.cu1.tools.dal.storebuilders.JdbcStoreBuilder}.
     * 
     * @throws Exception
     */
    @Test
    public void testRealBuilder() throws Exception {
        configureMemoryStore();
        // Overrides the class set by configureMemoryStore, so the key now names a builder class
        // instead of a store class. The url, driver, username and password subkeys stay the same.
        tDatabase.testProperties().backupAndSetProperty(Store.class.getPackage().getName() + ".memoryStore", JdbcStoreBuilder.class.getName());
        assertStoreBuilding("memoryStore", "jdbc:derby:memory:test");
    }
    
    /**
     * Test that we can build a Whiteboard store from a configured properties file.
     * 
     * @throws Exception
     */
    @Test
    public void testWbBuilder() throws Exception {
        tDatabase.withWhiteboardPropertiesSet();
        assertStoreBuilding("gaia.cu1.tools.infra.wb.db", tDatabase.getConnectionInformation().getUrl());
    }

    /**
     * Test building a solution ID store from a configured properties file. 
     * 
     * @throws Exception
     */
    @Test
    public void testSolutionIdDbBuilder() throws Exception {

        tDatabase.withSolutionStorePropertiesSet();
        assertStoreBuilding("gaia.cu1.tools.util.solutionid.SolutionIdFactory", tDatabase.getConnectionInformation().getUrl());
    }

    /**
     * Test that we get the right exceptions when we try to build from bad
     * configuration properties.
     * 
     * @throws Exception
     */
    @Test
    public void testBadConfiguration() throws Exception {
        StoreBuilderFromPropertiesFactory factory = new StoreBuilderFromPropertiesFactory();
        
        // No properties
        try {
            // No property exists for this key, so the factory must report a missing type.
            factory.makeObject("DoesNotExist");
            Assert.fail();
        }
        catch (GaiaException ex) {
            AssertUtils.assertMessageContains(ex, "type has not been specified");
        }
        
        // Blank properties
        tDatabase.testProperties().backupAndSetProperty(Store.class.getPackage().getName() + ".Blank", "");
        // An empty value is treated the same as a missing property.
        try {
            factory.makeObject("Blank");
            Assert.fail();
        }
        catch (GaiaException ex) {
            AssertUtils.assertMessageContains(ex, "type has not been specified");
        }
        
        // Bad class name
        tDatabase.testProperties().backupAndSetProperty(Store.class.getPackage().getName() + ".MissingClass", "gaia.DoesNotExist");
        try {
            factory.makeObject("MissingClass");
            Assert.fail();
        }
        catch (GaiaException ex) {
            AssertUtils.assertMessageContains(ex, "Failed to find the class");
        }

        // Not a StoreBuilder
        tDatabase.testProperties().backupAndSetProperty(Store.class.getPackage().getName() + ".NotStoreBuilder", String.class.getName());
        // String resolves as a class but does not implement StoreBuilder.
        try {
            factory.makeObject("NotStoreBuilder");
            Assert.fail();
        }
        catch (GaiaException ex) {
            AssertUtils.assertMessageContains(ex, "is not an instance of");
        }
    }

    /**
     * Builds a store through the factory and checks that it is a JdbcStore connected to
     * expectedUrl. The store is closed only when every assertion before it passes.
     */
    private void assertStoreBuilding(String builderKey, String expectedUrl) throws Exception {

        StoreBuilderFromPropertiesFactory factory = new StoreBuilderFromPropertiesFactory();
        StoreBuilder builder = factory.makeObject(builderKey);
        
        Assert.assertNotNull(builder);
        Store store = builder.buildStore();
        Assert.assertTrue(store instanceof JdbcStore);
        JdbcStore jdbcStore = (JdbcStore) store;
        Assert.assertEquals(expectedUrl, jdbcStore.getConnectionInformation().getUrl());
        jdbcStore.close();
    }

    /**
     * Every key is prefixed with the package of Store, for example
     * "gaia.cu1.tools.dal.memoryStore.url". The bare key holds the class name and the subkeys hold
     * the connection settings.
     */
    public void configureMemoryStore() {
        // Configure the properties of a memory store.
        tDatabase.testProperties().backupAndSetProperty(Store.class.getPackage().getName() + ".memoryStore", JdbcStore.class.getName());
        tDatabase.testProperties().backupAndSetProperty(Store.class.getPackage().getName() + ".memoryStore.url", "jdbc:derby:memory:test");
        tDatabase.testProperties().backupAndSetProperty(Store.class.getPackage().getName() + ".memoryStore.driver", EmbeddedDriver.class.getName());
        tDatabase.testProperties().backupAndSetProperty(Store.class.getPackage().getName() + ".memoryStore.username", "gaiatest");     
        tDatabase.testProperties().backupAndSetProperty(Store.class.getPackage().getName() + ".memoryStore.password", "gaiatest");     
    }
}
