/*
 * Solution-ID factory for tests that resolves products through MockClassPath. setUp registers the
 * test generator and factory classes by property, selects TEST_PROCESSING, and installs a fresh
 * DefaultGaiaFactory.
 */
package gaia.cu1.tools.util.solutionid.test;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.DefaultGaiaFactory;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;
import gaia.cu1.tools.util.solutionid.SolutionIdFactory;
import gaia.cu1.tools.util.solutionid.SolutionIdFactoryImpl;
import gaia.cu1.tools.util.solutionid.SolutionIdGenerator;
import gaia.cu1.tools.util.test.MockClassPath;

public class TestSolutionIdFactory extends SolutionIdFactoryImpl {
	public TestSolutionIdFactory() throws GaiaException {
		super();
		this.setClassPathUtil(new MockClassPath());
	}
	public static void setUp() {
		PropertyLoader.setProperty("gaia.cu1.tools.util.software.environment", "TEST_PROCESSING");
		PropertyLoader.setProperty(SolutionIdGenerator.class.getName(), TestSolutionIdGenerator.class.getName());
		PropertyLoader.setProperty(SolutionIdFactory.class.getName(), TestSolutionIdFactory.class.getName());
		// Installed after the properties are set, so that later GaiaFactory lookups find the test
		// classes.
		GaiaFactory.setFactory(new DefaultGaiaFactory());
	}
}
