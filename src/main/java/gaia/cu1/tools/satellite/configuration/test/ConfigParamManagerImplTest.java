/*
 * Checks how ConfigParamManagerImpl serves parameters from the store: getProperties answers from
 * data loaded earlier, which only reloadData refreshes, and for a given time it keeps, per name,
 * the value in force then. Each test starts from an emptied GsConfigParam table and a manager
 * fetched from GaiaFactory with its data-model type set. Rows are added straight through the
 * JdbcStore and committed before the manager is asked.
 */
package gaia.cu1.tools.satellite.configuration.test;

import gaia.cu1.mdb.cu1.basictypes.dm.GsConfigParam;
import gaia.cu1.mdb.cu1.basictypes.dmimpl.GsConfigParamImpl;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.configuration.ConfigParamManager;
import gaia.cu1.tools.satellite.configuration.ConfigParamManagerImpl;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.util.Properties;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ConfigParamManagerImplTest extends GaiaJunit4TestCase {

    private ConfigParamManagerImpl mgr;
    private final String name = "testprop";
    private final String value = "100";
    /**
     * Static and never reset, so configId and solutionId keep rising across all tests of the class
     * and new rows never reuse an earlier id.
     */
    private static int configId = 0;
    private static int solutionId = 0;
    private static TestDatabase db;

    @BeforeClass
    public static void setUpOnce() throws GaiaException {
        // The database and its properties are set up once; tearDownOnce restores the old
        // properties and clears factory state so later test classes do not see this setup.
        db = TestDatabase.inMemoryDatabase().withDefaultPropertiesSet();
        System.setProperty("gaia.cu1.tools.data.GenericDataProvider",
            "gaia.cu1.tools.data.JdbcStoreDataProvider");
    }

    @AfterClass
    public static void tearDownOnce() {
        GaiaFactory.clearAll();
        db.putBackOldProperties();
    }

    @Before
    public void setUp() throws GaiaException {
        db.withEmptyTable(GsConfigParam.class);
        GaiaFactory.clearAll();
        // The factory is cleared before the manager is fetched, and setDmType must follow, since a
        // manager without a type throws IllegalStateException, as testDmTypeNotSet shows.
        mgr = (ConfigParamManagerImpl) GaiaFactory.getConfigParamManager();
        mgr.setDmType(GsConfigParam.class);
    }

    @Test
    public void testEmpty() {
        // An empty table yields an empty Properties object rather than null, and a repeated call
        // must not fail.
        Properties props = mgr.getProperties(100);
        Assert.assertTrue(props.isEmpty());
        mgr.getProperties(100);
        Assert.assertTrue(props.isEmpty());
    }

    @Test(expected = IllegalStateException.class)
    public void testDmTypeNotSet() throws GaiaException {
        ConfigParamManager mgr = new ConfigParamManagerImpl();
        mgr.getProperties(200);
    }

    @Test
    public void testOneParameterAndReload() throws GaiaException {
        JdbcStore store = db.jdbcStore();
        GsConfigParam rawParam = new GsConfigParamImpl(solutionId++, configId++, 2, 2, true, name,
            value, "descr");
        store.addObject(rawParam);
        store.commit();

        // Still empty although the row is committed: the manager's data was loaded before the row
        // existed, and getProperties does not go back to the store.
        Properties props = mgr.getProperties(100);
        Assert.assertEquals(0, props.size());
        mgr.reloadData();
        // After reloadData the row, with both times 2, is in force at time 100.
        props = mgr.getProperties(100);
        Assert.assertEquals(1, props.size());
        Assert.assertEquals(value, props.get(name));

        // Add new parameter. Should not affect properties until reloaded
        String name2 = "testprop2";
        String value2 = "200";
        rawParam = new GsConfigParamImpl(solutionId++, configId++, 2, 2, true, name2, value2,
            "descr");
        store.addObject(rawParam);
        store.commit();

        // The second row is committed but not yet loaded, so the result still holds one entry.
        props = mgr.getProperties(100);
        Assert.assertEquals(1, props.size());
        Assert.assertEquals(value, props.get(name));

        // now reload
        mgr.reloadData();
        props = mgr.getProperties(100);
        Assert.assertEquals(2, props.size());
        Assert.assertEquals(value, props.get(name));
        Assert.assertEquals(value2, props.get(name2));
    }

    @Test
    public void testMultipleParametersAndReload() throws GaiaException {
        // Multiple parameters and multiple values per param (versions). Reload and check that
        // searching filters properly
        JdbcStore store = db.jdbcStore();
        // testprop gets entries at times 0, 2, 100 and 200 and testprop2 at 100 and 200, so the
        // queries below fall between entry times and exactly on them.
        GsConfigParam rawParam = new GsConfigParamImpl(solutionId++, configId++, 0, 0, true, name,
            "100", "descr");
        store.addObject(rawParam);
        rawParam = new GsConfigParamImpl(solutionId++, configId++, 2, 2, true, name, "100", "descr");
        store.addObject(rawParam);
        rawParam = new GsConfigParamImpl(solutionId++, configId++, 100, 100, true, name, "100",
            "descr");
        store.addObject(rawParam);
        rawParam = new GsConfigParamImpl(solutionId++, configId++, 200, 200, true, name, "200",
            "descr");
        store.addObject(rawParam);
        String name2 = "testprop2";
        rawParam = new GsConfigParamImpl(solutionId++, configId++, 100, 100, true, name2, "100",
            "descr");
        store.addObject(rawParam);
        rawParam = new GsConfigParamImpl(solutionId++, configId++, 200, 200, true, name2, "200",
            "descr");
        store.addObject(rawParam);
        store.commit();

        Properties props = mgr.getProperties(100);
        Assert.assertEquals(0, props.size());
        mgr.reloadData();
        // At time 10 only the testprop entries at 0 and 2 are in force, both with value 100, and
        // testprop2 has none yet, so there is one property.
        props = mgr.getProperties(10);
        Assert.assertEquals(1, props.size());
        Assert.assertEquals("100", props.get(name));

        String expectedValue = "100";
        // At 100 the entries at time 100 are the newest in force for both names; at 200 the
        // entries at 200 take over with value 200.
        props = mgr.getProperties(100);
        Assert.assertEquals(2, props.size());
        Assert.assertEquals(expectedValue, props.get(name));
        Assert.assertEquals(expectedValue, props.get(name2));

        expectedValue = "200";
        props = mgr.getProperties(200);
        Assert.assertEquals(2, props.size());
        Assert.assertEquals(expectedValue, props.get(name));
        Assert.assertEquals(expectedValue, props.get(name2));
    }
}
