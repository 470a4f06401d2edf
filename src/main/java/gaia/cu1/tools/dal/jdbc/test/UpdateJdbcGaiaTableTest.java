/*
 * JUnit 4 tests for batched inserts, updates and rollbacks of ASD2Packet rows, run through
 * UpdateJdbcGaiaTable and JdbcObjectUpdater against a temporary database. Before each test, setup
 * builds a fresh database with autocommit off and an empty packet table, and cleanup disposes of
 * it afterwards. Each test inserts generated packets whose duration equals their array index. It
 * then moves rows with insertRow, flush, executeBatch or the updater, commits through the store
 * and reloads the table to check the row count and the durations. Update counts differ by database
 * type: Oracle reports -2 per row, which is JDBC's SUCCESS_NO_INFO, where the other databases
 * report 1. The tests that add a unique index on duration set a DDL property and remove it again
 * in a finally block.
 */
package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD2Packet;
import gaia.cu1.gaiatools.tmmodel.asd.dmimpl.ASD2PacketImpl;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.jdbc.JdbcObjectUpdater;
import gaia.cu1.tools.dal.jdbc.JdbcObjectUpdater.BuildTableOption;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.jdbc.SQLUpdateGenerator;
import gaia.cu1.tools.dal.jdbc.UpdateJdbcGaiaTable;
import gaia.cu1.tools.dal.jdbc.properties.PropertyConfiguration;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.sql.BatchUpdateException;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Comparator;

import org.junit.After;
import org.junit.Assert;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

public class UpdateJdbcGaiaTableTest extends GaiaJunit4TestCase {

    /**
     * Shared by every test; it is replaced in setup before each test and disposed of in cleanup
     * after it, so no test sees another's rows.
     */
    private TestDatabase testDatabase;

    @Before
    public void setup() throws GaiaException {
        // With autocommit off, each test chooses when its writes are committed. withEmptyTable
        // gives every test an empty ASD2Packet table to count against.
        this.testDatabase = TestDatabase.temporaryDatabase()
                .withAutoCommit(false)
                .withDefaultPropertiesSet()
                .withEmptyTable(ASD2Packet.class);
        // Rows are matched by duration in WHERE clauses. generateData gives each packet a distinct
        // duration, so the updates in updateTest and rollbackTestUpdateFields each target a single
        // packet.
        testDatabase.jdbcStore().setWhereProperty(ASD2Packet.class, "duration = ?");
    }

    @After
    public void cleanup() {
        testDatabase.dispose();
    }

    /**
     * The threshold of 1000 is above the 100 rows inserted, so nothing runs before flush. All 100
     * rows stay pending, and flush returns one update count per row and resets the pending count
     * to 0.
     */
    @Test
    public void singleBatchTest() throws GaiaDataAccessException, GaiaException {
        JdbcObjectUpdater updater = new JdbcObjectUpdater(testDatabase.jdbcStore(), ASD2Packet.class);
        UpdateJdbcGaiaTable jdbcGaiaTable = updater
                .buildTable(BuildTableOption.Insert);
        jdbcGaiaTable.setBatchThreshold(1000);
        Assert.assertEquals(1000, jdbcGaiaTable.getBatchThreshold());
        Assert.assertEquals(0, jdbcGaiaTable.getBatchCount());
        ASD2Packet[] asdData = generateData(100);
        for (int i = 0; i < asdData.length; i++) {
            jdbcGaiaTable.insertRow(asdData[i]);
        }
        Assert.assertEquals(100, jdbcGaiaTable.getBatchCount());
        int[] flush = jdbcGaiaTable.flush();
        // array(100, -2) on Oracle, where the driver reports SUCCESS_NO_INFO; array(100, 1) on the
        // other databases, one inserted row per statement.
        int[] expected = JdbcStore.DatabaseType.ORACLE.equals(testDatabase.jdbcStore().getDbType())?array(100,-2):array(
                100, 1);
        Assert.assertArrayEquals(expected, flush);
        Assert.assertEquals(0, jdbcGaiaTable.getBatchCount());
        // The commit must come before the check, which reloads the table and expects durations 0
        // to 99.
        testDatabase.jdbcStore().commit();
        assertObjectsInDatabase(100);
        jdbcGaiaTable.close();
    }


    /**
     * With a threshold of 50, the batch runs by itself at the 50th and 100th inserts. Of 120 rows,
     * 100 are therefore written and 20 are left pending, which is what the asserts before and
     * after the flush check.
     */
    @Test
    public void multipleBatchTest() throws GaiaDataAccessException, GaiaException {
        JdbcObjectUpdater updater = new JdbcObjectUpdater(testDatabase.jdbcStore(), ASD2Packet.class);
        UpdateJdbcGaiaTable jdbcGaiaTable = updater
                .buildTable(BuildTableOption.Insert);
        jdbcGaiaTable.setBatchThreshold(50);
        ASD2Packet[] asdData = generateData(120);
        for (int i = 0; i < asdData.length; i++) {
            jdbcGaiaTable.insertRow(asdData[i]);
        }
        Assert.assertEquals(20, jdbcGaiaTable.getBatchCount());
        testDatabase.jdbcStore().commit();
        assertObjectsInDatabase(100);
        // Flushing sends only the 20 leftover rows, so the result holds 20 counts, not 120.
        int[] flush = jdbcGaiaTable.flush();
        int[] expected = JdbcStore.DatabaseType.ORACLE.equals(testDatabase.jdbcStore().getDbType())?array(20,-2):array(
                20, 1);
        Assert.assertArrayEquals(expected, flush);
        Assert.assertEquals(0, jdbcGaiaTable.getBatchCount());
        testDatabase.jdbcStore().commit();
        assertObjectsInDatabase(120);

        jdbcGaiaTable.close();
    }


    /**
     * A threshold of -1 turns off automatic execution, so all 120 rows stay pending.
     */
    @Test
    public void batchingWithoutThresholdTest() throws GaiaDataAccessException, GaiaException {
        JdbcObjectUpdater updater = new JdbcObjectUpdater(testDatabase.jdbcStore(), ASD2Packet.class);
        UpdateJdbcGaiaTable jdbcGaiaTable = updater
                .buildTable(BuildTableOption.Insert);
        jdbcGaiaTable.setBatchThreshold(-1);
        ASD2Packet[] asdData = generateData(120);
        for (int i = 0; i < asdData.length; i++) {
            jdbcGaiaTable.insertRow(asdData[i]);
        }
        Assert.assertEquals(120, jdbcGaiaTable.getBatchCount());
        // Committing the store does not send pending batch rows: the pending count stays at 120
        // and the table stays empty until flush.
        testDatabase.jdbcStore().commit();
        Assert.assertEquals(120, jdbcGaiaTable.getBatchCount());
        assertObjectsInDatabase(0);
        int[] flush = jdbcGaiaTable.flush();
        int[] expected = JdbcStore.DatabaseType.ORACLE.equals(testDatabase.jdbcStore().getDbType())?array(120,-2):array(
                120, 1);
        Assert.assertArrayEquals(expected, flush);
        Assert.assertEquals(0, jdbcGaiaTable.getBatchCount());
        testDatabase.jdbcStore().commit();
        assertObjectsInDatabase(120);

        jdbcGaiaTable.close();
    }

    /**
     * A threshold of 0 runs each insert at once, so the pending count stays at 0 and the five rows
     * are in the table before any flush.
     */
    @Test
    public void noBatchTest() throws GaiaDataAccessException, GaiaException {
        JdbcObjectUpdater updater = new JdbcObjectUpdater(testDatabase.jdbcStore(), ASD2Packet.class);
        UpdateJdbcGaiaTable jdbcGaiaTable = updater
                .buildTable(BuildTableOption.Insert);
        jdbcGaiaTable.setBatchThreshold(0);
        ASD2Packet[] asdData = generateData(5);
        for (int i = 0; i < asdData.length; i++) {
            jdbcGaiaTable.insertRow(asdData[i]);
        }
        Assert.assertEquals(0, jdbcGaiaTable.getBatchCount());
        testDatabase.jdbcStore().commit();
        assertObjectsInDatabase(5);
        int[] flush = jdbcGaiaTable.flush();
        // array(0, 0) is an empty array: with nothing pending, flush returns no counts.
        Assert.assertArrayEquals(array(0, 0), flush);
        Assert.assertEquals(0, jdbcGaiaTable.getBatchCount());
        testDatabase.jdbcStore().commit();
        assertObjectsInDatabase(5);
        jdbcGaiaTable.close();
    }


    /**
     * A threshold of 1 behaves like 0 here: each insert runs before insertRow returns, which the
     * assert inside the loop checks after every row.
     */
    @Test
    public void batchSize1Test() throws GaiaDataAccessException, GaiaException {
        JdbcObjectUpdater updater = new JdbcObjectUpdater(testDatabase.jdbcStore(), ASD2Packet.class);
        UpdateJdbcGaiaTable jdbcGaiaTable = updater
                .buildTable(BuildTableOption.Insert);
        jdbcGaiaTable.setBatchThreshold(1);
        ASD2Packet[] asdData = generateData(5);
        for (int i = 0; i < asdData.length; i++) {
            jdbcGaiaTable.insertRow(asdData[i]);
            Assert.assertEquals(0, jdbcGaiaTable.getBatchCount());
        }
        testDatabase.jdbcStore().commit();
        assertObjectsInDatabase(5);
        int[] flush = jdbcGaiaTable.flush();
        Assert.assertArrayEquals(array(0, 0), flush);
        Assert.assertEquals(0, jdbcGaiaTable.getBatchCount());
        testDatabase.jdbcStore().commit();
        assertObjectsInDatabase(5);
        jdbcGaiaTable.close();
    }

    /**
     * Runs only on the listed database types. duration is turned into an auto-increment column
     * whose start value and step DbTestUtility returns.
     */
    @Test
    public void generatedDataTest() throws GaiaException {
        JdbcStore.DatabaseType dbType = testDatabase.jdbcStore().getDbType();
        Assume.assumeTrue(JdbcStore.DatabaseType.CACHE.equals(dbType) || JdbcStore.DatabaseType.DERBY.equals(dbType) ||
                JdbcStore.DatabaseType.POSTGRESQL.equals(dbType) || JdbcStore.DatabaseType.MYSQL.equals(dbType) ||
                JdbcStore.DatabaseType.ORACLE.equals(dbType) || JdbcStore.DatabaseType.H2.equals(dbType));
        int[] startInc = DbTestUtility.setupAutoIncrementField(testDatabase.jdbcStore(), ASD2Packet.class, "duration");
        int start = startInc[0];
        int inc = startInc[1];
        try {
            JdbcObjectUpdater updater = new JdbcObjectUpdater(testDatabase.jdbcStore(), ASD2Packet.class);
            UpdateJdbcGaiaTable jdbcGaiaTable = updater
                    .buildTable(BuildTableOption.Insert);
            jdbcGaiaTable.setBatchThreshold(100);
            ASD2Packet[] asdData = generateData(2);
            // Both packets get duration -1 before insert. The asserts below show that insertRow
            // overwrites it with the database-generated value: start for the first row, start +
            // inc for the second.
            asdData[0].setDuration((short)-1);
            asdData[1].setDuration((short)-1);
            jdbcGaiaTable.insertRow(asdData[0]);
            jdbcGaiaTable.insertRow(asdData[1]);
            Assert.assertEquals(start, asdData[0].getDuration());
            Assert.assertEquals(start + inc, asdData[1].getDuration());
            // Although the threshold is 100, nothing is left pending. With generated keys, each
            // row runs at insert time so its key can be read back.
            Assert.assertEquals(0, jdbcGaiaTable.getBatchCount());
            testDatabase.jdbcStore().commit();
            assertObjectCountInDatabase(2);
            jdbcGaiaTable.close();
        } finally {
            // The generatedKeys property is cleared in finally so later tests do not keep the
            // auto-increment setup, even if an assert above fails.
            PropertyLoader.clearProperty(ASD2Packet.class.getName() + ".generatedKeys");
        }
    }

    @Test
    public void exceptionBatchTest() throws GaiaException, SQLException {
        JdbcStore.DatabaseType dbType = testDatabase.jdbcStore().getDbType();
        Assume.assumeTrue(JdbcStore.DatabaseType.CACHE.equals(dbType) || JdbcStore.DatabaseType.DERBY.equals(dbType) ||
                JdbcStore.DatabaseType.POSTGRESQL.equals(dbType) || JdbcStore.DatabaseType.MYSQL.equals(dbType) ||
                JdbcStore.DatabaseType.ORACLE.equals(dbType) || JdbcStore.DatabaseType.H2.equals(dbType));
        // The key combines the class name, the DDL prefix for this database type and
        // addIndex_ASD2. The value is a statement that creates a unique index on duration.
        String key = ASD2Packet.class.getName() + "." + PropertyConfiguration.getDDLPrefix(dbType) + ".addIndex_ASD2";
        String val = "CREATE UNIQUE INDEX ASD2_DUR on "
                + testDatabase.jdbcStore().getTableName(ASD2Packet.class)
                + "(duration)";
        PropertyLoader.setProperty(key, val);
        int[] expectedInsertValues;
        int expectedCount;
        // Packet 4 fails on the duplicate duration. Cache, H2 and MySQL go on past the failure:
        // they report six counts with -3 (JDBC's EXECUTE_FAILED) at index 4 and keep 5 rows. Derby
        // and Oracle report only the four counts before the failure. PostgreSQL reports four
        // successes, but the test expects no rows after commit.
        if (JdbcStore.DatabaseType.CACHE.equals(dbType)) {
            expectedInsertValues = new int[]{1, 1, 1, 1, -3, 1};
            expectedCount = 5;
        } else if (JdbcStore.DatabaseType.DERBY.equals(dbType)) {
            expectedInsertValues = new int[]{1, 1, 1, 1};
            expectedCount = 4;
        } else if (JdbcStore.DatabaseType.H2.equals(dbType)) {
            expectedInsertValues = new int[]{1, 1, 1, 1, -3, 1};
            expectedCount = 5;
        } else if (JdbcStore.DatabaseType.POSTGRESQL.equals(dbType)) {
            expectedInsertValues = new int[]{1, 1, 1, 1};
            expectedCount = 0;
        } else if (JdbcStore.DatabaseType.ORACLE.equals(dbType)) {
            expectedInsertValues = new int[]{-2, -2, -2, -2};
            expectedCount = 4;
        } else if (JdbcStore.DatabaseType.MYSQL.equals(dbType)) {
            expectedInsertValues = new int[]{1, 1, 1, 1, -3, 1};
            expectedCount = 5;
        } else {
            // Unreachable after the Assume above; it guards the expected-value table against a
            // database type added to the Assume but not here.
            throw new IllegalStateException();
        }
        try {
            testDatabase.withEmptyTable(ASD2Packet.class); //in case index addition has broken existing DB.
            JdbcObjectUpdater updater = new JdbcObjectUpdater(testDatabase.jdbcStore(), ASD2Packet.class);
            UpdateJdbcGaiaTable jdbcGaiaTable = updater
                    .buildTable(BuildTableOption.Insert);
            jdbcGaiaTable.setBatchThreshold(1000);
            ASD2Packet[] asdData = generateData(6);
            // Duration 0 duplicates packet 0, so the unique index rejects the fifth row of the
            // batch.
            asdData[4].setDuration((short)0);
            for (int i = 0; i < 6; i++) {
                jdbcGaiaTable.insertRow(asdData[i]);
            }
            try {
                jdbcGaiaTable.executeBatch();
                Assert.fail("Exception due to duplicate values should occur");
            } catch (Exception e) {
                // executeBatch wraps the driver's BatchUpdateException as the cause, and its
                // per-row update counts are compared with the expected values for this database.
                Assert.assertTrue(e.getCause() instanceof BatchUpdateException);
                System.err.println(Arrays.toString(((BatchUpdateException) e.getCause()).getUpdateCounts()));
                e.printStackTrace();
                Assert.assertArrayEquals(expectedInsertValues, ((BatchUpdateException) e.getCause()).getUpdateCounts());

            }
            // The pending count is 0 even though the batch failed, so a failed execution does not
            // leave rows queued for a later flush.
            Assert.assertEquals(0, jdbcGaiaTable.getBatchCount());
            testDatabase.jdbcStore().commit();
            assertObjectCountInDatabase(expectedCount);
            jdbcGaiaTable.close();
        } finally {
            // Setting the key to null removes the index DDL, so later tests create the table
            // without the unique index.
            PropertyLoader.setOrClearProperty(key, null);
        }
    }

    /**
     * Closing the underlying PreparedStatement makes executeBatch fail with a plain SQLException
     * rather than a BatchUpdateException. The pending count still resets to 0, and no row reaches
     * the table.
     */
    @Test
    public void exceptionBatchTest2() throws GaiaException {
        JdbcObjectUpdater updater = new JdbcObjectUpdater(testDatabase.jdbcStore(), ASD2Packet.class);
        UpdateJdbcGaiaTable jdbcGaiaTable = updater.buildTable(BuildTableOption.Insert);
        jdbcGaiaTable.setBatchThreshold(100);
        ASD2Packet[] asdData = generateData(5);
        for (int i = 0; i < 5; i++) {
            jdbcGaiaTable.insertRow(asdData[i]);
        }
        try {
            jdbcGaiaTable.getPreparedStatement().close();
            jdbcGaiaTable.executeBatch();
            Assert.fail("Closed statement should cause SQLException");
        } catch (Exception e) {
            Assert.assertFalse(e.getCause() instanceof BatchUpdateException);
            Assert.assertTrue(e.getCause() instanceof SQLException);
        }
        Assert.assertEquals(0, jdbcGaiaTable.getBatchCount());
        testDatabase.jdbcStore().commit();
        assertObjectCountInDatabase(0);
        jdbcGaiaTable.close();

    }

    /**
     * Same unique index as exceptionBatchTest, but with a threshold of 0, so the duplicate fails
     * on its own insert and not in a batch.
     */
    @Test
    public void exceptionTest() throws GaiaException {
        JdbcStore.DatabaseType dbType = testDatabase.jdbcStore().getDbType();
        Assume.assumeTrue(JdbcStore.DatabaseType.CACHE.equals(dbType) || JdbcStore.DatabaseType.DERBY.equals(dbType) ||
                JdbcStore.DatabaseType.POSTGRESQL.equals(dbType) || JdbcStore.DatabaseType.MYSQL.equals(dbType) ||
                JdbcStore.DatabaseType.ORACLE.equals(dbType) || JdbcStore.DatabaseType.H2.equals(dbType));
        String key = ASD2Packet.class.getName() + "." + PropertyConfiguration.getDDLPrefix(dbType) + ".addIndex_ASD2";
        String val = "CREATE UNIQUE INDEX ASD2_DUR on "
                + testDatabase.jdbcStore().getTableName(ASD2Packet.class)
                + "(duration)";
        PropertyLoader.setProperty(key, val);
        try {
            testDatabase.withEmptyTable(ASD2Packet.class); //in case index addition has broken existing DB.
            JdbcObjectUpdater updater = new JdbcObjectUpdater(testDatabase.jdbcStore(), ASD2Packet.class);
            UpdateJdbcGaiaTable jdbcGaiaTable = updater.buildTable(BuildTableOption.Insert);
            jdbcGaiaTable.setBatchThreshold(0);
            ASD2Packet[] asdData = generateData(20);
            asdData[5].setDuration((short) 0);
            jdbcGaiaTable.insertRow(asdData[0]);
            jdbcGaiaTable.insertRow(asdData[1]);
            jdbcGaiaTable.insertRow(asdData[2]);
            jdbcGaiaTable.insertRow(asdData[3]);
            jdbcGaiaTable.insertRow(asdData[4]);
            try {
                jdbcGaiaTable.insertRow(asdData[5]);                   //a threshold of 0 executes the insert immediately, so the duplicate fails here.
                Assert.fail("Exception due to duplicate values should occur");
            } catch (Exception e) {
                Assert.assertTrue(e.getCause() instanceof SQLException);
            }
            Assert.assertEquals(0, jdbcGaiaTable.getBatchCount());
            testDatabase.jdbcStore().commit();
            // The five earlier inserts survive the commit on every type except PostgreSQL, where
            // the test expects none.
            if(JdbcStore.DatabaseType.POSTGRESQL.equals(dbType)) {
                assertObjectCountInDatabase(0);
            } else {
                assertObjectCountInDatabase(5);
            }
            jdbcGaiaTable.close();
        } finally {
            PropertyLoader.setOrClearProperty(key, null);
        }
    }

    /**
     * addRow with no batch call is expected to succeed even though the statement is about to be
     * closed. The failure is expected from addBatch, with an SQLException as its cause.
     */
    @Test
    public void coverage1() throws GaiaException, SQLException {
        JdbcObjectUpdater updater = new JdbcObjectUpdater(testDatabase.jdbcStore(), ASD2Packet.class);
        UpdateJdbcGaiaTable jdbcGaiaTable = updater.buildTable(BuildTableOption.Insert);
        jdbcGaiaTable.setBatchThreshold(100);

        ASD2Packet[] asdData = generateData(1);
        jdbcGaiaTable.addRow(asdData[0]);
        jdbcGaiaTable.getPreparedStatement().close();
        try {
            jdbcGaiaTable.addBatch();
            Assert.fail("Exception expected from close statement");
        } catch (Exception e) {
            Assert.assertTrue(e.getCause() instanceof SQLException);
        }
    }

    /**
     * Builds UpdateJdbcGaiaTable directly from generated INSERT SQL, a prepared statement and the
     * class's query information. Each row is then driven by calling addRow,
     * populateGeneratedFields and processUpdate in that order.
     */
    @Test
    public void createFromScratchTest() throws GaiaException, SQLException {
        SQLUpdateGenerator updater = new SQLUpdateGenerator(testDatabase.jdbcStore(), ASD2Packet.class);
        String sql = updater.generateInsertStatement();
        PreparedStatement pStmnt = testDatabase.jdbcStore().getConnection().prepareStatement(sql);
        UpdateJdbcGaiaTable jdbcGaiaTable = new UpdateJdbcGaiaTable(pStmnt, sql, testDatabase.jdbcStore().getQueryInformationForClass(
                ASD2Packet.class));
        jdbcGaiaTable.setBatchThreshold(1000);
        Assert.assertEquals(1000, jdbcGaiaTable.getBatchThreshold());
        Assert.assertEquals(0, jdbcGaiaTable.getBatchCount());
        ASD2Packet[] asdData = generateData(100);
        for (int i = 0; i < asdData.length; i++) {
            jdbcGaiaTable.addRow(asdData[i]);
            jdbcGaiaTable.populateGeneratedFields(asdData[i]);
            jdbcGaiaTable.processUpdate();
        }
        Assert.assertEquals(100, jdbcGaiaTable.getBatchCount());
        int[] flush = jdbcGaiaTable.flush();
        int[] expected = JdbcStore.DatabaseType.ORACLE.equals(testDatabase.jdbcStore().getDbType())?array(100,-2):array(
                100, 1);
        Assert.assertArrayEquals(expected, flush);
        Assert.assertEquals(0, jdbcGaiaTable.getBatchCount());
        testDatabase.jdbcStore().commit();
        assertObjectsInDatabase(100);

        //setting batch size to 0 will execute immediately
        jdbcGaiaTable.setBatchThreshold(0);
        // The same 100 packets are inserted again. There is no unique index on this table, so the
        // duplicates are accepted and the count reaches 200.
        for (int i = 0; i < asdData.length; i++) {
            jdbcGaiaTable.addRow(asdData[i]);
            jdbcGaiaTable.populateGeneratedFields(asdData[i]);
            jdbcGaiaTable.processUpdate();
            Assert.assertEquals(0, jdbcGaiaTable.getBatchCount());
        }
        testDatabase.jdbcStore().commit();
        assertObjectCountInDatabase(200);
        jdbcGaiaTable.close();
    }

    /**
     * A commit number of 5000 is well above the 100 objects added, so the rows are written by the
     * explicit updater.commit calls.
     */
    @Test
    public void updateTest() throws GaiaException {
        JdbcObjectUpdater updater = new JdbcObjectUpdater(testDatabase.jdbcStore(), ASD2Packet.class);
        updater.setCommitNumber(5000);
        ASD2Packet[] data = generateData(100);
        for (ASD2Packet asd2 : data) {
            updater.addObject(asd2);
        }
        updater.commit();
        testDatabase.jdbcStore().commit();
        assertObjectsInDatabase(100);
        // generateData sets ccdRow to 10 on every packet, so this checks the stored value before
        // the update.
        Assert.assertEquals(10, data[99].getCcdRow());
        //set new value for a distinct run in data
        data[99].setCcdRow((byte) 100);

        // Only the ccdRow column is written, for the row whose duration matches data[99]. After
        // the table is sorted by duration, that row is back at index 99 with value 100.
        updater.updateObject(new String[]{"ccdRow"}, data[99]);
        updater.commit();
        testDatabase.jdbcStore().commit();
        ASD2Packet[] xmArray = assertObjectCountInDatabase(100);
        sort(xmArray);
        Assert.assertEquals(100, xmArray[99].getCcdRow());
    }

    @Test
    public void rollbackTest() throws GaiaException {
        JdbcObjectUpdater updater = new JdbcObjectUpdater(testDatabase.jdbcStore(), ASD2Packet.class);
        updater.setCommitNumber(5000);
        ASD2Packet[] data = generateData(100);
        for (ASD2Packet asd2 : data) {
            updater.addObject(asd2);
        }
        // rollback drops the 100 pending objects before they are committed, so the commit after it
        // writes nothing and the table stays empty.
        updater.rollback();
        updater.commit();
        testDatabase.jdbcStore().commit();
        assertObjectsInDatabase(0);
    }

    @Test
    public void rollbackTestUpdateFields() throws GaiaException {
        JdbcObjectUpdater updater = new JdbcObjectUpdater(testDatabase.jdbcStore(), ASD2Packet.class);
        updater.setCommitNumber(5000);
        ASD2Packet[] data = generateData(100);
        for (ASD2Packet asd2 : data) {
            updater.addObject(asd2);
        }
        updater.commit();
        testDatabase.jdbcStore().commit();
        assertObjectsInDatabase(100);
        Assert.assertEquals(10, data[99].getCcdRow());
        //set new value for a distinct run in data
        data[99].setCcdRow((byte) 100);

        updater.updateObject(new String[]{"ccdRow"}, data[99]);
        // Rolling back the pending update leaves the stored ccdRow at 10, which is what the
        // reloaded row at index 99 shows.
        updater.rollback();
        testDatabase.jdbcStore().commit();
        ASD2Packet[] xmArray = assertObjectCountInDatabase(100);
        sort(xmArray);
        Assert.assertEquals(10, xmArray[99].getCcdRow());
    }

    /**
     * A threshold of -1 keeps all six rows pending until flush. The flush then fails on the
     * duplicate duration at packet 5.
     */
    @Test
    public void testClear() throws Exception {
        JdbcStore.DatabaseType dbType = testDatabase.jdbcStore().getDbType();
        Assume.assumeTrue(JdbcStore.DatabaseType.CACHE.equals(dbType) || JdbcStore.DatabaseType.DERBY.equals(dbType) ||
                JdbcStore.DatabaseType.POSTGRESQL.equals(dbType) || JdbcStore.DatabaseType.MYSQL.equals(dbType) ||
                JdbcStore.DatabaseType.ORACLE.equals(dbType) || JdbcStore.DatabaseType.H2.equals(dbType));
        String key = ASD2Packet.class.getName() + "." + PropertyConfiguration.getDDLPrefix(dbType) + ".addIndex_ASD2";
        String val = "CREATE UNIQUE INDEX ASD2_DUR on "
                + testDatabase.jdbcStore().getTableName(ASD2Packet.class)
                + "(duration)";
        PropertyLoader.setProperty(key, val);
        try {
            testDatabase.withEmptyTable(ASD2Packet.class); //in case index addition has broken existing DB.
            JdbcObjectUpdater updater = new JdbcObjectUpdater(testDatabase.jdbcStore(), ASD2Packet.class);
            UpdateJdbcGaiaTable jdbcGaiaTable = updater.buildTable(BuildTableOption.Insert);
            jdbcGaiaTable.setBatchThreshold(-1);
            ASD2Packet[] asdData = generateData(20);
            asdData[5].setDuration((short) 0);
            jdbcGaiaTable.insertRow(asdData[0]);
            jdbcGaiaTable.insertRow(asdData[1]);
            jdbcGaiaTable.insertRow(asdData[2]);
            jdbcGaiaTable.insertRow(asdData[3]);
            jdbcGaiaTable.insertRow(asdData[4]);
            jdbcGaiaTable.insertRow(asdData[5]);
            try {
                jdbcGaiaTable.flush();
                Assert.fail("Exception due to duplicate values should occur");
            } catch (Exception e) {
                Assert.assertTrue(e.getCause() instanceof SQLException);
            }
            Assert.assertEquals(0, jdbcGaiaTable.getBatchCount());
            // No explicit commit comes before this count. assertObjectCountInDatabase loads and
            // then commits through the same store.
            if(JdbcStore.DatabaseType.POSTGRESQL.equals(dbType)) {
                assertObjectCountInDatabase(0);
            } else {
                assertObjectCountInDatabase(5);
            }
            // These rows repeat durations already in the table, so executing them would fail.
            // clear discards them while they are still pending, and only packets 6 to 10 are sent
            // by the next flush.
            jdbcGaiaTable.insertRow(asdData[0]);
            jdbcGaiaTable.insertRow(asdData[1]);
            jdbcGaiaTable.insertRow(asdData[2]);
            jdbcGaiaTable.insertRow(asdData[3]);
            jdbcGaiaTable.insertRow(asdData[4]);
            jdbcGaiaTable.insertRow(asdData[5]);
            jdbcGaiaTable.clear();
            jdbcGaiaTable.insertRow(asdData[6]);
            jdbcGaiaTable.insertRow(asdData[7]);
            jdbcGaiaTable.insertRow(asdData[8]);
            jdbcGaiaTable.insertRow(asdData[9]);
            jdbcGaiaTable.insertRow(asdData[10]);
            jdbcGaiaTable.flush();

            // Five new rows are added to the 5 left from before the failure, or to none on
            // PostgreSQL.
            if (JdbcStore.DatabaseType.POSTGRESQL.equals(dbType)) {
                assertObjectCountInDatabase(5);
            } else {
                assertObjectCountInDatabase(10);
            }
            jdbcGaiaTable.close();
            testDatabase.jdbcStore().commit();
        } finally {
            PropertyLoader.setOrClearProperty(key, null);
        }
    }

    /**
     * Returns nElems copies of value. With nElems of 0 it returns an empty array, whatever value
     * is.
     */
    public static int[] array(int nElems, int value) {
        int[] array = new int[nElems];
        Arrays.fill(array, value);
        return array;
    }

    /**
     * Builds count random packets with the prescan data and main header set to null, duration set
     * to the index and ccdRow set to 10. Durations are unique as long as count stays within the
     * short range; the tests use at most 120.
     */
    public static ASD2Packet[] generateData(int count) {
        ASD2Packet[] array = new ASD2Packet[count];
        for (int i = 0; i < count; i++) {
            ASD2Packet asd2 = new ASD2PacketImpl();
            //Dummy test for whole packets, value checks demand check options.
            asd2.fillWithRandomValues();
            asd2.setPrescanData(null);
            asd2.setMainHeader(null);
            // Duration doubles as the row key for updates, the sort order and the value
            // assertObjectsInDatabase checks.
            asd2.setDuration((short) i);
            asd2.setCcdRow((byte) 10);
            array[i] = asd2;
        }
        return array;
    }

    /**
     * Checks the row count and then that the sorted durations are exactly 0 to expectedCount - 1,
     * that is, the first expectedCount generated packets. A test whose durations were replaced by
     * generated keys must use assertObjectCountInDatabase instead.
     */
    public void assertObjectsInDatabase(int expectedCount) throws GaiaException {
        ASD2Packet[] xmArray = assertObjectCountInDatabase(expectedCount);
        sort(xmArray);
        for (int i = 0; i < expectedCount; i++) {
            Assert.assertEquals(i, xmArray[i].getDuration());
        }
    }

    /**
     * Sorts in place by ascending duration with Short.compare. This lets index i be compared
     * against generated packet i.
     */
    private void sort(ASD2Packet[] xmArray) {
        Arrays.sort(xmArray, new Comparator<ASD2Packet>() {
            @Override
            public int compare(ASD2Packet o1, ASD2Packet o2) {
                return Short.compare(o1.getDuration(), o2.getDuration());
            }
        });
    }

    /**
     * Loads the whole table, converts it to packets and checks the length. It returns the array so
     * that callers can sort it or inspect fields.
     */
    public ASD2Packet[] assertObjectCountInDatabase(int expectedCount) throws GaiaException {
        GaiaTable gt = testDatabase.jdbcStore().load(ASD2Packet.class);
        ASD2Packet[] xmArray = (ASD2Packet[]) ObjectFactory.getObjects(ASD2Packet.class, gt);
        // The commit ends the read, and it also commits any other work pending on the store's
        // connection.
        testDatabase.jdbcStore().commit();
        Assert.assertEquals(expectedCount, xmArray.length);
        return xmArray;
    }

}
