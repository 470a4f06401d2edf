package gaia.cu1.tools.satellite.attitude.utils;

import gaia.cu1.tools.satellite.attitude.impl.numerical.BSplineAttitudeDataServer;

/**
 * Index searches in knot sequences and evaluation of B-splines.
 */
public class AttitudeUtils {

	/**
	 * @return the largest i with arr[i] <= t, searching upwards from start (-1 if t < arr[0])
	 */
	public static int findLeftIndex(final long t, final long[] arr, final int start) {
		int i = Math.max(0, Math.min(start, arr.length - 1));
		while (i >= 0 && arr[i] > t) {
			i--;
		}
		while (i < arr.length - 1 && arr[i + 1] <= t) {
			i++;
		}
		return i;
	}

	/**
	 * As {@link #findLeftIndex(long, long[], int)}, but a t equal to the last element gives the
	 * interval ending there.
	 */
	public static int findLeftIndexVar(final long t, final long[] arr, final int start) {
		return lastFix(findLeftIndex(t, arr, start), t == arr[arr.length - 1], arr.length);
	}

	/** @return the largest i with arr[i] <= t, by bisection (-1 if t < arr[0]) */
	public static int findLeftIndexBisection(final long t, final long[] arr) {
		int lo = -1, hi = arr.length;
		while (hi - lo > 1) {
			final int mid = (lo + hi) >>> 1;
			if (arr[mid] <= t) {
				lo = mid;
			} else {
				hi = mid;
			}
		}
		return lo;
	}

	/** @return the largest i with arr[i] <= t, by bisection (-1 if t < arr[0]) */
	public static int findLeftIndexBisection(final int t, final int[] arr) {
		int lo = -1, hi = arr.length;
		while (hi - lo > 1) {
			final int mid = (lo + hi) >>> 1;
			if (arr[mid] <= t) {
				lo = mid;
			} else {
				hi = mid;
			}
		}
		return lo;
	}

	public static int findLeftIndexBisectionVar(final long t, final long[] arr) {
		return lastFix(findLeftIndexBisection(t, arr), t == arr[arr.length - 1], arr.length);
	}

	public static int findLeftIndexBisectionVar(final int t, final int[] arr) {
		return lastFix(findLeftIndexBisection(t, arr), t == arr[arr.length - 1], arr.length);
	}

	private static int lastFix(final int i, final boolean atLast, final int n) {
		return atLast && i == n - 1 ? n - 2 : i;
	}

	/**
	 * The left index of the knot interval holding t for B-spline evaluation: at a multiple inner
	 * knot or the multiple end knot, the interval ending at that knot is taken.
	 *
	 * @return the index, -1 if t is outside [tau[0], tau[n-1]]
	 */
	public static int findLeftIndexBSpline(final long t, final long[] tau) {
		if (t < tau[0] || t > tau[tau.length - 1]) {
			return -1;
		}
		final int i = findLeftIndexBisection(t, tau);
		if (tau[i] == t) {
			int first = i;
			while (first > 0 && tau[first - 1] == t) {
				first--;
			}
			if (first < i && first > 0) {
				return first - 1;
			}
		}
		return i;
	}

	/**
	 * Values and derivatives [1/ns] of the order non-zero B-splines B(left-order+1) ... B(left) at t
	 * (de Boor's recurrence).
	 */
	public static void calcBsplines(final long t, final long[] tau, final int order, final int left, final double[] b,
			final double[] bDot) {
		final double[] lower = new double[order];
		bsplvb(t, tau, order - 1, left, lower);
		bsplvb(t, tau, order, left, b);
		for (int m = 0; m < order; m++) {
			final int i = left - order + 1 + m;
			double d = 0.0;
			if (m >= 1 && tau[i + order - 1] != tau[i]) {
				d += lower[m - 1] / (tau[i + order - 1] - tau[i]);
			}
			if (m <= order - 2 && tau[i + order] != tau[i + 1]) {
				d -= lower[m] / (tau[i + order] - tau[i + 1]);
			}
			bDot[m] = (order - 1) * d;
		}
	}

	private static void bsplvb(final long t, final long[] tau, final int order, final int left, final double[] b) {
		final double[] dr = new double[order + 1], dl = new double[order + 1];
		if (order < 1) {
			return;
		}
		b[0] = 1.0;
		for (int j = 1; j < order; j++) {
			dr[j] = tau[left + j] - t;
			dl[j] = t - tau[left + 1 - j];
			double saved = 0.0;
			for (int r = 0; r < j; r++) {
				final double den = dr[r + 1] + dl[j - r];
				final double term = den == 0.0 ? 0.0 : b[r] / den;
				b[r] = saved + dr[r + 1] * term;
				saved = dl[j - r] * term;
			}
			b[j] = saved;
		}
	}

	/**
	 * @return whether t lies strictly inside a gap of the spline: a knot interval bounded by knots
	 *         of full multiplicity (the spline order) on both sides
	 */
	public static boolean insideGap(final BSplineAttitudeDataServer server, final long t) {
		final long[] tau = server.getKnotTimes();
		final int m = server.getSplineOrder();
		final int i = findLeftIndexBisection(t, tau);
		if (i < m || i >= tau.length - m || tau[i] == t) {
			return false;
		}
		return multiplicity(tau, i) >= m && multiplicity(tau, i + 1) >= m;
	}

	private static int multiplicity(final long[] tau, final int i) {
		int n = 1;
		for (int j = i - 1; j >= 0 && tau[j] == tau[i]; j--) {
			n++;
		}
		for (int j = i + 1; j < tau.length && tau[j] == tau[i]; j++) {
			n++;
		}
		return n;
	}
}
