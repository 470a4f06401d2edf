/*
 * Tests that the default class descriptor manager can find the serialization information for
 * TcbTcg's two-dimensional double array column "t". It must find it after one object has been
 * stored, and again after the factory's cache is cleared. Setup switches to the old serialization
 * framework and creates a temporary database with default properties and properties for the store
 * named "test". It then stores the sample object; cleanup disposes the database.
 */
package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.gaiatools.test.dm.TcbTcg;
import gaia.cu1.gaiatools.test.dmimpl.TcbTcgImpl;
import gaia.cu1.tools.dal.Store;
import gaia.cu1.tools.dal.StoreFactory;
import gaia.cu1.tools.dal.jdbc.ClassDescriptorManager;
import gaia.cu1.tools.dal.jdbc.ClassDescriptorManagerFactory;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.jdbc.JdbcStoreSettings;
import gaia.cu1.tools.dm.SerializeInformation;
import gaia.cu1.tools.dmimpl.GaiaRootPersistanceManager;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class ClassDescriptorDefaultTest extends GaiaJunit4TestCase {

    private TestDatabase testDb;
    private String tcbTcgTblName;


    @Before
    public void setup() throws Exception {
        // Set first, before the store named "test" is built in addSampleData.
        PropertyLoader.setProperty(JdbcStoreSettings.useOldSerializationFrameworkKey,"true");
        testDb = TestDatabase.temporaryDatabase()
                             .withDefaultPropertiesSet()
                             .withPropertiesSetForStoreName("test")
                             .withClassDescNotSerialized();
        // The sample row is written in setup, so every test starts with exactly one stored TcbTcg.
        addSampleData();
    }
    
    @After
    public void cleanup() {
        testDb.dispose();
    }

    /**
     * Records the mapped table name in tcbTcgTblName; the tests use it, with the mapped column of
     * "t", as the descriptor lookup key. The commit makes the row and its serialization data
     * persistent before any test runs.
     */
    public void addSampleData() throws Exception {

        Store store = StoreFactory.buildStore("test");
        tcbTcgTblName = ((JdbcStore)store).getTableName(TcbTcg.class);
        JdbcStore.createTableIfNotExists(((JdbcStore) store).getConnection(), TcbTcg.class);
        TcbTcg t = new TcbTcgImpl();
        // A 2x2 array, so the column holds serialized data that needs a descriptor.
        t.setT(new double[][] { { 0.1234, 0.5678 }, { 0.9876, 0.5432 } });
        store.addObject(t);
        store.commit();
    }

    @Test
    public void testDefault() throws GaiaException {

        ClassDescriptorManager mgr = ClassDescriptorManagerFactory.getDefaultClassDescriptorManager();
        // The descriptor is looked up by the pair (table name, mapped column name), not by class.
        SerializeInformation s = mgr.getDescriptor(tcbTcgTblName, GaiaRootPersistanceManager.getMappedColumnName(TcbTcg.class, "t") );
        Assert.assertNotNull("SerializeInformation was not retrieved", s);

    }

    @Test
    public void testClear() throws GaiaException {

        // access the store so that the metadata (if cached) are initialised
        ClassDescriptorManager mgr = ClassDescriptorManagerFactory.getDefaultClassDescriptorManager();
        SerializeInformation s = mgr.getDescriptor(tcbTcgTblName, GaiaRootPersistanceManager.getMappedColumnName(TcbTcg.class, "t") );
        Assert.assertNotNull("SerializeInformation was not retrieved", s);

        // clear the cache
        ClassDescriptorManagerFactory.clear();

        // access the information
        mgr = ClassDescriptorManagerFactory.getDefaultClassDescriptorManager();
        // After the clear, a manager is fetched from the factory again, so this passes only if the
        // descriptor is found afresh and not just served from the dropped cache.
        s = mgr.getDescriptor(tcbTcgTblName, GaiaRootPersistanceManager.getMappedColumnName(TcbTcg.class, "t") );

        Assert.assertNotNull("SerializeInformation was not retrieved", s);
    }

}
