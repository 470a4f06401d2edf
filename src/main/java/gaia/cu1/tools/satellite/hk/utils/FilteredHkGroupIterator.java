/*
 * Passes on HkGroups from an upstream iterator but skips any group whose scet equals that of the
 * group just returned, so only runs of consecutive equal scets are collapsed. For example, scets
 * 10, 10, 20, 10 come out as 10, 20, 10. One record is read ahead, and its scet is remembered as
 * soon as hasNext finds it.
 */
package gaia.cu1.tools.satellite.hk.utils;

import java.util.NoSuchElementException;

/**
 * A class that returns only HkGroup with another scet from an HkIterator.
 */
public class FilteredHkGroupIterator implements ResettableIterator<HkGroup> {
    private ResettableIterator<HkGroup> originalIterator;
    private HkGroup next = null;
    /**
     * Scet of the last record found; it starts at -1, so the first group passes unless its scet is
     * -1.
     */
    private long nextScet = -1;

    public FilteredHkGroupIterator(ResettableIterator<HkGroup> iterator) {
        originalIterator = iterator;
    }

    private HkGroup findNextCompleteRecord() {
        while (originalIterator.hasNext()) {
            HkGroup record = originalIterator.next();
            // Compares only against the previous record's scet, not against every scet seen so
            // far.
            if (record.getScet() != nextScet) {
                return record;
            }
        }
        return null;
    }

    public boolean hasNext() {
        if (next == null) {
            next = findNextCompleteRecord();
            if (next != null) {
                // Remembered when the record is found rather than when it is returned, so the next
                // search skips groups that repeat this scet.
                nextScet = next.getScet();
            }
        }
        return (next != null);
    }

    public HkGroup next() {
        try {
            if(!hasNext()) throw new NoSuchElementException();
            else return next;
        } finally {
            // Clearing in finally makes the next hasNext read ahead again, even after a normal
            // return.
            next = null;
        }
    }

    /**
     * @throws UnsupportedOperationException remove is not implemented
     */
    public void remove() {
        throw new UnsupportedOperationException("Not implemented");
    }

    public void reset() {
        originalIterator.reset();
        next = null;
        // Restores the starting value, so the first group after a reset is never skipped because
        // of a scet seen before the reset.
        nextScet = -1;
    }
}
