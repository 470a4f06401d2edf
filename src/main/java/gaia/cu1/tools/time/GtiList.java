package gaia.cu1.tools.time;

import gaia.cu1.tools.exception.GaiaInvalidDataException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list of good-time intervals with the usual interval-set operations.
 * 
 * @param <T> the time implementation of the bounds
 */
public class GtiList<T extends PhysicalTime> implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Gti<T>> gtis = new ArrayList<Gti<T>>();

    public GtiList() {
    }

    /**
     * Appends the interval [start, end].
     * @throws GaiaInvalidDataException if start is after end
     */
    public void add(T start, T end) throws GaiaInvalidDataException {
        gtis.add(new Gti<T>(start, end));
    }

    public void add(Gti<T> gti) {
        gtis.add(gti);
    }

    public Gti<T> get(int i) {
        return gtis.get(i);
    }

    public int size() {
        return gtis.size();
    }

    /**
     * @param t an instant
     * @return the first interval containing t, or null
     */
    public Gti<T> inside(T t) {
        for (Gti<T> gti : gtis) {
            if (gti.isInside(t)) {
                return gti;
            }
        }
        return null;
    }

    /** Sorts the intervals by start, then end. */
    public void sortIt() {
        Collections.sort(gtis);
    }

    public boolean isSorted() {
        for (int i = 1; i < gtis.size(); i++) {
            if (gtis.get(i).isLessThan(gtis.get(i - 1))) {
                return false;
            }
        }
        return true;
    }

    /** @return true if sorted and no two intervals overlap or touch */
    public boolean isReduced() {
        if (!isSorted()) {
            return false;
        }
        for (int i = 1; i < gtis.size(); i++) {
            T end = gtis.get(i - 1).getEnd();
            if (!end.isEarlierThan(gtis.get(i).getStart())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sorts the list and merges the intervals that overlap or touch.
     * @throws GaiaInvalidDataException never for a valid list
     */
    public void reduce() throws GaiaInvalidDataException {
        sortIt();
        List<Gti<T>> merged = new ArrayList<Gti<T>>();
        Gti<T> cur = null;
        for (Gti<T> gti : gtis) {
            if (cur != null && !gti.getStart().isLaterThan(cur.getEnd())) {
                T end = gti.getEnd().isLaterThan(cur.getEnd()) ? gti.<T>getEnd() : cur.<T>getEnd();
                cur = new Gti<T>(cur.<T>getStart(), end);
                merged.set(merged.size() - 1, cur);
            } else {
                cur = gti;
                merged.add(cur);
            }
        }
        gtis = merged;
    }

    /**
     * Union with another list; this list is left sorted and reduced.
     * @throws GaiaInvalidDataException never for valid lists
     */
    public void or(GtiList<T> other) throws GaiaInvalidDataException {
        gtis.addAll(other.gtis);
        reduce();
    }

    /**
     * Intersection with another list; this list is left sorted and reduced.
     * @throws GaiaInvalidDataException never for valid lists
     */
    public void and(GtiList<T> other) throws GaiaInvalidDataException {
        List<Gti<T>> common = new ArrayList<Gti<T>>();
        for (Gti<T> a : gtis) {
            for (Gti<T> b : other.gtis) {
                T start = a.getStart().isLaterThan(b.getStart()) ? a.<T>getStart() : b.<T>getStart();
                T end = a.getEnd().isEarlierThan(b.getEnd()) ? a.<T>getEnd() : b.<T>getEnd();
                if (start.isEarlierThan(end)) {
                    common.add(new Gti<T>(start, end));
                }
            }
        }
        gtis = common;
        reduce();
    }

    /**
     * @return the sum of the interval lengths in seconds (overlaps are counted each time)
     */
    public double getOntime() {
        double secs = 0.0;
        for (Gti<T> gti : gtis) {
            secs += gti.getDuration().asSecs();
        }
        return secs;
    }

    @Override
    public String toString() {
        return gtis.toString();
    }
}
