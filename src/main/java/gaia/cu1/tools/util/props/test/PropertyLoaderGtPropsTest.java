/*
 * Checks that PropertyLoader can load the GT property set, both on its own and together with a
 * configuration file named by a system property. Each test starts from a reset loader.
 */
package gaia.cu1.tools.util.props.test;

import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class PropertyLoaderGtPropsTest extends GaiaJunit4TestCase {

    @Before
    public void resetProps() {
        PropertyLoader.reset();
    }

     @Test
     public void testLoadGtProps() throws GaiaException {
     PropertyLoader.loadGtProps();
     }

     /**
      * Read the configuration file related to the test environment configuration.
      */
     @Test
     public void testAlwaysLoadGTprops() throws GaiaConfigurationException {
     // The configuration file comes from this JVM system property, so it must be set before
     // loadPlusGt is called.
     System.setProperty("gaia.cu1.tools.util.prop.configuration",
     "data/test/test.properties");
     PropertyLoader.loadPlusGt();
			
     String prop = PropertyLoader.getProperty("gaia.cu1.tools.util.test.load");
     Assert.assertEquals("loaded", prop);
			
     String sprop = PropertyLoader.getProperty("gaia.cu1.tools.dal.gbin.GbinWriter");
     // This key belongs to the GT set, so a value other than NOTSET shows the GT properties were
     // loaded alongside the test file.
     Assert.assertFalse("NOTSET".equals(sprop));
     }
}
