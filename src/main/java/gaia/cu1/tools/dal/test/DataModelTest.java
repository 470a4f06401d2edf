package gaia.cu1.tools.dal.test;

import gaia.cu1.mdb.cu3.idt.raw.dm.AcShifts;
import gaia.cu1.tools.dal.DataModel;
import gaia.cu1.tools.dal.DataModelFactory;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.test.dm.FileEntry;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.util.Properties;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Ignore;
import org.junit.Test;

/**
 * Test the data model. Note tests in here make use of the name of the table to
 * class mapping defined in {@link gaia.cu1.tools.test.dm.FileEntry} - anyone
 * changing this in the test data model will cause these tests to break unless
 * they take care to either not alter the table name or update the tests
 * accordingly.
 */
public class DataModelTest extends GaiaJunit4TestCase {

    private DataModel dataModel;

    @Before
    public void setup() {
        // Resetting gives each test a fresh default model, so timeouts and maps changed by earlier
        // tests do not carry over.
        DataModelFactory.instance().reset();
        dataModel = DataModelFactory.instance().getDefaultDataModel();
    }

    @Test
    public void testInit() throws GaiaDataAccessException {
        dataModel.initClassMap();
        String tbl = dataModel.getMappedTable(FileEntry.class);
        Assert.assertEquals("file_test", tbl);
    }
    
    /**
     * Sets and removes one system property in a tight loop. This makes initClassMap read system
     * properties while they change. It runs until interrupted.
     */
    private static class SysPropsUpdater extends Thread {
    	public void run() {
    		this.setName("sys props updater");
    		Properties props = System.getProperties();
    		boolean remove = false;
    		String key = "sysprops-key";
    		String value = "a value";
    		while (!this.isInterrupted()) {
    			if (remove) {
    				props.remove(key);
    			} else {
    				props.setProperty(key, value);
    			}
    			remove = !remove;
    		}
    	}
    }
    
    /**
     * Initialise the class map while another thread keeps modifying the
     * system properties.
     *
     * @throws GaiaDataAccessException 
     */
    @Test
    public void testInitWhileChangingSystemProps() throws GaiaDataAccessException {
    	SysPropsUpdater updater = new SysPropsUpdater();
    	updater.start();
        try {
        	dataModel.initClassMap();
            String tbl = dataModel.getMappedTable(FileEntry.class);
            Assert.assertEquals("file_test", tbl);
        } finally {
        	// Interrupting in finally stops the loop even when the assertion fails; otherwise the
        	// non-daemon thread would spin for the life of the JVM.
        	updater.interrupt();
        }
    }
    
    @Test
    public void testReset() throws GaiaDataAccessException {
        dataModel.initClassMap();
        // After a reset the mapping must still resolve, so the maps have to be rebuilt on demand.
        dataModel.resetClassTableMaps();
        String tbl = dataModel.getMappedTable(FileEntry.class);
        Assert.assertEquals("file_test", tbl);
    }

    @Test
    public void testTableName() throws GaiaDataAccessException {
        // The reverse lookup must work without an explicit initClassMap call.
        Class<?> clazz = dataModel.getClassFromTableName("file_test");
        Assert.assertEquals(FileEntry.class, clazz);
    }

    @Test
    public void testBadProperty() throws GaiaDataAccessException {
        // A table property whose key names no class must be skipped without affecting the other
        // mappings.
        PropertyLoader.setProperty("gaia.cu1.tools.table.madRabbit", "foo");
        dataModel.resetClassTableMaps();
        String tbl = dataModel.getMappedTable(FileEntry.class);
        Assert.assertEquals("file_test", tbl);
    }

    /**
     * Test the behaviour if the requested class is not mapped in the
     * data model properties. The lookup should give up with an exception
     * once the class map timeout has elapsed.
     *
     * @throws GaiaDataAccessException
     */
    @Test
    public void testBadClass() throws GaiaDataAccessException {
        dataModel.resetClassTableMaps();
        // The timeout is in seconds. With 3, the lookup must take at least 3 * 1000 - 500 = 2500
        // ms before giving up.
        int timeout = 3;
        dataModel.setClassMapTimeout(timeout);
        long startTime = System.currentTimeMillis();
        try {
            // MouseListener has no table mapping, so this lookup can only end through the timeout.
            dataModel.getMappedTable(MouseListener.class);
            Assert.fail("Non-mapped class should cause an exception");
        } catch (GaiaDataAccessException ex) {
            logger.info("Got exception (expected!): " + ex.getMessage());
            long elapsed = System.currentTimeMillis() - startTime;
            // Allow a bit of variability in the timing test (500 ms).
            long limit = (timeout * 1000) - 500;
            Assert.assertTrue("Should have taken about " + timeout + " seconds to go round loop, was " +
                    elapsed + " ms", elapsed >= limit);
        }
    }

    /**
     * Attempt to make use of a second DM dependency JAR in the same classloader.
     *
     * @throws IOException
     * @throws GaiaDataAccessException
     */
    @Ignore("Pending implementation of DataModel that can handle one DM JAR independent of any global settings.")
    @Test
    public void testDifferentJar() throws IOException, GaiaDataAccessException {
        String className = "gaia.cu1.mdb.cu3.idt.raw.dm.AcShifts";

        File dmJar = new File("data/GaiaMdbDm-15.2.5.jar");
        Assert.assertTrue(dmJar.toString(), dmJar.exists());

        DataModel model = new DataModel();
        model.setClassMapTimeout(3);

        Assert.assertTrue(model.initialize());

        StringBuilder buf = new StringBuilder();
        Properties props = model.readDmProperties();
        for (Object keyObj : props.keySet()) {
            String key = (String) keyObj;
            if (key.contains(className)) {
                buf.append(key).append("=").append(props.get(key)).append("\n");
            }
        }

        logger.info("Got props:\n" + buf.toString());

        String propKey = className + ".Oracle.createTable";
        String value = props.getProperty(propKey);
        // Splits the CREATE TABLE statement on commas so that each column definition can be
        // checked on its own.
        String[] parts = value.split(",");
        boolean tested = false;
        for (String part : parts) {
            if (part.trim().startsWith("shiftFov1")) {
                // The block length of 41 elements is significant in this test!
                Assert.assertTrue(propKey + "=" + value, part.contains("RAW(41)"));
                tested = true;
            }
        }
        Assert.assertTrue(tested);

        String expectedTable = "mdbcu3idtrawacshifts";

        // Load the properties from dependent jars made available on the classpath.
        model.loadDmProperties();
        String table = model.getMappedTable(AcShifts.class);
        Assert.assertEquals(expectedTable, table);

        Class<?> clz = model.getClassFromTableName(expectedTable);
        Assert.assertEquals(AcShifts.class.getName(), clz.getName());
        Assert.assertNotEquals(AcShifts.class, clz); // Only holds if a separate classloader is used to fetch dependent jars.
    }
}
