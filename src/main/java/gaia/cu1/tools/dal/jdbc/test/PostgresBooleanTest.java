/*
 * Checks that boolean fields round-trip through a PostgreSQL store. Two calibration objects, one
 * with isAL true at start time 100 and one with isAL false at start time 200, are stored in a
 * freshly created table. The loaded table must report the isal column as DataType.BOOLEAN, and
 * each object read back must carry the flag that matches its start time. The store comes from the
 * connection settings that DBCompatabilityUtility prepares for PostgreSQL.
 */
package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.gaiatools.test.dm.LargeScaleGeometricCalibration;
import gaia.cu1.gaiatools.test.dmimpl.LargeScaleGeometricCalibrationImpl;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.jdbc.JdbcConnectionInformation;
import gaia.cu1.tools.dal.jdbc.JdbcGaiaTable;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.jdbc.JdbcStore.DatabaseType;
import gaia.cu1.tools.dal.table.GaiaTable.DataType;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.junit.Assert;
import org.junit.Ignore;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Postgresql specific test for booleans support
 */
public class PostgresBooleanTest {

    /** My logger. */
    private static final Logger logger = LoggerFactory
            .getLogger(PostgresBooleanTest.class);

    @Ignore
    @Test
    public void test() throws GaiaException {
        // load default properties
        PropertyLoader.load();

        DBCompatabilityUtility dbc = new DBCompatabilityUtility();
        JdbcConnectionInformation jci = dbc
                .prepareConfig(DatabaseType.POSTGRESQL);
        JdbcStore store = jci.createJdbcStore();

        // Dropping any existing table leaves only the two rows written below, which the count of
        // two relies on.
        if (store.hasTable(LargeScaleGeometricCalibration.class))
            store.dropTable(LargeScaleGeometricCalibration.class);

        store.createTableIfMissing(LargeScaleGeometricCalibration.class);

        LargeScaleGeometricCalibration lsgc = new LargeScaleGeometricCalibrationImpl();

        lsgc.setIsAL(true);
        lsgc.setStartTime(100);

        store.storeObject((GaiaRoot) lsgc);

        // A new instance is stored so that the second row is a separate object.
        lsgc = new LargeScaleGeometricCalibrationImpl();

        lsgc.setIsAL(false);
        lsgc.setStartTime(200);

        store.storeObject((GaiaRoot) lsgc);

        JdbcGaiaTable gt = (JdbcGaiaTable) store
                .load(LargeScaleGeometricCalibration.class);

        int n = gt.getNumCols();

        // look for the boolean column
        int boolColIndex = -1;
        // Logs every column's name and type, which helps when the boolean column is not found.
        for (int i = 0; i < n; i++) {
            logger.info(i + " - " + gt.getColumnName(i) + " - "
                    + gt.getColumnType(i));
            // The match ignores case because the database may return the column name in a
            // different case.
            if (gt.getColumnName(i).equalsIgnoreCase("isal")) {
                boolColIndex = i;
            }
        }

        if (boolColIndex == -1) {
            Assert.fail("Column 'isal' (i.e. a boolean data type column) not found");
        }

        DataType type = gt.getColumnType(boolColIndex);

        Assert.assertEquals("Column type should be DataType.BOOLEAN",
                DataType.BOOLEAN, type);

        // Reads every row of the loaded table into objects.
        ObjectFactory<LargeScaleGeometricCalibration> of = new ObjectFactory<LargeScaleGeometricCalibration>(
                LargeScaleGeometricCalibration.class);

        // check data
        LargeScaleGeometricCalibration[] list = of.getObjects(gt);

        Assert.assertEquals("Two objects expected", 2, list.length);

        // Rows are told apart by start time, so the check does not depend on the order in which
        // rows come back.
        for (LargeScaleGeometricCalibration l : list) {
            if (l.getStartTime() == 100)
                Assert.assertEquals("IsAL should be true", true, l.getIsAL());
            else
                Assert.assertEquals("IsAL should be false", false, l.getIsAL());
        }

    }

}
