/*
 * Tests JdbcStore reads and queries against a temporary database that setup loads with
 * AstroElementary and Source test data and cleanup disposes after each test. Most tests create
 * their own JdbcStore and check what range, search, count, lookup and matched-lookup calls return,
 * along with SQL text taken from the store's query cache. Results come back as a GaiaTable, which
 * ObjectFactory turns into data-model objects or which is read column by column after next(). The
 * write tests instead use the database's own store: they drop or recreate a table, add objects,
 * commit, and then count or load them back to check values such as NaN.
 */
package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.gaiatools.wb.dm.DataSpec;
import gaia.cu1.gaiatools.wb.dmimpl.DataSpecImpl;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.Store;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.test.dm.AstroElementary;
import gaia.cu1.tools.test.dm.Source;
import gaia.cu1.tools.test.dm.TableTester;
import gaia.cu1.tools.test.dmimpl.AstroElementaryImpl;
import gaia.cu1.tools.test.dmimpl.SourceImpl;
import gaia.cu1.tools.test.dmimpl.TableTesterImpl;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JdbcStoreTest extends GaiaJunit4TestCase {
    private static final Logger logger = LoggerFactory.getLogger(JdbcStoreTest.class);

    private TestDatabase testDatabase;

    @Before
    public void setup() throws GaiaException {

        // Each withData call loads one named data set into the table for the given class; the
        // expected counts in the tests below (one AstroElementary in the id range used, a Source
        // with id 39293000006) depend on these data sets.
        testDatabase = TestDatabase.temporaryDatabase()
                .withDefaultPropertiesSet()
                .withData(TestData.Elementary, AstroElementary.class)
                .withData(TestData.Source_200, Source.class);
    }

    @After
    public void cleanup() {
        testDatabase.dispose();
    }

    /**
     * Test the getRange method to ensure the ObjectFactory is able to create objects from them.
     *
     * @throws Exception
     *             if an error occurs.
     */
    @Test
    public void testElementaryJDBC() throws Exception {

        ObjectFactory<AstroElementary> fac;
        JdbcStore st;
        // fill my data manager object
        fac = new ObjectFactory<AstroElementary>(AstroElementary.class);
        // get the table
        st = new JdbcStore();
        // Bounds are inclusive ids from 0 to 51045376027682; the loaded data holds exactly one
        // AstroElementary in that range, which the assertions below check.
        GaiaTable tb = st.getRange(AstroElementary.class, 0, 51045376027682l);
        AstroElementary[] aes = fac.getObjects(tb);
        st.commit();;
        Assert.assertNotNull(aes);
        Assert.assertEquals(1, aes.length);
    }

    @Test
    public void testSearch() throws Exception {
        Store st = new JdbcStore();
        // The where clause is passed as literal SQL with the bounds written inline, unlike the
        // placeholder form in the next test.
        GaiaTable tb = st.search(AstroElementary.class, "id between 0 and 51045376027682");

        Assert.assertNotNull(tb);
        ObjectFactory<AstroElementary> fac;
        fac = new ObjectFactory<AstroElementary>(AstroElementary.class);
        AstroElementary[] aes = fac.getObjects(tb);
        st.commit();;
        Assert.assertEquals(1, aes.length);

    }

    @Test
    public void testSearchWithArgs() throws Exception {
        Store st = new JdbcStore();
        // The trailing arguments fill the ? placeholders in order, so this must select the same
        // single row as the literal search.
        GaiaTable tb = st.search(AstroElementary.class, "id between ? and ?", 0, 51045376027682l);

        Assert.assertNotNull(tb);
        ObjectFactory<AstroElementary> fac;
        fac = new ObjectFactory<AstroElementary>(AstroElementary.class);
        AstroElementary[] aes = fac.getObjects(tb);
        st.commit();;

        Assert.assertEquals(1, aes.length);

    }

    @Test
    public void testCount() throws Exception {

        Store st = new JdbcStore();
        // Counts with a literal where clause; it must agree with the single row the range and
        // search tests find.
        long count = st.getCount(AstroElementary.class, "id between 0 and 51045376027682");
        Assert.assertEquals(1, count);
        st.commit();;
    }

    @Test
    public void testCountWithArgs() throws Exception {

        Store st = new JdbcStore();
        long count = st.getCount(AstroElementary.class, "id between ? and ?", 0, 51045376027682l);
        Assert.assertEquals(1, count);
        st.commit();;
    }

    /**
     * Test the JDBC getRange method to ensure the ObjectFactory is able to create objects from them.
     *
     * @throws Exception
     *             if an error occurs.
     */
    @Test
    public void testSourceJDBC() throws Exception {

        ObjectFactory<Source> fac;
        JdbcStore st;
        // fill my data manager object
        fac = new ObjectFactory<Source>(Source.class);
        // get the table

        st = new JdbcStore();
        // The clause with three placeholders is tried first with the solution id condition last
        // and then, below, with it first, using the same getRange arguments; the second run must
        // return at least one Source.
        st.setWhereRangeProperty(Source.class, "id between ? and ? and solutionid = ?");
        GaiaTable tb = st.getRange(0, Source.class, Long.MIN_VALUE, Long.MAX_VALUE);
        Source[] src = fac.getObjects(tb);
        Assert.assertNotNull(src);
        logger.info("{}", src[0]);

        st.setWhereRangeProperty(Source.class, "solutionid = ? and id between ? and ?");
        tb = st.getRange(0, Source.class, Long.MIN_VALUE, Long.MAX_VALUE);
        src = fac.getObjects(tb);
        st.commit();;
        Assert.assertNotNull(src);
        Assert.assertTrue(src.length > 0);
        logger.info("{}", src[0]);

    }

    /**
     * Test executing the JDBC lookup statement.
     *
     * @throws Exception
     *             if an error occurs.
     */
    @Test
    public void testExecuteQuery() throws Exception {

        JdbcStore store = new JdbcStore();
        String stmnt = store.getQueryCache().getLookupStatement(Source.class);
        // Runs the cached lookup SQL directly on the store's connection with a Source id from the
        // test data; next() returning true shows that the row was found. The result set is closed
        // before the commit.
        ResultSet resultSet = store.executeQuerySQL(store.getConnection(), stmnt, 39293000006L);
        Assert.assertNotNull("No resultset", resultSet);
        Assert.assertTrue("Empty resultSet", resultSet.next());
        resultSet.close();
        store.commit();
    }

    /**
     * Test the JDBC getConnection method.
     *
     * @throws Exception
     *             if an error occurs.
     */
    @Test
    public void testGetConnection() throws Exception {

        JdbcStore st;
        st = new JdbcStore();
        Connection c = st.getConnection();
        Assert.assertNotNull(c);
    }

    /**
     * Test that a connection requested a second time is open.
     *
     * @throws Exception
     *             if an error occurs.
     */
    @Test
    public void testGetConnectionAfterClose() throws Exception {

        JdbcStore st;
        st = new JdbcStore();
        Connection c = st.getConnection();
        Assert.assertNotNull(c);
        // A second getConnection call on the same store must hand back a connection that is still
        // open.
        c = st.getConnection();
        Assert.assertNotNull(c);
        Assert.assertFalse(" The connection is not open", c.isClosed());
    }

    /**
     * Test the JDBC test sql lookup statement.
     *
     * @throws Exception
     *             if an error occurs.
     */
    @Test
    public void testGetLookupStatement() throws Exception {

        JdbcStore st;
        st = new JdbcStore();
        String stmnt = st.getQueryCache().getLookupStatement(Source.class);
        Assert.assertNotNull("No Stament returned!", stmnt);

        stmnt = stmnt.toLowerCase();
        // Lowercasing lets the table name match whatever case the generated SQL uses; "> 0" also
        // requires that "source" does not appear at the very start of the statement.
        Assert.assertTrue("Lookup does not contain tabale name " + stmnt, stmnt.indexOf("source") > 0);
    }

    /**
     * Test the JDBC test sql lookup statement where names/order must be exact to map to dm.
     *
     * @throws Exception
     *             if an error occurs.
     */
    @Test
    public void testGetLookupStatementOrder() throws Exception {

        JdbcStore st;
        st = new JdbcStore();
        String stmnt = st.getQueryCache().getLookupStatement(Source.class);
        Assert.assertNotNull("No Stament returned!", stmnt);
        stmnt = stmnt.toLowerCase();
        Assert.assertTrue("Lookup does not contain table name " + stmnt, stmnt.indexOf("source") > 0);
    }

    /**
     * Test the JDBC getRange method.
     *
     * @throws Exception
     *             if an error occurs.
     */
    @Test
    public void testGetRange() throws Exception {

        Store st = new JdbcStore();
        GaiaTable tab = st.getRange(AstroElementary.class, 0, 1000);
        Assert.assertNotNull(tab);

        st.commit();;
    }

    /**
     * Test the JDBC sql range statement.
     *
     * @throws Exception
     *             if an error occurs.
     */
    @Test
    public void testGetRangeStatement() throws Exception {

        JdbcStore store = new JdbcStore();
        Class<? extends GaiaRoot> dmClass = AstroElementary.class;
        String stmnt = store.getQueryCache().getRangeStatement(dmClass);

        // The range SQL for AstroElementary has to name the elementary table somewhere after its
        // first character.
        int ind = stmnt.indexOf("elementary");
        Assert.assertTrue(" Not sure the statement is correct " + stmnt, ind > 0);

    }

    /**
     * Test that changing the where range of one store does not affect the range statement of another.
     *
     * @throws Exception
     *             if an error occurs.
     */
    @Test
    public void testGetRangeStatementInterference() throws Exception {

        JdbcStore store = new JdbcStore();

        Class<? extends GaiaRoot> dmClass = AstroElementary.class;
        String stmnt = store.getQueryCache().getRangeStatement(dmClass);

        String newRange = "abcdef = ?";
        // Changing the where range must show up in this store's range statement, while a second
        // store created afterwards must still produce the original statement, so the setting is
        // held per store instance and not shared.
        store.setWhereRangeProperty(dmClass, newRange);
        String stmntNew = store.getQueryCache().getRangeStatement(dmClass);
        Assert.assertTrue("Statement does not contain expected range: " + newRange + "\n" + stmntNew, stmntNew.contains(newRange));

        JdbcStore store2 = new JdbcStore();
        String stmnt2 = store2.getQueryCache().getRangeStatement(dmClass);
        Assert.assertEquals(stmnt, stmnt2);
    }

    /**
     * Test the JDBC test SQL lookup statement.
     *
     * @throws Exception
     *             if an error occurs.
     */
    @Test
    public void testLookupSource() throws Exception {

        Store st = new JdbcStore();
        // fill my data manager object
        // get the table
        long id = 39293000006l;
        GaiaTable tab = st.lookup(Source.class, 39293000006l);
        // The cursor has to be moved to the first row before any column can be read.
        tab.next();
        Assert.assertNotNull("Lookup Failed for source", tab);
        // check it's the source we want.
        Assert.assertEquals("Lookup failed id not matching.", 39293000006l, tab.getLong("id"));

        // Check some of the fields are correct.

        String[] colNames = { "alpha", "delta", "varpi", "mualpha", "mudelta", "radvel" };
        double[] v = new double[colNames.length];
        // Six double columns are read, but only RA and Dec are range-checked, as radians: RA in
        // (0, 2π) and Dec in [-π/2, π/2].
        for (int n = 0; n < colNames.length; n++) {
            v[n] = tab.getDouble(colNames[n]);
        }
        Assert.assertTrue("RA is incorrect" + v[0], v[0] > 0 && v[0] < 2.0 * Math.PI);
        Assert.assertTrue("Dec is incorrect" + v[1], v[1] >= -Math.PI / 2.0 && v[1] <= Math.PI / 2.0);

        st.commit();;
    }

    /**
     * Test the matched lookup method.
     *
     * @throws Exception
     *             if an error occurs.
     */
    @Test
    public void testMatchedLookupSource() throws Exception {

        Store st = new JdbcStore();
        // Matched lookup with both short keys set to 0 must give a table with 12 columns.
        GaiaTable tab = st.matchedLookup(Source.class, (short) 0, (short) 0);
        tab.next();
        Assert.assertNotNull("Matched lookup for source", tab);
        Assert.assertEquals("Expected to see 12 column in result table", 12, tab.getNumCols());

        st.commit();;
    }

    @Test
    public void testExecuteSQL() throws GaiaException {
        JdbcStore store = testDatabase.jdbcStore();
        // Drops the AstroElementary table and makes sure a DataSpec table exists; only the two
        // DataSpec objects are added and committed below.
        store.dropTable(AstroElementary.class);
        store.createTableIfMissing(DataSpec.class);

        AstroElementary astro1 = new AstroElementaryImpl();
        astro1.setId(0L);
        astro1.setTelescope((short) 10);

        AstroElementary astro2 = new AstroElementaryImpl();
        astro2.setId(1L);
        astro2.setTelescope((short) 11);

        DataSpec spec1 = new DataSpecImpl();
        spec1.setId(0L);
        spec1.setJobId(10L);

        DataSpec spec2 = new DataSpecImpl();
        spec2.setId(1L);
        spec2.setJobId(11L);

        store.addObject(spec1);
        store.addObject(spec2);
        store.commit();

        // A null where clause counts every row in the table, here the two committed DataSpec rows.
        long count = store.getCount(DataSpec.class, null);
        Assert.assertEquals(2L, count);

        String table = store.getTableName(DataSpec.class);
        String sql = "UPDATE " + table + " SET id=99 WHERE jobId=11";
        // executeSQL returns the number of rows changed; only spec2 has jobId 11, so the result is
        // 1.
        int n = store.executeSQL(sql);
        Assert.assertEquals("expected updated rows", 1L, n);
    }

    @Test
    public void testSetDoubleWithNaNs() throws GaiaException {
        JdbcStore store = testDatabase.jdbcStore();
        // Dropping and recreating the Source table removes the loaded test sources, leaving src1
        // as the only row, which the final next() check relies on.
        store.dropTable(Source.class);
        store.createTableIfMissing(Source.class);

        Source src1 = new SourceImpl();
        src1.setId(0L);
        // A NaN alpha stored next to an ordinary alphaErr checks that NaN comes back as NaN and
        // that the other column keeps its value, 2.0 within 0.001.
        src1.setAlpha(Double.NaN);
        src1.setAlphaErr(2.0);
        store.addObject(src1);

        store.commit();

        long count = store.getCount(Source.class, null);
        Assert.assertEquals(1L, count);

        GaiaTable table = store.load(Source.class);

        logger.info("Column names: " + table.getHeader());
        Assert.assertTrue(table.next());
        Double alpha = table.getDouble("ALPHA");
        Double alphaErr = table.getDouble("ALPHAERR");

        Assert.assertTrue(Double.isNaN(alpha));
        Assert.assertEquals(2.0, alphaErr, 0.001);

        Assert.assertFalse(table.next());

    }

    @Test
    public void testSetFloatWithNaNs() throws GaiaException {
        JdbcStore store = testDatabase.jdbcStore();
        // The drop is guarded with hasTable because the TableTester table may not exist yet; the
        // Source test drops its table without checking.
        if (store.hasTable(TableTester.class))
            store.dropTable(TableTester.class);

        store.createTableIfMissing(TableTester.class);

        TableTester tab1 = new TableTesterImpl();
        tab1.setFloatVal(Float.NaN);
        store.addObject(tab1);

        TableTester tab2 = new TableTesterImpl();
        tab2.setFloatVal(2.0f);
        store.addObject(tab2);

        store.commit();

        long count = store.getCount(TableTester.class, null);
        Assert.assertEquals(2L, count);

        GaiaTable table = store.load(TableTester.class);

        logger.info("Column names: " + table.getHeader());
        Assert.assertTrue(table.next());
        // The assertions expect load to return rows in the order they were added: the NaN row
        // first, then the row with 2.0.
        Float bg = table.getFloat("floatval");

        Assert.assertTrue(Float.isNaN(bg));

        Assert.assertTrue(table.next());

        bg = table.getFloat("floatval");
        Assert.assertEquals(2.0f, bg, 0.001f);

        Assert.assertFalse(table.next());

    }

}
