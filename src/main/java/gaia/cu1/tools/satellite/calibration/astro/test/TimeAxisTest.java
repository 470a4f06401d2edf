/*
 * Checks that a uniformly stepped TimeAxis and a NonUniformelyDiscreteTimeAxis agree when both are
 * built over the same origin, start and end. The non-uniform axis is given either the same step,
 * an explicit list of node offsets, or absolute node times. Each test compares the axis lengths,
 * and sometimes min and max, and then moves a probe time forward by a second step that differs
 * from the axis step. At each index it compares getTime and the lower bound of the range that
 * rangeWhen returns for the probe.
 */
package gaia.cu1.tools.satellite.calibration.astro.test;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.calibration.astro.hypercube.NonUniformelyDiscreteTimeAxis;
import gaia.cu1.tools.satellite.calibration.astro.hypercube.TimeAxis;
import gaia.cu1.tools.time.Duration;
import gaia.cu1.tools.time.TimeFactory;

import junit.framework.TestCase;

import org.junit.Test;

public class TimeAxisTest extends TestCase {
	
	@Test
	public void test0() throws GaiaException {
		// ds lists nodes at 1yr and 5yr, which one 5yr step from t0 reaches exactly at t1, so the
		// explicit list describes the same grid as delta.
		String o = "4yr";
		String t0 = "1yr";
		String t1 = "5yr";
		String d = "5yr";
		String d2 = "1yr";
		String ds = "1yr,5yr";
		Duration origin = TimeFactory.newDuration(o);
		Duration tBeg = TimeFactory.newDuration(t0);
		Duration tEnd = TimeFactory.newDuration(t1);
		Duration delta = TimeFactory.newDuration(d);
		TimeAxis ax1 = new TimeAxis(origin, tBeg, tEnd, delta);
		TimeAxis ax2 = new NonUniformelyDiscreteTimeAxis(o, t0, t1, ds);
		assertTrue(ax1.getLength() == ax2.getLength());
		assertTrue(ax1.getMinVal() == ax2.getMinVal());
		assertTrue(ax1.getMaxVal() == ax2.getMaxVal());
		// The probe starts at the absolute first node, origin plus tBeg (5yr here), because axis
		// times are offsets added to the origin.
		Duration a = TimeFactory.newDuration(t0).add(origin);
		Duration delta2 = TimeFactory.newDuration(d2);
		for( int i = 0 ; i < ax1.getMaxVal() ; i++ ){
			long i1 = ax1.getTime(i);
			long i2 = ax2.getTime(i);
			assertTrue( i1 == i2);
			long v1 = (Long) ax1.rangeWhen(a.asNanoSecs()).getMinimum();
			long v2 = (Long) ax2.rangeWhen(a.asNanoSecs()).getMinimum();
			assertTrue( v1 == v2 );
			// On the first pass the probe sits exactly on the first node, so its range must start
			// there: 4yr + 1yr in nanoseconds.
			if( i == 0 ) assertTrue( v1 == tBeg.asNanoSecs() + origin.asNanoSecs() );
			a.add( delta2 );
		}		
	}

	@Test
	public void test1() throws GaiaException {
		String o = "4yr";
		// The 0.5yr to 5.5yr span with a 30d step gives many nodes, and the 40d probe step moves
		// off the nodes after the first pass, so interior lookups are compared. The same single
		// step string d is passed to the non-uniform constructor.
		String t0 = "0.5yr";
		String t1 = "5.5yr";
		String d = "30d";
		String d2 = "40d";
		Duration origin = TimeFactory.newDuration(o);
		Duration tBeg = TimeFactory.newDuration(t0);
		Duration tEnd = TimeFactory.newDuration(t1);
		Duration delta = TimeFactory.newDuration(d);
		TimeAxis ax1 = new TimeAxis(origin, tBeg, tEnd, delta);
		TimeAxis ax2 = new NonUniformelyDiscreteTimeAxis(o, t0, t1, d);
		assertTrue(ax1.getLength() == ax2.getLength());
		Duration a = TimeFactory.newDuration(t0).add(origin);
		Duration delta2 = TimeFactory.newDuration(d2);
		for( int i = 0 ; i < 10 ; i++ ){
			long i1 = ax1.getTime(i);
			long i2 = ax2.getTime(i);
			assertTrue( i1 == i2);
			long v1 = (Long) ax1.rangeWhen(a.asNanoSecs()).getMinimum();
			long v2 = (Long) ax2.rangeWhen(a.asNanoSecs()).getMinimum();
			assertTrue( v1 == v2 );
			if( i == 0 ) assertTrue( v1 == tBeg.asNanoSecs() + origin.asNanoSecs() );
			a.add( delta2 );
		}		
	}
	
	@Test
	public void test2() throws GaiaException {
		String o = "1ns";
		String t0 = "5ns";
		String t1 = "17ns";
		String d = "2ns";
		String d2 = "3ns";
		Duration origin = TimeFactory.newDuration(o);
		Duration tBeg = TimeFactory.newDuration(t0);
		Duration tEnd = TimeFactory.newDuration(t1);
		Duration delta = TimeFactory.newDuration(d);
		TimeAxis ax1 = new TimeAxis(origin, tBeg, tEnd, delta);
		TimeAxis ax2 = new NonUniformelyDiscreteTimeAxis(o, t0, t1, d);
		assertTrue(ax1.getLength() == ax2.getLength());
		// The probe starts at 5ns, while the first node is 1 + 5 = 6ns. The check at i == 0
		// therefore expects a time before the first node to report the range starting at 6ns.
		Duration a = TimeFactory.newDuration(t0);// without origin to check that case
		Duration delta2 = TimeFactory.newDuration(d2);
		for( int i = 0 ; i < 3 ; i++ ){
			long i1 = ax1.getTime(i);
			long i2 = ax2.getTime(i);
			assertTrue( i1 == i2);
			long v1 = (Long) ax1.rangeWhen(a.asNanoSecs()).getMinimum();
			long v2 = (Long) ax2.rangeWhen(a.asNanoSecs()).getMinimum();
			assertTrue( v1 == v2 );
			if( i == 0 ) assertTrue( v1 == tBeg.asNanoSecs() + origin.asNanoSecs() );
			a.add( delta2 );
		}		
	}
		
	@Test
	public void test3() throws GaiaException {
		String o = "1ns";
		String t0 = "5ns";
		String t1 = "17ns";
		String d = "2ns";
		String d2 = "3ns";
		Duration origin = TimeFactory.newDuration(o);
		Duration tBeg = TimeFactory.newDuration(t0);
		Duration tEnd = TimeFactory.newDuration(t1);
		Duration delta = TimeFactory.newDuration(d);
		TimeAxis ax1 = new NonUniformelyDiscreteTimeAxis(o, t0, t1, d);
		// The array holds node boundaries, so length + 1 times give ax2 the same number of
		// intervals as ax1, which the assertion below requires.
		long[] times = new long[ax1.getLength()+1]; // IMPORTANT TO HAVE +1
		// Node i is 1 + 5 + 2i ns: 6, 8, 10, … matching the uniform grid of ax1.
		for( int i = 0 ; i < times.length; i++ ) times[i] = origin.asNanoSecs() + tBeg.asNanoSecs() + i*delta.asNanoSecs();
		TimeAxis ax2 = new NonUniformelyDiscreteTimeAxis( times );
		assertTrue(ax1.getLength() == ax2.getLength());
		Duration a = TimeFactory.newDuration(t0).add(origin);
		Duration delta2 = TimeFactory.newDuration(d2);
		// No first-pass bound check here; only the two axes are compared against each other.
		for( int i = 0 ; i < 3 ; i++ ){
			long i1 = ax1.getTime(i);
			long i2 = ax2.getTime(i);
			assertTrue( i1 == i2);
			long v1 = (Long) ax1.rangeWhen(a.asNanoSecs()).getMinimum();
			long v2 = (Long) ax2.rangeWhen(a.asNanoSecs()).getMinimum();
			assertTrue( v1 == v2 );
			a.add( delta2 );
		}		
	}	

	@Test
	public void test4() throws GaiaException {
		String o = "1d";
		String t0 = "0d";
		String t1 = "5d";
		String d = "3d";
		String d2 = "2d";
		// The list ends at 5d, only 2d after the 3d node. The test checks that a span which is not
		// a whole number of 3d steps yields the same length, min and max on both axes.
		String ds = "0d,3d,5d";
		Duration origin = TimeFactory.newDuration(o);
		Duration tBeg = TimeFactory.newDuration(t0);
		Duration tEnd = TimeFactory.newDuration(t1);
		Duration delta = TimeFactory.newDuration(d);
		TimeAxis ax1 = new TimeAxis(origin, tBeg, tEnd, delta);
		TimeAxis ax2 = new NonUniformelyDiscreteTimeAxis(o, t0, t1, ds);
		assertTrue(ax1.getLength() == ax2.getLength());
		assertTrue(ax1.getMinVal() == ax2.getMinVal());
		assertTrue(ax1.getMaxVal() == ax2.getMaxVal());
		Duration a = TimeFactory.newDuration(t0).add(origin);
		Duration delta2 = TimeFactory.newDuration(d2);
		for( int i = 0 ; i < ax1.getMaxVal() ; i++ ){
			long i1 = ax1.getTime(i);
			long i2 = ax2.getTime(i);
			assertTrue( i1 == i2);
			long v1 = (Long) ax1.rangeWhen(a.asNanoSecs()).getMinimum();
			long v2 = (Long) ax2.rangeWhen(a.asNanoSecs()).getMinimum();
			assertTrue( v1 == v2 );
			if( i == 0 ) assertTrue( v1 == tBeg.asNanoSecs() + origin.asNanoSecs() );
			a.add( delta2 );
		}		
	}
	
}
