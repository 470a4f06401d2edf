package gaia.cu1.tools.numeric.leastsquares;

import gaia.cu1.tools.numeric.algebra.GMatrixNd;
import gaia.cu1.tools.numeric.algebra.GVectorNd;

/*
 * this has the routine to get the robust average of some set of input numbers,
 * described by their (co)variances
 */
public class RobustAverager {

	/**
	 * get the robust average of a set of possibly correlated values - via
	 * complete matrix stuff implemented here
	 */
	public static RobustAveragerResult mean(GVectorNd x, GMatrixNd C, boolean useDownweighting) {
		RobustAveragerResult result = new RobustAveragerResult();
		int n = x.dimensionality();

		// Rejection threshold in normalized deviations: 3 for n of 16 or more, otherwise n^0.4.
		// For example n=10 gives about 2.51.
		double kappa = 3.0;
		if (n < 16) {
			kappa = Math.pow(n, 0.4);
		}
		// For example n=10 allows 3 rejections. With n below 4 this is 0, so the loop never runs.
		int maxOut = (int) Math.floor(0.3 * n); // maximal number of allowed outliers
		double sMin = 3.0;
		double sMax = 4.0;

		// define the weights vector to include all input-points ...
		GVectorNd d = new GVectorNd(n);
		// All weights are 1; setting one to 0 marks that point as rejected.
		d.add(1.0);
		int out = 0;

		// get the simple mean for the entire point-set...
		result = simpleMaskedMean(x, C, d);
		if (useDownweighting) {
			// downweighting
			double gof = result.chi2 / result.dof;
			// dBas37 returns 1 while gof stays below the sMin limit, so no downweighting happens
			// then.
			result.downweightFactor = dBas37(gof, result.dof, sMin, sMax);
		}
		double s = Math.sqrt(result.downweightFactor);
		result.sigmaMean /= s;
		result.chi2 *= result.downweightFactor;

		// ... and reject possible outliers one-by-one

		while (out < maxOut) {
			// The test uses the deviation scaled by the downweighting, not the raw one.
			if (result.maxNormDev * s <= kappa) { // convergence reached!
				break;
			}
			d.set(result.indxMaxNormDev, 0.0); // reject the next outlier...
			out++;
			result = simpleMaskedMean(x, C, d); // ... and get the simple mean
			if (useDownweighting) {
				// downweighting
				double gof = result.chi2 / result.dof;
				result.downweightFactor = dBas37(gof, result.dof, sMin, sMax);
			}
			s = Math.sqrt(result.downweightFactor);
			// Each pass builds a fresh result, so the scaling is applied once per result.
			result.sigmaMean /= s;
			result.chi2 *= result.downweightFactor;
		}

		result.nOut = out;
		result.weights = new double[n];
		for (int i = 0; i < n; i++)
			result.weights[i] = d.get(i);
		result.maxNormDev *= s;
		return result;
	}

	/**
	 * get the simple (i.e. non-robust) average of a set of possibly correlated
	 * values - via complete matrix stuff implemented here
	 */
	public static RobustAveragerResult simpleMean(GVectorNd x, GMatrixNd C) {
		RobustAveragerResult result = new RobustAveragerResult();
		int n = x.dimensionality();
		result.dof = n - 1;

		Normals a = new Normals(n);
		a.setMatrix(C);
		a.reduceMatrix(); // invert C
		GMatrixNd P = a.getInverseMatrix();
		GVectorNd w = new GVectorNd(n);
		w.add(1.0).timesEquals(P); // uniform weights
		// The mean minimizing chi2 has variance 1/(sum of all elements of C^-1). w holds the sums
		// of P along one index.
		double varM = 1.0 / w.sum();
		result.mean = w.dot(x) * varM;
		result.sigmaMean = Math.sqrt(varM);
		// getNormalizedDeviations
		result.maxNormDev = -1.0;
		result.weights = new double[n];
		double sigmaDev;
		double normDev;
		for (int i = 0; i < n; i++) {
			result.weights[i] = 1.0;
			// the sigma of the deviation of the i-th value from the global mean :
			sigmaDev = Math.sqrt(C.get(i, i) - varM);
			// the normalized deviation of the i-th value from the global mean in sigmas
			normDev = Math.abs(x.get(i) - result.mean) / sigmaDev;
			if (normDev > result.maxNormDev) {
				result.maxNormDev = normDev;
				result.indxMaxNormDev = i;
			}
		}
		// getChi2
		result.nOut = 0;
		result.downweightFactor = 1.0;
		GVectorNd dx = x.clone().add(-result.mean);
		result.chi2 = dx.times(P).dot(dx);
		return result;
	}

	/**
	 * get the simple (i.e. non-robust) average of a few possibly-correlated
	 * values - via complete matrix stuff implemented here
	 */
	public static RobustAveragerResult simpleMaskedMean(GVectorNd x, GMatrixNd C, GVectorNd mask) {
		RobustAveragerResult result = new RobustAveragerResult();
		int n = x.dimensionality();
		int nNew = 0;
		for (int i = 0; i < n; i++)
			if (mask.get(i) > 0) {
				nNew++;
			}

		// The reduced vector and matrix are built only when some point is masked out.
		if (nNew < n) { // there are new outliers
			int[] oldInd = new int[nNew];
			int k = 0;
			for (int i = 0; i < n; i++)
				if (mask.get(i) > 0) {
					oldInd[k] = i;
					k++;
				}

			GVectorNd xNew = new GVectorNd(nNew);
			GMatrixNd CNew = new GMatrixNd(nNew, nNew);
			for (int i = 0; i < nNew; i++) {
				xNew.set(i, x.get(oldInd[i]));
				for (int j = 0; j < nNew; j++)
					CNew.set(i, j, C.get(oldInd[i], oldInd[j]));
			}
			result = simpleMean(xNew, CNew); // get the simple average
			// Maps the index back from the reduced set to the original positions.
			result.indxMaxNormDev = oldInd[result.indxMaxNormDev];
			result.weights = new double[n];
			for (int i = 0; i < nNew; i++)
				result.weights[oldInd[i]] = 1.0;
		} else
			// simple calculation if no outliers
			result = simpleMean(x, C);

		return result;
	}

	// downweighting factor for a goodness of fit between the sMin and sMax limits
	public static double dBas37(double gof, int dof, double sMin, double sMax) {
		double tk, sk;
		tk = limit(sMin, dof);
		sk = limit(sMax, dof);

		if (gof <= tk)
			return 1.0;
		if (gof >= sk)
			return 1.0 / gof;
		// Interpolates continuously between the limits. At gof=tk it gives (1+sk-tk-1)/(sk-tk)=1,
		// and at gof=sk it gives (1-tk/sk)/(sk-tk)=1/sk, matching the branches above.
		return (1.0 + sk - gof - tk / gof) / (sk - tk);
	}

	public static double dBas37(double gof, int dof) {
		return dBas37(gof, dof, 2.0, 3.0);
	}

	// tabulated limits for small dof, otherwise a cube-root approximation

	static final double s200[] = { 4.0, 3.1, 2.7, 2.4, 2.3, 2.15, 2.04, 1.97, 1.91, 1.86 };
	static final double s300[] = { 9.0, 5.9, 4.7, 4.1, 3.6, 3.3, 3.1, 2.95, 2.81, 2.69 };
	static final double s400[] = { 16.0, 9.7, 7.4, 6.1, 5.4, 4.8, 4.4, 4.12, 3.87, 3.67 };

	public static double limit(double sigma, int dof) {

		// Tables are indexed by dof-1, so dof must be at least 1 here. Beyond the tables the
		// Wilson-Hilferty cube-root approximation of the reduced chi-square quantile is used. For
		// example sigma=3, dof=20 gives q=0.0111 and (1-0.0111+0.3162)^3, about 2.22.
		if (sigma == 2.0 && dof <= s200.length)
			return s200[dof - 1];
		if (sigma == 3.0 && dof <= s300.length)
			return s300[dof - 1];
		if (sigma == 4.0 && dof <= s400.length)
			return s400[dof - 1];
		double q = 2.0 / (9.0 * dof);
		return Math.pow((1.0 - q + sigma * Math.sqrt(q)), 3);
	}
}
