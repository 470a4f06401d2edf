/*
 * Holds a duration in Julian years of 365.25 days and converts it with the year constants of
 * Duration; add, sub and set bring the other duration in through asJulianYears. The static forms
 * do the same for a bare year count.
 */
package gaia.cu1.tools.time;

import java.io.Serializable;

/**
 * A Duration in Julian years of 365.25 days.
 */
public class JulianYears extends ConcreteDuration implements Serializable {

    private static final long serialVersionUID = 1L;

    public JulianYears() {
    }

    public JulianYears(double value) {
        this.value = value;
    }

    @Override
    public Duration set(Duration d) {
        value = d.asJulianYears();
        return this;
    }

    @Override
    public long asNanoSecs() {
        return asNanoSecs(value);
    }

    public static long asNanoSecs(double v) {
        // NS_PER_JULIAN_YEAR is 365.25 × 86400 × 1e9; the product is a double and Math.round caps
        // it at Long.MAX_VALUE, which is reached past about 292 years.
        return Math.round(v * NS_PER_JULIAN_YEAR);
    }

    @Override
    public double asSecs() {
        return asSecs(value);
    }

    public static double asSecs(double v) {
        // One year gives 365.25 × 86400 = 31557600 s.
        return v * DAYS_PER_JULIAN_YEAR * 86400.0;
    }

    @Override
    public double asMins() {
        return asMins(value);
    }

    public static double asMins(double v) {
        return v * MINS_PER_JULIAN_YEAR;
    }

    @Override
    public double asHours() {
        return asHours(value);
    }

    public static double asHours(double v) {
        return v * HOURS_PER_JULIAN_YEAR;
    }

    @Override
    public double asRevs() {
        return asRevs(value);
    }

    public static double asRevs(double v) {
        // Four revolutions a day, so one year is 1461 revolutions.
        return v * REVS_PER_JULIAN_YEAR;
    }

    @Override
    public double asDays() {
        return asDays(value);
    }

    public static double asDays(double v) {
        return v * DAYS_PER_JULIAN_YEAR;
    }

    @Override
    public double asJulianYears() {
        return value;
    }

    @Override
    public Duration add(Duration d) {
        value += d.asJulianYears();
        return this;
    }

    @Override
    public Duration sub(Duration d) {
        value -= d.asJulianYears();
        return this;
    }

    @Override
    public JulianYears clone() {
        return new JulianYears(value);
    }
}
