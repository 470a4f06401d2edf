package gaia.cu1.tools.satellite.attitude.utils;

import gaia.cu1.tools.numeric.algebra.Quaternion;

/**
 * Piecewise cubic Hermite interpolation of quaternions given with their derivatives at a set of
 * increasing abscissae.
 */
public class Interpolator {

	/** What to evaluate: the value or the derivative */
	public enum Kind {
		VAL, DER
	}

	/**
	 * Cubic Hermite interpolation on [t0, t1].
	 *
	 * @return [f(t), f'(t)]
	 */
	public static double[] hermite3(final double t, final double t0, final double f0, final double fp0,
			final double t1, final double f1, final double fp1) {
		final double h = t1 - t0;
		final double slope = (f1 - f0) / h;
		final double c2 = (3 * slope - 2 * fp0 - fp1) / h;
		final double c3 = (fp0 + fp1 - 2 * slope) / (h * h);
		final double dt = t - t0;
		return new double[] { f0 + dt * (fp0 + dt * (c2 + dt * c3)), fp0 + dt * (2 * c2 + 3 * c3 * dt) };
	}

	/**
	 * @return the largest index i >= start with t[i] <= x, but at most t.length - 2, so that
	 *         [t[i], t[i+1]] is an interval; start if x < t[start]
	 */
	public static int getLeftVar(final double x, final double[] t, final int start) {
		int i = start;
		while (i < t.length - 2 && t[i + 1] <= x) {
			i++;
		}
		return i;
	}

	/**
	 * @return the Hermite interpolant (or its derivative) of q at x, on the interval starting at left
	 */
	public static Quaternion qEval(final double x, final double[] t, final Quaternion[] q, final Quaternion[] qDot,
			final int left, final Kind kind) {
		final double[] a = q[left].getAsArray(), ad = qDot[left].getAsArray();
		final double[] b = q[left + 1].getAsArray(), bd = qDot[left + 1].getAsArray();
		final double[] r = new double[4];
		final int k = kind == Kind.VAL ? 0 : 1;
		for (int j = 0; j < 4; j++) {
			r[j] = hermite3(x, t[left], a[j], ad[j], t[left + 1], b[j], bd[j])[k];
		}
		return new Quaternion(r);
	}

	/**
	 * The mean of the interpolated quaternion and of its derivative over [ta, tb] (their values at
	 * ta if ta = tb).
	 *
	 * @return [mean q, mean qDot]
	 */
	public static Quaternion[] qHermiteAverage(final double ta, final double tb, final double[] t, final int start,
			final Quaternion[] q, final Quaternion[] qDot) {
		final Quaternion sum = new Quaternion(), sumDot = new Quaternion();
		if (tb <= ta) {
			final int left = getLeftVar(ta, t, start);
			return new Quaternion[] { qEval(ta, t, q, qDot, left, Kind.VAL), qEval(ta, t, q, qDot, left, Kind.DER) };
		}
		// three-point Gauss-Legendre quadrature on each interval piece: exact for cubics
		final double[] xg = { -Math.sqrt(0.6), 0.0, Math.sqrt(0.6) };
		final double[] wg = { 5.0 / 9.0, 8.0 / 9.0, 5.0 / 9.0 };
		int left = getLeftVar(ta, t, start);
		double a = ta;
		while (a < tb) {
			final double b = left < t.length - 2 ? Math.min(tb, t[left + 1]) : tb;
			for (int g = 0; g < 3; g++) {
				final double x = 0.5 * (a + b) + 0.5 * (b - a) * xg[g];
				final double w = 0.5 * (b - a) * wg[g];
				sum.scaleAdd(qEval(x, t, q, qDot, left, Kind.VAL), w);
				sumDot.scaleAdd(qEval(x, t, q, qDot, left, Kind.DER), w);
			}
			a = b;
			left++;
		}
		return new Quaternion[] { sum.scale(1.0 / (tb - ta)), sumDot.scale(1.0 / (tb - ta)) };
	}
}
