package gaia.cu1.tools.satellite.hk.utils;

import java.util.Iterator;

/**
 * Class to wrap HkParameters iterators as iterables.
 */
public class HkIterableWrapper implements Iterable<ParamData> {

    private Iterator<ParamData> iterator;

    /**
     * Construct a new IterableWrapper around a given iterator.
     */
    public HkIterableWrapper(Iterator<ParamData> iter) {
        iterator = iter;
    }

    /**
     * {@inheritDoc}
     */
    public Iterator<ParamData> iterator() {
        // The same iterator is returned every time, so the wrapper supports only one pass unless
        // the iterator is reset.
        return iterator;
    }
}
