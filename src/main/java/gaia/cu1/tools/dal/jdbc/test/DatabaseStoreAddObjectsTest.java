/*
 * Checks that addAllObjects writes a whole list in one call. A table is created, 5000 objects are
 * added, and the row count must go from 0 to exactly 5000. Each test gets a fresh temporary
 * database that is disposed afterwards.
 */
package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.gaiatools.test.dm.XmInitialGaiaSource;
import gaia.cu1.gaiatools.test.dmimpl.XmInitialGaiaSourceImpl;
import gaia.cu1.tools.dal.DatabaseStore;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Test to check addAllObjects.  This test uses <code>DatabaseStore</code> to manipulate
 * the data.
 *
 */
public class DatabaseStoreAddObjectsTest extends GaiaJunit4TestCase {
    
    private DatabaseStore databaseStore = null;
    private TestDatabase testDatabase;

    @Before
    public void setup() throws GaiaException {
        testDatabase = TestDatabase.temporaryDatabase();
        databaseStore = testDatabase.databaseStore();
    }
    
    @After
    public void cleanup() throws GaiaDataAccessException { 
        testDatabase.dispose();
    }

    @Test
    public void addAllObjectsTest() throws GaiaDataAccessException {
        final int addCount = 5000;
        
        databaseStore.createTableIfMissing(XmInitialGaiaSource.class);
        // A null filter counts every row; the table must start empty, or the final count of 5000
        // would not prove the insert.
        long count = databaseStore.getCount(XmInitialGaiaSource.class, null);
        Assert.assertEquals("Incorrect count obtained", 0l, count);
        
        ArrayList<XmInitialGaiaSource> list = new ArrayList<XmInitialGaiaSource>();
        for (int i=0; i<5000; i++) {
            XmInitialGaiaSource xigs = new XmInitialGaiaSourceImpl();
            // idxm takes the values 0, 1024, 2048, up to 1024*4999 = 5118976, so each object has a
            // distinct value.
            xigs.setIdxm(1024l*i);
            list.add(xigs);
        }
        
        // write to the database
        databaseStore.addAllObjects(XmInitialGaiaSource.class, list, true);
        
        count = databaseStore.getCount(XmInitialGaiaSource.class, null);
        Assert.assertEquals("Incorrect count obtained", 5000l, count);
        databaseStore.commit();
    }
}
