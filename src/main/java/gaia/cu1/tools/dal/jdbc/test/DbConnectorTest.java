/*
 * Tests DbConnector.getDatabaseConnection, which builds a connection from the global
 * gaia.cu1.tools.db properties. With the temporary database's defaults it must return a
 * connection. With a bogus driver and url it must throw and leave no connection. The failing test
 * saves the properties it changes and puts them back.
 */
package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.tools.dal.jdbc.DbConnector;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.sql.Connection;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Tests for the Database connection fail
 *
 */
public class DbConnectorTest extends GaiaJunit4TestCase {
    
    private TestDatabase testDatabase;
    
    @Before
    public void setup() throws GaiaDataAccessException {
        // The default db properties are installed and the database started before each test, since
        // DbConnector reads its settings from those properties.
        testDatabase = TestDatabase.temporaryDatabase().withDefaultPropertiesSet().ensureDatabaseStarted();
    }
    
    @After
    public void cleanup() throws GaiaDataAccessException { 
        testDatabase.dispose();   
    }
    
    @Test
    public void testDefaultGetDatabaseConnection() throws Exception {
        Connection conn = DbConnector.getDatabaseConnection();
        Assert.assertNotNull("Failed to get connection ", conn);
        conn.close();
    }
    
    @Test
    public void testGetDatabaseConnectionFail() throws Exception  {
        boolean failed = false;

        // The old values are saved first; any of them may be null if it was never set.
        String tmp = PropertyLoader.getProperty("gaia.cu1.tools.db.url");
        String tmpd = PropertyLoader.getProperty("gaia.cu1.tools.db.driver");
        String tmpLimit = PropertyLoader.getProperty("gaia.cu1.tools.db.ConnectionFailLimit");
        String tmpSleep = PropertyLoader.getProperty("gaia.cu1.tools.db.ConnectionSleepMs");
        PropertyLoader.setProperty("gaia.cu1.tools.db.driver", "RUBBISH");
        PropertyLoader.setProperty("gaia.cu1.tools.db.url", "RUBBISHURL");
        // A fail limit of 2 and a sleep of 10 ms replace the configured values for this call only.
        PropertyLoader.setProperty("gaia.cu1.tools.db.ConnectionFailLimit", "2");
        PropertyLoader.setProperty("gaia.cu1.tools.db.ConnectionSleepMs", "10");
        Connection conn = null;
        // Either a GaiaException or a RuntimeException counts as the expected failure; in both
        // cases conn stays null.
        try {
            conn = DbConnector.getDatabaseConnection();
        } catch (GaiaException e) {
            failed = true;
        } catch (RuntimeException e2) {
            failed = true;
        }
        // Restored before the asserts, so a failed assertion still leaves the properties as they
        // were; setOrClearProperty handles the two that may have been absent.
        PropertyLoader.setProperty("gaia.cu1.tools.db.url", tmp);
        PropertyLoader.setProperty("gaia.cu1.tools.db.driver", tmpd);
        PropertyLoader.setOrClearProperty("gaia.cu1.tools.db.ConnectionFailLimit", tmpLimit);
        PropertyLoader.setOrClearProperty("gaia.cu1.tools.db.ConnectionSleepMs", tmpSleep);
        
        Assert.assertTrue(" The connection did not fail !", failed);
        Assert.assertNull(" The connection is not null ", conn);
    }
}
