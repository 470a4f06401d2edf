/*
 * Checks that serialization information is recorded separately for each store. One TcbTcg object
 * holding a 2x3 array is committed first to a temporary database and then to an in-memory
 * database. SerializeInformation rows for its column "t" are counted in each store before and
 * after. The getSerInfo helper is also used by ClassDescriptorTableTest.
 */
package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.gaiatools.test.dm.TcbTcg;
import gaia.cu1.gaiatools.test.dmimpl.TcbTcgImpl;
import gaia.cu1.tools.dal.DatabaseStore;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.jdbc.JdbcStoreSettings;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.dm.SerializeInformation;
import gaia.cu1.tools.dmimpl.GaiaRootPersistanceManager;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class ClassDescriptorMultipleStoreTest extends GaiaJunit4TestCase {

    private TestDatabase testDb1;
    private TestDatabase testDb2;


    @Before
    public void setup() throws GaiaDataAccessException {
        PropertyLoader.setProperty(JdbcStoreSettings.useOldSerializationFrameworkKey, "true");
        testDb1 = TestDatabase.temporaryDatabase().withClassDescNotSerialized();
        // A different kind of database from testDb1, so the two stores don't share a serializeinfo
        // table.
        testDb2 = TestDatabase.inMemoryDatabase().withClassDescNotSerialized();
    }

    @After
    public void cleanup() {
        testDb1.dispose();
        testDb2.dispose();
    }

    
    @Test
    public void test() throws Exception {
              
        JdbcStore store1 = testDb1.jdbcStore();
        JdbcStore store2 = testDb2.jdbcStore();
        
        store1.createTableIfMissing(TcbTcg.class);
        store2.createTableIfMissing(TcbTcg.class);
        
        TcbTcg object = new TcbTcgImpl();
        object.setT(new double[][] { { 0.1234, 0.776, 0.884 }, { 0.0, 4.544, 0.433 } });
        
        store1.addObject(object);
        store1.commit();
        
        Assert.assertEquals("The serialized information was not found in the serializeinfo table for store 1", 1L, getSerInfo(store1, TcbTcg.class, "t") );
        // Store 2 has seen no object yet, so a count of 0 shows store 1's commit wrote nothing
        // into store 2.
        Assert.assertEquals("The serialized information was found (it shouldn't be yet!) in the serializeinfo table for store 2", 0L, getSerInfo(store2, TcbTcg.class, "t") );

        // The same object instance is added to the second store.
        store2.addObject(object);
        store2.commit();
        
        Assert.assertEquals("The serialized information was not found in the serializeinfo table for store 2", 1L, getSerInfo(store2, TcbTcg.class, "t") );

        // trigger commits on both
        store1.commit();
        store2.commit();
    }

    /**
     * Counts SerializeInformation rows whose columnKey equals the lower-cased string
     * "<table>.<column>", both names mapped for the given store and class. For a table TCBTCG and
     * column T, the condition is columnKey's mapped name = 'tcbtcg.t'. Because the store's current
     * table name is part of the key, a renamed table gives a different key.
     */
    protected static long getSerInfo(DatabaseStore store, Class<? extends GaiaRoot> clazz, String col) throws GaiaException {

        String colName = GaiaRootPersistanceManager.getMappedColumnName(SerializeInformation.class, "columnKey");
        String targetColName = GaiaRootPersistanceManager.getMappedColumnName(clazz, col);
        String searchValue = (store.getTableName(clazz) + '.' + targetColName).toLowerCase();
        String condition = colName + " = " + '\'' + searchValue + '\'';
        long count = store.getCount(SerializeInformation.class, condition);
        return count;
    }
}
