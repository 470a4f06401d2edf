package gaia.cu1.tools.time;

import gaia.cu1.mdb.cu1.timetransformations.dm.TimeScale;

import java.io.Serializable;

/**
 * A length of time in one of the units used in the Gaia processing (ns, s, min, h, revolutions of
 * six hours, days and Julian years). negate, add, sub and mult change the receiver and return it.
 */
public interface Duration extends Serializable, Cloneable {

    /** Days in a Julian year. */
    double DAYS_PER_JULIAN_YEAR = 365.25;
    /** Hours in a Julian year. */
    double HOURS_PER_JULIAN_YEAR = DAYS_PER_JULIAN_YEAR * 24.0;
    /** Minutes in a Julian year. */
    double MINS_PER_JULIAN_YEAR = HOURS_PER_JULIAN_YEAR * 60.0;
    /** Revolutions (six hours) in a Julian year. */
    double REVS_PER_JULIAN_YEAR = DAYS_PER_JULIAN_YEAR * 4.0;
    /** Nanoseconds in a Julian year. */
    long NS_PER_JULIAN_YEAR = 31557600000000000L;

    Duration set(Duration d);

    long asNanoSecs();

    double asSecs();

    double asMins();

    double asHours();

    double asRevs();

    double asDays();

    double asJulianYears();

    Duration negate();

    Duration add(Duration d);

    Duration sub(Duration d);

    Duration mult(double factor);

    Duration clone();

    /** @return the time scale of the duration, {@link TimeScale#UNKNOWN} unless set. */
    TimeScale getScale();

    void setScale(TimeScale scale);

    /** @return true if this duration is strictly longer than the other one. */
    boolean isLongerThan(Duration d);
}
