package gaia.cu1.tools.satellite.attitude.utils.test;

import gaia.cu1.tools.satellite.attitude.utils.AttitudeUtils;

import org.junit.Assert;
import org.junit.Test;

public class AttitudeUtilsTest{

	/**
	 * Test from AttitudeUtils.findLeftIndex(long x, long [] xa, int half);
	 */
	@Test
	public void testFindLeftIndex () {

		// Sorted knots with runs of equal values at 10, 50 and 70, so that ties are exercised.
		long[] xa = new long[] {10L, 10L, 20L, 30L, 50L, 50L, 52L, 65L, 70L, 70L, 70L};
		// Create int converted array for testing also findLeftIndexBisection(int xx, int[] xa)
		int[] xi = new int[xa.length];
		for (int i=0; i<xa.length; i++) {
			xi[i] = (int) xa[i];
		}
		long [] x = new long[] {0L, 10L, 11L, 20L, 21L, 30L, 31L, 50L, 51L, 52L, 53L, 65L, 66L, 70L, 71L};
		// Each expected value is the index of the last element not above x, so a repeated value
		// gives its last occurrence. x below the first element gives -1, and x above the last
		// gives the last index.
		int [] lx = new int [] {-1, 1, 1, 2, 2, 3, 3, 5, 5, 6, 6, 7, 7, 10, 10};

		// Test general findLeftIndexBisection(long x, long[] xa)
		for (int i=0; i<x.length; i++) {
			int leftBis = AttitudeUtils.findLeftIndexBisection (x[i], xa);
			Assert.assertEquals ("Mismatch in findLeftIndexBisection(long) for i = " + i, lx[i], leftBis);
			// Test also general findLeftIndex(long x, long[] xa, int half)
			int left = AttitudeUtils.findLeftIndex (x[i], xa, 2);
			Assert.assertEquals ("Mismatch in findLeftIndex(long) for i = " + i, lx[i], left);
			// Test also findLeftIndexBisection(int x, int[] xa)
			int leftInt = AttitudeUtils.findLeftIndexBisection ((int)x[i], xi);
			Assert.assertEquals ("Mismatch in findLeftIndexBisection(int) for i = " + i, lx[i], leftInt);
		}
		
		// Test for x == max (xa)
		lx[lx.length-2]--;
		for (int i=0; i<x.length; i++) {
			int leftBis = AttitudeUtils.findLeftIndexBisectionVar (x[i], xa);
			Assert.assertEquals ("Mismatch in findLeftIndexBisectionVar(long) for i = " + i, lx[i], leftBis);
			// Test also findLeftIndexVar(long x, long[] xa, int half)
			int left = AttitudeUtils.findLeftIndexVar (x[i], xa, 2);
			Assert.assertEquals ("Mismatch in findLeftIndexVar(long) for i = " + i, lx[i], left);
			// Test also findLeftIndexBisectionVar(int x, int[] xa)
			int leftInt = AttitudeUtils.findLeftIndexBisectionVar ((int)x[i], xi);
			Assert.assertEquals ("Mismatch in findLeftIndexBisectionVar(int) for i = " + i, lx[i], leftInt);
		}
	}
	
	/**
	 * Test from AttitudeUtils.findLeftIndexBSpline(long x, long [] xa);
	 */
	@Test
	public void testFindLeftIndexBSpline () {

		long[] xa = new long[] {10L, 10L, 20L, 30L, 50L, 50L, 52L, 65L, 70L, 70L, 70L};
		long [] x = new long[] {0L, 10L, 11L, 20L, 21L, 30L, 31L, 50L, 51L, 52L, 53L, 65L, 66L, 70L, 71L};
		// Here x beyond the last knot gives -1, like x below the first. x equal to 50 or 70 gives
		// the index before the run of equal values (3 and 7), while 10 gives 1.
		int [] lx = new int [] {-1, 1, 1, 2, 2, 3, 3, 3, 5, 6, 6, 7, 7, 7, -1};

		// Test findLeftIndexBSpline(long x, long[] xa)
		for (int i=0; i<x.length; i++) {
			int left = AttitudeUtils.findLeftIndexBSpline (x[i], xa);
			Assert.assertEquals ("Mismatch in findLeftIndexBisection(long) for i = " + i, lx[i], left);
		}
	}
}
