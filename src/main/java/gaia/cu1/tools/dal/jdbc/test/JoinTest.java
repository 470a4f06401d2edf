/*
 * Reads rows produced by SQL joins of two persisted tables back into objects, checking the values
 * whether class descriptors are serialized with the data or the flag named useResultSetMetaData is
 * switched on. Each test sets the properties it needs and obtains a store on a fresh temporary
 * database. It then fills that store through setupSampleData with one BSplineFittedAttitudeData
 * row and one AstroCalibration row, both with solutionId 101. Join results are either mapped onto
 * TestJoinObject by ObjectFactory, using the property-to-column names registered in setup, or
 * split into two objects by column-name prefixes.
 */
package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.gaiatools.wb.dm.SimpleJob;
import gaia.cu1.gaiatools.wb.dm.Status;
import gaia.cu1.gaiatools.wb.dmimpl.SimpleJobImpl;
import gaia.cu1.mdb.cu1.basictypes.dm.BSplineFittedAttitudeData;
import gaia.cu1.mdb.cu1.basictypes.dmimpl.BSplineFittedAttitudeDataImpl;
import gaia.cu1.mdb.cu1.dm.AstroCalibration;
import gaia.cu1.mdb.cu1.dmimpl.AstroCalibrationImpl;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.jdbc.JdbcGaiaTable;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.dm.SerializeInformation;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;
import gaia.cu1.tools.dmimpl.GaiaRootPersistanceManager;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.TestAssertions;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * @testcase Joined tables and serialization of class descriptors
 */
public class JoinTest extends GaiaJunit4TestCase {

    /**
     * Replaced before every test by createDb and disposed in cleanup.
     */
    private TestDatabase testDatabase;
    /**
     * Assigned inside each test, not in createDb; cleanup commits it, so every test must obtain it
     * before returning.
     */
    private JdbcStore store;
    
    /**
     * Explicit inner join with quoted aliases, selecting exactly the four columns mapped in setup;
     * the single joined row holds 101, {1,2,3}, 12345 and {0.5, 0.7, 12.4}.
     */
    private String sql = "SELECT L.solutionId, L.knotTimes, R.id, R.rawDataAc FROM mdbcu1astrocalibration \"R\" " +
                "INNER JOIN bsplinefittedattitudedata \"L\" ON L.solutionId = R.solutionId";

    /**
     * R.* returns every astrocalibration column, including its own solutionId, so the row carries
     * more columns than the four mapped properties.
     */
    private String sqlUnamedColumns = "SELECT L.solutionId, L.knotTimes, R.* FROM mdbcu1astrocalibration \"R\" " +
                "INNER JOIN bsplinefittedattitudedata \"L\" ON L.solutionId = R.solutionId";

    /**
     * Same join with every column renamed by AS to its property name; the test expects this form
     * to work with the metadata flag off.
     */
    private String sqlAs = "SELECT L.solutionId AS solutionId, L.knotTimes AS knotTimes, R.id AS id, R.rawDataAc AS rawDataAc FROM mdbcu1astrocalibration \"R\" " +
                "INNER JOIN bsplinefittedattitudedata \"L\" ON L.solutionId = R.solutionId";
    
    /**
     * Tables are named in full instead of aliased, and the column list mixes qualified names, an
     * AS rename and an unqualified rawDataAc.
     */
    private String sqlQ = "SELECT bsplinefittedattitudedata.solutionId, bsplinefittedattitudedata.knotTimes as knotTimes, mdbcu1astrocalibration.id, rawDataAc " +
    		"FROM mdbcu1astrocalibration INNER JOIN bsplinefittedattitudedata ON bsplinefittedattitudedata.solutionId = mdbcu1astrocalibration.solutionId";

    /**
     * The join condition sits in the WHERE clause instead of an INNER JOIN.
     */
    private String implicit = "SELECT bsplinefittedattitudedata.solutionId, bsplinefittedattitudedata.knotTimes as knotTimes, mdbcu1astrocalibration.id, rawDataAc " +
    		"FROM mdbcu1astrocalibration, bsplinefittedattitudedata WHERE bsplinefittedattitudedata.solutionId = mdbcu1astrocalibration.solutionId";

    /**
     * Implicit join where only the spline table gets an alias, A.
     */
    private String implicitAlias = "SELECT A.solutionId, A.knotTimes as knotTimes, mdbcu1astrocalibration.id, rawDataAc " +
            "FROM mdbcu1astrocalibration, bsplinefittedattitudedata \"A\" WHERE A.solutionId = mdbcu1astrocalibration.solutionId";
    
    /**
     * A.* returns every column of the spline table ahead of the two astrocalibration columns.
     */
    private String usesAsterisk = "SELECT A.*, mdbcu1astrocalibration.id, rawDataAc " +
            "FROM mdbcu1astrocalibration, bsplinefittedattitudedata \"A\" WHERE A.solutionId = mdbcu1astrocalibration.solutionId";

    /**
     *  Maps the properties of the test join object to column names and registers its implementation.
     *  */
    @BeforeClass
    public static void setup() throws GaiaException {
        // Keys are the interface's binary name plus "." and the property; each value is the column
        // name ObjectFactory looks for.
        PropertyLoader.setProperty(TestJoinObject.class.getName() + ".solutionId", "solutionId");
        PropertyLoader.setProperty(TestJoinObject.class.getName() + ".knotTimes", "knotTimes");
        PropertyLoader.setProperty(TestJoinObject.class.getName() + ".id", "id");
        PropertyLoader.setProperty(TestJoinObject.class.getName() + ".rawDataAc", "rawDataAc");
        // getCanonicalName gives "...JoinTest.TestJoinObject" for the nested interface, while
        // getName gives "...JoinTest$TestJoinObject"; this entry maps the canonical form to the
        // implementation class.
        PropertyLoader.setProperty(TestJoinObject.class.getCanonicalName(), TestJoinObjectImpl.class.getName());
    }
    
    @Before
    public void createDb() throws GaiaException {
    	// A new temporary database per test keeps tables and rows from leaking between tests.
    	testDatabase = TestDatabase.temporaryDatabase();
    }
    
    @After
    public void cleanup() throws Exception {
        // Commits before the database is disposed; this throws if the test left store unassigned.
        store.commit();
    	testDatabase.dispose();
        // Drops cached stores so the next test's jdbcStore call sees the properties it sets.
        GaiaFactory.clearStores();
    }
    
    @Test
    public void testClassDescriptorsSerialized() throws GaiaException {
        // Serialized class descriptors on; the metadata flag is not touched here.
        doTest(true, sql);
    }
    
    @Test
    public void testClassDescriptorsOptimized() throws GaiaException {
        // Descriptors not serialized, so reading relies on the flag switched on here.
        PropertyLoader.setProperty(JdbcGaiaTable.class.getName() + ".useResultSetMetaData", "true");
        doTest(false, sql);

    }
    @Test
    public void testClassDescriptorsOptimizedUnamedColumns() throws GaiaException {
        // Same mode as the previous test, but the query returns extra columns from R.*.
        PropertyLoader.setProperty(JdbcGaiaTable.class.getName() + ".useResultSetMetaData", "true");
        doTest(false, sqlUnamedColumns);

    }

    @Test
    public void testClassDescriptorsOptimizedPropertyNotSet() throws GaiaException {
        // Flag off with descriptors not serialized; the alias-qualified columns may fail to
        // resolve.
        PropertyLoader.setProperty(JdbcGaiaTable.class.getName() + ".useResultSetMetaData", "false");
        
        // If doTest throws, the stack must hold a GaiaDataAccessException with this message; if it
        // completes, the test passes too.
        try {
           doTest(false, sql);
        } catch (GaiaException ex) {
            TestAssertions.assertStackContainsExceptionWithMessage("while trying to read the serialized object (optimized) for column", GaiaDataAccessException.class, ex);
        } 
    }

    @Test
    public void testClassDescriptorsOptimizedPropertyNotSetUsingAliases() throws GaiaException {
        PropertyLoader.setProperty(JdbcGaiaTable.class.getName() + ".useResultSetMetaData", "false");

        // No catch here: with AS renames the same mode must succeed.
        doTest(false, sqlAs);
    }

    @Test
    public void testClassDescriptorsOptimizedPropertyNotSetButFullQualifiedNames() throws GaiaException {
        PropertyLoader.setProperty(JdbcGaiaTable.class.getName() + ".useResultSetMetaData", "false");        
        // Full table names instead of aliases must also resolve with the flag off.
        doTest(false, sqlQ);
    }

    @Test
    public void testImplicitInnerJoin() throws GaiaException {
        PropertyLoader.setProperty(JdbcGaiaTable.class.getName() + ".useResultSetMetaData", "false");        
        // Implicit WHERE-clause join, flag off.
        doTest(false, implicit);
    }

    @Test
    public void testImplicitInnerJoinWithAlias() throws GaiaException {
        PropertyLoader.setProperty(JdbcGaiaTable.class.getName() + ".useResultSetMetaData", "false");        
        // Implicit join with a quoted alias, flag off.
        doTest(false, implicitAlias);
    }

    @Test
    public void testImplicitInnerJoinWithAliasAndAsterisk() throws GaiaException {
        PropertyLoader.setProperty(JdbcGaiaTable.class.getName() + ".useResultSetMetaData", "false");        
        // Implicit join whose spline columns come from A.*, flag off.
        doTest(false, usesAsterisk);
    }
    
    @Test
    public void testOtherMethodsWithMetaDataFlag() throws GaiaException {
    	// Flag on and descriptors off, then reading through getRange and load instead of a
    	// hand-written query.
    	PropertyLoader.setProperty(JdbcGaiaTable.class.getName() + ".useResultSetMetaData", "true");
    	PropertyLoader.setProperty("gaia.cu1.tools.dal.Store.serializeClsDesc", String.valueOf(false));
    	
        store = testDatabase.jdbcStore();
        setupSampleData(store);

        // The full long range covers any stored key, so the single astrocalibration row must come
        // back.
        GaiaTable gt = store.getRange(AstroCalibration.class, Long.MIN_VALUE, Long.MAX_VALUE);
        ObjectFactory<AstroCalibration> oFact = new ObjectFactory<AstroCalibration>(AstroCalibration.class);

        AstroCalibration[] list = oFact.getObjects(gt);

        Assert.assertNotNull(list);
        Assert.assertEquals(1, list.length);        
        
        // also test for loads
        gt = store.load(AstroCalibration.class);
        oFact = new ObjectFactory<AstroCalibration>(AstroCalibration.class);

        list = oFact.getObjects(gt);

        Assert.assertNotNull(list);
        Assert.assertEquals(1, list.length);        
    }
    
    @Test
    public void testPrefix() throws GaiaException {
        PropertyLoader.setProperty("gaia.cu1.tools.dal.Store.serializeClsDesc", String.valueOf(true));
        store = testDatabase.jdbcStore();
        setupSampleData(store);
        
        // For a column list such as "select id, solutionId" the regex turns each space-led word
        // into " A.id AS AAAAid", leaving the leading "select" alone because no space precedes it.
        String d1 = store.getQueryCache().getSelectStmt(AstroCalibration.class);
        d1 = d1.replaceAll(" (\\w+)\\b", " A.$1 AS AAAA$1");
        String d2 = store.getQueryCache().getSelectStmt(BSplineFittedAttitudeData.class);
        d2 = d2.replaceAll(" (\\w+)\\b", " B.$1 AS BBBB$1");
        // The leading lower-case "select " becomes ", " so d2's columns continue d1's list; with
        // any other start the concatenated SQL would hold a second select.
        d2 = d2.replaceAll("^select ", ", ");
        // Aliases A and B match the prefixes written into the two column lists.
        String sql = d1 + d2 + " FROM mdbcu1astrocalibration as A, bsplinefittedattitudedata AS B WHERE A.solutionId = B.solutionId";
        
        // The cast passes a null array as the varargs parameter, i.e. no bind parameters, instead
        // of one null element.
        GaiaTable gt = store.executeQueryGT(sql, (Object[]) null);
        while (gt.next()) {
            AstroCalibration newA = new AstroCalibrationImpl();
            BSplineFittedAttitudeData newB = new BSplineFittedAttitudeDataImpl();
            // Each object reads only columns named with its prefix, so AAAAsolutionId and
            // BBBBsolutionId fill different objects without clashing.
            GaiaRootPersistanceManager.defaultPopulate(newA, gt, "AAAA");
            GaiaRootPersistanceManager.defaultPopulate(newB, gt, "BBBB");
            // All assertions run once per joined row; a result with no rows runs none of them.
            Assert.assertEquals("solutionId field coming from joined table does not have the expected value", 101L, newA.getSolutionId());
            Assert.assertEquals("solutionId field coming from joined table does not have the expected value", 101L, newB.getSolutionId());
            Assert.assertArrayEquals("knotTimes field coming from joined table does not have the expected value", new long[]{1,2,3}, newB.getKnotTimes());
            Assert.assertEquals("id field coming from base table does not have the expected value", 12345L,newA.getId());
            Assert.assertEquals("rawDataAc field coming from base table does not have the expected value", 0.5, newA.getRawDataAc()[0], 0.001d);
            Assert.assertEquals("rawDataAc field coming from base table does not have the expected value", 0.7, newA.getRawDataAc()[1], 0.001d);
            Assert.assertEquals("rawDataAc field coming from base table does not have the expected value", 12.4, newA.getRawDataAc()[2], 0.001d);
        }
    }
    
    @Test
    public void testPrefixWithEnum() throws GaiaException {
        PropertyLoader.setProperty("gaia.cu1.tools.dal.Store.serializeClsDesc", String.valueOf(true));
        store = testDatabase.jdbcStore();
        setupSampleData(store);
        
        // also add a simple job using enum
        if (store.hasTable(SimpleJob.class)) {
            store.dropTable(SimpleJob.class);
        }
        store.createTableIfMissing(SimpleJob.class);
        SimpleJob job = new SimpleJobImpl();
        // solutionId 101 matches the spline row, so the join yields exactly that pair.
        job.setSolutionId(101);
        // The status is an enum, the column type this test adds over testPrefix.
        job.setStatus(Status.SUCCEEDED);
        store.addObject(job);
        store.commit();
        
        String d1 = store.getQueryCache().getSelectStmt(SimpleJob.class);
        d1 = d1.replaceAll(" (\\w+)\\b", " A.$1 AS AAAA$1");
        String d2 = store.getQueryCache().getSelectStmt(BSplineFittedAttitudeData.class);
        d2 = d2.replaceAll(" (\\w+)\\b", " B.$1 AS BBBB$1");
        d2 = d2.replaceAll("^select ", ", ");
        // Same prefix-splitting query as testPrefix, joining the job table instead of
        // astrocalibration.
        String sql = d1 + d2 + " FROM dpccu1gaiatoolswbsimplejob as A, bsplinefittedattitudedata AS B WHERE A.solutionId = B.solutionId";
        
        GaiaTable gt = store.executeQueryGT(sql, (Object[]) null);
        while (gt.next()) {
            SimpleJob newA = new SimpleJobImpl();
            BSplineFittedAttitudeData newB = new BSplineFittedAttitudeDataImpl();
            GaiaRootPersistanceManager.defaultPopulate(newA, gt, "AAAA");
            GaiaRootPersistanceManager.defaultPopulate(newB, gt, "BBBB");
            Assert.assertEquals("solutionId field coming from joined table does not have the expected value", 101L, newA.getSolutionId());
            Assert.assertEquals("solutionId field coming from joined table does not have the expected value", 101L, newB.getSolutionId());
            Assert.assertArrayEquals("knotTimes field coming from joined table does not have the expected value", new long[]{1,2,3}, newB.getKnotTimes());
            // The enum read back through the AAAA-prefixed column must equal the stored value.
            Assert.assertEquals("rawDataAc field coming from base table does not have the expected value", Status.SUCCEEDED,newA.getStatus());
        }
        
    }
    
    /**
     * Sets the descriptor property before obtaining the store and writing the sample data, runs
     * the query and expects exactly one fully populated TestJoinObject.
     */
    private void doTest(boolean serializeClsDesc, String sql) throws GaiaException {

        PropertyLoader.setProperty("gaia.cu1.tools.dal.Store.serializeClsDesc", String.valueOf(serializeClsDesc));

        store = testDatabase.jdbcStore();
        setupSampleData(store);

        GaiaTable gt = store.executeQueryGT(sql, (Object[]) null);
        ObjectFactory<TestJoinObject> oFact = new ObjectFactory<TestJoinObject>(TestJoinObject.class);

        // Each row becomes a TestJoinObjectImpl, found through the mapping registered in setup,
        // with fields filled from the columns named there.
        TestJoinObject[] list = oFact.getObjects(gt);

        // One row per table with the same solutionId gives exactly one joined row.
        Assert.assertEquals("One object expected",1, list.length);
        Assert.assertEquals("solutionId field coming from joined table does not have the expected value", 101L, list[0].getSolutionId());
        Assert.assertArrayEquals("knotTimes field coming from joined table does not have the expected value", new long[]{1,2,3} , list[0].getKnotTimes());
        Assert.assertEquals("id field coming from base table does not have the expected value", 12345L, list[0].getId());
        Assert.assertEquals("rawDataAc field coming from base table does not have the expected value", 0.5, list[0].getRawDataAc()[0],0.001d);
        Assert.assertEquals("rawDataAc field coming from base table does not have the expected value", 0.7, list[0].getRawDataAc()[1],0.001d);
        Assert.assertEquals("rawDataAc field coming from base table does not have the expected value", 12.4, list[0].getRawDataAc()[2],0.001d);
        
    }

    /**
     * Drops and recreates the SerializeInformation table and both data tables, so repeated calls
     * always start from empty tables. It then writes one row to each and commits once.
     */
    public static void setupSampleData(JdbcStore store) throws GaiaException {

        if (store.hasTable(SerializeInformation.class)) {
            store.dropTable(SerializeInformation.class);
        }

        store.createTableIfMissing(SerializeInformation.class);

        Class<?> classL = BSplineFittedAttitudeData.class;
        Class<?> classR = AstroCalibration.class;

        if (store.hasTable(classL)) {
            store.dropTable(classL);
        }
        // The spline table is rebuilt before the astrocalibration table; the two rows are added in
        // that same order.
        store.createTableIfMissing(classL);
        
        if (store.hasTable(classR)) {
            store.dropTable(classR);
        }
        store.createTableIfMissing(classR);
        
        BSplineFittedAttitudeData dataL = new gaia.cu1.mdb.cu1.basictypes.dmimpl.BSplineFittedAttitudeDataImpl();
        
        dataL.setSolutionId(101L);
        dataL.setKnotTimes(new long [] {1L, 2L, 3L});
        store.addObject(dataL);

        AstroCalibration dataR = new AstroCalibrationImpl();
        dataR.setSolutionId(101L);
        dataR.setId(12345L);
        dataR.setRawDataAc(new double[]{0.5, 0.7, 12.4 });
        store.addObject((GaiaRoot)dataR);
        // A single commit after both inserts makes the two rows visible together to the queries
        // that follow.
        store.commit();
    }


    /**
     * Target type for the join queries: its four properties are drawn from two different tables,
     * and setup maps each one to a column name.
     */
    public interface TestJoinObject extends GaiaRoot {
        public long getSolutionId();
        public void setSolutionId(long solutionId);

        public long getId();
        public void setId(long id);

        public long[] getKnotTimes();
        public void setKnotTimes(long[] knotTimes);
        
        public double[] getRawDataAc();
        public void setRawDataAc(double[] rawDataAc);
    }
    
    /**
     * Registered in setup as the implementation ObjectFactory builds; the getters return the
     * stored arrays themselves.
     */
    public static class TestJoinObjectImpl extends GaiaRootImpl implements TestJoinObject {

        private static final long serialVersionUID = 1L;

        /**
         * Each field stays at 0 or null until a matching column populates it.
         */
        private long solutionId;
        private long []knotTimes;
        private long id;
        private double []rawDataAc;

        @Override
        public long getSolutionId() {
            return solutionId;
        }

        @Override
        public void setSolutionId(long solutionId) {
            this.solutionId = solutionId;
        }

        @Override
        public long[] getKnotTimes() {
            return knotTimes;
        }

        @Override
        public void setKnotTimes(long[] knotTimes) {
            this.knotTimes = knotTimes;
        }

        @Override
        public double[] getRawDataAc() {
            return rawDataAc;
        }

        @Override
        public void setRawDataAc(double[] rawDataAc) {
            this.rawDataAc = rawDataAc;
        }

        @Override
        public long getId() {
            return id;
        }

        @Override
        public void setId(long id) {
            this.id = id;
        }

    }


}
