/*
 * Checks that a JdbcStore obtained from GaiaFactory stays usable after its JDBC connection is
 * closed directly. Loading the table and then adding and committing another object must both
 * complete without an exception. Setup creates a temporary database with default properties and an
 * XmInitialGaiaSource table; cleanup disposes it.
 */
package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.gaiatools.test.dm.XmInitialGaiaSource;
import gaia.cu1.gaiatools.test.dmimpl.XmInitialGaiaSourceImpl;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class CloseConnectionTest extends GaiaJunit4TestCase {

    private TestDatabase testDb;
    
    @Before
    public void setup() throws GaiaDataAccessException {
        testDb = TestDatabase.temporaryDatabase().withDefaultPropertiesSet();        
        JdbcStore store = GaiaFactory.getJdbcStore();
        store.createTableIfMissing(XmInitialGaiaSource.class);
    }

    @After
    public void cleanup() {
        testDb.dispose();
    }
  
    @Test
    public void testCloseConnection() throws Exception {
        
        // open and close the connection
        JdbcStore store = GaiaFactory.getJdbcStore();
        store.addObject(new XmInitialGaiaSourceImpl());
        store.commit();
        // The connection is closed behind the store's back, so the store is not told of it.
        store.getConnection().close();
        
        // load the table so that an sql action is performed on the connection
        GaiaTable gt = store.load(XmInitialGaiaSource.class);
        gt.close();

        // try again
        store.addObject(new XmInitialGaiaSourceImpl());
        store.commit();
    }
}
