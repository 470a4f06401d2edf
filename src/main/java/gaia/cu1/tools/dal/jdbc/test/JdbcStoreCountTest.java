/*
 * Counts rows through JdbcStore on a temporary database, where setup creates the
 * XmInitialGaiaSource table and commits two default objects. One test checks that the count is
 * two. The other two expect GaiaDataAccessException: one for a where clause naming an unknown
 * column, one for counting after the table is dropped.
 */
package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.gaiatools.test.dm.XmInitialGaiaSource;
import gaia.cu1.gaiatools.test.dmimpl.XmInitialGaiaSourceImpl;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class JdbcStoreCountTest extends GaiaJunit4TestCase {

    private TestDatabase testDatabase;
    private JdbcStore store;

    @Before
    public void setup() throws GaiaDataAccessException {
        testDatabase = TestDatabase.temporaryDatabase().withDefaultPropertiesSet();
        store = GaiaFactory.getJdbcStore();
        store.createTableIfMissing(XmInitialGaiaSource.class);
        store.addObject(new XmInitialGaiaSourceImpl());
        store.addObject(new XmInitialGaiaSourceImpl());
        store.commit();
    }

    @After
    public void cleanup() {
        testDatabase.dispose();
        GaiaFactory.clearStores();
    }

    @Test
    public void testCount() throws GaiaDataAccessException {
        // A null condition counts all rows.
        long count = store.getCount(XmInitialGaiaSource.class, null);
        store.commit();
        Assert.assertEquals("Incorrect count obtained", 2, count);
    }

    @Test(expected = GaiaDataAccessException.class)
    public void testCountInvalidSQL() throws GaiaDataAccessException {
        // "foo" is not a valid column in this table, so expect an exception in the middle of the
        // getCount
        long count = store.getCount(XmInitialGaiaSource.class, "foo = 3.14");
        // Reached only if getCount fails to throw, in which case the test fails for lack of the
        // expected exception.
        store.commit();
        Assert.assertEquals("Incorrect count obtained", 2, count);
    }

    @Test(expected = GaiaDataAccessException.class)
    public void testCountThrowsException() throws GaiaException {
        // With the table gone, the ranged getCount overload must fail.
        store.dropTable(XmInitialGaiaSource.class);
        // Use a different method, which covers a few more lines:
        store.getCount(0L, XmInitialGaiaSource.class, Long.MIN_VALUE, Long.MAX_VALUE);
    }
}
