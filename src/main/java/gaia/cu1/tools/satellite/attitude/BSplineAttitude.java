package gaia.cu1.tools.satellite.attitude;

/**
 * An attitude evaluated from a B-spline: gives access to the knot interval and the non-zero
 * B-splines at its time, needed for the derivatives with respect to the spline coefficients.
 */
public interface BSplineAttitude extends Attitude {

	/** @return index of the left knot of the interval holding the time */
	int getLeftIndex();

	/** @return the values of the non-zero B-splines at the time */
	double[] getNonZeroBSpline();
}
