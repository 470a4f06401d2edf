/*
 * Checks that SQLUpdateGenerator builds an insert statement for the Source class. The test
 * database is set up with default properties before the test and disposed of afterwards.
 */
package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.jdbc.SQLUpdateGenerator;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.test.dm.Source;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Test for SQL Update Generator.
 */
public class SQLUpdateGeneratorTest extends GaiaJunit4TestCase {

    /** Test database. */
    private TestDatabase testDatabase;

    /**
     * Set up a database for test.
     */
    @Before
    public void setup() throws GaiaException {
        testDatabase = TestDatabase.temporaryDatabase().withDefaultPropertiesSet();
    }

    /**
     * Clean up things.
     */
    @After
    public void cleanup() {
        testDatabase.dispose();
    }

    /**
     * Test creation of an insert statement.
     */
    @Test
    public void testGetInsertStatement() throws GaiaException {

        // The generator gets a JdbcStore made with the no-argument constructor, not one taken from
        // the test database.
        SQLUpdateGenerator gen = new SQLUpdateGenerator(new JdbcStore(),
                Source.class);

        String stmnt = gen.generateInsertStatement();

        Assert.assertNotNull("No select created ", stmnt);

        // The test only requires "insert" to appear somewhere in the statement, in any case.
        int s = stmnt.toLowerCase().indexOf("insert");

        Assert.assertTrue("There should be an insert !", s >= 0);
    }

}
