package gaia.cu1.tools.util;

import gaia.cu1.gaiatools.wb.dm.DataRange;
import gaia.cu1.gaiatools.wb.dmimpl.DataSpecImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Set of long ids kept as disjoint inclusive ranges. The whole set is stored as one flat sorted
 * list of bounds, not as range objects.
 */
public class MultipleDataRange extends DataSpecImpl implements DataRange, Comparable<DataRange> {

    private static final long serialVersionUID = 1L;
    /**
     * a prime to use in hash code creation
     */
    private static final int PRIME = 17;

    /**
     * Bounds in ascending order: even indexes hold starts and odd indexes hold ends, so [1,5,8,9]
     * means 1..5 and 8..9. addRange keeps ranges disjoint and merges touching ones. setFromId and
     * setToId can briefly leave an odd count.
     */
    private List<Long> ranges = new LinkedList<Long>();

    private Class<?> dataClass;

    /**
     * Adds the corresponding value range to this multiple range.
     * A null reference is ignored.
     * 
     * @param addedRange The ValueRange object corresponding to the range added 
     *            to this multiple range.
     *            
     * @see #addRange(DataRange)
     */
    public void addRange(final ExtendedDataRange addedRange) {
        
        if (addedRange != null) {
            // An ExtendedDataRange is read through getStart and getEnd; a DataRange is read
            // through getFromId and getToId.
            addRange(addedRange.getStart(), addedRange.getEnd());
        }
    }
    
    /**
     * Adds all of the corresponding value ranges of a collection to this multiple range.
     * 
     * <br>Note: the collection must not be a null reference.
     * 
     * @param addedRanges the collection of ValueRange objects corresponding to the 
     *                    ranges added to this multiple range.
     *                    
     * @see #addRange(ExtendedDataRange)
     */
    public void addRanges(final Collection<ExtendedDataRange> addedRanges) {
        
        // A null collection throws NullPointerException here. Null elements are skipped by
        // addRange.
        for (ExtendedDataRange range : addedRanges) {
            addRange(range);
        }
    }    
    
    /**
     * Adds the corresponding value range to this multiple range.
     * A null reference is ignored.
     * 
     * @param addedRange The ValueRange object corresponding to the range added 
     *            to this multiple range.
     *            
     * @see #addRange(ExtendedDataRange)
     */
    public void addRange(final DataRange addedRange) {

        if (addedRange != null) {
            addRange(addedRange.getFromId(), addedRange.getToId());
        }
    }

    /**
     * Adds the inclusive range [low, high] to this range. Checks and alters the ranges that are
     * added (joins overlapping ranges).
     * 
     * @param lowParam start of the range.
     * @param highParam end of the range.
     */
    public synchronized void addRange(final long lowParam, final long highParam) {
        
        int size = ranges.size();
        
        long current = 0;
        long high, low;
        int index = 0;
        
        // Reversed bounds are swapped, so adding (9, 3) adds 3..9.
        if (lowParam > highParam) {
            high = lowParam;
            low  = highParam;
        }
        else {
            low  = lowParam;
            high = highParam;
        }
        
        if (size > 0) {
            
            // binarySearch relies on the bounds being sorted. A hit gives the index of the bound
            // equal to low.
            index = Collections.binarySearch(ranges, low);
            
            if (index < 0) {  // low is not in a range, returned index is negative, convert to how
                               // binarySearch specified to return values
                index = -(index + 1);
                // we need to check now whether the index is same as ranges length, if so the new
                // added range is over the existing last range so no range will exists with
                // current
                // index value
                if (index == ranges.size()) {
                    index--;
                }
            }

            // Read the bound at or just after low, and move index one past it.
            current = ranges.get(index++);

            // Step back onto the bound just read. When low is beyond the last bound, index stays
            // at size, which is the gap after the last range.
            if (index > 0 && index != size  //index on another range or before the first range,
                    || index == size        // when its on the last range, check whether low is > than the last range's 'low'
                    && low <= current) { 
                index--;
            }

            // An even index means low sits before a start, or after the end of everything.
            if (index % 2 == 0) {// index is in gap between the ranges
                // If low equals an existing start, step to that range's end so the old start is
                // kept.
                if (current == low) { // low is first in the old range, and we are then in the first
                                       // range
                    index++;
                }
                else if (index > 0 && low - 1 == ranges.get(index - 1)) {  // low is before first
                                                                            // item in the range
                    index--;
                }
                else { // low is in the middle of the gap between ranges
                    // Otherwise low becomes a new start. From here, the bound at index is the next
                    // end to resolve.
                    ranges.add(index++, low);
                    size++;
                }
            }

            if (index < size) {
                current = ranges.get(index);
                // Drop every bound that high covers, but never the last one. For example, adding
                // 6..9 to [1,5,10,15] removes the 5, giving [1,10,15].
                while (high >= current && index + 1 < size) {
                    ranges.remove(index);
                    size--;
                    current = ranges.get(index);
                }
            }

            // An odd count means an end is still missing after the start just kept or inserted.
            if (size % 2 != 0) { // the index is in gap between ranges, always other than zero
                                  // because low is always smaller than current
                if (high + 1 == current) { // high+1 is the first item of the next range, join
                                            // ranges together and remove next range
                    ranges.remove(index);
                }
                else { // high is the middle of the gap between ranges, so 1st put the high after
                        // low
                    ranges.add(index, high);
                }
            }
            else if (current < high) { //last index was out of the ranges
                ranges.remove(index);
                ranges.add(high);
            }
        }
        else {
            // The first range added to an empty set is stored as-is.
            ranges.add(low);
            ranges.add(high);
        }    
    }
    
    /**
     * Adds the given multiple data range to this range. 
     * Checks and alters the data ranges that are added (joins overlapping ranges).
     * 
     * @param range the data range to add to this multiple data range
     */
    public synchronized void addRange(final MultipleDataRange range) {
        
        int size = range.ranges.size();
        int i = 0;
        
        while (i < size) {
            // Arguments are evaluated left to right, so the two i++ read a start and then its end.
            addRange(range.ranges.get(i++), range.ranges.get(i++));
        }
    }

    /**
     * Removes all the data ranges of the given multiple range from this range.
     * 
     * @param delRanges ranges of values to delete
     */
    public synchronized void removeRange(final MultipleDataRange delRanges) {

        int index = 0;
        
        // size() counts ranges, so doubling it gives the number of stored bounds.
        while (index < delRanges.size() * 2) {
            removeRange(delRanges.ranges.get(index++), delRanges.ranges.get(index++));
        }
    }
    
    /**
     * Deletes one datarange from this range.
     * 
     * @param valueRange the range that should be removed from this object.
     */
    public synchronized void removeRange(final ExtendedDataRange valueRange) {

        removeRange(valueRange.getStart(), valueRange.getEnd());
    }

    /**
     * Deletes one data range from this range.
     * 
     * @param lowParam start of the range that should be removed from this object.
     * @param highParam end of the range that should be removed from this object.
     */
    public synchronized void removeRange(final long lowParam, final long highParam) {
        
        int size = ranges.size();
        
        if (size == 0) {
            return;
        }
        
        long high, low;
        
        if (lowParam > highParam) {
            high = lowParam;
            low  = highParam;
        }
        else {
            low  = lowParam;
            high = highParam;
        }
        
        boolean limitLow = false;

        // Removal from Long.MIN_VALUE while the set starts there keeps lowIndex at 0.
        if (low == Long.MIN_VALUE && ranges.get(0) == Long.MIN_VALUE) {
            limitLow = true;
        }

        boolean limitHigh = false;

        // Removal up to Long.MAX_VALUE while the set ends there clears through the last bound.
        if (high == Long.MAX_VALUE && ranges.get(ranges.size() - 1) == Long.MAX_VALUE) {
            limitHigh = true;
        }
        // to get working with the index instead of value of the ranges
        low = low > Long.MIN_VALUE ? low - 1 : low;
        high = high < Long.MAX_VALUE ? high + 1 : high;

        int lowIndex = 0;

        if (!limitLow) {
            // lowIndex ends at the first bound not below low - 1, or at size.
            while (ranges.get(lowIndex) < low && ++lowIndex < size) {
                ;
            }
        }

        int highIndex = 0;

        if (!limitHigh) {
            while (ranges.get(highIndex) < high && ++highIndex < size) {
                ;
            }
        }
        else {
            highIndex = ranges.size();
        }

        // Clears every bound lying strictly inside the removed stretch.
        ranges.subList(lowIndex, highIndex).clear();

        // An odd lowIndex means the cut starts inside a range, so that range is closed at low - 1.
        if (lowIndex % 2 != 0) {
            ranges.add(lowIndex++, low); // put rest of the range on lower start
        }
        
        // An odd highIndex means the cut ends inside a range, so that range restarts at high + 1.
        if (highIndex % 2 != 0) {
            ranges.add(lowIndex, high); // put rest of the range on higher end
        }
    }
    
    /**
     * This method returns the value ranges of this multiple value range separately.<br>
     * Sample:R = r1[1-5] + r2[3-17] + r3[31-40], where r1, r2, r3 value ranges.
     * 
     * @return a list of ValueRange objects corresponding to each one of the value ranges of this multiple range.
     * 
     */
    public synchronized List<ExtendedDataRange> getRanges() {
        
        final int size = ranges.size();
        // Two bounds make one range, so the list is sized at half the bound count.
        final List<ExtendedDataRange> result = new ArrayList<ExtendedDataRange>(size / 2);
        int i = 0;

        while (i < size) {
            result.add(new ExtendedDataRange(ranges.get(i++), ranges.get(i++)));
        }
        return result;
    }    

    /**
     * Scans the given ranges and returns true if any of them overlaps this range.
     * 
     * @param dataRanges the ranges to scan.
     * @return true if any of the given ranges overlaps this range.
     */
    public boolean overlaps(final Collection<DataRange> dataRanges) {
        
        for (DataRange otherDataRange : dataRanges) {
            
            if (otherDataRange != null && overlaps(otherDataRange.getFromId(), otherDataRange.getToId())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Return true if the ranges overlap.
     * 
     * @param otherRange the range to compare
     * @return true if the ranges overlap, false otherwise
     */
    public boolean overlaps(final DataRange otherRange) {
        return overlaps(otherRange.getFromId(), otherRange.getToId());
    }

    /**
     * Return true if the ranges overlap.
     * 
     * @param otherStartParam start of the range to compare
     * @param otherEndParam end of the range to compare
     * @return true if the ranges overlap, false otherwise
     */
    public boolean overlaps(final long otherStartParam, final long otherEndParam) {
        
        boolean result = false;
        
        // Starts are sorted, so once a start passes otherEndParam no later range can overlap.
        for (int index = 0; index < ranges.size() && ranges.get(index) <= otherEndParam; index+=2) {
            
            if (ExtendedDataRange.overlaps(ranges.get(index), ranges.get(index + 1), otherStartParam, otherEndParam)) {
                result = true;
                break;
            }
        }
        
        return result;
    }

    /**
     * Check if this multiple value range covers the corresponding value range.
     * 
     * @param valueRange The value range to compare.
     * 
     * @return true if this multiple value range covers the corresponding value range, false otherwise.
     */
    public synchronized boolean covers(final DataRange valueRange) {
        return covers(valueRange.getFromId(), valueRange.getToId());
    }
    
    /**
     * Check if this multiple range covers the range.
     * 
     * @param start
     * @param end
     * @return true if this multiple range covers the range
     */
    public synchronized boolean covers(final long start, final long end) {

        boolean result = false;
        
        int index = 0;
        
        // True only when one stored range holds all of start..end. Touching ranges are already
        // merged, so no coverage is lost across a gap.
        while (index < ranges.size() && ranges.get(index) <= start) {            
            
            if (ranges.get(index + 1) >= end) { // the IDs we want is in the range and inclusive 
                result = true;
                break;
            }
            index += 2;
        }
        
        return result;
    }

    /**
     * Tests if this multiple data range covers the target multiple data range.
     * 
     * @param targetRange the target range that we check if it is covered by this multiple data range.
     * @return true if the target multiple range is covered.
     */
    public boolean covers(final MultipleDataRange targetRange) {

        for (ExtendedDataRange longRange : targetRange.getRanges()) {
            if (!covers(longRange)) {
                return false;
            }
        }
        
        return true;
    }

    /**
     * Check if the currently valued position is partially covered by this multiple range.
     * 
     * @param valueRange The value range to compare.
     * 
     * @return true if the currently valued position is partially covered by this multiple range, false otherwise.
     */
    public boolean coversToEnd(final ExtendedDataRange valueRange) {
        return coversToEnd(valueRange.getStart(), valueRange.getEnd());
    }
    
    /**
     * Check if the currently valued position is partially covered by this multiple range.
     * 
     * @param start
     * @param end
     * @return true if the currently valued position is partially covered by this multiple range, false otherwise.
     */
    public synchronized boolean coversToEnd (final long start, final long end) {

        boolean result = false;
        
        if (ranges.size() > 0) {
            int index = 1;

            // Only ranges whose end is at or beyond end are checked. A range is enough when its
            // start is at or before end.
            while (index < ranges.size()) {
                if (ranges.get(index) >= end && ranges.get(index - 1) <= end) { // check if the range's end is >= end and it starts at or before end
                    result = true;
                    break;
                }
                index += 2;
            }
        }
        
        return result;
    }

    /**
     * Returns true if this multiple range is empty.
     * 
     * @return true if the multiple range is empty.
     */
    public boolean isEmpty() {
        return ranges.isEmpty();
    }
    
    /**
     * Gives the number of data ranges that form this multiple range.
     * 
     * @return the number of data ranges.
     */
    public int size() {
        
        // Two stored bounds per range.
        return ranges.size() / 2;
    }
    
    /**
     * Removes all ranges from this multiple range.
     */
    public void clear() {
        ranges.clear();
        // dataClass is also reset, because equals compares it.
        dataClass = null;
    }
    
    /**
     * Checks for equality.
     * 
     * @param obj the object that this object is compared to.
     * @return true if these objects are equal, i.e. the same type containing the same data values.
     */
    public boolean equals(Object obj) {
        try {
            // A null argument casts without error and then fails the null check in the typed
            // overload.
            return equals((MultipleDataRange) obj);
        }
        catch (ClassCastException ex) {
            return false;
        }
    }

    /**
     * Checks for equality.
     * 
     * @param obj the object that this object is compared to.
     * @return true if these objects are equal, i.e. the same type containing the same data values.
     */
    public boolean equals(MultipleDataRange obj) {
        return obj != null
                && (ranges == null ? obj.ranges == null : ranges.equals(obj.ranges))
               && (dataClass == null ? obj.dataClass == null : dataClass.equals(obj.dataClass));
    }

    /**
     * Hash method.
     * 
     * @return hash code for this object.
     */
    public int hashCode() {
        long result = 5;
        for (long range : ranges) {
            // Only the bounds are hashed. Ranges that are equal also hash equally, whatever
            // dataClass is. The long sum may wrap, and it is cut to int.
            result = (PRIME * result) + range;
        }

        return (int) result;
    }

    /**
     * Gives a string representation of this object.
     * 
     * @return a String object containing information on this object.
     */
    public String toString() {
        
        int size = ranges.size();
        // size >> 1 is the range count. [1,5,8,9] prints as "Ranges[2]: 1 to 5, 8 to 9".
        StringBuffer sb = new StringBuffer("Ranges[" + (size >> 1) + "]");
        
        if (ranges.size() > 0) {
            sb.append(": ");
            int i = 0;
            while (i < size) {
                sb.append(ranges.get(i++) + " to " + ranges.get(i++) + ", ");
            }
            // Drops the trailing ", " left by the loop.
            sb.delete(sb.length() - 2, sb.length());
        }
        return sb.toString();
    }
    
    /**
     * @return The first id in the range.
     * @throws IllegalStateException when the range is empty.
     */
    public long getFromId() throws IllegalStateException {

        if (ranges.size() > 0) {
            return ranges.get(0);
        }
        throw new IllegalStateException("Range is empty, no from id can be returned.");
    }
    
    /**
     * @return The last id in the range.
     * @throws IllegalStateException when the range is empty. 
     */
    public long getToId() throws IllegalStateException {

        if (ranges.size() > 0) {
            return ranges.get(ranges.size() - 1);
        }
        throw new IllegalStateException("Range is empty, no to id can be returned.");
    }
    
    /**
     * Gives the start - end difference of the contained ranges.
     * 
     * @return the start - end difference of the contained ranges.
     */
    public long getDifference() {
        
        if (ranges.size() > 0) {
            // Ends are inclusive, so [3,7] gives 4 rather than 5. An empty set gives -1.
            return ranges.get(ranges.size() - 1) - ranges.get(0);
        }
        return -1;
    }
    
    /**
     * Gives the end - start difference of each contained range.
     * 
     * @return the differences, one per contained range.
     */
    public long[] getDifferences() {
        
        final long[] differences = new long[ranges.size() / 2];
        
        for (int i = 0; i < ranges.size(); i+=2) {
            differences[i/2] = ranges.get(i + 1) - ranges.get(i);
        }
        return differences;
    }
    
    /**
     * Gives the sum of the contained ranges differences.
     * 
     * @return the sum of the contained ranges differences.
     */
    public long getDifferencesSum() {
        
        long diffSum = 0;
        
        for (int i = 0; i < ranges.size(); i+=2) {
            diffSum += ranges.get(i + 1) - ranges.get(i);
        }
        return diffSum;
    }
    
    /**
     * Set the fromId.
     * 
     * @param fromId the start id of the range.
     * @throws IllegalArgumentException if the range set is incomplete and fromId is not smaller
     *             than its last id.
     * 
     */
    public void setFromId(long fromId) {
        
        if (ranges.size() > 0) {
            
            // An odd count marks a set under construction, where one bound is waiting for its
            // partner.
            if (ranges.size() % 2 != 0) {
                
                boolean inserted = false;
                
                // we need to add another item to the list
                for (int i = 0; i < ranges.size(); i++) {
                    // fromId is inserted before the first larger bound, which keeps the list
                    // sorted.
                    if (ranges.get(i) > fromId) {
                        ranges.add(i, fromId);
                        inserted = true;
                        break;
                    }
                }
                
                if (!inserted) {
                    throw new IllegalArgumentException(
                            "Provided value as start id \"" + fromId + 
                            "\" to incomplete long range set is larger than the last value in the set \"" + ranges.get(ranges.size() - 1) + "\"."); 
                }
            }
            else {
                long rangeLow = ranges.get(0);
                // Lowering the start extends the first range down to fromId. Otherwise the part
                // from the old start is cut through removeRange.
                if (rangeLow > fromId) {
                    addRange(fromId, rangeLow);
                }
                else if (rangeLow < fromId) {
                    removeRange(rangeLow, fromId - 1);
                }
            }
        }
        else {
            // An empty set takes fromId as a lone bound, leaving the count odd until setToId
            // supplies the end.
            ranges.add(fromId);
        }
    }
    
    /**
     * Set the toId.
     *
     * @param toId set the last (toId) value
     * @throws IllegalArgumentException when the range set is incomplete and no id in it is
     *             smaller than the value.
     */
    public void setToId(long toId) {
        
        if (ranges.size() > 0) {
            if (ranges.size() % 2 != 0) {
                
                boolean inserted = false;
                
                // search from the end for the last item smaller than toId and insert after it
                for (int i = ranges.size() - 1; i >= 0; i--) {
                    // The search goes from the end, so toId lands after the last smaller bound.
                    if (ranges.get(i) < toId) {
                        ranges.add(i + 1, toId);
                        inserted = true;
                        break;
                    }
                }
                
                if (!inserted) {
                    throw new IllegalArgumentException(
                            "Provided value as end id \"" + toId + 
                            "\" to incomplete long range set is larger than the last value in the set \"" + ranges.get(ranges.size() - 1) + "\"."); 
                }
            }
            else {
                long rangeHigh = ranges.get(ranges.size() - 1);
                // Raising the end extends the last range up to toId. Lowering it cuts the part
                // above through removeRange.
                if (rangeHigh < toId) {
                    addRange(rangeHigh, toId);
                }
                else if (rangeHigh > toId) {
                    removeRange(toId + 1, rangeHigh);
                }
            }
        }
        else {
            ranges.add(toId);
        }
    }

    /**
     * Eliminates the gaps that are not larger than the defined maxGap parameter.
     * 
     * @param maxGap the size of the gap to eliminate.
     */
    public void eliminateGaps(final long maxGap) {

        // At least two ranges (more than two bounds) are needed for a gap to exist.
        if (maxGap > 0 && ranges.size() > 2) {

            int index = 1;
            int nextIndex = index + 1;
            while (nextIndex < ranges.size()) {

                // The gap is measured as the next start minus the previous end. With [1,5,8,10]
                // and maxGap 3, 8 - 5 = 3, so the result is [1,10].
                if ((ranges.get(nextIndex) - ranges.get(index)) <= maxGap) { // delete nextIndex from list
                    // nextIndex is removed first so that index still points at the end being
                    // dropped. The indexes then stay put, and the merged range is checked against
                    // the next gap.
                    ranges.remove(nextIndex);
                    ranges.remove(index);
                }
                else { // move within list to next gap
                    index += 2;
                    nextIndex += 2;
                }
            }
        }
    }

    /**
     * Used to transform all the ranges with the given coefficient.
     * 
     * @param coefficient the coefficient with which to transform the ranges.
     */
    public void transform(double coefficient) {

        for (int i = 0; i < ranges.size(); i++) {
            
            // The cast truncates toward zero: 7 * 0.5 gives 3.
            final long newValue = (long) (ranges.get(i) * coefficient);
            ranges.set(i, newValue);
        }
    }

    /**
     * Shifts all the ranges with the given shift value.
     * 
     * @param numberOfShifts the number of units to shift the ranges with.
     */
    public void shift(long numberOfShifts) {

        for (int i = 0; i < ranges.size(); i++) {
            
            final long newValue = ranges.get(i) + numberOfShifts;
            ranges.set(i, newValue);
        }
    }

    /**
     * Returns the overlap between the given ExtendedDataRange and this MultipleDataRange.
     * @param lr input long range to find overlap for
     * @return either null if no overlap or an overlapping range
     */
    public MultipleDataRange overlap(ExtendedDataRange lr) {
        
        MultipleDataRange result = null;
        
        // Returns null rather than an empty set when nothing overlaps.
        if (overlaps(lr)) {
            result = new MultipleDataRange();
            overlap(lr, result);
        }
        
        return result;
    }

    /**
     * Adds to the given result the parts of this MultipleDataRange that overlap the given range.
     * @param lr - input range to compute overlap with
     * @param result - the MultipleDataRange to add the overlaps to
     */
    private void overlap(ExtendedDataRange lr, MultipleDataRange result) {

        int size = ranges.size();
        int i = 0;
        
        while (i < size) {
            
            // Left-to-right evaluation makes the two i++ read a start and then its end.
            final ExtendedDataRange overlap = lr.overlap(ranges.get(i++), ranges.get(i++));
            
            if (overlap != null) {
                result.addRange(overlap);
            }
        }        
    }

    /**
     * Returns the overlap of the MultipleDataRange provided with the current MultipleDataRange.
     * @param mlr MultipleDataRange to find the overlap with
     * @return the overlapping MultipleDataRange, empty if there is no overlap
     */
    public MultipleDataRange overlap(MultipleDataRange mlr) {
        
        return overlap(this, mlr);
    }
    
    /**
     * Return the overlap of the two multiple ranges.
     * 
     * @param one the value one to compare.
     * @param two the value two to compare.
     * @return the overlapping ranges, empty if there is no overlap.
     */
    public static MultipleDataRange overlap(final MultipleDataRange one, final MultipleDataRange two) {
        
        final MultipleDataRange result = new MultipleDataRange();
        
        int oneSize = one.ranges.size();
        int twoSize = two.ranges.size();
        
        int i = 0, j;
        
        while (i < oneSize) {
            
            final long oneStart = one.ranges.get(i++);
            final long oneEnd   = one.ranges.get(i++);
            
            j = 0;
            
            // Every pair of ranges is compared. addRange merges the pieces into the result.
            while (j < twoSize) {
                
                final long twoStart = two.ranges.get(j++);
                final long twoEnd = two.ranges.get(j++);
                
                if (ExtendedDataRange.overlaps(oneStart, oneEnd, twoStart, twoEnd)) {
                    // The intersection runs from the larger start to the smaller end. [1,10] and
                    // [5,20] give [5,10].
                    result.addRange(oneStart > twoStart ? oneStart : twoStart, oneEnd < twoEnd ? oneEnd : twoEnd);
                }
            }
        }
        
        return result;
    }

    @Override
    public int compareTo(DataRange other) {
        
        // Ordered by id, then job id, then first id, then last id. getFromId and getToId throw on
        // an empty set.
        long result = getId() - other.getId();
        
        if (result == 0) {
            
            result = getJobId() - other.getJobId();
            
            if (result == 0) {
                
                result = getFromId() - other.getFromId();
                
                if (result == 0) {
                    result = getToId() - other.getToId();
                }
            }
        }

        // we only want to return int, so convert the possible longs.
        if (result != 0) {
            // The long difference is clamped to the int range so its sign survives the cast:
            // 5,000,000,000 becomes Integer.MAX_VALUE.
            if (result > Integer.MAX_VALUE) {
                result = Integer.MAX_VALUE;
            }
            else if (result < Integer.MIN_VALUE) {
                result = Integer.MIN_VALUE;
            }
        }
        return (int) result; 
    }
    
    /**
     * Clones this MultipleDataRange object.
     * 
     * @return the object that is a clone of this {@link MultipleDataRange} object.
     */
    public MultipleDataRange clone() {
        
        MultipleDataRange clone = new MultipleDataRange();
        
        // A fresh bound list lets the clone change its ranges without touching this object.
        // dataClass is shared.
        clone.ranges = new LinkedList<Long>(ranges);
        clone.dataClass = dataClass;
        
        return clone;
    }
    
    /**
     * @return the ExtendedDataRange with from and to corresponding to the first and last values of 
     *         the MultipleDataRange.
     */
    public ExtendedDataRange toRange() {
        
        ExtendedDataRange totalRange = null;
        
        if (!ranges.isEmpty()) {        
            // The result spans from the first start to the last end, gaps included. An empty set
            // gives null.
            totalRange = new ExtendedDataRange(ranges.get(0), ranges.get(ranges.size() - 1));
        }
        
        return totalRange;
    }

}
