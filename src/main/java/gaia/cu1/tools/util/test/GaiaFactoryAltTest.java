/*
 * Checks that naming a factory class in a system property makes GaiaFactory build its whiteboard
 * through that class.
 */
package gaia.cu1.tools.util.test;

import gaia.cu1.tools.infra.wb.Whiteboard;
import gaia.cu1.tools.util.GaiaFactory;

import org.junit.Assert;
import org.junit.Test;

public class GaiaFactoryAltTest {

    @Test
    public void test() throws Exception {
        String cls = DummyGaiaFactory.class.getCanonicalName();
        String prop = "gaia.cu1.tools.util.GaiaFactory";
        System.setProperty(prop, cls);
        // set this to true to test this switch
        prop = "gaia.cu1.tools.util.test.DummyGaiaFactory.useClassCache";
        String value = "true";
        System.setProperty(prop, value);
        // System properties persist for the whole JVM, so later tests in the same run also see the
        // dummy factory.
        Whiteboard wb = GaiaFactory.getWhiteboard();
        Assert.assertTrue("Epxected DummyWb ", (wb instanceof DummyGaiaFactory.DummyWhiteboard));
    }
}
