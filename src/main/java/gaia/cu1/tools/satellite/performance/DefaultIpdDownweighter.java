package gaia.cu1.tools.satellite.performance;

import gaia.cu1.tools.numeric.GMath;

/**
 * Downweights observations whose Image Parameter Determination gave a large
 * goodness-of-fit value.
 * 
 */
public class DefaultIpdDownweighter implements ObsDownweighter {

	// tabulated thresholds per number of degrees of freedom (index 0 unused)
	static final double Tvals[] = { 0, 4.0, 3.1, 2.7, 2.4, 2.3, 2.15, 2.04,
			1.97, 1.91, 1.86 };
	static final double Svals[] = { 0, 9.0, 5.9, 4.7, 4.1, 3.6, 3.3, 3.1, 2.95,
			2.81, 2.69 };

	@Override
	public double getWeight(double gof, short numDegFree) {
		double S, T, W, A, B;

		// No degrees of freedom means full weight whatever gof is.
		if (numDegFree < 1) {
			return UR_UR;
		}

		double nu = numDegFree;
		// Tables cover 1 to 10 degrees of freedom; 11 and more use the formula.
		if (numDegFree < Tvals.length) {
			T = Tvals[numDegFree];
			S = Svals[numDegFree];
		} else {
			// Wilson-Hilferty style approximation of the thresholds
			double f = 2. / (9.0 * nu);
			double sqf = Math.sqrt(f);
			T = GMath.pow(1 - f + 2 * sqf, 3);
			S = GMath.pow(1 - f + 3 * sqf, 3);
		}

		// Weight falls continuously from 1 at T to 1/S at S. With one degree of freedom (T=4,
		// S=9), gof=6.5 gives 0.5 + 0.5/6.5 ≈ 0.577.
		if (T < gof && gof < S) {
			// blend between full weight at T and 1/gof at S
			W = 1 / (S - T);
			A = S - gof;
			B = (gof - T) * W;
			W = A * W + B / gof;
		} else if (gof >= S) {
			W = 1 / gof;
		} else {
			W = UR_UR;
		}

		return W;
	}

	static final double UR_UR = 1.0;
}
