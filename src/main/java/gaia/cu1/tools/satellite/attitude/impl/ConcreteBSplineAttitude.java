/*
 * An attitude sample from a B-spline evaluation, kept exactly as passed in. It also carries
 * evaluation details that are set after construction: the left knot index, and the arrays of
 * non-zero B-spline values and their derivatives.
 */
package gaia.cu1.tools.satellite.attitude.impl;

import gaia.cu1.tools.numeric.algebra.Quaternion;
import gaia.cu1.tools.satellite.attitude.BSplineAttitude;
import gaia.cu1.tools.satellite.attitude.TimeContext;

/**
 * An attitude evaluated from a B-spline, keeping the knot interval and the non-zero B-splines.
 */
public class ConcreteBSplineAttitude extends ConcreteAttitude implements BSplineAttitude {

	private int leftIndex;
	private double[] nonZeroBSpline;
	private double[] nonZeroBSplineDot;

	public ConcreteBSplineAttitude(final long time, final TimeContext timeContext, final Quaternion q,
			final Quaternion qDot) {
		// false leaves q and qDot unnormalised.
		super(time, timeContext, q, qDot, false);
	}

	@Override
	public int getLeftIndex() {
		return leftIndex;
	}

	public void setLeftIndex(final int leftIndex) {
		this.leftIndex = leftIndex;
	}

	@Override
	public double[] getNonZeroBSpline() {
		return nonZeroBSpline;
	}

	public void setNonZeroBSpline(final double[] b) {
		// The array is stored and later returned by reference, not copied.
		this.nonZeroBSpline = b;
	}

	public void setNonZeroBSplineDot(final double[] bDot) {
		this.nonZeroBSplineDot = bDot;
	}
}
