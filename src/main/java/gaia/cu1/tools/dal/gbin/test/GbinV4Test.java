package gaia.cu1.tools.dal.gbin.test;

/**
 * Test for GbinFileV4, running the GbinV3Test cases with the V4 test utility.
 */
public class GbinV4Test extends GbinV3Test {

    /**
     * Runs after the field initializer, so every inherited GbinV3Test case uses the V4 utility.
     */
    public GbinV4Test() {
        this.testUtil = new GbinTestSupport.GbinTestUtilV4();
    }

}
