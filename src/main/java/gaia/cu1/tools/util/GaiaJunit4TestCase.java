package gaia.cu1.tools.util;

import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;

import org.junit.Before;
import org.junit.BeforeClass;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class of the JUnit 4 tests: it loads the library defaults and the test properties
 * (gaiatest.properties) and gives the tests a logger.
 */
public class GaiaJunit4TestCase {

	/** the test properties, found through the property file search of {@link PropertyLoader} */
	public static final String TEST_PROPERTIES = "gaiatest.properties";

	/** logger for the tests that declare none */
	protected static Logger logger = LoggerFactory.getLogger(GaiaJunit4TestCase.class);

	/**
	 * Loads the library defaults and the test properties; the test properties replace values
	 * left over from earlier tests, and makes the temporary data location. Mains call it directly.
	 * @throws Exception on failure
	 */
	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		PropertyLoader.loadGtProps();
		PropertyLoader.load(TEST_PROPERTIES, true);
		new File(new FileUtils().getTempDataLocation()).mkdirs();
	}

	/**
	 * Loads the library defaults and the test properties again before each test, without replacing
	 * what is set, so that the properties are there also after a test reset them. The
	 * <code>@Before</code> methods of subclasses run after it and can override values.
	 */
	@Before
	public void setUpTestProperties() {
		PropertyLoader.loadGtProps();
		PropertyLoader.load(TEST_PROPERTIES);
	}
}
