/*
 * Checks the static predicates that read window-layout flags out of a one-byte SP variant code. It
 * uses three sample bytes: one with the low seven bits set, one with no bits set and one mixed
 * value. For each byte it asserts the standard BP and RP window flags, the additional SMO BP and
 * RP flags, the combined check for each pair and the up/down direction. In all three cases the up
 * and down checks come out as opposites.
 */
package gaia.cu1.tools.satellite.telemetry.test;

import gaia.cu1.tools.satellite.telemetry.ASD7SpVariant;

import org.junit.Assert;
import org.junit.Test;

public class ASD7SpVariantTest extends Assert {

    @Test
    public void test() {
        Assert.assertNotNull(new ASD7SpVariant());

        byte spVariant = (byte) 0x7f;
        Assert.assertTrue(ASD7SpVariant.hasStandardBpWindow(spVariant));
        Assert.assertTrue(ASD7SpVariant.hasStandardRpWindow(spVariant));
        Assert.assertTrue(ASD7SpVariant.hasStandardWindows(spVariant));
        Assert.assertTrue(ASD7SpVariant.hasAdditionalSmoBpWindow(spVariant));
        Assert.assertTrue(ASD7SpVariant.hasAdditionalSmoRpWindow(spVariant));
        Assert.assertTrue(ASD7SpVariant.hasAdditionalSmoWindows(spVariant));
        Assert.assertTrue(ASD7SpVariant.areAdditionalSmoWindowUp(spVariant));
        Assert.assertFalse(ASD7SpVariant.areAdditionalSmoWindowDown(spVariant));

        // With no bits set, every presence check is false and the direction reads as down.
        spVariant = (byte) 0x00;
        Assert.assertFalse(ASD7SpVariant.hasStandardBpWindow(spVariant));
        Assert.assertFalse(ASD7SpVariant.hasStandardRpWindow(spVariant));
        Assert.assertFalse(ASD7SpVariant.hasStandardWindows(spVariant));
        Assert.assertFalse(ASD7SpVariant.hasAdditionalSmoBpWindow(spVariant));
        Assert.assertFalse(ASD7SpVariant.hasAdditionalSmoRpWindow(spVariant));
        Assert.assertFalse(ASD7SpVariant.hasAdditionalSmoWindows(spVariant));
        Assert.assertFalse(ASD7SpVariant.areAdditionalSmoWindowUp(spVariant));
        Assert.assertTrue(ASD7SpVariant.areAdditionalSmoWindowDown(spVariant));

        // 0x14 is binary 0001 0100. Only the RP flags read as set, yet both combined checks return
        // true, so one set member of a pair is enough for them with this value.
        spVariant = (byte) 0x14;
        Assert.assertFalse(ASD7SpVariant.hasStandardBpWindow(spVariant));
        Assert.assertTrue(ASD7SpVariant.hasStandardRpWindow(spVariant));
        Assert.assertTrue(ASD7SpVariant.hasStandardWindows(spVariant));
        Assert.assertFalse(ASD7SpVariant.hasAdditionalSmoBpWindow(spVariant));
        Assert.assertTrue(ASD7SpVariant.hasAdditionalSmoRpWindow(spVariant));
        Assert.assertTrue(ASD7SpVariant.hasAdditionalSmoWindows(spVariant));
        Assert.assertFalse(ASD7SpVariant.areAdditionalSmoWindowUp(spVariant));
        Assert.assertTrue(ASD7SpVariant.areAdditionalSmoWindowDown(spVariant));

    }

}
