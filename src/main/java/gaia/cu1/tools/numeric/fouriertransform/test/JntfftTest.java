/*
 * Unit tests for Jntfft. They transform a 28-sample real ramp and check it against tabulated
 * values, and check that a transform followed by its inverse gives back the input. They also
 * transform a 16-point complex ramp both as Complex[] and as an interleaved double array, compare
 * both against one table, and check that each path inverts back to its input. Every comparison
 * uses one absolute tolerance.
 */
package gaia.cu1.tools.numeric.fouriertransform.test;

import gaia.cu1.tools.numeric.fouriertransform.Complex;
import gaia.cu1.tools.numeric.fouriertransform.Fft;
import gaia.cu1.tools.numeric.fouriertransform.FftAbs;
import gaia.cu1.tools.numeric.fouriertransform.Jntfft;

import org.junit.Assert;
import org.junit.Test;

/**
 * This class is to test the Jntfft class.
 * 
 */
public class JntfftTest {

    /**
     * Absolute tolerance for every comparison; the expected tables are printed to six decimals, so
     * 1e-5 absorbs their rounding.
     */
    private static double tolerance = 1e-5;

    /**
     * Test method for
     * {@link gaia.cu1.tools.numeric.fouriertransform.Jntfft#transform(double[])}.
     */
    @Test
    public void testTransformDoubleArray() {
        // Ramp 1..28 (N = 28): bin 0 is the sum 406, and every other bin has real part -14, which
        // is -N/2 for a linear ramp.
        double[] in =
                {1.0, 2.0, 3.0, 4.0, 5.0, 6.0, 7.0, 8.0, 9.0, 10.0, 11.0, 12.0, 13.0, 14.0, 15.0, 16.0, 17.0, 18.0, 19.0, 20.0, 21.0,
                        22.0, 23.0, 24.0, 25.0, 26.0, 27.0, 28.0};
        Jntfft myFft = new Jntfft(Fft.fftType.REAL);

        double[] out1d = myFft.transform(in);

        // Correct values
        double[] out1dC =
                {406.0, 0.0, -14.0, 124.253437, -14.0, 61.338008, -14.0, 40.009701, -14.0, 29.0713, -14.0, 22.280872, -14.0, 17.555445,
                        -14.0, 14.0, -14.0, 11.164627, -14.0, 8.796783, -14.0, 6.742045, -14.0, 4.898812, -14.0, 3.195409, -14.0,
                        1.577421, -14.0, 0.000000};
        // The loop runs over out1d's own length, and the expected table holds (re, im) pairs for
        // bins 0 to N/2, which is 15 pairs or 30 values.
        for (int i = 0; i < out1d.length; i++) {
            Assert.assertTrue("out[" + i + "]", Math.abs(out1d[i] - out1dC[i]) < tolerance);

        }
    }

    /**
     * Test method for
     * {@link gaia.cu1.tools.numeric.fouriertransform.Jntfft#inverse(double[])}.
     */
    @Test
    public void testInverseDoubleArray() {
        double[] in =
                {1.0, 2.0, 3.0, 4.0, 5.0, 6.0, 7.0, 8.0, 9.0, 10.0, 11.0, 12.0, 13.0, 14.0, 15.0, 16.0, 17.0, 18.0, 19.0, 20.0, 21.0,
                        22.0, 23.0, 24.0, 25.0, 26.0, 27.0, 28.0};
        Jntfft myFft = new Jntfft();
        double[] out1d = myFft.transform(in);

        // The round trip passes only if inverse also undoes any scaling applied by transform, so
        // inv1d matches in element by element.
        double[] inv1d = myFft.inverse(out1d);

        for (int i = 0; i < in.length; i++) {

            Assert.assertEquals("Testing the " + i + "-th element of the inverse transform : ", in[i], inv1d[i], tolerance);
        }
    }

    /**
     * Test method for
     * {@link gaia.cu1.tools.numeric.fouriertransform.Jntfft#transform(gaia.cu1.tools.numeric.fouriertransform.Complex[])}.
     */
    @Test
    public void testTransformComplexArray() {
        int nTot = 16;
        Complex[] in = new Complex[nTot];
        // Complex array
        for (int i = 0; i < nTot; i++) {
            // in[k] = k/2 + i*k/3, so bin 0 sums to 120/2 = 60 real and 120/3 = 40 imaginary,
            // which are outC[0] and outC[1].
            in[i] = new Complex(i / 2.0, i / 3.0);
        }
        // The tests read this array as interleaved pairs, with element k's real part at 2k and its
        // imaginary part at 2k+1.
        double[] in_double = FftAbs.complexToDoubleArray(in);

        Jntfft myJntfft = new Jntfft(Fft.fftType.COMPLEX);
        // Transform double array.
        double[] out_double = myJntfft.transform(in_double);

        // Transform Complex array
        Complex[] out = myJntfft.transform(in);

        // Sixteen bins stored as (re, im) pairs, 32 values, shared by the Complex[] result and the
        // double[] result.
        double[] outC =
                {60.0, 40.0, -17.406239, 17.442691, -10.437903, 6.990188, -7.990949, 3.319756, -6.666667, 1.333333, -5.781810,
                        0.006048, -5.104569, -1.009812, -4.530433, -1.871017, -4.0, -2.666667, -3.469567, -3.462316, -2.895431,
                        -4.323521, -2.218190, -5.339381, -1.333333, -6.666667, -0.009051, -8.653090, 2.437903, -12.323521, 9.406239,
                        -22.776025};

        // Each Complex counts for two doubles, so the table must be exactly twice out's length.
        Assert.assertEquals("number of elements : ", outC.length, out.length * 2);
        Assert.assertEquals("number of elements : ", outC.length, out_double.length);

        for (int i = 0; i < nTot; i++) {
            Assert.assertTrue("out[" + i + "] : ",
                    (Math.abs(out[i].re() - outC[2 * i]) < tolerance) & (Math.abs(out[i].im() - outC[2 * i + 1]) < tolerance));
            Assert.assertTrue("out_double[" + i + "] : ",
                    (Math.abs(out_double[2 * i] - outC[2 * i]) < tolerance)
                            & (Math.abs(out_double[2 * i + 1] - outC[2 * i + 1]) < tolerance));
        }
    }

    /**
     * Test method for
     * {@link gaia.cu1.tools.numeric.fouriertransform.Jntfft#inverse(gaia.cu1.tools.numeric.fouriertransform.Complex[])}.
     */
    @Test
    public void testInverseComplexArray() {
        int nTot = 16;
        Complex[] in = new Complex[nTot];
        // Complex array
        for (int i = 0; i < nTot; i++) {
            in[i] = new Complex(i / 2.0, i / 3.0);
        }
        // Double array
        double[] in_double = FftAbs.complexToDoubleArray(in);

        // Separate instances for the double path and the Complex path, so each inverse is taken on
        // the object that made the matching transform.
        Jntfft myJntfft_double = new Jntfft(Fft.fftType.COMPLEX);
        Jntfft myJntfft = new Jntfft(Fft.fftType.COMPLEX);
        double[] out_double = myJntfft_double.transform(in_double);

        Complex[] out = myJntfft.transform(in);

        // Inverse double array.
        double[] inv_double = myJntfft_double.inverse(out_double);

        // Inverse Complex array
        Complex[] inv = myJntfft.inverse(out);

        // Both inverses are compared with the original inputs, in and in_double, not with each
        // other.
        for (int i = 0; i < nTot; i++) {
            Assert.assertTrue("inv[" + i + "] : ", (Math.abs(inv[i].re() - in[i].re()) < tolerance) & (Math.abs(inv[i].im() - in[i].im()) < tolerance));
            Assert.assertTrue("inv[" + i + "] : ",
                    (Math.abs(inv_double[2 * i] - in_double[2 * i]) < tolerance)
                            & (Math.abs(inv_double[2 * i + 1] - in_double[2 * i + 1]) < tolerance));
        }

    }

}
