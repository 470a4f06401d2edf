/*
 * Shared JDBC setup for update-manager tests. Before each test it registers index statements,
 * builds a temporary database with empty AstroElementary and TableTester tables, and sets commit
 * sizes and the TableTester range clause; after each test it disposes of the database. Subclasses
 * override setFirstUp, call it first and then add their own properties. Its own test checks that a
 * commit with nothing pending succeeds.
 */
package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.tools.dal.Store;
import gaia.cu1.tools.dal.update.test.UpdateManagerTestAbstract;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.test.dm.AstroElementary;
import gaia.cu1.tools.test.dm.TableTester;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class JdbcUpdateManagerTestAbstract extends UpdateManagerTestAbstract {
    private TestDatabase testDatabase;

    @After
    public void cleanup() {
        testDatabase.dispose();
    }

    /**
     * Set the prerequisites to run the unit tests in this class. The set of prerequisites consist of
     * <ul>
     * <li>set properties (e.g. index creation and commit sizes)
     * <li>initialize the database
     * <li>create some empty tables
     * </ul>
     */
    @Override
    @Before
    public void setFirstUp() throws Exception {

        // The same index statement is given under each database key, MySQL, Oracle and OtherDb,
        // and is set before the database is built below.
        PropertyLoader.setProperty(AstroElementary.class.getName() + ".MySQL.addIndex_eidx",
                "create index eidx on elementary(id)");
        PropertyLoader.setProperty(AstroElementary.class.getName() + ".Oracle.addIndex_eidx",
                "create index eidx on elementary(id)");
        PropertyLoader.setProperty(AstroElementary.class.getName() + ".OtherDb.addIndex_eidx",
                "create index eidx on elementary(id)");

        // TableTester reuses the key suffix addIndex_eidx but names its index jeidx, on longval.
        PropertyLoader.setProperty(TableTester.class.getName() + ".MySQL.addIndex_eidx",
                "create index jeidx on jdbctable_test(longval)");
        PropertyLoader.setProperty(TableTester.class.getName() + ".Oracle.addIndex_eidx",
                "create index jeidx on jdbctable_test(longval)");
        PropertyLoader.setProperty(TableTester.class.getName() + ".OtherDb.addIndex_eidx",
                "create index jeidx on jdbctable_test(longval)");

        testDatabase = TestDatabase.temporaryDatabase().withDefaultPropertiesSet().ensureDatabaseStarted()
                .withEmptyTable(AstroElementary.class).withEmptyTable(TableTester.class);

        // The commit sizes of 5000 are set only after the database and its tables exist.
        PropertyLoader.setProperty("gaia.cu1.tools.test.dm.AstroElementary.commit", "5000");
        PropertyLoader.setProperty("gaia.cu1.tools.test.dm.TableTester.commit", "5000");

        // The range clause has two placeholders, the low and high longval bounds, both inclusive
        // under SQL BETWEEN.
        GaiaFactory.getStore().setWhereRangeProperty(TableTester.class, "longval between ? and ?");
    }

    /**
     * Tests that a commit without pending changes succeeds.
     * 
     * @throws GaiaException
     */
    @Test
    public void testEmptyCommit() throws GaiaException {
        Store st = GaiaFactory.getStore();
        st.commit();
    }
}
