/*
 * Holds a duration in revolutions of six hours in the inherited double and converts it by fixed
 * factors; add, sub and set take the other duration through asRevs. The static forms convert a
 * bare revolution count.
 */
package gaia.cu1.tools.time;

import java.io.Serializable;

/**
 * A Duration in revolutions of six hours.
 */
public class Revs extends ConcreteDuration implements Serializable {

    private static final long serialVersionUID = 1L;

    public Revs() {
    }

    public Revs(double value) {
        this.value = value;
    }

    @Override
    public Duration set(Duration d) {
        value = d.asRevs();
        return this;
    }

    @Override
    public long asNanoSecs() {
        return asNanoSecs(value);
    }

    public static long asNanoSecs(double v) {
        // 6 × 3600 × 1e9 = 2.16E13 ns per revolution, rounded to the nearest long.
        return Math.round(v * 2.16E13);
    }

    @Override
    public double asSecs() {
        return asSecs(value);
    }

    public static double asSecs(double v) {
        return v * 21600.0;
    }

    @Override
    public double asMins() {
        return asMins(value);
    }

    public static double asMins(double v) {
        return v * 360.0;
    }

    @Override
    public double asHours() {
        return asHours(value);
    }

    public static double asHours(double v) {
        return v * 6.0;
    }

    @Override
    public double asRevs() {
        return value;
    }

    @Override
    public double asDays() {
        return asDays(value);
    }

    public static double asDays(double v) {
        // Four revolutions make a day: 2 revs give 0.5 days.
        return v / 4.0;
    }

    @Override
    public double asJulianYears() {
        return asJulianYears(value);
    }

    public static double asJulianYears(double v) {
        // REVS_PER_JULIAN_YEAR is 365.25 × 4 = 1461, so 1461 revs give one year.
        return v / REVS_PER_JULIAN_YEAR;
    }

    @Override
    public Duration add(Duration d) {
        value += d.asRevs();
        return this;
    }

    @Override
    public Duration sub(Duration d) {
        value -= d.asRevs();
        return this;
    }

    @Override
    public Revs clone() {
        // Only the value is copied; the scale starts again as UNKNOWN.
        return new Revs(value);
    }
}
