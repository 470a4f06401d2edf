package gaia.cu1.tools.numeric.algebra;

import gaia.cu1.tools.numeric.sort.Sortable;

import java.text.DecimalFormat;

/**
 * Interface for Gaia type vectors with no assumption of the underlying
 * implementation. The interface's type parameter <code>T</code> is thought to
 * be used for a <code>Vectoric</code> which is able to perform a
 * <code>cross</code>-product (or anything fancy with 3-dim vectors).
 * 
 * @param <T> arbitrary <code>Vectoric</code> type with more functionality than
 *            add, sub, etc.
 */
public interface GVector<T> extends Sortable {

    /**
     * <code>norm</code> calculates the vector norm. This may not even be a
     * proper mathematical norm.
     * 
     * @return the norm.
     */
    public double norm();

    /**
     * <code>normSquared</code> calculates the vector norm squared. This may
     * not even be a proper mathematical norm, just the squared version of the
     * usual norm.
     * 
     * @return the norm.
     */
    public double normSquared();

    /**
     * <code>normalize</code> the vector so that <code>norm</code> results 1.
     * 
     * @return the vector with norm 1.
     */
    public T normalize();

    /**
     * <code>equals</code> takes an instance of <code>vector</code> and
     * compares all entries with the entries of <code>this</code>.
     * 
     * @return boolean, if <code>this</code> has the same elements than
     *         <code>vector</code>.
     */
    @Override
    public boolean equals(Object vector);

    /**
     * clone the <code>GVector</code> object.
     * 
     * @return the clone.
     */
    public GVector<T> clone();

    /**
     * <code>compare</code> compares two elements of the vector. Their
     * position in the order is given by the parameters in the call. The order
     * can be <code>ascending</code> or <code>not ascending</code>.
     * 
     * @param first_element the position of the first element.
     * @param second_element the position of the second element.
     * @param ascending if <code>true</code>, the order is as usual. The smaller
     *            element first.
     * @return the result of the comparison, (0 if equal, 1 if first is bigger
     *         than second and -1 otherwise).
     */
    @Override
    public int compare(int first_element, int second_element, boolean ascending);

    /**
     * <code>compare</code> compares two elements of the vector. Their
     * position in the order is given by the parameters in the call. The order
     * if <code>ascending</code>.
     * 
     * @param first_element the position of the first element.
     * @param second_element the position of the second element.
     * @return the result of the comparison, (0 if equal, 1 if first is bigger
     *         than second and -1 otherwise).
     */
    @Override
    public int compare(int first_element, int second_element);

    /**
     * <code>compare</code> compares an element of the vector with an
     * externally given value. The value is given as parameter. The order can
     * be <code>ascending</code> or <code>not ascending</code>.
     * 
     * @param value an arbitrary value which is compared to the element.
     * @param index the position of the element.
     * @param ascending if <code>true</code>, the order is as usual. The
     *            smaller element first.
     * @return the result of the comparison, (0 if equal, 1 if first is bigger
     *         than second and -1 otherwise).
     */
    public int compare(double value, int index, boolean ascending);

    /**
     * <code>compare</code> compares an element of the vector with an
     * externally given value. The value is given as parameter. The order is
     * <code>ascending</code>.
     * 
     * @param value an arbitrary value which is compared to the element.
     * @param index the position of the element.
     * @return the result of the comparison, (0 if equal, 1 if first is bigger
     *         than second and -1 otherwise).
     */
    public int compare(double value, int index);

    /**
     * <code>dimensionality</code> returns the number of elements of a certain
     * vector. Note, that for a sparse matrix this number may be larger than
     * the actual number of elements != 0.
     * 
     * @return the width or number of elements that the vector contains.
     */
    @Override
    public int dimensionality();

    /**
     * <code>swap</code> swaps two elements of a vector given by the
     * position. This might be used to sort the vector using some basic sorting
     * algorithm.
     * 
     * @param first the position of the first object.
     * @param second the position of the second object.
     */
    public GVector<?> swap(int first, int second);

    /**
     * <code>getElementAsDouble</code> returns the vector entries as
     * <code>double</code>s. There is no criterion concerning this
     * <code>double</code>, it is just the returned value.
     * 
     * @param element the position of the element in the vector.
     * @return the entry as <code>double</code>.
     */
    public double getElementAsDouble(int element);

    /**
     * <code>setElementFromDouble</code> sets the element in the vector with
     * a given <code>double</code>. There is no criterion concerning the
     * <code>vector</code>, it is just a
     * <code>double</code> being set into the right position.
     * 
     * @param element the position of the element in the vector.
     * @param elem the entry as <code>double</code>.
     * @return the <code>GVector</code> object with the changed element.
     *         Remark: The type of the object may change.
     */
    public GVector<?> setElementFromDouble(int element, double elem);

    /**
     * <code>sum</code> returns the sum of all elements of the vector.
     * 
     * @return the sum of all elements.
     */
    public double sum();

    /**
     * <code>reorder</code> returns a reordered Vectoric with the given new
     * order.
     * 
     * @param order a vector of the new order as non negative integer values.
     * @return the vector itself with the reordered elements.
     */
    public GVector<?> reorder(GVectori<?> order);

    /**
     * String representation of the vector using the given format.
     * 
     * @return a <code>String</code> representation of the vector.
     */
    public String toString(DecimalFormat f);

    /**
     * String representation of the vector.
     * 
     * @return a <code>String</code> representation of the vector.
     */
    @Override
    public String toString();

    /**
     * Returns the cross product of the vector with <i>v</i>.
     */
    public T cross(T v);

    /**
     * Sets this vector to <i>v</i>.
     */
    public T set(T v);

    /**
     * Returns sum of this and <i>v</i>.
     */
    public T add(T v);

    /**
     * Returns difference of this and <i>v</i>.
     */
    public T sub(T v);

    /**
     * Returns absolut value of this vector.
     */
    public T abs();

    /**
     * Returns the negative of this vector.
     */
    public T negate();
}
