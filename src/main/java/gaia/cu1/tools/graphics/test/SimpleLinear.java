/*
 * Identity function y = x, plotted as a reference line by ScatterPlotterToolTest.
 */
package gaia.cu1.tools.graphics.test;

import gaia.cu1.tools.numeric.function.Function1d;

class SimpleLinear implements Function1d {

	@Override
	public double valueAt(double x) {
		return x;
	}

}
