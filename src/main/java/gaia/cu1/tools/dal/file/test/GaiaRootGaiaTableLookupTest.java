package gaia.cu1.tools.dal.file.test;

import gaia.cu1.gaiatools.dm.DerbyVersion;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.util.FileUsageTestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Verify that an {@link ObjectFactory} can lookup a temporal version from a
 * {@link gaia.cu1.tools.dal.file.GaiaRootGaiaTable}.
 * 
 */
public class GaiaRootGaiaTableLookupTest extends FileUsageTestCase {

    /**
     * Name of the gbin data file.
     */
    private static final String DPCCU1GAIATOOLSDERBYVERSION_0_GBIN = "dpccu1gaiatoolsderbyversion_0.gbin";

    /**
     * Set configuration prior to running the tests.
     * 
     */
    @BeforeClass
    public static void setUpBeforeCls() {
        // Routes DAL lookups to the file store, which reads GaiaRoot gbin files.
        PropertyLoader.setProperty("gaia.cu1.tools.dal.Store", "gaia.cu1.tools.dal.file.FileStore");
        PropertyLoader.setProperty("gaia.cu1.tools.dal.file.FileStore.format", "gaiaroot");
        // Sets the default solution id to 0, the id that testLookup asks for.
        PropertyLoader.setProperty("gaia.cu1.tools.dal.SolutionIdTracker.defaultSolutionId", "0");
    }

    /**
     * Setup before running a test.
     * 
     * @throws Exception
     *             thrown in case of file system exception.
     */
    @Before
    public void setUp() throws Exception {
        // Clears a copy left behind by an aborted run, so every test starts from an unmodified
        // copy of the data file.
        removeTemporaryVersionFile();
        createCopyOfDatafile(DPCCU1GAIATOOLSDERBYVERSION_0_GBIN);
    }

    /**
     * Tear down after a test.
     * 
     * @throws Exception
     *             thrown in case of file system exception.
     */
    @After
    public void tearDown() throws Exception {
        removeTemporaryVersionFile();
    }

    /**
     * Remove from the system the copy of the datafile, if it exists.
     * 
     */
    private void removeTemporaryVersionFile() {
        File f = new File(getTempFileName(DPCCU1GAIATOOLSDERBYVERSION_0_GBIN));
        if (f.exists()) {
            f.delete();
        }
    }

    /**
     * Test that we can request a Version object from a given file.
     * 
     * @throws Exception
     *             thrown in case of illegal access to files or lookup failure.
     */
    @Test
    public void testLookup() throws Exception {
        ObjectFactory<DerbyVersion> attFact = new ObjectFactory<DerbyVersion>(DerbyVersion.class);
        // The data file holds exactly one DerbyVersion, stored under id 0.
        DerbyVersion[] derbyVers = attFact.lookup(0L);
        Assert.assertEquals("Got one Object", derbyVers.length, 1);
        
        // A query over the full long range must return the same single object.
        derbyVers = attFact.lookupRange(Long.MIN_VALUE, Long.MAX_VALUE);
        Assert.assertEquals("Got one Object", derbyVers.length, 1);
    }

    /**
     * Test that we cannot retrieve a solution from the file if asking for a non
     * existing id.
     * 
     * @throws Exception
     *             thrown in case of illegal access to files or lookup failure.
     */
    @Test
    public void testLookupNonExistent() throws Exception {
        ObjectFactory<DerbyVersion> versFact = new ObjectFactory<DerbyVersion>(DerbyVersion.class);
        // An id that is not in the file gives an empty array.
        DerbyVersion[] attObj = versFact.lookup(123456789123456789L);
        Assert.assertEquals("Expected no objects for this id", attObj.length, 0);
    }

}
