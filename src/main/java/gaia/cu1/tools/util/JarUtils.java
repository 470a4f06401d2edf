/*
 * Static front end that hands every jar-path, product, file-search, class-loading and
 * manifest-attribute request to one shared ClassPath instance. The static initializer picks that
 * instance once, when the class is first loaded: it installs a MockClassPath when a test-mode
 * property reads as true, and a real ClassPath otherwise. Changing the property after loading has
 * no effect on the choice. The private constructor keeps the class static-only.
 */
package gaia.cu1.tools.util;

import gaia.cu1.tools.exception.GaiaResourceAccessException;
import gaia.cu1.tools.util.props.PropertyLoader;
import gaia.cu1.tools.util.test.MockClassPath;

import java.io.IOException;
import java.util.List;

/**
 * Applicative-level class make use of the ClassPath class.
 * 
 * @deprecated 
 * 			use gaia.cu1.tools.util.ClassPath
 */
@Deprecated
public class JarUtils {

	public static final String PROPKEY_USE_CLASSPATH = JarUtils.class.getName() +  ".useClassPathFlag";
	private static ClassPath cp;
	

	// in test mode a mock class path is used instead of the real one
	static {
		String testModeKey = "gaia.cu1.tools.util.solutionId.testMode";
		String testMode = PropertyLoader.getProperty(testModeKey);
		// Boolean.parseBoolean returns false for null and for any text other than "true" in any
		// case, so a missing property selects the real ClassPath.
		if (Boolean.parseBoolean(testMode)) {
			cp = new MockClassPath();
		} else {
			cp = new ClassPath();
		}
	}

	private JarUtils() {
	}

	public static String getJarPath(String jarFileName) throws GaiaResourceAccessException {
		return cp.getJarPath(jarFileName);
	}

	public static String getProductJarFile() throws GaiaResourceAccessException {
		return cp.getProductJarFile();
	}

	public static String getProductName() {
		return cp.getProductName();
	}

	public static String getJarPath(String jarFileName, String classPath) throws GaiaResourceAccessException {
		return cp.getJarPath(jarFileName, classPath);
	}

	public static String[] findFiles(String pattern) throws IOException {
		return cp.findFiles(pattern);
	}

	public static List<Class<?>> getClasses(String pattern) throws IOException, ClassNotFoundException {
		return cp.getClasses(pattern);
	}

	public static String getAttributeFromJar(String jarFilePath, String attributeName) throws GaiaResourceAccessException {
		return cp.getAttributeFromJar(jarFilePath, attributeName);
	}

	public static String getAttributeFromJar(String jarFilePath, String attributeName, String entryName) throws GaiaResourceAccessException {
		return cp.getAttributeFromJar(jarFilePath, attributeName, entryName);
	}


}
