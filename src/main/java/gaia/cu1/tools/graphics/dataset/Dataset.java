package gaia.cu1.tools.graphics.dataset;

/**
 * An indexed collection of data items.
 * 
 * @param <E> the type of the items
 */
public interface Dataset<E extends DataItem> {
	public int size();

	public E get(int i);
}
