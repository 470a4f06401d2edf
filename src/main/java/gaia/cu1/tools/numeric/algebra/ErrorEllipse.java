package gaia.cu1.tools.numeric.algebra;

import java.io.Serializable;

/**
 * Error ellipse of a 2-d Gaussian error: semi-major and semi-minor axes and
 * the orientation [rad] of the major axis from the first coordinate axis.
 */
public class ErrorEllipse implements Serializable {

	private static final long serialVersionUID = 1L;

	private double semiMajorAxis;
	private double semiMinorAxis;
	private double orientation;

	public double getSemiMajorAxis() {
		return semiMajorAxis;
	}

	public void setSemiMajorAxis(double semiMajorAxis) {
		this.semiMajorAxis = semiMajorAxis;
	}

	public double getSemiMinorAxis() {
		return semiMinorAxis;
	}

	public void setSemiMinorAxis(double semiMinorAxis) {
		this.semiMinorAxis = semiMinorAxis;
	}

	public double getOrientation() {
		return orientation;
	}

	public void setOrientation(double orientation) {
		this.orientation = orientation;
	}

	/**
	 * @return the angle [rad] brought into [0, 2pi)
	 */
	public static double toZeroTwoPiInterval(double angle) {
		double a = angle % (2 * Math.PI);
		return a < 0 ? a + 2 * Math.PI : a;
	}
}
