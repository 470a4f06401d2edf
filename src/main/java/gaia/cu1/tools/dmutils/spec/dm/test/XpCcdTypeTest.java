/*
 * Checks that the BP and RP constants identify themselves as such through isBp and isRp, using one
 * test per constant.
 */
package gaia.cu1.tools.dmutils.spec.dm.test;

import gaia.cu1.tools.dmutils.spec.dm.XpCcdType;

import org.junit.Assert;
import org.junit.Test;

/**
 * Test class for the DM.
 *
 *
 */
public class XpCcdTypeTest {
    @Test
    public void testIsBp() {
        XpCcdType bp = XpCcdType.BP;
        Assert.assertTrue(bp.isBp());
    }

    @Test
    public void testIsRp() {
        XpCcdType rp = XpCcdType.RP;
        Assert.assertTrue(rp.isRp());
    }
}
