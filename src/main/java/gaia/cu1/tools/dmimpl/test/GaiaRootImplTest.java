/*
 * Exercises the static helpers of GaiaRootPersistanceManager against a SourceImpl and in-memory
 * tables. populate is expected to copy the table's current row into the object's matching fields,
 * while getField, getFieldNames and getGTDescription read reflection-derived data back from the
 * object. setUp builds a shared one-row MemoryGaiaTable and moves onto that row with next(), which
 * the populate checks need before they read any column. The last two tests check that
 * setSolutionId tolerates a class without the setter, and that a failed persist still returns its
 * store to the default pool.
 */
package gaia.cu1.tools.dmimpl.test;

import gaia.cu1.gaiatools.test.dm.EnumerationTest;
import gaia.cu1.gaiatools.test.dm.MyEnumeration;
import gaia.cu1.gaiatools.test.dmimpl.EnumerationTestImpl;
import gaia.cu1.gaiatools.test.dmimpl.XmInitialGaiaSourceImpl;
import gaia.cu1.tools.dal.DatabaseStore;
import gaia.cu1.tools.dal.file.MemoryGaiaTable;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.dal.pool.GaiaObjectPool;
import gaia.cu1.tools.dal.pool.StorePools;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dal.table.GaiaTableHeader;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;
import gaia.cu1.tools.dmimpl.GaiaRootPersistanceManager;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.test.dm.Source;
import gaia.cu1.tools.test.dmimpl.SourceImpl;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import org.hamcrest.CoreMatchers;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class GaiaRootImplTest extends GaiaJunit4TestCase {

    Source anObj = null;

    MemoryGaiaTable gt = null;

    @Before
    public void setUp() throws Exception {
        anObj = new SourceImpl();
        GaiaTableHeader gth = new GaiaTableHeader();
        gth.addColumn("id", GaiaTable.DataType.LONG, 0);
        gth.addColumn("alpha", GaiaTable.DataType.DOUBLE, 0);
        gth.addColumn("delta", GaiaTable.DataType.DOUBLE, 0);
        // The column is declared SHORT, but the row stores the MyEnumeration constant itself;
        // testPopulateEnum reads it back as that same object.
        gth.addColumn("myEnumField", GaiaTable.DataType.SHORT, 0);

        gt = new MemoryGaiaTable(gth);

        // The array holds one value per header column, in column order: id 101, alpha 10.5, delta
        // 11.6, then the enum.
        Object[] pars = new Object[4];

        int ind = 0;
        pars[ind++] = Long.valueOf(101);
        pars[ind++] = Double.valueOf(10.5);
        pars[ind++] = Double.valueOf(11.6);
        pars[ind++] = MyEnumeration.VALUE2;

        gt.addRow(pars);

        // Moves the cursor onto the row just added, so that getLong and getDouble read these
        // values in testPopulate.
        gt.next();

    }

    @Test
    public void testPopulate() throws Exception {

        // The expected values are the row's own values, so id must be 101 and alpha and delta 10.5
        // and 11.6, within 1E-11.
        GaiaRootPersistanceManager.populate(anObj, gt);
        Assert.assertEquals("Id is incorrect", gt.getLong("id"), anObj.getId());
        Assert.assertEquals("Alpha is incorrect", gt.getDouble("alpha"), anObj.getAlpha(), 1E-11);
        Assert.assertEquals("Delta is incorrect", gt.getDouble("delta"), anObj.getDelta(), 1E-11);

    }

    @Test
    public void testPopulateEnum() throws Exception {

        EnumerationTest et = new EnumerationTestImpl();

        // Sizes the row array to match the two columns declared below.
        final int numcols = 2;

        GaiaTableHeader gth = new GaiaTableHeader();
        gth.addColumn("id", GaiaTable.DataType.LONG, 0);

        gth.addColumn("myEnumField", GaiaTable.DataType.SHORT, 0);
        MemoryGaiaTable gt = new MemoryGaiaTable(gth);

        Object[] pars = new Object[numcols];

        int ind = 0;
        pars[ind++] = Long.valueOf(102);
        pars[ind++] = MyEnumeration.VALUE2;
        gt.addRow(pars);

        gt.next(); // go back to first row and populate

        // Index 1 is the myEnumField column; the test confirms it holds the enum constant before
        // populate copies it.
        MyEnumeration enm = (MyEnumeration) gt.getObject(1);
        Assert.assertEquals("Enum not in table", enm, MyEnumeration.VALUE2);

        GaiaRootPersistanceManager.populate(et, gt);
        Assert.assertEquals("Enum is incorrect", gt.getObject("myEnumField"), et.getMyEnumField());
    }

    @Test
    public void testGetField() throws Exception {
        // The field is named with a capital A; only the type of the returned value, Double, is
        // checked.
        Object obj = GaiaRootPersistanceManager.getField(anObj, "Alpha");
        Assert.assertTrue("Alpha not a double ", obj instanceof Double);
    }

    @Test
    public void testGetFieldNames() {

        // Expected names in alphabetical order. The loop compares by index, so the returned array
        // must use the same order and be no longer than this list, or fieldsSorted[i] runs past
        // its end.
        final String[] fieldsSorted = {"alpha",  "alphaErr", "astroParam", "astroParamError",
                                       "delta",  "deltaErr", 
                                       "id",
                                       "muAlpha",  "muAlphaErr", "muDelta",   "muDeltaErr",
                                       "radVel", "radVelErr",  "solutionId",  "varPi",
                                       "varPiErr"};

        final String[] fns = GaiaRootPersistanceManager.getFieldNames(anObj);

        Assert.assertTrue("Seems not to be enough field names ", fns.length > 5);
        for (int i = 0; i < fns.length; i++) {
            System.out.println("fns[i] " + fns[i] + " fieldsSorted[i] " + fieldsSorted[i]);
            Assert.assertEquals(fns[i], fieldsSorted[i]);
        }

    }

    @Test
    public void testGetGTDescription() {

        final GaiaTableHeader gth = GaiaRootPersistanceManager.getGTDescription(anObj);
        Assert.assertNotNull("Failed to make header", gth);

    }

    @Test
    public void testSetSolutionId() {

        GaiaRoot gaiaRootObj = anObj;
        // The value is set through the GaiaRoot interface and read back through SourceImpl to
        // confirm that it reached the implementation.
        gaiaRootObj.setSolutionId(10L);

        long sId = ((SourceImpl) anObj).getSolutionId();
        Assert.assertEquals("The solution id of the SourceImpl object is not equal to the expected value.", 10L, sId);

        // This local subclass has its own private solutionId and a getter but no setter, so
        // setSolutionId must neither throw nor change the value from 1.
        class MyObjectImpl extends GaiaRootImpl {
            private long solutionId = 1L;

            @Override
            public long getSolutionId() {
                return solutionId;
            }
        }

        gaiaRootObj = new MyObjectImpl();
        try {
            gaiaRootObj.setSolutionId(10L);
        } catch (Throwable ex) {
            Assert.fail("Even if the solution id is not defined in MyObject, no exception should be thrown, just a log warning");
        }
        sId = ((MyObjectImpl) gaiaRootObj).getSolutionId();

        Assert.assertEquals("The set solution Id should not have modified the solution id, because the setSolutionId is not defined in MyObject", 1L, sId);
    }

    @Test
    public void testPoolReturned() throws GaiaException {

        // Clears every pool first, so the active count starts at zero whatever earlier tests left
        // behind.
        StorePools.clearAllPools();
        TestDatabase tDatabase = TestDatabase.temporaryDatabase().withDefaultPropertiesSet();
        GaiaObjectPool<DatabaseStore> pool = StorePools.getDefaultPool();
        try {
            Assert.assertEquals(0, pool.getNumActive());
            try {
                // The temporary database has no table for this type, so persist must fail with a
                // message containing "insert into".
                new XmInitialGaiaSourceImpl().persist();
                Assert.fail("Expecting exception due to missing table");
            } catch (GaiaException e) {
                e.printStackTrace();
                Assert.assertThat("Expecting insert error", e.getMessage(), CoreMatchers.containsString("insert into"));
            }
            // should all have been returned to pool now despite error
            Assert.assertEquals(0, pool.getNumActive());
        } finally {
            // Disposes the temporary database even when an assertion above fails.
            tDatabase.dispose();
        }
    }

}
