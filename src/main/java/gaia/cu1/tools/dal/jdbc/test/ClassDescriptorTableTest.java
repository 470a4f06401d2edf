/*
 * Runs the same check once with the store from the test database and once with the factory store.
 * runTest saves an object under the current table name, renames the table to "foo" and then "bar"
 * through properties, and saves again after each rename. Each time it expects one serialization
 * row keyed by the table name in use. changeTableName rewrites both the table-name property and
 * the create-table DDL, so createTableIfMissing builds a new table under the new name.
 */
package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.gaiatools.test.dm.TcbTcg;
import gaia.cu1.gaiatools.test.dmimpl.TcbTcgImpl;
import gaia.cu1.tools.dal.jdbc.JdbcDdlGenerator;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.jdbc.JdbcStoreSettings;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Test the case where a serialised object is stored in a table using both {@link GaiaFactory#getJdbcStore()} and
 * {@link TestDatabase#jdbcStore()}.
 */
public class ClassDescriptorTableTest extends GaiaJunit4TestCase {

    private static final Logger logger = LoggerFactory.getLogger(ClassDescriptorTableTest.class);

    private TestDatabase testDb;
    private JdbcStore store;

    @Before
    public void useOldSerializationFramework() {
        // Runs before each test. The database itself is created inside each test method, because
        // the two tests build it differently.
        PropertyLoader.setProperty(JdbcStoreSettings.useOldSerializationFrameworkKey, "true");
    }

    @After
    public void cleanup() throws GaiaConfigurationException {
        // testDb is assigned inside each test, so cleanup relies on the test having got that far.
        testDb.dispose();
    }

    @Test
    public void testJdbcStoreConstructor() throws GaiaException {
        testDb = TestDatabase.temporaryDatabase().withClassDescNotSerialized();
        store = testDb.jdbcStore();
        runTest();
    }

    @Test
    public void testJdbcStoreFactory() throws GaiaException {
        // Default properties are set here, unlike in the constructor test, because the store comes
        // from GaiaFactory rather than from testDb.
        testDb = TestDatabase.temporaryDatabase().withDefaultPropertiesSet().withClassDescNotSerialized();
        store = GaiaFactory.getJdbcStore();
        runTest();
    }

    public void runTest() throws GaiaException {

        // change the table name a couple of times and save an object each time
        store.reset();
        check();
        // reset follows each rename, so the next check runs against the renamed table rather than
        // the store's state from the previous check.
        changeTableName(TcbTcg.class, "foo", store.getDbType());
        store.reset();
        check();
        changeTableName(TcbTcg.class, "bar", store.getDbType());
        store.reset();
        check();
    }

    private void check() throws GaiaException {

        String tableName = store.getTableName(TcbTcg.class);
        logger.info("Table is now: " + tableName);

        // Creates a new table after each rename, since the DDL property now names the new table.
        store.createTableIfMissing(TcbTcg.class);

        TcbTcg object = new TcbTcgImpl();
        object.setT(new double[][] { { 0.1234, 0.776, 0.884 }, { 0.0, 4.544, 0.433 } });

        // save the object
        store.addObject(object);
        store.commit();

        // The key includes the current table name, so one row is expected per name even though
        // three objects are saved in total.
        long num = ClassDescriptorMultipleStoreTest.getSerInfo(store, TcbTcg.class, "t");
        store.commit();
        Assert.assertEquals("The serialized information was not found in the serializeinfo table for the table name '" + tableName + "'", 1L, num);

    }

    private void changeTableName(Class<? extends GaiaRoot> clazz, String newTableName, JdbcStore.DatabaseType dbType) throws GaiaDataAccessException {

        // Captured before the property changes, because getTableName returns the new name once the
        // store is reset.
        String oldTableName = store.getTableName(TcbTcg.class);

        // change the table name property
        PropertyLoader.setProperty("gaia.cu1.tools.table." + clazz.getName(), newTableName);

        // in the SQL create table statement replace the table name with the new one
        String createTablePropertyKeyName = new JdbcDdlGenerator(dbType).getCreateTablePropertyKey(clazz);
        String val = PropertyLoader.getProperty(createTablePropertyKeyName);
        // Upper-casing both the statement and the names makes the replacement ignore case; the
        // whole stored DDL ends up in upper case. For example, "create table tcbtcg (...)" with
        // new name foo becomes "CREATE TABLE FOO (...)".
        val = val.toUpperCase();
        val = val.replace(oldTableName.toUpperCase(), newTableName.toUpperCase());
        PropertyLoader.setProperty(createTablePropertyKeyName, val);
    }

}
