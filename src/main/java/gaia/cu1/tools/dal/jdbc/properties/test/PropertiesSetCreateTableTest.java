/*
 * Creates a table for XmInitialGaiaSource in a temporary test database over a freshly built
 * connection; the test passes if no exception is raised.
 */
package gaia.cu1.tools.dal.jdbc.properties.test;

import gaia.cu1.gaiatools.test.dm.XmInitialGaiaSource;
import gaia.cu1.tools.dal.jdbc.JdbcConnectionInformation;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.sql.Connection;

import org.junit.Test;

/**
 * Tests that the properties files are set correctly.
 */
public class PropertiesSetCreateTableTest extends GaiaJunit4TestCase {

    @Test
    public void checkCreateConnection() throws Exception {
        TestDatabase testDatabase = TestDatabase.temporaryDatabase().ensureDatabaseStarted();
        JdbcConnectionInformation jci = testDatabase.getConnectionInformation();
        // Rebuilds the connection information from the test database's own URL, driver,
        // credentials and auto-commit flag, so the connection comes from an object made by the
        // public constructor.
        jci = new JdbcConnectionInformation(jci.getUrl(), jci.getDriver(), jci.getUsername(), jci.getPassword(),
                Boolean.valueOf(jci.isUseAutoCommit()));
        try (Connection connection = jci.getConnection()) {
            JdbcStore.createTableIfNotExists(connection, XmInitialGaiaSource.class);
        } finally {
            // Runs after try-with-resources has closed the connection, so the database is disposed
            // even when table creation fails.
            testDatabase.dispose();
        }
    }

}
