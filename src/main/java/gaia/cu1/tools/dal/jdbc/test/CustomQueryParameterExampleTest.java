package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.gaiatools.test.dm.AgisSource;
import gaia.cu1.tools.dal.jdbc.JdbcClassConfiguration;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.sql.ResultSet;

import org.junit.After;
import org.junit.Assert;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * Test to illustrate customising query properties which can be used in the 
 * query executor method for the store. The test checks that the result set 
 * returned from the query uses the custom fetch size, while a normal load 
 * does not.
 * 
 * The test is skipped when the test database is H2.
 *
 */
public class CustomQueryParameterExampleTest extends GaiaJunit4TestCase {

    // Test database location
    private TestDatabase testDatabase;

    @Before
    public void before() throws GaiaDataAccessException {
        testDatabase = TestDatabase.temporaryDatabase();
    }
    
    @After
    public void after() throws GaiaDataAccessException { 
        testDatabase.dispose();
    }
    
    @Test
    public void example() throws Exception {

        // The example needs a database other than H2; on H2 the test is reported as skipped rather
        // than failed.
        Assume.assumeFalse(JdbcStore.DatabaseType.H2.equals(testDatabase.getTestDatabaseType()));
        
        // Create database table and store connection.
        JdbcStore jdbcStore = testDatabase.jdbcStore();
        jdbcStore.createTableIfMissing(AgisSource.class);
        
        // Create the query information for the AgisSource class 
        JdbcClassConfiguration queryInfo = jdbcStore.getQueryInformationForClass(AgisSource.class);

        // Set the fetch size that would be used on the statement and make a copy
        queryInfo = queryInfo.withRowFetchSize(101);
        
        // Get the table name for the table associated with AgisSource and execute a query 
        // using the custom configuration.
        String tableName = jdbcStore.getTableName(AgisSource.class);
        // Only this query uses the copied configuration, so the fetch size of 101 applies to this
        // statement alone.
        GaiaTable gt = jdbcStore.executeQueryGTClass(queryInfo, "SELECT * FROM " + tableName);
        
        // Check that the statement used the configuration fetchSize.  A lower level
        // interface is required to access the JDBC elements such as ResultSet.
        ResultSet rs = StatementConfiguationTest.getResultSet(gt);
        // The fetch size is read back from the JDBC ResultSet behind the GaiaTable, so it reflects
        // what the statement actually used.
        Assert.assertEquals(101, rs.getFetchSize());
        gt.close();
        
        // Execute a normal load query
        gt = jdbcStore.load(AgisSource.class);

        // Check that the store's default configuration was used
        rs = StatementConfiguationTest.getResultSet(gt);
        // A normal load must not pick up the 101 set on the copy. This check holds only while the
        // store's own default fetch size is not 101.
        Assert.assertFalse(101 == rs.getFetchSize());
        gt.close();

        // Close connection to the database
        jdbcStore.close();
    }
}
