package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.gaiatools.test.dm.AgisAstroElementary;
import gaia.cu1.gaiatools.test.dmimpl.AgisAstroElementaryImpl;
import gaia.cu1.tools.dal.jdbc.ClassDescriptorManager;
import gaia.cu1.tools.dal.jdbc.ClassDescriptorManagerFactory;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.jdbc.JdbcStoreSettings;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.dm.SerializeInformation;
import gaia.cu1.tools.dmimpl.GaiaRootPersistanceManager;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Test the reloading of class descriptors.
 */
public class ReloadClassDescriptorTest extends GaiaJunit4TestCase {

    /** Test database. */
    private TestDatabase testDatabase;

    /** A store under test. */
    private JdbcStore store;

    /** Create a database and store a test object in it. */
    @Before
    public void before() throws Exception {

        // use old serialization framework (thus the class descriptors matter)
        PropertyLoader.setProperty(
                JdbcStoreSettings.useOldSerializationFrameworkKey, "true");

        // Class descriptors are not serialized with the data, so reading it depends on the class
        // descriptor manager.
        testDatabase = TestDatabase.temporaryDatabase()
                .withClassDescNotSerialized();
        store = testDatabase.jdbcStore();

        // populate a test object
        store.createTableIfMissing(AgisAstroElementary.class);
        AgisAstroElementary ae = new AgisAstroElementaryImpl();
        // observationTimes is given a value, so that there is a stored array whose descriptor
        // checkStoreData looks up.
        ae.setObservationTimes(new long[] { 3, 4, 5, 6 });
        store.addObject((GaiaRoot) ae);
        store.commit();
    }

    @After
    public void after() throws GaiaException {
        testDatabase.dispose();
    }

    /**
     * Test forcing a descriptor reload. The descriptors are removed from the
     * manager's 'in-memory' store and, after the reload interval, the data and
     * the descriptor are checked to be available again.
     */
    @Test
    public void testDescriptorReloading() throws GaiaException {

        // reset store then check
        store.reset();
        // After a reset, the single stored row must still load and its descriptor must be present.
        checkStoreData(1); // Check that the data is there

        // call reset again and forcibly remove class descriptors from the 'in
        // memory' store
        store.reset();
        try {
            // remove descriptors from manager store
            ClassDescriptorManager cdm = ClassDescriptorManagerFactory
                    .getClassDescriptorManager(testDatabase
                            .getConnectionInformation());
            // The private map is reached by its field name. Renaming clsDescMap makes this throw
            // NoSuchFieldException, which is wrapped below.
            Field field = ClassDescriptorManager.class
                    .getDeclaredField("clsDescMap");
            field.setAccessible(true);
            @SuppressWarnings("unchecked")
            Map<String, SerializeInformation> map = (Map<String, SerializeInformation>) field
                    .get(cdm);
            // Clearing the map leaves the manager with no descriptors in memory until it reloads
            // them.
            map.clear();

            // The test sleeps for the configured reload interval plus 20 ms. For example, an
            // interval of 1000 ms makes it wait 1020 ms.
            long reloadIntervalTime = PropertyLoader
                    .getPropertyAsLong(ClassDescriptorManager.class.getName()
                            + ".reloadIntervalTime");
            // sleep enough for the reloading to take place
            Thread.sleep(reloadIntervalTime + 20);

        } catch (Exception e) {
            // Reflection and sleep exceptions are wrapped, since the method declares only
            // GaiaException.
            throw new GaiaException(e);
        }
        // This passes only if the descriptor is available again after the reload interval.
        checkStoreData(1); // Check that the data is there
    }

    /**
     * Check that the data is present in proper state.
     */
    private void checkStoreData(int expectedCount) throws GaiaException {
        int c = 0;
        // check data is there
        GaiaTable gt = store.load(AgisAstroElementary.class);

        while (gt.next()) {
            // Populating each row makes the test read the stored values, not just count the rows.
            GaiaRootPersistanceManager.defaultPopulate(
                    new AgisAstroElementaryImpl(), gt);
            c++;
        }
        Assert.assertEquals("Unexpected number of rows found", expectedCount,
                c);

        // check class descriptor is in place

        ClassDescriptorManager cdm = ClassDescriptorManagerFactory
                .getClassDescriptorManager(testDatabase
                        .getConnectionInformation());
        Assert.assertNotNull(
                "Class descriptor is not present",
                cdm.getDescriptor(
                        store.getTableName(AgisAstroElementary.class),
                        "observationTimes"));
    }
}
