/*
 * Tests deleting stored FileEntry rows through a JdbcStore, one object at a time, by id range, and
 * by custom where clauses set with setWhereProperty and setWhereRangeProperty. Each test starts
 * from a temporary database with an empty FileEntry table, and the store properties are backed up
 * first. tearDown rolls back, resets and disposes the database, restores the old properties and
 * clears the store pools. Tests that swap in a parent-id where clause set it back to an id-based
 * clause before counting or looking up, so their checks still select by id.
 */
package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.pool.StorePools;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.test.dm.FileEntry;
import gaia.cu1.tools.test.dm.ParameterEntry;
import gaia.cu1.tools.test.dmimpl.FileEntryImpl;
import gaia.cu1.tools.test.dmimpl.HistoryEntryImpl;
import gaia.cu1.tools.test.dmimpl.ParameterEntryImpl;
import gaia.cu1.tools.util.DefaultGaiaFactory;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.util.ArrayList;
import java.util.Date;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class JdbcStoreRemoveObjectTest extends GaiaJunit4TestCase {

    /**
     * Store taken from GaiaFactory once the default factory is installed; every test writes,
     * deletes and counts through it, and tearDown rolls back whatever it left uncommitted.
     */
    private JdbcStore st;

    private ObjectFactory<FileEntry> fac;

    private TestDatabase testDatabase;

    @Before
    public void setup() throws GaiaException {

        // The default factory has to be in place before GaiaFactory.getJdbcStore is called further
        // down, because that call goes through the installed factory.
        GaiaFactory.setFactory(new DefaultGaiaFactory());

        testDatabase = TestDatabase.temporaryDatabase().withDefaultPropertiesSet().withEmptyTable(FileEntry.class);
        // The FileEntry store properties are saved here so that putBackOldProperties in tearDown
        // can undo the where clauses the tests change.
        testDatabase.testProperties().backupStoreProperties(FileEntry.class);

        fac = new ObjectFactory<FileEntry>(FileEntry.class);
        st = GaiaFactory.getJdbcStore();
        // With this clause, two-bound range calls work on inclusive id ranges, so
        // removeRangeObject(FileEntry.class, 4, 4) deletes every row whose id is 4.
        st.setWhereRangeProperty(FileEntry.class, "id between ? and ?");

        logger.info("Using DB " + testDatabase.toString());
    }

    @After
    public void tearDown() throws GaiaException {
        // Uncommitted work is rolled back before the store is reset and the database disposed;
        // clearing the pools last means the next test gets a new store.
        st.rollback();
        testDatabase.jdbcStore().reset();
        testDatabase.dispose();
        testDatabase.testProperties().putBackOldProperties();
        StorePools.clearAllPools();
    }

    @Test
    // Make sure the double param (parent) query can be created and executed on the DB
    public void testDeleteTwoParam() throws GaiaException {

        // Store some objects.
        st.storeObject(generateFileEntry(4, 1, 1, 1));
        // Both entries have id 4 and differ only in parent id (1 and 2), so an id-only lookup
        // returns both of them.
        st.storeObject(generateFileEntry(4, 1, 1, 2));

        // do we have them from a single param query.
        Assert.assertEquals("Objects Stored ", 2, fac.lookup(4).length);

        // default property is 1 parameter.
        st.removeRangeObject(FileEntry.class, 4, 4);
        // The inclusive range 4..4 deletes both id-4 rows at once.
        Assert.assertEquals("Objects Stored ", 0, fac.lookup(4).length);

        // Store some objects.
        st.storeObject(generateFileEntry(4, 1, 1, 1));
        st.storeObject(generateFileEntry(4, 1, 1, 2));

        // Change where property to two values only delete id 4, parent 1
        st.setWhereProperty(FileEntry.class, "id = ? and parentid = ?");
        // remove it
        st.removeObject(generateFileEntry(4,1,1,1));
        // Check it's been removed
        // Change where property back for finding it.
        st.setWhereProperty(FileEntry.class, "id = ?");
        // With the id-only clause back in place, exactly one id-4 row remains.
        Assert.assertEquals("Objects Stored ", 1, fac.lookup(4).length);
        // Check it's the right one (parent 2)
        Assert.assertEquals("Objects Stored ", 2, fac.lookup(4)[0].getParentId());
        st.commit();;

    }

    @Test
    public void testRemoveRange() throws Exception {

        // store some objects
        st.storeObject(generateFileEntry(0, 1, 1, 1));
        st.storeObject(generateFileEntry(1, 1, 1, 2));
        st.storeObject(generateFileEntry(2, 1, 1, 1));
        st.storeObject(generateFileEntry(3, 1, 1, 2));

        // Ids 1, 2 and 3 lie inside the inclusive range and id 0 does not, so the count is 3.
        Assert.assertTrue("Still some Objects", st.getCount(FileEntry.class, 1, 3) == 3);

        st.removeRangeObject(FileEntry.class, 1, 3);
        // Once 1..3 is deleted, counting over 0..3 finds only id 0.
        Assert.assertTrue("Deleted Object Range", st.getCount(FileEntry.class, 0, 3) == 1);
        st.commit();;

    }

    @Test
    public void testRemoveWhere() throws Exception {

        // make sure we start empty
        st.removeRangeObject(FileEntry.class, Long.MIN_VALUE, Long.MAX_VALUE);
        // The full long range takes in every possible id, so the table must be empty before the
        // test stores anything.
        Assert.assertTrue("No Objects", st.getCount(FileEntry.class, Long.MIN_VALUE, Long.MAX_VALUE) == 0);

        // store some objects
        st.storeObject(generateFileEntry(0, 1, 1, 1));
        st.storeObject(generateFileEntry(1, 1, 1, 100));
        st.storeObject(generateFileEntry(2, 1, 1, 1));
        st.storeObject(generateFileEntry(3, 1, 1, 50));

        // Id 1 is the entry with parent id 100, the one the parent-id delete below should remove.
        Assert.assertTrue("Still some Objects", st.getCount(FileEntry.class, 1, 1) == 1);

        Assert.assertTrue("Deleted Object", st.getCount(FileEntry.class, 1, 1) == 1);
        // change where range to formulate different query.
        st.setWhereRangeProperty(FileEntry.class, "parentid = ?");
        // Under "parentid = ?" a single bound is enough; 100 matches only the entry with id 1.
        st.removeRangeObject(FileEntry.class, 100);

        // change where range back for selection.
        st.setWhereRangeProperty(FileEntry.class, "id between ? and ?");
        Assert.assertTrue("Deleted Object", st.getCount(FileEntry.class, 1, 1) == 0);
        // Id 3 has parent id 50, so the delete by parent 100 leaves it in place.
        Assert.assertTrue("Deleted Object", st.getCount(FileEntry.class, 3, 3) == 1);

        // Make the query two params.
        st.setWhereRangeProperty(FileEntry.class, "id = ? and parentid = ?");
        // remove it
        st.removeRangeObject(FileEntry.class, 3, 50);
        // Check it's been removed
        // Change where property back for finding it.
        st.setWhereRangeProperty(FileEntry.class, "id between ? and ?");
        // The two-value clause bound with 3 and 50 matched id 3, so it must now be gone.
        Assert.assertTrue("Deleted Object", st.getCount(FileEntry.class, 3, 3) == 0);

        st.commit();;

    }

    @Test
    public void testNoExceptionRemoveRangeObject() throws Exception {
        st.setWhereRangeProperty(FileEntry.class, "parentid = ?");
        // The table is empty here, so this delete matches no rows and is committed.
        st.removeRangeObject(FileEntry.class, 100);
        st.commit();
        // Now close connection and try deleting again
        st.getConnection().close();
        // The test passes only if this delete, run after the store's connection has been closed,
        // does not throw out of the method.
        st.removeRangeObject(FileEntry.class, 100);

    }

    /**
     * @throws Exception
     *             if an error occurs.
     */
    @Test
    public void testRemoveObject() throws Exception {
        logger.info("testRemoveObject()");
        // Stays false unless every step before it succeeds, so the finally block can log whether
        // the test ended normally or by an exception.
        boolean normalCompletion = false;
        try {

            int id = 50;
            int npars = 100;
            int nhist = 100;

            // A large entry, with 100 parameters and 100 history entries, is stored along with
            // three smaller ones to check that only id 50 is deleted.
            FileEntry fe = generateFileEntry(id, npars, nhist);

            st.storeObject(fe);
            st.storeObject(generateFileEntry(0, npars, nhist));
            st.storeObject(generateFileEntry(1, npars, nhist));
            st.storeObject(generateFileEntry(5, npars, nhist));

            FileEntry fe2 = fac.lookup(50)[0];
            Assert.assertEquals("Store OK ", fe2.getId(), id);

            st.removeObject(fe2);

            Assert.assertEquals("Object Deleted ", 0, fac.lookup(50).length);

            // Make sure second (non-existent) object is ignored
            st.removeObject(fe2);

            // Ids 0 and 1 must both still be found, so deleting an object that is already gone has
            // not touched other rows.
            Assert.assertEquals("Untouched Object", fac.lookupRange((long) 0, (long) 1).length, 2);

            st.commit();;

            normalCompletion = true;
        } finally {
            if (normalCompletion) {
                logger.info("testRemoveObject() done");
            } else {
                logger.info("EXCEPTION thrown in testRemoveObject()");
            }
        }
    }

    /**
     * Cuts errorText at its first '{' and turns doubled single quotes into one, then checks
     * whether the exception message starts with what is left; for example "Can''t load {0}"
     * becomes "Can't load ". errorText must contain '{', otherwise indexOf returns -1 and
     * substring throws StringIndexOutOfBoundsException.
     */
    private boolean messageStartMatches(String errorText, Exception ex) {
        int i = errorText.indexOf('{');
        errorText = errorText.substring(0, i);

        /*
         * * The testcase is not detecting the error message correctly as it * has got two "''" and as compared the exception
         * messagetext * has one "'" *
         *
         */
        errorText = errorText.replace("''", "'");
        return ex.getMessage().startsWith(errorText);
    }

    /**
     * Builds the entry through the three-argument overload, then sets its parent id, which several
     * tests use as a second key alongside the id.
     */
    private FileEntry generateFileEntry(int id, int npars, int nhist, int parentId) {
        FileEntry entry = generateFileEntry(id, npars, nhist);
        entry.setParentId(parentId);
        return entry;
    }

    /**
     * Parameters get ids 0 to npars-1, with names and descriptions built from that index (npars =
     * 2 gives PAR0 and PAR1). Each history entry is stamped with the current time and one fixed
     * username; zero counts give empty lists.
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
