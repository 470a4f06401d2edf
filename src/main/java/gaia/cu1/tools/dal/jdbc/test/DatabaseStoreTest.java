package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.gaiatools.test.dm.XmInitialGaiaSource;
import gaia.cu1.gaiatools.test.dmimpl.XmInitialGaiaSourceImpl;
import gaia.cu1.gaiatools.wb.dm.SimpleJob;
import gaia.cu1.tools.dal.DatabaseStore;
import gaia.cu1.tools.dal.jdbc.JdbcDdlGenerator;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.sql.Connection;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Tests to verify the working of the <code>DatabaseStore</code> implementation.
 *
 */
public class DatabaseStoreTest extends GaiaJunit4TestCase {
    
    private TestDatabase testDatabase;
    private DatabaseStore databaseStore;
    private String createKey;
    private String createStmt;

    @Before
    public void setup() throws Exception {
        testDatabase = TestDatabase.temporaryDatabase();
        databaseStore = testDatabase.databaseStore();

        // Remember the property that defines the create statement for the
        // database that is being used, so that it can be restored after the test.
        createKey = new JdbcDdlGenerator(testDatabase.jdbcStore().getDbType()).getCreateTablePropertyKey(XmInitialGaiaSource.class);
        // The original value may be null. Cleanup writes it back either way.
        createStmt = PropertyLoader.getProperty(createKey);
    }

    /**
     * The create statement is restored because some tests clear or overwrite it, and
     * PropertyLoader settings outlive a single test.
     */
    @After
    public void cleanup() {
        testDatabase.dispose();
        // Put back the original create statement.
        PropertyLoader.setProperty(createKey, createStmt);
    }
    
    @Test
    public void testCreate() throws Exception {
        databaseStore.createTableIfMissing(XmInitialGaiaSource.class);
        // It should not be necessary to check whether the table exists now, because if not
        // this test will throw an exception and fail. 
    }
    
    @Test
    public void testCreateNoDefinition() throws Exception {
        // With the create-table property removed, createTableIfMissing must fail with a message
        // containing "missing property".
        PropertyLoader.clearProperty(createKey);
        try {
            databaseStore.createTableIfMissing(XmInitialGaiaSource.class);
            Assert.fail("An exception should be thrown because there is no createTable definition");
        } catch (GaiaDataAccessException e) {
            Assert.assertTrue("The exception message is not as expected.  Instead it was " + e.getMessage(),
                    e.getMessage().contains("missing property"));
        }
    }

    @Test
    public void testCreateInvalidSyntax() throws Exception {
        // An invalid create statement must surface as GaiaDataAccessException with a message
        // containing "Failed to create".
        PropertyLoader.setProperty(createKey, "CREATE MAGIC");
        try {
            databaseStore.createTableIfMissing(XmInitialGaiaSource.class);
            Assert.fail("An exception should be thrown because there is no createTable definition");
        } catch (GaiaDataAccessException e) {
            Assert.assertTrue("The exception message is not as expected.  Instead it was " + e.getMessage(),
                    e.getMessage().contains("Failed to create"));
        }
    }
    
    /**
     * Checks that hasTable is false on a fresh database before any table is created.
     */
    @Test
    public void testHasTableTrue() throws Exception {
        boolean hasTable = databaseStore.hasTable(XmInitialGaiaSource.class);
        Assert.assertFalse("The table should not exist", hasTable);
    }

    /**
     * Checks that hasTable is true once the table has been created.
     */
    @Test
    public void testHasTableFalse() throws Exception {
        databaseStore.createTableIfMissing(XmInitialGaiaSource.class);
        boolean hasTable = databaseStore.hasTable(XmInitialGaiaSource.class);
        Assert.assertTrue("The table should exist", hasTable);
    }

    @Test
    public void testHasTableOverlappingNames() throws Exception {
        String tblName1 = databaseStore.getTableName(SimpleJob.class);
        // Note -- it may seem sort of goofy that the substring length is going down
        // by 2 instead 1, which would seem to be all that is needed. The reason is
        // that some case transformations are involved in comparing table names and
        // additional characters are also removed, so, by taking a length 2 bigger than
        // what is needed, 2 current tests are also covered.
        String shorter = tblName1.substring(0, tblName1.length() - 2);
        // The new table's name is the SimpleJob table name without its last two characters, e.g.
        // "ABCDEF" gives "ABCD". hasTable must not treat this prefix as a match.
        databaseStore.executeSQL("CREATE TABLE " + shorter + " (ID BIGINT, NAME VARCHAR(20))");
        boolean hasTable = databaseStore.hasTable(SimpleJob.class);
        Assert.assertFalse("The table should not exist", hasTable);
    }

    @Test
    public void testDrop() throws Exception {
        databaseStore.createTableIfMissing(XmInitialGaiaSource.class);
        databaseStore.dropTable(XmInitialGaiaSource.class);
    }
    
    @Test
    public void testDropNonExistent() throws Exception {
        // Dropping a table that was never created must throw GaiaDataAccessException.
        try {
            databaseStore.dropTable(XmInitialGaiaSource.class);
            Assert.fail("An exception should be thrown because the table does not exist");
        }
        catch (GaiaDataAccessException e) {
            // do nothing this is expected 
        }
    }
    
    @Test
    public void testGetTableName() throws Exception {
        String tableName = databaseStore.getTableName(XmInitialGaiaSource.class);

        // The expected name is read from the property "gaia.cu1.tools.table." followed by the
        // fully qualified class name.
        String expectedName = PropertyLoader.getProperty("gaia.cu1.tools.table." +
                                       XmInitialGaiaSource.class.getName());
        
        Assert.assertEquals("Table name returned is not the expected value", expectedName, tableName);
    }
    
    @Test
    public void testExecuteSQL() throws Exception {
        // add an object because executeSQL works on a table
        databaseStore.createTableIfMissing(XmInitialGaiaSource.class);
        XmInitialGaiaSource xigs = new XmInitialGaiaSourceImpl();
        xigs.setIdxm(1024l);
        databaseStore.addObject(xigs);
        databaseStore.commit();
        
        String tableName = databaseStore.getTableName(XmInitialGaiaSource.class);
        // The update doubles idxm on the single row with 1024. Afterwards exactly one row must
        // have idxm 2048.
        int updatedCount = databaseStore.executeSQL("UPDATE " + tableName + " SET idxm = idxm*2 WHERE idxm=?", 1024l);
        Assert.assertEquals("One record should be updated", updatedCount, 1);
        
        long l = databaseStore.getCount(XmInitialGaiaSource.class, "idxm=2048");
        Assert.assertEquals("One record should be returned", 1l, l);
    }
    
    @Test
    public void testExecuteGT() throws Exception {
        // add an object because the query works on a table
        databaseStore.createTableIfMissing(XmInitialGaiaSource.class);
        XmInitialGaiaSource xigs = new XmInitialGaiaSourceImpl();
        xigs.setIdxm(1024l);
        databaseStore.addObject(xigs);
        databaseStore.commit();
        
        String tableName = databaseStore.getTableName(XmInitialGaiaSource.class);
        GaiaTable gt = databaseStore.executeQueryGT("SELECT * FROM " + tableName);
        // Exactly one row is expected, and it holds the committed idxm of 1024.
        Assert.assertTrue("A record should be returned", gt.next());
        Assert.assertEquals("The wrong value for the record field value was returned", 1024l, gt.getLong("idxm"));
        Assert.assertFalse("No more records should be available", gt.next());
        gt.close();
    }
    
    @Test
    public void testClose() throws Exception {
        // get a connection from the databaseStore
        Connection conn = ((JdbcStore) databaseStore).getConnection();

        // databaseStore.close() should return the connection and it 
        // should now be closed
        databaseStore.close();
        
        // ensure that the connection we have is actually closed
        Assert.assertTrue("JDBC connection should be closed", conn.isClosed());
    }
    
    @Test
    public void testCloseAll() throws Exception {
        // get a connection from the databaseStore
        Connection conn = ((JdbcStore) databaseStore).getConnection();
        
        // database store.close() returns the connection, databaseStore.shutdown() 
        // then closes all connections
        databaseStore.close();
        // Calling shutdown after close must still leave the earlier connection closed.
        databaseStore.shutdown();
        
        // ensure that the connection we have is actually closed
        Assert.assertTrue("JDBC connection should be closed", conn.isClosed());
    }
}
