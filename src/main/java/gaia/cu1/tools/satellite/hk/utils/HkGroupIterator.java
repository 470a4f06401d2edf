package gaia.cu1.tools.satellite.hk.utils;

import java.util.List;
import java.util.NoSuchElementException;

/**
 * Class to iterate over HkParameters by record, in the order they occur.
 *
 * For each 'tick' of its iterator, the method 'next' returns the oldest
 * value among the next values of each iterator, or <code>null</code> for a
 * given iterator whose next value is at a later scet than the returned
 * record. All records have the same length and the same order as the
 * iterator list.
 * 
 */
public class HkGroupIterator implements ResettableIterator<HkGroup> {
    /**
     * List over one iterator per parameter in the group.
     */
    private List<HkIterator> hkIteratorList;

    /**
     * Creates a new iterator that aggregates HkParameters over the provided iterator list and assigns them to each array
     * position.
     * 
     */
    public HkGroupIterator(List<HkIterator> list) {
        hkIteratorList = list;
        // All sub-iterators are reset here, so iterators that were partly consumed start again
        // from their beginning.
        reset();
    }

    public boolean hasNext() {
        for (HkIterator iter : hkIteratorList) {
            if (iter.hasNext())
                return true;
        }
        return false;
    }

    public HkGroup next() {
        if (hasNext()) {
            ParamData[] data = new ParamData[hkIteratorList.size()];
            long lowestTime = Long.MAX_VALUE; // If no more are available, use the maximum numerically representable value
            for (HkIterator iter : hkIteratorList) {
                // Only iterators that still have values take part in choosing the lowest scet.
                if (iter.hasNext() && (iter.getNextScet() < lowestTime)) {
                    lowestTime = iter.getNextScet();
                }
            }
            // construct ParamData array
            int index = 0;
            for (HkIterator iter : hkIteratorList) {
                // Every iterator whose next scet ties for the lowest advances, so tied values land
                // in the same group. Next scets {10, 12, 10} give a group at 10 holding {a, null,
                // c}. An exhausted ArrayIterator reports Long.MAX_VALUE and so matches only if a
                // live value has that same scet.
                if (iter.getNextScet() == lowestTime) {
                    data[index] = iter.next();
                } else {
                    data[index] = null; // no more iterations if you're not the guy who picked one
                }
                index++;
            }
            // The group's scet is the lowest next scet, not each value's own scet.
            return new HkGroup(data, lowestTime);
        } else {
            throw new NoSuchElementException();
        }
    }

    /**
     * remove is not implemented.
     */
    public void remove() {
        throw new UnsupportedOperationException("Not implemented");
    }

    public void reset() {
        for (HkIterator iter : hkIteratorList) {
            iter.reset();
        }
    }

    /**
     * The index matches the position in the constructor list and in every group's data array.
     */
    public HkIterator asHkIterator(int index) {
        return hkIteratorList.get(index);
    }

    /**
     * This returns the live list, not a copy.
     */
    public List<HkIterator> asHkIteratorList() {
        return hkIteratorList;
    }
}
