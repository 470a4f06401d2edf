/*
 * Loads the shipped star-density table from the class path. It checks densities at the galactic
 * pole and centre, the two-field sum, running cumulative sums, the spline fit and whole-sky
 * counts.
 */
package gaia.cu1.tools.astro.stardensity.test;

import gaia.cu1.tools.astro.stardensity.StarDensity;

import org.junit.Assert;
import org.junit.Test;

/**
 * Densities, cumulative densities and star counts of the shipped star-density table.
 */
public class StarDensityModelTest {

    @Test
    public void testDensitiesAndCounts() throws Exception {
        StarDensity sd = new StarDensity();
        // north galactic pole and galactic centre
        double pole = sd.getDensity(192.86, 27.13, 15.0);
        double centre = sd.getDensity(266.4, -28.94, 15.0);
        // At magnitude 15 the centre must be more than five times as dense as the pole, which must
        // be non-empty.
        Assert.assertTrue(centre > 5 * pole && pole > 0);
        Assert.assertTrue(pole >= sd.getDensityMin(15.0) && centre <= sd.getDensityMax(15.0));
        Assert.assertEquals(pole + centre, sd.getDensity2Fov(192.86, 27.13, 266.4, -28.94, 15.0), 1e-12);
        double cumul = 0;
        for (float mag : sd.getMagnitudes().getUpperBounds()) {
            // Each bin's own upper bound is passed, so each bin is added exactly once.
            cumul += sd.getDensity(10.0, 10.0, mag);
            // The tolerance is relative to the running sum, so while the sum is zero the match
            // must be exact.
            Assert.assertEquals(cumul, sd.getCumulDensity(10.0, 10.0, mag), 1e-9 * cumul);
        }
        Assert.assertEquals(sd.getCumulDensity(10.0, 10.0, 12.0),
                sd.getCumulDensityFit(10.0, 10.0, 4.5f, 21.0f).getValue(12.0), 1e-6);
        Assert.assertTrue(sd.getNumStars(20.0) > 10 * sd.getNumStars(15.0));
    }
}
