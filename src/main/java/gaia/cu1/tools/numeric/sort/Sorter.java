package gaia.cu1.tools.numeric.sort;

/**
 * Interface definition of Sorter classes.
 *
 */
public interface Sorter {
    /**
     * This method reorders the input data sequence using the interface
     * defined by {@link Sortable} interface.
     *
     * @param vec The input data sequence to be sorted.
     */
    public void doSorting(Sortable vec);

    /**
     * This method reorders the input data sequence using the interface
     * defined by {@link Sortable} interface.
     * An additional {@link Rearrangeable} object <code>iperm</code> will be
     * reordered alongside the input sequence <code>vec</code>.
     *
     * @param vec The input data sequence to be sorted.
     * @param iperm Additional {@link Rearrangeable} object to be reordered together with <code>vec</code>
     */
    public void doSorting(Sortable vec, Rearrangeable iperm);

    /**
     * Just to show outside to which sorting algorithm
     * this concrete class belongs
     *
     * @return The actual String to be shown outside to identify the sorting algorithm
     * it belongs to
     */
    public String toString();
}
