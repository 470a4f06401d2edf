/*
 * Checks that the regression rejects null, empty and unequal-length inputs, then fits eight points
 * and compares slope, r2 and origin with fixed expected values.
 */
package gaia.cu1.tools.numeric.stats.test;

import gaia.cu1.tools.numeric.stats.LinearRegression;

import org.junit.Assert;
import org.junit.Test;

public class LinearRegressionTest {

	/**
	 * One ulp of 1.0, about 2.2e-16, used as an absolute tolerance, so every result must match its
	 * constant to within rounding.
	 */
	static final double TOL = Math.ulp(1.0);
	
	@Test
	public void testCompute() {
		
		// Test null and illegal arguments
		try {
			// Null arrays must raise NullPointerException; empty arrays and arrays of different
			// lengths must raise IllegalArgumentException.
			LinearRegression.compute(null,null);
			Assert.fail("NullPointerException expected.");
		} catch (NullPointerException e) {
		}

		try {
			LinearRegression.compute(new double[0],new double[0]);
			Assert.fail("IllegalArgumentException expected.");
		} catch (IllegalArgumentException e) {
		}
		
		// Test with different sizes
		try {
			LinearRegression.compute(new double[]{1,2},new double[]{1,2,3});
			Assert.fail("IllegalArgumentException expected.");
		} catch (IllegalArgumentException e) {
		}
		
		final double[] x = { 1, 1.5, 5, 8, 11, 15, 21, 23 };
		final double[] y = { 8, 9, 12, 15, 16, 20, 25, 28 };
		// Because the tolerance is a single ulp, any change in how the sums are formed can break
		// these exact expected values.
		final double expectedSlope = 0.859634708967958;
		final double expectedR2 = 0.9966283335755647;
		final double expectedOrigin = 7.437654047904948;
		
		LinearRegression.Result result = LinearRegression.compute(x, y);
		
		Assert.assertEquals("slope", expectedSlope, result.getSlope(), TOL);
		Assert.assertEquals("r2", expectedR2, result.getR2(), TOL);
		Assert.assertEquals("origin", expectedOrigin, result.getOrigin(), TOL);
		
	}
	
}
