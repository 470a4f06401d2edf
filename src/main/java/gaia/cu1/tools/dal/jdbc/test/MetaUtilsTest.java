/*
 * Tests the MetaUtils lookups of schema, table, column, primary key, index and foreign key
 * metadata against a temporary test database. Before each test, setup builds a fresh database
 * holding empty tables for XmInitialGaiaSource and AgisSource, and cleanup disposes of it
 * afterwards, so DDL run by one test does not carry into the next. Most tests first resolve a
 * table name or TableSchemaIdentifier through the JdbcStore. They then query MetaUtils with the
 * store's DatabaseMetaData. The two schema tests are skipped through Assume unless the database
 * type matches.
 */
package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.gaiatools.test.dm.AgisSource;
import gaia.cu1.gaiatools.test.dm.XmInitialGaiaSource;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.jdbc.MetaUtils;
import gaia.cu1.tools.dal.jdbc.TableSchemaIdentifier;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.commons.lang3.StringUtils;
import org.junit.After;
import org.junit.Assert;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * This is a test class for the class MetaUtils.
 * 
 */
public class MetaUtilsTest extends GaiaJunit4TestCase {

    /**
     * Rebuilt for every test by setup and released by cleanup, so each test starts from the two
     * empty tables.
     */
    private TestDatabase testDatabase;
    
    /**
     * Prepares the test database.
     * 
     * @throws GaiaException GaiaException
     * @throws GaiaDataAccessException GaiaDataAccessException
     * 
     */
    @Before
    public void setup() throws GaiaDataAccessException, GaiaException {

        testDatabase = TestDatabase
                .temporaryDatabase()
                .withEmptyTable(XmInitialGaiaSource.class)
                .withEmptyTable(AgisSource.class);
    }

    @After
    public void cleanup() {
        testDatabase.dispose();
    }
    

    @Test
    public void testGetDerbySchema() throws GaiaException, SQLException {
        // Assume marks the test as skipped, not failed, when the test database is not Derby.
        Assume.assumeTrue(JdbcStore.DatabaseType.DERBY.equals(testDatabase.getTestDatabaseType()));

        String value = MetaUtils
                .getDerbyCurrentSchema(testDatabase.jdbcStore().getConnection());
        // The Derby test database is expected to report GAIATEST as its current schema, while the
        // H2 test below expects PUBLIC.
        Assert.assertEquals("GAIATEST", value);
    }

    @Test
    public void testGetH2Schema() throws GaiaException, SQLException {
        Assume.assumeTrue(JdbcStore.DatabaseType.H2.equals(testDatabase.getTestDatabaseType()));

        String value = MetaUtils
                .getH2CurrentSchema(testDatabase.jdbcStore().getConnection());
        Assert.assertEquals("PUBLIC", value);
    }
    

    @Test
    public void testDoesTableExist() throws GaiaException, SQLException {
        String tblName = testDatabase.jdbcStore().getTableName(XmInitialGaiaSource.class);
        // Resolves the name as the database stores it, so the first lookup uses the exact case and
        // changeCase can produce a deliberately wrong one.
        String caseSensitiveName = MetaUtils.getDatabaseTableName(
                tblName, testDatabase.jdbcStore().getDatabaseMetaData());
        TableSchemaIdentifier schemaIdent =  testDatabase.jdbcStore().getSchemaIdentifier();

        // The boolean passed to forTable turns on case-insensitive matching, as the three checks
        // show: exact name with false is found, flipped case with false is not, and flipped case
        // with true is found again.
        boolean exists = MetaUtils.doesTableExist(testDatabase.jdbcStore().getDatabaseMetaData(),
                schemaIdent.forTable(caseSensitiveName, false));
        Assert.assertEquals("Case-sensitive test should return true, "
                + "because we supply case correct name", true, exists);
        String badCaseName = changeCase(caseSensitiveName);
        exists = MetaUtils.doesTableExist(testDatabase.jdbcStore().getDatabaseMetaData(), 
                        schemaIdent.forTable(badCaseName,false));
        Assert.assertEquals("Case-sensitive test should return false, "
                        + "because we supply case incorrect name", false, exists);
        exists = MetaUtils.doesTableExist(testDatabase.jdbcStore().getDatabaseMetaData(), 
                        schemaIdent.forTable(badCaseName,true));
        Assert.assertEquals("Case-insensitive test should return false, "
                        + "because we supply correct name", true, exists);        
    } 
    
    
    /**
     * Inverts the case of the whole name so that it differs from the stored one; for example
     * "GAIASOURCE" becomes "gaiasource" and "GaiaSource" becomes "GAIASOURCE". Only a name that
     * StringUtils sees as all upper case is lowered; any other name is raised.
     */
    public String changeCase(String tableName) {
        boolean isUpper = StringUtils.isAllUpperCase(tableName);
        String differentCase = isUpper ? tableName.toLowerCase() : tableName.toUpperCase();
        return differentCase;
    }
    

    @Test
    public void testColumnsList() throws GaiaException, SQLException {
        TableSchemaIdentifier tIdent = testDatabase.jdbcStore().getTableIdentifier(XmInitialGaiaSource.class);

        // Table Identifier Setup
        TableSchemaIdentifier tIdentCase = MetaUtils.getDatabaseTableName(
                testDatabase.jdbcStore().getDatabaseMetaData(), tIdent);
        // The empty XmInitialGaiaSource table still has its full column set, so more than five
        // names are expected.
        ArrayList<String> columns = MetaUtils.getColumnNames(testDatabase.jdbcStore()
                .getDatabaseMetaData(), tIdentCase);
        Assert.assertTrue(columns.size() > 5);
        
        
        //Wrong identifiers for case sensitivity and table case:
        
        TableSchemaIdentifier tIdentWrong = tIdentCase.forTable(changeCase(tIdentCase.tablePattern), false);
        // With case-insensitive matching off, a name in the wrong case matches no table, and an
        // empty list comes back rather than an exception.
        columns = MetaUtils.getColumnNames(testDatabase.jdbcStore()
                .getDatabaseMetaData(), tIdentWrong);
        Assert.assertTrue(columns.size() == 0);
        
        // The same wrong-case name with matching made case-insensitive finds the table again and
        // returns its columns.
        tIdentWrong = tIdentCase.forTable(changeCase(tIdentCase.tablePattern), true);
        columns = MetaUtils.getColumnNames(testDatabase.jdbcStore()
                .getDatabaseMetaData(), tIdentWrong);
        Assert.assertTrue( columns.size() > 5);
        
        
        
        //Inexistent table name wrong case sensitivity:
        
        tIdentWrong = tIdentCase.forTable("foo", false);
        columns = MetaUtils.getColumnNames(testDatabase.jdbcStore()
                .getDatabaseMetaData(), tIdentWrong);
        Assert.assertTrue( columns.size() == 0);
        
        
        //Inexistent table name good case sens, should thrown an error saying 
        //table not found.
        tIdentWrong = tIdentCase.forTable("foo",true);
        try {
            columns = MetaUtils.getColumnNames(testDatabase.jdbcStore()
                    .getDatabaseMetaData(), tIdentWrong);
            Assert.fail("Exception expected");
        } catch (Exception e) {
            Assert.assertTrue(e.getMessage().contains("Could not find table"));
        }
    }
    

    @Test
    public void testPkList() throws GaiaException, SQLException {

        String xmName = testDatabase.jdbcStore().getTableName(XmInitialGaiaSource.class);
        // The NOT NULL template comes per database type and takes the table name and then the
        // column name; both key columns are made NOT NULL before the primary key is added.
        String sql = String.format(DbTestUtility.getNotNullStatement(testDatabase.getTestDatabaseType()), xmName, "solutionId");
        testDatabase.jdbcStore().executeSqlUpdate(sql);
        sql =String.format( DbTestUtility.getNotNullStatement(testDatabase.getTestDatabaseType()), xmName, "sourceId");
        testDatabase.jdbcStore().executeSqlUpdate(sql);
        sql = String.format("ALTER TABLE %s ADD PRIMARY KEY (%s,%s)", xmName, "solutionId", "sourceId");
        testDatabase.jdbcStore().executeSqlUpdate(sql);

        
        ArrayList<String> pks = MetaUtils.listPrimaryKeys(testDatabase.jdbcStore().getDatabaseMetaData(),
                testDatabase.jdbcStore().getTableIdentifier(XmInitialGaiaSource.class));
        // The key spans two columns, yet one entry is expected, so the list holds one item per key
        // and not one per column.
        Assert.assertEquals(1, pks.size());
        
    }
    

    @Test
    public void testIndexList() throws GaiaException, SQLException {

        String xmName = testDatabase.jdbcStore().getTableName(XmInitialGaiaSource.class);
        String scName = testDatabase.jdbcStore().getTableName(AgisSource.class);
        
        // FOO covers two columns, FOO_2 overlaps it on sourceId, and FOO_3 sits on the other
        // table, so each table's index list can be checked separately.
        String sql = String.format("CREATE INDEX FOO ON %s(%s,%s)", xmName, "idxm", "sourceId");
        testDatabase.jdbcStore().executeSqlUpdate(sql);
        sql = String.format("CREATE INDEX FOO_2 ON %s(%s)", xmName, "sourceId");
        testDatabase.jdbcStore().executeSqlUpdate(sql);
        
        sql = String.format("CREATE INDEX FOO_3 ON %s(%s)", scName, "sourceId");
        testDatabase.jdbcStore().executeSqlUpdate(sql);
        
        ArrayList<String> indexes = MetaUtils.listIndexes(testDatabase.jdbcStore().getDatabaseMetaData(),
                testDatabase.jdbcStore().getTableIdentifier(XmInitialGaiaSource.class));
        // Sorted because the metadata gives no order guarantee that the test relies on; after
        // sorting, the names compare by position.
        Collections.sort(indexes);
        // Two entries show that the two-column FOO is listed once and that FOO_3 from the other
        // table is left out.
        Assert.assertEquals("Unexpected number of values: " + indexes.toString(),
                2, indexes.size());
        Assert.assertEquals("FOO", indexes.get(0));
        Assert.assertEquals("FOO_2", indexes.get(1));
        
        indexes = MetaUtils.listIndexes(testDatabase.jdbcStore().getDatabaseMetaData(),
                testDatabase.jdbcStore().getTableIdentifier(AgisSource.class));
        Collections.sort(indexes);
        Assert.assertEquals("Unexpected number of values: " + indexes.toString(),
                1, indexes.size());
        Assert.assertEquals("FOO_3", indexes.get(0));
        
    }
    
    
    @Test
    public void testConstraintList() throws GaiaException, SQLException {

        String xmName = testDatabase.jdbcStore().getTableName(XmInitialGaiaSource.class);
        String scName = testDatabase.jdbcStore().getTableName(AgisSource.class);
        String sql;
        
        // The AgisSource columns must be NOT NULL before they can form the primary key that the
        // foreign key below references.
        sql = String.format(DbTestUtility.getNotNullStatement(testDatabase.getTestDatabaseType()), scName, "solutionId");
        testDatabase.jdbcStore().executeSqlUpdate(sql);
        sql = String.format(DbTestUtility.getNotNullStatement(testDatabase.getTestDatabaseType()), scName, "sourceId");
        testDatabase.jdbcStore().executeSqlUpdate(sql);
        
        sql = String.format(DbTestUtility.getNotNullStatement(testDatabase.getTestDatabaseType()), xmName, "idxm");
        testDatabase.jdbcStore().executeSqlUpdate(sql);
        sql =String.format( DbTestUtility.getNotNullStatement(testDatabase.getTestDatabaseType()), xmName, "sourceId");
        testDatabase.jdbcStore().executeSqlUpdate(sql);
        
        
        sql =String.format( "ALTER TABLE %s ADD CONSTRAINT PK_TWO_IDS PRIMARY KEY (%s,%s)", scName, "solutionId", "sourceId");
        testDatabase.jdbcStore().executeSqlUpdate(sql);
        
        // The two-column foreign key on the XmInitialGaiaSource table points at the composite
        // primary key PK_TWO_IDS of the AgisSource table.
        sql =String.format( "ALTER TABLE %s ADD CONSTRAINT FK_TWO_IDS FOREIGN KEY (%s,%s) REFERENCES %s(%s,%s)", 
                            xmName, "idxm", "sourceId",scName,"solutionId", "sourceId");
        testDatabase.jdbcStore().executeSqlUpdate(sql);

        
        // Check a second table PK, for multiple tables
        ArrayList<String> pks = MetaUtils.listPrimaryKeys(testDatabase.jdbcStore().getDatabaseMetaData(),
                testDatabase.jdbcStore().getTableIdentifier(AgisSource.class));
        // Checks that primary key lookup also works on a second table, not only the one used in
        // testPkList.
        Assert.assertEquals(1, pks.size());

        // Check that the FK constraints are listed:
        ArrayList<String> fks = MetaUtils.listForeignKeys(testDatabase.jdbcStore().getDatabaseMetaData(),
                testDatabase.jdbcStore().getTableIdentifier(XmInitialGaiaSource.class));
        // One two-column constraint is expected to give exactly one entry.
        Assert.assertEquals("Unexpected number of values: " + fks.toString(),
                1, fks.size());
        
        
    }    
    
}
