/*
 * Holds shared, ready-made duration constants in days, hours, Julian years and minutes, each built
 * once when the class is first loaded.
 */
package gaia.cu1.tools.time;

public class KeyDurations {

	/** DAY Constants */
	final public static Days HalfDay = new Days(0.5);
	final public static Days OneDay = new Days(1.0);
	final public static Days TenDays = new Days(10.0);
	final public static Days ThirtyDays = new Days(30.0);
	
	/** HOUR Constants */
	final public static Hours HalfHour = new Hours(0.5);
	final public static Hours OneHour = new Hours(1.0);
	final public static Hours TenHours = new Hours(10.0);
	final public static Hours TwentyFourHours = new Hours(24.0);
	
	/** JULIAN YEAR Constants */
	final public static JulianYears HalfYear = new JulianYears(0.5);
	final public static JulianYears OneYear = new JulianYears(1.0);
	final public static JulianYears TwoYears = new JulianYears(2.0);
	final public static JulianYears ThreefYears = new JulianYears(3.0);
	final public static JulianYears FourYears = new JulianYears(4.0);
	final public static JulianYears FiveYears = new JulianYears(5.0);
	final public static JulianYears SixYears = new JulianYears(6.0);
	
	/** Whole MINUTE Constants */
	final public static Mins OneMinute = new Mins(1.0);
	final public static Mins FiveMinutes = new Mins(5.0);
	final public static Mins TenMinutes = new Mins(10.0);
	final public static Mins ThirtyMinutes =  new Mins(30.0);
	final public static Mins FourtyFiveMinutes = new Mins(45.0);
	
}
