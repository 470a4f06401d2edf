/*
 * Holds an int 3-vector in a fixed int[3]. Arithmetic changes this vector and returns it so calls
 * chain, while the static add, sub and scale clone their argument first. The swap, reorder,
 * compare, cache and copyElementTo methods let a generic sorting routine move elements through the
 * GVectori interface. cacheElement saves one element in the cache field, and compareWithCache and
 * setElementFromCache later read that saved value.
 */
package gaia.cu1.tools.numeric.algebra;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Random;

/**
 * A vector in three dimensions with int components. The operations act in
 * place and return <code>this</code>; the static forms return new vectors.
 */
public class GVector3i implements Cloneable, Serializable, GVectori<GVector3i> {

	static final long serialVersionUID = 1L;

	/**
	 * One generator is shared by all instances and is used only by random.
	 */
	private static Random rng = new Random();

	/** Components */
	private final int[] c = new int[3];

	/** Cache used by the sorting algorithms */
	private int cache;

	/** Zero vector. */
	public GVector3i() {
	}

	/** @param s value of all three components */
	public GVector3i(int s) {
		this(s, s, s);
	}

	public GVector3i(int x, int y, int z) {
		c[0] = x;
		c[1] = y;
		c[2] = z;
	}

	/**
	 * Only a[0] to a[2] are read, so a shorter array throws ArrayIndexOutOfBoundsException and
	 * longer arrays have their extra elements ignored.
	 */
	public GVector3i(int[] a) {
		this(a[0], a[1], a[2]);
	}

	/** @param v vector whose first three components are taken */
	public GVector3i(GVectori<?> v) {
		this(v.get(0), v.get(1), v.get(2));
	}

	public int x() { return c[0]; }
	public int y() { return c[1]; }
	public int z() { return c[2]; }

	public int get(int i) {
		return c[i];
	}

	public GVector3i set(int i, int v) {
		c[i] = v;
		return this;
	}

	public GVector3i set(GVector3i v) {
		return set(0, v.c[0]).set(1, v.c[1]).set(2, v.c[2]);
	}

	/** @return a copy of the components */
	public int[] toArray() {
		return c.clone();
	}

	public GVector3i add(int s) {
		for (int i = 0; i < 3; i++)
			c[i] += s;
		return this;
	}

	public GVector3i sub(int s) {
		return add(-s);
	}

	public GVector3i add(GVector3i v) {
		for (int i = 0; i < 3; i++)
			c[i] += v.c[i];
		return this;
	}

	public GVector3i sub(GVector3i v) {
		for (int i = 0; i < 3; i++)
			c[i] -= v.c[i];
		return this;
	}

	public GVector3i scale(int s) {
		for (int i = 0; i < 3; i++)
			c[i] *= s;
		return this;
	}

	public GVector3i negate() {
		return scale(-1);
	}

	public GVector3i abs() {
		for (int i = 0; i < 3; i++)
			c[i] = Math.abs(c[i]);
		return this;
	}

	/** this = this x v */
	public GVector3i cross(GVector3i v) {
		// The product goes into a temporary vector first because every component formula reads the
		// old components. Writing c[0] directly would spoil the formulas for c[1] and c[2].
		// Example: (1,0,0) x (0,1,0) gives (0,0,1).
		return set(new GVector3i(c[1] * v.c[2] - c[2] * v.c[1], c[2] * v.c[0] - c[0] * v.c[2],
				c[0] * v.c[1] - c[1] * v.c[0]));
	}

	public static GVector3i add(GVector3i a, GVector3i b) { return a.clone().add(b); }
	public static GVector3i sub(GVector3i a, GVector3i b) { return a.clone().sub(b); }
	public static GVector3i scale(int s, GVector3i v) { return v.clone().scale(s); }

	/** @return a vector with components uniformly distributed in (0, max) */
	public static GVector3i random(int max) {
		GVector3i v = new GVector3i();
		for (int i = 0; i < 3; i++)
			v.c[i] = 1 + rng.nextInt(max - 1);
		return v;
	}

	public double normSquared() {
		// Each factor is widened to double before multiplying, so squares of large components
		// cannot overflow int.
		return (double) c[0] * c[0] + (double) c[1] * c[1] + (double) c[2] * c[2];
	}

	public double norm() {
		return Math.sqrt(normSquared());
	}

	/** Divides the components by the norm (integer result). */
	public GVector3i normalize() {
		// The cast truncates toward zero, so (3,4,0) with norm 5 becomes (0,0,0), while (0,5,0)
		// becomes (0,1,0). For the zero vector, 0/0.0 is NaN and casts to 0, so the vector stays
		// zero.
		double n = norm();
		for (int i = 0; i < 3; i++)
			c[i] = (int) (c[i] / n);
		return this;
	}

	public int dimensionality() {
		return 3;
	}

	public double sum() {
		return (double) c[0] + c[1] + c[2];
	}

	public double getElementAsDouble(int i) {
		return c[i];
	}

	public GVector3i setElementFromDouble(int i, double v) {
		// The cast truncates toward zero, for example 2.7 gives 2 and -2.7 gives -2.
		return set(i, (int) v);
	}

	public GVector3i swap(int i, int j) {
		int t = c[i];
		c[i] = c[j];
		c[j] = t;
		return this;
	}

	public GVector3i reorder(GVectori<?> order) {
		// A copy is read because positions are overwritten during the loop. With order (2,0,1),
		// the vector (a,b,c) becomes (c,a,b).
		int[] t = toArray();
		for (int i = 0; i < 3; i++)
			c[i] = t[order.get(i)];
		return this;
	}

	/** Same convention as GVectorNd: 1 if element i0 is smaller than element i1. */
	public int compare(int i0, int i1) {
		// The result is 1 when c[i0] < c[i1], 0 when they are equal, and -1 when c[i0] is greater.
		return compare((double) c[i0], i1);
	}

	public int compare(int i0, int i1, boolean asc) {
		return asc ? compare(i0, i1) : -compare(i0, i1);
	}

	public int compare(double val, int i) {
		return val < c[i] ? 1 : (val == c[i] ? 0 : -1);
	}

	public int compare(double val, int i, boolean asc) {
		return asc ? compare(val, i) : -compare(val, i);
	}

	public int compareWithCache(int i, boolean asc) {
		return compare((double) cache, i, asc);
	}

	public void cacheElement(int i) {
		cache = c[i];
	}

	public void setElementFromCache(int i) {
		c[i] = cache;
	}

	public void copyElementTo(int iD, int iS) {
		c[iD] = c[iS];
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof GVector3i && java.util.Arrays.equals(c, ((GVector3i) o).c);
	}

	@Override
	public int hashCode() {
		return java.util.Arrays.hashCode(c);
	}

	@Override
	public GVector3i clone() {
		// The array constructor copies the three values into the clone's own array, so the two
		// vectors share no storage.
		return new GVector3i(c);
	}

	public String toString(DecimalFormat df) {
		return "(" + df.format(c[0]) + ", " + df.format(c[1]) + ", " + df.format(c[2]) + ")";
	}

	@Override
	public String toString() {
		return "(" + c[0] + ", " + c[1] + ", " + c[2] + ")";
	}
}
