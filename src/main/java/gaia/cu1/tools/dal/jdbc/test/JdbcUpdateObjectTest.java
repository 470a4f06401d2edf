/*
 * Exercises JdbcStore updates on FileEntry rows in a temporary database that setup builds fresh
 * and cleanup disposes around each test. Each update test clears the table, stores entry 50 and
 * entries 0, 1 and 5 with known descriptions, and checks them through the ObjectFactory lookups.
 * It then changes them by whole-object update, by named fields with values, or by fields copied
 * from an object, and commits before reading back. A third test stores the same object twice.
 * Every entry comes from the generateFileEntry overloads, which share one builder of parameters
 * and history.
 */
package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.test.dm.FileEntry;
import gaia.cu1.tools.test.dm.ParameterEntry;
import gaia.cu1.tools.test.dmimpl.FileEntryImpl;
import gaia.cu1.tools.test.dmimpl.HistoryEntryImpl;
import gaia.cu1.tools.test.dmimpl.ParameterEntryImpl;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.util.ArrayList;
import java.util.Date;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Test updating objects of type FileEntry in a JDBC database
 *     Stores a few full objects in the database
 *     Updates them either as whole objects or by selected fields
 *     Checks that the updated description and name are read back
 *
 */
public class JdbcUpdateObjectTest extends GaiaJunit4TestCase {


    /**
     * Store under test; it comes from GaiaFactory rather than from testDatabase, and every write,
     * commit and lookup in the tests goes through it.
     */
    private JdbcStore st;
    /**
     * Reads FileEntry objects back from the store by id or id range; lookup returns an array, so
     * the tests take element 0 as the single match.
     */
    private ObjectFactory<FileEntry> fac;
    private TestDatabase testDatabase;

    @Before
    public void setup() throws GaiaException {
        // Rebuilt before every test as a temporary database with default properties and an empty
        // FileEntry table, so ids stored by one test cannot collide with another.
        testDatabase = TestDatabase.temporaryDatabase()
                                   .withDefaultPropertiesSet()
                                   .withEmptyTable(FileEntry.class);

        fac = new ObjectFactory<FileEntry>(FileEntry.class);
        st = GaiaFactory.getJdbcStore();
    }

    @After
    public void cleanup() {
        // Runs after every test, passed or failed, so each temporary database is released before
        // the next setup.
        testDatabase.dispose();
    }

    @Test
    public void testUpdateObject() throws Exception {
        // Removing the full long range deletes every FileEntry id; the commit and the empty-range
        // assertion confirm the table starts empty before any ids are stored.
        st.removeRangeObject(FileEntry.class, Long.MIN_VALUE, Long.MAX_VALUE);
        st.commit();
        Assert.assertTrue("Removed all ", fac.lookupRange(st, Long.MIN_VALUE, Long.MAX_VALUE).length == 0);

        //Create the inital object to insert into the database
        final int id = 50;
        final int npars = 100;
        final int nhist = 100;
        // Entry 50 gets no description; it only shows that a plain store and lookup by id work
        // next to the entries that are later updated.
        FileEntry fe = generateFileEntry(50, 100, 100);

        st.storeObject(fe);

        //Create the original entries for update0, update1, and update5
        st.storeObject(generateFileEntry(0, 100, 100, "desc0"));
        st.storeObject(generateFileEntry(1, 100, 100, "desc1"));
        st.storeObject(generateFileEntry(5, 100, 100, "desc5"));

        FileEntry fe2 = fac.lookup(st, 50L) [0];
        Assert.assertEquals("Store OK ", fe2.getId(), 50L);
        Assert.assertEquals("Store OK ", "desc0", fac.lookup(st, 0L) [0].getDescription());
        Assert.assertEquals("Store OK ", "desc1", fac.lookup(st, 1L) [0].getDescription());
        Assert.assertEquals("Store OK ", "desc5", fac.lookup(st, 5L) [0].getDescription());

        //Update original files
        st.updateObject(generateFileEntry(0, 100, 100, "update0"));
        st.updateObject(generateFileEntry(1, 100, 100, "update1"));
        st.updateObject(generateFileEntry(5, 100, 100, "update5"));
        st.commit();

        Assert.assertEquals("Object Updated ", "update0", fac.lookup(st, 0L) [0].getDescription());
        Assert.assertEquals("Object Updated ", "update1", fac.lookup(st, 1L) [0].getDescription());
        Assert.assertEquals("Object Updated ", "update5", fac.lookup(st, 5L) [0].getDescription());
    }

    @Test
    public void testUpdateFields() throws Exception {
        st.removeRangeObject(FileEntry.class, Long.MIN_VALUE, Long.MAX_VALUE);
        st.commit();
        Assert.assertTrue("Removed all ", fac.lookupRange(st, Long.MIN_VALUE, Long.MAX_VALUE).length == 0);

        //Create the inital object to insert into the database
        final int id = 50;
        final int npars = 100;
        final int nhist = 100;
        FileEntry fe = generateFileEntry(50, 100, 100);

        st.storeObject(fe);

        //Create the original entries for update0, update1, and update5
        st.storeObject(generateFileEntry(0, 100, 100, "desc0"));
        st.storeObject(generateFileEntry(1, 100, 100, "desc1"));
        st.storeObject(generateFileEntry(5, 100, 100, "desc5"));

        FileEntry fe2 = fac.lookup(st, 50L) [0];
        Assert.assertEquals("Store OK ", fe2.getId(), 50L);
        Assert.assertEquals("Store OK ", "desc0", fac.lookup(st, 0L) [0].getDescription());
        Assert.assertEquals("Store OK ", "desc1", fac.lookup(st, 1L) [0].getDescription());
        Assert.assertEquals("Store OK ", "desc5", fac.lookup(st, 5L) [0].getDescription());

        //Update original files by the same fields
        String[] updateFields = new String[] { "description", "name" };
        String[] updateValues = new String[] { "update0", "aName" };

        //update based on fields
        st.updateObject(FileEntryImpl.class, updateFields, updateValues, 0);

        //update based on whole object
        st.updateObject(updateFields, generateFileEntry(1, 100, 100, "update1"));
        st.updateObject(updateFields, generateFileEntry(5, 100, 100, "update5"));

        st.commit();

        Assert.assertEquals("Object Updated ", "update0", fac.lookup(st, 0L) [0].getDescription());
        Assert.assertEquals("Object Updated ", "aName", fac.lookup(st, 0L) [0].getName());

        Assert.assertEquals("Object Updated ", "update1", fac.lookup(st, 1L) [0].getDescription());
        Assert.assertEquals("Object Updated ", "update5", fac.lookup(st, 5L) [0].getDescription());
    }

    @Test
    public void testStoreObjectAgain() throws Exception {
        // An object stored again is updated, not added a second time.
        FileEntry fe = generateFileEntry(7, 1, 1, "desc7");
        // No commit follows either store, so both lookups read through the same store before
        // anything is committed.
        st.storeObject(fe);
        fe.setDescription("update7");
        st.storeObject(fe);
        Assert.assertEquals("One row", 1, fac.lookup(st, 7L).length);
        Assert.assertEquals("Object Updated ", "update7", fac.lookup(st, 7L) [0].getDescription());
    }

    //the rest are just utility functions to help set up the objects needed
    //for the relevant parts of the test
    private FileEntry generateFileEntry(final int id, final int npars, final int nhist, final int parentId) {
        // Same base entry as the three-argument overload, with the parent id set on top.
        FileEntry entry = generateFileEntry(id, npars, nhist);
        entry.setParentId(parentId);
        return entry;
    }

    private FileEntry generateFileEntry(final int id, final int npars, final int nhist, final String descr) {
        // Same base entry as the three-argument overload, with the description set on top.
        FileEntry entry = generateFileEntry(id, npars, nhist);
        entry.setDescription(descr);
        return entry;
    }

    /**
     * Builds a FileEntryImpl with the given id, npars parameters and nhist history entries; npars
     * of 100 gives parameters with ids 0 to 99 named PAR0 to PAR99, while name and description
     * stay as FileEntryImpl leaves them.
     */
    private FileEntry generateFileEntry(final int id, final int npars, final int nhist) {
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
            // Each history entry takes the current time and the same user name, so entries in one
            // object differ at most by how long the loop runs.
            hi.setDate(new Date());
            hi.setUsername("A testy");
            fe.addHistoryEntry(hi);
        }
        return fe;
    }

}
