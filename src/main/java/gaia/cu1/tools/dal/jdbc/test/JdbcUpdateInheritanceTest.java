/*
 * Exercises JdbcStore update and range removal on AgisSource rows in a temporary database. Before
 * each test, setup registers the keyed and range where clauses for AgisSource, creates the
 * database and store and creates the table; cleanup disposes of the database after each test.
 */
package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.gaiatools.test.dm.AgisSource;
import gaia.cu1.gaiatools.test.dmimpl.AgisSourceImpl;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class JdbcUpdateInheritanceTest extends GaiaJunit4TestCase {

    private TestDatabase testDatabase;
    private JdbcStore jdbcStore;

    @Before
    public void setup() throws Exception {

        PropertyLoader.setProperty("gaia.cu1.gaiatools.test.dm.AgisSource.where", "sourceId = ? and solutionId = ?");
        PropertyLoader.setProperty("gaia.cu1.gaiatools.test.dm.AgisSource.whererange",
                "sourceId between ? and ? and solutionId = ?");

        testDatabase = TestDatabase.temporaryDatabase();
        jdbcStore = testDatabase.jdbcStore();
        jdbcStore.createTableIfMissing(AgisSource.class);
    }

    @After
    public void cleanup() throws Exception {

        testDatabase.dispose();
    }

    @Test
    public void testUpdate() throws Exception {
        AgisSource as = new AgisSourceImpl();
        as.setSourceId(123456);
        as.setSolutionId(0);
        jdbcStore.addObject(as);
        jdbcStore.commit();

        // Only the source type changes after the first commit, so the later count shows whether
        // updateObject wrote the change to the stored row.
        as.setSourceType((short) 101);
        jdbcStore.updateObject(as);
        jdbcStore.commit();

        long l = jdbcStore.getCount(AgisSource.class, "sourceType = 101");
        jdbcStore.commit();
        Assert.assertEquals("The record was not updated correctly", 1, l);
    }

    @Test
    public void testRemoveRange() throws Exception {

        for (int i = 0; i < 1000; ++i) {
            AgisSource as = new AgisSourceImpl();
            as.setSourceId(i);
            as.setSolutionId(0);
            jdbcStore.addObject(as);
        }
        jdbcStore.commit();

        // The test expects 950: the inclusive range 0 to 49 with solution id 0 covers 50 of the
        // 1000 rows whose source ids run from 0 to 999.
        jdbcStore.removeRangeObject(AgisSource.class, 0, 49, 0);
        long l = jdbcStore.getCount(AgisSource.class, null);
        jdbcStore.commit();

        Assert.assertEquals("Not expected number", 950, l);
    }
}
