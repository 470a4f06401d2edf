package gaia.cu1.tools.time.trafos.test.datagen;

import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.NanoSecs;
import gaia.cu1.tools.time.TimeFactory;

/**
 * Conversion and formatting helpers for OBMT and UTC values.
 */
public class ObmtObtUtils {
	/**
	 * Calculates days from nanoseconds.
	 * @return Value in days
	 */
	public static double nsToDays(long ns) {
		return new NanoSecs(ns).asDays();
	}
	/**
	 * Calculates days from 50 ns ticks.
	 * @return Value in days
	 */
	public static double obmt50ToDays(long obmt50) {
		// Values with magnitude above Long.MAX_VALUE / 50, about 1.8e17 ticks, overflow.
		return nsToDays(obmt50 * 50);
	}
	/**
	 * Converts days to nanoseconds
	 * @return Value in nanoseconds
	 */
	public static long daysToNs(double days) {
		return new Days(days).asNanoSecs();
	}
	/**
	 * Converts days to 50 ns ticks.
	 * @return Value in units of 50 ns
	 */
	public static long daysToObmt50(double days) {
		// Integer division truncates toward zero: 149 ns gives 2 ticks and -149 ns gives -2.
		return daysToNs(days) / 50;
	}
	/**
	 * Prints 50 ns ticks in a human readable format, both as ticks and as days.
	 */
	public static String printObmt50(long obmt50) {
		return String.format("%20d [50ns] or %20f [days]", obmt50, obmt50ToDays(obmt50));
	}
	
	/**
	 * The UTC value in nanoseconds is printed raw and as a date via printNsAsDate.
	 */
	public static String printUtc(long utcNs) {
		return String.format("%20d [ns] or %s", utcNs, printNsAsDate(utcNs));
	}
	/** Prints a date string from nanoseconds. For ISO date see
	 * {@link gaia.cu1.tools.time.GaiaTime#asIsoDate()}
	 * @return ISO date from input, without its last five characters
	 */
	public static String printNsAsDate(long nsSince2010) {
		String isoDate = TimeFactory.newGaiaTimeFromNsTcb(nsSince2010).asIsoDate();
		// An ISO string shorter than five characters would make substring throw.
		return isoDate.substring(0, isoDate.length() - 5);
	}
}
