/*
 * Drives the expression Evaluator through JUnit cases. Each case builds an evaluator from a source
 * string and checks a numeric or logical result. Arithmetic cases call evalArith directly with a
 * tolerance. Logic cases go through genLogicTest, which evaluates, calls optimise and evaluates
 * again, so each expression must give the same answer before and after optimisation. A
 * RecognitionException from the constructor means the expression did not parse.
 */
package gaia.cu1.tools.coreselect.test;

import static java.lang.Math.ulp;
import static org.junit.Assert.*;

import gaia.cu1.tools.coreselect.Evaluator;

import org.antlr.runtime.RecognitionException;
import org.junit.Test;

public class SelectorBaseTest {

    /**
     * Checks evalLogic against exp, then repeats the check after optimise, so a case fails if
     * optimisation changes the truth value. desc becomes the assertion message. A parse failure
     * prints the expression to standard error before failing. AssertionError is not an Exception,
     * so failed assertions pass through the second catch untouched.
     */
    public void genLogicTest(String expr, boolean exp, String desc) {        
        try {
            Evaluator ev = new Evaluator(expr, false);            
            if (exp) {
                assertTrue(desc, ev.evalLogic());
                ev.optimise();
                assertTrue(desc, ev.evalLogic());
            } else {
                assertFalse(desc, ev.evalLogic());
                ev.optimise();
                assertFalse(desc, ev.evalLogic());
            }
        } catch (RecognitionException e) {
            System.err.println("Syntax error in expression: `" + expr + "'");
            fail(e.getMessage());
        } catch (Exception e) {
            fail(e.getMessage());
        }
    }

    /**
     * Shorthand for genLogicTest with the expected result fixed to false; trueLogicTest below
     * fixes it to true.
     */
    public void falseLogicTest(String expr, String desc) {
        genLogicTest(expr, false, desc);
    }

    public void trueLogicTest(String expr, String desc) {
        genLogicTest(expr, true, desc);
    }

    @Test
    public void testRealnum() {
        try {
            Evaluator ev = new Evaluator("0");
            // Each tolerance is one ulp of the expected value, so these literals must parse to
            // exactly the nearest double. A bare leading or trailing point must be accepted.
            assertEquals(0, ev.evalArith(), ulp(0.));
            ev = new Evaluator("0.");
            assertEquals(0, ev.evalArith(), ulp(0.));
            ev = new Evaluator(".0");
            assertEquals(0, ev.evalArith(), ulp(0.));
            ev = new Evaluator("199");
            assertEquals(199, ev.evalArith(), ulp(199.));
            ev = new Evaluator("199.");
            assertEquals(199, ev.evalArith(), ulp(199.));
            ev = new Evaluator(".4");
            assertEquals(.4, ev.evalArith(), ulp(.4));
            ev = new Evaluator(".2134424233942394732423");
            // The literal has more digits than a double holds and must round to the nearest
            // double.
            assertEquals(0.21344242339423947, ev.evalArith(), 1.e-15);
            // Test scientific notation
            ev = new Evaluator("1e9");
            // Near 1e9 the gap between doubles is about 1.2e-7, far above 1e-15, so this demands
            // an exact result.
            assertEquals(1.e9, ev.evalArith(), 1.e-15);
            ev = new Evaluator("1.231212e-23");
            // The tolerance is scaled by the value, since a fixed 1e-15 would exceed 1.231212e-23
            // itself and accept anything near zero.
            assertEquals(1.231212e-23, ev.evalArith(), 1.231212e-23 * 1.e-15);
            ev = new Evaluator("1e+9");
            assertEquals(1.e+9, ev.evalArith(), 1.e-15);
            ev = new Evaluator("1E+9");
            assertEquals(1.e+9, ev.evalArith(), 1.e-15);
        } catch (RecognitionException e) {
            fail("Recognition exception: " + e.getMessage());
        }
    }

    @Test
    public void testArith() {
        // Test arithmetic expressions
        try {
            Evaluator ev = new Evaluator("1.+1.");
            assertEquals(2, ev.evalArith(), ulp(1.));
            // Traced: 2.**(1.-2.) = 0.5, so the bracket is 1 - 1.5 = -0.5. Then 5 * -0.5 / 2 / 10
            // = -0.125, and 1 + 2 - 3 + 0.125 = 0.125. This shows ** binds before * and that /
            // runs left to right.
            ev = new Evaluator("1.+2.-3.-5.*(1.-3.*2.**(1.-2.))/2./10.");
            assertEquals(0.125, ev.evalArith(), 1.e-15);
            // 2**(2+8) = 1024, minus 3 gives 1021, and 1021 / 2**2 = 255.25.
            ev = new Evaluator("(2.**(2.+2.**3.)-3.)/2.**2.");
            assertEquals(255.25, ev.evalArith(), 1.e-15);
            // Inside: -1-2-3+4 = -2, then -2 - -2 = 0, then +1 gives 1, so the outer minus yields
            // -1.
            ev = new Evaluator("-(-1-2-3+4--2+1)");
            assertEquals(-1, ev.evalArith(), ulp(-1.));
            // #PI and #E are named constants whose sum is about 3.14159 + 2.71828.
            ev = new Evaluator("#PI+#E");
            assertEquals(5.859874482048838, ev.evalArith(), 1.e-12);
        } catch (RecognitionException e) {
            fail("Recognition exception: " + e.getMessage());
        }
        // An incomplete expression must be rejected
        try {
            // The trailing operator leaves the expression incomplete, so the constructor itself
            // must throw; reaching fail means it was accepted.
            new Evaluator("1.+2.*");
            fail("This should have failed");
        } catch (RecognitionException ex) {
            assertTrue(true);
        }
    }

    @Test
    public void testNumbers() {
        trueLogicTest("1==1 && 2==2", "trivial");
        // All bases encode one value: 32482 is 0x7ee2, binary 111 1110 1110 0010, and octal 7·4096
        // + 7·512 + 3·64 + 4·8 + 2.
        trueLogicTest("32482 == b111111011100010", "binary numbers");
        trueLogicTest("32482 == o77342", "octal numbers");
        // Both h and 0x mark hex, and leading zeros do not change the value.
        trueLogicTest("32482 == h7ee2 && 0x7ee2 == h0007ee2", "hex numbers");        
        trueLogicTest("32482 != 0 && 0 == 0 && b11111111 == 255 && o77342 == 0x7ee2", "mixed numbers");
        falseLogicTest("1 == 0", "number");        
        trueLogicTest("3.1415926 == .31415926e+1 && 1.0000== 1 && .00001!=.00002 && 1.e-10 != 1.00001e-10", "real numbers");        
    }
    
    @Test
    public void testBasicArith() {
        // 1--1*3+9/3 reads as 1 - (-1·3) + 3 = 7, so * and / bind before + and -.
        trueLogicTest("1+1==2 && 0+0+0+0+0 == 0 && 1--1*3+9/3 == 7", "arithmetic 1");
        falseLogicTest("1-3==0", "arithmetic 2");
        trueLogicTest("2**3==8 && -2**3==-8", "arithmetic 3");
        trueLogicTest("2**3==8 && -2**3==-8 && 1==1", "arithmetic 3a");
        // Inner to outer: (8)**2 = 64 and (5-6)**3 = -1, so 64 + 1 - 1 = 64, and times 2 gives
        // 128. Cases 3c and 3d put the same expression before and after other conjuncts.
        trueLogicTest("((((3+5)**2)-(5-3*2)**3)-1)*2 == 128", "arithmetic 3b");
        trueLogicTest("((((3+5)**2)-(5-3*2)**3)-1)*2 == 128 && 2**3==8 && -2**3==-8", "arithmetic 3c");
        trueLogicTest("2**3 == 8 && -2**3==-8 &&((((3+5)**2)-(5-3*2)**3)-1)*2==128", "arithmetic 3d");
        // -11%3 is expected to be -2, taking the sign of the dividend as Java's % does, not 1.
        trueLogicTest("5%2==1 && -11%3 == -2", "arithmetic 4");
    }
    
    @Test
    public void testRelOps() {
        trueLogicTest("1>0 && 1>=1 && 2<10 && 2<=2 && 3==3 && -5==-5 && 7!=9", "relational 1");
        falseLogicTest("false", "false");
        trueLogicTest("true", "true");
        falseLogicTest("#PI < 3.", "Pi");
        trueLogicTest("1 > 0 || 2>=2", "orif");
        trueLogicTest("odd(3)", "odd");
        falseLogicTest("odd(100)", "false odd");
        trueLogicTest("even(22222)", "even");
        falseLogicTest("even(34824233)", "false even");
    }
    
    @Test
    public void testLogicOps() {
        trueLogicTest("1==1 && 2!=3", "logical 1");
        falseLogicTest("1==1 && 2!=2", "logical 2");
        trueLogicTest("!(1==1 && 2!=2)", "logical 3");
        trueLogicTest("1==1 || 3==2", "logical 4");
        trueLogicTest("1==1 || 3==3", "logical 5");
        falseLogicTest("!(1==1 || 3==2)", "logical 6");
        trueLogicTest("true && !false", "logical 7");
    }
    
    @Test
    public void testBitOps() {
        // Each case expects the bit operator to apply before ==. Here 1110110 & 0111 = 110,
        // 1110110 | 0101 = 1110111 and 1110110 ^ 0111 = 1110001.
        trueLogicTest("b001110110 & b0111 == b110", "bit operators 1");
        trueLogicTest("b001110110 | b0101 == b1110111", "bit operators 2");
        trueLogicTest("b001110110 ^ b0111 == b1110001", "bit operators 3");
        trueLogicTest("b111 << 2 == b11100", "bit operators 4");
        trueLogicTest("b111 >> 2 == b1", "bit operators 5");
        // ~ flips every bit, and masking with six ones keeps 000111. In the next case ~o77 clears
        // the low six bits of ten ones, leaving 1111000000.
        trueLogicTest("~b111000 & b111111 == b000111", "bit operators 6");
        trueLogicTest("b1111111111 & ~o77 == b1111000000", "bit operators 7");
    }

    @Test
    public void testArithFunc() {
        // Basic mathematical functions
        trueLogicTest("abs(-3) == 3 && abs(100.3) == 100.3 && abs(3/4) == abs(-(-3/4))", "arithmetic 5");
        // The two values differ by 1e-4, which passes at tolerance 1e-4 but fails at 1e-5 in the
        // next case.
        trueLogicTest("near(3.1415, 3.1416, 1.e-4)", "arithmetic 6");
        falseLogicTest("near(3.1415, 3.1416, 1.e-5)", "arithmetic 7");
        // Trig stuff
        trueLogicTest("near(#DEG*asin(sin(30.134*#RAD)), 30.134, 1.e-6)", "arithmetic 8");
        // #RAD and #DEG are expected to be reciprocals, so the round trips through the trig
        // functions and their inverses above and below return 30.134.
        trueLogicTest("near(#RAD * #DEG, 1, 1.e-6)", "arithmetic 9");
        trueLogicTest("near(asin(1), .5*#PI, 1.e-6)", "arithmetic 10");
        trueLogicTest("near(#DEG*acos(cos(30.134*#RAD)), 30.134, 1.e-6)", "arithmetic 11");
        trueLogicTest("near(#DEG*atan(tan(30.134*#RAD)), 30.134, 1.e-6)", "arithmetic 12");
        // tan(atan2(y, x)) equals y/x, here 3.5/4.7.
        trueLogicTest("near(tan(atan2(3.5, 4.7)), 3.5/4.7, 1.e-6)", "arithmetic 13");
        // Exponentials and logarithms
        trueLogicTest("near(exp(log(3.14159)), 3.14159, 1.e-6)", "arithemtic 14");
        trueLogicTest("near(exp(1), #E, 1.e-10)", "arithmetic 15");
        trueLogicTest("near(log10(3.1415), log(3.1415)/log(10), 1.e-6)", "arithmetic 16");
        // And exponentiation
        trueLogicTest("near(sqrt(3.1415)*sqrt(3.1415), 3.1415, 1.e-6)", "arithmetic 17");
        trueLogicTest("int(3.234) == 3", "arithmetic 18");
        trueLogicTest("pow(2, 3) == 8", "arithmetic 19");
        // And finally the remainder stuff
        trueLogicTest("ceil(3.4) == 4 && ceil(-3.4) == -3", "arithmetic 20");
        trueLogicTest("floor(3.4) == 3 && floor(-3.4) == -4", "arithmetic 21");
        trueLogicTest("near(modf(3.1415), .1415, 1.e-4)", "arithmetic 22");
        // fmod(3, 2) = 1, matched by 2·(1.5 - int(1.5)) = 2·0.5 = 1.
        trueLogicTest("near(fmod(3., 2.), 2*(3./2.-int(3./2.)), 1.e-10)", "arithmetic 23");
    }

    @Test
    public void testRegionFilters() {
        // point 1
        trueLogicTest("point(1, 1, 1, 1)", "point");
        // line 1
        trueLogicTest("line(0, 0, 1, 1, 10, 10) && !line(0, 0, 1, 1, 10, 11)", "line");
        // circle 1
        trueLogicTest("circle(100, 100, 50, 100, 100) && circle(100, 100, 50, 51, 100) && circle(100, 100, 50, 50, 100) && !circle(100,100,50,50,101)", "circle");
        // ring 1
        trueLogicTest("!ring(100, 100, 25, 50, 100, 100) && ring(0,0,25,50,25,0) && !annulus(0,0,25,50,24,0)", "ring");
        // ellipse 1
        trueLogicTest("ellipse(0, 0, 50, 25, 45, 10, 10) && !ellipse(0, 0, 50, 25, 45, 100, 100)", "ellipse");
        // elliptannulus 1
        trueLogicTest("elliptannulus(100,100,100,50,200,70,10,20, 201, 100)", "elliptannulus 1");
        // The centre itself lies outside the elliptical annulus.
        falseLogicTest("elliptannulus(100,100,100,50,200,70,10,20, 100, 100)", "elliptannulus 2");
        // box
        trueLogicTest("box(0, 0, 10, 20, .01, 3, 3) && !box(0,0,10,20,.01,23,97+#PI/2)", "box");
        // rectangle
        trueLogicTest("rectangle(100, 100, 200, 200, 45., 100, 100)", "rectangle 1");
        // Moving the test point one unit, from (100,100) to (101,100), flips the result.
        falseLogicTest("rectangle(100, 100, 200, 200, 45., 101, 100)", "rectangle 2");
        // rhombus 1
        falseLogicTest("rhombus(100,100,50,100,10.,100,200)", "rhombus 1");
        // diamond takes the same arguments as rhombus.
        trueLogicTest("diamond(100,100,50,100,10.,84,195)", "rhombus 2");
        // sector1
        trueLogicTest("sector(0,0,-45.,45,10,9.9) && sector(0,0,-45.,45.,10,-9.9)", "sector 1");
        // Likewise (-10, 9.9) lies at about 135.3 degrees, inside 135..225, while (-10, 11) at
        // about 132.3 degrees is outside.
        trueLogicTest("sector(0,0,135,225,-10,9.9) && sector(0,0,135,225,-10,-9.9)", "sector 2");
        falseLogicTest("sector(0,0,-45.,45,10,11) || sector(0,0,-45.,45.,10,-11)", "sector 1");
        falseLogicTest("sector(0,0,135,225,-10,11) || sector(0,0,135,225,-10,-11)", "sector 2");
    }

    @Test
    public void testIntervalArithmetic() {
        // A bare value, a one-element bracket and an open-ended colon range all act as intervals.
        // [ and ] include an endpoint; ( and ) exclude it.
        trueLogicTest("1 in 1 && 1 in [1] && 1 in 1: && 1 in [1:]", "interval-1");
        falseLogicTest("1 in 1 && 1 in [1] && 1 in 1: && !1 in [1:]", "interval-1a");
        falseLogicTest("1 in 1: && 0 in [1:]", "interval-2a");
        // !1 in (1:] is true, which shows ! negates the whole membership test rather than the
        // number.
        trueLogicTest("1 in [1:) && !1 in (1:] && !1 in (1:)", "interval-2");
        // interval-3
        trueLogicTest("1 in [:1] && 1-1.e-1 in [:1) && 1 in (:1] && !1 in (:1)", "interval-3");
        trueLogicTest("1 in 0:2", "interval-4");
        trueLogicTest("1 in 0:2 && 1 in [0:2] && 1 in (0:2] && 1 in [0:2) && 1 in (0:2)", "interval-4a");
        falseLogicTest("1 in (1:]", "interval-5");
        // interval-6
        trueLogicTest("!1-1.e-10 in (1:] && 1+1.e-10 in (1:]", "interval-6");
        // Commas join intervals into a union, and repeated members such as 2,2 are allowed.
        trueLogicTest("1 in 1,2", "interval-7a");
        falseLogicTest("3 in 1,2", "interval-7b");
        trueLogicTest("2 in 1,2,2,3 && 2 in [1:1.9],(1.99:2.1),3", "interval-7");
        // interval-8a
        falseLogicTest("1000 in (-1:1000) || 3 in [0:2],(3:22),(100:)", "interval-8a");
        // interval-8
        trueLogicTest("1000 in (-1:1000) || 3 in [0:2],[3:22),(100:)", "interval-8");
        // interval-9
        trueLogicTest("1 in : && 1 in [:] && 1 in (:] && 1 in [:) && 1 in (:)", "interval-9");
        falseLogicTest("1 in : && 1 in [:] && 1 in (:] && 1 in [:) && !1 in (:)", "interval-9");
    }

    @Test
    public void testIfthenelse() {
        // ifthenelse(c, a, b) yields a when c is true and b otherwise. The cases make one branch
        // false at a time to show which is chosen.
        trueLogicTest("ifthenelse(true, true, true)", "ifthenelse 1");
        falseLogicTest("ifthenelse(true, false, true)", "ifthenelse 2");
        trueLogicTest("ifthenelse(false, true, true)", "ifthenelse 3");
        falseLogicTest("ifthenelse(false, true, false)", "ifthenelse 4");
        trueLogicTest("ifthenelse(1 > 0, 1 > 0, 1 < 0)", "ifthenelse 5");
        falseLogicTest("ifthenelse(1 < 0, 1 > 0, 1 < 0)", "ifthenelse 6");
    }
    
    @Test
    public void testDurations() {
        // Test interval-style expressions involving durations
        trueLogicTest("30min in [0yr, 5yr]", "duration-1");
        falseLogicTest("30min+5yr in [0yr, 5yr]", "duration-2");
        trueLogicTest("5min in [1min, 3min],[4min, 2d]", "duration-3");
    }
  
    
    @Test
    public void testAngles() {
        trueLogicTest("1muas < 1mas", "angle-1");
        falseLogicTest("1muas > 1mas", "angle-1a");
        // TODO: Assume we don't automatically upgrade angles to doubles?
        trueLogicTest("2.3muas in [0mas, 4muas]", "angle-2");
    }
    
    @Test
    public void testTime() {
        // TODO: Should the ability to perform +/- on times be removed?
        // TODO: test that adding two times gives a duration
        // TODO: test adding two times and testing whether the resulting duration lies in an interval
        // TODO: test intervals involving times with the special symbol 'now'
    }
    
    @Test
    public void testStrings() {
        // TODO: test string comparison operations
    }
    
    @Test
    public void testVectors() {
        // TODO: implicit constructor for vectors
        // TODO: addition, subtraction of vectors and multiplication by scalars
        // TODO: multiplication, division by vector with identical length
        // TODO: accessing the vector's elements
    }
    
}
