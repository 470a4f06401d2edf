/*
 * Represents a duration as a double count of minutes and converts it to nanoseconds, seconds,
 * hours, revolutions, days and Julian years by fixed factors; the instance and static forms use
 * the same factors.
 */
package gaia.cu1.tools.time;

import java.io.Serializable;

public class Mins extends ConcreteDuration implements Serializable {

	private static final long serialVersionUID = 1L;

	public Mins() {
		super();
	}

	public Mins(double mins) {
		super();
		value = mins;
	}

	@Override
	public Duration set(Duration d) {
		value = d.asMins();
		return this;
	}

	// 1 min = 6e10 ns
	@Override
	public long asNanoSecs() {
		// For example 1.5 min gives 9e10 ns; beyond about 1.54e8 minutes the product exceeds
		// Long.MAX_VALUE and Math.round returns Long.MAX_VALUE.
		return Math.round(value * 6E10);
	}

	public static long asNanoSecs(double mins) {
		// Wraps the value in a temporary Mins so the static form applies the same rounding as the
		// instance method.
		final Mins m = new Mins(mins);
		return m.asNanoSecs();
	}

	@Override
	public double asSecs() {
		return (value * 60.0);
	}

	public static double asSecs(double mins) {
		return (mins * 60.0);
	}

	@Override
	public double asMins() {
		return value;
	}

	@Override
	public double asHours() {
		return (value / 60.0);
	}

	public static double asHours(double mins) {
		return (mins / 60.0);
	}

	// one revolution lasts 360 minutes
	@Override
	public double asRevs() {
		return (value / 360.0);
	}

	public static double asRevs(double mins) {
		return (mins / 360.0);
	}

	@Override
	public double asDays() {
		return (value / 1440.0);
	}

	public static double asDays(double mins) {
		return (mins / 1440.0);
	}
	
	@Override
	public double asJulianYears() {
		return (value / Duration.MINS_PER_JULIAN_YEAR);
	}

	public static double asJulianYears(double mins) {
		return (mins / Duration.MINS_PER_JULIAN_YEAR);
	}

	@Override
	public Duration add(Duration d) {
		// Changes this instance in place and returns it, so calls can be chained; d is converted
		// to minutes first.
		value += d.asMins();
		return this;
	}

	@Override
	public Duration sub(Duration d) {
		value -= d.asMins();
		return this;
	}
	
	/**
	 * Implements deep Cloning of mutable Object
	 */
	@Override
	public Mins clone() {
		return new Mins( value );
	}

}
