/*
 * Wraps Math.cos as a one-dimensional function for plotting tests.
 */
package gaia.cu1.tools.graphics.test;

import gaia.cu1.tools.numeric.function.Function1d;

class Cos implements Function1d {

	@Override
	public double valueAt(double x) {
		return Math.cos(x);
	}

}
