/*
 * Exercises the static helpers of GMath with JUnit, mostly by comparing them against
 * java.lang.Math results or by checking that a function and its inverse give back a random input
 * within a tolerance. Every test draws its values from the shared generator rg, which setUp
 * reseeds with SEED before each test, so each test sees the same sequence on every run whatever
 * the order the tests run in. Some tests also time GMath against Math, or against two local
 * factorial helpers, and only log those timings through the class logger. The precondition tests
 * expect IllegalArgumentException for out-of-range arguments.
 */
package gaia.cu1.tools.numeric.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gaia.cu1.tools.numeric.GMath;
import gaia.cu1.tools.util.Timer;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class contains a set of JUnit tests of the GMath class
 *
 */
public class GMathTest {

    /** The class logger */
    private static final Logger logger=LoggerFactory.getLogger(GMathTest.class);

    /** Random number generator */
    private static Random rg;

    /** Factorial lookup table */
    private static final int[] factorialLookupTable =
            {1, 1, 2, 6, 24, 120, 720, 5040, 40320, 362880, 3628800, 39916800, 479001600};

    /** The seed for the random generator */
    private static final long SEED     = 0L;

    /** The number of trials */
    private static final int N_TRIALS  = 1000;

    /** Tolerance for double values */
    private final double tol = 1e-10;


    /**
     * @throws java.lang.Exception
     */
    @Before
    public void setUp() throws Exception {
        // Creating a new Random with the fixed seed before every test makes failures reproducible,
        // because each test starts from the same random sequence.
        rg = new Random(SEED);
    }

    /**
     * Test method for {@link gaia.cu1.tools.numeric.GMath#modulo(double, double)}.
     */
    @Test
    public void testModulo() {
        // Each trial builds f1 = f*PI - r and checks three remainder conventions against quotients
        // worked out by hand: nearest (IEEEremainder), truncated (%) and floored (GMath.modulo).
        for (int i=0; i<N_TRIALS; i++) {
            // (-1)^i alternates the sign, so even trials use f in [0, 999] and odd trials use f in
            // [-999, 0].
            double f = Math.pow(-1,i)*rg.nextInt(1000);
            double r = rg.nextDouble() * Math.PI;
            double f1 = (f * Math.PI - r);
            double f2 = Math.PI;
            double q = f1/Math.PI;
            // IEEEremainder subtracts the multiple of PI nearest to f1, so its expected quotient
            // is q rounded to the nearest integer.
            int iq = (int) Math.rint(q);
            int fq;
            // Java's % truncates toward zero, so positive q is floored and negative q is ceiled;
            // the % result takes the sign of f1.
            if (q>0) {
                fq = (int) Math.floor(q);
            } else {
                fq = (int) Math.ceil(q);
            }
            String s = f + "*PI - " + r + " remainder PI : ";
            assertEquals(s, f1-Math.PI*iq, Math.IEEEremainder(f1,Math.PI), tol);
            s = f + "*PI - " + r + " % PI : ";
            assertEquals(s, f1 - Math.PI*fq, f1 % Math.PI, tol);
            // Flooring gives a remainder in [0, PI). Example: f = -3, r = 1 gives f1 ≈ -10.42 and
            // q ≈ -3.318, so % uses -3 and yields -1, while floor gives -4 and yields PI - 1 ≈
            // 2.14.
            fq = (int) Math.floor(q);
            s = f + "*PI - " + r + " modulo PI : ";
            // The expected value shows that GMath.modulo is checked as a floored modulo whose
            // result is non-negative for a positive divisor, even when f1 is negative.
            assertEquals(s, f1 - Math.PI*fq, GMath.modulo(f * Math.PI - r, Math.PI), tol);
        }
    }

    /**
     * Test method for {@link gaia.cu1.tools.numeric.GMath#fp(double)}.
     */
    @Test
    public void testFp() {
        for (int i=0; i<N_TRIALS; i++) {
            double r = rg.nextGaussian()*100d;
            // The expected fractional part is r - floor(r), which lies in [0, 1) even for negative
            // r. For example, -2.3 is expected to give 0.7, not -0.3.
            assertEquals("Fractional part : ", r-Math.floor(r), GMath.fp(r), 0.001);
        }
    }

    /**
     * Test method for {@link gaia.cu1.tools.numeric.GMath#even(int)}
     * and {@link gaia.cu1.tools.numeric.GMath#odd(int)}.
     */
    @Test
    public void testEvenOdd() {
        for (int i=0; i<N_TRIALS; i++) {
            int j = rg.nextInt()*1000;
            if (GMath.even(j)) {
                assertEquals("Even number : ", 0L, j % 2);
            } else if (GMath.odd(j)) {
                // Math.abs is needed because Java's remainder of a negative odd number is -1, not
                // 1.
                assertEquals("Odd number : ", 1L, Math.abs(j % 2));
            } else {
                fail(j + " is not even or odd ?");
            }
        }
    }

    /**
     * Test method for {@link gaia.cu1.tools.numeric.GMath#sign}.
     */
    @Test
    public void testSign() {
        double s = rg.nextDouble();
        double d = rg.nextDouble();
        float f = rg.nextFloat();
        long l = rg.nextLong();
        int j = rg.nextInt();
        // The expected values check that sign(a, s) returns the magnitude of a with the sign of s.
        // The long and int variants are compared exactly, with no tolerance.
        if (s >= 0) {
            assertEquals("Sign(double, double) : ", Math.abs(d), GMath.sign(d,s), 0.001);
            assertEquals("Sign(float, double) : ", Math.abs(f), GMath.sign(f,s), 0.001);
            assertEquals("Sign(long, double) : ", Math.abs(l), GMath.sign(l,s));
            assertEquals("Sign(int, double) : ", Math.abs(-j), GMath.sign(-j,s));
        } else {
            assertEquals("Sign(double, double) : ", -Math.abs(d), GMath.sign(d,s), 0.001);
            assertEquals("Sign(float, double) : ", -Math.abs(f), GMath.sign(f,s), 0.001);
            assertEquals("Sign(long, double) : ", -Math.abs(l), GMath.sign(l,s));
            assertEquals("Sign(int, double) : ", Math.abs(-j), GMath.sign(j,s));
        }
    }

    /**
     * Test method for {@link gaia.cu1.tools.numeric.GMath#factorial} which
     * works on int, long and double types.
     */
    @Test
    public void testFactorial() {
        for (int i=0; i<100; i++) {
            double d = rg.nextDouble()*30;
            long l = rg.nextLong();
            int j = rg.nextInt(15);
            // Test int
            if ((j<13)&(j>=0)) {
                // The reference int factorial is built by repeated multiplication, and j is only
                // tested when it is at most 12, because 12! = 479001600 is the largest factorial
                // that fits in an int.
                int fi = 1;
                for (int k=1; k<=j; k++) fi*=k;
                try {
                    assertEquals("factorial(int) : ", fi, GMath.factorial(j));
                } catch (Exception e) {
                    fail("Unexpected Exception : j = " + j);
                }
            }
            // Test long
            if ((l<21)&(l>=0)) {
                // 20! is the largest factorial that fits in a long, hence the bound l < 21 above.
                long fl = 1L;
                for (int k=1; k<=l; k++) fl*=(long)k;
                try {
                    assertEquals("factorial(long) : ", fl, GMath.factorial(l));
                } catch (Exception e) {
                    fail("Unexpected Exception : l = " + l);
                }
            }
            // Test double
            if ((d<21)&(d>=0)) {
                // d is rounded to the nearest whole number first, so both the reference loop and
                // factorial(double) see an integral argument; a draw of 20.6 becomes 21.0 and the
                // loop computes 21!.
                d = Math.rint(d);
                double fd = 1.0D;
                for (int k=1; k<=d; k++) fd*=(double)k;
                try {
                    assertEquals("factorial(double) : ", fd, GMath.factorial(d), 0.001);
                } catch (Exception e) {
                    fail("Unexpected Exception : d = " + d);
                }
            }
        }
    }

    /**
     * Times one million calls of the loop-based helper against one million calls of the table
     * lookup, each with a random n in [0, 12]; nothing is asserted.
     */
    @Test
    public void testFactorialFromTable() {
        final int n = 1000000;
        final Timer t1 = new Timer();
        final Timer t2 = new Timer();
        t1.start();
        for (int i=0; i<n; i++) {
            int j = rg.nextInt(13);
            // The return value is discarded; only the time spent in the calls matters here.
            factorial(j);
        }
        t1.stop();
        t2.start();
        for (int i=0; i<n; i++) {
            int j = rg.nextInt(13);
            factorialFromLookupTable(j);
        }
        t2.stop();
        // Only the two timers' stats() output is logged, so this test passes whatever the timings
        // are.
        logger.info(t1.stats());
        logger.info(t2.stats());
    }

    // Helper function #1
    private int factorial(int n) {
        // Rejects n outside [0, 12] because 13! would overflow an int, then multiplies 1..n; n = 0
        // skips the loop and returns 1.
        if (n<0) throw new IllegalArgumentException("n must be a positive number");
        if (n>12) throw new IllegalArgumentException("n must less than 13 to avoid integer overflow \n" +
                " Try long or double argument");
        int f=1;
        for (int i=1; i<=n; i++) {
            f*=i;
        }
        return f;
    }

    // Helper function #2
    private int factorialFromLookupTable(int n) {
        if (n<0) throw new IllegalArgumentException("n must be a positive number");
        if (n>12) throw new IllegalArgumentException("n must less than 13 to avoid integer overflow \n" +
                " Try long or double argument");
        // The same bounds checks as factorial(int) keep n a valid index into the 13-entry table,
        // whose entry n holds n!.
        return factorialLookupTable[n];
    }

    /**
     * Test method for {@link gaia.cu1.tools.numeric.GMath#sec(double)}
     * and {@link gaia.cu1.tools.numeric.GMath#asec(double)}.
     */
    @Test
    public void testSec() {
        double r = rg.nextDouble();
        // r is drawn from [0, 1), where cos(r) stays positive, so 1/cos(r) is finite.
        assertEquals("secant : ", 1/Math.cos(r), GMath.sec(r), tol);
        // The round trip can return r itself only because r lies in [0, 1), inside the range [0,
        // PI] of the inverse secant.
        assertEquals("secant : ", r, GMath.asec(GMath.sec(r)), tol);
    }

    /**
     * Test method for {@link gaia.cu1.tools.numeric.GMath#csc(double)}
     * and {@link gaia.cu1.tools.numeric.GMath#acsc(double)}.
     */
    @Test
    public void testCsc() {
        double r = rg.nextDouble();
        // The expected cosecant is taken directly as 1/sin(r).
        assertEquals("secant : ", 1/Math.sin(r), GMath.csc(r), tol);
        assertEquals("cosecant : ", r, GMath.acsc(GMath.csc(r)), tol);
    }

    /**
     * Test method for {@link gaia.cu1.tools.numeric.GMath#asinh(double)}.
     */
    @Test
    public void testAsinh() {
        double r = rg.nextDouble();
        // Math.sinh provides the forward value, so only GMath.asinh is under test here.
        assertEquals("arcsinh : ", r, GMath.asinh(Math.sinh(r)), tol);
    }

    /**
     * Test method for {@link gaia.cu1.tools.numeric.GMath#acosh(double)}.
     */
    @Test
    public void testAcosh() {
        double r = rg.nextDouble();
        assertEquals("arccosh : ", r, GMath.acosh(Math.cosh(r)), tol);
    }

    /**
     * Test method for {@link gaia.cu1.tools.numeric.GMath#atanh(double)}.
     */
    @Test
    public void testAtanh() {
        double r = rg.nextDouble();
        assertEquals("arctanh : ", r, GMath.atanh(Math.tanh(r)), tol);
    }

    /**
     * Test method for {@link gaia.cu1.tools.numeric.GMath#acoth(double)}.
     */
    @Test
    public void testAcoth() {
        double r = rg.nextDouble();
        // The hyperbolic cotangent is formed as cosh/sinh, so only GMath.acoth is under test.
        assertEquals("arccotanh : ", r, GMath.acoth(Math.cosh(r)/Math.sinh(r)), tol);
    }

    /**
     * Test method for {@link gaia.cu1.tools.numeric.GMath#sech(double)}
     * and {@link gaia.cu1.tools.numeric.GMath#asech(double)}.
     */
    @Test
    public void testSech() {
        double r = rg.nextDouble();
        // Only the round trip is checked, so a fault that sech and asech share in a matching way
        // would not be caught here.
        assertEquals("hyperbolic secant : ", r, GMath.asech(GMath.sech(r)), tol);
    }

    /**
     * Test method for {@link gaia.cu1.tools.numeric.GMath#csch(double)}
     * and {@link gaia.cu1.tools.numeric.GMath#acsch(double)}.
     */
    @Test
    public void testCsch() {
        double r = rg.nextDouble();
        assertEquals("hyperbolic cosecant : ", r, GMath.acsch(GMath.csch(r)), tol);
    }

    /**
     * Test method for {@link gaia.cu1.tools.numeric.GMath#pow(double, int)}.
     */
    @Test
    public void testPow() {
        final int N_A = 100000;
        final int X_MAX = 10;
        // Exponents run from -X_MAX to +X_MAX, so there are 21 of them, and each of the 100000
        // bases is raised to each exponent: 2,100,000 evaluations per function.
        final int N_EXP = 2*X_MAX+1;
        final int NTOT = N_A * N_EXP;
        double[] expVal = new double[NTOT];
        double[] actVal = new double[NTOT];
        double[] a = new double[N_A];
        int[] x = new int[N_EXP];
        // Fill array a with random values between - 20 and + 20
        for (int n=0; n<N_A; n++) {
            // nextDouble lies in [0, 1); subtracting 0.5 and scaling by 40 gives bases in [-20,
            // 20).
            a[n] = 40*(rg.nextDouble()-0.5);
        }
        // Fill array x with values from -X_MAX to +X_MAX
        for (int xi=-X_MAX; xi<=X_MAX; xi++) {
            // Adding X_MAX turns the exponent into a zero-based index: -10 goes to slot 0 and +10
            // to slot 20.
            x[xi+X_MAX] = xi;
        }
        // Fill expVal with result from Math.pow and determine timing
        final Timer tMath = new Timer();
        tMath.start();
        int k=0;
        for (int i=0; i<N_A; i++) {
            for (int j=0; j<N_EXP; j++) {
                expVal[k++] = Math.pow(a[i],x[j]);
            }
        }
        tMath.stop();
        // Both loops do the same number of calls over the same inputs, so the ratio tM/tG compares
        // cost per call directly.
        double tM = tMath.value().doubleValue();
        // Fill actVal with result from GMath.pow and determine timing
        final Timer tGMath = new Timer();
        tGMath.start();
        k=0;
        for (int i=0; i<N_A; i++) {
            for (int j=0; j<N_EXP; j++) {
                actVal[k++] = GMath.pow(a[i],x[j]);
            }
        }
        tGMath.stop();
        double tG = tGMath.value().doubleValue();
        // Compare timings - log an error if GMath.pow is not at least 2x faster than Math.pow
        logger.info("Math.pow on average " + tM/tG + " times slower than GMath.pow");
        // This only logs an error when the speed ratio drops below 2; it never fails the test.
        if (tM/tG<2) logger.error("GMath.pow not must faster than Math.pow any longer - consider deprecation of former");
        assertEquals("0^x does not work", 0.0D, GMath.pow(0.0D, 34), 0.001D);
        // GMath.pow(0.0, 0) is expected to return NaN, which differs from Math.pow, where any
        // number to the power 0 is 1.0.
        assertTrue("0^0 does not work", Double.isNaN(GMath.pow(0.0D, 0)));
        // Now test integer power functions
        final int N = 100;
        for (int i=0; i<N; i++) {
            int base = rg.nextInt(30)-15;
            int exp = rg.nextInt(8);
            // Bases lie in [-15, 14] and exponents in [0, 7], so the largest magnitude is 15^7 =
            // 170,859,375. Rounding the exact double from Math.pow therefore gives the correct
            // integer to compare with.
            assertEquals("GMath.pow(" + base + ", " + exp + ") does not work", Math.round(Math.pow(base, exp)), GMath.pow(base, exp));
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void testPow2Overflow()
    {
        // 2^32 exceeds the int range, and the test expects GMath.pow to reject it with
        // IllegalArgumentException instead of wrapping.
        GMath.pow(2, 32);
    }

    @Test(expected = IllegalArgumentException.class)
    public void testPow3Overflow()
    {
        GMath.pow(16, 30);
    }

    @Test
    public void testPow2Basic()
    {
        // Exponents 0 to 30 stop at 2^30 = 1073741824, which still fits in an int.
        for(int i = 0; i < 31; ++i) {
            String s = "Power of 2: " + i;
            assertEquals(s, Math.pow(2, i), GMath.pow(2, i), tol);
        }
    }

    /**
     * Test method for {@link gaia.cu1.tools.numeric.GMath#radToDeg(double)}
     * and {@link gaia.cu1.tools.numeric.GMath#degToRad(double)}.
     */
    @Test
    public void testRadToDeg() {
        double r = rg.nextDouble();
        // Degrees are converted to radians and back, so the two conversions must be exact inverses
        // to within tol.
        assertEquals("conversion between radians and degrees : ", r, GMath.radToDeg(GMath.degToRad(r)), tol);
    }

    /**
     * Test method for {@link gaia.cu1.tools.numeric.GMath#radToMas(double)}
     * and {@link gaia.cu1.tools.numeric.GMath#masToRad(double)}.
     */
    @Test
    public void testRadToMas() {
        double r = rg.nextDouble();
        assertEquals("conversion between radians and milliarcsec : ", r, GMath.radToMas(GMath.masToRad(r)), tol);
    }

    /**
     * Test method for {@link gaia.cu1.tools.numeric.GMath#radToMicroas(double)}
     * and {@link gaia.cu1.tools.numeric.GMath#microasToRad(double)}.
     */
    @Test
    public void testRadToMicroas() {
        for (int i=0; i<N_TRIALS; i++) {
            double r = rg.nextDouble();
            assertEquals("conversion between radians and microarcsec : ", r, GMath.radToMicroas(GMath.microasToRad(r)), tol);
        }
    }

    /**
     * Test method for {@link gaia.cu1.tools.numeric.GMath#radToArcsec(double)}
     * and {@link gaia.cu1.tools.numeric.GMath#arcsecToRad(double)}.
     */
    @Test
    public void testRadToArcsec() {
        for (int i=0; i<N_TRIALS; i++) {
            double r = rg.nextDouble();
            assertEquals("conversion between radians and arcsec : ", r, GMath.radToArcsec(GMath.arcsecToRad(r)), 5.0E-13);
            // Converting 1000 milliarcseconds to radians and then to arcseconds must give 1.0.
            // This ties the mas and arcsec conversion factors to each other.
            assertEquals("1000 mas does no longer seem to be 1 arcsec - how come?", 1.0, GMath.radToArcsec (GMath.masToRad(1000.0)), 5.0E-13);
        }
    }

    /**
     * Test method for {@link gaia.cu1.tools.numeric.GMath#atan2(double, double)}
     */
    @Test
    public void testAtan2() {
        double tolerance = 5e-16;
        double r = 1000.0;

        double deltaPhi = 0.0001d;
        // Sweeps points on a circle of radius 1000 in steps of 1e-4 radians, with a very tight
        // tolerance of 5e-16, so every quadrant is compared with Math.atan2.
        for(double phi = 0.0d; phi < 6.5973445725385655; phi+=deltaPhi) {
            double y = r * Math.sin(phi);
            double x = r * Math.cos(phi);
            assertEquals("atan2 : ", Math.atan2(y, x), GMath.atan2(y, x), tolerance);
        }
        double x = 1.0d;
        double y = 0.0d;
        assertEquals("atan2 : ", Math.atan2(y, x), GMath.atan2(y, x), tolerance);
        x = -1.0d;
        y = 0.0d;
        assertEquals("atan2 : ", Math.atan2(y, x), GMath.atan2(y, x), tolerance);
        x = 0.0d;
        y = 1.0d;
        assertEquals("atan2 : ", Math.atan2(y, x), GMath.atan2(y, x), tolerance);
        x = 0.0d;
        y = -1.0d;
        assertEquals("atan2 : ", Math.atan2(y, x), GMath.atan2(y, x), tolerance);
        x = 0.0d;
        y = 0.0d;
        // The axis points and the origin are compared separately because they hit the special
        // cases of atan2; at (0, 0) GMath must match whatever Math.atan2 returns.
        assertEquals("atan2 : ", Math.atan2(y,x), GMath.atan2(y,x), tolerance);

        int nSamp = 1000000;
        double[] xValues = new double[nSamp];
        double[] yValues = new double[nSamp];

        // The sample points are computed before the timers start, so sin and cos calls stay out of
        // the timed loops.
        deltaPhi = 2*Math.PI / nSamp;
        for(int i = 0; i < nSamp; ++i) {
            double phi = deltaPhi * i;
            xValues[i] = r * Math.cos(phi);
            yValues[i] = r * Math.sin(phi);
        }
        // With nSamp = 1000000 the factor is exactly 1, so the logged figure is timer.avg()
        // unscaled.
        final double factor = 1e6 / nSamp;

        final Timer timer = new Timer();
        timer.start();
        for(int i = 0; i < nSamp; ++i) {
            Math.atan2(yValues[i], xValues[i]);
        }
        timer.stop();
        logger.info("timing for Math.atan2: " + timer.avg() * factor + " microsec (based on " + nSamp + " calls)");

        timer.reset();
        timer.start();
        for(int i = 0; i < nSamp; ++i) {
            GMath.atan2(yValues[i], xValues[i]);
        }
        timer.stop();
        logger.info("timing for GMath.atan2: " + timer.avg() * factor + " microsec (based on " + nSamp + " calls)");
    }

    @Test(expected = IllegalArgumentException.class)
    public void testPowerOfTwoPrecondition1() {
        // An argument of 64 is expected to be rejected, as -1 is in the next test.
        GMath.powerOfTwo(64);
    }

    @Test(expected = IllegalArgumentException.class)
    public void testPowerOfTwoPrecondition2() {
        GMath.powerOfTwo(-1);
    }

    @Test
    public void testPowerOfTwo() {
        assertEquals(1L, GMath.powerOfTwo(0));
        assertEquals(2L, GMath.powerOfTwo(1));
        assertEquals(1024L, GMath.powerOfTwo(10));
        // 2^31 = 2147483648 is one past Integer.MAX_VALUE, which shows that powerOfTwo returns a
        // long result beyond the int range.
        assertEquals(2147483648L, GMath.powerOfTwo(31));
    }
}
