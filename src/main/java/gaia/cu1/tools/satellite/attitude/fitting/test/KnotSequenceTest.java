/*
 * Exercises KnotSequence, the knot vector of a B-spline. It covers the constructors (order with
 * degrees of freedom and time span, a fitted-attitude record, a copy, and a regular step with gap
 * intervals), knot insertion and removal, the interval search findLeft, and the basis evaluations
 * bSplines and bSplinesDerivs. The shared field knotSequence is rebuilt by setup before every
 * test. The removal tests can therefore change it in place, while the other tests work on a copy
 * or build their own sequence. Each basis evaluation takes the index that findLeft returned for
 * the same time. Values are checked against closed-form cubic values, and derivatives against
 * central differences.
 */
package gaia.cu1.tools.satellite.attitude.fitting.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gaia.cu1.mdb.cu1.basictypes.dm.BSplineFittedAttitudeData;
import gaia.cu1.mdb.cu1.basictypes.dmimpl.BSplineFittedAttitudeDataImpl;
import gaia.cu1.tools.satellite.attitude.fitting.KnotSequence;
import gaia.cu1.tools.satellite.attitude.fitting.TimeInterval;
import gaia.cu1.tools.time.Days;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class KnotSequenceTest {

    private static final long END = 90000l;
    private static final long BEGIN = 30000l;
    private static final int N_DEG_FREEDOM = 9;
    private static final int SPLINE_ORDER = 4;
    /**
     * Built as a cubic sequence over 30000 to 90000 with nine degrees of freedom. The removal
     * test's expected result implies 13 knots: four copies of BEGIN at indices 0 to 3, interior
     * knots 40000, 50000, 60000, 70000 and 80000 at indices 4 to 8, and four copies of END at
     * indices 9 to 12.
     */
    private KnotSequence knotSequence;
    
    /**
     * Set up parameters
     */
    @Before
    public void setup() {
        // Recreated before every test, so the removal tests, which change it in place, cannot
        // affect one another.
        knotSequence = new KnotSequence(SPLINE_ORDER,
                                           N_DEG_FREEDOM,
                                           BEGIN,
                                           END);
    }
    
    /**
     * Builds a fitted-attitude record whose knot vector repeats each end time four times (the
     * spline order) around three interior knots. It then checks that the KnotSequence built from
     * the record reports the same span, order, degrees of freedom and knots.
     */
    @Test
    public final void testAttitudeKnotSequenceConstructor() {
        BSplineFittedAttitudeData attitude = new BSplineFittedAttitudeDataImpl();
        long startTime = 3000000000L;
        long dT = 17 * 1000000000L;
        // With dT of 17e9 ns the span runs from 3e9 to 71e9 ns, and the interior knots fall at
        // 20e9, 37e9 and 54e9.
        long endTime = startTime + 4*dT;
        short splineOrder = 4;
        long knotTimes[] = {startTime, 
                                startTime, 
                                startTime, 
                                startTime, 
                                startTime+dT, 
                                startTime+2*dT, 
                                startTime+3*dT, 
                                endTime, 
                                endTime, 
                                endTime, 
                                endTime
        };
        
        attitude.setKnotTimes(knotTimes);
        attitude.setStartTime(startTime);
        attitude.setEndTime(endTime);
        attitude.setSplineOrder(splineOrder);
        // Eleven knots minus order four gives seven degrees of freedom, the value later expected
        // from getNDegsFreedomN.
        attitude.setNDegFree(knotTimes.length - splineOrder);
        
        // All four coefficient setters receive the same zero array, because only times, order,
        // degrees of freedom and knots are asserted.
        double[] dummyArray = new double[knotTimes.length];
        attitude.setCoefficients0(dummyArray);
        attitude.setCoefficients1(dummyArray);
        attitude.setCoefficients2(dummyArray);
        attitude.setCoefficients3(dummyArray);
        
        KnotSequence ks = new KnotSequence(attitude);
        assertEquals(startTime,ks.getStartTime());
        assertEquals(endTime,ks.getEndTime());
        assertEquals((int) splineOrder,ks.getSplineOrderM());
        assertEquals(knotTimes.length - splineOrder,ks.getNDegsFreedomN());
        assertArrayEquals(knotTimes,ks.getKnots());
    }
    
    private static float[] toFloatArray(double[] doubleArr){
        float[] floatArr = new float[doubleArr.length];
        for (int i = 0; i < floatArr.length; ++i)
            floatArr[i] = (float) doubleArr[i];
        return floatArr;
    }
    
    /**
     * Three knots are offered, but the assertions expect growth by one multiplicity only. BEGIN -
     * 1 and END + 1 lie outside the span, so only the midpoint (30000 + 90000) / 2 = 60000,
     * already an interior knot, counts, inserted seven times.
     */
    @Test
    public final void  testKnotSequenceKnotSequenceConstructor() {
        // Works on a copy, so the shared sequence stays as setup built it.
        KnotSequence ks = new KnotSequence(knotSequence);
        
        int multiplicity = 7;
        int nKnotsBefore = ks.getKnots().length;
        int nDegFreedomBefore = ks.getNDegsFreedomN();
             
        long[] newKnots = new long[] {BEGIN - 1, 
                (BEGIN + END) / 2, 
                END + 1};
        // insertKnots returns the new degrees-of-freedom count, which is compared directly with
        // the earlier value plus the multiplicity.
        int nDegFreedomAfter = ks.insertKnots(newKnots, multiplicity);
        int nKnotsAfter = ks.getKnots().length;

        // Degrees of freedom grow by the multiplicity.
        assertEquals(nDegFreedomBefore + multiplicity, nDegFreedomAfter);

        // Number of knots grows by the multiplicity.
        assertEquals(nKnotsBefore + multiplicity, nKnotsAfter);
    }

    @Test
    public final void testInsertKnotAtEnd() {
        KnotSequence ks = new KnotSequence(knotSequence);
        // No interval [old k-1, old k) holds END, so the knot is left out.
        ks.insertKnots(new long[] { END }, 1);
        // The copy must still equal the untouched original, element by element.
        assertArrayEquals(knotSequence.getKnots(), ks.getKnots());
    }
    
    /**
     * Copying must preserve the span, order, degrees of freedom, every knot and the regularity
     * flag; no knots are added in this test.
     */
    @Test
    public final void testKnotSequenceAddKnotsOutsideOriginalRange() {
        KnotSequence ks = new KnotSequence(knotSequence);
        assertEquals(knotSequence.getStartTime(), ks.getStartTime());
        assertEquals(knotSequence.getEndTime(), ks.getEndTime());
        assertEquals(knotSequence.getSplineOrderM(), ks.getSplineOrderM());
        assertEquals(knotSequence.getNDegsFreedomN(), ks.getNDegsFreedomN());
        assertArrayEquals(knotSequence.getKnots(), ks.getKnots());
        assertEquals(knotSequence.isRegular(), ks.isRegular());
        
    }

    @Test
    public final void testKnotSequence() {
        // Tests the insertion of knots
        // Tests the regularity test implemented in the class
        
        double tolerance = 1e-14;

        // tBeg is zero, so the span runs from 0 to 10 days, expressed in nanoseconds.
        long tBeg = new Days(0.0).asNanoSecs();
        long tEnd = tBeg + new Days(10.0).asNanoSecs();

        long tInsert[] = { tBeg + new Days(4.5).asNanoSecs(), tBeg + new Days(5.5).asNanoSecs() };
        int dof = 13;
        int mult = 3;

        // Order 4 with 13 degrees of freedom gives 17 knots: four at 0, interior knots at 1 to 9
        // days, and four at 10 days. These are evenly spaced, and isRegular holds.
        KnotSequence s = new KnotSequence(4, dof, tBeg, tEnd);
        assertTrue(s.isRegular());
        long t = tBeg + new Days(0.6).asNanoSecs();
        // 0.6 days lies in the interval from 0 to 1 day, whose left end is the last of the four
        // leading knots, at index 3.
        int left = s.findLeft(t);
        double b[] = s.bSplines(t, left);
        assertEquals(left, 3);
        // With u = 0.6 in the first interval, b[0] = (1 - 0.6)^3 = 0.064 and b[3] = 0.6^3 / 6 =
        // 0.036. The four values sum to 1.
        assertEquals(b[0], 0.064, tolerance);
        assertEquals(b[1], 0.558, tolerance);
        assertEquals(b[2], 0.342, tolerance);
        assertEquals(b[3], 0.036, tolerance);

        t = tBeg + new Days(9.8).asNanoSecs();
        // 9.8 days lies in the interval from 9 to 10 days, whose left knot (9 days) sits at index
        // 12.
        left = s.findLeft(t);
        b = s.bSplines(t, left);
        assertEquals(left, 12);
        // Here u = 0.8, so b[3] = 0.8^3 = 768/1500 and b[0] = 0.2^3 / 6 = 2/1500. Again the four
        // values sum to 1500/1500.
        assertEquals(b[0], 2. / 1500, tolerance);
        assertEquals(b[1], 79. / 1500, tolerance);
        assertEquals(b[2], 651. / 1500, tolerance);
        assertEquals(b[3], 768. / 1500, tolerance);

        // Because tBeg is zero, tStep and dt are both one day.
        long tStep = tBeg + new Days(1.0).asNanoSecs();
        
        long dt = tStep;
        long inT1 = tInsert[0];
        long inT2 = tInsert[1];

        // expect this vector:
        long expectedSequence[] = new long[] { 0, 0, 0, 0 * dt, 1 * dt, 2 * dt, 3 * dt, 4 * dt, inT1, inT1, inT1, 5 * dt,
                inT2, inT2, inT2, 6 * dt, 7 * dt, 8 * dt, 9 * dt, 9 * dt, 9 * dt, 9 * dt };

        // Inserting 4.5 and 5.5 days three times each adds six knots. Degrees of freedom go from
        // 13 to 19, and the spacing is no longer even.
        long degreesOfFreedom = s.insertKnots(tInsert, mult);
        assertTrue(!s.isRegular());

        long knotSeries[] = s.getKnots();

        // Only the first degreesOfFreedom (19) entries are compared.
        for (int i = 0; i < degreesOfFreedom; i++) {
            assertEquals(expectedSequence[i], knotSeries[i]);
        }
        
        

        // Force recomputation of index in knot vector.
        left = s.findLeft(t);
        // t is still 9.8 days, and all six new knots lie before it, so its interval index moves
        // from 12 to 18.
        assertEquals(12 + mult + mult, left);
        assertEquals(dof + mult + mult, degreesOfFreedom);
        System.out.println("deg=" + s.getNDegsFreedomN() + " knots=" + s.getKnots().length);

    }
    
    @Test
    public final void testKnotSequenceWithGaps() {
        // Tests with a regular grid with gaps.
        
        double tolerance = 1e-14;

        long tBeg = new Days(0.0).asNanoSecs();
        long tEnd = tBeg + new Days(10.0).asNanoSecs();

        long tInsert[] = { tBeg + new Days(4.5).asNanoSecs(), tBeg + new Days(5.5).asNanoSecs() };
        int dof = 13;
        int mult = 3;

        long tStep = tBeg + new Days(1.0).asNanoSecs();
        long dt = tStep;
        // This constructor takes a step instead of a degrees-of-freedom count. With a one-day
        // step, no gaps and the same span, it yields the same indices and basis values as the
        // 13-degree case above.
        KnotSequence s = new KnotSequence(4, tBeg, tEnd, dt, new TimeInterval[0]);
        
        long t = tBeg + new Days(0.6).asNanoSecs();
        int left = s.findLeft(t);
        double b[] = s.bSplines(t, left);
        assertEquals(left, 3);
        assertEquals(b[0], 0.064, tolerance);
        assertEquals(b[1], 0.558, tolerance);
        assertEquals(b[2], 0.342, tolerance);
        assertEquals(b[3], 0.036, tolerance);

        t = tBeg + new Days(9.8).asNanoSecs();
        left = s.findLeft(t);
        b = s.bSplines(t, left);
        assertEquals(left, 12);
        assertEquals(b[0], 2. / 1500, tolerance);
        assertEquals(b[1], 79. / 1500, tolerance);
        assertEquals(b[2], 651. / 1500, tolerance);
        assertEquals(b[3], 768. / 1500, tolerance);

        
        long inT1 = tInsert[0];
        long inT2 = tInsert[1];

        // expect this vector:
        long expectedSequence[] = new long[] { 0, 0, 0, 0 * dt, 1 * dt, 2 * dt, 3 * dt, 4 * dt, inT1, inT1, inT1, 5 * dt,
                inT2, inT2, inT2, 6 * dt, 7 * dt, 8 * dt, 9 * dt, 9 * dt, 9 * dt, 9 * dt };

        long degreesOfFreedom = s.insertKnots(tInsert, mult);

        long knotSeries[] = s.getKnots();

        for (int i = 0; i < degreesOfFreedom; i++) {
            assertEquals(expectedSequence[i], knotSeries[i]);
        }


        // Force recomputation of index in knot vector.
        left = s.findLeft(t);
        // Same expectations as the regular case: index 18 and 19 degrees of freedom after
        // inserting six knots.
        assertEquals(12 + mult + mult, left);
        assertEquals(dof + mult + mult, degreesOfFreedom);

    }

    
    @Test
    public final void testKnotSequenceWithGaps2() {
        // Test case to debug gaps and original knots

        long tBeg = 0;
        long tEnd = 24;
        long tStep = 2;
        TimeInterval i1 = new TimeInterval(2, 3,false);
        TimeInterval i2 = new TimeInterval(7, 13,false);
        TimeInterval i3 = new TimeInterval(17, 19,true);

        // Uses a step of 2 over 0 to 24 with three intervals. In the expected vector, each end of
        // the 7 to 13 and 17 to 19 intervals appears as a knot repeated four times. Grid points 8,
        // 10, 12 and 18 inside those intervals are absent, as are grid points 16 and 20. The 2 to
        // 3 interval contributes no knot at 2 or 3.
        KnotSequence s = new KnotSequence(4, tBeg, tEnd, tStep, new TimeInterval[]{ i1, i2, i3 });

        // expect this vector:
        long[] ref = new long[]{0,0,0,0,4,6,7,7,7,7,13,13,13,13,14,17,17,17,17,19,19,19,19,22,24,24,24,24};

        // Joins the knots into a comma-led string for the console only; the loop below does the
        // checking.
        String ss = "";
        for (int i = 0; i < s.getKnots().length; i++)
        {
            ss+= ","+s.getKnots()[i];
        }
        System.out.println(ss);
        
        // Compares ref.length (28) entries by index.
        for (int i=0; i < ref.length; i++)
            assertEquals(ref[i], s.getKnots()[i]);
        
    }
    
    @Test
    public final void testKnotSequenceWithGaps3() {
        // Test case to debug gaps and original knots

        long tBeg = 0;
        long tEnd = 24;
        long tStep = 5;
        TimeInterval i1 = new TimeInterval(2, 3,false);
        TimeInterval i2 = new TimeInterval(7, 13,true);
        TimeInterval i3 = new TimeInterval(17, 19,true);

        // Uses the same intervals as the previous case, but with a step of 5 and the middle
        // interval flagged true; the resulting knots are printed.
        KnotSequence s = new KnotSequence(4, tBeg, tEnd, tStep, new TimeInterval[]{ i1, i2, i3 });

        long[] ref = new long[]{0,0,0,0,6,7,7,7,7,13,13,13,13,15,17,17,17,17,19,19,19,19,21,24,24,24,24};

        String ss = "";
        for (int i = 0; i < s.getKnots().length; i++)
        {
            ss+= ","+s.getKnots()[i];
        }
        System.out.println(ss);
        
    }
    
    @Test
    public final void testKnotSequenceWithGaps4() {
        // Test case to debug gaps and original knots

        long tBeg = 70156800000000000L;
        long tEnd = 70416000000000000L;
        long tStep = 1000000000L; // 1s
        
        TimeInterval i1 = new TimeInterval(70191360000000000L, 70204320000000000L);
        TimeInterval i2 = new TimeInterval(70238880000000000L, 70247520000000000L);
        TimeInterval i3 = new TimeInterval(70325280000000000L, 70333920000000000L);

        // The span is 259200000000000 ns, or 259200 one-second steps, with gaps of 12960 s, 8640 s
        // and 8640 s, so the sequence is large. The assertion only requires the static check to
        // accept the knots for order 4 and this step.
        KnotSequence s = new KnotSequence(4, tBeg, tEnd, tStep, new TimeInterval[]{ i1, i2, i3 });

        assertTrue(KnotSequence.check(s.getKnots(), 4, tStep));
        
    }
    
    @Test
    public final void testKnotSequenceDerivs() {
        // Tests the B splines and derivatives

        double tolerance = 1e-14;

        long tBeg = new Days(0.0).asNanoSecs();
        long tEnd = tBeg + new Days(10.0).asNanoSecs();

        int dof = 13;

        KnotSequence s = new KnotSequence(4, dof, tBeg, tEnd);
        long t = tBeg + new Days(0.6).asNanoSecs();
        int left = s.findLeft(t);
        // Rows are ordered by derivative: row 0 must match the bSplines values for the same
        // points, and rows 1 and 2 are checked below against finite differences.
        double b[][] = s.bSplinesDerivs(t, left);
        assertEquals(left, 3);
        assertEquals(b[0][0], 0.064, tolerance);
        assertEquals(b[0][1], 0.558, tolerance);
        assertEquals(b[0][2], 0.342, tolerance);
        assertEquals(b[0][3], 0.036, tolerance);

        t = tBeg + new Days(9.8).asNanoSecs();
        left = s.findLeft(t);
        b = s.bSplinesDerivs(t, left);
        assertEquals(left, 12);
        assertEquals(b[0][0], 2. / 1500, tolerance);
        assertEquals(b[0][1], 79. / 1500, tolerance);
        assertEquals(b[0][2], 651. / 1500, tolerance);
        assertEquals(b[0][3], 768. / 1500, tolerance);
        
        // A 1e6 ns step keeps 9.8 days plus or minus dt inside the interval from 9 to 10 days, as
        // the left == 12 checks confirm. All three evaluations therefore use one cubic piece.
        long dt = 1000000;
        t = tBeg + new Days(9.8).asNanoSecs();
        long mt = t - dt;
        long pt = t + dt;
        
        // These are to evaluate the derivatives numerically.
        left = s.findLeft(t);
        double cb [][] = s.bSplinesDerivs(t, left);
        assertEquals(left, 12);

        left = s.findLeft(mt);
        double mb [][] = s.bSplinesDerivs(mt, left);
        assertEquals(left, 12);

        left = s.findLeft(pt);
        double pb [][] = s.bSplinesDerivs(pt, left);
        assertEquals(left, 12);

        
        for (int i=0; i < 4; i++) {

            // Central differences give the first derivative as (p - m) / 2dt and the second as (p
            // - 2c + m) / dt². Both are per nanosecond, since times are in nanoseconds.
            double derivD = (pb[0][i] - mb[0][i]) / (2 * (double) dt);
            double derivDD = (pb[0][i] - 2.0 * cb[0][i] + mb[0][i]) / ((double) dt * (double) dt);

            System.out.println(t + " " + derivD+" "+b[1][i] + " " +derivDD+" "+ b[2][i]);
            assertEquals(b[1][i], derivD, tolerance);
            // Second derivatives per squared nanosecond are tiny, so the tolerance shrinks to
            // 1e-24.
            assertEquals(b[2][i], derivDD, tolerance/1e10);
            
        }

    }
    
    @Test
    public void testRemoveKnotsNoKnotsToRemove() {
        // An empty index list must leave every knot value unchanged.
        long[] expectedKnots = knotSequence.getKnots();
        List<Integer> knotsToRemove = new ArrayList<Integer>();
        knotSequence.removeKnots(knotsToRemove);
        long[] actualKnots = knotSequence.getKnots();
        assertArrayEquals("", expectedKnots, actualKnots);
    }
    
    @Test(expected=IllegalArgumentException.class)
    public void testRemoveKnotsTooManyKnotsToRemove() {
        List<Integer> knotsToRemove = new ArrayList<Integer>();
        knotsToRemove.add(1);
        knotsToRemove.add(2);
        knotsToRemove.add(3);
        knotsToRemove.add(4);
        knotsToRemove.add(5);
        knotsToRemove.add(6);
        knotSequence.removeKnots(knotsToRemove);
    }
    
    @Test
    public void testRemoveKnots() {
        List<Integer> knotsToRemove = new ArrayList<Integer>();
        knotsToRemove.add(5);
        knotsToRemove.add(7);
        knotsToRemove.add(8);
        // Indices 5, 7 and 8 hold the interior knots 50000, 70000 and 80000. Removing them leaves
        // 40000 and 60000 between the boundary blocks.
        knotSequence.removeKnots(knotsToRemove);
        long[] actualKnots = knotSequence.getKnots();
        long[] expectedKnots =
            new long[]{BEGIN, BEGIN, BEGIN, BEGIN, 40000l, 60000l, END, END, END, END};
        assertArrayEquals("This is not the knot array we expected, at index ",
                          expectedKnots,
                          actualKnots);
    }
    
    @Test(expected=IllegalArgumentException.class)
    public void testRemoveKnotsWithInvalidKnotIndices1() {
        List<Integer> knotsToRemove = new ArrayList<Integer>();
        knotsToRemove.add(5);
        knotsToRemove.add(9);
        knotSequence.removeKnots(knotsToRemove);
    }
    
    @Test(expected=IllegalArgumentException.class)
    public void testRemoveKnotsWithInvalidKnotIndices2() {
        List<Integer> knotsToRemove = new ArrayList<Integer>();
        knotsToRemove.add(2);
        knotSequence.removeKnots(knotsToRemove);
    }
    
    @Test(expected=IllegalArgumentException.class)
    public void testRemoveKnotsWithNonAscendingKnotIndices() {
        List<Integer> knotsToRemove = new ArrayList<Integer>();
        knotsToRemove.add(7);
        knotsToRemove.add(5);
        knotSequence.removeKnots(knotsToRemove);
    }
}
