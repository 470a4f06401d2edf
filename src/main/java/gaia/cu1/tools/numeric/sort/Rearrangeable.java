package gaia.cu1.tools.numeric.sort;

/**
 *
 * Beside the ordinary operations of rearranging or permuting the elements of the data sequence
 * the interface provides the functionality for caching the elements of the data sequence.
 *
 * @see Sorter
 */

public interface Rearrangeable {
    /**
     * Get the size of the input data sequence.
     *
     * @return Dimension of the input array.
     */
    public int dimensionality();

    /**
     * Swap elements located at positions <code>i1</code> & <code>i2</code>.
     * Return the reference to self
     *
     * @param i1 The first element
     * @param i2 The second element
     */
    public Rearrangeable swap(int i1, int i2);

    /**
     * Save the element located it <code>index</code> into the internal cache memory
     */
    public void cacheElement(int index);

    /**
     * Set an element located it <code>index</code> from the internal cache memory
     *
     * @param index Position of the element to be set
     * @throws IllegalStateException if the cache is empty
     */
    public void setElementFromCache(int index) throws IllegalStateException;

    /**
     * Copy elements from position iS to iD
     *
     * @param iD Destination of the element.
     * @param iS Source to be copied from.
     */
    public void copyElementTo(int iD, int iS);
}
