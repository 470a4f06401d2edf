/*
 * Loads the properties before each test, then logs one message at each SLF4J level so the
 * configured threshold can be checked by reading the output; nothing is asserted.
 */
package gaia.cu1.tools.util.test;

import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LevelSettingTest {

    private final Logger logger = LoggerFactory.getLogger(LevelSettingTest.class);
    
    @Before
    public void setUp() throws GaiaConfigurationException {
        PropertyLoader.load();
    }
    
    @Test
    public void testInit() {
        logger.trace("This is a tracing message");
        logger.debug("This is the lowest enabled level of logging");
        logger.info("Log an information message");
        logger.warn("Log a warning");
        logger.error("Log an error message");
        // SLF4J has no fatal level, so the fatal message is logged at error.
        logger.error("Log a fatal error message");
        
    }
}
