package gaia.cu1.tools.numeric.algebra;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Random;

/**
 * A vector of variable dimension with int components, the int twin of
 * {@link GVectorNd}. The operations act in place and return <code>this</code>.
 */
public class GVectorNi implements Cloneable, Serializable, GVectori<GVectorNi> {

	static final long serialVersionUID = 1L;

	private static Random rng = new Random();

	/** Vector components */
	private int[] comp;

	/** Cache used by the sorting algorithms */
	private int cache;

	/** Zero vector of dimension n. */
	public GVectorNi(int n) {
		comp = new int[n];
	}

	/** Vector of dimension n with all components s. */
	public GVectorNi(int n, int s) {
		this(n);
		Arrays.fill(comp, s);
	}

	/** Vector of dimension n with components start, start+step, ... */
	public GVectorNi(int n, int start, int step) {
		this(n);
		for (int i = 0; i < n; i++)
			comp[i] = start + i * step;
	}

	/** Vector on the given array (not copied). */
	public GVectorNi(int[] compIn) {
		comp = compIn;
	}

	/** Vector with the components of v. */
	public GVectorNi(GVector3i v) {
		this(v.toArray());
	}

	/** @return a vector on a copy of the array */
	public static GVectorNi constructWithCopy(int[] compIn) {
		return new GVectorNi(compIn.clone());
	}

	/** @return a vector of dimension n with random components in [0, 1000) */
	public static GVectorNi random(int n) {
		GVectorNi v = new GVectorNi(n);
		for (int i = 0; i < n; i++)
			v.comp[i] = rng.nextInt(1000);
		return v;
	}

	public int dimensionality() {
		return comp.length;
	}

	public int get(int i) {
		return comp[i];
	}

	public GVectorNi set(int i, int v) {
		comp[i] = v;
		return this;
	}

	public GVectorNi set(int[] v) {
		checkDimension(v.length);
		System.arraycopy(v, 0, comp, 0, v.length);
		return this;
	}

	public GVectorNi set(GVectorNi v) {
		return set(v.comp);
	}

	/** @return the internal array */
	public int[] getArrayRef() {
		return comp;
	}

	/** @return a copy of the components */
	public int[] toArray() {
		return comp.clone();
	}

	/** @return the components i0 to i1-1 */
	public GVectorNi getVector(int i0, int i1) {
		return new GVectorNi(Arrays.copyOfRange(comp, i0, i1));
	}

	/** @return the components of the given indices */
	public GVectorNi getVector(int[] c) {
		GVectorNi v = new GVectorNi(c.length);
		for (int i = 0; i < c.length; i++)
			v.comp[i] = comp[c[i]];
		return v;
	}

	/** Sets the components i0 to i1-1 from x. */
	public void setVector(int i0, int i1, GVectorNi x) {
		for (int i = i0; i < i1; i++)
			comp[i] = x.comp[i - i0];
	}

	/** Sets the components of the given indices from x. */
	public void setVector(int[] c, GVectorNi x) {
		for (int i = 0; i < c.length; i++)
			comp[c[i]] = x.comp[i];
	}

	public GVectorNi add(int r) {
		for (int i = 0; i < comp.length; i++)
			comp[i] += r;
		return this;
	}

	public GVectorNi sub(int r) {
		return add(-r);
	}

	public GVectorNi add(GVectorNi t) {
		checkDimension(t.comp.length);
		for (int i = 0; i < comp.length; i++)
			comp[i] += t.comp[i];
		return this;
	}

	public GVectorNi sub(GVectorNi t) {
		checkDimension(t.comp.length);
		for (int i = 0; i < comp.length; i++)
			comp[i] -= t.comp[i];
		return this;
	}

	/** Element-wise product. */
	public GVectorNi times(GVectorNi t) {
		for (int i = 0; i < comp.length; i++)
			comp[i] *= t.comp[i];
		return this;
	}

	/** @return a new vector, this (as a row) times b, rounded */
	public GVectorNi times(GMatrix<?, ?> b) {
		checkDimension(b.getRowDimension());
		int n = b.getColumnDimension();
		GVectorNi out = new GVectorNi(n);
		for (int j = 0; j < n; j++) {
			double s = 0;
			for (int i = 0; i < comp.length; i++)
				s += b.get(i, j) * comp[i];
			out.comp[j] = (int) Math.round(s);
		}
		return out;
	}

	/** Like times(b), but in place when b is square. */
	public GVectorNi timesEquals(GMatrix<?, ?> b) {
		GVectorNi out = times(b);
		return b.getRowDimension() == b.getColumnDimension() ? set(out) : out;
	}

	public GVectorNi scale(int s) {
		for (int i = 0; i < comp.length; i++)
			comp[i] *= s;
		return this;
	}

	public GVectorNi negate() {
		return scale(-1);
	}

	public GVectorNi abs() {
		for (int i = 0; i < comp.length; i++)
			comp[i] = Math.abs(comp[i]);
		return this;
	}

	public int dot(GVectorNi t) {
		checkDimension(t.comp.length);
		int s = 0;
		for (int i = 0; i < comp.length; i++)
			s += comp[i] * t.comp[i];
		return s;
	}

	public double normSquared() {
		double s = 0;
		for (int c : comp)
			s += (double) c * c;
		return s;
	}

	public double norm() {
		return Math.sqrt(normSquared());
	}

	/** Divides the components by the norm (integer result). */
	public GVectorNi normalize() {
		double n = norm();
		for (int i = 0; i < comp.length; i++)
			comp[i] = (int) (comp[i] / n);
		return this;
	}

	/** @return a normalised copy */
	public GVectorNi unit() {
		return clone().normalize();
	}

	/** 3-d cross product, in place. */
	public GVectorNi cross(GVectorNi v) {
		if (comp.length != 3 || v.comp.length != 3)
			throw new IllegalArgumentException("The cross product is only defined for vectors with dimensionality equal to 3");
		int[] c = comp;
		comp = new int[] { c[1] * v.comp[2] - c[2] * v.comp[1], c[2] * v.comp[0] - c[0] * v.comp[2],
				c[0] * v.comp[1] - c[1] * v.comp[0] };
		return this;
	}

	public double sum() {
		double s = 0;
		for (int c : comp)
			s += c;
		return s;
	}

	private int sumPow(int p) {
		int s = 0;
		for (int c : comp) {
			int t = c;
			for (int k = 1; k < p; k++)
				t *= c;
			s += t;
		}
		return s;
	}

	/** @return the sum of the squared components */
	public int sum2() {
		return sumPow(2);
	}

	/** @return the sum of the cubed components */
	public int sum3() {
		return sumPow(3);
	}

	/** @return the sum of the fourth powers of the components */
	public int sum4() {
		return sumPow(4);
	}

	public int minValue() {
		int m = Integer.MAX_VALUE;
		for (int c : comp)
			m = Math.min(m, c);
		return m;
	}

	public int maxValue() {
		int m = Integer.MIN_VALUE;
		for (int c : comp)
			m = Math.max(m, c);
		return m;
	}

	public double getElementAsDouble(int i) {
		return comp[i];
	}

	public GVectorNi setElementFromDouble(int i, double v) {
		comp[i] = (int) v;
		return this;
	}

	public GVectorNi swap(int i0, int i1) {
		int t = comp[i0];
		comp[i0] = comp[i1];
		comp[i1] = t;
		return this;
	}

	/** Component i becomes the former component index.get(i). */
	public GVectorNi reorder(GVectori<?> index) {
		int[] t = comp.clone();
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
		return o instanceof GVectorNi && Arrays.equals(comp, ((GVectorNi) o).comp);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(comp);
	}

	@Override
	public GVectorNi clone() {
		return constructWithCopy(comp);
	}

	public String toString(DecimalFormat df) {
		StringBuilder sb = new StringBuilder();
		for (int c : comp)
			sb.append(df.format(c)).append('\n');
		return sb.toString();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (int c : comp)
			sb.append(c).append('\n');
		return sb.toString();
	}
}
