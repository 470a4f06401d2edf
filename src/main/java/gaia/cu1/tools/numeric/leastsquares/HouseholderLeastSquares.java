package gaia.cu1.tools.numeric.leastsquares;

import gaia.cu1.mdb.cu1.basictypes.dm.HouseholderSolution;
import gaia.cu1.mdb.cu1.basictypes.dmimpl.HouseholderSolutionImpl;
import gaia.cu1.tools.infra.exceptions.ConfigurationFailure;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Incremental linear least squares by Householder transformations. Weighted
 * observation equations are buffered (up to nObsMax at a time) and reflected
 * into the upper-triangular square root R of the normal matrix and the
 * transformed right-hand side z1; the squares of what the reflections push out
 * of the triangle add up to the chi-square. Parameters can be fixed to given
 * values, and {@link #solve(double, int)} rejects outliers iteratively; all
 * input observations are kept for that and for the residuals.
 */
public class HouseholderLeastSquares implements LeastSquares {

	/** maximum number of buffered observations */
	protected int nObsMax;
	/** number of parameters */
	protected int nPar;
	/** number of buffered observations not yet transformed */
	protected int nObs;
	/** number of observations transformed into R */
	protected int nObsHT;
	/** number of rejected observations */
	protected int nRej;
	/** buffered weighted observation equations, A[parameter][observation] */
	protected double[][] A;
	/** buffered weighted right-hand sides */
	protected double[] z;
	/** upper triangle: R[i][k] holds row i, column i+k */
	protected double[][] R;
	/** transformed right-hand side of R x = z1 */
	protected double[] z1;
	/** sum of squared weighted residuals */
	protected double sqResidual;
	/** true once R holds data (observations or a merged solution) */
	protected boolean isInitialized = false;
	protected boolean isTransformed = true;
	protected boolean isSolved = false;

	/** solution and formal errors */
	private double[] x;
	private double[] e;
	/** inverse of R (the square root of the covariance, in units of std) */
	private double[][] sqrtCov;
	private double std;
	/** chi-square and number of free parameters of the last solution */
	private double chi2;
	private int nFree;
	/** fixed parameter values (NaN where free) */
	private double[] fixed;
	/** all input observations (coefficients, value, weight), kept for rejection and residuals */
	private final List<double[]> obsCoef = new ArrayList<double[]>();
	private final List<double[]> obsValue = new ArrayList<double[]>();

	/** Creates an empty solver; call {@link #init(int, int)} before use. */
	public HouseholderLeastSquares() {
	}

	public HouseholderLeastSquares(int nObsMax, int nPar) {
		init(nObsMax, nPar);
	}

	@Override
	public void init(int nObsMax, int nPar) {
		this.nObsMax = nObsMax;
		this.nPar = nPar;
		fixed = new double[nPar];
		reinit();
	}

	/**
	 * Forgets all observations and fixed parameters, keeping the dimensions.
	 */
	public void reinit() {
		A = new double[nPar][nObsMax];
		z = new double[nObsMax];
		R = new double[nPar][];
		for (int i = 0; i < nPar; i++)
			R[i] = new double[nPar - i];
		z1 = new double[nPar];
		Arrays.fill(fixed, Double.NaN);
		obsCoef.clear();
		obsValue.clear();
		nObs = nObsHT = nRej = 0;
		sqResidual = 0;
		isTransformed = true;
		isSolved = false;
		isInitialized = false;
	}

	/**
	 * Adds an observation equation ai x = f with standard error
	 * <code>sigma</code> (weight 1/sigma; unit weight if sigma is not positive).
	 */
	@Override
	public int inputObs(double[] ai, double f, double sigma) {
		double w = sigma > Double.MIN_VALUE ? 1.0 / sigma : 1.0;
		obsCoef.add(ai.clone());
		obsValue.add(new double[] { f, w, 0 });
		addRow(ai, f, w);
		return nObsHT + nObs;
	}

	@Override
	public int inputObs(double[] ai, double f) {
		return inputObs(ai, f, 1.0);
	}

	/** Buffers one weighted row, transforming the buffer when it is full. */
	private void addRow(double[] ai, double f, double w) {
		if (nObs == nObsMax)
			htransform();
		for (int i = 0; i < nPar; i++)
			A[i][nObs] = ai[i] * w;
		z[nObs++] = f * w;
		isInitialized = true;
		isTransformed = false;
		isSolved = false;
	}

	/**
	 * Reflects the buffered rows into R and z1.
	 */
	protected void htransform() {
		for (int i = 0; i < nPar; i++) {
			double a = R[i][0];
			double s = a * a + dot(A[i], A[i]);
			if (s > Double.MIN_VALUE) {
				s = Math.sqrt(s);
				R[i][0] = s;
				a -= s;
				double beta = s * a;
				if (beta < -Double.MIN_VALUE) {
					beta = 1.0 / beta;
					for (int j = i + 1; j < nPar; j++) {
						int k = j - i;
						double gamma = beta * (a * R[i][k] + dot(A[i], A[j]));
						for (int l = 0; l < nObs; l++)
							A[j][l] += gamma * A[i][l];
						R[i][k] += gamma * a;
					}
					double gamma = beta * (a * z1[i] + dot(A[i], z));
					for (int l = 0; l < nObs; l++)
						z[l] += gamma * A[i][l];
					z1[i] += gamma * a;
				}
			}
		}
		sqResidual += dot(z, z);
		nObsHT += nObs;
		nObs = 0;
		for (double[] row : A)
			Arrays.fill(row, 0.0);
		Arrays.fill(z, 0.0);
		isTransformed = true;
	}

	private double dot(double[] u, double[] v) {
		double s = 0;
		for (int i = 0; i < nObs; i++)
			s += u[i] * v[i];
		return s;
	}

	/**
	 * Fixes parameter i to the given value in the next solutions.
	 */
	public void fixParameter(int i, double value) {
		fixed[i] = value;
		isSolved = false;
	}

	/**
	 * Solves R x = z1 for the observations given so far, with the fixed
	 * parameters held at their values.
	 */
	@Override
	public void solve() {
		if (!isTransformed)
			htransform();
		double[][] r = R;
		double[] zz = z1;
		double sq = sqResidual;
		int nFixed = 0;
		for (double f : fixed)
			if (!Double.isNaN(f))
				nFixed++;
		if (nFixed > 0) {
			// Move the fixed columns of [R | z1] to the right-hand side and
			// re-triangularise the rows: |A x - b|^2 = |R x - z1|^2 + sqResidual.
			HouseholderLeastSquares t = new HouseholderLeastSquares(nPar, nPar);
			double[] row = new double[nPar];
			for (int i = 0; i < nPar; i++) {
				double rhs = z1[i];
				Arrays.fill(row, 0.0);
				for (int k = 0; k < nPar - i; k++) {
					if (Double.isNaN(fixed[i + k]))
						row[i + k] = R[i][k];
					else
						rhs -= R[i][k] * fixed[i + k];
				}
				t.addRow(row, rhs, 1.0);
			}
			t.htransform();
			r = t.R;
			zz = t.z1;
			sq += t.sqResidual;
		}
		x = new double[nPar];
		double[] b = zz.clone();
		for (int i = nPar - 1; i >= 0; i--) {
			if (!Double.isNaN(fixed[i])) {
				x[i] = fixed[i];
			} else if (Math.abs(r[i][0]) > Double.MIN_VALUE) {
				x[i] = b[i] / r[i][0];
			}
			for (int j = 0; j < i; j++)
				b[j] -= x[i] * r[j][i - j];
		}
		// Inverse of the triangle, row by row from the bottom
		sqrtCov = new double[nPar][nPar];
		for (int i = nPar - 1; i >= 0; i--) {
			if (Math.abs(r[i][0]) <= Double.MIN_VALUE || !Double.isNaN(fixed[i]))
				continue;
			sqrtCov[i][i] = 1.0 / r[i][0];
			for (int j = i + 1; j < nPar; j++) {
				double s = 0;
				for (int k = i + 1; k <= j; k++)
					s += r[i][k - i] * sqrtCov[k][j];
				sqrtCov[i][j] = -s / r[i][0];
			}
		}
		double dof = nObsHT - (nPar - nFixed);
		std = dof >= 1 && sq > Double.MIN_VALUE ? Math.sqrt(sq / dof) : 0.0;
		chi2 = sq;
		e = new double[nPar];
		for (int i = 0; i < nPar; i++) {
			double s = 0;
			for (int j = i; j < nPar; j++)
				s += sqrtCov[i][j] * sqrtCov[i][j];
			e[i] = std * Math.sqrt(s);
		}
		nFree = nPar - nFixed;
		isSolved = true;
	}

	/**
	 * Solves with iterative rejection: observations whose residual exceeds
	 * <code>kappa</code> times their standard error scaled by the standard
	 * deviation of the fit are rejected, and the fit is repeated until no
	 * rejection changes or <code>nIterMax</code> iterations are done.
	 */
	public void solve(double kappa, int nIterMax) {
		solve();
		for (int iter = 0; iter < nIterMax; iter++) {
			boolean changed = false;
			int rejected = 0;
			for (int k = 0; k < obsCoef.size(); k++) {
				double[] v = obsValue.get(k);
				double r = Math.abs(residual(k)) * v[1];
				double rej = r > kappa * std ? 1 : 0;
				changed |= rej != v[2];
				v[2] = rej;
				rejected += (int) rej;
			}
			if (!changed)
				break;
			rebuild();
			nRej = rejected;
			solve();
		}
	}

	/** Transforms the accepted stored observations afresh. */
	private void rebuild() {
		for (double[] row : R)
			Arrays.fill(row, 0.0);
		Arrays.fill(z1, 0.0);
		nObs = nObsHT = 0;
		sqResidual = 0;
		for (int k = 0; k < obsCoef.size(); k++) {
			double[] v = obsValue.get(k);
			if (v[2] == 0)
				addRow(obsCoef.get(k), v[0], v[1]);
		}
		if (!isTransformed)
			htransform();
	}

	/** @return unweighted residual f - a x of stored observation k */
	private double residual(int k) {
		double[] a = obsCoef.get(k);
		double s = obsValue.get(k)[0];
		for (int i = 0; i < nPar; i++)
			s -= a[i] * x[i];
		return s;
	}

	/**
	 * Copies the solution and its formal errors.
	 * 
	 * @return the weighted chi-square
	 */
	@Override
	public double getSolution(double[] par, double[] parError) {
		checkSolved();
		System.arraycopy(x, 0, par, 0, nPar);
		System.arraycopy(e, 0, parError, 0, nPar);
		return chi2;
	}

	@Override
	public double getStd() {
		checkSolved();
		return std;
	}

	@Override
	public double getChi2() {
		checkSolved();
		return chi2;
	}

	/** @return the number of observations given (including the rejected ones) */
	public int getNumObs() {
		return nObsHT + nObs + nRej;
	}

	/** @return the number of rejected observations */
	public int getNumRej() {
		return nRej;
	}

	/** @return observations used minus free parameters */
	public double getNumOfDegOfFreedom() {
		checkSolved();
		return nObsHT - nFree;
	}

	/**
	 * Residuals f - a x of the input observations, in input order, and (in
	 * resid2) the same divided by their standard errors.
	 */
	@Override
	public void getResidual(double[] resid, double[] resid2) {
		checkSolved();
		for (int k = 0; k < Math.min(resid.length, obsCoef.size()); k++) {
			resid[k] = residual(k);
			if (resid2 != null)
				resid2[k] = resid[k] * obsValue.get(k)[1];
		}
	}

	@Override
	public void getResidual(double[] resid) {
		getResidual(resid, null);
	}

	/** @return R<sup>-1</sup>, upper triangular (covariance = std^2 R<sup>-1</sup>R<sup>-T</sup>) */
	@Override
	public double[][] getSqrtCov() {
		checkSolved();
		return sqrtCov;
	}

	/**
	 * Evaluates the fitted model for the coefficient row <code>coef</code>.
	 * 
	 * @param output {value, formal error}
	 */
	@Override
	public void applySolution(double[] coef, double[] output) {
		output[0] = applySolution(coef);
		double s = 0;
		for (int j = 0; j < nPar; j++) {
			double t = 0;
			for (int i = 0; i <= j; i++)
				t += coef[i] * sqrtCov[i][j];
			s += t * t;
		}
		output[1] = std * Math.sqrt(s);
	}

	@Override
	public double applySolution(double[] coef) {
		if (!isSolved)
			solve();
		double s = 0;
		for (int i = 0; i < nPar; i++)
			s += coef[i] * x[i];
		return s;
	}

	/**
	 * Exports the solved system: the triangle R packed column by column
	 * (lower-triangular row-wise, element (j, i) at i(i+1)/2 + j), z1, the
	 * number of used and rejected observations and the squared residual.
	 */
	public HouseholderSolution exportSolution() {
		checkSolved();
		double[] lhs = new double[nPar * (nPar + 1) / 2];
		for (int i = 0, k = 0; i < nPar; i++)
			for (int j = 0; j <= i; j++)
				lhs[k++] = R[j][i - j];
		HouseholderSolutionImpl sol = new HouseholderSolutionImpl();
		sol.setNPar(nPar);
		sol.setNObs(nObsHT);
		sol.setNRejected(nRej);
		sol.setLhsInfoArray(lhs);
		sol.setRhsInfoArray(z1.clone());
		sol.setSqResidual(sqResidual);
		return sol;
	}

	private void checkSolved() {
		if (!isSolved)
			throw new ConfigurationFailure("Solution has not been computed yet: call solve() first");
	}
}
