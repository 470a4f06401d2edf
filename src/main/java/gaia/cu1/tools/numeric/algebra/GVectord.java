package gaia.cu1.tools.numeric.algebra;

/**
 * Vectors with double components.
 * 
 * @param <T> the implementing vector type
 */
public interface GVectord<T> {

	/** @return the number of components */
	public int dimensionality();

	/** @return the component at <code>index</code> */
	public double get(int index);

	/** Adds <code>s</code> to every component. */
	public T add(double s);

	/** Subtracts <code>s</code> from every component. */
	public T sub(double s);

	/** Negates every component. */
	public T negate();
}
