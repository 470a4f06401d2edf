/*
 * Runs two JdbcStore instances side by side: one built from the gaia.cu1.tools.db.* properties and
 * one built from an in-memory test database's connection data. Tests check that the factory hands
 * back the same store for the same connection settings and a different one for the in-memory
 * database. They also check that both stores accept concurrent store, update and commit calls.
 * Bulk data written into the first store is copied row by row into the second and read back. Both
 * test databases are created before each test and disposed of after it.
 */
package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.test.dm.FileEntry;
import gaia.cu1.tools.test.dm.ParameterEntry;
import gaia.cu1.tools.test.dmimpl.FileEntryImpl;
import gaia.cu1.tools.test.dmimpl.HistoryEntryImpl;
import gaia.cu1.tools.test.dmimpl.ParameterEntryImpl;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MultipleJdbcStoreTest extends GaiaJunit4TestCase {

    private static Logger logger = LoggerFactory.getLogger(MultipleJdbcStoreTest.class);

    private JdbcStore jst;
    private JdbcStore jstLite;
    private ObjectFactory<FileEntry> fac;
    private TestDatabase testDatabase1;
    private TestDatabase testDatabase2;

    @Before
    public void setupDb() throws GaiaException {

        // testDatabase1 is created with withDefaultPropertiesSet before the properties are read
        // further down to build jst.
        testDatabase1 = TestDatabase
                .temporaryDatabase()
                .withDefaultPropertiesSet()
                .withEmptyTable(FileEntry.class);
        
        testDatabase2 = TestDatabase
                .inMemoryDatabase()
                .withEmptyTable(FileEntry.class);
        
        // jstLite takes its URL, driver and credentials from the in-memory database, so it is
        // built from different connection settings than jst.
        jstLite = GaiaFactory.getJdbcStore(testDatabase2.getConnectionInformation().getUrl(),
                testDatabase2.getConnectionInformation().getDriver(), 
                testDatabase2.getConnectionInformation().getUsername(),
                testDatabase2.getConnectionInformation().getPassword());
        
        jst = GaiaFactory.getJdbcStore(PropertyLoader.getProperty("gaia.cu1.tools.db.url"),
                PropertyLoader.getProperty("gaia.cu1.tools.db.driver"),
                PropertyLoader.getProperty("gaia.cu1.tools.db.username"),
                PropertyLoader.getProperty("gaia.cu1.tools.db.password"));
        // The factory is not tied to either store; each lookup gets the store to read from as an
        // argument.
        fac = new ObjectFactory<FileEntry>(FileEntry.class);

    }

    
    @After
    public void cleanupDb() {
        testDatabase1.dispose();
        testDatabase2.dispose();
    }
    

    @Test
    public void testTwoJdbcStore() throws Exception {

        JdbcStore jst2 = GaiaFactory.getJdbcStore(PropertyLoader.getProperty("gaia.cu1.tools.db.url"),
                PropertyLoader.getProperty("gaia.cu1.tools.db.driver"),
                PropertyLoader.getProperty("gaia.cu1.tools.db.username"),
                PropertyLoader.getProperty("gaia.cu1.tools.db.password"));

        // The reference comparison relies on GaiaFactory returning the same instance when called
        // again with the same four connection settings.
        Assert.assertTrue("Same Store ", jst == jst2);
        Assert.assertFalse("Different Store ", jst == jstLite);
    }

    @Test
    public void testParallelUpdates() throws Exception {

        // The counters are shared with the two worker threads; the main thread polls them every
        // 100 ms until both threads have finished one way or the other.
        final AtomicInteger doneUpdates = new AtomicInteger(0);
        final AtomicInteger failedUpdates = new AtomicInteger(0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    updateObject(jst);
                    doneUpdates.incrementAndGet();
                } catch (Throwable e) {
                    // Catching Throwable makes an AssertionError inside updateObject count as a
                    // failure, because an assertion thrown on a worker thread would not fail the
                    // test by itself.
                    failedUpdates.incrementAndGet();
                    logger.error("Error updating ", e);
                }
            }
        }).start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    updateObject(jstLite);
                    doneUpdates.incrementAndGet();
                } catch (Throwable e) {
                    failedUpdates.incrementAndGet();
                    logger.error("Error updating ", e);
                }
            }
        }).start();
        try {
            while (doneUpdates.get() + failedUpdates.get() != 2) {
                Thread.sleep(100);
            }
            // Reached only once both threads have reported; any failure in either store fails the
            // test here.
            Assert.assertEquals("Failed updates ", 0, failedUpdates.get());
        } catch (InterruptedException e) {
        }
    }


    @Test
    public void testReadAndWrite() throws Exception {

        // Clears every id from Long.MIN_VALUE to Long.MAX_VALUE, so the count check does not
        // depend on rows left by earlier runs.
        jst.removeRangeObject(FileEntry.class, Long.MIN_VALUE, Long.MAX_VALUE);
        Assert.assertEquals("No Entries ", fac.lookupRange(jst, Long.MIN_VALUE, Long.MAX_VALUE).length, 0);

        // Ids 0 to 19999 are added and committed, and then id 20001 is stored, for 20001 rows in
        // all.
        for (int i = 0; i < 20000; i++) {
            jst.addObject(generateFileEntry(i, 0, 0, "desc0"));
        }
        jst.commit();
        jst.storeObject(generateFileEntry(20001, 0, 0, "desc0"));
        jst.commit();
        Assert.assertEquals("20001 Entries ", fac.lookupRange(jst, Long.MIN_VALUE, Long.MAX_VALUE).length, 20001);

        // Clean the in-memory store
        jstLite.removeRangeObject(FileEntry.class, Long.MIN_VALUE, Long.MAX_VALUE);
        Assert.assertEquals("No Entries ", fac.lookupRange(jstLite, Long.MIN_VALUE, Long.MAX_VALUE).length, 0);

        // Copy from jst to jstLite

        GaiaTable gt = jst.getRange(FileEntry.class, Long.MIN_VALUE, Long.MAX_VALUE);
        while (gt.next()) {
            jstLite.addObject(fac.getObject(gt));
        }
        jstLite.commit();
        Assert.assertEquals("Copied 20001 Entries ", fac.lookupRange(jstLite, Long.MIN_VALUE, Long.MAX_VALUE).length, 20001);
        
        // Reading back from the copy:
        fac.prepareRange(jstLite, 0L, 22000L);
        double avg = 0;
        FileEntry fe;
        int count = 0;
        while ((fe = fac.getNext()) != null) {
            avg += fe.getId();
            count++;
        }

        // Expected mean: (0 + 1 + ... + 19999) + 20001 = 199990000 + 20001 = 200010001, divided by
        // 20001 gives 10000.0000499975.
        Assert.assertEquals("Average Id ", avg / count, 10000.0000499975, 0.00001);
        Assert.assertEquals("Count elems", count, 20000 + 1);

    }

    /**
     * Stores four entries, checks that each can be looked up, and then updates and commits three
     * of them. After the commit, the new descriptions must come back from the same store. The
     * entries carry 100 parameters and 100 history records each.
     */
    public void updateObject(JdbcStore st) throws Exception {
        int id = 50;
        int npars = 100;
        int nhist = 100;
        FileEntry fe = generateFileEntry(id, npars, nhist);
        st.storeObject(fe);
        st.storeObject(generateFileEntry(0, npars, nhist, "desc0"));
        st.storeObject(generateFileEntry(1, npars, nhist, "desc1"));
        st.storeObject(generateFileEntry(5, npars, nhist, "desc5"));

        // lookup returns an array; the first element is taken as the single match for the id.
        fe = fac.lookup(st, (long) id)[0];
        Assert.assertEquals("Store OK ", fe.getId(), id);
        Assert.assertEquals("Store OK ", "desc0", fac.lookup(st, 0L)[0].getDescription());
        Assert.assertEquals("Store OK ", "desc1", fac.lookup(st, 1L)[0].getDescription());
        Assert.assertEquals("Store OK ", "desc5", fac.lookup(st, 5L)[0].getDescription());

        st.updateObject(generateFileEntry(0, npars, nhist, "update0"));
        st.updateObject(generateFileEntry(1, npars, nhist, "update1"));
        st.updateObject(generateFileEntry(5, npars, nhist, "update5"));

        st.commit();

        Assert.assertEquals("Object Updated ", "update0", fac.lookup(st, 0L)[0].getDescription());
        Assert.assertEquals("Object Updated ", "update1", fac.lookup(st, 1L)[0].getDescription());
        Assert.assertEquals("Object Updated ", "update5", fac.lookup(st, 5L)[0].getDescription());
    }

    /**
     * Builds the entry through the overload below and then sets the description used in the lookup
     * checks.
     */
    private FileEntry generateFileEntry(int id, int npars, int nhist, String descr) {
        FileEntry entry = generateFileEntry(id, npars, nhist);
        entry.setDescription(descr);
        return entry;
    }

    /**
     * Gives the entry npars parameters with ids 0 to npars-1; for example npars = 3 yields PAR0,
     * PAR1 and PAR2. It also adds nhist history records, each stamped with the current time.
     */
    private FileEntry generateFileEntry(int id, int npars, int nhist) {
        FileEntry fe = new FileEntryImpl();
        fe.setId(id);
        ArrayList<ParameterEntry> pas = new ArrayList<ParameterEntry>();
        for (int p = 0; p < npars; p++) {
            ParameterEntryImpl pi = new ParameterEntryImpl();
            pi.setId(p);
            pi.setName("PAR" + p);
            pi.setDescription("PARAMETER  " + p);
            pas.add(pi);

        }
        fe.setParameterList(pas);
        for (int h = 0; h < nhist; h++) {
            HistoryEntryImpl hi = new HistoryEntryImpl();
            hi.setDate(new Date());
            hi.setUsername("A testy");
            fe.addHistoryEntry(hi);
        }
        return fe;
    }
}
