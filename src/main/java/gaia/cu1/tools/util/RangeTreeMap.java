package gaia.cu1.tools.util;

import java.util.Comparator;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

import org.apache.commons.lang3.Range;

/**
 * A map from non-overlapping closed ranges of long to values, sorted by range start. Looking up a
 * range (or a single Long) finds the stored range it overlaps; a new range may not overlap any
 * stored one, not even at an end point.
 * 
 * @param <V> the value type
 */
public class RangeTreeMap<V> extends TreeMap<Range<Long>, V> {

    private static final long serialVersionUID = 1L;

    /** orders ranges by start, then end */
    private static final Comparator<Range<Long>> BY_START = new RangeComparator();

    public RangeTreeMap() {
        super(BY_START);
    }

    /**
     * @param key a Range&lt;Long&gt; or a Long
     * @return the stored key overlapping it, null if none
     */
    @SuppressWarnings("unchecked")
    private Range<Long> findKey(Object key) {
        Range<Long> range;
        if (key instanceof Range) {
            range = (Range<Long>) key;
        } else if (key instanceof Long) {
            range = Range.is((Long) key);
        } else {
            return null;
        }
        // the stored range with the last start not after the end of the range sought is the only
        // candidate: the stored ranges do not overlap, so their ends rise with their starts
        Map.Entry<Range<Long>, V> e = floorEntry(Range.between(range.getMaximum(), Long.MAX_VALUE));
        return e != null && e.getKey().isOverlappedBy(range) ? e.getKey() : null;
    }

    /**
     * @throws IllegalArgumentException if the range overlaps one already stored
     */
    @Override
    public V put(Range<Long> key, V value) {
        Range<Long> existing = findKey(key);
        if (existing != null) {
            throw new IllegalArgumentException("Range " + key + " overlaps the stored range " + existing);
        }
        return super.put(key, value);
    }

    /**
     * @param key a Range&lt;Long&gt; or a Long
     * @return the value of the stored range it overlaps, null if none
     */
    @Override
    public V get(Object key) {
        Range<Long> k = findKey(key);
        return k == null ? null : super.get(k);
    }

    @Override
    public boolean containsKey(Object key) {
        return findKey(key) != null;
    }

    /**
     * Remove the stored range the key overlaps.
     */
    @Override
    public V remove(Object key) {
        Range<Long> k = findKey(key);
        return k == null ? null : super.remove(k);
    }

    /**
     * A bound that overlaps a stored range stands for that range, so that a window takes in every
     * stored range it overlaps.
     */
    @Override
    public NavigableMap<Range<Long>, V> subMap(Range<Long> from, boolean fromInclusive, Range<Long> to, boolean toInclusive) {
        Range<Long> f = findKey(from.getMinimum());
        Range<Long> t = findKey(to);
        return super.subMap(f != null ? f : from, f != null || fromInclusive, t != null ? t : to, t != null || toInclusive);
    }

    private static final class RangeComparator implements Comparator<Range<Long>>, java.io.Serializable {
        private static final long serialVersionUID = 1L;

        @Override
        public int compare(Range<Long> a, Range<Long> b) {
            int c = a.getMinimum().compareTo(b.getMinimum());
            return c != 0 ? c : a.getMaximum().compareTo(b.getMaximum());
        }
    }
}
