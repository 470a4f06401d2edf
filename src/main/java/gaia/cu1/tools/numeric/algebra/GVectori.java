package gaia.cu1.tools.numeric.algebra;

/**
 * Vectors with integer components, e.g. index vectors used to reorder other
 * vectors.
 * 
 * @param <T> the implementing vector type
 */
public interface GVectori<T> extends GVector<T> {

	/** @return the component at <code>index</code> */
	public int get(int index);

	/** @return a copy of the components */
	public int[] toArray();
}
