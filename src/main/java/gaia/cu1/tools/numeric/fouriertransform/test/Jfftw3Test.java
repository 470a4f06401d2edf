/*
 * Checks the Fourier transform objects against hard-coded spectra and against each other. Each
 * transform test takes its Fft from GaiaFactory and runs its assertions only when that object is a
 * Jfftw3; otherwise the test passes without checking anything. The Jfftw3 object must receive
 * setType and setDim before transform or inverse is called. The results are compared with
 * reference values that are interleaved as real, imaginary pairs, or with a Jntfft that sizes
 * itself on its first call. The inverse tests check that inverse(transform(x)) gives x back. All
 * comparisons share one absolute tolerance.
 */
package gaia.cu1.tools.numeric.fouriertransform.test;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.fouriertransform.Complex;
import gaia.cu1.tools.numeric.fouriertransform.Fft;
import gaia.cu1.tools.numeric.fouriertransform.FftAbs;
import gaia.cu1.tools.numeric.fouriertransform.Jfftw3;
import gaia.cu1.tools.numeric.fouriertransform.Jntfft;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.util.Random;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Classe de test de l'objet Jfftw3
 */
public class Jfftw3Test extends GaiaJunit4TestCase {
    
    /* Logger */
    private static Logger logger = LoggerFactory.getLogger(Jfftw3Test.class);

    /**
     * Absolute error allowed between a result and its reference; the reference values are given to
     * six decimals.
     */
    private static double tolerance = 1e-5;
    
    /**
     * Constructeur de la classe
     */
    public Jfftw3Test() {
        
        // Leaves all setup to GaiaJunit4TestCase; per-test state is reset in setUp.
        super();
        
    }
    
    @Before
    public void setUp() {
        // Clears GaiaFactory before each test, so every test gets its Fft objects after a reset.
        GaiaFactory.clearAll();
    }
    
    /**
     * Test of transform on complex array.
     * 
     * @throws GaiaException GaiaException
     */
    @Test
    public void testTransformComplexArray() throws GaiaException {
        
        // 16 complex points, which is 32 doubles in the interleaved form.
        final int nTot = 16;
        
        // / Mise en oeuvre d'un tableau de complex ///
        // Input
        final Complex[] in = new Complex[nTot];
        // Input point i is i/2 + i/3 j, so the DC bin is 120/2 + 120/3 j = 60 + 40 j, the first
        // reference pair.
        for (int i = 0; i < nTot; i++) {
            in[i] = new Complex(i / 2., i / 3.);
        }
        
        // Mise en oeuvre d'un tableau de double pour
        // comparaison
        final double[] in_double = FftAbs.complexToDoubleArray(in);
        
        // Two factory objects are used so that the Complex[] path and the double[] path each run
        // on their own plan.
        final Fft myFft3 = GaiaFactory.getFft();
        final Fft myFft3_double = GaiaFactory.getFft();
        
        // The comparisons run only for the FFTW-backed implementation; any other Fft returned by
        // the factory skips them.
        if (myFft3 instanceof Jfftw3) {
            
            // The type and the dimensions must be set before transform, because they select the 1D
            // complex plan of size 16.
            myFft3.setType(Fft.fftType.COMPLEX);
            myFft3_double.setType(Fft.fftType.COMPLEX);
            
            // This Jntfft is created without a size; its first transform finds no engine and calls
            // fftInit(32 / 2 = 16), and since 16 is a power of two it gets the radix-2 complex
            // engine.
            final Jntfft myJntfft = new Jntfft(Fft.fftType.COMPLEX);
            
            ((Jfftw3) myFft3).setDim(new int[] {nTot});
            ((Jfftw3) myFft3_double).setDim(new int[] {nTot});
            
            
            // The cast to FftAbs gives access to the Complex[] overload of transform.
            final Complex[] out = ((FftAbs) myFft3).transform(in);
            final double[] out_double = myFft3_double.transform(in_double);
            
            // Jntfft returns the complex spectrum as 32 interleaved doubles, the same layout as
            // out_double.
            final double[] out_jnt = myJntfft.transform(in_double);
            // Reference spectrum as re, im pairs for bins 0 to 15, unnormalised.
            final double[] outC = { 60., 40., -17.406239, 17.442691,
                    -10.437903, 6.990188, -7.990949, 3.319756, -6.666667,
                    1.333333, -5.781810, 0.006048, -5.104569, -1.009812,
                    -4.530433, -1.871017, -4., -2.666667, -3.469567, -3.462316,
                    -2.895431, -4.323521, -2.21819, -5.339381, -1.333333,
                    -6.666667, -0.009051, -8.65309, 2.437903, -12.323521,
                    9.406239, -22.776025 };
            // Each bin is checked on three paths: the Complex[] result, the double[] result and
            // the Jntfft result.
            for (int i = 0; i < nTot; i++) {
                // Both the real and the imaginary part must fall within tolerance for the
                // assertion to pass.
                Assert.assertTrue(
                        "out" + "[" + i + "] : ",
                        Math.abs(out[i].re() - outC[2 * i]) < Jfftw3Test.tolerance &
                        Math.abs(out[i].im() - outC[2 * i + 1]) < Jfftw3Test.tolerance);
                // The double[] result stores bin i at indices 2i and 2i+1.
                Assert.assertTrue("out" + "[" + i + "] : ",
                        Math.abs(out_double[2 * i] - outC[2 * i]) < Jfftw3Test.tolerance &
                        Math.abs(out_double[2 * i + 1] - outC[2 * i + 1]) < Jfftw3Test.tolerance);
                // The Jntfft result is checked against the same reference, which ties the two
                // libraries together.
                Assert.assertTrue("out" + "[" + i + "] : ",
                        Math.abs(out_jnt[2 * i] - outC[2 * i]) < Jfftw3Test.tolerance &
                        Math.abs(out_jnt[2 * i + 1] - outC[2 * i + 1]) < Jfftw3Test.tolerance);
            }
        }
    }
    
    /**
     * Test of transform on complex array array.
     * 
     * @throws GaiaException GaiaException
     */
    @Test
    public void testTransformComplexArrayArray() throws GaiaException {
        
        // A 2 by 8 complex grid of 16 points.
        final int nRow = 2;
        final int nCol = 8;
        
        // / Mise en oeuvre d'un tableau de complex 2d ///
        // Input
        final Complex[][] in = new Complex[nRow][nCol];
        for (int i = 0; i < nRow; i++) {
            for (int j = 0; j < nCol; j++) {
                // The real part is i*j/2, so row 0 is purely imaginary and row 1 has real parts 0
                // to 3.5.
                final double re = (double) i * j / 2.;
                // The imaginary part depends only on the column: 0, 1/3, ..., 7/3.
                final double im = (double) j / 3.;
                in[i][j] = new Complex(re, im);
            }
        }
        
        // Mise en oeuvre d'un tableau de double pour
        // comparaison
        final double[] in_double = new double[nRow * nCol * 2];
        // Walks the grid row by row, in the same order as the flat array.
        for (int i = 0; i < nRow; i++) {
            for (int j = 0; j < nCol; j++) {
                // Row-major flat index, as a 2D transform of a contiguous array expects.
                final int idx = i * nCol + j;
                in_double[2 * (idx)] = (double) i * j / 2.;
                in_double[2 * (idx) + 1] = (double) j / 3.;
            }
        }
        
        // Objet pour la Fft
        final Fft myFft3 = GaiaFactory.getFft();
        // A separate object for the double[] overload, like in the 1D test.
        final Fft myFft3_double = GaiaFactory.getFft();
        // The 2D checks also run only when the factory returns Jfftw3.
        if (myFft3 instanceof Jfftw3) {
            
            // 2D Fft
            myFft3.setType(Fft.fftType.COMPLEX);
            ((Jfftw3) myFft3).setDim(new int[] {nRow, nCol});
            // The same setup is repeated on the second object, because each one keeps its own type
            // and shape.
            myFft3_double.setType(Fft.fftType.COMPLEX);
            ((Jfftw3) myFft3_double).setDim(new int[] {nRow, nCol});
            
            // For complex output
            final Complex[][] out = ((Jfftw3) myFft3).transform(in);
            // Returns 2 * 16 interleaved doubles in row-major order.
            final double[] out_double = myFft3_double.transform(in_double);
            
            // Reference 2D spectrum as re, im pairs in row-major order; bin (0,0) = sum of real
            // parts 2*(0..7)/2... = 14 and of imaginary parts 2*28/3 = 18.666667.
            final double[] outC = { 14., 18.666667, -8.437903, 2.16176,
                    -4.666667, -0.666667, -3.104569, -1.83824, -2., -2.666667,
                    -0.895431, -3.495094, 0.666667, -4.666667, 4.437903,
                    -7.495094, -14., 0., 2., -4.828427, 2., -2., 2., -0.828427,
                    2., 0., 2., 0.828427, 2., 2., 2., 4.828427 };
            
            // Assertion sur le resultat
            for (int i = 0; i < out.length; i++) {
                // The loop bounds come from the output shape, so a wrong shape would change how
                // many cells are checked.
                for (int j = 0; j < out[0].length; j++) {
                    // Same row-major flattening as the input, used to index the reference pairs.
                    final int idx = i * out[0].length + j;
                    Assert.assertEquals("out[" + i + "][" + j + "].re() : ",
                            out[i][j].re(), outC[2 * (idx)], Jfftw3Test.tolerance);
                    Assert.assertEquals("out[" + i + "][" + j + "].im() : ",
                            out[i][j].im(), outC[2 * (idx) + 1],
                            Jfftw3Test.tolerance);
                    
                    // The flat double[] result must match the Complex[][] result cell for cell.
                    Assert.assertEquals("out_double[" + i + "][" + j +
                            "].re() : ", out_double[2 * (idx)],
                            outC[2 * (idx)], Jfftw3Test.tolerance);
                    // The imaginary part sits at the odd index that follows each real part.
                    Assert.assertEquals("out_double[" + i + "][" + j +
                            "].im() : ", out_double[2 * (idx) + 1],
                            outC[2 * (idx) + 1], Jfftw3Test.tolerance);
                }
            }
        }
    }
    
    /**
     * Test of transform on double array.
     * 
     * @throws GaiaException GaiaException
     */
    @Test
    public void testTransformDoubleArray() throws GaiaException {
        // Nombre de lignes
        final int nRow = 7;
        // Nombre de points par ligne
        final int nCol = 4;
        // Nombre total de points
        final int nTot = nRow * nCol;
        // Tableau de donnees a transformer
        final double[] in = { 1., 2., 3., 4., 5., 6., 7., 8., 9., 10., 11.,
                12., 13., 14., 15., 16., 17., 18., 19., 20., 21., 22., 23.,
                24., 25., 26., 27., 28. };
        
        // Objet pour la Fft
        final Fft myFft3 = GaiaFactory.getFft();
        // The real-input checks run only for Jfftw3.
        if (myFft3 instanceof Jfftw3) {
            
            // 2D Fft
            myFft3.setType(Fft.fftType.REAL);
            ((Jfftw3) myFft3).setDim(new int[] { 7, 4 });
            // A 7 by 4 real input gives a half spectrum of 7 rows by 4/2+1 = 3 complex bins, so 42
            // doubles.
            final double[] out2d = myFft3.transform(in);
            
            // Reference 2D half spectrum; the DC term is 1+...+28 = 406 with zero imaginary part.
            final double[] out2dC = { 406., 0., -14., 14., -14., 0., -56.,
                    116.285198, 0., -0., 0., 0., -56., 44.65851, 0., -0., 0.,
                    -0., -56., 12.781635, 0., -0., 0., 0., -56., -12.781635,
                    0., -0., 0., -0., -56., -44.65851, 0., -0., 0., 0., -56.,
                    -116.285198, 0., -0., 0., -0. };
            
            // Test assertion
            for (int i = 0; i < out2d.length; i++) {
                // Checks each double of the 2D half spectrum against the reference.
                Assert.assertTrue("out" + "[" + i + "]",
                        Math.abs(out2d[i] - out2dC[i]) < Jfftw3Test.tolerance);
            }
            
            
            // 1D Fft
            ((Jfftw3) myFft3).setDim(new int[] { nTot });
            // A real 1D input of length 28 gives 28/2+1 = 15 complex bins, so 30 doubles.
            final double[] out1d = myFft3.transform(in);
            
            // For the ramp 1..28 every non-DC bin has real part -28/2 = -14, and the Nyquist bin
            // (the last pair) is -14 + 0 j.
            final double[] out1dC = { 406., 0., -14., 124.253437, -14.,
                    61.338008, -14., 40.009701, -14., 29.0713, -14., 22.280872,
                    -14., 17.555445, -14., 14., -14., 11.164627, -14.,
                    8.796783, -14., 6.742045, -14., 4.898812, -14., 3.195409,
                    -14., 1.577421, -14., 0. };
            
            // Test assertion
            for (int i = 0; i < out1d.length; i++) {
                // Checks each double of the 1D half spectrum against the reference.
                Assert.assertTrue("out" + "[" + i + "]",
                        Math.abs(out1d[i] - out1dC[i]) < Jfftw3Test.tolerance);
            }
            
            
            // La Fft JNT
            final Jntfft myJntfft = new Jntfft(Fft.fftType.REAL);
            // 28 is not a power of two, so fftInit falls back to RealDoubleFFT_Even; the result is
            // cut to 2*(28/2+1) = 30 doubles to match the FFTW layout.
            final double[] outJnt = myJntfft.transform(in);
            // Jntfft is compared directly with the FFTW result rather than with the reference
            // table.
            for (int i = 0; i < outJnt.length; i++) {
                // Each of the 30 doubles must agree within tolerance.
                Assert.assertTrue("out" + "[" + i + "]",
                        Math.abs(outJnt[i] - out1d[i]) < Jfftw3Test.tolerance);
            }
            
            // Mise en oeuvre d'un tableau de donnees de taille 2^n
            final Random rg = new Random();
            // nextInt(9)+1 lies in 1..9, so n is a power of two from 2 to 512 and Jntfft takes its
            // radix-2 real path.
            final int n = (int) Math.pow(2., rg.nextInt(9) + 1);
            // Random input of length n.
            final double[] in2 = new double[n];
            // Fills every entry of the input.
            for (int i = 0; i < n; i++) {
                // Values drawn from [0, 1).
                in2[i] = rg.nextDouble();
            }
            
            ((Jfftw3) myFft3).setDim(new int[] { n });
            // FFTW half spectrum of n/2+1 bins, so n+2 doubles.
            final double[] out1d2 = myFft3.transform(in2);
            
            // La Fft JNT
            final Jntfft myJntfft2 = new Jntfft(Fft.fftType.REAL);
            // A fresh Jntfft sizes itself to n on this first call.
            final double[] outJnt2 = myJntfft2.transform(in2);
            
            // Both outputs must have the same length, n+2, before they are compared element by
            // element.
            Assert.assertEquals("number of elements in the output : ",
                    out1d2.length, outJnt2.length);
            // Walks the full Jntfft output.
            for (int i = 0; i < outJnt2.length; i++) {
                // The two libraries must agree on random data as well as on the ramp.
                Assert.assertTrue("out" + "[" + i + "]",
                        Math.abs(outJnt2[i] - out1d2[i]) < Jfftw3Test.tolerance);
            }
        }
    }
    
    /**
     * Test of the default type of the Fft object.
     */
    @Test
    public void testJfftw3() {
        // Filled either by the factory or by the fallback below.
        Fft myFft;
        // The factory can throw, for example when it cannot build the native FFT object.
        try {
            // Asks the factory for its default Fft object.
            myFft = GaiaFactory.getFft();
        } catch (final Exception e) {
            // If the factory fails, a warning is logged and a Jfftw3 is built directly, so the
            // default type is still checked.
            Jfftw3Test.logger.warn("The factory was unable to create the Fft object." +
                    " Creating a Jfftw3 instead.", e);
            // A Jfftw3 created with its no-argument constructor.
            myFft = new Jfftw3();
        }

        // Test assertion
        Assert.assertEquals("Default type : ",
                Fft.fftType.REAL, myFft.getType());
    }
    
    /**
     * Test of Jfftw3 Constructor and getDim.
     */
    @Test
    public void testJfftw3FftTypeIntArray() {
        
        // Dimensions de la Fft
        final int nRow = 5;
        // The expected shape, which must match the literal {5, 2} passed to the constructor.
        final int nCol = 2;
        // The two-argument constructor sets the type and the shape together.
        final Jfftw3 myFft = new Jfftw3(Fft.fftType.COMPLEX, new int[] { 5, 2 });
        
        // Test assertion
        Assert.assertEquals("fft type : ",
                Fft.fftType.COMPLEX, myFft.getType());
        // getDim keeps the order in which the dimensions were given: rows first.
        Assert.assertEquals("fft dimensions : ", nRow, myFft.getDim()[0]);
        // The second entry is the column count.
        Assert.assertEquals("fft dimensions : ", nCol, myFft.getDim()[1]);

    }
    
    /**
     * Test of SetDim and getDim.
     */
    @Test
    public void testSetDim() {
        
        // Dimensions de la Fft
        final int nRow = 5;
        // The column count stays at 2 after the shape is replaced.
        final int nCol = 2;
        // Starts from a {5, 2} shape so that the test can show setDim replacing it.
        final Jfftw3 myFft = new Jfftw3(Fft.fftType.COMPLEX, new int[] { 5, 2 });
        
        // Ajout des dimensions
        myFft.setDim(new int[] { 10, 2 });
        
        // Test assertion
        Assert.assertEquals("fft dimensions : ", nRow * 2, myFft.getDim()[0]);
        // The column count is unchanged.
        Assert.assertEquals("fft dimensions : ", nCol, myFft.getDim()[1]);

    }
    
    /**
     * Test of transform on doouble array array.
     * 
     * @throws GaiaException GaiaException
     */
    @Test
    public void testTransformDoubleArrayArray() throws GaiaException {
        // Nombre de lignes
        final int nRow = 7;
        // Nombre de points par ligne
        final int nCol = 4;
        // Tableau de donnees a transformer
        final double[][] in = { { 1., 2., 3., 4. }, { 5., 6., 7., 8. },
                { 9., 10., 11., 12. }, { 13., 14., 15., 16. },
                { 17., 18., 19., 20. }, { 21., 22., 23., 24. },
                { 25., 26., 27., 28. } };
        
        // Objet pour la Fft
        final Fft myFft3 = GaiaFactory.getFft();
        // The 2D real checks on a double[][] input run only for Jfftw3.
        if (myFft3 instanceof Jfftw3) {
            
            // 2D Fft
            myFft3.setType(Fft.fftType.REAL);
            ((Jfftw3) myFft3).setDim(new int[] { nRow, nCol });
            // The double[][] overload returns the half spectrum as a 7 by 3 Complex grid.
            final Complex[][] out = ((Jfftw3) myFft3).transform(in);
            
            // The same reference as the flat 2D real test, because the input holds the same ramp.
            final double[] outC = { 406., 0., -14., 14., -14., 0., -56.,
                    116.285198, 0., -0., 0., 0., -56., 44.65851, 0., -0., 0.,
                    -0., -56., 12.781635, 0., -0., 0., 0., -56., -12.781635,
                    0., -0., 0., -0., -56., -44.65851, 0., -0., 0., 0., -56.,
                    -116.285198, 0., -0., 0., -0. };
            
            // A local value equal to the shared tolerance.
            final double tolerance = 1.0e-5;
            // Number of complex columns in the half spectrum: 4/2+1 = 3, so cell (i, j) is the
            // pair at 2*(i*3+j).
            final int nColOut = (int) Math.floor(nCol / 2) + 1;
            
            // Test assertion
            for (int i = 0; i < out.length; i++) {
                // The number of columns comes from out[0].length, which should be 3.
                for (int j = 0; j < out[0].length; j++) {
                    // The real and the imaginary part must both be within tolerance.
                    Assert.assertTrue("out" + "[" + i + "][" + j + "]",
                            Math.abs(out[i][j].re() - outC[2 * (i * nColOut +
                                    j)]) < tolerance && Math.abs(out[i][j].im() -
                                    outC[2 * (i * nColOut + j) + 1]) < tolerance);
                }
            }
        }
    }
    
    /**
     * Test of inverse on double array.
     * 
     * @throws GaiaException GaiaException
     */
    @Test
    public void testInverse() throws GaiaException {
        // Nombre de lignes
        final int nRow = 7;
        // Nombre de points par ligne
        final int nCol = 4;
        // Nombre total de points
        final int nTot = nRow * nCol;
        // Tableau de donnees a transformer et self-inverser
        final double[] in = { 1., 2., 3., 4., 5., 6., 7., 8., 9., 10., 11.,
                12., 13., 14., 15., 16., 17., 18., 19., 20., 21., 22., 23.,
                24., 25., 26., 27., 28. };
        
        // Objet pour la Fft
        final Fft myFft3 = GaiaFactory.getFft();
        // The round-trip checks run only for Jfftw3.
        if (myFft3 instanceof Jfftw3) {
            
            // 2D Fft
            myFft3.setType(Fft.fftType.REAL);
            ((Jfftw3) myFft3).setDim(new int[] { 7, 4 });
            // Forward 2D real transform to a 42-double half spectrum.
            final double[] out = myFft3.transform(in);
            // The inverse must rebuild all 28 real samples, so the Jfftw3 inverse is expected to
            // include the 1/N scaling.
            final double[] inv = myFft3.inverse(out);

            // Test assertion
            for (int i = 0; i < in.length; i++) {
                // Every sample must match the original within tolerance.
                Assert.assertTrue("Testing the " + i +
                        "-th element of the inverse transform : ",
                        Math.abs(in[i] - inv[i]) < Jfftw3Test.tolerance);
            }
            
            // 1D Fft
            ((Jfftw3) myFft3).setDim(new int[] { nTot });
            // The same object, now reshaped to a 1D plan of 28 points.
            final double[] out1d = myFft3.transform(in);
            // 1D round trip through the 30-double half spectrum.
            final double[] inv1d = myFft3.inverse(out1d);
            
            // Test assertion
            for (int i = 0; i < in.length; i++) {
                // Every sample of the 1D round trip must match the original.
                Assert.assertTrue("Testing the " + i +
                        "-th element of the inverse transform : ",
                        Math.abs(in[i] - inv1d[i]) < Jfftw3Test.tolerance);
            }
        }
    }
    
    /**
     * Test of inverse on complex array.
     * 
     * @throws GaiaException GaiaException
     */
    @Test
    public void testInverseComplexArray() throws GaiaException {
        
        // 2D shape of 2 by 8 complex points used for the second round trip.
        final int nRow = 2;
        // Column count of the 2D grid.
        final int nCol = 8;
        
        // / Mise en oeuvre d'un tableau de double pour
        // comparaison
        final double[] in2 = new double[nRow * nCol * 2];
        // Builds the same interleaved 2 by 8 grid as the 2D complex transform test.
        for (int i = 0; i < nRow; i++) {
            // Walks the columns of the current row.
            for (int j = 0; j < nCol; j++) {
                // Row-major index of the point.
                final int idx = i * nCol + j;
                // The real part is i*j/2, so row 0 has zero real parts.
                final double re = (double) i * j / 2.;
                // The imaginary part depends only on the column.
                final double im = (double) j / 3.;
                // The real part goes to the even index.
                in2[2 * (idx)] = re;
                // The imaginary part goes to the odd index.
                in2[2 * (idx) + 1] = im;
            }
        }
        
        // 16 points, which equals nRow * nCol, so the same count serves both the 1D and the 2D
        // checks.
        final int nTot = 16;
        
        // / Mise en oeuvre d'un tableau de complex ///
        // Input
        final Complex[] in = new Complex[nTot];
        // Fills the 1D complex input.
        for (int i = 0; i < nTot; i++) {
            // The same ramp as the 1D complex transform test.
            in[i] = new Complex(i / 2., i / 3.);
        }
        
        // The same object is reused for the 1D and the 2D complex round trips.
        final Fft myFft3 = GaiaFactory.getFft();
        
        // These checks run only for Jfftw3.
        if (myFft3 instanceof Jfftw3) {
            
            // 1D Fft complex case
            myFft3.setType(Fft.fftType.COMPLEX);
            ((Jfftw3) myFft3).setDim(new int[] { 16 });
            // The Complex[] overload comes from FftAbs.
            final Complex[] out = ((FftAbs) myFft3).transform(in);
            // The inverse is expected to return the input with the 1/16 scaling already applied.
            final Complex[] inv = ((FftAbs) myFft3).inverse(out);
            // Every point is checked.
            for (int i = 0; i < nTot; i++) {
                // The real part must round-trip within tolerance.
                Assert.assertEquals("inv[" + i + "].re() : ", in[i].re(),
                        inv[i].re(), Jfftw3Test.tolerance);
                // The imaginary part must round-trip within tolerance.
                Assert.assertEquals("inv[" + i + "].im() : ", in[i].im(),
                        inv[i].im(), Jfftw3Test.tolerance);
            }
            
            // 2D Fft complex case
            ((Jfftw3) myFft3).setDim(new int[] { nRow, nCol });
            // Forward 2D complex transform of the interleaved grid.
            final double[] out2 = myFft3.transform(in2);
            // Inverse of the 2D result, expected to return in2.
            final double[] inv2 = myFft3.inverse(out2);
            // 16 points, 2 doubles each, so the whole interleaved array is covered.
            for (int i = 0; i < nTot; i++) {
                // Real parts at the even indices.
                Assert.assertEquals("inv2[" + i + "].re() : ", in2[2 * (i)],
                        inv2[2 * (i)], Jfftw3Test.tolerance);
                // Imaginary parts at the odd indices.
                Assert.assertEquals("inv2[" + i + "].im() : ",
                        in2[2 * (i) + 1], inv2[2 * (i) + 1],
                        Jfftw3Test.tolerance);
            }
        }
    }

}
