/*
 * Builds shifted Legendre polynomials of degrees 0 to 6 before every test and checks their
 * coefficients, degree, order and values against known results. The coefficient and value checks
 * cover only degrees 0 to 3, the degrees that have reference data here. The degree, order and
 * string tests loop over all seven polynomials.
 */
package gaia.cu1.tools.numeric.function.test;

import gaia.cu1.tools.numeric.algebra.GVectorNd;
import gaia.cu1.tools.numeric.function.ShiftedLegendrePolynomial;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class ShiftedLegendrePolynomialTest {
	
	final int MAX_DEG = 6;
	
	ShiftedLegendrePolynomial[] slps = new ShiftedLegendrePolynomial[MAX_DEG+1];

	@Before
	public void setUp() throws Exception {
		// Any exception during construction becomes a test failure carrying its message, instead
		// of a test error.
		try {
			for (int n=0; n<=MAX_DEG; n++)
				this.slps[n] = new ShiftedLegendrePolynomial(n);
		}
		catch (Exception e) {
			Assert.fail("Contruction of shifted legendre polynomial failed: "+e.getMessage());
		}
	}

	@Test
	public void testComputeCoeff() {
		// Coefficients are listed from the constant term upward, so row 2 means 1 - 6x + 6x^2.
		double[][] trueCoefs = { {1.0},
				                 {-1.0, 2.0},
				                 {1.0, -6.0, 6.0},
				                 {-1.0, 12.0, -30.0, 20.0}
				                  };
		for (int n=0; n<trueCoefs.length; n++) {
			GVectorNd coefs = this.slps[n].getCoeff();
			for (int i=0; i<coefs.dimensionality(); i++) {
				Assert.assertEquals("Coefficient "+i+" wrong", trueCoefs[n][i], coefs.get(i), 1e-15);
			}
		}
	}

	@Test
	public void testGetDegree() {
		for (int n=0; n<this.slps.length; n++)
			Assert.assertEquals(n, this.slps[n].getDegree());
	}

	@Test
	public void testGetOrder() {
		// The order is one more than the degree, which is the number of coefficients.
		for (int n=0; n<this.slps.length; n++)
			Assert.assertEquals(n+1, this.slps[n].getOrder());		
	}

	@Test
	public void testValueAt() {
		double[] trueVals = { 1.0, -0.8982706002034588,  0.7103351067848231, -0.4646081710596793 };
		double mu = 100.0;
		double muTilde = 0.05086469989827060217;
		// Worked check for n = 1: -1 + 2 * 0.0508646998982706 = -0.8982706002034588, which matches
		// trueVals[1] to within 1e-15.
		for (int n=0; n<trueVals.length; n++)
			Assert.assertEquals("Value for n="+n+"wrong", trueVals[n], this.slps[n].valueAt(muTilde), 1e-15);
	}

	@Test
	public void testToString() {
		for (int n=0; n<this.slps.length; n++) {
			try {
				System.out.println(this.slps[n].toString());
			}
			catch (Exception e) {
				Assert.fail(e.getMessage());
			}
		}
	}

}
