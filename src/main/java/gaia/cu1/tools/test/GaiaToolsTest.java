/*
 * Smoke tests of GaiaTools services. Before each test the default properties are loaded and a
 * START marker is logged, and after each test an END marker is logged, so that warnings logged
 * between the two can be spotted by eye. The tests read a binary data file, check one boolean
 * property, and check version lookup over single jars and over path-separated jar lists.
 */
package gaia.cu1.tools.test;

import gaia.cu1.tools.GaiaTools;
import gaia.cu1.tools.dal.file.GaiaRootGaiaTable;
import gaia.cu1.tools.util.FileUtils;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Simple check of basic GaiaTools services.
 */
public class GaiaToolsTest {

    private final Logger logger = LoggerFactory.getLogger(GaiaToolsTest.class);
    
    @Before
    public void loadAndStartTestMarker() throws Exception {
        GaiaTools.loadDefaultProperties();
        logger.info("Please check that GaiaTools does not trigger any spurious warning between the 'START' and 'END' markers.");
        logger.info("START");
    }
    
    @After
    public void endTestMarker() {
        logger.info("END");
    }
    
    /**
     * Test creation of a GaiaRootGaiaTable from a Gaia binary file.
     */
    @Test
    public void testGaiaRootGaiaTable() throws Exception {
        String file = FileUtils.DEFAULT_INPUT_DATA_LOCATION + File.separator + "db-test"
                + File.separator + "elementary-0.gbin";
        // Passes if the table can be built from the file without an exception.
        new GaiaRootGaiaTable(file);
    }
    
    /**
     * Make sure that the useClassCache property of DefaultGaiaFactory exists and is true.
     */
    @Test
    public void testUseClassCachePropertyExists() {
        String propName = "gaia.cu1.tools.util.DefaultGaiaFactory.useClassCache";
        boolean ok = PropertyLoader.getPropertyAsBoolean(propName);
        // Fails if the property reads as false.
        Assert.assertTrue(ok);
    }
    
    /**
     * Testing of the getVersion method.
     */
    @Test
    public void testGetVersion() {
        String testJar = "data/test/Test.jar";
        String anotherJar = "data/GaiaMdbDm-15.2.5.jar";
        // The platform path separator, used to join jar names into classpath-style lists.
        String pathSep = System.getProperty("path.separator");
        Assert.assertTrue(testJar, new File(testJar).exists());
        Assert.assertTrue(anotherJar, new File(anotherJar).exists());
        String expectedVersion = "15.3.7"; // version of the test JAR
        Assert.assertEquals(expectedVersion, GaiaTools.getVersion(testJar));
        // The test jar's version must be returned whichever order the two jars are listed in; the
        // last assertion shows that the other jar alone gives a different version.
        Assert.assertEquals(expectedVersion, GaiaTools.getVersion(testJar + pathSep + anotherJar));
        Assert.assertEquals(expectedVersion, GaiaTools.getVersion(anotherJar + pathSep + testJar));
        Assert.assertNotEquals(expectedVersion, GaiaTools.getVersion(anotherJar));
    }

}
