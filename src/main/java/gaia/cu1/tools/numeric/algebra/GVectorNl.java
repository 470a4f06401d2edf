package gaia.cu1.tools.numeric.algebra;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Random;

/**
 * A vector of variable dimension with long components, the long twin of
 * {@link GVectorNd}. The operations act in place and return <code>this</code>.
 */
public class GVectorNl implements Cloneable, Serializable, GVector<GVectorNl> {

	static final long serialVersionUID = 1L;

	private static Random rng = new Random();

	/** Vector components */
	private long[] comp;

	/** Cache used by the sorting algorithms */
	private long cache;

	/** Zero vector of dimension n. */
	public GVectorNl(int n) {
		comp = new long[n];
	}

	/** Vector of dimension n with all components s. */
	public GVectorNl(int n, long s) {
		this(n);
		Arrays.fill(comp, s);
	}

	/** Vector of dimension n with components start, start+step, ... */
	public GVectorNl(int n, long start, long step) {
		this(n);
		for (int i = 0; i < n; i++)
			comp[i] = start + i * step;
	}

	/** Vector on the given array (not copied). */
	public GVectorNl(long[] compIn) {
		comp = compIn;
	}

	/** @return a vector on a copy of the array */
	public static GVectorNl constructWithCopy(long[] compIn) {
		return new GVectorNl(compIn.clone());
	}

	/** @return a vector of dimension n with random components in [0, 1000) */
	public static GVectorNl random(int n) {
		GVectorNl v = new GVectorNl(n);
		for (int i = 0; i < n; i++)
			v.comp[i] = rng.nextInt(1000);
		return v;
	}

	public int dimensionality() {
		return comp.length;
	}

	public long get(int i) {
		return comp[i];
	}

	public GVectorNl set(int i, long v) {
		comp[i] = v;
		return this;
	}

	public GVectorNl set(long[] v) {
		checkDimension(v.length);
		System.arraycopy(v, 0, comp, 0, v.length);
		return this;
	}

	public GVectorNl set(GVectorNl v) {
		return set(v.comp);
	}

	/** @return the internal array */
	public long[] getArrayRef() {
		return comp;
	}

	/** @return a copy of the components */
	public long[] toArray() {
		return comp.clone();
	}

	/** @return the components i0 to i1-1 */
	public GVectorNl getVector(int i0, int i1) {
		return new GVectorNl(Arrays.copyOfRange(comp, i0, i1));
	}

	/** @return the components of the given indices */
	public GVectorNl getVector(int[] c) {
		GVectorNl v = new GVectorNl(c.length);
		for (int i = 0; i < c.length; i++)
			v.comp[i] = comp[c[i]];
		return v;
	}

	/** Sets the components i0 to i1-1 from x. */
	public void setVector(int i0, int i1, GVectorNl x) {
		for (int i = i0; i < i1; i++)
			comp[i] = x.comp[i - i0];
	}

	/** Sets the components of the given indices from x. */
	public void setVector(int[] c, GVectorNl x) {
		for (int i = 0; i < c.length; i++)
			comp[c[i]] = x.comp[i];
	}

	public GVectorNl add(long r) {
		for (int i = 0; i < comp.length; i++)
			comp[i] += r;
		return this;
	}

	public GVectorNl sub(long r) {
		return add(-r);
	}

	public GVectorNl add(GVectorNl t) {
		checkDimension(t.comp.length);
		for (int i = 0; i < comp.length; i++)
			comp[i] += t.comp[i];
		return this;
	}

	public GVectorNl sub(GVectorNl t) {
		checkDimension(t.comp.length);
		for (int i = 0; i < comp.length; i++)
			comp[i] -= t.comp[i];
		return this;
	}

	/** Element-wise product. */
	public GVectorNl times(GVectorNl t) {
		for (int i = 0; i < comp.length; i++)
			comp[i] *= t.comp[i];
		return this;
	}

	/** @return a new vector, this (as a row) times b, rounded */
	public GVectorNl times(GMatrix<?, ?> b) {
		checkDimension(b.getRowDimension());
		int n = b.getColumnDimension();
		GVectorNl out = new GVectorNl(n);
		for (int j = 0; j < n; j++) {
			double s = 0;
			for (int i = 0; i < comp.length; i++)
				s += b.get(i, j) * comp[i];
			out.comp[j] = Math.round(s);
		}
		return out;
	}

	/** Like times(b), but in place when b is square. */
	public GVectorNl timesEquals(GMatrix<?, ?> b) {
		GVectorNl out = times(b);
		return b.getRowDimension() == b.getColumnDimension() ? set(out) : out;
	}

	public GVectorNl scale(long s) {
		for (int i = 0; i < comp.length; i++)
			comp[i] *= s;
		return this;
	}

	public GVectorNl negate() {
		return scale(-1);
	}

	public GVectorNl abs() {
		for (int i = 0; i < comp.length; i++)
			comp[i] = Math.abs(comp[i]);
		return this;
	}

	public long dot(GVectorNl t) {
		checkDimension(t.comp.length);
		long s = 0;
		for (int i = 0; i < comp.length; i++)
			s += comp[i] * t.comp[i];
		return s;
	}

	public double normSquared() {
		double s = 0;
		for (long c : comp)
			s += (double) c * c;
		return s;
	}

	public double norm() {
		return Math.sqrt(normSquared());
	}

	/** Divides the components by the norm (integer result). */
	public GVectorNl normalize() {
		double n = norm();
		for (int i = 0; i < comp.length; i++)
			comp[i] = (long) (comp[i] / n);
		return this;
	}

	/** @return a normalised copy */
	public GVectorNl unit() {
		return clone().normalize();
	}

	/** 3-d cross product, in place. */
	public GVectorNl cross(GVectorNl v) {
		if (comp.length != 3 || v.comp.length != 3)
			throw new IllegalArgumentException("The cross product is only defined for vectors with dimensionality equal to 3");
		long[] c = comp;
		comp = new long[] { c[1] * v.comp[2] - c[2] * v.comp[1], c[2] * v.comp[0] - c[0] * v.comp[2],
				c[0] * v.comp[1] - c[1] * v.comp[0] };
		return this;
	}

	public double sum() {
		double s = 0;
		for (long c : comp)
			s += c;
		return s;
	}

	private long sumPow(int p) {
		long s = 0;
		for (long c : comp) {
			long t = c;
			for (int k = 1; k < p; k++)
				t *= c;
			s += t;
		}
		return s;
	}

	/** @return the sum of the squared components */
	public long sum2() {
		return sumPow(2);
	}

	/** @return the sum of the cubed components */
	public long sum3() {
		return sumPow(3);
	}

	/** @return the sum of the fourth powers of the components */
	public long sum4() {
		return sumPow(4);
	}

	public long minValue() {
		long m = Long.MAX_VALUE;
		for (long c : comp)
			m = Math.min(m, c);
		return m;
	}

	public long maxValue() {
		long m = Long.MIN_VALUE;
		for (long c : comp)
			m = Math.max(m, c);
		return m;
	}

	public double getElementAsDouble(int i) {
		return comp[i];
	}

	public GVectorNl setElementFromDouble(int i, double v) {
		comp[i] = (long) v;
		return this;
	}

	public GVectorNl swap(int i0, int i1) {
		long t = comp[i0];
		comp[i0] = comp[i1];
		comp[i1] = t;
		return this;
	}

	/** Component i becomes the former component index.get(i). */
	public GVectorNl reorder(GVectori<?> index) {
		long[] t = comp.clone();
		for (int i = 0; i < comp.length; i++)
			comp[i] = t[index.get(i)];
		return this;
	}

	/** Same convention as GVectorNd: 1 if element i0 is smaller than element i1. */
	public int compare(int i0, int i1) {
		return compare((double) comp[i0], i1);
	}

	public int compare(int i0, int i1, boolean asc) {
		return asc ? compare(i0, i1) : -compare(i0, i1);
	}

	public int compare(double val, int i) {
		return val < comp[i] ? 1 : (val == comp[i] ? 0 : -1);
	}

	public int compare(double val, int i, boolean asc) {
		return asc ? compare(val, i) : -compare(val, i);
	}

	public int compareWithCache(int i, boolean asc) {
		return compare((double) cache, i, asc);
	}

	public void cacheElement(int i) {
		cache = comp[i];
	}

	public void setElementFromCache(int i) {
		comp[i] = cache;
	}

	public void copyElementTo(int iD, int iS) {
		comp[iD] = comp[iS];
	}

	private void checkDimension(int n) {
		if (n != comp.length)
			throw new IllegalArgumentException("Vector dimensions must agree.");
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof GVectorNl && Arrays.equals(comp, ((GVectorNl) o).comp);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(comp);
	}

	@Override
	public GVectorNl clone() {
		return constructWithCopy(comp);
	}

	public String toString(DecimalFormat df) {
		StringBuilder sb = new StringBuilder();
		for (long c : comp)
			sb.append(df.format(c)).append('\n');
		return sb.toString();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (long c : comp)
			sb.append(c).append('\n');
		return sb.toString();
	}
}
