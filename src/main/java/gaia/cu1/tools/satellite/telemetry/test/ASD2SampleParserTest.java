/*
 * Checks the static encoding between a window binning factor with an across-scan coordinate and a
 * single int sample code, in both directions. Both tests use the same four codes and binnings,
 * with the AC coordinate fixed at half the CCD column count. Together they check that decodeSample
 * undoes codeSample for these inputs.
 */
package gaia.cu1.tools.satellite.telemetry.test;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.satellite.telemetry.ASD2SampleParser;

import org.junit.Assert;
import org.junit.Test;

public class ASD2SampleParserTest extends Assert {

    @Test
    public void testConstructor() {
        // Only checks that the class can be instantiated; the instance is never used.
        @SuppressWarnings("unused")
        ASD2SampleParser pureStaticParser = new ASD2SampleParser();
    }

    @Test
    public void testCodeSample() {
        // The expected codes rise by 4096 per unit of binning: 5079, 9175 and 13271 for binnings
        // 1, 2 and 3, then 13271 to 25559 (3 × 4096) for binning 3 to 6.
        int[] expectedSample = { 5079, 9175, 13271, 25559 };

        int[] binning = { 1, 2, 3, 6 };

        // A right shift by one halves the column count, rounding down if it is odd.
        int ac = BasicParam.Satellite.CCD_NUMBEROFCOLUMNS >> 1;

        int sample = ASD2SampleParser.codeSample(binning[0], ac);
        assertEquals(expectedSample[0], sample);

        sample = ASD2SampleParser.codeSample(binning[1], ac);
        assertEquals(expectedSample[1], sample);

        sample = ASD2SampleParser.codeSample(binning[2], ac);
        assertEquals(expectedSample[2], sample);

        sample = ASD2SampleParser.codeSample(binning[3], ac);
        assertEquals(expectedSample[3], sample);
    }

    @Test
    public void testDecodeSample() {
        int[] targetSample = { 5079, 9175, 13271, 25559 };

        int[] expectedBinning = { 1, 2, 3, 6 };

        int expectedAc = BasicParam.Satellite.CCD_NUMBEROFCOLUMNS >> 1;

        // decodeSample returns the binning at index 0 and the AC coordinate at index 1.
        int[] params = ASD2SampleParser.decodeSample(targetSample[0]);
        assertEquals(expectedBinning[0], params[0]);
        assertEquals(expectedAc, params[1]);
        params = ASD2SampleParser.decodeSample(targetSample[1]);
        assertEquals(expectedBinning[1], params[0]);
        assertEquals(expectedAc, params[1]);
        params = ASD2SampleParser.decodeSample(targetSample[2]);
        assertEquals(expectedBinning[2], params[0]);
        assertEquals(expectedAc, params[1]);
        params = ASD2SampleParser.decodeSample(targetSample[3]);
        assertEquals(expectedBinning[3], params[0]);
        assertEquals(expectedAc, params[1]);
    }

}
