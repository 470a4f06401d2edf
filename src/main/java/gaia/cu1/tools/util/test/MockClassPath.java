package gaia.cu1.tools.util.test;

import gaia.cu1.tools.util.ClassPath;

import java.util.HashMap;
import java.util.Map;

/**
 * Mock-object of the ClassPath class.
 * Overrides the getJarPath-method to return the jar file registered
 * for a product instead of a proper jar path.
 */
public class MockClassPath extends ClassPath {
	
	private Map<String, String> productJarFileMap = new HashMap<String, String>();

	public MockClassPath() {
		// Set the test jar for this module
		String product = getProductName();
		String jar = "data/test/Test.jar";
		productJarFileMap.put(product, jar);
	}
	
	@Override
	public String getJarPath(String product) {
		return productJarFileMap.get(product);
	}

	public void setProductJarFile(String productName, String jarFile) {
		productJarFileMap.put(productName, jarFile);
	}
}
