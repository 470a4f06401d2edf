package gaia.cu1.tools.satellite.attitude.rsls.utils;

import static java.lang.Math.PI;
import static java.lang.Math.cos;

import java.util.Arrays;

/**
 * Simple utility class for evaluating Chebyshev series.
 * Evaluation of Clenshaw recurrence algorithm with t defined only on [-1,1].
 * Keeps a mid point and a scaling factor.
 */
public class Cheby {
	protected double tMid, factor;
	protected double[] nodes;
	protected boolean set = false;

	/**
	 * Set the scaling from times to [-1,1].
	 * @param order the number of coefficients.
	 * @param tBeg start time.
	 * @param tEnd end time in the same unit as tBeg.
	 */
	public void setScale(int order, long tBeg, long tEnd) {
		// order must be at least 1. Nodes are stored descending from tEnd to tBeg.
		double scale = PI / order;
		double cord = cos(0.5 * scale);
		// The cos(pi/(2·order)) term sends tEnd and tBeg to the outermost Chebyshev nodes. E.g.
		// order 4, tBeg 0, tEnd 100: factor ≈ 0.01848, nodes 100, 70.71, 29.29, 0.
		this.factor = (2.0 * cord) / (tEnd - tBeg);

		this.tMid = (tBeg + tEnd) / 2.0;
		this.nodes = new double[order];
		nodes[0] = tEnd;
		for (int j = 1; j < order - 1; j++) {
			nodes[j] = tMid + cos(scale * (j + 0.5)) / factor;
		}
		nodes[order - 1] = tBeg;
		set = true;
	}

	public long[] getNodes(){
		double[] nodes = getNodesDoubleAcc();
		long[] rounded = new long[nodes.length];
		for (int i = 0; i < nodes.length; i++) {
			rounded[i] = Math.round(nodes[i]);
		}
		return rounded;
	}
	
	public double[] getNodesDoubleAcc(){
		if (!set){
			throw new IllegalStateException("must setScale first");
		}
		// A copy, so callers cannot alter the stored nodes.
		return Arrays.copyOf(nodes, nodes.length);
	}
	
	public double evaluateScaled(long t, double[] c) {
		double x = scaleTime(t);
		return evaluate(x, c);
	}

	public double scaleTime(double t) {
		if (!set){
			throw new IllegalStateException("must setScale first");
		}
		double x = factor * (t - tMid);
		return x;
	}

	/**
	 * must be scaled time [-1,1].
	 */
	public double evaluate(double x, double[] c) {
		int ord = c.length;
		double current = 0;
		double oldish = 0;
		double old = 0;
		// Clenshaw recurrence; c needs at least one coefficient, and c[0] is added in full, not
		// halved.
		for (int j = ord - 1; j > 0; j--) {
			oldish = current;
			current = 2 * x * oldish - old + c[j];
			old = oldish;
		}
		return x * current - oldish + c[0];
	}
}
