/*
 * Checks that a JdbcStore reports the expected current schema for a given database type. runTest
 * creates a store from the connection information it receives, asks it for its current schema and
 * compares the result with a fixed name chosen for that database type.
 */
package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.tools.dal.jdbc.JdbcConnectionInformation;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.exception.GaiaException;

import org.junit.Assert;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Test that schema is correctly detected in cases where it cannot be easily
 * determined by configuration
 */
public class SchemaDetectionTest extends GenericJdbcMetaTestAbstract {

    /** My logger */
    private static final Logger logger = LoggerFactory
            .getLogger(SchemaDetectionTest.class);


    @Override
    public void runTest(JdbcStore.DatabaseType expectedType,
            JdbcConnectionInformation jci) throws GaiaException {

        JdbcStore jdbcStore = jci.createJdbcStore();

        String schemaResult = jdbcStore.getCurrentSchema();

        logger.info("Schema: " + schemaResult);

        String expectedResult;

        // The expected names differ in case: Derby and Oracle use upper case, PostgreSQL and MySQL
        // lower case, and Caché mixed case.
        switch (expectedType) {
        case DERBY:
            expectedResult = "GAIATEST";
            break;
        case ORACLE:
            expectedResult = "GTEST1";
            break;
            
        case POSTGRESQL:
            expectedResult = "gaiatest";
            break;
        case MYSQL:
            expectedResult = "gaiatest";
            break;

        case CACHE:
            expectedResult = "SQLUser";
            break;
        default:
            // For any other database type the expected value is this marker, so the check fails
            // unless the store returns the same text.
            expectedResult = "unexpected";
        }

        // assertSame compares references, so the result is interned to make equal text the same
        // object as the string literal. A null schema stays null and fails against every expected
        // name.
        Assert.assertSame(
                "Returned current schema name was not as expected",
                expectedResult,
                (schemaResult == null) ? null : schemaResult.intern());
    }
}
