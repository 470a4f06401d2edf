/*
 * Checks that commit on a JDBC store succeeds when no transaction is open, using a temporary
 * database whose XmInitialGaiaSource table is created and committed in setup.
 */
package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.gaiatools.test.dm.XmInitialGaiaSource;
import gaia.cu1.tools.dal.DatabaseStore;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class JdbcStoreCommitTest extends GaiaJunit4TestCase {

    private TestDatabase testDatabase;
    private DatabaseStore store;

    @Before
    public void setup() throws GaiaDataAccessException {
        testDatabase = TestDatabase.temporaryDatabase().withDefaultPropertiesSet();
        // Create table and commit so that no transaction is open.
        store = GaiaFactory.getJdbcStore();
        store.createTableIfMissing(XmInitialGaiaSource.class);
        // Committing here leaves nothing pending, so the test's own commit has no work to do.
        store.commit();
    }

    @After
    public void cleanup() {
        testDatabase.dispose();
        // Also clears the stores handed out by GaiaFactory, along with disposing the database they
        // were using.
        GaiaFactory.clearStores();
    }

    @Test
    public void testPointlessCommit() throws GaiaException {
        store.commit();
    }

}
