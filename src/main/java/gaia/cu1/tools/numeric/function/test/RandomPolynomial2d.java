package gaia.cu1.tools.numeric.function.test;

import gaia.cu1.tools.numeric.algebra.GVectorNd;
import gaia.cu1.tools.numeric.function.Function1d;
import gaia.cu1.tools.numeric.function.FunctionNd;
import gaia.cu1.tools.numeric.function.Polynomial;

import java.util.Arrays;
import java.util.Random;

/**
 *  2d test polynomial: f(x,y) = g(x) + h(y) = (a_0 + a_1 x + ... + [a_N x^N])
 *                 + (b_0 + b_1 y + ... + [b_N y^N]), where N is a given degree
 *                 and where the coefficients are random but reproductible.
 */
class RandomPolynomial2d implements FunctionNd {
	
	/** 1d polynom of degree N: g(x) = (a_0 + a_1 x + ... + [a_N^N]) */
	private Polynomial fx = null;
	
	/** 1d polynom of degree N: h(y) = (b_0 + b_1 y + ... + [b_N^N]) */
	private Polynomial fy = null;
	
	/** partial derivative df(x, y)/d(x) with respect to x */
	private Polynomial dx = null;
	
	/** partial derivative df(x, y)/d(y) with respect to y */
	private Polynomial dy = null;

	/**
	 * Build a random 2d test polynomial.
	 * 
	 * @param deg the test polynom degree
	 */
	public RandomPolynomial2d(int deg) {		
		
		// Because f is a sum g(x) + h(y), df/dx depends only on x and df/dy only on y. derivAt
		// relies on this.
		this.fx = new Polynomial(deg);
		this.fy = new Polynomial(deg);
		
		Random rg = new Random(2009);
		GVectorNd vx = new GVectorNd(deg + 1);
		GVectorNd vy = new GVectorNd(deg + 1);
		// Draws alternate between x and y from one generator, so vx and vy differ. Changing the
		// draw order changes every coefficient.
		for (int i = 0; i < deg + 1; i++) {
			vx.set(i, rg.nextDouble());
			vy.set(i, rg.nextDouble());
		}
		fx.setCoeff(vx);
		fy.setCoeff(vy);
		
		// compute the 2d partial derivatives analytically (need to be explicitly written by the user)
		GVectorNd nx = new GVectorNd(Arrays.copyOfRange(vx.getArrayRef(), 1, deg + 1));
		GVectorNd ny = new GVectorNd(Arrays.copyOfRange(vy.getArrayRef(), 1, deg + 1));
		// One factor vector serves both, since g and h share the degree.
		GVectorNd aux = new GVectorNd(deg, 1, 1);
		nx.times(aux);
		ny.times(aux);
		dx = new Polynomial(deg - 1);
		dx.setCoeff(nx);
		dy = new Polynomial(deg - 1);
		dy.setCoeff(ny);
	}

	/**
	 * Compute analytically the partial derivative at the argument.
	 * 
	 * @param x a 2d vector giving the abscissae location where to compute the partial derivatives
	 * @return double[2] the partial derivatives
	 */
	public double[] derivAt(GVectorNd x) {
		// Reads only components 0 and 1; any further components are ignored.
		return new double[] {dx.valueAt(x.get(0)), dy.valueAt(x.get(1))};
	}

	/**
	 * Get analytic partial derivatives of f.
	 * 
	 * @return Function1d[2] the partial derivatives of f
	 */
	public Function1d[] getAnalyticDerivatives() {
		// The order is {d/dx, d/dy}; FunctionUtilTest indexes the result this way when logging.
		return new Function1d[] {dx, dy};
	}

	/**
	 * Compute f(x0, y0) = g(x0) + h(y0).
	 */
	@Override
	public double valueAt(GVectorNd x) {
		return (fx.valueAt(x.get(0)) + fy.valueAt(x.get(1))); 
	}

	/**
	 * Get f(x, y) = g(x) + h(y) as a String.
	 */
	@Override
	public String toString() {
		// The "f(x) = " prefixes are stripped, and every 'x' in h's string becomes 'y'.
		return "f(x, y) = " + 
		       fx.toString().replace("f(x) = ", "") + 
		       " + " + fy.toString().replace("f(x) = ", "").replace('x', 'y');
	}

}
