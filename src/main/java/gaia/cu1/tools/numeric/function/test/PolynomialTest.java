package gaia.cu1.tools.numeric.function.test;

import gaia.cu1.tools.numeric.algebra.GVectorNd;
import gaia.cu1.tools.numeric.function.Polynomial;

import org.junit.Assert;
import org.junit.Test;

public class PolynomialTest {

	/**
	 * Test method for
	 * {@link gaia.cu1.tools.numeric.function.Polynomial#valueAt(double)}.
	 */
	@Test
	public void testValueAt() {
		// f(x) = 2 + x + x^2 + 2x^3
		Polynomial p = new Polynomial(3);
		// Coefficients are in ascending powers: index i multiplies x^i.
		p.setCoeff(new GVectorNd( new double[] {2, 1, 1, 2} ));
		
		Assert.assertEquals("value : ", p.valueAt(0), 2, 1.e-3);
		Assert.assertEquals("value : ", p.valueAt(1), 6, 1.e-3);
		// 2 + 2 + 4 + 2*8 = 24.
		Assert.assertEquals("value : ", p.valueAt(2), 24, 1.e-3);
	}

	/**
	 * Test method for
	 * {@link gaia.cu1.tools.numeric.function.Polynomial#toString()}.
	 */
	@Test
	public void testToString() {
		// f(x) = 2 + x + x^2 + 2x^3
		Polynomial p = new Polynomial(3);
		p.setCoeff(new GVectorNd( new double[] {2, 1, 1, 2} ));
		// Order is degree + 1, so degree 3 gives 4.
		Assert.assertEquals("order : ", p.getOrder(), 4);
		Assert.assertEquals("string : ", p.toString(), "f(x) = 2.0 + 1.0*x^1 + 1.0*x^2 + 2.0*x^3");
	}
	
	/**
	 * Test method for
	 * {@link gaia.cu1.tools.numeric.function.Polynomial#toString()}.
	 */
	@Test
	public void testToStringWithZeros() {
		// f(x) = 0 + x + 0x^2 + 2x^3
		Polynomial p = new Polynomial(3);
		p.setCoeff(new GVectorNd( new double[] {0, 1, 0, 2} ));
		Assert.assertEquals("order : ", p.getOrder(), 4);
		// Zero terms, including a zero constant, are left out of the string. The linear term is
		// still written with "^1".
		Assert.assertEquals("string : ", p.toString(), "f(x) = 1.0*x^1 + 2.0*x^3");
	}

}
