/*
 * Cubic polynomial with coefficients pars[0..3] running from x^3 down to the constant, plus its
 * exact derivative, used as ground truth by the spline tests.
 */
package gaia.cu1.tools.numeric.interpolation.test;

import gaia.cu1.tools.numeric.function.Function1d;

class MyFunction implements Function1d {
	private final double[] pars;
	public MyFunction (double[] pars) {
		this.pars = pars;
	}
	@Override
	public double valueAt(double x) {
		return pars[0]*x*x*x+pars[1]*x*x+pars[2]*x+pars[3];
	}

	public double derivAt(double x) {
		return pars[0]*3*x*x+pars[1]*2*x+pars[2];
	}
	
	@Override
	public String toString() {
		return String.format("y = %4.2f x^3 + %4.2f x^2 + %4.2f x + %4.2f",pars[0],pars[1],pars[2],pars[3]);
	}
}
