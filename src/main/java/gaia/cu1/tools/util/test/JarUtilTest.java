/*
 * Exercises JarUtils in three ways. It finds resource files by regex, either through the classpath
 * string or through the classloader. It picks one jar from a classpath string by pattern. It reads
 * manifest attributes from data/test/Test.jar, both from the main section and from named sections.
 * The two findFiles tests switch PROPKEY_USE_CLASSPATH through PropertyLoader and share one
 * helper, so both lookup modes are held to identical expectations.
 */
package gaia.cu1.tools.util.test;

import gaia.cu1.tools.exception.GaiaResourceAccessException;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.JarUtils;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.IOException;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.junit.Assert;
import org.junit.Test;

public class JarUtilTest extends GaiaJunit4TestCase {

	@Test
	public void testFindFilesUsingClasspath() throws IOException {
		// Selects classpath-string lookup before the shared helper runs; the next test selects
		// classloader lookup the same way.
		PropertyLoader.setProperty(JarUtils.PROPKEY_USE_CLASSPATH, "true");
		findFiles("Using classpath:");
	}
	
	@Test
	public void testFindFilesUsingClassloader() throws IOException {
		PropertyLoader.setProperty(JarUtils.PROPKEY_USE_CLASSPATH, "false");
		findFiles("Using classloader:");
	}
	
	/**
	 * Tests finding the jar path matching a pattern in a classpath string
	 */
	@Test
	public void testGetJarPath() throws GaiaResourceAccessException {
		// The classpath string is colon-separated, and the dots in the pattern are regex
		// wildcards. The test expects b.test.jar, the only entry that fits one letter followed by
		// the test-jar suffix.
		String jarPath = JarUtils.getJarPath("[a-z].test.jar", "a.jar.b:b.test.jar:c.e.f");
		Assert.assertTrue("b.test.jar".equals(jarPath));
	}
	
	private void findFiles(String prefix) throws IOException {
		// The regex escapes the first dot, and exactly one match, conf/mdb.properties, is
		// required; the conf2 pattern must match nothing.
		String[] mdbConf = JarUtils.findFiles("conf/mdb\\..*");
		Assert.assertEquals(prefix + " Found number of conf/mdb.properties files", 1, mdbConf.length);
		Assert.assertTrue(prefix + " Found conf/mdb.properties", mdbConf[0].equals("conf/mdb.properties"));

		String[] testConf = JarUtils.findFiles("conf2/mdb.*");
		Assert.assertEquals(prefix + " No match", testConf.length, 0);
	}
	
	@Test
	public void testGetAttributeFromJar() throws Exception{
		String jarFilePath ="data/test/Test.jar";
		JarFile jfile = new JarFile(jarFilePath);
		Manifest manifest = jfile.getManifest();
		//print all atributres fron main section and other sections:
		System.out.println("====Main Attributes====");

		// The main and per-entry attributes are only printed for diagnosis; the assertions come
		// afterwards and go through JarUtils.
		Attributes ats =manifest.getMainAttributes();
		for(Object a:ats.keySet())System.out.println("      Attribute:"+a.toString()+" Value:"+ats.getValue((Attributes.Name)a));

		Map<String,Attributes> mattr=manifest.getEntries();
		System.out.println("====All Attributes====");
		for(Object e:mattr.keySet()){
			System.out.println("Entry:"+e.toString()+" Attributes:");
			ats =mattr.get(e);
			for(Object a:ats.keySet())System.out.println("      Attribute:"+a.toString()+" Value:"+ats.getValue((Attributes.Name)a));
		}		        	
		System.out.println("=======================");
		jfile.close();
		// Looks up an attribute without naming a section; productId must read 110.
		String entryFromJar = JarUtils.getAttributeFromJar("data/test/Test.jar", "productId");
		System.err.println("productId="+entryFromJar);
		Assert.assertEquals("110",entryFromJar);
		entryFromJar = JarUtils.getAttributeFromJar("data/test/Test.jar", "Module-Title");
		System.err.println("Module-Title="+entryFromJar);
		boolean entryIsGaiaTools = entryFromJar.equals("GaiaTools");
		boolean entryIsTestModule = entryFromJar.equals("TestModule");
		// Module-Title is accepted with either value because Test.jar holds it in two sections
		// with different values (see the next test), and this lookup names no section.
		Assert.assertTrue("Unexpected Module-Title from entry: "+entryFromJar,entryIsGaiaTools || entryIsTestModule);
	}

	@Test
	public void testGetAtttributeFromEntry() throws GaiaResourceAccessException{
		String jarFilePath ="data/test/Test.jar";
		// The third argument selects a named manifest section. The second call shows that both the
		// attribute name and the section name are matched regardless of case.
		String title = JarUtils.getAttributeFromJar("data/test/Test.jar", "Module-Title","dpac");
		Assert.assertEquals("GaiaTools",title);
		title = JarUtils.getAttributeFromJar("data/test/Test.jar", "mOdUlE-Title","dPaC");
		Assert.assertEquals("GaiaTools",title);
		title = JarUtils.getAttributeFromJar("data/test/Test.jar", "Module-Title","anotherSection");
		Assert.assertEquals("TestModule",title);
	}
}
