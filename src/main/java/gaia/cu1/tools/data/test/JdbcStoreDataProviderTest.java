package gaia.cu1.tools.data.test;

import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.modedependantparameters.dm.GModeDependantParam;
import gaia.cu1.tools.dal.jdbc.JdbcConnectionInformation;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.dal.pool.StorePools;
import gaia.cu1.tools.data.JdbcStoreDataProvider;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.util.Collection;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Test JdbcStoreDataProvider.
 * 
 */
public class JdbcStoreDataProviderTest extends GaiaJunit4TestCase {

    private TestDatabase testDatabase;

    /**
     * Set up a temporary test database with data.
     * 
     * @throws java.lang.Exception
     *             if the setup fails
     */
    @Before
    public void setup() throws Exception {
        try {

            // A fresh temporary database for every test, removed in cleanup().
            testDatabase = TestDatabase.temporaryDatabase();

            // The provider is set up only through these four properties, so they must all be set
            // before any JdbcStoreDataProvider loads data.
            final JdbcConnectionInformation jci = testDatabase.getConnectionInformation();

            // the connection info gathered from database needs to be backuped and send to
            // properties.
            testDatabase
                    .testProperties()
                    .backupAndSetProperty(
                            "gaia.cu1.tools.data.JdbcStoreDataProvider.db.username",
                            jci.getUsername());
            testDatabase
                    .testProperties()
                    .backupAndSetProperty(
                            "gaia.cu1.tools.data.JdbcStoreDataProvider.db.password",
                            jci.getPassword());
            testDatabase.testProperties().backupAndSetProperty(
                    "gaia.cu1.tools.data.JdbcStoreDataProvider.db.url", jci.getUrl());
            testDatabase.testProperties().backupAndSetProperty(
                    "gaia.cu1.tools.data.JdbcStoreDataProvider.db.driver", jci.getDriver());

            // creating empty table
            testDatabase.withEmptyTable(GModeDependantParam.class);

            // creates data in the database
            testDatabase.addData(GModeDependantParam.class);

        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Test load data for class GModeDependantParam.
     * 
     * @throws GaiaException
     *             if test fails
     */
    @Test
    public void test() throws GaiaException {

        // The first load creates the pool, which is cached under the key "JdbcStoreDataProvider"
        // checked below.
        JdbcStoreDataProvider prov = new JdbcStoreDataProvider();

        Collection<GModeDependantParam> val = prov.loadData(GModeDependantParam.class);

        Assert.assertNotNull(val);
        Assert.assertTrue(val.size() > 0);
        
        // Assert that the key "JdbcStoreDataProvider" is in the caching factory map.
        Assert.assertTrue(StorePools.getCachingFactory().getCachedObjects().containsKey("JdbcStoreDataProvider"));

        // Ask to load the same data again - the result should be the same as in loading the first time.
        val = prov.loadData(GModeDependantParam.class);
        Assert.assertNotNull(val);
        Assert.assertTrue(val.size() > 0);

        Assert.assertTrue(StorePools.getCachingFactory().getCachedObjects().containsKey("JdbcStoreDataProvider"));
    }

    /**
     * Test closing the pool and load data for class GModeDependantParam.
     * 
     * @throws Exception
     *             exception
     */
    @Test
    public void testPoolClose() throws Exception {

        JdbcStoreDataProvider prov = new JdbcStoreDataProvider();

        Collection<GModeDependantParam> val = prov.loadData(GModeDependantParam.class);

        Assert.assertNotNull(val);
        Assert.assertTrue(val.size() > 0);

        // Pool closed and removed from StorePools.
        StorePools.clearAllPools();

        // New pool is created here.
        val = prov.loadData(GModeDependantParam.class);

        // Loading must still succeed after all pools are cleared, because the provider builds a
        // new pool when it needs one.
        Assert.assertNotNull(val);
        Assert.assertTrue(val.size() > 0);
    }

    @After
    public void cleanup() throws GaiaDataAccessException {
        // Removes the database, the pool and the cache entry, all under the same key, so each test
        // starts without leftovers from the one before.
        testDatabase.dispose();
        StorePools.closeAndRemovePool("JdbcStoreDataProvider");
        StorePools.getCachingFactory().clearMap();
    }

}
