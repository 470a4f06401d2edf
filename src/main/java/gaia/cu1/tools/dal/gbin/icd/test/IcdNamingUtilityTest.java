/*
 * Checks the names IcdNamingUtility derives from PacketGroup's class name: the simple name, the
 * package directory and the class subdirectory.
 */
package gaia.cu1.tools.dal.gbin.icd.test;

import gaia.cu1.mdb.cu1.rawdata.dm.PacketGroup;
import gaia.cu1.tools.dal.gbin.icd.IcdNamingUtility;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import org.junit.Assert;
import org.junit.Test;

public class IcdNamingUtilityTest extends GaiaJunit4TestCase {

	@Test
	public void testNaming() {
		Class<? extends GaiaRoot> testClass = PacketGroup.class;
		Assert.assertEquals(testClass.getSimpleName(),
				IcdNamingUtility.getSimpleClassName(testClass.getName()));
		// From gaia.cu1.mdb.cu1.rawdata.dm the leading gaia.cu1 and the trailing dm are dropped,
		// giving "mdb/cu1/rawdata"; the String and Class overloads must agree.
		Assert.assertEquals("mdb/cu1/rawdata",
				IcdNamingUtility.getPackageDirectory(testClass.getName()));
		Assert.assertEquals("mdb/cu1/rawdata",
				IcdNamingUtility.getPackageDirectory(testClass));
		Assert.assertEquals("mdb/cu1/rawdata/PacketGroup",
				IcdNamingUtility.getIcdClassRelativeSubdirectoryName(testClass
						.getName()));

	}
}
