/*
 * Exercises JdbcGaiaTable against a temporary database that setup fills before each test and
 * cleanup disposes after it. The tests read a query result, write through a table bound to an
 * insert statement, reload typed columns through JdbcStore, and round-trip NaN and near-maximum
 * double values. Each test opens its own connection or store on that database. Reads map columns
 * through the descriptors that TableDescriptors returns for the named table. Row-level write and
 * read checks are delegated to helpers inherited from GaiaTableTestAbstract.
 */
package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.tools.dal.jdbc.ClassDescriptorManagerFactory;
import gaia.cu1.tools.dal.jdbc.DbConnector;
import gaia.cu1.tools.dal.jdbc.JdbcDdlGenerator;
import gaia.cu1.tools.dal.jdbc.JdbcGaiaTable;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.jdbc.TableDescriptors;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dal.test.GaiaTableTestAbstract;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.test.dm.AstroElementary;
import gaia.cu1.tools.test.dm.Source;
import gaia.cu1.tools.test.dm.TableTester;
import gaia.cu1.tools.test.dmimpl.SourceImpl;
import gaia.cu1.tools.test.dmimpl.TableTesterImpl;
import gaia.cu1.tools.util.Timer;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Test basic JDBC read functionality of the JdbcGaiaTable.
 * 
 */
public class JdbcGaiaTableTest extends GaiaTableTestAbstract {

    private static final Logger logger = LoggerFactory.getLogger(JdbcGaiaTableTest.class);

    /**
     * Recreated for every test by setup and disposed by cleanup, so rows written by one test are
     * not seen by the next.
     */
    private TestDatabase testDatabase;

    @Before
    public void setup() throws GaiaException {
        // Starts a temporary database with default properties, loads the Elementary data set into
        // the AstroElementary table and creates an empty TableTester table, which testClob and
        // testSetFloatWithNaNs later drop and rebuild.
        testDatabase = TestDatabase.temporaryDatabase().withDefaultPropertiesSet().ensureDatabaseStarted().withData(
                TestData.Elementary, AstroElementary.class).withEmptyTable(TableTester.class);
    }

    @After
    public void cleanup() {
        testDatabase.dispose();
    }

    @Test
    public void testJDBCGaiaTable() throws GaiaException, SQLException {

        Timer t = new Timer();

        // Taken directly from DbConnector rather than from a store, so the finally block below has
        // to close it.
        final Connection conn = DbConnector.getDatabaseConnection();
        PreparedStatement stmt = null;

        try {

            stmt = conn.prepareStatement("select * from elementary");
            final JdbcGaiaTable rs = new JdbcGaiaTable(stmt.executeQuery(), TableDescriptors.forTable("elementary",
                    ClassDescriptorManagerFactory.getDefaultClassDescriptorManager()));
            logger.info("Starting test");
            t.start();
            int nCols = rs.getNumCols();
            logger.info("Number of columns: " + nCols);
            // The elementary table must expose exactly seven columns.
            Assert.assertEquals("Check number of columns", 7, nCols);
            logger.info("Check case insensitivity");
            // The cursor starts before the first row, so it is advanced once before the
            // case-insensitive lookups are checked.
            Assert.assertTrue(rs.next());
            testCaseInsensitivity(rs);
            logger.info("Processing dataset");
            // Counts the rows advanced after the first one. For a 200-row table, the first next
            // takes row 1, the loop advances 199 times and breaks with i = 199. A table of 1001 or
            // more rows stops at i = 1000.
            int i = 0;
            for (i = 0; i < 1000; ++i) {
                if (!rs.next()) {
                    break; // no more rows
                }
            }
            t.stop();
            logger.info("Time taken to process " + i + " records: " + t.stats());
            rs.close();
        } catch (final SQLException e) {
            throw new GaiaException("Exception executing test", e);
        } finally {
            // stmt stays null if prepareStatement threw, so only a prepared statement is closed;
            // the connection is closed in either case.
            if (stmt != null) {
                stmt.close();
            }
            conn.close();
        }
    }

    @Test
    public void testTable() throws Exception {

        final Connection conn = DbConnector.getDatabaseConnection();
        // Twenty columns and twenty placeholders, one per scalar and array type plus the GaiaRoot
        // array and value.
        String stmt = "insert into jdbctable_test(longarray,intarray,shortarray, floatarray ,doublearray, "
                + "stringarray, chararray, bytearray, booleanarray, "
                + "longval ,intval, shortval,floatval ,doubleval ,stringval, charval, byteval, booleanval, "
                + "gaiarootarray, gaiarootval) "
                + "values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        PreparedStatement pst = conn.prepareStatement(stmt);

        // Binds the table to the insert statement so that setters called on gt fill the
        // placeholders of pst.
        final JdbcGaiaTable gt = new JdbcGaiaTable(pst, stmt, 0, false, TableDescriptors.forTable("jdbctable_test",
                ClassDescriptorManagerFactory.getDefaultClassDescriptorManager()));

        // The inherited helper writes the test values through gt, and execute then runs the insert
        // with what it bound.
        testWrite(gt);

        pst.execute();

        // Selects the same twenty columns in the same order as the insert, so each column is read
        // at the position it was written.
        stmt = "select  " + "longarray,intarray,shortarray, floatarray ,doublearray,stringarray,"
                + "chararray,bytearray,booleanarray, " + "longval ,intval, shortval,floatval ,doubleval ,"
                + "stringval,charval,byteval,booleanval," + "gaiarootarray,gaiarootval"
                + " from jdbctable_test";

        // The insert statement is closed before the connection is reused for the select.
        pst.close();
        pst = conn.prepareStatement(stmt);

        final JdbcGaiaTable rs = new JdbcGaiaTable(pst.executeQuery(), TableDescriptors.forTable("jdbctable_test",
                ClassDescriptorManagerFactory.getDefaultClassDescriptorManager()));

        testRead(rs);

        pst.close();

        conn.close();
    }

    @Test
    public void testClob() throws GaiaDataAccessException, GaiaException {
        JdbcStore.DatabaseType dbType = testDatabase.jdbcStore().getDbType();
        JdbcDdlGenerator generator = new JdbcDdlGenerator(dbType);
        // The create-table statement for TableTester is held as a property, under a key built by
        // the DDL generator for this database type.
        String key = generator.getCreateTablePropertyKey(TableTester.class);
        String oldCreate = PropertyLoader.getProperty(key);
        // Change string to CLOB
        Pattern pattern = Pattern.compile("STRINGVAL .*?,", Pattern.CASE_INSENSITIVE);
        // The reluctant pattern matches from "STRINGVAL " up to the first comma, so "STRINGVAL
        // VARCHAR(255) NOT NULL," becomes "STRINGVAL CLOB,". If STRINGVAL ended the column list
        // with no comma after it, nothing would match and the statement would stay unchanged.
        String newCreate = pattern.matcher(oldCreate).replaceFirst("STRINGVAL CLOB,");
        // The empty table from setup must be dropped before the altered statement can create it
        // again.
        testDatabase.jdbcStore().dropTable(TableTester.class);
        Assert.assertFalse(testDatabase.jdbcStore().hasTable(TableTester.class));
        testDatabase.jdbcStore().executeSQL(newCreate);
        Assert.assertTrue(testDatabase.jdbcStore().hasTable(TableTester.class));
        testDatabase.jdbcStore().commit();
        JdbcGaiaTable table = (JdbcGaiaTable) testDatabase.jdbcStore().load(TableTester.class);
        int index = table.getHeader().getColumnIndex("STRINGVAL");
        GaiaTable.DataType val = table.getColumnType(index);
        // A CLOB column must still be reported as a STRING column.
        Assert.assertEquals(GaiaTable.DataType.STRING, val);
    }

    @Test
    public void testTableGaiaRoot() throws Exception {

        final Connection conn = DbConnector.getDatabaseConnection();
        // The inherited helper writes ten GaiaRoot rows through this store. They are then read
        // back over the separate DbConnector connection, where the same ten rows are expected.
        final JdbcStore st = new JdbcStore();
        super.testWriteGaiaRoot(st, 10);
        PreparedStatement stmt = conn.prepareStatement("select  * from jdbctable_test");
        final JdbcGaiaTable rs = new JdbcGaiaTable(stmt.executeQuery(), TableDescriptors.forTable("jdbctable_test",
                ClassDescriptorManagerFactory.getDefaultClassDescriptorManager()));
        super.testReadGaiaRoot(rs, 10);
        stmt.close();
        conn.close();
    }

    @Test
    /**
     * Test that values in a Double column close to the largest double can be set
     * and read out again, using the Derby 200 source data set.
     */
    public void testDerbyRangeLimits() throws GaiaException, SQLException {
        // Uses a Derby file database loaded with the Source_200 data set, not the temporary
        // database from setup.
        TestDatabase test = TestDatabase.derbyFileDatabase().withDefaultPropertiesSet();
        test.ensureDatabaseStarted();
        test.withData(TestData.Source_200, Source.class);
        final JdbcStore st = new JdbcStore();
        final JdbcGaiaTable table = (JdbcGaiaTable) st.load(Source.class);
        // Find index of a double column:
        int iCol = -1;
        GaiaTable.DataType type = null;
        // Advances iCol from -1 until it reaches the first column of type DOUBLE; the condition
        // does all the work, so the body is empty.
        while (!GaiaTable.DataType.DOUBLE.equals(type = table.getColumnType(++iCol))) {
        }
        logger.info("Testing column " + iCol + ": " + table.getColumnName(iCol));
        // Values just below the upper limit of the double range
        double max = 1.79769E308;
        // One ten-thousandth of max, about 1.8E304.
        double tolerance = max / 10000.;
        // The loaded table only reads, so each value is set through a table bound to an update
        // of that column in its first row, and read back through a select of the column.
        Assert.assertTrue(table.next());
        // The first row's ID selects the single row that each update changes and each select reads
        // back.
        final long id = table.getLong("ID");
        final String sql = "update " + st.getTableName(Source.class) + " set " + table.getColumnName(iCol) + " = ? where id = ?";
        for (int k = 1; k <= 3; ++k) {
            double val = max - k;
            final PreparedStatement pst = st.getConnection().prepareStatement(sql);
            final JdbcGaiaTable writeTable = new JdbcGaiaTable(pst, sql, 0, false, TableDescriptors.forTable(
                    st.getTableName(Source.class), ClassDescriptorManagerFactory.getDefaultClassDescriptorManager()));
            // Parameter 1 is the SET value and parameter 2 is the id in the WHERE clause.
            writeTable.setDouble(1, val);
            writeTable.setLong(2, id);
            // Exactly one row must change, which confirms that the id matched.
            Assert.assertEquals(1, pst.executeUpdate());
            pst.close();
            final GaiaTable readTable = st.executeQueryGT("select " + table.getColumnName(iCol) + " from "
                    + st.getTableName(Source.class) + " where id = ?", id);
            Assert.assertTrue(readTable.next());
            // Index 0 is the only column selected.
            double valActual = readTable.getDouble(0);
            Assert.assertEquals(val, valActual, tolerance);
        }
    }

    @Test
    public void testSetDoubleWithNaNs() throws GaiaException {
        // Uses its own temporary database, disposed in the finally block, instead of the one from
        // setup.
        TestDatabase test = TestDatabase.temporaryDatabase().withDefaultPropertiesSet();
        try {
            JdbcStore store = test.jdbcStore();
            // Dropping any existing Source table makes the single object added below the only row.
            if (store.hasTable(Source.class)) {
                store.dropTable(Source.class);
            }
            store.createTableIfMissing(Source.class);
            Source src1 = new SourceImpl();
            src1.setId(0);
            src1.setAlpha(Double.NaN);
            src1.setAlphaErr(2);
            store.addObject(src1);
            store.commit();

            JdbcGaiaTable table = (JdbcGaiaTable) store.load(Source.class);
            logger.info("Column names: " + table.getHeader());
            Assert.assertTrue(table.next());
            // ALPHA was stored as NaN and must come back as NaN, while ALPHAERR keeps its value of
            // 2.
            Double alpha = table.getDouble("ALPHA");
            Double alphaErr = table.getDouble("ALPHAERR");
            Assert.assertTrue(Double.isNaN(alpha));
            Assert.assertEquals(2,  alphaErr, 0.001);
            
            // Only one row was written, so a second next must return false.
            Assert.assertFalse(table.next());
        } finally {
            test.dispose();
        }
    }
    
    @Test
    public void testSetFloatWithNaNs() throws GaiaException {
        JdbcStore store = testDatabase.jdbcStore();
        // Drops and recreates the TableTester table from setup so that it holds only the two rows
        // added here.
        if (store.hasTable(TableTester.class)) {
            store.dropTable(TableTester.class);
        }
        store.createTableIfMissing(TableTester.class);
        TableTester tab1 = new TableTesterImpl();
        tab1.setFloatVal(Float.NaN);
        store.addObject(tab1);
        TableTester tab2 = new TableTesterImpl();
        tab2.setFloatVal(2);
        store.addObject(tab2);
        store.commit();

        // A null condition counts every row, here the two just committed.
        long count = store.getCount(TableTester.class, null);
        Assert.assertEquals(2, count);
        
        GaiaTable table = store.load(TableTester.class);
        logger.info("Column names: " + table.getHeader());
        // The assertions take the rows in insertion order: the NaN row first, then the row holding
        // 2.
        Assert.assertTrue(table.next());
        Float bg = table.getFloat("FLOATVAL");
        Assert.assertTrue(Float.isNaN(bg));
        
        Assert.assertTrue(table.next());
        // Looked up in lower case after "FLOATVAL" above, which checks that column names are
        // resolved without regard to case.
        bg = table.getFloat("floatval");
        Assert.assertEquals(2, bg, 0.001f);
        
        Assert.assertFalse(table.next());
    }

}
