package gaia.cu1.tools.satellite.hk.utils;

import java.util.Iterator;

/**
 * A class to wrap HkGroup iterators as iterables.
 */
public class HkGroupIterableWrapper implements Iterable<HkGroup> {

    private Iterator<HkGroup> iterator;

    /**
     * Construct a new GroupIterableWrapper around a given iterator.
     */
    public HkGroupIterableWrapper(Iterator<HkGroup> iter) {
        iterator = iter;
    }

    public Iterator<HkGroup> iterator() {
        // The same iterator is returned every time, so a second for-each sees only what is left
        // unless it is reset first.
        return iterator;
    }
}
