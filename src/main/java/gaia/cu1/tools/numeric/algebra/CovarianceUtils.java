package gaia.cu1.tools.numeric.algebra;

import gaia.cu1.tools.exception.GaiaNumericException;

/**
 * Static helpers for covariance matrices: unpacking of packed triangular
 * forms, standard deviations, correlations and error ellipses.
 */
public final class CovarianceUtils {

	private CovarianceUtils() {
	}

	/**
	 * @param length length of a packed triangular matrix
	 * @return n with n(n+1)/2 = length, or -1 if there is none
	 */
	public static int getSizeFromTriangularForm(int length) {
		int n = (int) Math.round((Math.sqrt(8.0 * length + 1) - 1) / 2);
		return n * (n + 1) / 2 == length ? n : -1;
	}

	/**
	 * @param packed upper triangle, column by column: element (j, i), j &lt;= i,
	 *            at i(i+1)/2 + j
	 * @return the upper-triangular matrix
	 */
	public static GMatrix<GMatrixNd, GVectorNd> unpackUpperTriangular(double[] packed) throws GaiaInvalidArraySizeException {
		int n = getSizeFromTriangularForm(packed.length);
		if (n < 0)
			throw new GaiaInvalidArraySizeException("Not a packed triangular matrix: length " + packed.length);
		GMatrixNd u = new GMatrixNd(n, n);
		for (int i = 0, k = 0; i < n; i++)
			for (int j = 0; j <= i; j++)
				u.set(j, i, packed[k++]);
		return u;
	}

	/**
	 * @param u square root of the information matrix (N = U<sup>T</sup>U)
	 * @return the covariance N<sup>-1</sup> = U<sup>-1</sup>U<sup>-T</sup>
	 */
	public static GMatrix<?, ?> getCovarianceFromU(GMatrix<?, ?> u) throws GaiaNumericException {
		GMatrixNd uInv = new GMatrixNd(u.toArray()).inverse();
		return uInv.clone().times(uInv.transpose());
	}

	public static double getStdDeviation(GMatrix<?, ?> covariance, int i) {
		return Math.sqrt(covariance.get(i, i));
	}

	public static double getCorrelation(GMatrix<?, ?> covariance, int i, int j) {
		return covariance.get(i, j) / (getStdDeviation(covariance, i) * getStdDeviation(covariance, j));
	}

	public static double[][] getCorrelationFromCovariance(GMatrix<?, ?> covariance) {
		int n = covariance.getRowDimension();
		double[][] c = new double[n][n];
		for (int i = 0; i < n; i++)
			for (int j = 0; j < n; j++)
				c[i][j] = getCorrelation(covariance, i, j);
		return c;
	}

	/**
	 * @return the error ellipse of parameters i (first axis) and j (second
	 *         axis)
	 */
	public static ErrorEllipse errorEllipse(GMatrix<?, ?> covariance, int i, int j) throws GaiaInvalidCovarianceException {
		return new CovarianceMatrix2d(covariance.get(i, i), covariance.get(j, j), covariance.get(i, j))
				.computeErrorEllipse();
	}
}
