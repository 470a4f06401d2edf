package gaia.cu1.tools.numeric.interpolation;

import java.util.Arrays;

/**
 * B-spline basis of a given degree (<code>order</code>) on a sequence of
 * knots. The knot sequence is extended by <code>order + 1</code> knots at each
 * end, spaced like the end intervals, so there are
 * <code>nKnots + order + 1</code> basis functions (the first and the last are
 * zero from the first to the last knot) and they sum to one over the range of
 * the given knots. Outside that range the polynomial pieces of the end
 * intervals are continued.
 */
public class SplineGenerator {

	/** Spline degree */
	private final int p;
	/** Extended knot sequence */
	private final double[] t;

	/**
	 * @param knots increasing knots (at least two)
	 * @param order the degree of the spline (3 for cubic)
	 */
	public SplineGenerator(double[] knots, int order) {
		p = order;
		int m = knots.length;
		t = new double[m + 2 * (p + 1)];
		double h0 = knots[1] - knots[0], h1 = knots[m - 1] - knots[m - 2];
		for (int i = 0; i <= p; i++) {
			t[p - i] = knots[0] - (i + 1) * h0;
			t[m + p + 1 + i] = knots[m - 1] + (i + 1) * h1;
		}
		System.arraycopy(knots, 0, t, p + 1, m);
	}

	/** @return the number of basis functions */
	public int getNumberOfCoefficients() {
		return t.length - p - 1;
	}

	/**
	 * @param x abscissa
	 * @param deriv order of the derivative (0 for the values)
	 * @return the deriv-th derivatives of all basis functions at x
	 */
	public double[] getSplineCoef(double x, int deriv) {
		double[] out = new double[getNumberOfCoefficients()];
		if (deriv > p)
			return out;
		int s = Arrays.binarySearch(t, x);
		s = s >= 0 ? s : -s - 2;
		// the polynomial pieces of the end intervals continue outside the knots
		s = Math.max(p + 1, Math.min(t.length - p - 3, s));
		// Basis values of all degrees up to p in span s (Cox-de Boor), ndu[j][r]
		double[][] ndu = new double[p + 1][p + 1];
		double[] left = new double[p + 1], right = new double[p + 1];
		ndu[0][0] = 1.0;
		for (int j = 1; j <= p; j++) {
			left[j] = x - t[s + 1 - j];
			right[j] = t[s + j] - x;
			double saved = 0.0;
			for (int r = 0; r < j; r++) {
				ndu[j][r] = right[r + 1] + left[j - r];
				double temp = ndu[r][j - 1] / ndu[j][r];
				ndu[r][j] = saved + right[r + 1] * temp;
				saved = left[j - r] * temp;
			}
			ndu[j][j] = saved;
		}
		if (deriv == 0) {
			for (int r = 0; r <= p; r++)
				out[s - p + r] = ndu[r][p];
			return out;
		}
		// Derivatives (The NURBS Book, algorithm A2.3)
		double[][] a = new double[2][p + 1];
		for (int r = 0; r <= p; r++) {
			int s1 = 0, s2 = 1;
			a[0][0] = 1.0;
			double d = 0;
			for (int k = 1; k <= deriv; k++) {
				d = 0.0;
				int rk = r - k, pk = p - k;
				if (r >= k) {
					a[s2][0] = a[s1][0] / ndu[pk + 1][rk];
					d = a[s2][0] * ndu[rk][pk];
				}
				int j1 = rk >= -1 ? 1 : -rk;
				int j2 = r - 1 <= pk ? k - 1 : p - r;
				for (int j = j1; j <= j2; j++) {
					a[s2][j] = (a[s1][j] - a[s1][j - 1]) / ndu[pk + 1][rk + j];
					d += a[s2][j] * ndu[rk + j][pk];
				}
				if (r <= pk) {
					a[s2][k] = -a[s1][k - 1] / ndu[pk + 1][r];
					d += a[s2][k] * ndu[r][pk];
				}
				int tmp = s1;
				s1 = s2;
				s2 = tmp;
			}
			double f = 1;
			for (int k = p; k > p - deriv; k--)
				f *= k;
			out[s - p + r] = d * f;
		}
		return out;
	}
}
