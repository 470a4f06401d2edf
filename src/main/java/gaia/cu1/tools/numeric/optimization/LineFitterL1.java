package gaia.cu1.tools.numeric.optimization;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.sort.HeapSort;

/**
 * Performs a linear least absolute deviation (L1) fitting to a set of independent
 * data {@code x} and dependent data {@code y}, that is fits a line of the form
 * {@code y=alpha+beta*x} to the set of points such that the sum of the
 * absolute differences between the {@code (x,y)} pairs and the fitted line is
 * minimized.
 *
 */
public class LineFitterL1 {

	/**
	 * The intercept of the fitted line.
	 */
	protected double alpha;

	/**
	 * The slope of the fitted line.
	 */
	protected double beta;

	/**
	 * Sum of the absolute differences between each data point and the fitted
	 * line.
	 */
	protected double sumL1;

	/**
	 * The number of iterations performed to fit the data
	 */
	protected int iterations;

	/**
	 * Residuals of data respect the fitted model.
	 */
	protected double[] residuals;

	/**
	 * Creates a new {@code LineFitterL1} instance.
	 * 
	 * @param x
	 *            An array of independent data.
	 * @param y
	 *            An array of dependent data.
	 * @throws GaiaException
	 *             If {@code x.length < 2} or {@code y.length < x.length} or all
	 *             values in {@code x[]} are equal.
	 */
	public LineFitterL1(double x[], double y[]) throws GaiaException {
		// if near this value, x[j] is considered the same as x[i]
		double eps = 1.0e-15;
		// big value for slopes in case x[j] == x[i]
		double big = 1.0e300;
		// size of input arrays
		int n = x.length;
		// less than 2 data points can't be fitted
		if (n < 2)
			throw new GaiaException("less than 2 data points - no line can be fitted");
		// Entries of y beyond x.length are ignored.
		if (y.length < n)
			throw new GaiaException("missing data? y.length < x.length");
		int i = 0, j = -1, k;
		double slopes[] = new double[n], sd, sum;
		// iterate
		iterations = 0;
		boolean converged = false;
		// Each pass moves the pivot i to the point at the weighted median of the slopes from i.
		// The loop stops when that point is the previous pivot, or after n passes.
		while (iterations < n) {
			iterations++;
			// for each data point not x[i], compute the a.k.a. slope
			// and calculate a x[i] distance partial sum
			sd = 0.0;
			for (k = 0; k < n; k++) {
				// don't calculate for repeated points
				if (Math.abs((x[k] - x[i])) > eps)
					slopes[k] = (y[k] - y[i]) / (x[k] - x[i]);
				else
					slopes[k] = big;
				// These distances weight each slope. The pivot itself and repeats within eps get
				// weight near zero and slope big.
				sd += Math.abs(x[k] - x[i]);
			}
			// all input x[k] are the SAME value
			// (e.g., x==y==1 or root_x loses precission)
			if (sd <= 0.0)
				throw new GaiaException("all x values are equal - cannot fit a line");
			// 1/2 of the sum
			sd *= 0.5;
			// sort and find the index of a.k.a. median
			k = -1;
			sum = 0.0;
			int[] indx = HeapSort.heapSortIndex(slopes);
			// The walk follows heapSortIndex order until half the total distance is covered. For x
			// = 0, 1, 2 with the pivot at 0, the total is 3 and the walk stops once 1.5 is
			// reached. The total is twice sd, so k stays in range.
			while (sum < sd) {
				k++;
				sum += Math.abs(x[indx[k]] - x[i]);
			}
			// degenerate case
			if (indx[k] == j) {
				converged = true;
				break;
			}
			// same index
			j = i;
			i = indx[k];
		}
		if (!converged) {
			// Without a break the slopes were computed from pivot j, so swap i and j: i is then
			// the pivot and j its weighted-median point, as after a break.
			k = i;
			i = j;
			j = k;
		}
		// After a break, the slopes were computed from pivot i, so slopes[j] is the slope of the
		// line through points i and j.
		beta = slopes[j];
		// The intercept is chosen so that the line passes through the pivot point.
		alpha = y[i] - beta * x[i];
		residuals = new double[n];
		sumL1 = 0.0;
		for (k = 0; k < n; k++) {
			residuals[k] = y[k] - (alpha + beta * x[k]);
			sumL1 += Math.abs(residuals[k]);
		}
	}

	/**
	 * Returns intercept of fitted line.
	 *
	 * @return the intercept.
	 */
	public double getAlpha() {
		return alpha;
	}

	/**
	 * Returns the slope of fitted line.
	 *
	 * @return the slope.
	 */
	public double getBeta() {
		return beta;
	}

	/**
	 * Returns the L1 norm of the sum of the absolute differences between data
	 * points and fitted line.
	 *
	 * @return L1 norm of the fit.
	 */
	public double getL1Norm() {
		return sumL1;
	}

	/**
	 * Returns the number of iterations performed to fit the data.
	 *
	 * @return the number of iterations.
	 */
	public int getIterations() {
		return iterations;
	}

	/**
	 * Returns residual of data with respect to the fitted model
	 *
	 * @return the residuals of data
	 */
	public double[] getResiduals(){
		return residuals;
	}
}
