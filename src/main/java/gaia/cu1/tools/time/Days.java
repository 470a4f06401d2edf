/*
 * Holds a duration as a count of days and converts it to other units by fixed factors, with static
 * variants for a bare day count. negate, add, sub and set change this instance in place and return
 * it, while clone gives an independent copy.
 */
package gaia.cu1.tools.time;

import java.io.Serializable;

/**
 * <p>
 * This is the implementation of a Duration in days.
 * </p>
 * 
 * <p>
 * It is the approximate difference between two Julian Day Numbers (normalised to 24 h each).
 * </p>
 */
public class Days extends ConcreteDuration implements Serializable {

    private static final long serialVersionUID = 1L;

    public Days() {
    }

    public Days(double days) {
        this.value = days;
    }

    @Override
    public Duration set(Duration d) {
        this.value = d.asDays();
        return this;
    }

    @Override
    public long asNanoSecs() {
        // Uses 8.64E13 nanoseconds per day; Math.round caps the result at Long.MAX_VALUE beyond
        // about 106,752 days.
        return Math.round(this.value * 8.64E13);
    }

    public static long asNanoSecs(double days) {
        return Math.round(days * 8.64E13);
    }

    @Override
    public double asSecs() {
        return this.value * 86400.0;
    }

    public static double asSecs(double days) {
        return days * 86400.0;
    }

    @Override
    public double asMins() {
        return this.value * 1440.0;
    }

    public static double asMins(double days) {
        return days * 1440.0;
    }

    @Override
    public double asHours() {
        return this.value * 24.0;
    }

    @Override
    public double asRevs() {
        // Four revolutions per day by this conversion.
        return this.value * 4.0;
    }

    public static double asRevs(double days) {
        return days * 4.0;
    }

    public static double asHours(double days) {
        return days * 24.0;
    }

    @Override
    public double asDays() {
        return this.value;
    }

    @Override
    public double asJulianYears() {
        return this.value / DAYS_PER_JULIAN_YEAR;
    }

    public static double asJulianYears(double days) {
        return days / DAYS_PER_JULIAN_YEAR;
    }

    @Override
    public Duration negate() {
        this.value = -this.value;
        return this;
    }

    /**
     * Any Duration is accepted, since it is read through asDays.
     */
    @Override
    public Duration add(Duration d) {
        this.value += d.asDays();
        return this;
    }

    @Override
    public Duration sub(Duration d) {
        this.value -= d.asDays();
        return this;
    }

    /**
     * A new Days, so negating the copy leaves this one unchanged.
     */
    @Override
    public Days clone() {
        return new Days(this.value);
    }
}
