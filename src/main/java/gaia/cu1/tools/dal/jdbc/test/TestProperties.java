package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Test class for setting properties, saving the old value and putting the value
 * back (tearing down, in JUnit-speak).
 * 
 */
public class TestProperties {
    private static final Logger logger = LoggerFactory.getLogger(TestProperties.class);
    /**
     * Maps each key to its value before the first override. A null value means the key was not
     * set.
     */
    private HashMap<String, String> oldProperties;

    /**
     * Store the existing property (so we can find it when tearing down) and set
     * a new value for it.
     * 
     * @param propertyKey
     *            the key of the property
     * @param value
     *            the new value for it
     * @return this object so that calls can be chained
     */
    public TestProperties backupAndSetProperty(String propertyKey, String value) {
        backupProperty(propertyKey);
        PropertyLoader.setProperty(propertyKey, value);
        return this;
    }

    private void backupProperty(String propertyKey) {
        if (oldProperties == null) {
            oldProperties = new HashMap<String, String>();
        }
        // Only the first old value is kept, so repeated sets of one key still restore the value
        // from before the first set.
        if (!oldProperties.containsKey(propertyKey)) {
            String oldValue = PropertyLoader.getProperty(propertyKey);
            oldProperties.put(propertyKey, oldValue);
        }
    }

    /**
     * Backup properties related to running this store.
     * 
     * @param refClass
     *            the main storeSuite (or whatever) class
     * 
     * @return this object with properties safely backed up
     */
    public TestProperties backupStoreProperties(Class<?> refClass) {
        String[] keys = { "where", "order", "whererange", "select" };
        for (String name : keys) {
            // Keys are built from the simple class name, for example "MyStoreSuite.where". They
            // are only backed up and left unchanged here.
            String fullKey = refClass.getSimpleName() + "." + name;
            backupProperty(fullKey);
        }
        return this;
    }

    /**
     * Puts back the saved values of properties which were set
     * 
     * @return this TestProperties so calls can be chained
     */
    public TestProperties putBackOldProperties() {
        if (oldProperties == null) {
            return this;
        }

        for (Map.Entry<String, String> entry : oldProperties.entrySet()) {
            // A key that was absent before is cleared, not set to null.
            if (entry.getValue() == null) {
                logger.debug("Clearing key '" + entry.getKey() + "'");
                PropertyLoader.clearProperty(entry.getKey());
            } else {
                logger.debug("Restoring '" + entry.getKey() + "' to '" + entry.getValue() + "'");
                PropertyLoader.setProperty(entry.getKey(), entry.getValue());
            }
        }
        // Clearing the backups makes the next set record the then-current value.
        oldProperties.clear();
        return this;
    }

}
