package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.table.GaiaRootTableAttributes;
import gaia.cu1.tools.dal.table.test.AttributeTestClass;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.sql.SQLException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Test saving and restoring attribute values.
 * 
 */
public class JdbcStoreAttributeTest extends GaiaJunit4TestCase {

    private TestDatabase testDatabase;

    @Before
    public void setTempFolder() throws GaiaDataAccessException {
        testDatabase = TestDatabase.temporaryDatabase().withDefaultPropertiesSet();
    }

    @After
    public void cleanup() {
        testDatabase.dispose();
    }

    /**
     * Test that table attributes are saved and restored when a new store is
     * set up after the attributes were cleared from memory.
     * 
     * @throws GaiaException
     */
    @Test
    public void test() throws GaiaException {

        // Set before configure() so the reconfigured stores pick up solution id 0.
        PropertyLoader.setProperty("gaia.cu1.tools.dal.SolutionIdTracker.defaultSolutionId", "0");
        AttributeTestClass.configure(); // Ensure POJOs and DatabaseStores are reconfigured with latest configuration.
        AttributeTestClass.assertAttributeUnset();

        JdbcStore store = new JdbcStore();
        // Class has a table to avoid silent refusing to save attributes.
        store.createTableIfMissing(AttributeTestClass.TestGrAttr.class);
        AttributeTestClass.assertAttributeUnset();
        ObjectFactory<AttributeTestClass.TestGrAttr> fact = new ObjectFactory<AttributeTestClass.TestGrAttr>(
                AttributeTestClass.TestGrAttr.class);
        AttributeTestClass.TestGrAttr testObject = fact.getObject();
        // Any value works as long as it differs from the unset state checked above.
        long testValue = 123456878L;
        testObject.setTestAttribute(testValue);
        AttributeTestClass.assertAttributeValue(testValue);
        // The attribute must be committed before the connection is closed, or the new store below
        // would have nothing to reload.
        store.commit();

        try {
            store.getConnection().close();
        } catch (SQLException e) {
            throw new GaiaException("Failed to close store connection");
        }
        // Clear attributes from memory by deleting the wrapper with attributes
        GaiaRootTableAttributes testAttributes = GaiaFactory.getGaiaRootAttributeMap().getRegisteredAttributes()
                .get(AttributeTestClass.TestGrAttr.class.getName());
        // After this the attribute exists only in the database.
        testAttributes.clearTableAttributes();
        AttributeTestClass.assertAttributeUnset();

        // Ensure setup will reload attributes.
        store = new JdbcStore();
        // Constructing the store is enough to restore the value; the store itself is not used
        // further.
        AttributeTestClass.assertAttributeValue(testValue);
    }
}
