package gaia.cu1.tools.dal.jdbc.properties.test;

import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.junit.Assert;
import org.junit.Test;

/**
 * Tests that the properties files are set correctly.
 */
public class PropertiesSetTest extends GaiaJunit4TestCase {

    /**
     * Initialise the Jdbc Store and check that properties are initialised.
     * 
     * @throws Exception
     */
    @Test
    public void checkJdbcStoreInitialisesProperties() throws Exception {
        // OtherDb is the DDL prefix that getDDLPrefix returns for DERBY.
        String key = "gaia.cu1.tools.dm.SerializeInformation.OtherDb.createTable";
        // The key is cleared first, so a non-null value afterwards can only have been set by the
        // JdbcStore constructor.
        PropertyLoader.clearProperty(key);
        TestDatabase testDatabase = TestDatabase.inMemoryDatabase();
        new JdbcStore(testDatabase.getConnectionInformation());
        String val = PropertyLoader.getProperty(key);
        Assert.assertNotNull("Property '" + key + "' has not been set correctly", val);
        testDatabase.dispose();
    }
}
