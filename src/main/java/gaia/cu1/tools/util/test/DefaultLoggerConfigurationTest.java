/*
 * Checks that DefaultLoggerConfiguration.configureProperty sets the log4j.configuration system
 * property when it is absent, pointing at conf/logging.properties. The class setup removes any
 * existing value first, and the teardown puts it back.
 */
package gaia.cu1.tools.util.test;

import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.util.DefaultLoggerConfiguration;

import java.io.File;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Class DefaultLoggerConfigurationTest.
 */
public class DefaultLoggerConfigurationTest {
	
	/** The old value. */
	private static String oldValue = null;

	/**
	 * Clear log4j key.
	 */
	@BeforeClass
	public static void clearLog4jKey() {
		// clearProperty returns the previous value, or null if none was set; it is kept so that
		// teardown can restore it.
		oldValue = System.clearProperty("log4j.configuration");
	}
	
	/**
	 * Reset property.
	 */
	@AfterClass
	public static void resetProperty() {
		if (oldValue == null) {
			System.clearProperty("log4j.configuration");
		} else {
			System.setProperty("log4j.configuration", oldValue);
		}
	}

	/**
	 * Test.
	 * 
	 * @throws GaiaConfigurationException the gaia configuration exception
	 */
	@Test
	public void test() throws GaiaConfigurationException {
		// Precondition: the property must be unset here, or the test could not show that
		// configureProperty set it.
		Assert.assertNull(System.getProperty("log4j.configuration"));
		DefaultLoggerConfiguration.configureProperty();
		Assert.assertNotNull(System.getProperty("log4j.configuration"));
		Assert.assertTrue(
				"Prop is "+System.getProperty("log4j.configuration"), 
				System.getProperty("log4j.configuration").endsWith(
						"conf"+File.separatorChar+"logging.properties"));
	}

}
