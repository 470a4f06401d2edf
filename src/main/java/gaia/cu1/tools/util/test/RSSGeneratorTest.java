package gaia.cu1.tools.util.test;

import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.RSSGenerator;

import java.io.File;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Tests for RSSGenerator
 */
public class RSSGeneratorTest extends GaiaJunit4TestCase {

    /**
     * object under test
     */
    RSSGenerator rss;

    /**
     * Set up test conditions
     * 
     * @throws Exception
     *             Any exception in the test
     */
    @Before
    public void setUp() throws Exception {
        // Each test gets a generator that already holds one item, so neither output is empty.
        rss = new RSSGenerator();
        rss.addItem("Test of RSS", "http://feeds.example/news");

    }

    /**
     * Test writing to a file
     * 
     * @throws Exception
     *             Any exception in the test
     */
    @Test
    public void testToFile() throws Exception {
        // The name is relative, so the file is written to the current working directory.
        rss.toFile("rss.xml");
        Assert.assertTrue(new File("rss.xml").exists());
        // Deleted after the check so the file does not stay in the working directory.
        new File("rss.xml").delete();
    }

    /**
     * Test converting to a string
     */
    @Test
    public void testToString() {
        // Only checks that a string is produced; its content is not checked.
        Assert.assertNotNull(rss.toString());
    }

}
