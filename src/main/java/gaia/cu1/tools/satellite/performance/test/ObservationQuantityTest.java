/*
 * Unit tests for ObservationQuantity's static helpers: AF exposure time against G magnitude, the V
 * to G magnitude conversion, and AF electron counts. Expected exposure times are built from
 * BasicParam.Satellite.CCD_EXPOSURETIME, so they follow any change to that parameter.
 */
package gaia.cu1.tools.satellite.performance.test;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.satellite.performance.ObservationQuantity;

import org.junit.Assert;
import org.junit.Test;

/**
 * Tests the methods from ObservationQuantity
 * 
 */
public class ObservationQuantityTest {

    /**
     * Test the method getAfExposureTime(double, boolean)
     */
    @Test
    public void testGetAfExposureTimeDouble() {

        // Every exposure-time expectation below is this full value, or this value scaled down by a
        // pixel count over CCD_LIGHTSENSITIVEAREA_AL_PIXEL.
        double fullExposureTime = BasicParam.Satellite.CCD_EXPOSURETIME;

        // test borderline cases for minimum window class 1
        Assert.assertEquals(fullExposureTime, ObservationQuantity.getAfExposureTime(-10, false), 0.001);
        // With the boolean set to false, the full exposure time is expected at every magnitude,
        // even very bright ones such as -10.
        Assert.assertEquals(fullExposureTime, ObservationQuantity.getAfExposureTime(8, false), 0.001);
        Assert.assertEquals(fullExposureTime, ObservationQuantity.getAfExposureTime(15, false), 0.001);
        Assert.assertEquals(fullExposureTime, ObservationQuantity.getAfExposureTime(30, false), 0.001);

        // test for minimum window class 2
        Assert.assertEquals(fullExposureTime * 16 / BasicParam.Satellite.CCD_LIGHTSENSITIVEAREA_AL_PIXEL,
            ObservationQuantity.getAfExposureTime(-10), 0.001);
        // The one-argument form shortens exposures for bright sources. Magnitudes up to 6 expect
        // 16 pixels' worth, then 256 at 9, 512 at 10, 1024 at 11, 2048 at 11.3 and 2900 at 11.7.
        Assert.assertEquals(fullExposureTime * 16 / BasicParam.Satellite.CCD_LIGHTSENSITIVEAREA_AL_PIXEL,
            ObservationQuantity.getAfExposureTime(6), 0.001);
        Assert.assertEquals(fullExposureTime * 256 / BasicParam.Satellite.CCD_LIGHTSENSITIVEAREA_AL_PIXEL,
            ObservationQuantity.getAfExposureTime(9), 0.001);
        Assert.assertEquals(fullExposureTime * 512 / BasicParam.Satellite.CCD_LIGHTSENSITIVEAREA_AL_PIXEL,
            ObservationQuantity.getAfExposureTime(10), 0.001);
        Assert.assertEquals(fullExposureTime * 1024 / BasicParam.Satellite.CCD_LIGHTSENSITIVEAREA_AL_PIXEL,
            ObservationQuantity.getAfExposureTime(11), 0.001);
        Assert.assertEquals(fullExposureTime * 2048 / BasicParam.Satellite.CCD_LIGHTSENSITIVEAREA_AL_PIXEL,
            ObservationQuantity.getAfExposureTime(11.3), 0.001);
        Assert.assertEquals(fullExposureTime * 2900 / BasicParam.Satellite.CCD_LIGHTSENSITIVEAREA_AL_PIXEL,
            ObservationQuantity.getAfExposureTime(11.7), 0.001);
        // From magnitude 12 fainter, the full exposure time is expected again.
        Assert.assertEquals(fullExposureTime, ObservationQuantity.getAfExposureTime(12), 0.001);

        // test for minimum window class 0
        Assert.assertEquals(fullExposureTime, ObservationQuantity.getAfExposureTime(30), 0.001);

        // Relative tolerance, applied to each expected time so that short exposures are checked as
        // tightly as long ones.
        double relTol = 0.002;// 0.2% tolerance
        double[] gMag = new double[] { 6, 7, 8, 9, 10, 11, 12 };
        // Expected fractions of the full time: flat up to 8, then doubling per magnitude from 9 to
        // 11.
        double[] expTimeFrac =
            new double[] { 0.003556, 0.003556, 0.003556, 0.056889, 0.113778, 0.227556, 1 };
        for (int i = 0; i < gMag.length; i++) {
            Assert.assertEquals(fullExposureTime * expTimeFrac[i],
                ObservationQuantity.getAfExposureTime(gMag[i]), relTol * fullExposureTime
                    * expTimeFrac[i]);
        }
    }

    /**
     * Test the method getGMag(double, double)
     */
    @Test
    public void testGetGMag() {

        double vMag = 15;
        double vMinImag = 1.2;
        double expGbandMag = 14.674;
        Assert.assertEquals(expGbandMag, ObservationQuantity.getGMag(vMag, vMinImag), 0.001);

    }

    /**
     * Test the method getAfNelectrons(double, boolean)
     */
    @Test
    public void testGetAfNelectrons() {

        double gMag = 15;
        // Compared through the log of the expected/actual ratio, so 0.07 allows roughly a ±7%
        // ratio error.
        double REL_TOL = 0.07;// 7% tolerance
        Assert.assertEquals(0.0, Math.log(83172.205 / ObservationQuantity.getAfNelectrons(gMag, false)),
            REL_TOL);
        Assert.assertEquals(0.0, Math.log(83172.205 / ObservationQuantity.getAfNelectrons(gMag)), REL_TOL);

        gMag = 6.0;
        Assert.assertEquals(0.0,
            Math.log(3.3111451244E8 / ObservationQuantity.getAfNelectrons(gMag, false)), REL_TOL);
        // At magnitude 6 the one-argument form is expected to give a count reduced by
        // CCD_LIGHTSENSITIVEAREA_AL_PIXEL, unlike the 3.31e8 expected with false.
        Assert.assertEquals(
            0.0,
            Math.log(5.29783219904E9 / BasicParam.Satellite.CCD_LIGHTSENSITIVEAREA_AL_PIXEL
                / ObservationQuantity.getAfNelectrons(gMag)), REL_TOL);

    }

}
