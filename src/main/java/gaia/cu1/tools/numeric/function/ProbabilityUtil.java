package gaia.cu1.tools.numeric.function;

import org.apache.commons.math3.distribution.ChiSquaredDistribution;
import org.apache.commons.math3.special.Erf;
import org.apache.commons.math3.special.Gamma;

/**
 * Cumulative distribution functions of the normal and chi-square
 * distributions and their inverses.
 */
public final class ProbabilityUtil {

	/** Coefficients of the rational approximations of the normal quantile (P. J. Acklam) */
	private static final double[] A = { -3.969683028665376e+01, 2.209460984245205e+02, -2.759285104469687e+02,
			1.383577518672690e+02, -3.066479806614716e+01, 2.506628277459239e+00 };
	private static final double[] B = { -5.447609879822406e+01, 1.615858368580409e+02, -1.556989798598866e+02,
			6.680131188771972e+01, -1.328068155288572e+01 };
	private static final double[] C = { -7.784894002430293e-03, -3.223964580411365e-01, -2.400758277161838e+00,
			-2.549732539343734e+00, 4.374664141464968e+00, 2.938163982698783e+00 };
	private static final double[] D = { 7.784695709041462e-03, 3.224671290700398e-01, 2.445134137142996e+00,
			3.754408661907416e+00 };

	private ProbabilityUtil() {
	}

	/** @return the standard normal cumulative distribution at x */
	public static double normCdf(double x) {
		return 0.5 * Erf.erfc(-x / Math.sqrt(2.0));
	}

	/**
	 * @return the standard normal quantile of p (-infinity for 0, +infinity for
	 *         1)
	 */
	public static double normCdfInv(double p) {
		if (p <= 0)
			return Double.NEGATIVE_INFINITY;
		if (p >= 1)
			return Double.POSITIVE_INFINITY;
		if (p == 0.5)
			return 0.0;
		// lower tail; the upper one by symmetry on the exact 1 - p
		return p < 0.5 ? lowerQuantile(p) : -lowerQuantile(1.0 - p);
	}

	/** Quantile for p < 0.5: rational approximation and one Halley step. */
	private static double lowerQuantile(double p) {
		double x;
		if (p < 0.02425) {
			double q = Math.sqrt(-2 * Math.log(p));
			x = (((((C[0] * q + C[1]) * q + C[2]) * q + C[3]) * q + C[4]) * q + C[5])
					/ ((((D[0] * q + D[1]) * q + D[2]) * q + D[3]) * q + 1);
		} else {
			double q = p - 0.5, r = q * q;
			x = (((((A[0] * r + A[1]) * r + A[2]) * r + A[3]) * r + A[4]) * r + A[5]) * q
					/ (((((B[0] * r + B[1]) * r + B[2]) * r + B[3]) * r + B[4]) * r + 1);
		}
		double e = normCdf(x) - p;
		double u = e * Math.sqrt(2 * Math.PI) * Math.exp(0.5 * x * x);
		return x - u / (1 + 0.5 * x * u);
	}

	/** @return the chi-square cumulative distribution at x for dof degrees of freedom */
	public static double chiSquareCdf(double x, int dof) {
		return x <= 0 ? 0.0 : Gamma.regularizedGammaP(0.5 * dof, 0.5 * x);
	}

	/** @return the chi-square quantile of p for dof degrees of freedom */
	public static double chiSquareCdfInv(double p, double dof) {
		return new ChiSquaredDistribution(null, dof, 1e-14).inverseCumulativeProbability(p);
	}

	/**
	 * Converts a chi-square value into the normal deviate of the same
	 * cumulative probability (-infinity for negative chi2, +infinity if dof is
	 * not positive).
	 */
	public static double chiSquareToNorm(double chi2, double dof) {
		if (chi2 < 0)
			return Double.NEGATIVE_INFINITY;
		if (dof <= 0)
			return Double.POSITIVE_INFINITY;
		double p = Gamma.regularizedGammaP(0.5 * dof, 0.5 * chi2);
		// the upper tail through its own probability keeps the precision
		return p < 0.5 ? normCdfInv(p) : -normCdfInv(Gamma.regularizedGammaQ(0.5 * dof, 0.5 * chi2));
	}
}
