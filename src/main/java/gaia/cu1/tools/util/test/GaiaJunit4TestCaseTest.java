/*
 * Exercises GaiaJunit4TestCase: an empty test, a test expecting GaiaException, and a check that
 * the base setup leaves the file store location property at temp/test/data.
 */
package gaia.cu1.tools.util.test;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.junit.Assert;
import org.junit.Test;

public class GaiaJunit4TestCaseTest extends GaiaJunit4TestCase {
    @Test
    public void testOne() throws Exception {
    }

    @Test(expected = GaiaException.class)
    public void testException() throws Exception {
        throw new GaiaException("Something wrong");
    }

    @Test
    public void testSetup() throws Exception {
        String value = PropertyLoader.getProperty("gaia.cu1.tools.dal.file.FileStore.location");

        Assert.assertEquals("temp/test/data", value);
    }

}
