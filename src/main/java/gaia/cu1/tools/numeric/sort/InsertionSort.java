package gaia.cu1.tools.numeric.sort;

/**
 * Simple insertion sort algorithm
 *
 */
public class InsertionSort implements Sorter {

    /**
     * Set by both constructors; returned by toString.
     */
    protected String sortingAlgorithm;

    protected boolean ascending = true;        // Order of sorting; set as default (ascending).

    /**
     * Class constructor. Creates and initializes a sort object,
     * which sorts the input data sequence into ascending numerical order.
     * NOTE that the input data sequence will be sorted on its
     * own place.
     */
    public InsertionSort() {
        ascending = true;
        sortingAlgorithm = "InsertionSort";
    }

    /**
     * Class constructor. Creates and initializes a sort object,
     * which sorts the input data sequence either into ascending or
     * descending order numerically depending on the input parameter
     * <code>ascending</code> (<i>true</i> for ascending order, or
     * <i>false</i> for descending order).
     * <p>
     * NOTE that the input data sequence is sorted on its
     * own place.
     *
     * @param ascending Order of sorting.
     */
    public InsertionSort(boolean ascending) {
        this.ascending = ascending;
        sortingAlgorithm = "InsertionSort";
    }

    /* (non-Javadoc)
    * @see gaia.cu1.tools.numeric.sort.Sorter#doSorting(gaia.cu1.tools.numeric.sort.Sortable)
    */
    @Override
    public void doSorting(Sortable vec) {
        // For an empty sequence iEnd is -1 and nothing happens.
        doSorting(vec, 0, vec.dimensionality() - 1);
    }

    /* (non-Javadoc)
     * @see gaia.cu1.tools.numeric.sort.Sorter#doSorting(gaia.cu1.tools.numeric.sort.Sortable,
     * gaia.cu1.tools.numeric.sort.Rearrangeable)
     */
    @Override
    public void doSorting(Sortable vec, Rearrangeable iperm) {
        doSorting(vec, iperm, 0, vec.dimensionality() - 1);
    }

    /**
     * This variant of doSorting method allows to sort only a part of the input data sequence enclosed
     * by indices from <code>iIni</code> to <code>iEnd</code> inclusive.
     *
     * @param src The input data sequence to be sorted
     * @param iIni  Initial value of the index
     * @param iEnd  The last defined value of the index.
     * @see #doSorting(Sortable)
     */
    public void doSorting(Sortable src, int iIni, int iEnd) {
        // iIni and iEnd must lie within the sequence. Positions iIni..j-1 are already in order.
        // Element j is cached and carried left by adjacent swaps while the element before it
        // compares > 0 with the cache. Equal elements are not passed, so their order is kept.
        for (int j = iIni + 1; j <= iEnd; j++) {
            src.cacheElement(j);
            int i;
            for (i = j; i > iIni && src.compareWithCache(i - 1, ascending) > 0; i--) {
                src.swap(i, i - 1);
            }
            src.setElementFromCache(i);
        }
    }

    /**
     * This variant of doSorting method allows to sort only a part of the input data sequence enclosed
     * by indices from <code>iIni</code> to <code>iEnd</code> inclusive.
     *
     * @param src The input data sequence to be sorted
     * @param iperm Additional {@link Rearrangeable} object to be reordered together with src
     * @param iIni  Initial value of the index
     * @param iEnd  The last defined value of the index.
     */
    public void doSorting(Sortable src, Rearrangeable iperm, int iIni, int iEnd) {
        // iperm is moved only by swap, which carries its values along, so it needs no cache. It
        // must have at least iEnd + 1 elements, as its size is not checked here.
        for (int j = iIni + 1; j <= iEnd; j++) {
            src.cacheElement(j);
            int i;
            for (i = j; i > iIni && src.compareWithCache(i - 1, ascending) > 0; i--) {
                src.swap(i, i - 1);
                iperm.swap(i, i - 1);
            }
            src.setElementFromCache(i);
        }
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return this.sortingAlgorithm;
    }
};
