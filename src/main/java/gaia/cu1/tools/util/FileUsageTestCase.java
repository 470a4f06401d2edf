package gaia.cu1.tools.util;

import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;

import java.io.File;

import org.junit.Before;

/**
 * Base class of the tests that read input data files and write temporary files. The locations
 * are those of {@link FileUtils}, read before each test.
 */
public class FileUsageTestCase extends GaiaJunit4TestCase {

	private FileUtils fileUtils = new FileUtils();

	/**
	 * Reads the input and temporary data locations from the properties.
	 */
	@Override
	@Before
	public void setUpTestProperties() {
		super.setUpTestProperties();
		fileUtils = new FileUtils();
	}

	/**
	 * @param name file name
	 * @return its path in the temporary data location
	 */
	public String getTempFileName(String name) {
		return fileUtils.getTempFileName(name);
	}

	/**
	 * @param name file name
	 * @return the file in the temporary data location, which is created if needed
	 */
	public File getTempFile(String name) {
		return fileUtils.getTempFile(name);
	}

	/**
	 * @return the temporary data location
	 */
	public String getTempDataLocation() {
		return fileUtils.getTempDataLocation();
	}

	/**
	 * @param name file name
	 * @return its path in the input data location
	 */
	public String getInputDataFileName(String name) {
		return fileUtils.getInputDataFileName(name);
	}

	/**
	 * Copies an input data file or directory to the temporary data location.
	 * @param name file name
	 * @return the copy
	 * @throws GaiaException if the copy fails
	 */
	public File createCopyOfDatafile(String name) throws GaiaException {
		try {
			return fileUtils.createCopyOfDatafile(name);
		} catch (Exception e) {
			if (e instanceof GaiaException) {
				throw (GaiaException) e;
			}
			throw new GaiaDataAccessException("Cannot copy the input data file " + name, e);
		}
	}

	/**
	 * Set-up of a test class; subclasses that need one override it.
	 */
	public void setUp() throws Exception {
	}

	/**
	 * Stands for the tests of a subclass that has none of its own to run.
	 */
	public void testDummy() throws Exception {
	}
}
