package gaia.cu1.tools.numeric.function.test;

import gaia.cu1.tools.numeric.algebra.GVectorNd;
import gaia.cu1.tools.numeric.function.Function1d;
import gaia.cu1.tools.numeric.function.Polynomial;

import java.util.Arrays;
import java.util.Random;

/**
 * 1d test polynomial whose coefficients are random yet reproductible.
 */
class RandomPolynomial1d  extends Polynomial implements Function1d {

	/** The analytic derivative to the 1d test polynomial. */
	private Polynomial d = null;
	
	/**
	 * Build the 1d test polynomial.
	 * 
	 * @param deg the wished degree.
	 */
	public RandomPolynomial1d(int deg) {
		super(deg);
		
		// A separate generator with the same seed makes the coefficients depend only on the
		// degree. Each coefficient lies in [0, 1).
		Random rg = new Random(2009);
		GVectorNd v = new GVectorNd(deg + 1);
		for (int i = 0; i < deg + 1; i++)
			v.set(i, rg.nextDouble());
		// setCoeff fills the inherited coeff and polynomialDegree used below.
		super.setCoeff(v);
		
		// compute the 1d derivative analytically (need to be explicitly written by the user)
		GVectorNd newCoeff = new GVectorNd(Arrays.copyOfRange(coeff, 1, polynomialDegree + 1));
		GVectorNd aux = new GVectorNd(polynomialDegree, 1, 1);
		newCoeff.times(aux);
		// The derivative has one degree less than the polynomial.
		d = new Polynomial(polynomialDegree - 1);
		d.setCoeff(newCoeff);
	}

	/**
	 * Compute analytically the derivative at the argument.
	 * 
	 * @param arg the argument
	 * @return the value of the derivative at the argument
	 */
	public double derivAt(double arg) {
		return d.valueAt(arg);
	}
	
	/**
	 * Return the analytic first derivative of f.
	 * 
	 * @return d the analytic derivative of f
	 */
	public Function1d getAnalyticDerivative() {
		return d;
	}
	


}
