package gaia.cu1.tools.numeric;

import gaia.cu1.params.BasicParam;

/***********************************************************************
 * GMath: useful mathematical routines.
 * <p>
 * To be extended to include special functions not provided by java.lang.Math
 * 
 */
public class GMath {
    
    /**
     * Factors are arcseconds per radian scaled by 1000 (mas) or 1e6 (uas); the reverse factors use
     * radians per arcsecond.
     */
    private static final double RAD_MAS_FACTOR = BasicParam.Nature.RADIAN_ARCSECOND * 1000d;
    private static final double RAD_UAS_FACTOR = BasicParam.Nature.RADIAN_ARCSECOND * 1e6;
    private static final double MAS_RAD_FACTOR = BasicParam.Nature.ARCSECOND_RADIAN * 1e-3;
    private static final double UAS_RAD_FACTOR = BasicParam.Nature.ARCSECOND_RADIAN * 1e-6;


    /**
     * The double a modulo double b
     */
    public static final double modulo(double f1, double f2) {
        // The result takes the sign of f2, e.g. modulo(-7, 3) = -7 - floor(-2.33)*3 = 2. f2 = 0
        // gives NaN.
        return f1 - Math.floor(f1/f2) * f2;
    }
    /** Returns the fractional part of a double. */
    public static final double fp(double x) {
        // Always in [0, 1) for finite x, also when x is negative: fp(-1.25) = 0.75.
        return x - Math.floor(x);
    }
    /**
     * True if the number is even
     */
    public static final boolean even(long n) {
        // Testing the low bit also works for negative values in two's complement: even(-4) is
        // true, even(-3) is false.
        return ((n&1) == 0);
    }
    /**
     * True if the number is odd
     */
    public static final boolean odd(long n) {
        return ((n&1) != 0);
    }
    /**
     * Transfer the sign<br>
     * In fact a is returned with the sign of b
     */
    public static final double sign(double a, double b) {
        // Only b < 0 flips the sign, so b = -0.0 or NaN yields +|a|.
        return Math.abs(a) * (b<0.0 ? -1 : 1);
    }
    /**
     * Transfer the sign<br>
     * In fact a is returned with the sign of b
     */
    public static final long sign(long a, double b) {
        return Math.abs(a) * (b<0.0 ? -1 : 1);
    }
    /**
     * Transfer the sign<br>
     * In fact a is returned with the sign of b
     */
    public static final int sign(int a, double b) {
        return Math.abs(a) * (b<0.0 ? -1 : 1);
    }
    /**
     * Computes the factorial of the argument. <br>
     * For large numbers (&ge;21) use double instead of long or integer.
     */
    public static int factorial(int n) {
        // 12! = 479,001,600 still fits in an int; 13! = 6,227,020,800 exceeds Integer.MAX_VALUE.
        if (n < 0) throw new IllegalArgumentException
                ("n must be a positive number");
        if (n > 12) throw new IllegalArgumentException
                ("n must less than 13 to avoid integer overflow \n"+
                 " Try long or double argument");
        int f= 1;
        for (int i=1; i <= n; i++) {f *= i;}
        return f;
    }
    /**
     * Computes the factorial of the argument. <br>
     * For large numbers (&ge;21) use double instead of int or long.
     */
    public static long factorial(long n) {
        if (n < 0) throw new IllegalArgumentException
                ("n must be a positive number");
        // 20! = 2,432,902,008,176,640,000 is the largest factorial that fits in a long.
        if (n > 20) throw new IllegalArgumentException
                ("n must less than 21 to avoid long integer overflow \n"+
                 " Try double argument");
        long f= 1;
        for (int i=1; i <= n; i++) {f *= i;}
        return f;
    }
    /**
     * Computes the factorial of the argument. <br>
     * The argument must have an integer value and be less than 171 to
     * have a result less than the largest allowed double value. For
     * larger numbers a Gamma function must be used instead - use
     * Fmath.gamma().<br>
     * The result is exact, i.e., fp(factorial(N)) gives a double precision
     * integer result, up to N = 22
     */
    public static double factorial(double n) {
        // NaN is rejected here because NaN - 0 is not 0.0. There is no upper bound, so n above 170
        // returns Infinity.
        if (n<0.0 || n-(int)n != 0.0) throw new IllegalArgumentException
        ("n must have a positive integer value.\nIs a Gamma funtion "+
         "[Fmath.gamma(x)] more appropriate?");
        double f= 1;
        int nn = (int)n;
        for(int i=1; i <= nn; i++) {f *= i;}
        return f;
    }
    // ==================   trigonometric functions  ===================
    /**
     * The trigonometric secant of of a double.
     */
    public static double sec(double a) {
        return 1.0/Math.cos(a);
    }
    /**
     * The inverse trigonometric secant of of a double.
     * If the real argument, a, of this method is less than 1 and greater than -1,
     * an exceptional condition occurs.<br>
     */
    public static double asec(double a) {
        // a = 1 and a = -1 are allowed and give 0 and PI.
        if(a<1.0 && a>-1.0) { // exception
            throw new IllegalArgumentException("asec argument (" + a + ") must be >= 1 or <= -1");
        }
        return Math.acos(1.0/a);
    }
    /**
     * The trigonometric cosecant of of a double.
     */
    public static double csc(double a) {
        return 1.0/Math.sin(a);
    }
    /**
     * The inverse trigonometric cosecant of of a double.
     * If the real argument, a, of this method is less than 1 and greater than -1,
     * an exceptional condition occurs.<br>
     */
    public static double acsc(double a) {
        if(a<1.0 && a>-1.0) { // exception
            throw new IllegalArgumentException("acsc argument (" + a + ") must be >= 1 or <= -1");
        }
        return Math.asin(1.0/a);
    }
    // ========================   hyperbolic functions ====================
    /**
     * hyperbolic arcsine.
     *  
     */
    public static double asinh(double a) {
        // Working on |a| and restoring the sign keeps the function odd. For large negative a, a +
        // sqrt(a*a + 1) would cancel to nearly zero.
        double sgn = 1.0;
        if(a < 0.0) {
            sgn = -1.0;
            a = -a;
        }
        return sgn*Math.log(a + Math.sqrt(a*a + 1.0));
    }
    /**
     * hyperbolic arccosine.
     *  
     */
    public static double acosh(double a) {
        if(a < 1.0) { // exception
            throw new IllegalArgumentException("acosh real number argument (" + a + ") must be >= 1");
        }
        return Math.log(a + Math.sqrt(a*a - 1.0));
    }
    /**
     * hyperbolic arctangent.
     *  
     */
    public static double atanh(double a) {
        double sgn = 1.0;
        if(a < 0.0) {
            sgn = -1.0;
            a = -a;
        }
        // a = 1 is allowed and returns an infinite value, since log(0) is -Infinity.
        if(a > 1.0) { // exception
            throw new IllegalArgumentException("atanh real number argument (" + sgn*a + ") must be >= -1 and <= 1");
        }
        return 0.5*sgn*(Math.log(1.0 + a) - Math.log(1.0 - a));
    }
    /**
     * hyperbolic arccotangent.
     *  
     */
    public static double acoth(double a) {
        double sgn = 1.0;
        if(a < 0.0) {
            sgn = -1.0;
            a = -a;
        }
        // |a| = 1 is allowed and returns an infinite value.
        if(a < 1.0) { // exception
            throw new IllegalArgumentException("acoth real number argument (" + sgn*a + ") must be <= -1 or >= 1");
        }
        return 0.5*sgn*(Math.log(1.0 + a) - Math.log(a - 1.0));
    }
    /**
     * hyperbolic secant
     *  
     */
    public static double sech(double a) {
        return 1.0/Math.cosh(a);
    }
    /**
     * hyperbolic arcsecant.
     *  
     */
    public static double asech(double a) {
        // a = 0 is allowed and returns Infinity.
        if(a > 1.0 || a < 0.0) { // exception
            throw new IllegalArgumentException("asech real number argument (" + a + ") must be >= 0 and <= 1");
        }
        return Math.log(1.0/a + Math.sqrt(1.0/(a*a) - 1.0));
    }
    /**
     * hyperbolic cosecant
     *  
     */
    public static double csch(double a) {
        return 1.0/Math.sinh(a);
    }
    /**
     * hyperbolic arccosecant.
     *  
     */
    public static double acsch(double a) {
        double sgn = 1.0;
        if(a < 0.0) {
            sgn = -1.0;
            a = -a;
        }
        return sgn*Math.log(1.0/a + Math.sqrt(1.0/(a*a) + 1.0));
    }

    /**
     * General doubleing point a<sup>n</sup>, where n is positive or negative.
     * This method is much quicker than using Math.pow which also handles
     * real numbers for a and n. 0<sup>0</sup> gives NaN.
     * @return a<sup>n</sup>
     */
    public static double pow(double a, int n) {
        // 0^0 returns NaN by design, not 1.
        double val = 1;
        switch (n) {
        case 0:
            return (a != 0.0 ? 1.0 : Double.NaN);
        case 1:
            return a;
        case 2:
            return a*a;
        case 3:
            return a*a*a;
        default:
            // Negative exponents use the reciprocal, e.g. pow(2, -4) = 1/pow(2, 4) = 1/16.
            if (n < 0) return 1.0/pow(a, -n);
            // Find largest powers of a and multiply them into the result.
            double p= a; // the current power of a
            // Square-and-multiply: for n = 5 (binary 101), val = a * a^4, which takes three
            // multiplications instead of four.
            for(;;) {
                if((n & 1) != 0) val *= p; // if odd factor, multiply value by current multiplier
                n >>= 1; // divide n by two
                if(n == 0) return val; // no more ones in binary rep of n
                p *= p; // increase power for next bit to one 
            }
        }
    }

    /**
     * General integer a<sup>n</sup>, where n is non-negative.
     * This method guards against rounding errors and overflow. If a
     * removable inaccuracy of a fraction of one integer unit
     * or possible overflow are acceptable then the call
     * (int)GMath.pow((double)a, n) is quicker.
     * @return a<sup>n</sup>
     */
    public static int pow(int a, int n) {
        if(n < 0) {
            throw new IllegalArgumentException("Negative exponent, not supported.");
        }
        switch (n) {
        case 0:
            return 1; // a^0 = 1;
        case 1:
            return a; // a^1 = a;
        case 2:
            return toIntChecked((double)a*a, a, n); // a^2 = a*a;
        case 3:
            return toIntChecked((double)a*a*a, a, n); // a^3 = a*a*a;
        default:
            // check for int overflow
            if(a == 2 && n > 30) {
                throw new IllegalArgumentException("Overflow: Cannot raise " + a + 
                " to the power " + n + " and store the result in an int");
            }
            // speed up case a == 2
            if(a == 2) return 1 << n;
            // check for int overflow after raising to higher power
            double result = pow((double)a, n);
            // The power is computed in double so that overflow is detected before the cast. For
            // example, 3^20 = 3,486,784,401 is rejected.
            if(result > (Integer.MAX_VALUE) || result < (Integer.MIN_VALUE)) {
                throw new IllegalArgumentException("Overflow: Cannot raise " + a + 
                " to the power " + n + " and store the result in an int");
            }
            return (int)result;
        }
    }

    /** Casts a power computed in double to int, rejecting values outside the int range. */
    private static int toIntChecked(double result, int a, int n) {
        if(result > (Integer.MAX_VALUE) || result < (Integer.MIN_VALUE)) {
            throw new IllegalArgumentException("Overflow: Cannot raise " + a + 
            " to the power " + n + " and store the result in an int");
        }
        return (int)result;
    }
    
    /**
     * 2^exp.
     * @param exp of 2.0 in 2^exp
     * @return 2^exp
     * @throws IllegalArgumentException if exponent is negative or greater than 63
     */
    public static long powerOfTwo(int exp) {
        // exp = 63 sets only the sign bit and returns Long.MIN_VALUE.
        if(exp > 63 || exp < 0)throw new IllegalArgumentException("Invalid exponent: " + exp);
        return ((long)1) << exp;
    }

    // ========================     Conversion functions ====================
    /**
     * Convert radians to decimal degrees
     * @return angle in degrees
     */
    public static double radToDeg(double rad) {
        return rad*BasicParam.Nature.RADIAN_DEGREE;
    }
    /**
     * Convert radians to arc seconds
     * @return arc seconds
     */
    public static double radToArcsec(double rad) {
        // Goes through milliarcseconds: mas * 1e-3 = arcsec.
        return 1e-3*radToMas(rad);
    }
    /**
     * Convert radians to milli arc seconds
     * @return milli arc seconds
     */
    public static double radToMas(double rad) {
        return rad*RAD_MAS_FACTOR;
    }
    /**
     * Convert radians to micro arc seconds
     * @return microarcseconds
     */
    public static double radToMicroas(double rad) {
        return rad*RAD_UAS_FACTOR;
    }
    /**
     * Convert decimal degrees to radians 
     * @return angle in radians
     */
    public static double degToRad(double deg) {
        return deg*BasicParam.Nature.DEGREE_RADIAN;
    }
    /**
     * Convert arcseconds to radians 
     * @return angle in radians
     */
    public static double arcsecToRad(double arcsec) {
        // arcsec * 1000 = mas, then uses the mas factor.
        return masToRad(1000.0*arcsec);
    }
    /**
     * Convert milli arc seconds to radians 
     * @return angle in radians
     */
    public static double masToRad(double mas) {
        return mas*MAS_RAD_FACTOR;
    }
    /**
     * Convert micro arc seconds to radians 
     * @return angle in radians
     */
    public static double microasToRad(double uas) {
        return uas*UAS_RAD_FACTOR;
    }


    /**
     * Calculates the arctangent of the quotient of its arguments (from -PI to PI)
     */
    public static double atan2(double y, double x) {
        // Each branch passes atan a ratio of magnitude at most 1 and adds the offset for the
        // octant. For y = 1, x = 1: PI/2 - atan(1) = PI/4.
        double a;
        if ( y > 0.0 ) {
            if ( x > y ) {
                a = Math.atan( y / x );
            } else if ( x < -y ) {
                a = Math.PI + Math.atan( y / x );
            } else {
                a = 0.5 * Math.PI - Math.atan( x / y );
            }
        } else if ( y < 0.0 ) {
            if ( x > -y ) {
                a = Math.atan( y / x );
            } else if ( x < y ) {
                a = -Math.PI + Math.atan( y / x );
            } else {
                a = -0.5 * Math.PI - Math.atan( x / y );
            }
        } else {
            // y = 0 with x = 0 returns 0. A negative x on the axis returns PI, never -PI.
            if ( x < 0.0 ) {
                a = Math.PI;
            } else {
                a= 0.0;
            }
        }
        return( a );
    }

    

}
