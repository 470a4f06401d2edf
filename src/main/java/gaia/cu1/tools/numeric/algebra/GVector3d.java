package gaia.cu1.tools.numeric.algebra;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Random;

/**
 * A vector in three dimensions with double components. The operations act in
 * place and return <code>this</code>, so calls can be chained; the static
 * forms return new vectors.
 */
public class GVector3d implements Cloneable, Serializable, GVector<GVector3d>, GVectord<GVector3d> {

	static final long serialVersionUID = 1L;

	private static Random rng = new Random();

	private static final GVector3d UNIT_X = new GVector3d(1, 0, 0);
	private static final GVector3d UNIT_Y = new GVector3d(0, 1, 0);
	private static final GVector3d UNIT_Z = new GVector3d(0, 0, 1);

	/** Components */
	private double x, y, z;

	/** Cache used by the sorting algorithms */
	private double cache = Double.NaN;

	/** Zero vector. */
	public GVector3d() {
	}

	/**
	 * @param s value of all three components
	 */
	public GVector3d(double s) {
		this(s, s, s);
	}

	public GVector3d(double x, double y, double z) {
		set(x, y, z);
	}

	/**
	 * Unit vector from spherical coordinates.
	 * 
	 * @param alpha longitude [rad]
	 * @param delta latitude [rad]
	 */
	public GVector3d(double alpha, double delta) {
		fromSphericalCoordinates(alpha, delta);
	}

	public GVector3d(double[] xyz) {
		set(xyz[0], xyz[1], xyz[2]);
	}

	public GVector3d(GVector3d v) {
		set(v.x, v.y, v.z);
	}

	public double x() { return x; }
	public double y() { return y; }
	public double z() { return z; }
	public double getX() { return x; }
	public double getY() { return y; }
	public double getZ() { return z; }

	public GVector3d setX(double x) { this.x = x; return this; }
	public GVector3d setY(double y) { this.y = y; return this; }
	public GVector3d setZ(double z) { this.z = z; return this; }

	public double get(int i) {
		switch (i) {
		case 0: return x;
		case 1: return y;
		case 2: return z;
		default: throw new ArrayIndexOutOfBoundsException(i);
		}
	}

	public GVector3d set(int i, double v) {
		switch (i) {
		case 0: x = v; break;
		case 1: y = v; break;
		case 2: z = v; break;
		default: throw new ArrayIndexOutOfBoundsException(i);
		}
		return this;
	}

	public GVector3d set(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
		return this;
	}

	public GVector3d set(GVector3d v) {
		return set(v.x, v.y, v.z);
	}

	/**
	 * Sets this vector to the unit vector of the given spherical coordinates [rad].
	 */
	public GVector3d fromSphericalCoordinates(double alpha, double delta) {
		double cd = Math.cos(delta);
		return set(cd * Math.cos(alpha), cd * Math.sin(alpha), Math.sin(delta));
	}

	/**
	 * @return (longitude in [0, 2pi), latitude) [rad]
	 */
	public GVector2d toSphericalCoordinates() {
		return new GVector2d(getLongitude(), getLatitude());
	}

	/** @return longitude in [0, 2pi) [rad] */
	public double getLongitude() {
		double lon = Math.atan2(y, x);
		return lon < 0 ? lon + 2 * Math.PI : lon;
	}

	/** @return latitude in [-pi/2, pi/2] [rad] */
	public double getLatitude() {
		return Math.atan2(z, Math.sqrt(x * x + y * y));
	}

	public double[] toArray() {
		return new double[] { x, y, z };
	}

	public GVector3d add(GVector3d v) { return set(x + v.x, y + v.y, z + v.z); }
	public GVector3d sub(GVector3d v) { return set(x - v.x, y - v.y, z - v.z); }
	public GVector3d add(double s) { return set(x + s, y + s, z + s); }
	public GVector3d sub(double s) { return set(x - s, y - s, z - s); }
	public GVector3d scale(double s) { return set(s * x, s * y, s * z); }
	public GVector3d negate() { return set(-x, -y, -z); }
	public GVector3d abs() { return set(Math.abs(x), Math.abs(y), Math.abs(z)); }

	/** this = this + s * v */
	public GVector3d scaleAdd(double s, GVector3d v) {
		return set(x + s * v.x, y + s * v.y, z + s * v.z);
	}

	/** this = this x v */
	public GVector3d cross(GVector3d v) {
		return set(y * v.z - z * v.y, z * v.x - x * v.z, x * v.y - y * v.x);
	}

	public static GVector3d add(GVector3d a, GVector3d b) { return new GVector3d(a).add(b); }
	public static GVector3d sub(GVector3d a, GVector3d b) { return new GVector3d(a).sub(b); }
	public static GVector3d cross(GVector3d a, GVector3d b) { return new GVector3d(a).cross(b); }
	public static GVector3d scale(double s, GVector3d v) { return new GVector3d(v).scale(s); }

	/** @return a + s * b */
	public static GVector3d scaleAdd(GVector3d a, double s, GVector3d b) {
		return new GVector3d(a).scaleAdd(s, b);
	}

	public double dot(GVector3d v) {
		return x * v.x + y * v.y + z * v.z;
	}

	public double norm() {
		return Math.sqrt(normSquared());
	}

	public double normSquared() {
		return x * x + y * y + z * z;
	}

	public GVector3d normalize() {
		return scale(1.0 / norm());
	}

	/**
	 * Angle between this and v [rad], accurate for all angles.
	 */
	public double angleTo(GVector3d v) {
		return Math.atan2(cross(this, v).norm(), dot(v));
	}

	/**
	 * Angle between two nearly parallel vectors [rad], computed from the chord
	 * of the unit vectors.
	 */
	public double smallAngleTo(GVector3d v) {
		double c = sub(new GVector3d(this).normalize(), new GVector3d(v).normalize()).norm();
		return 2 * Math.asin(0.5 * c);
	}

	public GVector3d rotateAroundX(double a) {
		double c = Math.cos(a), s = Math.sin(a);
		return set(x, c * y - s * z, s * y + c * z);
	}

	public GVector3d rotateAroundY(double a) {
		double c = Math.cos(a), s = Math.sin(a);
		return set(c * x + s * z, y, -s * x + c * z);
	}

	public GVector3d rotateAroundZ(double a) {
		double c = Math.cos(a), s = Math.sin(a);
		return set(c * x - s * y, s * x + c * y, z);
	}

	/**
	 * Rotates this vector anticlockwise by <code>angle</code> about
	 * <code>axis</code> (Rodrigues' formula); the axis is not modified.
	 */
	public GVector3d rotateAroundAxis(GVector3d axis, double angle) {
		GVector3d k = new GVector3d(axis).normalize();
		double c = Math.cos(angle), s = Math.sin(angle);
		GVector3d kxv = cross(k, this);
		double kv = k.dot(this);
		return set(x * c + kxv.x * s + k.x * kv * (1 - c), y * c + kxv.y * s + k.y * kv * (1 - c),
				z * c + kxv.z * s + k.z * kv * (1 - c));
	}

	/**
	 * @return a new vector, this rotated by q (q v q*)
	 */
	public GVector3d rotateVectorByQuaternion(Quaternion q) {
		Quaternion r = new Quaternion(q).mult(new Quaternion(x, y, z, 0)).multInverse(q);
		return new GVector3d(r.getX(), r.getY(), r.getZ());
	}

	/**
	 * Expresses this vector in the frame rotated by q (q* v q), in place.
	 */
	public GVector3d rotateFrameByQuaternion(Quaternion q) {
		Quaternion r = new Quaternion(q).inverse().mult(new Quaternion(x, y, z, 0)).mult(q);
		return set(r.getX(), r.getY(), r.getZ());
	}

	/**
	 * @return normalised sum of the unit vectors of v
	 */
	public static GVector3d baryCenter(GVector3d[] v) {
		GVector3d b = new GVector3d();
		for (GVector3d e : v)
			b.scaleAdd(1.0 / e.norm(), e);
		return b.normalize();
	}

	/**
	 * @return a vector with components uniformly distributed in (0,1)
	 */
	public static GVector3d random() {
		GVector3d v = new GVector3d();
		for (int i = 0; i < 3; i++) {
			double r;
			do {
				r = rng.nextDouble();
			} while (r == 0.0);
			v.set(i, r);
		}
		return v;
	}

	public static GVector3d getUnitX() { return new GVector3d(UNIT_X); }
	public static GVector3d getUnitY() { return new GVector3d(UNIT_Y); }
	public static GVector3d getUnitZ() { return new GVector3d(UNIT_Z); }

	/**
	 * Local triad at (alpha, delta) [rad].
	 * 
	 * @return {p, q, r}: the unit vectors towards increasing alpha (east),
	 *         increasing delta (north), and the radial direction
	 */
	public static GVector3d[] localTriad(double alpha, double delta) {
		double ca = Math.cos(alpha), sa = Math.sin(alpha), cd = Math.cos(delta), sd = Math.sin(delta);
		return new GVector3d[] { new GVector3d(-sa, ca, 0), new GVector3d(-sd * ca, -sd * sa, cd),
				new GVector3d(cd * ca, cd * sa, sd) };
	}

	public boolean equals(GVector3d v, double tol) {
		return Math.abs(x - v.x) <= tol && Math.abs(y - v.y) <= tol && Math.abs(z - v.z) <= tol;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof GVector3d))
			return false;
		GVector3d v = (GVector3d) o;
		return Double.compare(x, v.x) == 0 && Double.compare(y, v.y) == 0 && Double.compare(z, v.z) == 0;
	}

	@Override
	public int hashCode() {
		return java.util.Arrays.hashCode(toArray());
	}

	@Override
	public GVector3d clone() {
		return new GVector3d(this);
	}

	public int dimensionality() {
		return 3;
	}

	public double sum() {
		return x + y + z;
	}

	public GVector3d swap(int i, int j) {
		double t = get(i);
		set(i, get(j));
		return set(j, t);
	}

	public GVector3d reorder(GVectori<?> order) {
		double[] c = toArray();
		for (int i = 0; i < 3; i++)
			set(i, c[order.get(i)]);
		return this;
	}

	public double getElementAsDouble(int i) {
		return get(i);
	}

	public GVector3d setElementFromDouble(int i, double v) {
		return set(i, v);
	}

	/** Same convention as GVectorNd: 1 if element i0 is smaller than element i1. */
	public int compare(int i0, int i1) {
		return compare(get(i0), i1);
	}

	public int compare(int i0, int i1, boolean asc) {
		return asc ? compare(i0, i1) : -compare(i0, i1);
	}

	public int compare(double val, int i) {
		double e = get(i);
		return val < e ? 1 : (val == e ? 0 : -1);
	}

	public int compare(double val, int i, boolean asc) {
		return asc ? compare(val, i) : -compare(val, i);
	}

	public int compareWithCache(int i, boolean asc) {
		return compare(cache, i, asc);
	}

	public void cacheElement(int i) {
		cache = get(i);
	}

	public void setElementFromCache(int i) {
		set(i, cache);
	}

	public void copyElementTo(int iD, int iS) {
		set(iD, get(iS));
	}

	public String toString(DecimalFormat f) {
		return "(" + f.format(x) + ", " + f.format(y) + ", " + f.format(z) + ")";
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ", " + z + ")";
	}
}
