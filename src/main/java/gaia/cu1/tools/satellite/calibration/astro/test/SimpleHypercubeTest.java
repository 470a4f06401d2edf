/*
 * Exercises AstroCalHyperCube built from mock coordinate axes. The tests walk every cell through
 * the cube iterator and its linear index, and check that the hyper volume is the product of the
 * axis lengths. They also check that a non-uniformly discrete time axis maps times to bin indices,
 * both directly and through cube.locate. The discrete and real mocks always return coordinate 0.
 * The time-axis mock delegates to the real lookup, and MockAstroObservationProxy supplies nothing
 * but a time. toString formats index tuples for the printed trace.
 */
package gaia.cu1.tools.satellite.calibration.astro.test;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.calibration.astro.CalibratableAstroObservation;
import gaia.cu1.tools.satellite.calibration.astro.hypercube.AstroCalHyperCube;
import gaia.cu1.tools.satellite.calibration.astro.hypercube.CoreAxes;
import gaia.cu1.tools.satellite.calibration.astro.hypercube.DiscreteCoordinateAxis;
import gaia.cu1.tools.satellite.calibration.astro.hypercube.NonUniformelyDiscreteTimeAxis;
import gaia.cu1.tools.satellite.calibration.astro.hypercube.RealValuedCoordinateAxis;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.Duration;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.Hours;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.RangeTreeMap;

import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang3.Range;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class SimpleHypercubeTest extends GaiaJunit4TestCase {

    @Before
    public void setup() {

    }

    @Test
    public void testHypercube() throws GaiaException {

        // Real-valued axis with origin 0.0, edges 3.4 to 4.9 and bin width 0.2.
        RealValuedCoordinateAxis ra = new MockRealCoordinateAxis(0.0, 3.4, 4.9, 0.2);

        DiscreteCoordinateAxis[] axes = { new MockDiscreteCoordinateAxis(1, 2, 1),
                new MockDiscreteCoordinateAxis(0, 1, 1), new MockDiscreteCoordinateAxis(-2, 2, 1), ra };
        // The cube's hyper volume is the product of the four axis lengths, and its iterator yields
        // one index tuple per cell.
        AstroCalHyperCube cube = new AstroCalHyperCube(axes);

        int[] origin = cube.getOrigin();

        System.out.println(SimpleHypercubeTest.toString(origin));

        System.out.println(cube.getHyperVolume());
        Iterator<int[]> i = cube.iterator();
        int j = 0;
        do {
            int[] loc = i.next();
            int idx = cube.getLinearIndex(loc);
            System.out.println(SimpleHypercubeTest.toString(loc) + ":" + idx);

        } while (i.hasNext() && j++ < cube.getHyperVolume() - 1);
        Assert.assertEquals(160, j);

    }

    
    @Test
    public void testNonUniformTimeRangesHypercube() throws GaiaException {

        // 10 days at 1-day steps
        Duration delta1 = new Days(1.);
        // discrete1 gets period1.asDays() + 1 = 11 entries, days 0 to 10 at 1-day steps from
        // origin 0.
        Duration period1 = new Days(10.);
        long origin1 = 0;
        long[] discrete1 = new long[(int) (period1.asDays() + 1.)];
        for (int i=0; i<discrete1.length; ++i) {
            discrete1[i] = origin1 + i*delta1.asNanoSecs();
        }

        long[] nonuniform2 = new long[2];
        // Adds two later, unevenly spaced instants: day 11, one step after the last uniform entry,
        // and day 375 (10 + 365 days).
        nonuniform2[0] = discrete1[discrete1.length-1] + delta1.asNanoSecs();
        nonuniform2[1] = period1.asNanoSecs() + new Days(365).asNanoSecs();
        
 
        // times concatenates both arrays into 13 strictly increasing instants, which the time axis
        // takes as its bin boundaries.
        long[] times = new long[nonuniform2.length + discrete1.length];
        for(int i=0; i<discrete1.length; ++i) {
            times[i] = discrete1[i]; 
        }

        for (int i=0; i<nonuniform2.length; ++i) {
            times[discrete1.length+i] = nonuniform2[i]; 
        }
        
        NonUniformelyDiscreteTimeAxis ra = new MockNonUniformelyDistributedCoordinateAxis(times);

       
        /* Add a couple of axes and test the hyper volume. It should == ra.length*moc1.length*moc2.length*moc3.length */
        MockDiscreteCoordinateAxis moc1 = new MockDiscreteCoordinateAxis(1, 2, 1);
        MockDiscreteCoordinateAxis moc2 = new MockDiscreteCoordinateAxis(0, 1, 1);
        MockDiscreteCoordinateAxis moc3 = new MockDiscreteCoordinateAxis(-2, 2, 1);

        DiscreteCoordinateAxis[] axes = { moc1, moc2, moc3, ra };
        AstroCalHyperCube cube = new AstroCalHyperCube(axes);
        // The volume must equal the product of the four axis lengths.
        Assert.assertEquals(ra.getLength() * moc1.getLength() * moc2.getLength() * moc3.getLength(), cube.getHyperVolume());

        int[] origin = cube.getOrigin();

        System.out.println(SimpleHypercubeTest.toString(origin));


        System.out.println(cube.getHyperVolume());
        Iterator<int[]> i = cube.iterator();
        int j = 0;
        do {
            int[] loc = i.next();
            int idx = cube.getLinearIndex(loc);
            System.out.println(SimpleHypercubeTest.toString(loc) + ":" + idx);

        } while (i.hasNext() && j++ < cube.getHyperVolume() - 1);
        // 240 cells, which the product check above ties to the four axis lengths.
        Assert.assertEquals(240, j);
        
       int coord=0;
        for (int i1=0; i1<discrete1.length; ++i1) {
            // Each uniform boundary day i must map to bin i, e.g. day 3 maps to 3.
            coord = ra.getCoordinate(new MockAstroObservationProxy(discrete1[i1]));
            Assert.assertEquals(i1, coord);
        }
        
        for (int i1=0; i1<nonuniform2.length; ++i1) {
            // One nanosecond before a later boundary must still map to the previous bin: day 11
            // minus 1 ns gives 10, and day 375 minus 1 ns gives 11.
            coord = ra.getCoordinate(new MockAstroObservationProxy(nonuniform2[i1]-1));
            Assert.assertEquals(discrete1.length + i1 - 1, coord);
        }


    }

    @Test
    public void testSimulateAxis() throws GaiaException {
        // Duration step -> str (with 'h') 
        String sOrigin = "2yr+1d";
        
        String sDelta = "3h";
        Duration delta = TimeFactory.newDuration(sDelta);
        // Seventeen values from 0 to 48 in 3-hour steps.
        String axisValues = "0.0, 3.0, 6.0, 9.0, 12.0, 15.0, 18.0, 21.0, 24.0, 27.0," +
        		            "30.0, 33.0, 36.0, 39.0, 42.0, 45.0," +
        		            "48.0";

        // Create 'h' units
        String aval = axisValues.replaceAll("(-)?\\d+(\\.\\d*)?", "$0h");

        // One axis takes the explicit hour list and the other the 3h step, with the same origin
        // and window; the list ends at 48h, which is 2d, and the two lengths must match.
        NonUniformelyDiscreteTimeAxis axis = new NonUniformelyDiscreteTimeAxis(sOrigin, "0d", "2d", aval);
        NonUniformelyDiscreteTimeAxis axis2 = new NonUniformelyDiscreteTimeAxis(sOrigin, "0d", "2d", sDelta);
        int l1 = axis.getLength();
        int l2 = axis2.getLength();
        Assert.assertTrue(l1 == l2);
        long t = 172697801071772l;
        Duration o = TimeFactory.newDuration(sOrigin);
        GaiaTime testTime = TimeFactory.newGaiaTime("2010-01-01T03:01:01");
        testTime.plus(o) ;
        System.out.println(testTime.asTruncIsoDate());
        // The lookup key is a single-point range at that instant, and the map must return the bin
        // whose range holds it.
        Range<Long> range = Range.is(testTime.getElapsedNanoSecs());
        System.out.println(testTime.getElapsedNanoSecs());
        int coord = ((Integer) axis.getTimeRangesMap().get(range)).intValue();
        // Counting from the same reference as the check further down, 3h01m01s falls in the 3-hour
        // bin numbered 1.
        Assert.assertEquals(1l, coord);
        
        RangeTreeMap<Integer> timeRangesMap = axis.getTimeRangesMap();
        Iterator<Map.Entry<Range<Long>, Integer>> it = timeRangesMap.entrySet().iterator();
        Map.Entry<Range<Long>, Integer> entry;
        // Only prints the bins that strictly contain t; nothing is asserted here.
        while (it.hasNext()) {
            entry = it.next();
            Range<Long> key = entry.getKey();
            if (t > key.getMinimum() && t < key.getMaximum()) {
                System.out.println("OK! coord = " + entry.getValue());
            }
        }

        for (int i=0; i < axis.getMaxVal(); ++i) {
            // Each step start, origin + i × 3h, must map to bin i.
            t = delta.asNanoSecs()*i + o.asNanoSecs();
            coord = ((Integer) axis.getTimeRangesMap().get(Range.is(t))).intValue();
            Assert.assertEquals(i, coord);
            long lin = axis.rangeWhen(t).getMinimum();
        }

        axis.setName("TIME-0");
        axis.setId(0);
        axis.setDescription("Non uniforme discrete time axis");

        axis2.setName("TIME-1");
        axis2.setId(1);
        axis2.setDescription("Non uniforme discrete time axis");
        // Both time axes get a distinct name and id and go into a two-axis cube.
        DiscreteCoordinateAxis[] axes = { axis, axis2 };
        AstroCalHyperCube cube = new AstroCalHyperCube(axes);


        Duration origin = TimeFactory.newDuration(sOrigin);
        testTime = TimeFactory.newGaiaTime("2010-01-01T00:00:00");
        int expectedCoord = 5;
        testTime.plus(origin);
        // Midnight plus the origin plus 15 hours, i.e. 5 steps of 3 hours, must map to bin 5.
        testTime.plus(new Hours(3*expectedCoord));
        int actualCoord = ((Integer) axis.getTimeRangesMap().get(Range.is(testTime.getElapsedNanoSecs()))).intValue();
        Assert.assertEquals(expectedCoord, actualCoord);
        // locate returns one coordinate per cube axis for the observation's time.
        int[] tuplePosition = cube.locate(new MockAstroObservationProxy(testTime.getElapsedNanoSecs()));
        // Asks the cube which axis index holds time, so the check does not depend on axis order.
        int tIdx = CoreAxes.TIME.getAxis(cube);
        Assert.assertEquals(expectedCoord, tuplePosition[tIdx]);
    }

    /**
     * Formats an index tuple such as {1, 0, -2} as "(1, 0, -2)" for the printed trace.
     */
    public static String toString(int[] loc) {
        StringBuffer sb = new StringBuffer();

        sb.append("(");
        for (int i = 0; i < loc.length; ++i) {
            sb.append(loc[i]);

            if (i < loc.length - 1) {
                sb.append(", ");
            }

        }

        sb.append(")");
        return sb.toString();
    }

    public class MockDiscreteCoordinateAxis extends DiscreteCoordinateAxis {

        /**
         * @param minVal
         * @param maxVal
         * @param delta
         */
        public MockDiscreteCoordinateAxis(int minVal, int maxVal, int delta) {
            // Passes origin 0 and the step both as the parent's fourth and fifth arguments.
            super(0, minVal, maxVal, delta, delta);

        }

        @Override
        public int getCoordinate(CalibratableAstroObservation astroObs) throws GaiaException {
            // A fixed coordinate, so these axes affect the tests only through their lengths.
            return 0;
        }
    }

    public class MockRealCoordinateAxis extends RealValuedCoordinateAxis {

        /**
         * The real-valued axis
         * 
         * @param orig
         *            the real-valued coordinate of the origin bin
         * @param minVal
         *            the minimum real-valued coordinate of the axis (the lower edge of the smallest bin)
         * @param maxVal
         *            the maximum real-valued coordinate of the axis (the upper edge of the largest bin)
         * @param delta
         *            the bin width of bin #i is [minVal+i*delta, minVal+i*delta+1[
         */
        public MockRealCoordinateAxis(double orig, double minVal, double maxVal, double delta) {
            super(orig, minVal, maxVal, delta);
        }

        @Override
        public int getCoordinate(CalibratableAstroObservation astroObs) throws GaiaException {
            // Like the discrete mock, ignores the observation and returns 0.
            return 0;
        }

    }
    
    /**
     * Sets a name, id and description after construction, and keeps the parent's time-to-bin
     * lookup so the test exercises it.
     */
    public class MockNonUniformelyDistributedCoordinateAxis extends NonUniformelyDiscreteTimeAxis {

        public MockNonUniformelyDistributedCoordinateAxis(long[] times) {
            super(times);

            setName("NonUniformelyDisccreteAxis-0");
            setId(0);
            setDescription("Non uniforme discrete time axis");
        }
        
        @Override
        public int getCoordinate(CalibratableAstroObservation astroObs) throws GaiaException {
            return super.getCoordinate(astroObs);
        }
    }
    
    public class MockAstroObservationProxy extends AstroObservationProxy {

        /**
         * The only value this proxy supplies; the other getters come from the base proxy around an
         * empty BaseMockElementary.
         */
        private long tobs;
        
        
        public MockAstroObservationProxy(long t) {
            super(new BaseMockElementary());
            tobs = t;
        }

        @Override
        public long getTime() {
            return tobs;
        }

    }
}
