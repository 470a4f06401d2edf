/*
 * JUnit tests checking that extra DDL, supplied as properties keyed by class name, the database
 * type's DDL prefix and an "add..." suffix, is applied when the store builds the SimpleJob table,
 * its indexes and its constraints. Each test defines two uniqueness rules, one on solutionid and
 * one on id. The table is named either by its mapped name or by the class name in braces.
 * assertConstraints then inserts rows and expects a flush to fail whenever either column repeats.
 * Setup creates a fresh temporary database and clears earlier "add" properties; cleanup disposes
 * the database.
 */
package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.gaiatools.wb.dm.SimpleJob;
import gaia.cu1.gaiatools.wb.dmimpl.SimpleJobImpl;
import gaia.cu1.tools.dal.AbstractStore;
import gaia.cu1.tools.dal.DataModelFactory;
import gaia.cu1.tools.dal.jdbc.JdbcDdlGenerator;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.jdbc.properties.PropertyConfiguration;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddConstraintTest extends GaiaJunit4TestCase {

    private static final Logger logger = LoggerFactory.getLogger(AddConstraintTest.class);
    private TestDatabase testDatabase;

    @BeforeClass
    public static void loadDm() throws GaiaDataAccessException {
        // Runs once for the class, before any per-test setup looks up mapped tables or columns.
        DataModelFactory.instance().getDefaultDataModel().initClassMap();
    }
    
    @Before
    public void setup() throws GaiaException {
        testDatabase = TestDatabase.temporaryDatabase();

        JdbcStore.DatabaseType dbType = testDatabase.getTestDatabaseType();

        // Properties must be configured for the database type before the DDL prefix is read below.
        PropertyConfiguration.configureProperties(dbType);

        // clear any predefined "add" properties for the class so only the test ones apply
        String prefix = PropertyConfiguration.getDDLPrefix(dbType);
        // The search prefix ends in ".add", so it matches both the addIndex_... and the
        // addConstraint... keys the tests define, and no definition left by an earlier test
        // survives.
        ArrayList<String> keys = JdbcDdlGenerator.getPropertiesForPrefix(SimpleJob.class.getName() + '.' + prefix + ".add");

        for (String k : keys)
            PropertyLoader.clearProperty(k);
    }

    @After
    public void cleanup() {
        testDatabase.dispose();
    }

    /**
     * Builds the key as class name, DDL prefix and propName joined by dots, the same shape setup
     * clears. For example, "addIndex_IdxTest1" becomes SimpleJob's full name + "." + prefix +
     * ".addIndex_IdxTest1". The property is global and stays set until the next setup clears it.
     */
    private void defineConstraint(Class<?> dmClass, String propName, String def) throws GaiaDataAccessException {

        String db = PropertyConfiguration.getDDLPrefix(testDatabase.getTestDatabaseType());
        PropertyLoader.setProperty(dmClass.getName() + '.' + db + '.' + propName, def);
    }
    
    @Test
    public void testAddIndexes() throws GaiaException {
        String nameTame = AbstractStore.getMappedTable(SimpleJob.class);
        defineConstraint(SimpleJob.class, "addIndex_IdxTest1", "CREATE UNIQUE INDEX IdxTest1 ON " + nameTame + " (solutionid)");
        defineConstraint(SimpleJob.class, "addIndex_IdxTest2", "CREATE UNIQUE INDEX IdxTest2 ON " + nameTame + " (id)");
        assertConstraints();
    }
    
    @Test
    public void testAddIndexesSubsts() throws GaiaException {
        // Same rules as testAddIndexes, but the table is named by the class name in braces, so the
        // test passes only if that placeholder is resolved to the mapped table.
        defineConstraint(SimpleJob.class, "addIndex_IdxTest1", "CREATE UNIQUE INDEX IdxTest1 ON {" + SimpleJob.class.getName() + "} (solutionid)");
        defineConstraint(SimpleJob.class, "addIndex_IdxTest2", "CREATE UNIQUE INDEX IdxTest2 ON {" + SimpleJob.class.getName() + "} (id)");
        assertConstraints();
    }

    @Test
    public void testAddConstraint() throws GaiaException {
        String nameTame = AbstractStore.getMappedTable(SimpleJob.class);
        defineConstraint(SimpleJob.class, "addConstraint", "ALTER TABLE " + nameTame + " ADD CONSTRAINT pk_constraint UNIQUE (solutionid)");
        // Uses a different key from the first definition so it doesn't overwrite it; both keys
        // still begin with "addConstraint".
        defineConstraint(SimpleJob.class, "addConstraint.fk.1", "ALTER TABLE " + nameTame + " ADD CONSTRAINT pk_constraint2 UNIQUE (id)");
        assertConstraints();
    }
    
    @Test
    public void testAddConstraintSubsts() throws GaiaException {
        defineConstraint(SimpleJob.class, "addConstraint", "ALTER TABLE {" + SimpleJob.class.getName() + "} ADD CONSTRAINT pk_constraint UNIQUE (solutionid)");
        defineConstraint(SimpleJob.class, "addConstraint.fk.1", "ALTER TABLE {" + SimpleJob.class.getName() + "} ADD CONSTRAINT pk_constraint2 UNIQUE (id)");
        assertConstraints();
    }
    
    /**
     * Creates the table, then its indexes, then its constraints, so the rules exist before any row
     * is written. Row (solutionId 0, id 0) must flush. Row (0, 1) repeats only solutionid and must
     * fail. Row (1, 0) repeats only id and must fail. Each of the two rules is therefore proven on
     * its own.
     */
    private void assertConstraints() throws GaiaException {
        JdbcStore jdbcStore = testDatabase.jdbcStore();
        jdbcStore.createTableIfMissing(SimpleJob.class);
        jdbcStore.createTableIndexes(SimpleJob.class);
        jdbcStore.createTableConstraints(SimpleJob.class);

        SimpleJob job = new SimpleJobImpl();
        job.setSolutionId(0L);
        job.setId(0L);

        jdbcStore.addObject(job);
        // This first flush must succeed; it stores the baseline row that the later rows collide
        // with.
        jdbcStore.flush();

        job = new SimpleJobImpl();
        job.setSolutionId(0L);
        job.setId(1L);

        jdbcStore.addObject(job);

        try {
            jdbcStore.flush();
            Assert.fail("Exception should occur due to pk violation on 1st constraint");
        } catch (GaiaDataAccessException ex) {
            logger.info("Exception expected here: " + ex.getMessage() + " - " + ex.getCause().toString());
        }

        // A null condition counts every row. Exactly 1 shows the rejected row was not stored.
        long count = jdbcStore.getCount(SimpleJob.class, null);
        Assert.assertEquals(1L, count);

        job = new SimpleJobImpl();
        job.setSolutionId(1L);
        job.setId(0L);

        // Solution id 1 is new here, so only the rule on id can reject this row.
        jdbcStore.addObject(job);

        try {
        jdbcStore.flush();
       Assert.fail("Exception should occur due to pk violation on 2 constraint");
      } catch (GaiaDataAccessException ex) {

        logger.info("Exception expected here: " + ex.getMessage() + " - " + ex.getCause().toString());
      }

    }

}
