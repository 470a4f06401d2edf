package gaia.cu1.tools.numeric.sort;

import gaia.cu1.tools.exception.ErrorMessageFormat;

/**
 * Variant of the Quick Sort algorithm that checks for already ordered
 * segments and uses a trial insertion sort for short segments.
 *
 */
public class QuickSort implements Sorter {

    /**
     * Set by both constructors; returned by toString.
     */
    protected String sortingAlgorithm;

    /**
     * Passed to every compare and compareWithCache call.
     */
    protected boolean ascending = true;        // Order of sorting; set as default (ascending).

    /**
     * Class constructor. Creates and initializes a sort object,
     * which sorts the input data sequence into ascending numerical order.
     * NOTE that the input data sequence will be sorted on its
     * own place.
     */
    public QuickSort() {
        ascending = true;
        sortingAlgorithm = "QuickSort";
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
    public QuickSort(boolean ascending) {
        this.ascending = ascending;
        sortingAlgorithm = "QuickSort";
    }

    /* (non-Javadoc)
    * @see gaia.cu1.tools.numeric.sort.Sorter#doSorting(gaia.cu1.tools.numeric.sort.Sortable)
    */
    @Override
    public void doSorting(Sortable src) {
        // Positions j, k, i, l, lk and ik are 1-based throughout, and every call on src subtracts
        // 1. flag[p - 1] marks position p as final, and nf is a progress count that ends the loop
        // when it reaches nsize.
        int nsize = src.dimensionality();
        boolean[] flag = new boolean[nsize];

        int ik = 0;
        int lk = 0;
        boolean done = false;
        // Unsorted segments of up to isa elements use the selection pass of steps 9 and 10 instead
        // of a partition.
        int isa = 7;
        boolean fl_all, fl_small, fl_bigg;

        for (int i = 0; i < nsize; i++) {
            flag[i] = false;
        }

        // The first segment is the whole sequence, 1..nsize. For an empty sequence k is 0, the
        // segment is skipped and the search at the bottom returns at once.
        int j = 1;
        int k = src.dimensionality();
        int nf = 0;

        // Each pass handles the segment j..k. A continue keeps working on the segment as just
        // narrowed; falling through searches for the next run of unflagged positions.
        while (!done) {
            int e = 0;
            // A segment of length 0 or less, such as an empty left part after a partition, goes
            // straight to the search at the bottom. A length-1 segment always passes the order
            // check of step 1.
            int jk = k - j + 1;               // length of current segment
            if (jk >= 1) {
                // 1. Determine whether al[j..k] is already in order
                fl_all = true;
                for (int i = j + 1; i <= k; i++) {
                    if (src.compare(i - 1, i - 2, this.ascending) > 0) {
                        fl_all = false;
                        break;
                    }
                }
                // The whole segment is marked final at once. The next segment starts at the first
                // unflagged position after k and stops before the next flagged one or at nsize; if
                // there is none, j and k keep their values and the termination test decides.
                if (fl_all) {
                    // 2. Yes, then store al[j..k] all as iterated
                    for (int i = j; i <= k; i++) {
                        flag[i - 1] = true;
                    }
                    nf++;                          // increase iterated
                    for (int i = k + 1; i <= nsize; i++) {
                        if (!flag[i - 1]) {               // search for next non-iterated
                            j = i;                       // start new segment from next non-iterated
                            k = nsize;
                            for (int l = j + 1; l <= nsize; l++) {
                                if (flag[l - 1]) {
                                    k = l - 1;
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    // The loop ends once the segment start reaches the last position or nf reaches
                    // nsize.
                    if (j == nsize || nf == nsize) {
                        done = true;
                    }
                    continue;
                } else {
                    // 3. if not, then is al[i] as small as al[j]?
                    fl_small = true;
                    for (int i = j + 1; i <= k; i++) {
                        if (src.compare(i - 1, j - 1, this.ascending) > 0) {
                            fl_small = false;
                            break;
                        }
                    }
                    // When no element of the segment compares > 0 against the first, the first
                    // stays where it is and the segment shrinks from the left.
                    if (fl_small) {
                        // 4, Yes, then al[j] in correct position, remove j
                        flag[j - 1] = true;
                        nf++;
                        j = j + 1;                    // increase min index of segment
                        if (j == nsize || nf == nsize) {
                            done = true;
                        }
                        continue;
                    } else {
                        // 5, is al[i] as bigg as al[j] ?
                        fl_bigg = true;
                        for (int i = j + 1; i <= k; i++) {
                            if (src.compare(i - 1, j - 1, this.ascending) < 0) {
                                fl_bigg = false;
                                break;
                            }
                        }
                        // When no element compares < 0 against the first, position k is marked
                        // final, the first element is swapped there, and the segment shrinks from
                        // the right.
                        if (fl_bigg) {
                            // 6, Yes, then al[k] in correct position, remove k
                            flag[k - 1] = true;
                            nf++;
                            if (j == nsize || nf == nsize) {
                                done = true;
                            }
                            src.swap(j - 1, k - 1);
                            // swap al[j] and al[k]
                            k = k - 1;                    // decrease max index of segment
                            continue;
                        } else {
                            if (jk >= 2) {
                                // 7, does it pay to do Trial Insertion sort, or not ?
                                if (jk <= isa) {
                                    // 8, Yes Trial Insertion sort
                                    // 9, select lowest al[i..k]
                                    for (int i = j; i <= k - 1; i++) {
                                        // Selection pass: each iteration leaves at position i the
                                        // element that comes first among i..k, swapping through
                                        // the cache. The last position k then needs no work.
                                        src.cacheElement(i - 1);
                                        for (int j1 = i + 1; j1 <= k; j1++) {
                                            if (src.compareWithCache(j1 - 1, this.ascending) < 0) {
                                                src.copyElementTo(i - 1, j1 - 1);
                                                src.setElementFromCache(j1 - 1);
                                                src.cacheElement(i - 1);
                                            }
                                        }
                                        flag[i - 1] = true;
                                        nf++;
                                    }
                                    // 10, put lowest al[i..k] in correct position
                                    flag[k - 1] = true;
                                    nf++;
                                    // Same search for the next run of unflagged positions as in
                                    // step 2.
                                    for (int i = k + 1; i <= nsize; i++) {
                                        if (!flag[i - 1]) {               // search for next non-iterated
                                            j = i;                       // start new segment from next non-iterated
                                            k = nsize;
                                            for (int l = j + 1; l <= nsize; l++) {
                                                if (flag[l - 1]) {
                                                    k = l - 1;
                                                    break;
                                                }
                                            }
                                            break;
                                        }
                                    }
                                    if (j == nsize || nf == nsize) {
                                        done = true;
                                    }
                                    continue;
                                } else {
                                    // 11, use Partition Exchange sort.
                                    // 12, Take first element of segment as pivot.
                                    src.cacheElement(j - 1);
                                    // The pivot stays in the cache through the whole partition,
                                    // and position j itself is not touched until step 17. k1 is
                                    // the right limit, pulled in after each exchange.
                                    int k1 = k;
                                    boolean f50 = true;
                                    boolean f60 = true;
                                    // 13, search from the left side for al[ik]>pivot
                                    for (int i = j + 1; i <= k; i++) {
                                        ik = i;
                                        if (i > k1) {
                                            break;
                                        }
                                        // A left element that comes after the pivot is exchanged
                                        // with the rightmost element of i+1..k1 that does not;
                                        // elements equal to the pivot are counted in e.
                                        if (src.compareWithCache(i - 1, this.ascending) > 0) {
                                            // 15, search from the right, for al[lk]<pivot
                                            if (i + 1 > k1) {
                                                f50 = false;
                                                break;
                                            }
                                            f60 = true;
                                            for (int l = k1; l >= i + 1; l--) {
                                                if (src.compareWithCache(l - 1, this.ascending) <= 0) {
                                                    lk = l;
                                                    f60 = false;
                                                    break;
                                                }
                                            }
                                            if (f60) {
                                                flag[j - 1] = true;
                                                f50 = false;
                                                break;
                                            } else {
                                                // 16, swap al[ik] and al[lk]
                                                src.swap(i - 1, lk - 1);
                                                k1 = lk - 1;
                                            }
                                        } else if (src.compareWithCache(i - 1, this.ascending) == 0) {
                                            e++;
                                        }
                                    }
                                    // jk1 is the segment length less one, or less two when the
                                    // left search stopped early; e is compared with it below.
                                    int jk1 = 0;
                                    if (f50) {                 // search ended,
                                        jk1 = jk - 1;
                                    } else {
                                        jk1 = jk - 2;
                                    }
                                    // end of f50
                                    // 17, Swap al[j] and al[ik]
                                    if (j != --ik) {                             // pivot is not in first position
                                        src.copyElementTo(j - 1, ik - 1);
                                        src.setElementFromCache(ik - 1);
                                    }
                                    // 18, Move pivot al[ik] to correct position
                                    k = ik - 1;                          // max of left hand new segment
                                    flag[ik - 1] = true;
                                    nf++;
                                    // If e reaches jk1, the code falls through and marks the left
                                    // part j..k final without sorting it further.
                                    if (e < jk1) {                 // new segments ok
                                        continue;
                                    }
                                }             // end of new sorting quick algorithm
                            }
                            // Reached only from a partition with e >= jk1, because a length-1
                            // segment is caught in step 1. Marks j..k final and moves the start
                            // past them.
                            for (int l = j - 1; l < k; l++) {
                                flag[l] = true;
                                nf++;
                            }
                            j = k + 1;
                            if (j == nsize || nf == nsize) {
                                done = true;
                            }
                        } // end of else fl_bigg
                    }  // end of else fl_small
                }  // end of else fl_all
            }  // end of jk >= 1
            // if at least one segment is not in order repeat
			/* next segment is searched; start of logic
			   to go to next segment */
            boolean f60 = true;
            // Finds the first unflagged position at or after j; if there is none, the sort is
            // finished.
            for (int i = j; i <= nsize; i++) {
                if (flag[i - 1]) {
                } else {
                    f60 = false;
                    ik = i;
                    break;
                }
            }
            if (f60) {
                return;
            }
            j = ik;
            // An unflagged last position is left where it is.
            if (j >= nsize) {
                return;
            }
            f60 = true;                       // search for next iterated ID
            // The new segment runs up to just before the next flagged position, or to nsize.
            for (int i = j + 1; i <= nsize; i++) {
                if (flag[i - 1]) {
                    ik = i;
                    f60 = false;
                    break;
                }
            }
            if (f60) {
                k = nsize;
            } else {
                k = ik - 1;
            } // end of f60
        }
    }

    /* (non-Javadoc)
     * @see gaia.cu1.tools.numeric.sort.Sorter#doSorting(gaia.cu1.tools.numeric.sort.Sortable,
     * gaia.cu1.tools.numeric.sort.Rearrangeable)
     */
    @Override
    public void doSorting(Sortable src, Rearrangeable iperm) {
        // Sizes are checked before anything moves, so a mismatch throws and leaves both sequences
        // as they were.
        if (src.dimensionality() != iperm.dimensionality())
            throw new RuntimeException(ErrorMessageFormat.format(
                "The input arrays have invalid sizes"));
        // Same algorithm as doSorting(Sortable). Every rearrangement of src is mirrored on iperm
        // at the same positions, and only src is compared.
        int nsize = src.dimensionality();
        boolean[] flag = new boolean[nsize];

        int ik = 0;
        int lk = 0;
        boolean done = false;
        int isa = 7;
        boolean fl_all, fl_small, fl_bigg;

        for (int i = 0; i < nsize; i++) {
            flag[i] = false;
        }

        int j = 1;
        int k = src.dimensionality();
        int nf = 0;

        while (!done) {
            int e = 0;
            int jk = k - j + 1;               // length of current segment
            if (jk >= 1) {
                // 1. Determine whether al[j..k] is already in order
                fl_all = true;
                for (int i = j + 1; i <= k; i++) {
                    if (src.compare(i - 1, i - 2, this.ascending) > 0) {
                        fl_all = false;
                        break;
                    }
                }
                if (fl_all) {
                    // 2. Yes, then store al[j..k] all as iterated
                    for (int i = j; i <= k; i++) {
                        flag[i - 1] = true;
                    }
                    nf++;                          // increase iterated
                    for (int i = k + 1; i <= nsize; i++) {
                        if (!flag[i - 1]) {               // search for next non-iterated
                            j = i;                       // start new segment from next non-iterated
                            k = nsize;
                            for (int l = j + 1; l <= nsize; l++) {
                                if (flag[l - 1]) {
                                    k = l - 1;
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    if (j == nsize || nf == nsize) {
                        done = true;
                    }
                    continue;
                } else {
                    // 3. if not, then is al[i] as small as al[j]?
                    fl_small = true;
                    for (int i = j + 1; i <= k; i++) {
                        if (src.compare(i - 1, j - 1, this.ascending) > 0) {
                            fl_small = false;
                            break;
                        }
                    }
                    if (fl_small) {
                        // 4, Yes, then al[j] in correct position, remove j
                        flag[j - 1] = true;
                        nf++;
                        j = j + 1;                    // increase min index of segment
                        if (j == nsize || nf == nsize) {
                            done = true;
                        }
                        continue;
                    } else {
                        // 5, is al[i] as bigg as al[j] ?
                        fl_bigg = true;
                        for (int i = j + 1; i <= k; i++) {
                            if (src.compare(i - 1, j - 1, this.ascending) < 0) {
                                fl_bigg = false;
                                break;
                            }
                        }
                        if (fl_bigg) {
                            // 6, Yes, then al[k] in correct position, remove k
                            flag[k - 1] = true;
                            nf++;
                            if (j == nsize || nf == nsize) {
                                done = true;
                            }
                            // iperm follows the swap of the first and last positions.
                            src.swap(j - 1, k - 1);
							iperm.swap(j - 1, k - 1);
                            // swap al[j] and al[k]
                            k = k - 1;                    // decrease max index of segment
                            continue;
                        } else {
                            if (jk >= 2) {
                                // 7, does it pay to do Trial Insertion sort, or not ?
                                if (jk <= isa) {
                                    // 8, Yes Trial Insertion sort
                                    // 9, select lowest al[i..k]
                                    for (int i = j; i <= k - 1; i++) {
                                        src.cacheElement(i - 1);
                                        for (int j1 = i + 1; j1 <= k; j1++) {
                                            if (src.compareWithCache(j1 - 1, this.ascending) < 0) {
                                                src.copyElementTo(i - 1, j1 - 1);
                                                src.setElementFromCache(j1 - 1);
                                                src.cacheElement(i - 1);
												// On src, copyElementTo followed by
												// setElementFromCache amounts to swapping i and j1,
												// so iperm mirrors it with a plain swap.
												iperm.swap(i - 1, j1 - 1);
                                           }
                                        }
                                        flag[i - 1] = true;
                                        nf++;
                                    }
                                    // 10, put lowest al[i..k] in correct position
                                    flag[k - 1] = true;
                                    nf++;
                                    for (int i = k + 1; i <= nsize; i++) {
                                        if (!flag[i - 1]) {               // search for next non-iterated
                                            j = i;                       // start new segment from next non-iterated
                                            k = nsize;
                                            for (int l = j + 1; l <= nsize; l++) {
                                                if (flag[l - 1]) {
                                                    k = l - 1;
                                                    break;
                                                }
                                            }
                                            break;
                                        }
                                    }
                                    if (j == nsize || nf == nsize) {
                                        done = true;
                                    }
                                    continue;
                                } else {
                                    // 11, use Partition Exchange sort.
                                    // 12, Take first element of segment as pivot.
                                    src.cacheElement(j - 1);
                                    int k1 = k;
                                    boolean f50 = true;
                                    boolean f60 = true;
                                    // 13, search from the left side for al[ik]>pivot
                                    for (int i = j + 1; i <= k; i++) {
                                        ik = i;
                                        if (i > k1) {
                                            break;
                                        }
                                        if (src.compareWithCache(i - 1, this.ascending) > 0) {
                                            // 15, search from the right, for al[lk]<pivot
                                            if (i + 1 > k1) {
                                                f50 = false;
                                                break;
                                            }
                                            f60 = true;
                                            for (int l = k1; l >= i + 1; l--) {
                                                if (src.compareWithCache(l - 1, this.ascending) <= 0) {
                                                    lk = l;
                                                    f60 = false;
                                                    break;
                                                }
                                            }
                                            if (f60) {
                                                flag[j - 1] = true;
                                                f50 = false;
                                                break;
                                            } else {
                                                // 16, swap al[ik] and al[lk]
                                                src.swap(i - 1, lk - 1);
												// Mirrors the exchange of the left and right
												// elements on iperm.
												iperm.swap(i - 1, lk - 1);
                                                k1 = lk - 1;
                                           }
                                        } else if (src.compareWithCache(i - 1, this.ascending) == 0) {
                                            e++;
                                        }
                                    }
                                    int jk1 = 0;
                                    if (f50) {                 // search ended,
                                        jk1 = jk - 1;
                                    } else {
                                        jk1 = jk - 2;
                                    }
                                    // end of f50
                                    // 17, Swap al[j] and al[ik]
                                    if (j != --ik) {                             // pivot is not in first position
                                        src.copyElementTo(j - 1, ik - 1);
                                        src.setElementFromCache(ik - 1);
                                        // Position j still holds the pivot here, since the
                                        // partition swaps only touch positions after it. The copy
                                        // and cache restore on src are therefore a swap of j and
                                        // ik, mirrored on iperm.
                                        iperm.swap(j - 1, ik - 1);
                                   }
                                    // 18, Move pivot al[ik] to correct position
                                    k = ik - 1;                          // max of left hand new segment
                                    flag[ik - 1] = true;
                                    nf++;
                                    if (e < jk1) {                 // new segments ok
                                        continue;
                                    }
                                }             // end of new sorting quick algorithm
                            }
                            for (int l = j - 1; l < k; l++) {
                                flag[l] = true;
                                nf++;
                            }
                            j = k + 1;
                            if (j == nsize || nf == nsize) {
                                done = true;
                            }
                        } // end of else fl_bigg
                    }  // end of else fl_small
                }  // end of else fl_all
            }  // end of jk >= 1
            // if at least one segment is not in order repeat
			/* next segment is searched; start of logic
			   to go to next segment */
            boolean f60 = true;
            for (int i = j; i <= nsize; i++) {
                if (flag[i - 1]) {
                } else {
                    f60 = false;
                    ik = i;
                    break;
                }
            }
            if (f60) {
                return;
            }
            j = ik;
            if (j >= nsize) {
                return;
            }
            f60 = true;                       // search for next iterated ID
            for (int i = j + 1; i <= nsize; i++) {
                if (flag[i - 1]) {
                    ik = i;
                    f60 = false;
                    break;
                }
            }
            if (f60) {
                k = nsize;
            } else {
                k = ik - 1;
            } // end of f60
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
