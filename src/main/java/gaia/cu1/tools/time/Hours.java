/*
 * Holds a duration as a count of hours in the inherited double and converts it by fixed factors:
 * 3600 s, 60 min, 6 h per revolution, 24 h per day and HOURS_PER_JULIAN_YEAR per year. add, sub
 * and set take the other duration through its asHours, so mixed units meet in hours. The static
 * forms convert a bare hour count without an object.
 */
package gaia.cu1.tools.time;

import java.io.Serializable;

/**
 * A Duration in hours.
 */
public class Hours extends ConcreteDuration implements Serializable {

    private static final long serialVersionUID = 1L;

    public Hours() {
    }

    public Hours(double value) {
        this.value = value;
    }

    @Override
    public Duration set(Duration d) {
        value = d.asHours();
        return this;
    }

    @Override
    public long asNanoSecs() {
        return asNanoSecs(value);
    }

    public static long asNanoSecs(double v) {
        // 3.6E12 ns per hour, rounded to the nearest long: 1.5 h gives 5.4e12 ns.
        return Math.round(v * 3.6E12);
    }

    @Override
    public double asSecs() {
        return asSecs(value);
    }

    public static double asSecs(double v) {
        return v * 3600.0;
    }

    @Override
    public double asMins() {
        return asMins(value);
    }

    public static double asMins(double v) {
        return v * 60.0;
    }

    @Override
    public double asHours() {
        return value;
    }

    @Override
    public double asRevs() {
        return asRevs(value);
    }

    public static double asRevs(double v) {
        return v / 6.0;
    }

    @Override
    public double asDays() {
        return asDays(value);
    }

    public static double asDays(double v) {
        return v / 24.0;
    }

    @Override
    public double asJulianYears() {
        return asJulianYears(value);
    }

    public static double asJulianYears(double v) {
        return v / HOURS_PER_JULIAN_YEAR;
    }

    @Override
    public Duration add(Duration d) {
        value += d.asHours();
        return this;
    }

    @Override
    public Duration sub(Duration d) {
        value -= d.asHours();
        return this;
    }

    @Override
    public Hours clone() {
        // The copy carries only the value; its scale starts again as UNKNOWN.
        return new Hours(value);
    }
}
