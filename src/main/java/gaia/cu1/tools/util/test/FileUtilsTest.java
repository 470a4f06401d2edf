/*
 * Tests for FileUtils, which joins names onto an input data directory and a temp directory with
 * File.separator and copies data into the temp area. The two locations come either from the
 * two-argument constructor or, for the no-argument constructor, from PropertyLoader properties
 * read when the instance is built, with defaults when a property is absent. The copy tests read
 * real files under data/test relative to the working directory and delete their copies afterwards.
 */
package gaia.cu1.tools.util.test;

import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.util.FileUtils;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class FileUtilsTest {

    /**
     * Property keys the no-argument constructor reads for the input and temp locations.
     */
    private static final String INPUT_DATA_LOCATION_PROP = "gaia.cu1.tools.inputtestdir";
    private static final String TEMP_DATA_LOCATION_PROP = "gaia.cu1.tools.temptestdir";

    @Before
    public void setUp() throws GaiaConfigurationException {
        // Before every test, the test property file is loaded first and then the default
        // properties.
        PropertyLoader.load("gaiatest.properties");
        PropertyLoader.load();
    }

    @Test
    public void testCoreConstructor() throws Exception {
        String in = "a";
        String temp = "temp" + File.separator + "b";
        FileUtils fileUtils = new FileUtils(in, temp);
        Assert.assertEquals(fileUtils.getInputDataLocation(), in);
        Assert.assertEquals(fileUtils.getTempDataLocation(), temp);

        String name = "testdata";
        Assert.assertEquals(in + File.separator + name, fileUtils.getInputDataFileName(name));

        String name1 = "tmpfile";
        Assert.assertEquals(temp + File.separator + name1, fileUtils.getTempFileName(name1));

        File tempFile = fileUtils.getTempFile(name1);
        Assert.assertEquals(temp + File.separator + name1, tempFile.getPath());

        // By this point the temp directory must exist and be writable, so the test relies on one
        // of the calls above to have created it. It is deleted again at the end.
        File tempFile1 = new File(temp);
        Assert.assertTrue("File " + temp + " does not exist ", tempFile1.exists());
        Assert.assertTrue("Cannot write to tempfile " + temp, tempFile1.canWrite());

        tempFile1.delete();
    }

    @Test
    public void testCopyFile() throws Exception {
        String inFileName = "ExampleFile.txt";
        String dataDir = "data" + File.separator + "test";
        String tempDir = "temp" + File.separator + "data";

        FileUtils fileUtils = new FileUtils(dataDir, tempDir);
        // createCopyOfDatafile copies input/name into temp/name and returns the copy, so
        // data/test/ExampleFile.txt must exist for this test to pass.
        File copyOfDatafile = fileUtils.createCopyOfDatafile(inFileName);
        Assert.assertTrue(copyOfDatafile.exists());
        Assert.assertEquals(tempDir + File.separator + inFileName, copyOfDatafile.getPath());
        FileUtils.deleteFile(copyOfDatafile);
    }

    @Test
    public void testCopyDir() throws Exception {
        String inDir = "ExampleDir";
        String dataDir = "data" + File.separator + "test";
        String tempDir = "temp" + File.separator + "data";

        FileUtils fileUtils = new FileUtils(dataDir, tempDir);
        // The same method copies a directory together with its contents, checked through the file
        // a.txt inside it.
        File copyOfDataDir = fileUtils.createCopyOfDatafile(inDir);
        Assert.assertTrue(copyOfDataDir.isDirectory());
        Assert.assertTrue(copyOfDataDir.exists());
        Assert.assertEquals(tempDir + File.separator + inDir, copyOfDataDir.getPath());
        File file = new File(copyOfDataDir.getPath() + File.separator + "a.txt");
        Assert.assertTrue(file.exists());

        FileUtils.deleteFile(copyOfDataDir);
    }

    @Test
    public void testDefaultConstructor() throws Exception {
        String a = "a";
        PropertyLoader.setProperty(INPUT_DATA_LOCATION_PROP, a);
        FileUtils fileUtils = new FileUtils();
        Assert.assertEquals(a, fileUtils.getInputDataLocation());
        String b = "temp" + File.separator + "b";
        PropertyLoader.setProperty(TEMP_DATA_LOCATION_PROP, b);
        FileUtils fileUtils1 = new FileUtils();
        Assert.assertEquals(b, fileUtils1.getTempDataLocation());

        // Clearing the input key alone makes a new instance fall back to
        // DEFAULT_INPUT_DATA_LOCATION. Properties set here stay in PropertyLoader until they are
        // cleared.
        PropertyLoader.clearProperty(INPUT_DATA_LOCATION_PROP);
        FileUtils fileUtils2 = new FileUtils();
        Assert.assertEquals(fileUtils2.getInputDataLocation(), FileUtils.DEFAULT_INPUT_DATA_LOCATION);

        PropertyLoader.clearProperty(TEMP_DATA_LOCATION_PROP);
        FileUtils fileUtils3 = new FileUtils();
        Assert.assertEquals(fileUtils3.getTempDataLocation(), FileUtils.DEFAULT_TEMP_DATA_LOCATION);
    }
}
