/*
 * Passes on only the HkGroups from an upstream iterator that have no null slot, as judged by
 * HkGroup.isComplete, and drops the rest. One record is read ahead and held until next returns it.
 */
package gaia.cu1.tools.satellite.hk.utils;

import java.util.NoSuchElementException;

/**
 * A class that returns only complete HkGroup (with values for all names)
 * from an HkIterator.
 */
public class CompleteHkGroupIterator implements ResettableIterator<HkGroup> {
    private ResettableIterator<HkGroup> originalIterator;
    /**
     * The look-ahead record: null until hasNext finds a complete group, and null again once next
     * has returned it.
     */
    private HkGroup next = null;

    public CompleteHkGroupIterator(ResettableIterator<HkGroup> iterator) {
        originalIterator = iterator;
    }

    private HkGroup findNextCompleteRecord() {
        while (originalIterator.hasNext()) {
            HkGroup record = originalIterator.next();
            if (record.isComplete()) {
                return record;
            }
        }
        return null;
    }

    public boolean hasNext() {
        // Searches only while nothing is buffered, so repeated hasNext calls neither skip nor lose
        // records.
        if (next == null) {
            next = findNextCompleteRecord();
        }
        return (next != null);
    }

    public HkGroup next() {
        try {
            if(!hasNext()) throw new NoSuchElementException();
            else return next;
        } finally {
            // Clearing in finally drops the buffered record even on the normal return path, so the
            // same group is never returned twice.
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
        // The buffer is cleared along with the upstream reset, so a record read before the reset
        // is not returned after it.
        next = null;
        originalIterator.reset();
    }
}
