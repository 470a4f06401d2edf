/*
 * Checks the IPD-based downweighter's weights against a fixed table of goodness-of-fit and k
 * pairs, within 1e-4.
 */
package gaia.cu1.tools.satellite.performance.test;

import gaia.cu1.tools.satellite.performance.DefaultIpdDownweighter;
import gaia.cu1.tools.satellite.performance.ObsDownweighter;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import org.junit.Assert;
import org.junit.Test;

public class DefaultIdtDownweighterTest extends GaiaJunit4TestCase {

    @Test
    public void testDw() {
        ObsDownweighter dw = new DefaultIpdDownweighter();
        short[] k = { 1, 4, 4, 4, 4, 10, 10, 10, 14, 14, 14 };
        double[] gof = { 0.9, 1.8, 2.1, 3.9, 5.0, 1.8, 2.2, 4.0, 1.2, 2.0, 8.0 };
        // In these expected weights, small gof values give 1.0, and the largest gof values give
        // 1/gof: 5.0→0.2, 4.0→0.25, 8.0→0.125.
        double[] wExp = { 1.0, 1.0, 1.0, 0.34389, 0.2, 1.0, 0.77656, 0.25, 1.0, 0.91283, 0.125 };
        for (int i = 0; i < k.length; i++) {
            Assert.assertEquals(wExp[i], dw.getWeight(gof[i], k[i]), 1.e-4);
        }
    }

}
