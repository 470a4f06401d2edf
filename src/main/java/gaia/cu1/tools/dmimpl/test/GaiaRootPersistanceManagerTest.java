/*
 * Tests JDBC persistence and reflection lookups of GaiaRootPersistanceManager against a temporary
 * database that has an empty XmInitialGaiaSource table, created before each test and disposed
 * after it. testPersist writes ten objects through an insert-mode UpdateJdbcGaiaTable, then loads
 * and checks them. testInputDataTracking reuses testPersist to fill the table, then checks that
 * loading records input data only after automatic tracking is switched on through the property.
 * testGetFieldNames compares each field type looked up by class with the type looked up by
 * instance.
 */
package gaia.cu1.tools.dmimpl.test;

import gaia.cu1.gaiatools.test.dm.XmInitialGaiaSource;
import gaia.cu1.gaiatools.test.dmimpl.XmInitialGaiaSourceImpl;
import gaia.cu1.mdb.cu3.idt.raw.dmimpl.SpectroObservationImpl;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.jdbc.JdbcObjectUpdater;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.jdbc.UpdateJdbcGaiaTable;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.dmimpl.GaiaRootPersistanceManager;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;
import gaia.cu1.tools.util.solutionid.inputdata.InputDataTracker;
import gaia.cu1.tools.util.solutionid.inputdata.ThreadRecordedData;

import java.util.Arrays;
import java.util.Comparator;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.mockito.Mockito;

public class GaiaRootPersistanceManagerTest extends GaiaJunit4TestCase {

    private TestDatabase testDatabase;

    /**
     * Sets the property read by InputDataTracker.isAutomaticTrackingEnabled, as the assertion in
     * setup confirms.
     */
    public static void setTrackingEnabled(boolean flag) {
        PropertyLoader.setProperty("gaia.cu1.tools.util.solutionid.inputdata.InputDataTracker.automatic", Boolean.toString(flag));
    }

    @Before
    public void setup() throws GaiaException {
        testDatabase = TestDatabase.temporaryDatabase().withEmptyTable(XmInitialGaiaSource.class);
        // Tracking starts off so that persisting and loading record nothing until
        // testInputDataTracking switches it on partway through.
        setTrackingEnabled(false);
        Assert.assertFalse(InputDataTracker.isAutomaticTrackingEnabled());
    }

    @After
    public void cleanup() throws GaiaDataAccessException {
        testDatabase.dispose();
    }

    @Test
    public void testInputDataTracking() throws GaiaException {
        ThreadRecordedData recorder = Mockito.mock(ThreadRecordedData.class);
        // The mocked ThreadLocal returns the same mocked recorder on every get; passing it as both
        // recorders sends any recording to that one mock.
        ThreadLocal<ThreadRecordedData> threadRec = Mockito.mock(ThreadLocal.class);
        Mockito.when(threadRec.get()).thenReturn(recorder);

        InputDataTracker.setRecorders(threadRec, threadRec);

        // Fills the table with ten rows, ids 100 to 109.
        testPersist();

        JdbcStore jdbcStore = testDatabase.jdbcStore();
        // This load happens while tracking is still off, so the recorder must not be touched.
        XmInitialGaiaSource[] result = ObjectFactory.getObjects(XmInitialGaiaSource.class, jdbcStore.load(XmInitialGaiaSource.class));
        Assert.assertFalse(result.length == 0); // table has 1+ objects

        Mockito.verifyZeroInteractions(recorder); // no interactions w/recorder

        GaiaRootPersistanceManagerTest.setTrackingEnabled(true); // enable recorder

        result = ObjectFactory.getObjects(XmInitialGaiaSource.class, jdbcStore.load(XmInitialGaiaSource.class));

        int nObjects = result.length;

        // check recordInputDataUsed invoked once per object read
        Mockito.verify(recorder, Mockito.times(nObjects)).recordInputDataUsed(Mockito.anyObject(), Mockito.eq(true));

    }

    @Test
    public void testPersist() throws GaiaException {
        JdbcStore jdbcStore = testDatabase.jdbcStore();

        JdbcObjectUpdater updater = new JdbcObjectUpdater(jdbcStore, XmInitialGaiaSource.class);
        UpdateJdbcGaiaTable updateTable = updater.buildTable(JdbcObjectUpdater.BuildTableOption.Insert);

        int testObjectCount = 10;

        for (int i = 0; i < testObjectCount; i++) {
            XmInitialGaiaSource testObject = new XmInitialGaiaSourceImpl();
            testObject.fillWithRandomValues();
            // Ids 100 to 109 are unique, so after sorting, result[i] must hold idxm i+100 and
            // magBJ 123.12 within 0.01.
            testObject.setIdxm(i + 100);
            testObject.setMagBJ(123.12F);

            // Copies the object's fields into the table by name; processUpdate then queues the
            // row. flush writes the rows, close ends the table, and commit makes them visible to
            // load.
            GaiaRootPersistanceManager.defaultPersistByName(testObject, updateTable);
            updateTable.processUpdate();

        }
        updateTable.flush(); // write to db
        updateTable.close(); // close off table
        testDatabase.jdbcStore().commit();

        XmInitialGaiaSource[] result = ObjectFactory.getObjects(XmInitialGaiaSource.class,jdbcStore.load(XmInitialGaiaSource.class));
        
        // The test does not rely on the order rows come back from the database; sorting by idxm
        // lets index i match the object written in iteration i.
        Arrays.sort(result, new Comparator<XmInitialGaiaSource>() {
            @Override
            public int compare(XmInitialGaiaSource o1, XmInitialGaiaSource o2) {
                return Long.compare(o1.getIdxm(), o2.getIdxm());
            }
        });

        Assert.assertEquals(testObjectCount, result.length);
        for (int i = 0; i < testObjectCount; i++) {
            Assert.assertEquals(i + 100, result[i].getIdxm());
            Assert.assertEquals(123.12f, result[i].getMagBJ(), 0.01);
        }

        testDatabase.jdbcStore().commit();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void testGetFieldNames() throws InstantiationException, IllegalAccessException, GaiaException {
        Class<? extends GaiaRoot> dmClass = SpectroObservationImpl.class;
        // newInstance needs an accessible no-argument constructor; otherwise it throws the
        // declared InstantiationException or IllegalAccessException.
        GaiaRoot gaiaRoot = dmClass.newInstance();
        String[] names = GaiaRootPersistanceManager.getFieldNames(gaiaRoot);
        for (int i = 0; i < names.length; i++) {
            // For each field index, the type found from the class must equal the type found from
            // the instance, so both lookups must use the same field order.
            Class<?> type1 = GaiaRootPersistanceManager.getFieldType(dmClass, i);
            Class<?> type2 = GaiaRootPersistanceManager.getFieldType(gaiaRoot, i);
            Assert.assertEquals(type1, type2);
        }

    }
}
