/*
 * Builds JdbcStore from a property prefix and from explicit connection values, on a temporary
 * database created before each test. The prefix-based tests set the TestDb properties, then remove
 * either the driver or the url entry and expect a GaiaConfigurationException whose message
 * mentions "property". The direct constructor is expected to throw the same exception when the
 * driver or the url is null.
 */
package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.tools.dal.Store;
import gaia.cu1.tools.dal.jdbc.JdbcConnectionInformation;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Test all the JdbcStore constructors, including a test of proper exception
 * handling.
 * 
 */
public class JdbcStoreConstructorTest extends GaiaJunit4TestCase {

    /**
     * Store is in gaia.cu1.tools.dal, so the prefix is "gaia.cu1.tools.dal.TestDb" and keys such
     * as "gaia.cu1.tools.dal.TestDb.driver" are read.
     */
    private static final String prefix = Store.class.getPackage().getName() + ".TestDb";
    private TestDatabase testDatabase;

    @Before
    public void init() throws GaiaDataAccessException {
        // No properties are set here; each prefix-based test sets them itself for the "TestDb"
        // store name.
        testDatabase = TestDatabase.temporaryDatabase();
    }

    @After
    public void cleanup() {
        testDatabase.dispose();
    }

    @Test
    public void checkConstructionNormal() throws GaiaException {
        testDatabase.withPropertiesSetForStoreName("TestDb");
        JdbcStore store = new JdbcStore(prefix);
        // Close does not shutdown a Derby database
        store.close();
        // Requires shutdown so that next test can restart Derby
        store.shutdown();
    }

    @Test(expected = GaiaConfigurationException.class)
    public void checkConstructionNoDriver() throws GaiaException {
        testDatabase.withPropertiesSetForStoreName("TestDb"); 
        // Only the driver key is removed and the url stays set, so the failure comes from the
        // missing driver alone.
        PropertyLoader.clearProperty(prefix + ".driver");
        try {
            // The message is checked and the exception rethrown, so the expected-exception rule
            // still decides the result.
            new JdbcStore(prefix);
        } catch (GaiaConfigurationException e) {
            // Check message
            Assert.assertTrue("Incorrect exception string given", e.getMessage().contains("property"));
            // Rethrow exception
            throw e;
        }
    }

    @Test(expected = GaiaConfigurationException.class)
    public void checkConstructionNoUrl() throws GaiaException {
        testDatabase.withPropertiesSetForStoreName("TestDb"); 
        PropertyLoader.clearProperty(prefix + ".url");
        try {
            new JdbcStore(prefix);
        } catch (GaiaConfigurationException e) {
            // Check message
            Assert.assertTrue("Incorrect exception string given", e.getMessage().contains("property"));
            // Rethrow exception
            throw e;
        }
    }

    @Test
    public void checkConstructionDirect() throws GaiaException {
        // The connection values come from the test database itself, so this constructor needs no
        // properties.
        JdbcConnectionInformation jci = testDatabase.getConnectionInformation();
        new JdbcStore(jci.getUrl(), jci.getDriver(), jci.getUsername(), jci.getPassword());
    }

    @Test(expected = GaiaConfigurationException.class)
    public void checkConstructionDirectNoDriver() throws GaiaException {
        JdbcConnectionInformation jci = testDatabase.getConnectionInformation();
        new JdbcStore(jci.getUrl(), null, jci.getUsername(), jci.getPassword());
    }

    @Test(expected = GaiaConfigurationException.class)
    public void checkConstructionDirectNoUrl() throws GaiaException {
        JdbcConnectionInformation jci = testDatabase.getConnectionInformation();
        new JdbcStore(null, jci.getDriver(), jci.getUsername(), jci.getPassword());
    }
}
