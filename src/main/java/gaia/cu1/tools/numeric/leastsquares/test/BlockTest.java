/*
 * Factors one dense 4x4 block in place with sqrt, leaving its lower triangular Cholesky factor.
 * The two preMult calls then use that factor for forward and back substitution, first on a vector
 * and then on the unit matrix, which turns the unit matrix into the inverse. The matrix and
 * right-hand side are the same as in testBlockedNormals1 of BlockNormalsTest, so the expected
 * values agree.
 */
package gaia.cu1.tools.numeric.leastsquares.test;

import gaia.cu1.tools.numeric.leastsquares.Block1d;
import gaia.cu1.tools.numeric.leastsquares.Block2d;

import org.junit.Assert;
import org.junit.Test;

public class BlockTest {
	/**
	 * Checks Cholesky factorisation of a block and the triangular solves with it.
	 */
	@Test
	public void testBlockTest() {
		Block2d a = new Block2d(4);
		Block1d b = new Block1d(4);
		Block2d c = new Block2d(4);

		double tolerance = 1e-15;

		a.set(new double[][] { { 4.0, 2.0, -2.0, 4.0 }, { 2.0, 26.0, 9.0, 7.0 }, { -2.0, 9.0, 21.0, -4.0 },
				{ 4.0, 7.0, -4.0, 15.0 } });

		a.sqrt();

		// toArray is row-major, so indices 0, 4-5, 8-10 and 12-15 are the lower triangle. For
		// example, index 5 is sqrt(26 - 1*1) = 5.
		Assert.assertEquals(a.toArray()[0], 2.0, tolerance);

		Assert.assertEquals(a.toArray()[4], 1.0, tolerance);
		Assert.assertEquals(a.toArray()[5], 5.0, tolerance);

		Assert.assertEquals(a.toArray()[8], -1.0, tolerance);
		Assert.assertEquals(a.toArray()[9], 2.0, tolerance);
		Assert.assertEquals(a.toArray()[10], 4.0, tolerance);

		Assert.assertEquals(a.toArray()[12], 2.0, tolerance);
		Assert.assertEquals(a.toArray()[13], 1.0, tolerance);
		Assert.assertEquals(a.toArray()[14], -1.0, tolerance);
		Assert.assertEquals(a.toArray()[15], 3.0, tolerance);

		b.set(new double[] { 1.0, 2.0, 3.0, 4.0 });
		// The values match forward substitution: 0.5 = 1/2 and 0.3 = (2 - 1*0.5)/5.
		b.preMultInvT(a);

		Assert.assertEquals(b.toArray()[0], 0.5, tolerance);
		Assert.assertEquals(b.toArray()[1], 0.3, tolerance);
		Assert.assertEquals(b.toArray()[2], 0.725, tolerance);
		Assert.assertEquals(b.toArray()[3], 1.1416666666666666, tolerance);

		// Back substitution starts from the last row: 1.1416666/3 = 0.3805555.
		b.preMultInv(a);

		Assert.assertEquals(b.toArray()[0], 0.07097222222222223, tolerance);
		Assert.assertEquals(b.toArray()[1], -0.12666666666666668, tolerance);
		Assert.assertEquals(b.toArray()[2], 0.27638888888888885, tolerance);
		Assert.assertEquals(b.toArray()[3], 0.38055555555555554, tolerance);

		// The result is the inverse of the original matrix, which is symmetric, so indices 3 and
		// 12 match. Its last diagonal entry is (1/3)^2 = 1/9 because the factor's last diagonal
		// entry is 3.
		c.unit();
		c.preMultInvT(a);
		c.preMultInv(a);

		Assert.assertEquals(c.toArray()[0], 0.34902777777777777, tolerance);
		Assert.assertEquals(c.toArray()[3], -0.08055555555555555, tolerance);
		Assert.assertEquals(c.toArray()[12], -0.08055555555555555, tolerance);
		Assert.assertEquals(c.toArray()[15], 0.1111111111111111, tolerance);
	}
}
