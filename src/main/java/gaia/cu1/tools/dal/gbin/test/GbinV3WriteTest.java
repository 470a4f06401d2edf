package gaia.cu1.tools.dal.gbin.test;

import gaia.cu1.tools.util.props.PropertyLoader;

import org.junit.BeforeClass;

/**
 * Test writing by GbinWriterV3 using abstract test cases defined in
 * GbinWriteTestAbstract.
 */
public class GbinV3WriteTest extends GbinV3andV4WriterTestAbstract {

    @BeforeClass
    public static void setType() {
        // Maps the GbinWriter property to GbinWriterV3 before the inherited cases run.
        PropertyLoader.setProperty("gaia.cu1.tools.dal.gbin.GbinWriter",
                "gaia.cu1.tools.dal.gbin.GbinWriterV3");
    }

}
