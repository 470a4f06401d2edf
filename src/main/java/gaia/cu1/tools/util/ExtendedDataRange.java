package gaia.cu1.tools.util;

import gaia.cu1.gaiatools.wb.dm.DataRange;
import gaia.cu1.gaiatools.wb.dmimpl.DataSpecImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A whiteboard data range of ids with both ends inclusive, with the arithmetic on ranges: cover,
 * overlap, merge, search and split.
 */
public class ExtendedDataRange extends DataSpecImpl implements DataRange, Comparable<DataRange> {

    private static final long serialVersionUID = 1L;

    private long start;
    private long end;

    /**
     * @param start first id
     * @param end last id
     */
    public ExtendedDataRange(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    /** @deprecated use {@link #getStart()} */
    @Deprecated
    @Override
    public long getFromId() {
        return start;
    }

    /** @deprecated use {@link #setStart(long)} */
    @Deprecated
    @Override
    public void setFromId(long fromId) {
        this.start = fromId;
    }

    /** @deprecated use {@link #getEnd()} */
    @Deprecated
    @Override
    public long getToId() {
        return end;
    }

    /** @deprecated use {@link #setEnd(long)} */
    @Deprecated
    @Override
    public void setToId(long toId) {
        this.end = toId;
    }

    /**
     * Move the end out to newEnd; a smaller value changes nothing.
     */
    public void broaden(long newEnd) {
        if (newEnd > end) {
            end = newEnd;
        }
    }

    /** @return end - start */
    public long getDifference() {
        return end - start;
    }

    /**
     * @param obj a DataRange (anything else gives false)
     * @return true if it has the same bounds
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DataRange)) {
            return false;
        }
        DataRange other = (DataRange) obj;
        return other != null && other.getFromId() == start && other.getToId() == end;
    }

    @Override
    public int hashCode() {
        return (int) (start ^ (start >>> 32)) * 31 + (int) (end ^ (end >>> 32));
    }

    /**
     * @return the difference of the starts, else of the ends, clamped to the int range
     */
    @Override
    public int compareTo(DataRange other) {
        long d = start - other.getFromId();
        if (d == 0) {
            d = end - other.getToId();
        }
        return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, d));
    }

    /** @return true if the other range lies wholly inside this one */
    public boolean covers(DataRange other) {
        return other.getFromId() >= start && other.getToId() <= end;
    }

    public boolean covers(long value) {
        return value >= start && value <= end;
    }

    /** @return true if the ranges share at least one id */
    public boolean overlaps(DataRange other) {
        return overlaps(start, end, other.getFromId(), other.getToId());
    }

    public static boolean overlaps(long start1, long end1, long start2, long end2) {
        return start1 <= end2 && start2 <= end1;
    }

    /**
     * @return the part of this range inside [otherStart, otherEnd], null if none
     */
    public ExtendedDataRange overlap(long otherStart, long otherEnd) {
        return overlaps(start, end, otherStart, otherEnd)
                ? new ExtendedDataRange(Math.max(start, otherStart), Math.min(end, otherEnd)) : null;
    }

    /**
     * Merge ranges that overlap or touch.
     * 
     * @param ranges the ranges, in any order
     * @return the merged ranges, sorted by start
     */
    public static List<ExtendedDataRange> reduce(List<DataRange> ranges) {
        List<ExtendedDataRange> sorted = new ArrayList<ExtendedDataRange>(ranges.size());
        for (DataRange r : ranges) {
            sorted.add(new ExtendedDataRange(r.getFromId(), r.getToId()));
        }
        Collections.sort(sorted);
        List<ExtendedDataRange> result = new ArrayList<ExtendedDataRange>();
        ExtendedDataRange last = null;
        for (ExtendedDataRange r : sorted) {
            if (last != null && r.start <= last.end + 1) {
                last.broaden(r.end);
            } else {
                last = r;
                result.add(r);
            }
        }
        return result;
    }

    /**
     * @param sorted disjoint ranges sorted by start
     * @param value an id
     * @return the index of the range covering the id, else -(insertion point) - 1
     */
    public static int binarySearch(List<ExtendedDataRange> sorted, long value) {
        int low = 0;
        int high = sorted.size() - 1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            ExtendedDataRange r = sorted.get(mid);
            if (value < r.start) {
                high = mid - 1;
            } else if (value > r.end) {
                low = mid + 1;
            } else {
                return mid;
            }
        }
        return -(low + 1);
    }

    /**
     * Split into n parts as equal as can be (the first parts one id longer); into one part per id
     * when there are fewer ids than n.
     */
    public ExtendedDataRange[] split(int n) {
        long len = end - start + 1;
        int parts = (int) Math.max(1, Math.min(n, len));
        long size = len / parts;
        long longer = len % parts;
        ExtendedDataRange[] result = new ExtendedDataRange[parts];
        long from = start;
        for (int i = 0; i < parts; i++) {
            long to = from + size - 1 + (i < longer ? 1 : 0);
            result[i] = new ExtendedDataRange(from, to);
            from = to + 1;
        }
        return result;
    }

    /**
     * Split into getDifference() / chunk parts, rounded up, as {@link #split(int)} does.
     */
    public ExtendedDataRange[] splitRange(long chunk) {
        long n = (getDifference() + chunk - 1) / chunk;
        return split((int) Math.min(Integer.MAX_VALUE, Math.max(1, n)));
    }

    @Override
    public String toString() {
        return "[" + start + ", " + end + "]";
    }
}
