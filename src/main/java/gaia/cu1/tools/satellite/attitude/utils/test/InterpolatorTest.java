/*
 * Tests the cubic Hermite routines of Interpolator against hand-worked values and against
 * numerical integration. hermite3 is checked at one point. qHermiteAverage is checked over a
 * zero-length interval, over an interval inside one segment, and across several segments with
 * random quaternions. In the last case its averages are compared with a trapezoid-rule mean of the
 * value and derivative returned by qEval.
 */
package gaia.cu1.tools.satellite.attitude.utils.test;

import gaia.cu1.tools.numeric.algebra.Quaternion;
import gaia.cu1.tools.satellite.attitude.utils.Interpolator;

import java.util.Random;

import org.junit.Assert;
import org.junit.Test;

public class InterpolatorTest {

	/**
	 * Test method for Interpolator.hermite3
	 */
	@Test
	public void testHermite3() {
		// Worked example: with s = t - 1, the cubic through f(1) = 0.5 with slope 1 and f(3) =
		// 20.5 with slope 23 is 0.5 + s + 2.5 s^2 + s^3. At s = 0.3 it gives 1.052, and its
		// derivative 1 + 5s + 3s^2 gives 2.77.
		double tol = 1.0e-15;
		double t0 = 1.0;
		double t1 = 3.0;
		double f0 = 0.5;
		double fp0 = 1.0;
		double f1 = 20.5;
		double fp1 = 23.0;
		double t = 1.3;
		double f = 1.052;
		double fp = 2.77;
		double [] u = Interpolator.hermite3 (t, t0, f0, fp0, t1, f1, fp1);
		Assert.assertEquals(f, u[0], tol);
		Assert.assertEquals(fp, u[1], tol);
	}
	
	/**
	 * Test method for Interpolator.qHermiteAverage
	 */
		@Test 
		public void testQHermiteAverage() {
		double tol = 1.0e-14;
		double [] t = new double[] {1.0,3.0};
		double ta = 1.3;
		// With ta equal to tb the average reduces to the point value at 1.3; the x components of q
		// and qDot repeat the scalar data above, so the expected x values are again 1.052 and
		// 2.770.
		double tb = 1.3;
		Quaternion [] q = new Quaternion [] {
				new Quaternion (0.5, 2.9, 1.6, 4.0), 		new Quaternion (20.5, 0.5, 4.2, -16.0) };
		Quaternion [] qDot = new Quaternion [] {
				new Quaternion (1.0, 0.6, -0.7, -2.0),		new Quaternion (23.0, -3.8, 3.7, -22.0) };
		Quaternion qSoll = new Quaternion (1.052, 3.0296, 1.4647, 3.193);
		Quaternion qDotSoll = new Quaternion (2.770, 0.246, -0.1930, -3.470);
		Quaternion [] f = Interpolator.qHermiteAverage (ta, tb, t, 0, q, qDot);
		
		Assert.assertEquals("Mismatch in f[0].getX", qSoll.getX(), f[0].getX(), tol);
		Assert.assertEquals("Mismatch in f[0].getY", qSoll.getY(), f[0].getY(), tol);
		Assert.assertEquals("Mismatch in f[0].getZ", qSoll.getZ(), f[0].getZ(), tol);
		Assert.assertEquals("Mismatch in f[0].getW", qSoll.getW(), f[0].getW(), tol);
		
		Assert.assertEquals("Mismatch in f[1].getX", qDotSoll.getX(), f[1].getX(), tol);
		Assert.assertEquals("Mismatch in f[1].getY", qDotSoll.getY(), f[1].getY(), tol);
		Assert.assertEquals("Mismatch in f[1].getZ", qDotSoll.getZ(), f[1].getZ(), tol);
		Assert.assertEquals("Mismatch in f[1].getW", qDotSoll.getW(), f[1].getW(), tol);

		// Integral from 1.3 to 2.8
		ta = 1.3;
		// For x the expected average is the integral of the cubic above from s = 0.3 to 1.8, which
		// is 9.784875, divided by 1.5, giving 6.52325; the averaged derivative is (16.232 - 1.052)
		// / 1.5 = 10.12.
		tb = 2.8;
		qSoll = new Quaternion (6.52325, 2.53535, 2.071825, -2.42825);
		qDotSoll = new Quaternion (10.120, -1.2240, 1.3670, -10.070);
		Quaternion [] g = Interpolator.qHermiteAverage (ta, tb, t, 0, q, qDot);
		
		Assert.assertEquals("Mismatch in g[0].getX", qSoll.getX(), g[0].getX(), tol);
		Assert.assertEquals("Mismatch in g[0].getY", qSoll.getY(), g[0].getY(), tol);
		Assert.assertEquals("Mismatch in g[0].getZ", qSoll.getZ(), g[0].getZ(), tol);
		Assert.assertEquals("Mismatch in g[0].getW", qSoll.getW(), g[0].getW(), tol);
		
		Assert.assertEquals("Mismatch in g[1].getX", qDotSoll.getX(), g[1].getX(), tol);
		Assert.assertEquals("Mismatch in g[1].getY", qDotSoll.getY(), g[1].getY(), tol);
		Assert.assertEquals("Mismatch in g[1].getZ", qDotSoll.getZ(), g[1].getZ(), tol);
		Assert.assertEquals("Mismatch in g[1].getW", qDotSoll.getW(), g[1].getW(), tol);
		
		// Integral from 1.3 to 4.0
		t = new double [] {1.0, 3.0, 3.7, 4.1};
		ta = 1.3;
		tb = 4.0;
		Random rnd = new Random ();
		// A fixed seed makes the random quaternions the same on every run, so the check is
		// repeatable.
		rnd.setSeed (1000000000000L);
		q = new Quaternion[] {new Quaternion(), new Quaternion(), new Quaternion(), new Quaternion()};
		qDot = new Quaternion [] {new Quaternion(), new Quaternion(), new Quaternion(), new Quaternion()};
		for (int i=0; i<q.length; i++) {
			q[i].set(rnd.nextGaussian(), rnd.nextGaussian(), rnd.nextGaussian(), rnd.nextGaussian());
			qDot[i].set(rnd.nextGaussian(), rnd.nextGaussian(), rnd.nextGaussian(), rnd.nextGaussian());
		}
		Quaternion [] qAve = Interpolator.qHermiteAverage(ta, tb, t, 0, q, qDot);
		// Check using numerical integration 
		int n = 1000;
		qSoll = new Quaternion();
		qDotSoll = new Quaternion();
		for (int i = 0; i < n; i++) {
			// Trapezoid rule over n = 1000 equally spaced points with spacing 2.7 / 999; the two
			// end points get half weight.
			double h = (tb-ta) / (n-1);
			double tx = ta + i * h;
			if (i == 0 || i == n-1) {
				h *= 0.5;
			}
			// getLeftVar picks the segment holding tx, and qEval evaluates either the value or the
			// derivative on that segment.
			int left = Interpolator.getLeftVar (tx, t, 0);
			Quaternion qt = Interpolator.qEval(tx, t, q, qDot, left, Interpolator.Kind.VAL);
			Quaternion qDott = Interpolator.qEval(tx, t, q, qDot, left, Interpolator.Kind.DER);
			qSoll.scaleAdd(qt, h);
			qDotSoll.scaleAdd(qDott, h);
		}
		// Dividing the integrals by the interval length turns them into means comparable with
		// qHermiteAverage.
		qSoll.scale (1.0/(tb-ta));
		qDotSoll.scale (1.0/(tb-ta));
		// The tolerance is loosened to allow for the discretisation error of the trapezoid rule.
		tol = 1.0e-4;
		Assert.assertEquals("Mismatch in qAve[0].getX", qSoll.getX(), qAve[0].getX(), tol);
		Assert.assertEquals("Mismatch in qAve[0].getY", qSoll.getY(), qAve[0].getY(), tol);
		Assert.assertEquals("Mismatch in qAve[0].getZ", qSoll.getZ(), qAve[0].getZ(), tol);
		Assert.assertEquals("Mismatch in qAve[0].getW", qSoll.getW(), qAve[0].getW(), tol);
		
		Assert.assertEquals("Mismatch in qAve[1].getX", qDotSoll.getX(), qAve[1].getX(), tol);
		Assert.assertEquals("Mismatch in qAve[1].getY", qDotSoll.getY(), qAve[1].getY(), tol);
		Assert.assertEquals("Mismatch in qAve[1].getZ", qDotSoll.getZ(), qAve[1].getZ(), tol);
		Assert.assertEquals("Mismatch in qAve[1].getW", qDotSoll.getW(), qAve[1].getW(), tol);
	}
}
