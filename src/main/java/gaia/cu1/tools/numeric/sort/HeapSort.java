package gaia.cu1.tools.numeric.sort;

import gaia.cu1.tools.exception.ErrorMessageFormat;

/**
 *
 * The HeapSort algorithm uses {@link Sortable} and {@link Rearrangeable} interfaces
 * to deal with the input data sequence.
 * <p>
 * The sorting itself is implemented using in-memory sorting algorithm
 * (the {@link HeapSort}).
 * <p>
 * In order to sort some data sequence ({@link Sortable}) on it you have to pass that
 * sequence to
 * {@link Sorter#doSorting(Sortable) doSorting} in order to reorder its
 * elements.
 * <p>
 * For other kinds of sorting you may pass an additional {@link  Rearrangeable} object,
 * which elements will be reordered in the
 * {@link Sorter#doSorting(Sortable, Rearrangeable) doSorting} method.
 * If the additional {@link Rearrangeable} object contains some permutation
 * indices, for instance, the resulted permutation indices will sort
 * the {@link Sortable} data sequence.
 * <p>
 * The optional parameter <code>ascending</code> determines the way of sorting:
 * <br>
 * <code>ascending=true</code>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&#8211;
 * Ascending order;
 * <br>
 * <code>ascending=false</code>&nbsp;&#8211; Descending order.
 *
 * @see Sortable
 * @see Rearrangeable
 */

public class HeapSort implements Sorter {

    /**
     * Returned by toString to name the algorithm.
     */
    protected final String sortingAlgorithm = "HeapSort";

    /**
     * Read only by the two doSorting methods; the static array methods always sort ascending.
     */
    protected boolean ascending = true;

    /**
     * Class constructor. Creates and initializes a sort object,
     * which sorts the input data sequence into ascending numerical order.
     * NOTE that the input data sequence will be sorted on its
     * own place.
     */
    public HeapSort() {
    }

    /**
     * Class constructor. Creates and initializes a sort object,
     * which sorts the input data sequence either into ascending or
     * descending order numerically depending on the input parameter
     * <code>ascending</code> (<i>true</i> for ascending order, or
     * <i>false</i> for descending order).
     * <p>
     * NOTE that the input data sequence will be sorted on its
     * own place.
     *
     * @param ascending Order of sorting.
     */
    public HeapSort(boolean ascending) {
        this.ascending = ascending;
    }

    /**
     * Sorts (numerically) an array of <code>double</code> values into
     * ascending numerical order.
     * <p>
     * Sorted array <code>double arr[]</code> will be arranged in such a way
     * that:
     * <code>arr[0] &le; arr[1] &le; ... &le; arr[arr.length-1]</code>
     * <p>
     * NOTE that the input array <code>double arr[]</code> itself will be
     * modified.
     *
     * @param arr array of <code>double</code> values to be sorted
     * numerically.
     */
    public static void heapSort(double[] arr) {
        int n = arr.length;
        int i, j, l, r;

        // Needed, not just a shortcut: for length 0 the loop would read arr[-1] at once, and for
        // length 1 it would read it on the second pass, because r never lands on 0 after the
        // decrement.
        if (n < 2)
            return;

        // Positions n/2 and above have no children (the children of i are 2i+1 and 2i+2), so heap
        // building starts just below them. For n = 10 the first node sifted is 4, whose only child
        // is 9.
        l = n / 2;
        r = n - 1;

        // Two phases share one loop. While l > 0 the heap is built by sifting down arr[l-1]. After
        // that, each pass moves the root, the largest value, to arr[r] and restores the heap over
        // arr[0..r-1].
        for (; ; ) {
            double a;
            if (l > 0) {
                a = arr[--l];
            } else {
                // The root moves to r, the end of the shrinking heap. The old arr[r] is held in a
                // and sifted down from position 0, since l is 0 here.
                a = arr[r];
                arr[r] = arr[0];
                // When only position 0 is left, a is the smaller of the last two values and
                // completes the sort.
                if (--r == 0) {
                    arr[0] = a;
                    return;
                }
            }
            i = l;
            j = l * 2 + 1; /* i is the node being filled, j its left child */
            while (j <= r) {
                if (j < r && arr[j] < arr[j + 1]) /* pick the larger child */
                    j++;
                // Strict comparison: a child equal to a stops the sift, so equal values can end up
                // in any relative order.
                if (a < arr[j]) { /* the child is larger than a: */
                    arr[i] = arr[j]; /* move it up */
                    j = 2 * (i = j) + 1; /* and go down one level */
                } else {
                    j = r + 1; /* Set j > r to terminate while loop */
                }
            }
            // Fills the hole left by the last move up.
            arr[i] = a;
        }
    }

    /**
     * Sorts (numerically) an array of <code>long</code> values into
     * ascending numerical order.
     * <p>
     * Sorted array <code>long arr[]</code> will be arranged in such a way
     * that:
     * <code>arr[0] &le; arr[1] &le; ... &le; arr[arr.length-1]</code>
     * <br>
     * <p>
     * NOTE that the input array <code>long arr[]</code> itself will be
     * modified.
     *
     * @param arr array of <code>long</code> values to be sorted
     * numerically.
     */
    public static void heapSort(long[] arr) {
        // Same algorithm as the double version, on long values.
        int n = arr.length;
        int i, j, l, r;
        if (n < 2)
            return;
        l = n / 2;
        r = n - 1;
        for (; ; ) {
            long a;
            if (l > 0) {
                a = arr[--l];
            } else {
                a = arr[r];
                arr[r] = arr[0];
                if (--r == 0) {
                    arr[0] = a;
                    return;
                }
            }
            i = l;
            j = l * 2 + 1; /* i is the node being filled, j its left child */
            while (j <= r) {
                if (j < r && arr[j] < arr[j + 1]) /* pick the larger child */
                    j++;
                if (a < arr[j]) { /* the child is larger than a: */
                    arr[i] = arr[j]; /* move it up */
                    j = 2 * (i = j) + 1; /* and go down one level */
                } else {
                    j = r + 1; /* Set j > r to terminate while loop */
                }
            }
            arr[i] = a;
        }
    }

    /**
     * Sorts (numerically) an array of <code>double</code> values into
     * ascending numerical order.
     * <p>
     * NOTE that the input array <code>double arr[]</code> will NOT be
     * modified.
     * <p>
     * On the other hand the resulting integer array <code>int indx[]</code>
     * will represent the numerical order of the input data sequence, and will
     * be returned as the method's output parameter.
     * <p>
     * Sorted array <code>double arr[]</code> will be arranged in such a way
     * that:
     * <code>arr[indx[0]] &le; arr[indx[1]] &le; ... &le; arr[indx[arr.length-1]]</code>
     *
     * @param arr array of <code>double</code> values to be sorted
     * numerically.
     * @return resulting output integer array <code>int indx[]</code> that
     * represents the numerical order of the input data sequence.
     */
    public static int[] heapSortIndex(double[] arr) {
        int n = arr.length;
        int i, j, l, r;

        // indx starts as the identity. Only indx is permuted; arr is only read.
        int[] indx = new int[n];
        for (i = 0; i < n; i++)
            indx[i] = i;

        // For length 0 or 1 the identity is already the answer; length 0 gives an empty array.
        if (n < 2)
            return indx;

        l = n / 2;
        r = n - 1;

        for (; ; ) {
            double a;
            int ia;
            // a is the key used in comparisons, and ia is the index finally stored in the hole.
            if (l > 0) {
                a = arr[indx[--l]];
                ia = indx[l];
            } else {
                a = arr[indx[r]];
                ia = indx[r];
                indx[r] = indx[0];
                if (--r == 0) {
                    indx[0] = ia;
                    return indx;
                }
            }
            i = l;
            j = l * 2 + 1;

            while (j <= r) {
                if (j < r && arr[indx[j]] < arr[indx[j + 1]])
                    j++;
                if (a < arr[indx[j]]) {
                    indx[i] = indx[j];
                    j = 2 * (i = j) + 1;
                } else {
                    j = r + 1;
                }
            }
            indx[i] = ia;
        }
    }

    /**
     * Locates the interval of the previously HEAPSORTed
     * <code>double arr[]</code> values on the left side of the value
     * <code>double x</code>. The interval can be defined as follows:
     * <p>
     * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;
     * <code>arr[indx[k]] &le; x &lt; arr[indx[k+1]]</code>.
     *
     * @return index <code>k</code> for the value <code>double arr[indx[k]]</code>
     * that represents the left edge of the interval.
     */
    public static int locateLeftIndex(double[] arr, double x, int[] indx) {
        // Precondition: arr is non-empty and indx orders it ascending, as returned by
        // heapSortIndex. An empty arr fails on indx[0].
        int n = arr.length;
        int left = 0;

        // Returns -1 below the smallest value and n-1 at or above the largest.
        if (x < arr[indx[left]]) {
            left = -1;
        } else if (x >= arr[indx[n - 1]]) {
            left = n - 1;
        } else {
            int low = 0, mid;
            int high = n - 1;

            // Invariant: arr[indx[low]] <= x < arr[indx[high]]. With sorted values 1, 3, 3, 5 and
            // x = 3 the result is 2, the last of the equal values.
            while (high - low > 1) {
                mid = (low + high) / 2;
                if (arr[indx[mid]] > x)
                    high = mid;
                else
                    low = mid;
            }

            left = low;
        }
        return left;
    }

    /**
     * Locates the interval of the previously HEAPSORTed
     * <code>double arr[]</code> values on the right side of the value
     * <code>double x</code>. The interval can be defined as follows:
     * <p>
     * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;
     * <code>arr[indx[k-1]] &lt; x &le; arr[indx[k]]</code>.
     *
     * @return index <code>k</code> for the value <code>double arr[indx[k]]</code>
     * that represents the right edge of the interval.
     */
    public static int locateRightIndex(double[] arr, double x, int[] indx) {
        // Same precondition as locateLeftIndex.
        int n = arr.length;
        int right = 0;

        // Returns 0 at or below the smallest value, and n, one past the last index, above the
        // largest.
        if (x <= arr[indx[0]]) {
            right = 0;
        } else if (x > arr[indx[n - 1]]) {
            right = n;
        } else {
            int low = 0, mid;
            int high = n - 1;

            // Invariant: arr[indx[low]] < x <= arr[indx[high]]. With sorted values 1, 3, 3, 5 and
            // x = 3 the result is 1, the first of the equal values.
            while (high - low > 1) {
                mid = (low + high) / 2;
                if (arr[indx[mid]] >= x)
                    high = mid;
                else
                    low = mid;
            }

            right = high;
        }
        return right;
    }

    /**
     * Sorts (numerically) an array of <code>long</code> values into
     * ascending numerical order.
     * <p>
     * NOTE that the input array <code>long arr[]</code> will NOT be
     * modified.
     * <p>
     * On the other hand the resulting integer array <code>int indx[]</code>
     * will represent the numerical order of the input data sequence, and will
     * be returned as the method's output parameter.
     * <p>
     * Sorted array <code>long arr[]</code> will be arranged in such a way
     * that:
     * <code>arr[indx[0]] &le; arr[indx[1]] &le; ... &le; arr[indx[arr.length-1]]</code>
     *
     * @param arr array of <code>long</code> values to be sorted
     * numerically.
     * @return resulting output integer array <code>int indx[]</code> that
     * represents the numerical order of the input data sequence.
     */
    public static int[] heapSortIndex(long[] arr) {
        // Same algorithm as the double version, on long values.
        int n = arr.length;
        int i, j, l, r;

        int[] indx = new int[n];

        for (i = 0; i < n; i++)
            indx[i] = i;

        if (n < 2)
            return indx;

        l = n / 2;
        r = n - 1;

        for (; ; ) {
            long a;
            int ia;
            if (l > 0) {
                a = arr[indx[--l]];
                ia = indx[l];
            } else {
                a = arr[indx[r]];
                ia = indx[r];
                indx[r] = indx[0];
                if (--r == 0) {
                    indx[0] = ia;
                    return indx;
                }
            }
            i = l;
            j = l * 2 + 1;

            while (j <= r) {
                if (j < r && arr[indx[j]] < arr[indx[j + 1]])
                    j++;
                if (a < arr[indx[j]]) {
                    indx[i] = indx[j];
                    j = 2 * (i = j) + 1;
                } else {
                    j = r + 1;
                }
            }
            indx[i] = ia;
        }
    }

    /* (non-Javadoc)
    * @see gaia.cu1.tools.numeric.sort.Sorter#doSorting(gaia.cu1.tools.numeric.sort.Sortable)
    */
    @Override
    public void doSorting(Sortable vec) {

        // Heap sort through the Sortable interface. The value being sifted lives in the single
        // cache slot of vec rather than in a local, so nothing else may overwrite that cache
        // during a pass.
        int n = vec.dimensionality();
        int i, j, l, r;

        if (n < 2)
            return;

        l = n / 2;
        r = n - 1;

        for (; ; ) {
            if (l > 0) {
                l--;
                vec.cacheElement(l);
            } else {
                // Cache r before copying the root over it, or the value at r is lost.
                vec.cacheElement(r);
                vec.copyElementTo(r,0);
                if (--r == 0) {
                    vec.setElementFromCache(0);
                    return;
                }
            }
            i = l;
            j = l * 2 + 1; /* i is the node being filled, j its left child */
            while (j <= r) {
                // Only a result of exactly 1 moves on here, so compare and compareWithCache are
                // expected to return -1, 0 or 1, as the contract of compareWithCache states.
                if (j < r && (vec.compare(j, j + 1, ascending) == 1)) 	/* pick the child that comes later */
                    j++;
                // Per the compareWithCache contract, 1 means the child comes after the cached
                // element. Elements that come later therefore rise toward the root, which each
                // pass moves to position r.
                if (vec.compareWithCache(j, ascending) == 1) {
                    vec.copyElementTo(i,j); 	/* move the child up */
                    j = 2 * (i = j) + 1; /* and go down one level */
                } else {
                    j = r + 1;	/* Set j > r to terminate while loop */
                }
           }
           // Fills the hole left by the last move up with the cached element.
           vec.setElementFromCache(i);
        }
    }

    @Override
    public void doSorting(Sortable vec, Rearrangeable iperm) {
        int n = vec.dimensionality();
        int i, j, l, r;

        // Checked before the length shortcut, so a size mismatch throws even for empty input.
        if (n != iperm.dimensionality())
            throw new RuntimeException(ErrorMessageFormat.format(
                "The input arrays have invalid sizes"));

        if (n < 2)
            return;

        l = n / 2;
        r = n - 1;

        // iperm repeats every cache, copy and restore of vec at the same positions, using its own
        // cache, so both end up permuted alike. Only vec is compared.
        for (; ; ) {
            if (l > 0) {
                l--;
                vec.cacheElement(l);
                iperm.cacheElement(l);
            } else {
                vec.cacheElement(r);
                iperm.cacheElement(r);
                vec.copyElementTo(r,0);
                iperm.copyElementTo(r,0);
                if (--r == 0) {
                    vec.setElementFromCache(0);
                    iperm.setElementFromCache(0);
                    return;
                }
            }
            i = l;
            j = l * 2 + 1; /* i is the node being filled, j its left child */
            while (j <= r) {
                if (j < r && (vec.compare(j, j + 1, ascending) == 1)) 	/* pick the child that comes later */
                    j++;
                if (vec.compareWithCache(j, ascending) == 1) {
                    vec.copyElementTo(i,j); 	/* move the child up */
                    iperm.copyElementTo(i,j);
                    j = 2 * (i = j) + 1; /* and go down one level */
                } else {
                    j = r + 1;	/* Set j > r to terminate while loop */
                }
           }
           vec.setElementFromCache(i);
           iperm.setElementFromCache(i);
        }
    }

    /* (non-Javadoc)
    * @see java.lang.Object#toString()
    */
    @Override
    public String toString() {
        return this.sortingAlgorithm;
    }

}
