package gaia.cu1.tools.numeric.sort;

/**
 *
 * Uses standard compareTo operator to compare two elements of the data sequence
 * at position <code>i1</code> & <code>i2</code>.
 *
 * Additionally the interface provides the functionality of comparing of a cached
 * element with the element of the data sequence at a given position.
 *
 * @see Rearrangeable
 * @see Sorter
 */

public interface Sortable extends Rearrangeable {
    /**
     * Compare (using standard compare method) elements located at positions <code>i1</code> & <code>i2</code>.
     * @param i1 The first element to compare
     * @param i2 The second element to compare
     */
    public int compare(int i1, int i2);

    /**
     * Compare (using standard compare method) elements located at positions <code>i1</code> & <code>i2</code>
     * taking into account the order.
     * @param i1 The first element to compare
     * @param i2 The second element to compare
     * @param ascending The order of comparison: ascending &#8211; <code>true</code> (<code>false</code> - descending).
     */
    public int compare(int i1, int i2, boolean ascending);


    /**
     * Compares cached element with the element at position <code>index</code>
     * taking into account the order.
     *
     * @param index Position of the element to be compared.
     * @param ascending The order of comparison: ascending &#8211; <code>true</code> (<code>false</code> - descending).
     * @return <code>1</code> if the element at <code>index</code> comes after the cached element,
     * <code>-1</code> if it comes before
     * and <code>0</code> if they are equal
     */
    public int compareWithCache(int index, boolean ascending);
}
