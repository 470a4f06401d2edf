package gaia.cu1.tools.numeric.algebra;

import java.io.Serializable;
import java.util.Random;

import org.slf4j.Logger;

/**
 * A vector in two dimensions. When it holds spherical coordinates, x is the
 * longitude and y the latitude. The operations act in place and return
 * <code>this</code>.
 */
public class GVector2d implements Cloneable, Serializable, LinearlyTransformable<GVector2d> {

	static final long serialVersionUID = 1L;

	/** Components */
	private double x, y;

	/** Zero vector. */
	public GVector2d() {
	}

	public GVector2d(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public GVector2d(GVector2d v) {
		this(v.x, v.y);
	}

	/**
	 * @param v vector whose first two components are taken
	 */
	public GVector2d(GVectorNd v) {
		this(v.get(0), v.get(1));
	}

	public double x() { return x; }
	public double y() { return y; }
	public double getX() { return x; }
	public double getY() { return y; }
	/** @return the first component, read as longitude */
	public double getLongitude() { return x; }
	/** @return the second component, read as latitude */
	public double getLatitude() { return y; }

	public GVector2d set(double x, double y) {
		this.x = x;
		this.y = y;
		return this;
	}

	public GVector2d add(GVector2d v) { return set(x + v.x, y + v.y); }
	public GVector2d sub(GVector2d v) { return set(x - v.x, y - v.y); }
	public GVector2d scale(double s) { return set(s * x, s * y); }

	@Override
	public GVector2d scale(double scaleX, double scaleY) {
		return set(scaleX * x, scaleY * y);
	}

	/**
	 * Rotates the coordinate axes by <code>angle</code> [rad], i.e. the vector
	 * clockwise: (1,2) rotated by pi/2 gives (2,-1).
	 */
	@Override
	public GVector2d rotate(double angle) {
		double c = Math.cos(angle), s = Math.sin(angle);
		return set(c * x + s * y, -s * x + c * y);
	}

	@Override
	public GVector2d linearTransform(double[][] m) {
		return set(m[0][0] * x + m[0][1] * y, m[1][0] * x + m[1][1] * y);
	}

	public double dot(GVector2d v) {
		return x * v.x + y * v.y;
	}

	public double norm() {
		return Math.hypot(x, y);
	}

	/** @return the unsigned angle between the two vectors in [0, pi] */
	public double angleTo(GVector2d v) {
		return Math.abs(Math.atan2(x * v.y - y * v.x, dot(v)));
	}

	/**
	 * Draws a point from the 2-d Gaussian with the given mean and covariance.
	 */
	public static GVector2d returnRandomGVector2d(Random random, GVector2d mean, CovarianceMatrix2d covar) {
		double a = Math.sqrt(covar.getVarianceLongitude());
		double b = a > 0 ? covar.getCovariance() / a : 0.0;
		double c = Math.sqrt(Math.max(0.0, covar.getVarianceLatitude() - b * b));
		double g1 = random.nextGaussian(), g2 = random.nextGaussian();
		return new GVector2d(mean.x + a * g1, mean.y + b * g1 + c * g2);
	}

	/**
	 * Logs the vector under <code>name</code> at the given level (trace,
	 * debug, info, warn or error).
	 */
	public void print(String name, Logger logger, String level) {
		String msg = name + " = " + toString();
		switch (level.toLowerCase()) {
		case "trace": logger.trace(msg); break;
		case "debug": logger.debug(msg); break;
		case "warn": logger.warn(msg); break;
		case "error": logger.error(msg); break;
		default: logger.info(msg);
		}
	}

	public boolean equals(GVector2d v, double tol) {
		return Math.abs(x - v.x) <= tol && Math.abs(y - v.y) <= tol;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof GVector2d && Double.compare(x, ((GVector2d) o).x) == 0
				&& Double.compare(y, ((GVector2d) o).y) == 0;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(x) * 31 + Double.hashCode(y);
	}

	@Override
	public GVector2d clone() {
		return new GVector2d(this);
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
