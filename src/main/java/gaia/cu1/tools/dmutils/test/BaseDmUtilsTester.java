package gaia.cu1.tools.dmutils.test;

import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.apache.log4j.PropertyConfigurator;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class for carrying out DmUtils testing.
 * <br>
 * Extend this class for specific test classes.
 *
 */
public abstract class BaseDmUtilsTester extends Assert {

	/** Logger. */
	protected final Logger logger = LoggerFactory.getLogger(this.getClass());
	
	
	@BeforeClass
	public static void init() throws GaiaConfigurationException {
        PropertyLoader.load();
        // Loaded after the defaults. The logging path is relative to the working directory.
        PropertyLoader.load("gaiatest.properties", true);
        PropertyConfigurator.configure("conf/logging.properties");
    }
}
