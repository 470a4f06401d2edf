package gaia.cu1.tools.satellite.hk.utils;

import gaia.cu1.tools.exception.GaiaException;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Implementation of the Iterator class for HkParameter array.
 */
public class ArrayIterator implements Iterator<ParamData> {
    // data sorted in scet order
    private ParamData[] data;
    private int index;

    /**
     * Creates a new iterator based on the given array.
     */
    public ArrayIterator(ParamData[] data) throws GaiaException {
        if (data == null || data.length <= 0) {
            throw new GaiaException("Null or empty array");
        }
        this.data = data;
        index = 0;
        // This sorts the caller's own array in place, so the caller sees the new order. ParamData
        // must be comparable or the sort throws.
        Arrays.sort(this.data);
    }

    public ArrayIterator(List<ParamData> list) throws GaiaException {
        if (list == null || list.isEmpty()) {
            throw new GaiaException("Null or empty array");
        }
        // The list is first copied into a new array, so the list itself keeps its order.
        this.data = list.toArray(new ParamData[0]);
        index = 0;
        Arrays.sort(this.data);
    }

    // Methods from the Iterator interface

    public boolean hasNext() {
        return index < data.length;
    }

    public ParamData next() {
        // Calling next past the end throws ArrayIndexOutOfBoundsException, not
        // NoSuchElementException.
        return data[index++];
    }

    /**
     * @throws UnsupportedOperationException remove is not implemented
     */
    public void remove() {
        throw new UnsupportedOperationException("Not implemented");
    }

    /**
     * Gets the scet of the next HkParameter. If no more are available, returns Long.MAX_VALUE. This
     * is the value used by HkGroupIterator if one of its sub-iterators is exhausted.
     */
    public long getNextScet() {
        return (index < data.length ? data[index].getScet() : Long.MAX_VALUE);
    }

    /**
     * Returns the size of the iterator.
     */
    public int size() {
        // This is the total number of elements, not the number remaining, and it does not change
        // as the iterator advances.
        return data.length;
    }

    /**
     * Resets the iterator.
     */
    public void reset() {
        index = 0;
    }
}
