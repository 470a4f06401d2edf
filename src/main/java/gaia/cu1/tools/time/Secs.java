/*
 * Holds a duration as a plain number of seconds in the inherited value field and converts it to
 * other units by division. The instance getters pass value to static helpers that also work on raw
 * seconds. set, add and sub read the other duration through asSecs and change this object in
 * place, returning it for chaining, while clone gives an independent copy.
 */
package gaia.cu1.tools.time;

import java.io.Serializable;

/**
 * A Duration in seconds.
 */
public class Secs extends ConcreteDuration implements Serializable {

    private static final long serialVersionUID = 1L;

    public Secs() {
    }

    public Secs(double value) {
        this.value = value;
    }

    @Override
    public Duration set(Duration d) {
        value = d.asSecs();
        return this;
    }

    @Override
    public long asNanoSecs() {
        return asNanoSecs(value);
    }

    public static long asNanoSecs(double v) {
        // Rounds to the nearest nanosecond, so 1.5e-9 s gives 2 ns; above about 9.2e9 s the
        // product leaves the long range and Math.round saturates at Long.MAX_VALUE.
        return Math.round(v * 1e9);
    }

    @Override
    public double asSecs() {
        return value;
    }

    @Override
    public double asMins() {
        return asMins(value);
    }

    public static double asMins(double v) {
        return v / 60.0;
    }

    @Override
    public double asHours() {
        return asHours(value);
    }

    public static double asHours(double v) {
        return v / 60.0 / 60.0;
    }

    @Override
    public double asRevs() {
        return asRevs(value);
    }

    public static double asRevs(double v) {
        return v / 60.0 / 60.0 / 6.0;
    }

    @Override
    public double asDays() {
        return asDays(value);
    }

    public static double asDays(double v) {
        return v / 86400.0;
    }

    @Override
    public double asJulianYears() {
        return asJulianYears(value);
    }

    public static double asJulianYears(double v) {
        return v / 86400.0 / DAYS_PER_JULIAN_YEAR;
    }

    @Override
    public Duration add(Duration d) {
        value += d.asSecs();
        return this;
    }

    @Override
    public Duration sub(Duration d) {
        value -= d.asSecs();
        return this;
    }

    @Override
    public Secs clone() {
        return new Secs(value);
    }
}
