/*
 * Exercises PropertyConfiguration, which maps each database type to a DDL prefix and runs a
 * property maker. The maker writes create-table, index and constraint statements into the shared
 * PropertyLoader store, under keys built from class name, prefix and statement name. Tests seed
 * source statements and configure a type, either through its configured setter class or directly
 * with a maker class and prefix, then read the generated keys back. The setter class and prefix
 * for each type come from properties that setProps overrides through TestProperties. Cleanup
 * restores those values and clears the list of configured types, so each test starts as if no type
 * had been configured.
 */
package gaia.cu1.tools.dal.jdbc.properties.test;

import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.jdbc.properties.DbPropertyMaker;
import gaia.cu1.tools.dal.jdbc.properties.DerbyPropertyMaker;
import gaia.cu1.tools.dal.jdbc.properties.PostgresPropertyMaker;
import gaia.cu1.tools.dal.jdbc.properties.PropertyConfiguration;
import gaia.cu1.tools.dal.jdbc.test.TestProperties;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.Properties;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Tests the configuration of properties.
 */
public class PropertyConfigurationTest extends GaiaJunit4TestCase {

    /**
     * Created fresh before each test; records the values setProps overwrites so cleanup can put
     * them back.
     */
    private TestProperties testProperties;

    /**
     * Covers every database type: the named ones must map to fixed prefixes, while SQLITE and
     * UNKNOWN need only map to a non-null prefix. Derby mapping to OtherDb is why other tests read
     * Derby output under OtherDb keys.
     */
    @Test
    public void checkDefaultProperties() {
        String prefix;

        prefix = PropertyConfiguration.getDDLPrefix(JdbcStore.DatabaseType.ORACLE);
        Assert.assertNotNull("Oracle property string not set", prefix);
        Assert.assertEquals("Oracle property string not set correctly", prefix, "Oracle");

        prefix = PropertyConfiguration.getDDLPrefix(JdbcStore.DatabaseType.MYSQL);
        Assert.assertNotNull("MySQL property string not set", prefix);
        Assert.assertEquals("MySQL property string not set correctly", prefix, "MySQL");

        prefix = PropertyConfiguration.getDDLPrefix(JdbcStore.DatabaseType.POSTGRESQL);
        Assert.assertNotNull("PostgreSQL property string not set", prefix);
        Assert.assertEquals("PostgreSQL property string not set correctly", prefix, "Postgres");

        prefix = PropertyConfiguration.getDDLPrefix(JdbcStore.DatabaseType.DERBY);
        Assert.assertNotNull("Derby property string not set", prefix);
        Assert.assertEquals("Derby property string not set correctly", prefix, "OtherDb");

        prefix = PropertyConfiguration.getDDLPrefix(JdbcStore.DatabaseType.CACHE);
        Assert.assertNotNull("Cache property string not set", prefix);
        Assert.assertEquals("Cache property string not set correctly", prefix, "Cache");

        prefix = PropertyConfiguration.getDDLPrefix(JdbcStore.DatabaseType.SQLITE);
        Assert.assertNotNull("SQLITE property string not set", prefix);

        prefix = PropertyConfiguration.getDDLPrefix(JdbcStore.DatabaseType.UNKNOWN);
        Assert.assertNotNull("UNKNOWN property string not set", prefix);
    }

    /**
     * Manually configure the database and check the properties are set.
     * 
     * @throws Exception
     */
    @Test
    public void checkConfigDerby() throws Exception {
        // Only MySQL index and constraint statements are seeded. Yet the test expects the Derby
        // configuration to produce OtherDb counterparts of all three, which ties Derby output to
        // the MySQL input.
        String tPropKey1 = "gaia.cu1.tools.dm.SerializeInformation.MySQL.addIndex_idx1";
        String tValue1 = "CREATE INDEX idx1 ON serializeinformation (id)";
        String tPropKey2 = "gaia.cu1.tools.dm.SerializeInformation.MySQL.addConstraint";
        String tValue2 = "ALTER TABLE serializeinformation ADD CONSTRAINT pk_test PRIMARY KEY (id)";
        String tPropKey3 = "gaia.cu1.tools.dm.SerializeInformation.MySQL.addConstraint_fk";
        String tValue3 = "ALTER TABLE serializeinformation ADD CONSTRAINT fk FOREIGN KEY (id) REFERENCES dummy(fid)";

        PropertyLoader.setProperty(tPropKey1, tValue1);
        PropertyLoader.setProperty(tPropKey2, tValue2);
        PropertyLoader.setProperty(tPropKey3, tValue3);

        // The finally block removes the seeded MySQL keys even when an assertion fails, so later
        // tests do not inherit them.
        try {
            PropertyConfiguration.configureProperties(JdbcStore.DatabaseType.DERBY);

            // Unlike the three statements checked below, createTable is not seeded by this test,
            // yet it is still expected to be set after configuring.
            String key = "gaia.cu1.tools.dm.SerializeInformation.OtherDb.createTable";
            String val = PropertyLoader.getProperty(key);
            Assert.assertNotNull("Property '" + key + "' has not been set correctly", val);

            key = "gaia.cu1.tools.dm.SerializeInformation.OtherDb.addIndex_idx1";
            val = PropertyLoader.getProperty(key);
            Assert.assertNotNull("Property '" + key + "' has not been set correctly", val);

            key = "gaia.cu1.tools.dm.SerializeInformation.OtherDb.addConstraint";
            val = PropertyLoader.getProperty(key);
            Assert.assertNotNull("Property '" + key + "' has not been set correctly", val);

            key = "gaia.cu1.tools.dm.SerializeInformation.OtherDb.addConstraint_fk";
            val = PropertyLoader.getProperty(key);
            Assert.assertNotNull("Property '" + key + "' has not been set correctly", val);
        } finally {
            PropertyLoader.clearProperty(tPropKey1);
            PropertyLoader.clearProperty(tPropKey2);
            PropertyLoader.clearProperty(tPropKey3);
        }
    }

    /**
     * Shows that checkProperties configures a type only once. After the first call the type is
     * remembered, so a cleared property stays cleared on a second call until
     * clearConfiguredTypesList forgets the type.
     */
    @Test
    public void checkCheckMethod() throws Exception {
        // Points UNKNOWN at the Postgres maker with the prefix pTest, which the following
        // assertion expects to be unused, so the createTable key starts out unset.
        setProps(JdbcStore.DatabaseType.UNKNOWN, PostgresPropertyMaker.class.getName(), "pTest");

        String key = "gaia.cu1.tools.dm.SerializeInformation.pTest.createTable";
        String val = PropertyLoader.getProperty(key);
        Assert.assertNull(val);

        // First check for UNKNOWN since cleanup last cleared the list, so the maker runs and
        // writes the pTest createTable key.
        PropertyConfiguration.checkProperties(JdbcStore.DatabaseType.UNKNOWN);

        val = PropertyLoader.getProperty(key);
        Assert.assertNotNull(val);

        // Removes only the generated value; the record that UNKNOWN was configured is left in
        // place.
        PropertyLoader.clearProperty("gaia.cu1.tools.dm.SerializeInformation.pTest.createTable");
        // clear the property so we can set it again
        val = PropertyLoader.getProperty(key);
        Assert.assertNull(val);

        // make sure the property isn't set again when the check already done
        PropertyConfiguration.checkProperties(JdbcStore.DatabaseType.UNKNOWN);

        // Still null, because the second checkProperties call found UNKNOWN already configured and
        // did not rerun the maker.
        val = PropertyLoader.getProperty(key);
        Assert.assertNull(val);

        // Forgets every configured type, which is what lets the next checkProperties call run the
        // maker again; cleanup calls the same method for this reason.
        PropertyConfiguration.clearConfiguredTypesList();
        // now make sure the property is given a value
        PropertyConfiguration.checkProperties(JdbcStore.DatabaseType.UNKNOWN);
        val = PropertyLoader.getProperty(key);
        Assert.assertNotNull(val);
    }

    /**
     * Manually configure the database and check the properties are set.
     * 
     * @throws Exception
     */
    @Test
    public void checkConfigCache() throws Exception {
        // Here the seeded index and constraint statements are Oracle ones, and the test expects
        // Cache versions of each after configuring CACHE.
        String tPropKey1 = "gaia.cu1.tools.dm.SerializeInformation.Oracle.addIndex_idx1";
        String tValue1 = "CREATE INDEX idx1 ON serializeinformation (id)";
        String tPropKey2 = "gaia.cu1.tools.dm.SerializeInformation.Oracle.addConstraint";
        String tValue2 = "ALTER TABLE serializeinformation ADD CONSTRAINT pk_test PRIMARY KEY (id)";
        String tPropKey3 = "gaia.cu1.tools.dm.SerializeInformation.Oracle.addConstraint_fk";
        String tValue3 = "ALTER TABLE serializeinformation ADD CONSTRAINT fk FOREIGN KEY (id) REFERENCES dummy(fid)";

        // A Cache statement set in advance for AttributeInformation; the final assertion expects
        // configuration to leave it exactly as set rather than generate a new one.
        String fixedAttributeInformationValue = "CREATE TABLE attributeinformation(solutionId NUMBER(37),className VARCHAR2(4321),tableAttributes BLOB)";
        PropertyLoader.setProperty(
                "gaia.cu1.tools.dm.AttributeInformation.Cache.createTable",
                fixedAttributeInformationValue);

        PropertyLoader.setProperty(tPropKey1, tValue1);
        PropertyLoader.setProperty(tPropKey2, tValue2);
        PropertyLoader.setProperty(tPropKey3, tValue3);

        try {
            PropertyConfiguration.configureProperties(JdbcStore.DatabaseType.CACHE);

            String key = "gaia.cu1.tools.dm.SerializeInformation.Cache.createTable";
            String val = PropertyLoader.getProperty(key);
            Assert.assertNotNull("Property '" + key + "' has not been set correctly", val);

            key = "gaia.cu1.tools.dm.SerializeInformation.Cache.addIndex_idx1";
            val = PropertyLoader.getProperty(key);
            Assert.assertNotNull("Property '" + key + "' has not been set correctly", val);

            key = "gaia.cu1.tools.dm.SerializeInformation.Cache.addConstraint";
            val = PropertyLoader.getProperty(key);
            Assert.assertNotNull("Property '" + key + "' has not been set correctly", val);

            key = "gaia.cu1.tools.dm.SerializeInformation.Cache.addConstraint_fk";
            val = PropertyLoader.getProperty(key);
            Assert.assertNotNull("Property '" + key + "' has not been set correctly", val);

            key = "gaia.cu1.tools.dm.AttributeInformation.Cache.createTable";
            val = PropertyLoader.getProperty(key);
            Assert.assertEquals(
                    "CREATE TABLE attributeinformation(solutionId NUMBER(37),className VARCHAR2(4321),tableAttributes BLOB)",
                    val);

        } finally {
            PropertyLoader.clearProperty(tPropKey1);
            PropertyLoader.clearProperty(tPropKey2);
            PropertyLoader.clearProperty(tPropKey3);
        }
    }

    /**
     * Manually configure the database and check the properties are set.
     * 
     * @throws Exception
     */
    @Test
    public void checkConfigPostgres() throws Exception {

        // Sets POSTGRESQL's setter class and prefix explicitly to the Postgres maker and Postgres,
        // so this test does not depend on the default mapping; cleanup restores the previous
        // values.
        setProps(JdbcStore.DatabaseType.POSTGRESQL, PostgresPropertyMaker.class.getName(), "Postgres");

        // As in the Derby test, MySQL statements are seeded, and the test expects Postgres
        // versions of all three.
        String tPropKey1 = "gaia.cu1.tools.dm.SerializeInformation.MySQL.addIndex_idx1";
        String tValue1 = "CREATE INDEX idx1 ON serializeinformation (id)";
        String tPropKey2 = "gaia.cu1.tools.dm.SerializeInformation.MySQL.addConstraint";
        String tValue2 = "ALTER TABLE serializeinformation ADD CONSTRAINT pk_test PRIMARY KEY (id)";
        String tPropKey3 = "gaia.cu1.tools.dm.SerializeInformation.MySQL.addConstraint_fk";
        String tValue3 = "ALTER TABLE serializeinformation ADD CONSTRAINT fk FOREIGN KEY (id) REFERENCES dummy(fid)";

        // Preset Postgres value; as in the Cache test, configuration is expected to keep it
        // unchanged.
        String fixedAttributeInformationValue = "CREATE TABLE attributeinformation(solutionId BIGINT,className VARCHAR(4321),tableAttributes BYTEA)";
        PropertyLoader.setProperty(
                "gaia.cu1.tools.dm.AttributeInformation.Postgres.createTable",
                fixedAttributeInformationValue);

        PropertyLoader.setProperty(tPropKey1, tValue1);
        PropertyLoader.setProperty(tPropKey2, tValue2);
        PropertyLoader.setProperty(tPropKey3, tValue3);

        try {
            PropertyConfiguration.configureProperties(JdbcStore.DatabaseType.POSTGRESQL);

            String key = "gaia.cu1.tools.dm.SerializeInformation.Postgres.createTable";
            String val = PropertyLoader.getProperty(key);
            Assert.assertNotNull("Property '" + key + "' has not been set correctly", val);

            key = "gaia.cu1.tools.dm.SerializeInformation.Postgres.addIndex_idx1";
            val = PropertyLoader.getProperty(key);
            Assert.assertNotNull("Property '" + key + "' has not been set correctly", val);

            key = "gaia.cu1.tools.dm.SerializeInformation.Postgres.addConstraint";
            val = PropertyLoader.getProperty(key);
            Assert.assertNotNull("Property '" + key + "' has not been set correctly", val);

            key = "gaia.cu1.tools.dm.SerializeInformation.Postgres.addConstraint_fk";
            val = PropertyLoader.getProperty(key);
            Assert.assertNotNull("Property '" + key + "' has not been set correctly", val);

            key = "gaia.cu1.tools.dm.AttributeInformation.Postgres.createTable";
            val = PropertyLoader.getProperty(key);
            Assert.assertEquals(
                    "CREATE TABLE attributeinformation(solutionId BIGINT,className VARCHAR(4321),tableAttributes BYTEA)",
                    val);

        } finally {
            PropertyLoader.clearProperty(tPropKey1);
            PropertyLoader.clearProperty(tPropKey2);
            PropertyLoader.clearProperty(tPropKey3);
        }
    }

    /**
     * Configure the generation of the Derby properties, no other generation
     * should occur.
     * 
     * @throws Exception
     */
    @Test
    public void checkConfigDirectTest() throws Exception {
        // Direct configuration takes a maker class and any prefix, bypassing the type-to-prefix
        // mapping, so the output lands under keys containing TestPrefix.
        PropertyConfiguration.configurePropertiesDirect(DerbyPropertyMaker.class, "TestPrefix");

        String key = "gaia.cu1.tools.dm.SerializeInformation.TestPrefix.createTable";
        String val = PropertyLoader.getProperty(key);
        Assert.assertNotNull("Property '" + key + "' has not been set correctly", val);
    }

    /**
     * Test that a prefix does not need to be set.
     * 
     * @throws Exception
     */
    @Test
    public void checkConfigNoPrefix() throws Exception {
        // An empty prefix string is expected to be accepted by configureProperties, unlike the
        // null prefix that checkNoPrefix shows is rejected in direct configuration.
        setProps(JdbcStore.DatabaseType.UNKNOWN, PostgresPropertyMaker.class.getName(), "");

        try {
            PropertyConfiguration.configureProperties(JdbcStore.DatabaseType.UNKNOWN);
        } catch (GaiaException e) {
            Assert.fail("No exception should be thrown");
        }
    }

    @Test
    public void checkUndefinedDirect() throws Exception {
        try {
            // A null maker class is expected to be rejected with a GaiaException whose message
            // starts with the text checked below.
            PropertyConfiguration.configurePropertiesDirect(null, "TestCreate");
            Assert.fail("An exception should have been thrown");
        } catch (GaiaException e) {
            Assert.assertTrue("Incorrect exception message: " + e.getMessage(),
                    e.getMessage().startsWith("No class has been supplied"));
        }
    }

    @Test
    public void checkUndefined() throws Exception {
        try {
            // UNKNOWN with the setter class and prefix left in place by cleanup is expected to
            // configure without a GaiaException.
            PropertyConfiguration.configureProperties(JdbcStore.DatabaseType.UNKNOWN);
        } catch (GaiaException e) {
            Assert.fail("An exception should not have been thrown");
        }
    }

    /**
     * Test that the prefix is not empty if defined
     */
    @Test
    public void checkNoPrefix() throws Exception {
        try {
            // A null prefix is rejected when configuring directly, unlike the empty prefix
            // accepted in checkConfigNoPrefix.
            PropertyConfiguration.configurePropertiesDirect(PostgresPropertyMaker.class, null);
            Assert.fail("An exception should have been thrown");
        } catch (GaiaException e) {
            Assert.assertTrue("Incorrect exception message: " + e.getMessage(),
                    e.getMessage().startsWith("No prefix has been supplied"));
        }
    }

    /**
     * Tests that an exception is thrown when the incorrect class is supplied
     */
    @Test
    public void checkBadlyDefined() throws Exception {
        // Names a class that does not exist. The prefix value lists two names separated by a
        // comma, but the expected failure comes from the class lookup.
        setProps(JdbcStore.DatabaseType.UNKNOWN, "gaia.cu1.tools.dal.jdbc.properties.NonExistantClass", "fee,foo");

        try {
            PropertyConfiguration.configureProperties(JdbcStore.DatabaseType.UNKNOWN);
            Assert.fail("An exception should have been thrown");
        } catch (GaiaException e) {
            Assert.assertTrue("Incorrect exception message " + e.getMessage(),
                    e.getMessage().startsWith("Could not find class"));
        }
    }

    /**
     * Incorrect class supplied, exception expected.
     * 
     * @throws Exception
     */
    @Test
    public void checkIncorrectInterface() throws Exception {
        // GaiaRootImpl exists but is expected to be rejected as a setter class, so the message
        // differs from the failed lookup in checkBadlyDefined.
        setProps(JdbcStore.DatabaseType.UNKNOWN, GaiaRootImpl.class.getName(), "Prefix");

        try {
            PropertyConfiguration.configureProperties(JdbcStore.DatabaseType.UNKNOWN);
            Assert.fail("An exception should have been thrown");
        } catch (GaiaException e) {
            Assert.assertTrue("Incorrect exception message " + e.getMessage(),
                    e.getMessage().startsWith("The property setter class"));
        }
    }

    /** For the test of a class that cannot be instantiated */
    public static class CannotInstantiate implements DbPropertyMaker {

        /**
         * Constructor with one argument. Doesn't do anything.
         */
        public CannotInstantiate(String arg) {
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Properties setupProperties(Properties safeSystemProps, String prefix) {
            // Not expected to run: the only constructor takes a String, and
            // check100PercentCoverage expects instantiation to fail before any call here.
            return null;
        }
    }

    /**
     * Set class and prefix properties
     */
    private void setProps(JdbcStore.DatabaseType dbType, String className, String prefixes) {
        // Keys combine the PropertyConfiguration class name, the enum constant name and
        // setterClass or prefix; for POSTGRESQL this gives
        // gaia.cu1.tools.dal.jdbc.properties.PropertyConfiguration.POSTGRESQL.setterClass.
        String key = "gaia.cu1.tools.dal.jdbc.properties.PropertyConfiguration." + dbType.name() + "." + "setterClass";
        // Backs up the current value before overwriting it, so cleanup can restore it.
        testProperties.backupAndSetProperty(key, className);

        key = "gaia.cu1.tools.dal.jdbc.properties.PropertyConfiguration." + dbType.name() + "." + "prefix";
        testProperties.backupAndSetProperty(key, prefixes);
    }

    /**
     * CannotInstantiate implements the maker interface but has only a one-argument constructor, so
     * direct configuration is expected to fail with a message starting Failed to instantiate.
     */
    @Test
    public void check100PercentCoverage() {
        try {
            PropertyConfiguration.configurePropertiesDirect(CannotInstantiate.class, "TestCreate");
            Assert.fail("An exception should have been thrown");
        } catch (GaiaException e) {
            Assert.assertTrue("Incorrect exception message " + e.getMessage(),
                    e.getMessage().startsWith("Failed to instantiate"));
        }
    }

    @Before
    public void setup() {
        testProperties = new TestProperties();
    }

    @After
    public void cleanup() {
        // Restores every setter class and prefix value that setProps overrode in this test.
        testProperties.putBackOldProperties();

        // Without this, a type configured by one test would be skipped by checkProperties in the
        // next.
        PropertyConfiguration.clearConfiguredTypesList();
    }
}
