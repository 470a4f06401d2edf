/*
 * Exercises StoreFactory.buildStore by store name. Each test first maps a name to a store through
 * properties, either from TestDatabase or set directly with PropertyLoader. It then uses the built
 * store against a throwaway database, or expects a GaiaException whose message names the failure.
 * Store builders are cached between calls, so they are cleared after every test. Databases are
 * disposed in finally blocks so that they are released even when an assertion fails.
 */
package gaia.cu1.tools.dal.test;

import gaia.cu1.gaiatools.test.dm.AgisAstroElementary;
import gaia.cu1.gaiatools.test.dm.XmInitialGaiaSource;
import gaia.cu1.gaiatools.test.dmimpl.AgisAstroElementaryImpl;
import gaia.cu1.tools.dal.Store;
import gaia.cu1.tools.dal.StoreFactory;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.dal.storebuilders.StoreBuilders;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.AssertUtils;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.junit.After;
import org.junit.Assert;
import org.junit.Test;

/**
 * Tests the construction of {@link Store} objects using the {@link StoreFactory} class.
 */
public class StoreFactoryTest extends GaiaJunit4TestCase {

    @After
    public void reset() {
        // Make sure we don't carry over storeBuilders to next testcase
        StoreBuilders.getCachedStoreBuilders().clearMap();
    }
    
    @Test
    public void singleStoreTest() throws Exception {
        // Registers the temporary database's properties under the store name "TestDb", which
        // buildStore resolves below.
        TestDatabase testDatabase = TestDatabase.temporaryDatabase().withPropertiesSetForStoreName("TestDb");
        // The table is created up front so that load has a table to read; the test checks only
        // that a table object comes back, not its rows.
        testDatabase.jdbcStore().createTableIfMissing(XmInitialGaiaSource.class);
        try {
            Store testStore = StoreFactory.buildStore("TestDb");
            GaiaTable gt = testStore.load(XmInitialGaiaSource.class);
            testStore.commit();
            Assert.assertNotNull("Store created by StoreFactory did not retrieve a GaiaTable as expected", gt);
        } finally {
            testDatabase.dispose();
        }
    }

    @Test
    public void singleStoreTestDefault() throws Exception {
        TestDatabase testDatabase = TestDatabase.temporaryDatabase().withDefaultPropertiesSet();
        testDatabase.jdbcStore().createTableIfMissing(XmInitialGaiaSource.class);
        try {
            // "$default" picks the store set up by withDefaultPropertiesSet rather than a named
            // one.
            Store testStore = StoreFactory.buildStore("$default");
            GaiaTable gt = testStore.load(XmInitialGaiaSource.class);
            testStore.commit();
            Assert.assertNotNull("Store created by StoreFactory did not retrieve a GaiaTable as expected", gt);
        } finally {
            testDatabase.dispose();
        }
    }
    
    @Test
    public void multipleStoreTest() throws Exception {
        TestDatabase testDatabase1 = TestDatabase.temporaryDatabase().withPropertiesSetForStoreName("TestDb1");
        // One temporary and one in-memory database give two independently named stores backed by
        // separate data.
        TestDatabase testDatabase2 = TestDatabase.inMemoryDatabase().withPropertiesSetForStoreName("TestDb2");
        
        try {
            Store testStore1 = StoreFactory.buildStore("TestDb1");
            Store testStore2 = StoreFactory.buildStore("TestDb2");
            
            // Create the table in both databases
            JdbcStore.createTableIfNotExists(((JdbcStore) testStore1).getConnection(), AgisAstroElementary.class);
            // The casts rely on the factory having built JdbcStore instances for both names; the
            // table is created on each connection, since both stores load it below.
            JdbcStore.createTableIfNotExists(((JdbcStore) testStore2).getConnection(), AgisAstroElementary.class);
            
            AgisAstroElementary elem = new AgisAstroElementaryImpl();
            testStore1.addObject((GaiaRoot) elem);
            // Only store1 receives and commits the row; it must then be visible through store1 and
            // absent from store2.
            testStore1.commit();
            
            GaiaTable gt = testStore1.load(AgisAstroElementary.class);
            int counter = 0;
            while (gt.next()) {
                ++counter;
            }
            // The single added row gives a count of 1.
            Assert.assertEquals("Wrong number of elments in table",1,counter);
            
            // Let TestDb2 access the table and check nothing committed there
            gt = testStore2.load(AgisAstroElementary.class);
            counter = 0;
            while (gt.next()) {
                ++counter;
            }
            // A count of 0 shows that the second store does not see the first database's data.
            Assert.assertEquals("Wrong number of elments in table",0,counter);

            testStore1.commit();
            testStore2.commit();
        } finally {
            testDatabase1.dispose();
            testDatabase2.dispose();
        }
        
    }

    @Test
    public void badPropertyTest() {
        try {
            // No property maps this name to a store type, so construction fails with the "not
            // specified" message.
            StoreFactory.buildStore("NonExistantStore");
            Assert.fail("Store construction should fail");
        } catch (GaiaException e) {
            AssertUtils.assertMessageContains(e, "Store type has not been specified");
        }
    }
    
    @Test
    public void checkNonExistentClassTest() {
        // The property key is Store's package name plus "." plus the store name, and its value is
        // the class to instantiate; here the value is a class name that cannot be found.
        String dbName = "TestingDb";
        // set property for the class
        PropertyLoader.setProperty(""+Store.class.getPackage().getName()+"."+
                dbName, "fee.fi.fo.fum");
        
        try {
            StoreFactory.buildStore("TestingDb");
            Assert.fail("Store construction should fail");
        } catch (GaiaException e) {
            AssertUtils.assertMessageContains(e, "Failed to find the class");
        }
    }
    
    @Test
    public void checkNonStoreClassTest() {
        // Same key, but the value is String, which loads but is neither a Store nor a
        // StoreBuilder.
        String dbName = "TestingDb";
        // set property for the class
        PropertyLoader.setProperty(""+Store.class.getPackage().getName()+"."+
                dbName, String.class.getName());
        try {
            StoreFactory.buildStore("TestingDb");
            Assert.fail("Store construction should fail");
        } catch (GaiaException e) {
            AssertUtils.assertMessageContains(e, "is not an instance of the Store or StoreBuilder interface");
        }
    }
    
    @Test
    public void checkStoreWithNoStringConstructorTest() {
        // DummyStore only has a no-argument constructor, so building it by name must fail with the
        // "does not have a constructor" message.
        class DummyStore extends JdbcStore {
            public DummyStore() throws GaiaException { };
        }
        String dbName = "TestingDb";
        // set property for the class
        PropertyLoader.setProperty(""+Store.class.getPackage().getName()+"."+
                dbName, DummyStore.class.getName());
        try {
            StoreFactory.buildStore("TestingDb");
            Assert.fail("Store construction should fail");
        } catch (GaiaException e) {
            AssertUtils.assertMessageContains(e, "does not have a constructor");
        }
    }
}
