package gaia.cu1.tools.numeric.leastsquares.test;

import Jama.SingularValueDecomposition;

import gaia.cu1.tools.numeric.algebra.GMatrixNd;
import gaia.cu1.tools.numeric.algebra.GVectorNd;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This Algebra class is only for testing or similar purposes that don't ask for an
 * elegant implementation. The band solvers follow the structure of the LINPACK
 * routines of the same name.
 * <p/>
 *
 */
class Algebra {
	private static Logger logger = LoggerFactory.getLogger(NormalsRankDefect.class);

	/**
	 * Multiply a symmetric matrix in band diagonal storage by a vector.
	 * <p/>
	 * 
	 * @param abd
	 *            [1..1+m][1..n] matrix in band symmetric storage
	 * @param m
	 *            bandwidth (upper=lower) of band
	 * @param b
	 *            [1..n] vector
	 * @param c
	 *            [1..n] vector containing results upon return
	 */
	public static void dpbmu(double[][] abd, int m, double[] b, double[] c) {
		// Storage read here: abd[m] holds the diagonal and abd[m-d][j] holds A(j-d, j), the upper
		// band by column. For m=1, n=3, abd[0][0] is never read.
		int n = b.length;

		assert abd.length >= m + 1 && abd[0].length == n;
		assert c.length == n;

		for (int i = 1; i <= n; i++) {
			double sum = 0;
			// Starts one past m so the first pass reads the diagonal row abd[m]; each step right
			// moves one storage row up.
			int k = m + 2;
			for (int j = i; j <= Math.min(n, m + i); j++) {
				k = k - 1;
				sum = sum + abd[k - 1][j - 1] * b[j - 1];
			}

			int j = i;
			// The rest of row i is read from column i above the diagonal, by symmetry. The bound
			// stops at storage row 1 or at column 1, so for i=1 this loop does nothing.
			for (k = m; k >= Math.max(1, m + 2 - (i)); k--) {
				j = j - 1;

				sum = sum + abd[k - 1][i - 1] * b[j - 1];
			}
			c[i - 1] = sum;
		}
	}

	/**
	 * LINPACK dpbfa translation.
	 * <p/>
	 * Calculates the Cholesky band-diagonal decomposition of a symmetric positive
	 * definite band-diagonal matrix. Special storage does not need a square matrix.
	 * <p/>
	 * <tt>abd</tt> has m+1 rows and n columns. The last row <tt>abd[m]</tt> contains
	 * the diagonal of A, the rows above it contain the sub-diagonals. The minors are
	 * unit-indexed, kept that way, to match the LINPACK code. <tt>abd</tt> is
	 * overwritten with the Cholesky factor on output, so if one needs it later, make a
	 * copy.
	 * <p/>
	 * 
	 * Outputs a non-0 returncode <tt>j</tt> on error to mark when the leading minor of
	 * order <tt>j</tt> fails to be POSITIVE definite.
	 * <p/>
	 * 
	 * Note that implied parameter is: <tt>n = abd[0].length</tt>
	 * 
	 * 
	 * @param abd
	 *            (Input/Ouput) (1+m)-by-n diagonals of A, stored in a row-wise manner as
	 *            described at the head of the routine
	 * @param m
	 *            (Input) number of subdiagonals
	 * @return (Output) 0 on success, -1 if m is out of range, or the order j of the
	 *         leading minor that fails to be POSITIVE definite.
	 */
	public static int dpbfa(double[][] abd, int m) {
		// constants:
		final double EPS_TOL = 1.0e-10;

		// body:

		// j Index for column, goes upward to n, denotes leading minor order.

		assert (abd.length > 0);
		// abd may have more than m+1 rows, but only rows 0..m are used and row m must be the
		// diagonal, hence the range check on m.
		int lda = abd.length;
		int n = abd[0].length;
		if ((m < 0) || (m > lda - 1))
			return -1;
		// end if

		// Calculate the Cholesky factor (in band-diagonal form)
		for (int j = 1; j <= n; ++j) {
			double s = 0;

			// mu is the first band row inside the matrix for column j; for j <= m the top rows
			// would fall before column 1 and are skipped. jk and ik track the earlier column being
			// dotted and its starting row.
			int ik = m + 1;
			int jk = Math.max(j - m, 1);
			int mu = Math.max(m + 2 - j, 1);

			for (int k = mu; k <= m; ++k) {
				// On the first pass k-mu is 0, so the dot product is 0 and t is the stored element
				// itself.
				double t = abd[k - 1][j - 1] - ddot1(k - mu, abd, ik - 1, jk - 1, abd, mu - 1, j - 1);
				// This divides by the diagonal of column jk, which an earlier pass already
				// replaced by its square root, so columns must be processed in increasing order.
				t = t / abd[m][jk - 1];
				abd[k - 1][j - 1] = t;
				s = s + t * t; // column-norm squared of the band that goes below A[j][j]
				--ik;
				++jk;
			} // end for

			// Elements of A within the band, if |s| > A[j][j], then A is not
			// positive definite. To be sure sanity tests need not be too tight.
			if (s > abd[m][j - 1] + EPS_TOL) {
				logger.warn("dpbfa: Leading minor of order " + j + " is not positive definite");
				logger.warn("m=" + m + " j=" + j);
				logger.warn("abd[m][j-1]=" + abd[m][j - 1] + " s=" + s);

				// Debug print of the diagonal around the failing element
				logger.warn("abd[m][" + (j - 10) + "..." + (j + 10) + "]:");
				// Window of about 20 diagonal entries near the failing column; the guard keeps k
				// inside the row.
				for (int k = j - 10; k < j + 10; ++k)
					if (k > 0 && k < abd[m].length)
						logger.warn(k + " " + abd[m][k]);

				// return The leading minor order that is not pos-def.
				return j;
			} // endif

			// Within the tolerance the difference can be slightly negative; clamping keeps sqrt
			// from giving NaN, and that diagonal becomes 0.
			s = Math.max(abd[m][j - 1] - s, 0.0);

			abd[m][j - 1] = Math.sqrt(s);

		} // enddo

		return 0;
	}

	/**
	 * Solves the system using the factor computed by dpbfa.
	 * 
	 * @param abd
	 *            The matrix in dpbfa band storage including the band below the diagonal.
	 * @param m
	 *            Number of sub-diagonals
	 * @param b
	 *            The rhs vector to start with, and to overwrite with the solution.
	 * @return 0 on success, 1 if the length of b does not match the matrix size.
	 */
	public static int dpbsl(double[][] abd, int m, double[] b) {
		int k, lm;
		int la;
		int lb;
		double t;

		int n = abd[0].length;
		// On a length mismatch, b is returned unchanged.
		if (b.length != (n)) {
			logger.warn("length of abd.length (" + n + ") != b.length (" + b.length + ") in dpbsl");
			return 1;
		}

		// Solves with the transpose of the factor, first to last. lm is the number of band entries
		// above the diagonal in column k; it is less than m for the first m columns and 0 for k=1.
		for (k = 1; k <= n; ++k) {
			lm = Math.min(k - 1, m);
			la = m + 1 - lm;
			lb = k - lm;
			t = ddot1(lm, abd, la - 1, k - 1, b, lb - 1);
			b[k - 1] = (b[k - 1] - t) / abd[m][k - 1];
		} // enddo

		// Solves with the factor itself, last unknown first. Once b[k-1] is final, its multiple of
		// column k is subtracted from the lm entries above it.
		for (int kb = 1; kb <= n; ++kb) {
			k = n + 1 - kb;
			lm = Math.min(k - 1, m);
			la = m + 1 - lm;
			lb = k - lm;
			b[k - 1] = b[k - 1] / abd[m][k - 1];
			t = -b[k - 1];
			daxpy1(lm, t, abd, la - 1, k - 1, b, lb - 1);
		} // enddo

		return 0;
	}

	/**
	 * Dot product of N elements of a matrix column (starting at row rm) with a vector
	 * (starting at index rv).
	 */
	public static double ddot1(int N, double[][] m, int rm, int c, double[] v, int rv) {
		// N=0 gives 0. dpbfa and dpbsl rely on this for their first column.
		double dotp = 0.0;
		for (int n = 0; n < N; n++)
			dotp += m[rm + n][c] * v[rv + n];
		return dotp;
	}

	/**
	 * Dot product of N elements of column c1 of m1 (starting at row r1) with column c2
	 * of m2 (starting at row r2).
	 */
	public static double ddot1(int N, double[][] m1, int r1, int c1, double[][] m2, int r2, int c2) {
		double dotp = 0.0;
		for (int n = 0; n < N; n++)
			dotp += m1[r1 + n][c1] * m2[r2 + n][c2];
		return dotp;
	}

	/**
	 * y = a * x + y for N elements, x taken from a matrix column (starting at row xri).
	 */
	public static void daxpy1(int N, double a, double[][] x, int xri, int xci, double[] y, int yi) {
		for (int n = 0; n < N; n++)
			y[yi + n] = a * x[xri + n][xci] + y[yi + n];
	}

	/**
	 * Result of the SVD solution process.
	 * 
	 */
	public static class SvdResult {

		GVectorNd gx;
		GVectorNd singVal;
		GVectorNd tuuHh;
		GMatrixNd gvs;
		GMatrixNd invGmat;

		private int rank;

		/** Set solution vector */
		void setGx(GVectorNd vec) {
			this.gx = new GVectorNd(vec);
		}

		/** Set singular values */
		void setSingVal(GVectorNd vec) {
			this.singVal = new GVectorNd(vec);
		}

		/** Set V*S^{-1} matrix */
		void setGvs(GMatrixNd v) {
			this.gvs = new GMatrixNd(v);
		}

		/** Set U^T H */
		void setTuuHh(GVectorNd vec) {
			this.tuuHh = new GVectorNd(vec);
		}

		/** Set Matrix Inverse */
		void setInvGmat(GMatrixNd v) {
			this.invGmat = new GMatrixNd(v);
		}

		/** Get solution vector */
		public GVectorNd getGx() {
			return gx;
		}

		/** Get singular values */
		public GVectorNd getSingVal() {
			return singVal;
		}

		/** Get V*S^{-1} matrix */
		public GMatrixNd getGvs() {
			return gvs;
		}

		/** Get U^T H */
		public GVectorNd getTuuHh() {
			return tuuHh;
		}

		/** Get Matrix Inverse */
		public GMatrixNd getInvGmat() {
			return invGmat;
		}

		/** Set the rank */
		public void setRank(int rank) {
			this.rank = rank;
		}

		/** Get the rank */
		public int getRank() {
			return rank;
		}
	}

	/**
	 * Solve least squares problem using Singular Value Decomposition.
	 * 
	 * @param gmatN
	 *            The normal equations matrix.
	 * @param hh
	 *            The right-hand side vector.
	 * @param npar
	 *            The number of parameters to solve for.
	 * @param SING_VAL_LIMIT
	 *            Threshold on singular values, relative to the largest one.
	 * @return A <tt>SvdResult</tt> instance containing the processing result.
	 */
	public static SvdResult svdSolve(GMatrixNd gmatN, GVectorNd hh, int npar, double SING_VAL_LIMIT) {

		SvdResult Result = new SvdResult();

		// Call SVD decomposition
		SingularValueDecomposition Msvd = gmatN.svd();

		// Analyze result
		GMatrixNd uu = new GMatrixNd(Msvd.getU());
		GMatrixNd vv = new GMatrixNd(Msvd.getV());
		// Jama returns the singular values in descending order, so vsInv can use s[0] as the
		// largest when scaling the threshold.
		double[] singvalues = Msvd.getSingularValues();
		Result.setSingVal(new GVectorNd(singvalues));

		// Compute V*S^{-1}
		GMatrixNd vs = new GMatrixNd(vv);
		// vs starts from V. vsInv overwrites its first npar columns with V divided by s, or with
		// zeros for dropped values.
		Result.setRank(vsInv(vv, npar, singvalues, SING_VAL_LIMIT, vs));
		Result.setGvs(vs);
		logger.trace("rank=" + Result.getRank());

		// Solve for the parameters
		GMatrixNd tuu = uu.transpose();
		GVectorNd avv = tuu.times(hh);
		Result.setTuuHh(avv);
		// Gx = V S^+ U^T hh; dropped singular values contribute nothing to it.
		Result.setGx(vs.times(avv));

		Result.setInvGmat(vs.times(tuu));

		return Result;
	}

	/**
	 * Compute V*S^{-1}.
	 * 
	 * @param v
	 *            V matrix from the SVD decomposition
	 * @param npar
	 *            The number of parameters.
	 * @param s
	 *            The singular values.
	 * @param slim
	 *            Threshold for singular values, relative to s[0].
	 * @param vs
	 *            (OUTPUT) Matrix to contain result of V*S^{-1}.
	 * @return The rank of the matrix.
	 */
	public static int vsInv(GMatrixNd v, int npar, double[] s, double slim, GMatrixNd vs) {
		int rank = 0;
		int n = npar;
		// The threshold is relative. For s={10,1,1e-9} and slim=1e-6, smin=1e-5, so two columns
		// are kept and the rank is 2. s must not be empty. If s[0] is 0, every column is zeroed
		// and the rank is 0.
		double smin = s[0] * slim;

		for (int i = 0; i < n; i++) {
			if (s[i] > smin) {
				for (int nn = 0; nn < n; nn++)
					vs.set(nn, i, v.get(nn, i) / s[i]);
				// Because s is descending, the last kept index plus one equals the number of
				// columns kept.
				rank = i + 1;
			} else {
				for (int nn = 0; nn < n; nn++)
					vs.set(nn, i, 0.0);
			}
		}

		return rank;
	}

}
