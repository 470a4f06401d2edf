/*
 * Checks that GaiaObjectPoolFromPropertiesFactory builds a named pool from a property
 * "gaia.cu1.tools.dal.pool.<name>" holding comma-separated key=value settings. Some keys end up on
 * the underlying GenericObjectPool (maxActive, whenExhaustedAction, testOnBorrow, eviction timing)
 * and some on its DatabaseStoreObjectFactory (resetAutoCommit, validateConnection). Each test sets
 * the property through the temporary database's test properties, and teardown disposes the
 * database and restores the old values. The tests also cover a misspelled key, a pool that fails
 * or blocks when exhausted, idle eviction, and StorePools letting the whiteboard pool reuse the
 * default pool through "usePool".
 */
package gaia.cu1.tools.dal.pool.test;

import gaia.cu1.tools.dal.DatabaseStore;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.dal.pool.DatabaseStoreObjectFactory;
import gaia.cu1.tools.dal.pool.GaiaObjectPool;
import gaia.cu1.tools.dal.pool.GaiaObjectPoolFromPropertiesFactory;
import gaia.cu1.tools.dal.pool.StorePools;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.lang.reflect.UndeclaredThrowableException;
import java.util.NoSuchElementException;

import org.apache.commons.lang.reflect.FieldUtils;
import org.apache.commons.lang3.mutable.MutableLong;
import org.apache.commons.pool.impl.GenericObjectPool;
import org.hamcrest.CoreMatchers;
import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class PoolFromPropertiesTest extends GaiaJunit4TestCase {

    private TestDatabase tDatabase;

    @Before
    public void setup() throws GaiaDataAccessException {
        tDatabase = TestDatabase.temporaryDatabase().withDefaultPropertiesSet();
    }

    @After
    public void teardown() throws GaiaDataAccessException {
        tDatabase.dispose();
        // This restores what backupAndSetProperty changed, so the next test starts from the
        // original properties.
        tDatabase.putBackOldProperties();
    }


    @Test
    public void testCreatePoolShouldWork() throws Exception {
        tDatabase.testProperties().backupAndSetProperty(
                "gaia.cu1.tools.dal.pool.default", "storeKey=$default,maxActive=2,whenExhaustedAction=0");

        GaiaObjectPoolFromPropertiesFactory factory = new GaiaObjectPoolFromPropertiesFactory();
        // The name "default" selects the property ending in ".default" set above.
        GaiaObjectPool<DatabaseStore> pool = factory.makeObject("default");

        Assert.assertEquals(2, ((GenericObjectPool)pool.getDelegate()).getMaxActive());
        // In commons-pool, 0 is the fail-when-exhausted action, 1 blocks and 2 grows.
        Assert.assertEquals(0, ((GenericObjectPool)pool.getDelegate()).getWhenExhaustedAction());

        DatabaseStore store1 = pool.borrowObject();
        DatabaseStore store2 = pool.borrowObject();

        pool.returnObject(store1);
        pool.returnObject(store2);

        pool.close();
    }

    @Test
    public void testDatabaseStoreObjectFactoryProperties() throws Exception {
        tDatabase.testProperties().backupAndSetProperty(
                "gaia.cu1.tools.dal.pool.default", "storeKey=$default,maxActive=2,whenExhaustedAction=0,resetAutoCommit=false");

        GaiaObjectPoolFromPropertiesFactory factory = new GaiaObjectPoolFromPropertiesFactory();
        GaiaObjectPool<DatabaseStore> pool = factory.makeObject("default");

        Assert.assertEquals(2, ((GenericObjectPool)pool.getDelegate()).getMaxActive());
        Assert.assertEquals(0, ((GenericObjectPool)pool.getDelegate()).getWhenExhaustedAction());

        // GenericObjectPool does not expose its factory, so the test reads the private "_factory"
        // field to check the factory-level setting.
        DatabaseStoreObjectFactory fact = (DatabaseStoreObjectFactory) FieldUtils.readDeclaredField((GenericObjectPool)pool.getDelegate(), "_factory", true);

        Assert.assertFalse(fact.isResetAutoCommit());

        pool.close();
    }

    /**
     * "exhaustedAction" is not a known key, and the test requires makeObject to reject it with
     * GaiaConfigurationException.
     */
    @Test(expected = GaiaConfigurationException.class)
    public void testExceptionMispelledSetting() throws Exception {
        tDatabase.testProperties().backupAndSetProperty(
                "gaia.cu1.tools.dal.pool.default", "storeKey=$default,maxActive=2,exhaustedAction=0");

        GaiaObjectPoolFromPropertiesFactory factory = new GaiaObjectPoolFromPropertiesFactory();
        factory.makeObject("default");
    }

    @Test
    public void testCreatePoolExhausted() throws Exception {
        tDatabase.testProperties().backupAndSetProperty(
                "gaia.cu1.tools.dal.pool.default", "storeKey=$default,maxActive=2,whenExhaustedAction=0");

        GaiaObjectPoolFromPropertiesFactory factory = new GaiaObjectPoolFromPropertiesFactory();
        GaiaObjectPool<DatabaseStore> pool = factory.makeObject("default");

        DatabaseStore store1 = pool.borrowObject();
        DatabaseStore store2 = pool.borrowObject();

        try {
            // Both active slots are taken and the action is fail, so commons-pool throws
            // NoSuchElementException "Pool exhausted"; the test expects the thrown exception to
            // carry that message and keep it as the cause.
            pool.borrowObject();
            Assert.fail();
        }
        catch (Exception e) {
            Assert.assertTrue("Cause should be NoSuchElementException", e.getCause() instanceof NoSuchElementException);
            Assert.assertEquals("Message should be 'Pool exhausted'", "Pool exhausted", e.getMessage());
        }

        pool.returnObject(store1);
        pool.returnObject(store2);

        pool.close();
    }

    @Test
    public void testCreatePoolExhaustedAndBlock() throws Exception {
        tDatabase.testProperties().backupAndSetProperty(
                "gaia.cu1.tools.dal.pool.default", "storeKey=gaia.cu1.tools.db,resetAutoCommit=true,closeStoreOnDestroy=true,maxActive=2,whenExhaustedAction=1,validateConnection=true,testOnBorrow=true,timeBetweenEvictionRunsMillis=500,minEvictableIdleTimeMillis=1000");

        GaiaObjectPoolFromPropertiesFactory factory = new GaiaObjectPoolFromPropertiesFactory();
        final GaiaObjectPool<DatabaseStore> pool = factory.makeObject("default");

        DatabaseStore store1 = pool.borrowObject();
        DatabaseStore store2 = pool.borrowObject();

        // The Runnable cannot assign to a local variable, so the elapsed time goes into this final
        // mutable holder, which starts at 0.
        final MutableLong time = new MutableLong();
        final long startTime = System.currentTimeMillis();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Both stores are out and whenExhaustedAction=1 blocks, so this call waits
                    // until store1 is returned after the sleep.
                    DatabaseStore store3 = pool.borrowObject();
                    time.setValue(System.currentTimeMillis() - startTime);
                    pool.returnObject(store3);
                }
                catch (GaiaDataAccessException e) {
                    // run() cannot throw a checked exception, so it is wrapped. The thread then
                    // ends with time still 0, which fails the assertion below.
                    throw new UndeclaredThrowableException(e);
                }
            }
        };
        Thread takerThread = new Thread(runnable);
        takerThread.start();

        // startTime was taken before this sleep, so the blocked borrow can finish only after at
        // least 2500 ms.
        Thread.sleep(2500);

        pool.returnObject(store1);

        takerThread.join();

        Assert.assertTrue("Time " + time.longValue() + " expected to be greater or equal to 2500",
                time.longValue() >= 2500);

        pool.returnObject(store2);
        pool.close();
    }

    @Test
    public void testDatabaseStoreObjectFactoryPropertiesValidate() throws Exception {
        tDatabase.testProperties().backupAndSetProperty(
                "gaia.cu1.tools.dal.pool.default", "storeKey=gaia.cu1.tools.db,resetAutoCommit=true,closeStoreOnDestroy=true,maxActive=-1,validateConnection=true,testOnBorrow=true");

        GaiaObjectPoolFromPropertiesFactory factory = new GaiaObjectPoolFromPropertiesFactory();
        GaiaObjectPool<DatabaseStore> pool = factory.makeObject("default");

        Assert.assertEquals(-1, ((GenericObjectPool)pool.getDelegate()).getMaxActive());
        // whenExhaustedAction is not set, so the commons-pool default of 1 (block) applies.
        // maxActive=-1 means no limit.
        Assert.assertEquals(1, ((GenericObjectPool)pool.getDelegate()).getWhenExhaustedAction());
        Assert.assertEquals(true, ((GenericObjectPool)pool.getDelegate()).getTestOnBorrow());

        DatabaseStoreObjectFactory fact = (DatabaseStoreObjectFactory) FieldUtils.readDeclaredField((GenericObjectPool)pool.getDelegate(), "_factory", true);

        Assert.assertEquals(true, fact.isResetAutoCommit());
        Assert.assertEquals(true, fact.isValidateConnection());

        pool.close();
    }

    @Test
    public void testUsePoolProperties() throws Exception {
        GaiaObjectPool<DatabaseStore> defaultPool = StorePools.getDefaultPool();
        GaiaObjectPool<JdbcStore> wbPool = StorePools.getWhiteboardPool();

        // Without a "usePool" setting, the whiteboard pool does not delegate to the default pool.
        Assert.assertNotSame(defaultPool, wbPool.getDelegate());

        // The pools are cleared so that the next lookups build pools from the changed property.
        StorePools.clearAllPools();
        tDatabase.testProperties().backupAndSetProperty(
                "gaia.cu1.tools.dal.pool.whiteboard", "usePool=default");

        defaultPool = StorePools.getDefaultPool();
        wbPool = StorePools.getWhiteboardPool();

        // With usePool=default, the whiteboard pool wraps the very same default pool object.
        Assert.assertSame(defaultPool, wbPool.getDelegate());

        StorePools.clearAllPools();
        tDatabase.testProperties().backupAndSetProperty(
                "gaia.cu1.tools.dal.pool.whiteboard", "usePool=default,resetAutoCommit=true");
        // usePool together with any other setting must be rejected with a message saying that no
        // other settings can be used.
        try {
            StorePools.getWhiteboardPool();
            Assert.fail("Exception expected");
        }
        catch(GaiaConfigurationException e) {
            Assert.assertThat(e.getMessage(), CoreMatchers.containsString("no other settings can be used"));
        }
    }

    @Test
    public void testEviction() throws Exception {
        // The evictor runs every 500 ms and removes objects idle for at least 1000 ms.
        tDatabase.testProperties().backupAndSetProperty(
                "gaia.cu1.tools.dal.pool.default", "storeKey=gaia.cu1.tools.db,resetAutoCommit=true,closeStoreOnDestroy=true,maxActive=-1,validateConnection=true,testOnBorrow=true,timeBetweenEvictionRunsMillis=500,minEvictableIdleTimeMillis=1000");

        GaiaObjectPoolFromPropertiesFactory factory = new GaiaObjectPoolFromPropertiesFactory();
        GaiaObjectPool<DatabaseStore> pool = factory.makeObject("default");

        DatabaseStore store1 = pool.borrowObject();
        DatabaseStore store2 = pool.borrowObject();

        pool.returnObject(store1);
        pool.returnObject(store2);

        // Both stores are back, so both are idle and none are active.
        Assert.assertEquals(2, pool.getNumIdle());
        Assert.assertEquals(0, pool.getNumActive());

        // The stores become evictable after 1000 ms and are checked every 500 ms, so they should
        // be gone after about 1500 ms; 5000 ms leaves a wide margin.
        Thread.sleep(5000);

        Assert.assertEquals(0, pool.getNumIdle());
        Assert.assertEquals(0, pool.getNumActive());

        pool.close();
    }

}
