/*
 * Checks that @Before methods in a subclass of GaiaJunit4TestCase run before each test, so a
 * property they override, and one they add, have their new values when the test reads them.
 */
package gaia.cu1.tools.util.test;

import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class GaiaJunit4TestCaseOverrideTest extends GaiaJunit4TestCase {

    @Before
    public void localBeforeOne() {
        // override existing property value
        PropertyLoader.setProperty("gaia.cu1.tools.db.username", "dummy-value");
    }

    @Before
    public void localBeforeTwo() {
        // add a second property
        PropertyLoader.setProperty("gaia.test.anotherbefore", "two");
    }

    @Test
    public void testBefore() throws Exception {
        String value = PropertyLoader.getProperty("gaia.cu1.tools.db.username");
        Assert.assertEquals("dummy-value", value);

        String value1 = PropertyLoader.getProperty("gaia.test.anotherbefore");
        Assert.assertEquals("two", value1);
    }
}
