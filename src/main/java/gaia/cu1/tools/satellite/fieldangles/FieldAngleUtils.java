package gaia.cu1.tools.satellite.fieldangles;

import gaia.cu1.tools.numeric.algebra.GVectorNd;
import gaia.cu1.tools.satellite.attitude.BSplineAttitude;

/**
 * Partial derivatives of the field angles with respect to the B-spline coefficients of the
 * attitude.
 */
public class FieldAngleUtils {

	/**
	 * The derivatives of eta and zeta with respect to the 4 M spline coefficients that are non-zero
	 * at the time of the attitude: entry 4 k + j belongs to quaternion component j of the k-th
	 * non-zero B-spline (spline coefficient left index - M + 1 + k). The field angle calculator
	 * must hold the proper direction and the attitude quaternion.
	 *
	 * @param L bandwidth of the attitude normal equations (4 (M - 1) for order M); the vectors have at
	 *        least L + 4 entries
	 * @param M spline order
	 * @return [d eta, d zeta (preceding FOV), d zeta (following FOV)]
	 */
	public static GVectorNd[] computePartialDerivVectors(final int L, final int M, final BSplineAttitude att,
			final FieldAngleCalculator fac) {
		final double[] b = att.getNonZeroBSpline();
		final double[] dEtaDq = fac.computeDetaDq();
		final double[] dZetaDq = fac.computeDzetaDq();
		final int n = Math.max(4 * M, L + 4);
		final GVectorNd al = new GVectorNd(n), ac = new GVectorNd(n);
		for (int k = 0; k < M; k++) {
			for (int j = 0; j < 4; j++) {
				al.set(4 * k + j, dEtaDq[j] * b[k]);
				ac.set(4 * k + j, dZetaDq[j] * b[k]);
			}
		}
		return new GVectorNd[] { al, ac, new GVectorNd(ac) };
	}
}
