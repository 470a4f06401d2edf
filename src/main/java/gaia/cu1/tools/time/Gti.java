package gaia.cu1.tools.time;

import gaia.cu1.tools.exception.GaiaInvalidDataException;

import java.io.Serializable;

/**
 * A good-time interval: the closed interval [start, end] between two instants.
 * 
 * @param <T> the time implementation of the bounds
 */
public class Gti<T extends PhysicalTime> implements Comparable<Gti<T>>, Serializable {

    private static final long serialVersionUID = 1L;

    private T start;

    private T end;

    /**
     * @param start first instant of the interval
     * @param end last instant of the interval
     * @throws GaiaInvalidDataException if start is after end
     */
    public Gti(T start, T end) throws GaiaInvalidDataException {
        checkOrder(start, end);
        this.start = start;
        this.end = end;
    }

    private static void checkOrder(PhysicalTime start, PhysicalTime end) throws GaiaInvalidDataException {
        if (start.isLaterThan(end)) {
            throw new GaiaInvalidDataException("Interval start " + start + " is after its end " + end);
        }
    }

    /**
     * The start, typed as the caller needs it (e.g. a GaiaTime from a Gti of PhysicalTime).
     * @return the first instant
     */
    @SuppressWarnings("unchecked")
    public <S extends T> S getStart() {
        return (S) start;
    }

    /**
     * @return the last instant, typed as the caller needs it
     */
    @SuppressWarnings("unchecked")
    public <S extends T> S getEnd() {
        return (S) end;
    }

    public void setStart(T start) throws GaiaInvalidDataException {
        checkOrder(start, end);
        this.start = start;
    }

    public void setEnd(T end) throws GaiaInvalidDataException {
        checkOrder(start, end);
        this.end = end;
    }

    /**
     * @return end - start
     */
    public Duration getDuration() {
        return end.getElapsedDurationSince(start);
    }

    /**
     * @param t an instant
     * @return true if t lies in the interval, both bounds included
     */
    public boolean isInside(T t) {
        return !t.isEarlierThan(start) && !end.isEarlierThan(t);
    }

    /**
     * @param other another interval
     * @return true if this interval comes first (by start, then by end)
     */
    public boolean isLessThan(Gti<T> other) {
        return compareTo(other) < 0;
    }

    @Override
    public int compareTo(Gti<T> other) {
        int c = start.compareTo(other.start);
        return c != 0 ? c : end.compareTo(other.end);
    }

    /**
     * Two intervals are equal when their bounds are the same instants. Bounds of different time
     * implementations cannot be compared and raise a GaiaTimeException.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Gti)) {
            return false;
        }
        Gti<?> g = (Gti<?>) o;
        return start.isSameInstantAs(g.start) && end.isSameInstantAs(g.end);
    }

    @Override
    public int hashCode() {
        return 31 * start.hashCode() + end.hashCode();
    }

    @Override
    public String toString() {
        return "[" + start + ", " + end + "]";
    }
}
