/*
 * Holds a duration as a long nanosecond count instead of the inherited double, so negate, mult and
 * toString are overridden to act on that count. Conversions go from nanoseconds to seconds, then
 * step by step up to minutes, hours, revolutions, days and Julian years; add, sub and set take the
 * other duration through asNanoSecs.
 */
package gaia.cu1.tools.time;

import java.io.Serializable;

/**
 * A Duration in nanoseconds, held as an exact long count (times of about 1e17 ns are converted).
 */
public class NanoSecs extends ConcreteDuration implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The nanosecond count. */
    private long ns;

    public NanoSecs() {
    }

    public NanoSecs(long ns) {
        this.ns = ns;
    }

    @Override
    public Duration set(Duration d) {
        ns = d.asNanoSecs();
        return this;
    }

    @Override
    public long asNanoSecs() {
        return ns;
    }

    @Override
    public double asSecs() {
        return asSecs(ns);
    }

    public static double asSecs(long ns) {
        // The long becomes a double, exact only up to 2^53 ns (about 104 days); larger counts are
        // rounded.
        return ns / 1e9;
    }

    @Override
    public double asMins() {
        return asMins(ns);
    }

    public static double asMins(long ns) {
        return asSecs(ns) / 60.0;
    }

    @Override
    public double asHours() {
        return asHours(ns);
    }

    public static double asHours(long ns) {
        return asMins(ns) / 60.0;
    }

    @Override
    public double asRevs() {
        return asRevs(ns);
    }

    public static double asRevs(long ns) {
        // a revolution is six hours
        return asHours(ns) / 6.0;
    }

    @Override
    public double asDays() {
        return asDays(ns);
    }

    public static double asDays(long ns) {
        return asSecs(ns) / 86400.0;
    }

    @Override
    public double asJulianYears() {
        return asJulianYears(ns);
    }

    public static double asJulianYears(long ns) {
        return asDays(ns) / DAYS_PER_JULIAN_YEAR;
    }

    @Override
    public Duration negate() {
        ns = -ns;
        return this;
    }

    @Override
    public Duration add(Duration d) {
        // Long arithmetic: a sum past Long.MAX_VALUE wraps without an error.
        ns += d.asNanoSecs();
        return this;
    }

    @Override
    public Duration sub(Duration d) {
        ns -= d.asNanoSecs();
        return this;
    }

    @Override
    public Duration mult(double factor) {
        // Rounded to the nearest count: 3 ns × 0.5 = 1.5 gives 2 ns.
        ns = Math.round(ns * factor);
        return this;
    }

    @Override
    public NanoSecs clone() {
        NanoSecs c = new NanoSecs(ns);
        // The copy keeps the time scale as well as the count.
        c.setScale(getScale());
        return c;
    }

    @Override
    public String toString() {
        return ns + " ns";
    }
}
