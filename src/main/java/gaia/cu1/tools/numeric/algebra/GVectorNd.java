package gaia.cu1.tools.numeric.algebra;

import gaia.cu1.tools.numeric.function.Function1d;
import gaia.cu1.tools.numeric.sort.HeapSort;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.apache.commons.lang.ArrayUtils;

/**
 * A vector with variable dimension Nd implemented with a dynamic array.
 */
public class GVectorNd implements Cloneable, Serializable, GVector<GVectorNd>, GVectord<GVectorNd> {

	static final long serialVersionUID = 1L;

	/**
	 * The generator is shared by every caller, so setSeed fixes the sequence produced by later
	 * random calls. nextDouble values lie in [0, 1).
	 */
	private static Random rng = new Random();
	
	/**
	 * The number format depends on the default locale, so the decimal separator may vary. With the
	 * pattern below, 1.23456 prints as "1.235".
	 */
	protected static DecimalFormat defaultDecimalFormat = (DecimalFormat) NumberFormat.getInstance();

	static {
		defaultDecimalFormat.applyPattern("0.000");
	}
	
	/**
	 * Vector components
	 */
	private double[] comp;

	/**
	 * Cache variable used by other methods of this class to 
	 * avoid to lose time instantiating Double objects.
	 */
	private double cache = Double.NaN;

	/**
	 * Number of dimensions of the vector.
	 */
	private int dimensionality;

	/**
	 * Norm of the vector.
	 */
	private double norm;

	/**
	 * Tells whether the cached norm has been computed.
	 */
	private boolean normIsSet;

	/**
	 * Instantiates a vector without allocating the array containing the
	 * components.
	 */
	protected GVectorNd() {
		
	}

	/**
	 * Allocate a vector of a given dimension, initialized to zero.
	 * 
	 * @param n
	 *            the dimension of vector
	 */
	public GVectorNd(int n) {
		this.dimensionality = n;
		// A negative n throws NegativeArraySizeException from the array allocation.
		this.comp = new double[dimensionality];
	}

	/**
	 * Allocate a vector of a given dimension and sets each element to a given
	 * constant value.
	 * 
	 * @param n
	 *            the dimension of vector
	 * @param s
	 *            the value
	 */
	public GVectorNd(int n, double s) {
		this.dimensionality = n;
		this.comp = new double[dimensionality];
		Arrays.fill(comp, s);

	}

	/**
	 * Allocate a vector of a given dimension and initialized with values from a
	 * given starting value and a given step.
	 * 
	 * @param n
	 *            the dimension of vector
	 * @param start
	 *            the starting value
	 * @param step
	 *            the step
	 */
	public GVectorNd(int n, double start, double step) {
		this.dimensionality = n;
		this.comp = new double[dimensionality];
		for (int i = 0; i < dimensionality; i++)
			comp[i] = start + i * step;

	}

	/**
	 * Make the vector assuming the passed array as the internal components
	 * storage. Therefore, the same memory is shared.
	 * 
	 * @param compIn
	 *            the array containing components
	 */
	public GVectorNd(double[] compIn) {
		this.dimensionality = compIn.length;
		// No copy is made. Later writes through compIn and through this vector are seen by both.
		this.comp = compIn;
	}

	/**
	 * Make the vector starting from a list of double components.
	 * 
	 * @param ld
	 *            the list of components
	 */
	public GVectorNd(List<Double> ld) {
		dimensionality = ld.size();
		// ArrayUtils.toPrimitive throws NullPointerException if the list holds a null element.
		this.comp = ArrayUtils.toPrimitive(ld.toArray(new Double[dimensionality]));
	}

	/**
	 * Copy constructor: gets the dimension from the passed vector and
	 * initializes the internal components vector with the same memory of the
	 * components vector of passed vector
	 * 
	 * @param v
	 *            the vector to be copied
	 */
	public GVectorNd(GVectorNd v) {
		this.dimensionality = v.dimensionality();
		// The array is shared, not copied, so in-place operations on either vector change both.
		this.comp = v.getArrayRef();
	}

	/**
	 * Converts a GVector2d into a GVectorNd.
	 * 
	 * @param v1 2-d vector
	 */
	public GVectorNd(GVector2d v1) {
		dimensionality = 2;
		comp = new double[2];
		comp[0] = v1.x();
		comp[1] = v1.y();
	}

	/**
	 * Converts a GVector3d into a GVectorNd.
	 * 
	 * @param v1 3-d vector
	 */
	public GVectorNd(GVector3d v1) {
		dimensionality = 3;
		comp = new double[3];
		comp[0] = v1.x();
		comp[1] = v1.y();
		comp[2] = v1.z();
	}

	/**
	 * Returns the sum of this GVectorNd with the extra constraint that the
	 * components are squared before the summation.
	 * 
	 * @return the sum of this GVectorNd with the extra constraint that the
	 *         components are squared before the summation
	 */
	public double sum2() {
		double result = 0;
		for (int i = 0; i < dimensionality(); i++)
			result += comp[i] * comp[i];
		return result;
	}

	/**
	 * Returns the sum of this GVectorNd with the extra constraint that the
	 * components are taken to the power 3 before the summation.
	 * 
	 * @return the sum of this GVectorNd with the extra constraint that the
	 *         components are taken to the power 3 before the summation
	 */
	public double sum3() {
		double result = 0;
		for (int i = 0; i < dimensionality(); i++)
			result += Math.pow(comp[i], 3);
		return result;
	}

	/**
	 * Returns the sum of this GVectorNd with the extra constraint that the
	 * components are taken to the power 4 before the summation.
	 * 
	 * @return the sum of this GVectorNd with the extra constraint that the
	 *         components are taken to the power 4 before the summation
	 */
	public double sum4() {
		double result = 0;
		for (int i = 0; i < dimensionality(); i++)
			result += Math.pow(comp[i], 4);
		return result;
	}

	/**
	 * Returns the vector whose components are expressed in logarithmic
	 * scale (base 10). The original vector is modified during the operation.
	 * 
	 * @return the vector whose components are expressed in logarithmic
	 *         scale (base 10)
	 */
	public GVectorNd log10() {
		// Zero becomes -Infinity and negative values become NaN.
		for (int i = 0; i < dimensionality(); i++)
			comp[i] = Math.log10(comp[i]);
		return this;
	}

	/**
	 * Returns the vector (10**x0, 10**x1, 10**x2 ...). The original vector is
	 * modified during the operation. Notice that this is the inverse of
	 * {@link #log10()}.
	 * 
	 * @return the vector with component transformed with 10**x
	 */
	public GVectorNd exp10() {
		for (int i = 0; i < dimensionality(); i++)
			comp[i] = Math.pow(10, comp[i]);
		return this;
	}

	/**
	 * Returns the sine of the components of this GVectorNd.
	 * 
	 * @return the sine of the components of this GVectorNd.
	 */
	public GVectorNd sin() {
		for (int i = 0; i < dimensionality(); i++)
			comp[i] = Math.sin(comp[i]);
		return this;
	}

	/**
	 * Returns the cosine of the components of this GVectorNd.
	 * 
	 * @return the cosine of the components of this GVectorNd.
	 */
	public GVectorNd cos() {
		for (int i = 0; i < dimensionality(); i++)
			comp[i] = Math.cos(comp[i]);
		return this;
	}

	/**
	 * Returns the tangent of the components of this GVectorNd.
	 * 
	 * @return the tangent of the components of this GVectorNd.
	 */
	public GVectorNd tan() {
		for (int i = 0; i < dimensionality(); i++)
			comp[i] = Math.tan(comp[i]);
		return this;
	}

	/**
	 * Returns the arctangent of the components of this GVectorNd.
	 * 
	 * @return the arctangent of the components of this GVectorNd.
	 */
	public GVectorNd atan() {
		for (int i = 0; i < dimensionality(); i++)
			comp[i] = Math.atan(comp[i]);
		return this;
	}

	/**
	 * Returns a new GVectorNd with a new memory allocation starting from an
	 * array of components, copying member by member its components into the
	 * new memory allocated
	 * 
	 * @param compIn
	 *            The vector components
	 * @return the constructed GVectorNd
	 */
	public static GVectorNd constructWithCopy(double[] compIn) {
		int n = compIn.length;
		GVectorNd X = new GVectorNd(n);
		// The loop writes directly into the new vector's storage through its array reference.
		double[] C = X.getArrayRef();
		for (int i = 0; i < n; i++)
			C[i] = compIn[i];
		return X;
	}

	/**
	 * Returns a copy of the GVectorNd with a new allocated memory
	 * 
	 * @return a copy of the GVectorNd
	 */
	protected GVectorNd copy() {
		GVectorNd X = new GVectorNd(dimensionality());
		double[] C = X.getArrayRef();
		// Unlike the copy constructor, this allocates new storage, so clone() results are
		// independent.
		for (int i = 0; i < dimensionality(); i++)
			C[i] = this.comp[i];
		return X;
	}

	/**
	 * Tells whether this vector is numerically equal to the passed object. Two
	 * vectors are the same if their components are exactly the same and if they
	 * have the same dimension.
	 * 
	 * @param v
	 *            the vector
	 * @return true if the two vectors are the same, false otherwise
	 */
	public boolean equals(Object v) {
		if (!(v instanceof GVectorNd))
			return false;
		else {
			if (((GVectorNd) v).dimensionality() != dimensionality())
				return false;
			else {
				for (int i = 0; i < dimensionality(); i++)
					if (Double.compare(this.comp[i], ((GVectorNd) v).get(i)) != 0)
						return false;
			}
		}
		return true;
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(comp);
	}

	/**
	 * Tells whether this vector is numerically equal to the passed vector with
	 * at least the given precision.
	 * 
	 * @param v
	 *            the vector
	 * @param tol
	 *            the tolerance
	 * @return true if the two vectors are the same, false otherwise
	 */
	public boolean equals(GVectorNd v, double tol) {
		if (v.dimensionality() != dimensionality())
			return false;
		else {
			for (int i = 0; i < dimensionality(); i++)
				if (Math.abs(this.comp[i] - v.get(i)) > tol)
					return false;
		}
		return true;
	}

	/**
	 * Return a copy of the GVectorNd in a new point in memory.
	 * 
	 * @return A copy of the GVectorNd
	 */
	public GVectorNd clone() {
		return copy();
	}

	/**
	 * Returns the minimum value in this vector.
	 * 
	 * @return the minimum of the vector
	 */
	public double minValue() {
		// An empty vector returns Double.MAX_VALUE. NaN components are never picked, because
		// comparisons with NaN are false.
		double min = Double.MAX_VALUE;
		for (int i = 0; i < dimensionality(); i++)
			if (this.comp[i] < min)
				min = this.comp[i];
		return min;
	}

	/**
	 * Returns the maximum value in this vector.
	 * 
	 * @return the maximum of the vector
	 */
	public double maxValue() {
		// An empty vector returns -Double.MAX_VALUE. NaN components are skipped, as in minValue.
		double max = -Double.MAX_VALUE;
		for (int i = 0; i < dimensionality(); i++)
			if (this.comp[i] > max)
				max = this.comp[i];
		return max;
	}

	/**
	 * Returns the internal 1D-array storing the vector's components values in a
	 * new point in memory.
	 * 
	 * @return a copy of the internal 1D-array
	 */
	public double[] toArray() {
		double[] C = new double[dimensionality()];
		// A copy is returned. Use getArrayRef for the live storage.
		System.arraycopy(comp, 0, C, 0, dimensionality());
		return C;
	}

	/**
	 * Returns the vector's dimension.
	 * 
	 * @return  the vector's dimension
	 */
	public int dimensionality() {
		return dimensionality;
	}

	/**
	 * Merges an array of vectors (of possible different dimensions) into a
	 * single GVectorNd.
	 * 
	 * @param Xin
	 *            the input array of vectors
	 * @return the merged GVectorNd
	 */
	public static GVectorNd merge( GVectord<?>[] Xin){
		int N = 0;
		// The first pass sizes the output so it can be allocated once. Example: inputs of
		// dimensions 2 and 3 give 5 components, with the second input starting at offset 2.
		for (GVectord<?> element : Xin) N += element.dimensionality();
		GVectorNd Xout = new GVectorNd(N);
		double[] C = Xout.getArrayRef();
		int ind = 0;
		for (GVectord<?> element : Xin) {
			for (int j = 0; j < element.dimensionality(); j++) {
				C[j + ind] = element.get(j);
			}
			// ind is the offset where the next input's components begin.
			ind = ind + element.dimensionality();
		}
		return Xout;
	}

	/**
	 * Returns a subvector from a continuous range of component of this
	 * GVectorNd starting from i0 up to i1 (exclusive).
	 * 
	 * @param i0
	 *            initial component index
	 * @param i1
	 *            final component index
	 * @return the subvector
	 */
	public GVectorNd getVector(int i0, int i1) {
		// i1 < i0 gives a negative size, so the allocation throws NegativeArraySizeException
		// before the try block.
		GVectorNd X = new GVectorNd(i1 - i0);
		double[] B = X.getArrayRef();
		try {
			for (int i = i0; i < i1; i++)
				B[i - i0] = comp[i];
		} catch (ArrayIndexOutOfBoundsException e) {
			// The rethrow keeps only this message, so the offending index is not reported.
			throw new ArrayIndexOutOfBoundsException("Subvector indices");
		}
		return X;
	}

	/**
	 * Returns a subvector specified by a set of indices of this GVectorNd.
	 * 
	 * @param c
	 *            the components indices
	 * @return the subvector
	 */
	public GVectorNd getVector(int[] c) {
		GVectorNd X = new GVectorNd(c.length);
		double[] B = X.getArrayRef();
		try {
			for (int i = 0; i < c.length; i++)
				B[i] = comp[c[i]];
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new ArrayIndexOutOfBoundsException("Subvector indices");
		}
		return X;
	}

	/**
	 * Copies the elements of GVectorNd X into column positions i0 through i1 of
	 * this GVectorNd.
	 * 
	 * @param i0
	 *            initial component index
	 * @param i1
	 *            final component index
	 * @param X
	 *            the source vector
	 */
	public void setVector(int i0, int i1, GVectord<?> X) {
		try {
			// Components written before an out-of-range index stay changed when the exception is
			// thrown.
			for (int i = i0; i < i1; i++)
				comp[i] = X.get(i - i0);
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new ArrayIndexOutOfBoundsException("Subvector indices");
		}
	}

	

	/**
	 * Returns a new vector made of the components of this vector followed by
	 * a component equal to the given value.
	 * 
	 * @param s
	 *            the value
	 * @return the new vector
	 */
	public GVectorNd addElem(double s) {

		// A new array is built, so this vector keeps its dimension and the result does not share
		// its storage.
		int nCompNew = dimensionality()+1;
		double[] compNew = new double[nCompNew];
		System.arraycopy(comp, 0, compNew, 0, dimensionality());
		compNew[nCompNew-1] = s;
		return new GVectorNd(compNew);
		
	}

	/**
	 * Copies the elements of GVectorNd X into column positions c[0]...c[c.size-1]
	 * in the vector.
	 * 
	 * @param c
	 *            the components indices
	 * @param X
	 *            the GVectorNd
	 */
	public void setVector(int[] c, GVectord<?> X) {
			try {
				// Duplicate indices in c are allowed; the later X value wins.
				for (int i = 0; i < c.length; i++)
					comp[c[i]] = X.get(i);
			} catch (ArrayIndexOutOfBoundsException e) {
				throw new ArrayIndexOutOfBoundsException("Subvector indices");
			}
	}

	/**
	 * Sets the components of this @see GVectorNd as the values of a double array.
	 * 
	 * @param v
	 *            the double array
	 * @return this vector 
	 */
	public GVectorNd set(double[] v) {
		checkDimension(v.length);
		for (int i = 0; i < dimensionality(); i++)
			comp[i] = v[i];
		return this;
	}

	/**
	 * Sets the value of the i-th component.
	 * 
	 * @param i
	 *            the i-th component
	 * @param v
	 *            the value
	 * @return this vector
	 */
	public GVectorNd set(int i, double v) {
		comp[i] = v;
		return this;
	}

	/**
	 * Sets the value of this GVectorNd to the values of vector v (this is a copy)
	 * 
	 * @param v
	 *            the GVectorNd values
	 * @return this vector
	 */
	public GVectorNd set(GVectorNd v) {
		checkDimension(v);
		for (int i = 0; i < dimensionality(); i++)
			comp[i] = v.get(i); 
		return this;
	}



	/**
	 * Reverse the sign of the vector, i.e. -1 vector.
	 * 
	 * @return the vector with the sign reversed
	 */
	public GVectorNd negate() {
		for (int i = 0; i < dimensionality(); i++)
			comp[i] = -comp[i];
		return this;
	}

	public static GVectorNd negate(GVectorNd t) {
		GVectorNd out = new GVectorNd(t.dimensionality());
		for (int i = 0; i < t.dimensionality(); i++)
			out.comp[i] = -t.comp[i];
		return out;
	}

	/**
	 * Returns the vector whose component are raised to the power x
	 * 
	 * @param x
	 *            the power coefficient
	 * @return the vector whose component are raised to the power x
	 */
	public GVectorNd pow(double x) {
		for (int i = 0; i < dimensionality(); i++)
			this.comp[i] = Math.pow(this.comp[i], x);
		return this;
	}

	/**
	 * Adds a scalar a to each component of the vector's.
	 * 
	 * @param r
	 *            the number
	 * @return the addition result
	 */
	public GVectorNd add(double r) {
		for (int i = 0; i < dimensionality(); i++)
			comp[i] += r;
		return this;
	}

	/**
	 * Adds this GVectorNd with vector t and receive the output with again the
	 * same GVectorNd.
	 * 
	 * @param t
	 *            the GVectorNd to summed
	 * @return the addition result
	 */
	public GVectorNd add(GVectorNd t) {
		checkDimension(t);
		for (int i = 0; i < dimensionality(); i++)
			comp[i] += t.comp[i];
		return this;
	}

	public static GVectorNd add(GVectorNd t1, GVectorNd t2) {
		if (t1.dimensionality() != t2.dimensionality())
			throw new IllegalArgumentException("Vector dimensions must agree.");
		GVectorNd out = new GVectorNd(t1.dimensionality());
		for (int i = 0; i < t1.dimensionality(); i++)
			out.comp[i] = t1.comp[i] + t2.comp[i];
		return out;
	}

	/**
	 * Subtracts a scalar d to each component of the vector's.
	 * 
	 * @param r
	 *            the number
	 * @return the subtraction result
	 */
	public GVectorNd sub(double r) {
		for (int i = 0; i < dimensionality(); i++)
			comp[i] -= r;
		return this;
	}

	/**
	 * Subtracts vector t from this GVectorNd.
	 * 
	 * @param t
	 *            the vector to subtract
	 * @return the subtraction result
	 */
	public GVectorNd sub(GVectorNd t) {
		checkDimension(t);
		for (int i = 0; i < dimensionality(); i++)
			comp[i] -= t.comp[i];
		return this;
	}

	public static GVectorNd sub(GVectorNd t1, GVectorNd t2) {
		if (t1.dimensionality() != t2.dimensionality())
			throw new IllegalArgumentException("Vector dimensions must agree.");
		GVectorNd out = new GVectorNd(t1.dimensionality());
		for (int i = 0; i < t1.dimensionality(); i++)
			out.comp[i] = t1.comp[i] - t2.comp[i];
		return out;
	}

	public static GVectorNd sqrt(GVectorNd v) {
		GVectorNd out = new GVectorNd(v.dimensionality());
		for (int i = 0; i < v.dimensionality(); i++)
			out.comp[i] = Math.sqrt(v.comp[i]);
		return out;
	}

	/**
	 * Returns the vector formed by the square root of each component composing
	 * the vector.
	 * 
	 * @return the vector
	 */
	public GVectorNd sqrt() {
		for (int i = 0; i < dimensionality(); i++)
			this.comp[i] = Math.sqrt(this.comp[i]);
		return this;
	}

	/**
	 * Performs a component-by-component multiplication this vector with the
	 * passed B vector.
	 * 
	 * @param B
	 *            the B vector
	 * @return the multiplication result
	 */
	public GVectorNd times(GVectorNd B) {
		// No dimension check is made. The loop is bounded by this vector, so a shorter B throws
		// ArrayIndexOutOfBoundsException and extra components of a longer B are ignored.
		for (int i = 0; i < dimensionality(); i++)
			comp[i] *= B.get(i);
		return this;
	}

	/**
	 * Returns the matrix multiplication d = q * D performed taking this
	 * GVectorNd as a row vector
	 * 
	 * @param B
	 *            the matrix to be multiplied
	 * @return the resulting vector
	 */
	public GVectorNd times(GMatrix<?, ?> B) {
		int m = B.getRowDimension();
		int n = B.getColumnDimension();
		checkDimension(m); 
		// C starts at zero from the new array and accumulates sum_i comp[i]*B(i,j). Example: [1,2]
		// times [[1,0],[0,1]] gives [1,2].
		GVectorNd out = new GVectorNd(n);
		double[] C = out.getArrayRef();

		for (int i = 0; i < m; i++) {
			for (int j = 0; j < n; j++) {
				C[j] += B.get(i, j) * this.comp[i];
			}
		}
		return out;
	}

	/**
	 * Returns the matrix multiplication s*D performed taking this GVectorNd as a
	 * row vector. Store the result in the resident vector if B is a square matrix,
	 * otherwise creates a new vector.
	 * 
	 * @param B
	 *            B the matrix to be multiplied
	 * 
	 * @return C the resulting vector
	 **/
	public GVectorNd timesEquals(GMatrix<?, ?> B) {
		int m = B.getRowDimension();
		int n = B.getColumnDimension();
		checkDimension(m);
		if (m == n) {
			// Each new component j reads every old component, so the old values are kept in tmp
			// before comp is overwritten in place.
			GVectorNd tmp = this.copy();
			for (int j = 0; j < n; j++) {
				this.comp[j] = 0;
				for (int i = 0; i < m; i++) {
					this.comp[j] += B.get(i, j) * tmp.comp[i];
				}
			}
			return this;
		} else {
			// For a non-square B the result has n components, so a new vector is returned and this
			// one is left unchanged.
			GVectorNd out = new GVectorNd(n);
			double[] C = out.getArrayRef();
			for (int i = 0; i < m; i++) {
				for (int j = 0; j < n; j++) {
					C[j] += B.get(i, j) * this.comp[i];
				}
			}
			return out;
		}
	}

	/**
	 * Returns the multiplication s*v
	 * 
	 * @param s
	 *            the scaling factor
	 * @return the scaled vector
	 */
	public GVectorNd scale(double s) {
		for (int i = 0; i < dimensionality(); i++)
			comp[i] *= s;
		return this;
	}

	public static GVectorNd scale(double s, GVectorNd t) {
		GVectorNd out = new GVectorNd(t.dimensionality());
		for (int i = 0; i < t.dimensionality(); i++)
			out.comp[i] = s * t.comp[i];
		return out;
	}

	/**
	 * Returns the addition this+s*t
	 * 
	 * @param s
	 *            the scaling factor
	 * @param t
	 *            the vector to scale and sum
	 * @return the summed vector
	 */
	public GVectorNd scaleAdd(double s, GVectorNd t) {
		checkDimension(t);
		for (int i = 0; i < dimensionality(); i++)
			comp[i] = this.comp[i] + s * t.comp[i];
		return this;
	}

	/**
	 * Returns the vector product of this vector by v. The vector product is
	 * valid only for vectors with dimensionality equal to 3.
	 * 
	 * @param v
	 *            the vector
	 * @return the vector product
	 */
	public GVectorNd cross(GVectorNd v) throws IllegalArgumentException {
		if (dimensionality() == 3) {
			checkDimension(v);
			double x = comp[1] * v.comp[2] - comp[2] * v.comp[1];
			double y = comp[2] * v.comp[0] - comp[0] * v.comp[2];
			// Order matters. x and y are computed into locals before any write. z is written
			// first, but its inputs comp[0] and comp[1] are only overwritten afterwards, so all
			// three use the original components.
			this.set(2, comp[0] * v.comp[1] - comp[1] * v.comp[0]);
			this.set(0, x);
			this.set(1, y);
			return this;
		} else {
			throw new IllegalArgumentException("The cross product is only defined for vectors with dimensionality equal to 3");
		}
	}

	/**
	 * Returns the addition s*t1+t2
	 * 
	 * @param s
	 *            the scaling factor
	 * @param t1
	 *            the vector to scale
	 * @param t2
	 *            the vector to sum
	 * @return the summed vector
	 */
	public static GVectorNd scaleAdd(double s, GVectorNd t1, GVectorNd t2) {
		if (t1.dimensionality() != t2.dimensionality())
			throw new IllegalArgumentException("Vector dimensions must agree.");
		GVectorNd out = new GVectorNd(t1.dimensionality());
		for (int i = 0; i < t1.dimensionality(); i++)
			out.comp[i] = s * t1.comp[i] + t2.comp[i];
		return out;
	}

	/**
	 * Performs a point-by-point multiplication this vector with the passed t
	 * vector.
	 * 
	 * @param t
	 *            the other vector
	 * @return the multiplication result
	 */
	public GVectorNd mult(GVectorNd t) {
		// No dimension check is made, as in times(GVectorNd).
		for (int i = 0; i < dimensionality(); i++)
			this.comp[i] *= t.comp[i];
		return this;
	}

	/**
	 * Performs a point-by-point division this vector by the passed t vector.
	 * 
	 * @param t
	 *            the other vector
	 * @return the division result
	 */
	public GVectorNd div(GVectorNd t) {
		// No dimension check is made. A zero in t gives an infinite or NaN component.
		for (int i = 0; i < dimensionality(); i++)
			this.comp[i] /= t.comp[i];
		return this;
	}

	/**
	 * Performs a component-by-component division this vector by a values b.
	 * 
	 * @param b
	 *            the value
	 * @return the division result
	 */
	public GVectorNd div(double b) {
		// Division by b is done as multiplication by its reciprocal. b = 0 gives infinite or NaN
		// components, and results can differ from a/b in the last bit.
		double inv = 1. / b;
		for (int i = 0; i < dimensionality(); i++)
			comp[i] *= inv;
		return this;
	}

	/**
	 * Returns  the component-by-component inverse of the vector.
	 * @return the component-by-component inverse
	 */
    public GVectorNd udiv() {
		for (int i = 0; i < dimensionality(); i++)
			comp[i] = 1 / comp[i];
		return this;
	}
    
	/**
	 * Returns the norm of the vector, computed from its current components.
	 */
	public double norm() {
		// In-place operations change the components, so the norm is recomputed on every call.
		setNorm();
		return norm;
	}
	
	/**
	* Sets the norm of the GVectorNd and its flag
	*/
	private void setNorm() {
		// Squares are summed directly, so components near sqrt(Double.MAX_VALUE) or above give an
		// infinite norm.
		norm = Math.sqrt(dot(this));
		normIsSet = true;
	}
	
	/**
	 * Returns the square norm of the vector.
	 * @return The square norm of the vector
	 */
	public double normSquared() {
		return dot(this);
	}
	
	/**
	 * Returns the dot (scalar) product of this vector with the passed vector.
	 * 
	 * @param t
	 *            the vector
	 * @return the dot (scalar) product of this vector with the passed vector
	 */
	public double dot(GVectorNd t) {
		checkDimension(t);
		double result = 0.0;
		for (int i = 0; i < dimensionality(); i++)
			result += comp[i] * t.get(i);
		return result;
	}

	/**
	 * Normalizes this vector. Modify the norm.
	 * 
	 * @return the normalized vector
	 */
	public GVectorNd normalize() {
		setNorm();
		// A zero vector gives an infinite invmodule and then NaN components (0 * Infinity).
		double invmodule = 1 / norm;
		scale(invmodule);
		// The cached norm is the value from before scaling, so the flag is cleared and the next
		// norm() recomputes it.
		normIsSet = false;
		return this;
	}

	/**
	 * Returns a normalized version of this vector without affect the original
	 * GVectorNd.
	 * 
	 * @return the normalized vector
	 */
	public GVectorNd unit() {
		// Normalizing a copy leaves this vector and its cached norm untouched.
		GVectorNd X = copy();
		X.normalize();
		return X;
	}

	/**
	 * Matches two datasets: for each object belonging to the first
	 * dataset the routine finds the closest object in the second
	 * catalog. Matches are deemed correct if the distance between sources is 
	 * less than a given tolerance (searchRadius). 
	 * 
	 *  On return the arrays related to catalog 1 are sorted according to y1 in
	 *  increasing order, with the matched sources moved to the front.
	 *  The arrays x2, y2 and n2 are reordered according to the cross-match.
	 *  
	 * @param x1
	 *            the GVectorNd of the first coordinate 
	 * @param y1
	 *            the GVectorNd of the second coordinate (the one sorted in increasing order)
	 * @param n1
	 *            the GVectorNi of the identification number of the first list
	 * @param x2
	 *            the GVectorNd of the first coordinate of the second list
	 * @param y2
	 *            the GVectorNd of the second coordinate of the second list (that sorted in increasing order)
	 * @param n2
	 *            the GVectorNi of the identification number of the second list
	 * @param searchRadius
	 *            the tolerance in the same unit as the coordinates for a match
	 * 
	 * @return the number of matched sources from catalog 1
	 *            
	 **/
	public static int matchDataSet(GVector<?> x1, GVector<?> y1, GVectori<?> n1, GVector<?> x2,
			GVector<?> y2, GVectori<?> n2, double searchRadius) {
		int count1 = x1.dimensionality();
		int count2 = x2.dimensionality();
		int newcount = 0;    // counter for matches

		/* Sort both catalogs according to their y coordinate in increasing order;
		 * This will be used in the matching process     
		 */		
		HeapSort mySort = new HeapSort(true);
		// y1 and n1 are sorted together, so n1 can then drive x1.reorder. The same holds for y2,
		// n2 and x2.
		mySort.doSorting(y1,n1);
		mySort.doSorting(y2,n2);

		x1.reorder(n1); // sorting x1
		x2.reorder(n2); // sorting x2

		double searchRadius2 = searchRadius * searchRadius;
		//smallest the index of leftmost element in the list which can be matched
		int smallest = 0;
		int current = 0; // current index in list 2

		// link[j] holds the catalog 1 position matched to catalog 2 entry j. Integer.MAX_VALUE
		// means "unmatched", so these entries sort after every real position when link is sorted
		// below.
		GVectorNi link = new GVectorNi(count2, Integer.MAX_VALUE); // create link vector to handle multiple matches 

		for (int k = 0; k < count1; k++) { // loop over first catalog	

			// Select new element to match
			double y1k = y1.getElementAsDouble(k);
			while ((y1k - searchRadius) > y2.getElementAsDouble(smallest) &&smallest < count2-1) smallest++;

			double xk_i;
			// Starting at searchRadius2 means only candidates strictly closer than the radius are
			// taken. current is only read when distmin2 dropped below this value, which means it
			// was set for this k.
			double distmin2 = searchRadius2;

			// Loop over second catalog to find matches
			for (int i = smallest; (i < count2) && (y1k + searchRadius) > y2.getElementAsDouble(i); i++) {
				xk_i = x1.getElementAsDouble(k);
				double dist2 = (y1k - y2.getElementAsDouble(i)) * (y1k - y2.getElementAsDouble(i)) + 
				(xk_i - x2.getElementAsDouble(i)) * (xk_i - x2.getElementAsDouble(i));
				if (dist2 < distmin2) {
					current = i; 
					distmin2 = dist2;
				}

			}
			// found catalog 2 object which should be associated with the catalog 1  object k
			if (distmin2 < searchRadius2) {

				// Catalog 2 entry current is already linked to catalog 1 position kk. Only the
				// closer of the two keeps it.
				if (link.get(current) < Integer.MAX_VALUE) {
					// An object in list 1 which is previously labeled as a match is NOT new                 
					int kk = link.get(current);
					double olddistmin2 = (y1.getElementAsDouble(kk) - y2.getElementAsDouble(current)) * 
					(y1.getElementAsDouble(kk) - y2.getElementAsDouble(current)) + 
					(x1.getElementAsDouble(kk) - x2.getElementAsDouble(current)) * 
					(x1.getElementAsDouble(kk) - x2.getElementAsDouble(current));

					// Find out if the current source is closer than the previously linked one
					if (olddistmin2 > distmin2) {
						// New link found
						x1.swap(kk,k);
						y1.swap(kk, k);
						n1.swap(kk, k);
					}
				} else {
					newcount++;

					// A new match is moved into slot newcount-1, so catalog 1 positions
					// 0..newcount-1 always hold the matched sources in match order.
					x1.swap(newcount-1,k);
					y1.swap(newcount - 1, k);
					n1.swap(newcount - 1, k);
					link.set(current, newcount - 1);

				}
			}
		}

		// at this point link vector contains the one-to-one matches
		// re-order the second catalog according to the link vector
		
		GVectorNi myIndex = new GVectorNi(count2,0,1);

		// Sorting link together with the identity indices gives, at each position j, the catalog 2
		// index linked to catalog 1 position j, followed by the unmatched ones. Example: link =
		// [1, MAX, 0] gives myIndex = [2, 0, 1].
		mySort.doSorting(link,myIndex);

		// After these reorders, x2/y2/n2 at j < newcount are the match of x1/y1/n1 at j.
		n2.reorder(myIndex);
		x2.reorder(myIndex);
		y2.reorder(myIndex);

		return newcount;
	}

	/**
	 * Sets the seed for the random generator.
	 */
	public static void setSeed(long seed){
		rng.setSeed(seed);
	}
	
	/**
	 * Returns a random vector of given dimension filled with uniform
	 * pseudorandom numbers.
	 * 
	 * @param n
	 *            the dimension of the random vector
	 * @return the random vector
	 */
	public static GVectorNd random(int n) {
		GVectorNd X = new GVectorNd(n);
		double[] C = X.getArrayRef();
		for (int i = 0; i < n; i++)
			C[i] = rng.nextDouble();
		return X;
	}

	/**
	 * Compares this vector's elements (i0,i1) of such a vector if sorted in a
	 * descending way and to place the vector with the highest element as first
	 * element. If the two vectors differs just in the i0-th and i1_th
	 * elements, this method returns a negative integer if a[i0] is larger than
	 * b[i1] and a positive integer if a[i0] is lower.
	 * 
	 * @param i0
	 *            the index with the element to be compared in the vector a
	 * @param i1
	 *            the index with the element to be compared in the vector b
	 * @return an integer indicating the descending sorted order
	 */
	public int compare(int i0, int i1) {
		// Descending convention: 1 when comp[i0] < comp[i1], 0 when equal, -1 otherwise. Any NaN
		// gives -1, because neither < nor == holds.
		return (comp[i0] < comp[i1] ? 1
				: (comp[i0] == comp[i1] ? 0 : -1));
	}

	/**
	 * Compares this vector's elements (i0,i1) of such a vector if sorted in a
	 * descending way and to place the vector with the highest element as first
	 * element. If the two vectors differs just in the i0-th and i1_th
	 * elements, this method returns a negative integer if a[i0] is larger than
	 * b[i1] and a positive integer if a[i0] is lower.
	 * 
	 * @param i0
	 *            the index with the element to be compared in the vector a
	 * @param i1
	 *            the index with the element to be compared in the vector b
	 * @param asc
	 *            specifying whether the comparison should return sorting in
	 *            ascending order or not
	 * @return an integer indicating the descending sorted order
	 */
	public int compare(int i0, int i1, boolean asc) {
		if (asc)
			return compare(i0, i1);
		else
			return -1 * compare(i0, i1);
	}
	
	/**
	 * Compares this vector with a double element val if sorted in a descending
	 * way and to place the vector with the highest element as first element. If
	 * the this vector and the val components differs just in the i0-th element,
	 * this method returns a negative integer if a[i0] is larger than b[i1] and
	 * a positive integer if a[i0] is lower.
	 * 
	 * @param val
	 *            the reference value
	 * @param i0
	 *            the index with the element to be compared in the vector a
	 * @return an integer indicating the descending sorted order
	 */
	public int compare(double val, int i0) {
		// Same convention with val in place of comp[i0]. A NaN on either side gives -1.
		return (val < comp[i0] ? 1 : (val == comp[i0] ? 0 : -1));
	}

	/**
	 * Compares this vector with a double element val if sorted in a descending
	 * way and to place the vector with the highest element as first element. If
	 * the this vector and the val components differs just in the i0-th element,
	 * this method returns a negative integer if a[i0] is larger than b[i1] and
	 * a positive integer if a[i0] is lower.
	 * 
	 * @param val
	 *            the reference value
	 * @param i0
	 *            the index with the element to be compared in the vector a
	 * @param asc
	 *            specifying whether the comparison should return sorting in
	 *            ascending order or not
	 * @return an integer indicating the descending sorted order
	 */
	public int compare(double val, int i0, boolean asc) {
		if (asc)
			return compare(val, i0);
		else
			return -1 * compare(val, i0);
	}

	/**
	 * Returns the sum of the components of this GVectorNd.
	 * 
	 * @return the sum of the components
	 */
	public double sum() {
		double result = 0;
		// This iterates over comp itself, which has dimensionality elements for every constructor
		// that allocates it.
		for (double element : comp)
			result += element;
		return result;
	}

	/**
	 * Returns the direct reference to the array containing the components
	 * of this GVectorNd.
	 * 
	 * @return the components array reference
	 */
	public double[] getArrayRef() {
		// Writes to the returned array change this vector directly.
		return comp;
	}

	/**
	 * Swaps two components of this GVectorNd.
	 * 
	 * @param i0
	 *            index of the component to be swapped
	 * @param i1
	 *            index of the component to be swapped
	 * @return this vector
	 */
	public GVectorNd swap(int i0, int i1) {
		double tmp = comp[i0];
		comp[i0] = comp[i1];
		comp[i1] = tmp;
		return this;
	}

	/**
	 * Sets the element i-th in the GVectorNd to the passed double value.
	 * 
	 * @param index of the element to be set
	 * @param value of the element to be set
	 * @return this vector
	 */
	public GVectorNd setElementFromDouble(int index, double value) {
		return set(index, value);
	}

	/**
	 * This method reorders the vector GVectorNd according the indices ordering.
	 * The indices GVectori move  with the same ordering of the elements
	 * of GVectorNd.
	 * 
	 * @param index the sorted indices resulting from the sorting of a vector
	 *              of same dimension as this GVectorNd.
	 */

	public GVectorNd reorder(GVectori<?> index) {
		int nComp = comp.length;
		// The gather reads original positions, so a snapshot is needed. Example: index [2,0,1] on
		// [a,b,c] gives [c,a,b]. Every index.get(i) must lie in 0..length-1.
		double[] tmp = new double[nComp];
		System.arraycopy(comp, 0, tmp, 0, nComp);
		for (int i = 0; i < nComp; i++)
			comp[i] = tmp[index.get(i)];
		return this;

	}
	
	/**
	 * Returns the value of the i-th component.
	 * 
	 * @param index the component index
	 * @return the component
	 */
	public double get(int index) {
		return comp[index];
	}

	/**
	 * Returns the value of the i-th element as a double.
	 * 
	 * @param index the element index
	 * @return the element as a double
	 */
	public double getElementAsDouble(int index) {
		return get(index);
	}

	/**
	 * Returns a string representation of the vector as a formatted String
	 * containing the vector components, one per line.
	 * 
	 * @param df the decimal format
	 * @return the string representing the vector
	 */
	public String toString(DecimalFormat df) {
		String out = "";
		for (int i = 0; i < this.dimensionality(); i++) {
			out = out + df.format(this.comp[i]) + "\n";
		}
		return out;
	}

	/**
	 * Returns a string representation of the vector as a formatted String
	 * containing the vector components, one per line.
	 * 
	 * @return the string representing the vector
	 */
	public String toString() {
		String out = "";
		for (int i = 0; i < this.dimensionality(); i++) {
			out = out + defaultDecimalFormat.format(this.get(i)) + "\n";
		}
		return out;
	}

	/**
	 * Given a Function1d returns the components of this GVectorNd transformed
	 * by the passed function.
	 * 
	 * @param f
	 *            the Function1d that transforms the vector components
	 * @return this GVectorNd transformed by the passed function
	 */
	public GVectorNd map(Function1d f) {
		for (int i = 0; i < dimensionality(); i++) {
			comp[i] = f.valueAt(comp[i]);
		}
		return this;
	}

	private void checkDimension(GVectord<?> t) {
		if (t.dimensionality() != dimensionality())
			throw new IllegalArgumentException(
					"Vector dimensions must agree.");

	}

	private void checkDimension(int n) {
		if (n != dimensionality()) {
			throw new IllegalArgumentException(
					"Vector dimensions must agree.");
		}

	}

	/**
	 * Compares the value stored in the cache of this vector with the element
	 * i0 of this vector, using the same convention as
	 * {@link #compare(double, int, boolean)}.
	 * 
	 * @param i0
	 *            The index with the element to be compared in the target vector
	 * @param asc
	 *            specifying whether the comparison should return sorting in
	 *            ascending order or not
	 * @return An integer indicating the sorted order
	 */
	public int compareWithCache(int i0, boolean asc) {
		// cache starts as NaN, so a call made before cacheElement returns -1 for asc and 1
		// otherwise.
		return compare(cache, i0, asc);
	}

	/**
	 * Stores the i0 component of this GVectorNd in a cache variable of this
	 * vector. ATTENTION: at the moment implemented as a single variable and not
	 * to allocate memory on heap.
	 * 
	 * @param i0
	 *            index of the component to be cached
	 */
	public void cacheElement(int i0) {
		// There is a single cache slot per vector, so a second cacheElement call overwrites the
		// first.
		cache = comp[i0];
	}

	/**
	 * Copies the component sourceElement into the component targetElement of
	 * this GVectorNd.
	 * 
	 * @param targetElement
	 *            The element index of the target vector
	 * @param sourceElement
	 *            The element index of the source vector
	 */
	public void copyElementTo(int targetElement, int sourceElement) {
		comp[targetElement] = comp[sourceElement];
	}

	/**
	 * Sets the element i-th in the GVectorNd as the value stored in the cache
	 * variable of this vector.
	 * 
	 * @param i index of the element to be set
	 * @throws IllegalStateException
	 */
	public void setElementFromCache(int i) throws IllegalStateException {
		comp[i] = cache;
	}

	/**
	 * Returns the vector formed by the absolute value of each component composing
	 * the vector. 
	 * 
	 * @return the vector
	 */
	public GVectorNd abs() {
		for (int i = 0; i < dimensionality(); i++)
			this.comp[i] = comp[i] >= 0  ? comp[i] : -comp[i];
		return this;
	}

}
