/*
 * Checks pools of DatabaseStore objects built by hand: a GenericObjectPool over a
 * DatabaseStoreObjectFactory that makes stores from the "$default" store builder, wrapped in a
 * GaiaObjectPool. Each test gets a fresh temporary database in setup, which teardown disposes, so
 * no test sees another test's data. The tests turn on one factory option at a time: resetting
 * auto-commit, closing the store on destroy, or validating the connection. They then borrow,
 * return and close the pool and check the result, sometimes by reading the store's private "conn"
 * field by reflection.
 */
package gaia.cu1.tools.dal.pool.test;

import gaia.cu1.tools.dal.DatabaseStore;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.jdbc.JdbcUtils;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.dal.pool.DatabaseStoreObjectFactory;
import gaia.cu1.tools.dal.pool.GaiaObjectPool;
import gaia.cu1.tools.dal.storebuilders.StoreBuilder;
import gaia.cu1.tools.dal.storebuilders.StoreBuilders;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.sql.Connection;

import org.apache.commons.lang.reflect.FieldUtils;
import org.apache.commons.pool.impl.GenericObjectPool;
import org.junit.After;
import org.junit.Assert;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

public class DatabaseStorePoolTest extends GaiaJunit4TestCase {

    private TestDatabase tDatabase;

    @Before
    public void setup() throws GaiaDataAccessException {
        // The database and default properties are set up before any test body runs, and each test
        // looks up the "$default" builder only after that.
        tDatabase = TestDatabase.temporaryDatabase().withDefaultPropertiesSet();
    }

    @After
    public void teardown() throws GaiaDataAccessException {
        tDatabase.dispose();
    }

    @Test
    public void testCreatePoolDirectly() throws Exception {
        StoreBuilder builder = StoreBuilders.getStoreBuilder("$default");
        // No limits are set, so the commons-pool defaults apply and the two borrows below both
        // fit.
        GenericObjectPool<DatabaseStore> gop = new GenericObjectPool<DatabaseStore>(
                new DatabaseStoreObjectFactory(builder));
        GaiaObjectPool<DatabaseStore> pool = new GaiaObjectPool<DatabaseStore>(gop);

        DatabaseStore store1 = pool.borrowObject();
        DatabaseStore store2 = pool.borrowObject();

        pool.returnObject(store1);
        pool.returnObject(store2);

        pool.close();
    }

    @Test
    public void testResettingAutoCommit() throws Exception {
        StoreBuilder builder = StoreBuilders.getStoreBuilder("$default");
        DatabaseStoreObjectFactory factory = new DatabaseStoreObjectFactory(builder);
        factory.setResetAutoCommit(true);
        GenericObjectPool<DatabaseStore> gop = new GenericObjectPool<DatabaseStore>(
                factory);
        // With one active object at most, the borrow after the return gets the same idle store
        // back, so the second assertion checks that store.
        gop.setMaxActive(1);
        GaiaObjectPool<DatabaseStore> pool = new GaiaObjectPool<DatabaseStore>(gop);

        DatabaseStore store1 = pool.borrowObject();
        // A newly made store starts with auto-commit on.
        Assert.assertTrue(((JdbcStore)store1).getConnection().getAutoCommit());

        ((JdbcStore)store1).setAutoCommit(false);

        pool.returnObject(store1);

        store1 = pool.borrowObject();

        // The store was handed back with auto-commit off, so this holds only if the factory turned
        // it back on for the reused store.
        Assert.assertTrue(((JdbcStore)store1).getConnection().getAutoCommit());

        pool.returnObject(store1);
        pool.close();
    }

    /**
     * This is a reflection-based test: it reads the store's private connection field.
     * @throws Exception
     */
    @Test
    public void testClosingStoreOnDestroy() throws Exception {
        StoreBuilder builder = StoreBuilders.getStoreBuilder("$default");
        DatabaseStoreObjectFactory factory = new DatabaseStoreObjectFactory(builder);
        factory.setCloseStoreOnDestroy(true);
        GenericObjectPool<DatabaseStore> gop = new GenericObjectPool<DatabaseStore>(
                factory);
        // Only one store can exist, so store1 is the only object closing the pool can destroy.
        gop.setMaxActive(1);
        GaiaObjectPool<DatabaseStore> pool = new GaiaObjectPool<DatabaseStore>(gop);

        DatabaseStore store1 = pool.borrowObject();

        pool.returnObject(store1);
        // Closing the pool destroys its idle objects, and with closeStoreOnDestroy that closes
        // store1's connection.
        pool.close();

        // The local reference to store1 outlives the pool, so its connection can still be
        // inspected here.
        Connection conn = (Connection) FieldUtils.readDeclaredField(store1, "conn", true);
        Assert.assertTrue(conn.isClosed());
    }

    @Test
    public void testValidatingConnection() throws Exception {
        // Mangling with the url and expecting a failing validate() requires Derby to test
        Assume.assumeTrue(JdbcStore.DatabaseType.DERBY.equals(tDatabase.getTestDatabaseType()));

        String url = tDatabase.getConnectionInformation().getUrl();
        // In Derby, create=false makes a connect fail when the database is absent, so after
        // dispose a new store cannot quietly recreate an empty one.
        url += ";create=false";

        // The URL is set before the "$default" builder is fetched below, so stores built from it
        // use the changed URL.
        PropertyLoader.setProperty("gaia.cu1.tools.db.url", url);
        JdbcUtils.initDerby(tDatabase.getConnectionInformation());

        StoreBuilder builder = StoreBuilders.getStoreBuilder("$default");
        DatabaseStoreObjectFactory factory = new DatabaseStoreObjectFactory(builder);
        factory.setCloseStoreOnDestroy(true);
        factory.setValidateConnection(true);
        factory.setResetAutoCommit(false);
        GenericObjectPool<DatabaseStore> gop = new GenericObjectPool<DatabaseStore>(
                factory);
        gop.setMaxActive(1);
        // With testOnBorrow the pool calls validateObject on each borrow, which makes the later
        // borrow run validation against the disposed database.
        gop.setTestOnBorrow(true);
        GaiaObjectPool<DatabaseStore> pool = new GaiaObjectPool<DatabaseStore>(gop);

        DatabaseStore store1 = pool.borrowObject();

        pool.returnObject(store1);

        // This store is built outside the pool so that validateObject can be called on it
        // directly; the finally block closes its connection.
        JdbcStore store = (JdbcStore) builder.buildStore();
        try {

        Assert.assertTrue(factory.validateObject(store));

        // The database is removed while the store's connection is still open, so the next
        // validation must fail.
        tDatabase.dispose();

        Assert.assertFalse(factory.validateObject(store));

        try {
            // The idle store1 fails validation, and making a replacement cannot connect because of
            // create=false, so the borrow must throw GaiaDataAccessException.
            store1 = pool.borrowObject();
            Assert.fail("Expected exception");
        }
        catch (GaiaDataAccessException e) {
            // ok
        }
        }
        finally {
            // conn may be null, so it is closed only when present.
            Connection conn = (Connection) FieldUtils.readDeclaredField(store, "conn", true);
            if (conn != null) {
                conn.close();
            }
        }
    }
}
