package gaia.cu1.tools.numeric.interpolation;

import gaia.cu1.mdb.cu1.basictypes.dm.SplineSolution;
import gaia.cu1.mdb.cu1.basictypes.dmimpl.SplineSolutionImpl;
import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.numeric.algebra.GVectorNd;
import gaia.cu1.tools.numeric.leastsquares.HouseholderLeastSquares;
import gaia.cu1.tools.numeric.leastsquares.HouseholderMergerImpl;

/**
 * Least-squares B-spline fit of a sample, solved by Householder
 * transformations ({@link HouseholderLeastSquares}) on the basis of
 * {@link SplineGenerator}. The fit is valid between the first and the last
 * knot; outside, values are only given when extrapolation is enabled.
 */
public class HouseholderSpline {

	private final double[] knots;
	private final int order;
	private final SplineGenerator basis;
	private final int nObsMax;
	private HouseholderLeastSquares lsq;
	private boolean extrapolate = false;

	/**
	 * @param nObsMax observations transformed at a time
	 * @param knots increasing knots
	 * @param order spline degree (3 for cubic)
	 */
	public HouseholderSpline(int nObsMax, double[] knots, int order) {
		this.nObsMax = nObsMax;
		this.knots = knots.clone();
		this.order = order;
		basis = new SplineGenerator(this.knots, order);
	}

	/**
	 * Restores a fit extracted with {@link #extractSolution()}.
	 */
	public HouseholderSpline(SplineSolution solution) {
		this(1, solution.getKnots(), solution.getSplineOrder());
		lsq = new HouseholderMergerImpl(1, solution.getSolution());
		lsq.solve();
	}

	/**
	 * Fits the spline to the sample (unit weights), replacing any earlier fit.
	 */
	public void setSample(GVectorNd x, GVectorNd y) {
		lsq = new HouseholderLeastSquares(nObsMax, basis.getNumberOfCoefficients());
		for (int i = 0; i < x.dimensionality(); i++)
			lsq.inputObs(basis.getSplineCoef(x.get(i), 0), y.get(i), 1.0);
		lsq.solve();
	}

	public double getValue(double x) throws GaiaInvalidDataException {
		checkRange(x);
		return lsq.applySolution(basis.getSplineCoef(x, 0));
	}

	public double getValue(float x) throws GaiaInvalidDataException {
		return getValue((double) x);
	}

	/** @return the first derivative of the fit at x */
	public double getYp(double x) {
		return lsq.applySolution(basis.getSplineCoef(x, 1));
	}

	/** @return {value, formal error} of the fit at x */
	public double[] getValueWithError(double x) throws GaiaInvalidDataException {
		checkRange(x);
		double[] out = new double[2];
		lsq.applySolution(basis.getSplineCoef(x, 0), out);
		return out;
	}

	public double getXLow() {
		return knots[0];
	}

	public double getXHigh() {
		return knots[knots.length - 1];
	}

	public void enableExtrapolation() {
		extrapolate = true;
	}

	public void disableExtrapolation() {
		extrapolate = false;
	}

	/** @return knots, degree and the exported least-squares solution */
	public SplineSolution extractSolution() {
		SplineSolutionImpl s = new SplineSolutionImpl();
		s.setKnots(knots.clone());
		s.setSplineOrder(order);
		s.setSolution(lsq.exportSolution());
		return s;
	}

	private void checkRange(double x) throws GaiaInvalidDataException {
		if (!extrapolate && (x < getXLow() || x > getXHigh()))
			throw new GaiaInvalidDataException("x = " + x + " outside the spline range [" + getXLow() + ", "
					+ getXHigh() + "]");
	}
}
