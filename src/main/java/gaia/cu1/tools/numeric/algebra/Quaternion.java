package gaia.cu1.tools.numeric.algebra;

import java.io.Serializable;

/**
 * Quaternion q = (x, y, z, w) with the vector part (x, y, z) and the scalar w
 * last. The product is Hamilton's. A unit quaternion describes a rotation: a
 * vector v is rotated by q v q*, and q* v q gives its components in the frame
 * rotated by q (see {@link DirectionCosineMatrix}). The operations act in
 * place and return <code>this</code>; two-argument forms store their result in
 * <code>this</code>.
 */
public class Quaternion implements Cloneable, Serializable {

	private static final long serialVersionUID = 1L;

	/** Components */
	private double x, y, z, w;

	/** All components zero. */
	public Quaternion() {
	}

	public Quaternion(double x, double y, double z, double w) {
		set(x, y, z, w);
	}

	/** @param c {x, y, z, w} */
	public Quaternion(double[] c) {
		set(c[0], c[1], c[2], c[3]);
	}

	public Quaternion(Quaternion q) {
		set(q.x, q.y, q.z, q.w);
	}

	/**
	 * Rotation by <code>angle</code> [rad] about <code>axis</code> (need not be
	 * unit; it is not modified).
	 */
	public Quaternion(GVector3d axis, double angle) {
		double s = Math.sin(0.5 * angle) / axis.norm();
		set(axis.x() * s, axis.y() * s, axis.z() * s, Math.cos(0.5 * angle));
	}

	/**
	 * Rotation given by the rotation vector (axis times angle [rad]); a Taylor
	 * series is used for small angles.
	 */
	public Quaternion(GVector3d rotation) {
		double a = rotation.norm();
		double h = 0.5 * a, h2 = h * h;
		double s, c;
		if (h < 1e-4) {
			s = 0.5 * (1 - h2 / 6 * (1 - h2 / 20));
			c = 1 - h2 / 2 * (1 - h2 / 12);
		} else {
			s = Math.sin(h) / a;
			c = Math.cos(h);
		}
		set(rotation.x() * s, rotation.y() * s, rotation.z() * s, c);
	}

	public double getX() { return x; }
	public double getY() { return y; }
	public double getZ() { return z; }
	public double getW() { return w; }

	public Quaternion set(double x, double y, double z, double w) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.w = w;
		return this;
	}

	public Quaternion set(Quaternion q) {
		return set(q.x, q.y, q.z, q.w);
	}

	/** @return {x, y, z, w} */
	public double[] getAsArray() {
		return new double[] { x, y, z, w };
	}

	public double normSquared() {
		return x * x + y * y + z * z + w * w;
	}

	public double norm() {
		return Math.sqrt(normSquared());
	}

	/** this = a b */
	public Quaternion mult(Quaternion a, Quaternion b) {
		return set(a.w * b.x + b.w * a.x + a.y * b.z - a.z * b.y, a.w * b.y + b.w * a.y + a.z * b.x - a.x * b.z,
				a.w * b.z + b.w * a.z + a.x * b.y - a.y * b.x, a.w * b.w - a.x * b.x - a.y * b.y - a.z * b.z);
	}

	/** this = this q */
	public Quaternion mult(Quaternion q) {
		return mult(this, q);
	}

	/** this = q this */
	public Quaternion preMult(Quaternion q) {
		return mult(q, this);
	}

	/** this = a b<sup>-1</sup> */
	public Quaternion multInverse(Quaternion a, Quaternion b) {
		Quaternion bi = new Quaternion().inverse(b);
		return mult(a, bi);
	}

	/** this = this q<sup>-1</sup> */
	public Quaternion multInverse(Quaternion q) {
		return multInverse(this, q);
	}

	/** this = q<sup>-1</sup> this */
	public Quaternion preMultInverse(Quaternion q) {
		return mult(new Quaternion().inverse(q), this);
	}

	public Quaternion conjugate() {
		return set(-x, -y, -z, w);
	}

	/** this = q* */
	public Quaternion conjugate(Quaternion q) {
		return set(q).conjugate();
	}

	/** this = q* / |q|^2 */
	public Quaternion inverse() {
		double n = normSquared();
		return set(-x / n, -y / n, -z / n, w / n);
	}

	public Quaternion inverse(Quaternion q) {
		return set(q).inverse();
	}

	public Quaternion negate() {
		return set(-x, -y, -z, -w);
	}

	public Quaternion negate(Quaternion q) {
		return set(q).negate();
	}

	public Quaternion normalize() {
		return scale(1.0 / norm());
	}

	public Quaternion normalize(Quaternion q) {
		return set(q).normalize();
	}

	public Quaternion scale(double s) {
		return set(s * x, s * y, s * z, s * w);
	}

	public Quaternion add(Quaternion q) {
		return set(x + q.x, y + q.y, z + q.z, w + q.w);
	}

	public Quaternion sub(Quaternion q) {
		return set(x - q.x, y - q.y, z - q.z, w - q.w);
	}

	/** this = this + s q */
	public Quaternion scaleAdd(Quaternion q, double s) {
		return set(x + s * q.x, y + s * q.y, z + s * q.z, w + s * q.w);
	}

	/**
	 * @return {angle, ax, ay, az}: the rotation angle [rad] and the unit axis
	 *         (zero axis for a zero angle)
	 */
	public double[] toAngleAndTrivector() {
		double s = Math.sqrt(x * x + y * y + z * z);
		if (s == 0.0)
			return new double[] { 0.0, 0.0, 0.0, 0.0 };
		return new double[] { 2 * Math.atan2(s, w), x / s, y / s, z / s };
	}

	/**
	 * @return the rotation vector [rad] of this<sup>-1</sup> q, for a small
	 *         rotation; the sign of q does not matter
	 */
	public double[] smallAngularDifference(Quaternion q) {
		Quaternion d = new Quaternion(this).conjugate().mult(q);
		double f = d.w < 0 ? -2.0 : 2.0;
		return new double[] { f * d.x, f * d.y, f * d.z };
	}

	@Override
	public Quaternion clone() {
		return new Quaternion(this);
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ", " + z + ", " + w + ")";
	}
}
