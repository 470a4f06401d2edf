/*
 * Before any inherited test runs, sets the GbinWriter property to the GbinWriterV4 class name.
 */
package gaia.cu1.tools.dal.gbin.test;

import gaia.cu1.tools.util.props.PropertyLoader;

import org.junit.BeforeClass;

public class GbinV4WriteTest extends GbinV3andV4WriterTestAbstract {
	@BeforeClass
	public static void setType() {
		PropertyLoader.setProperty("gaia." + "cu1.tools.dal.gbin.GbinWriter", "gaia." + "cu1.tools.dal.gbin.GbinWriterV4");
	}
}
