package gaia.cu1.tools.time;

import gaia.cu1.mdb.cu1.timetransformations.dm.TimeScale;
import gaia.cu1.tools.coreselect.Evaluator;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.exceptions.GaiaFailure;
import gaia.cu1.tools.time.trafos.AbstractTimeTransformations;

import java.lang.reflect.Method;
import java.util.regex.Pattern;

/**
 * Factory class to return TimeRepresentation objects.
 * 
 */
public class TimeFactory {

    /** Create a new duration of the appropriate type
     * @param duration the duration as a double followed by the units.
     *                 units can be
     *                 <code>(yr | y | d | h | min | s | sec | ns)</code>
     * @return a new Duration
     * @throws NumberFormatException if the number or the units cannot be parsed
     */
    public static Duration newBasicDuration(String duration) throws NumberFormatException {
	/* scan the string from back to front to find the last non-letter */
	int i = duration.length() - 1;
 	// Scan back over trailing letters so that "1.5h" splits into "1.5" and "h", and "1e3s" keeps
 	// the exponent in the number. With no digits at all, the whole input becomes the unit and
 	// parseDouble fails.
 	while (i >= 0) {
	    if (!Character.isLetter(duration.charAt(i)))
		break;
	    i--;
	}
 	
	String dur = duration.substring(0, i + 1).trim(); // removes units
	// Units are lower-cased, so "MIN" and "Ns" are accepted. A blank between number and unit is
	// dropped by trim.
	String suffix = duration.substring(i + 1).toLowerCase().trim(); // removes number
	double val = Double.parseDouble(dur);
	
	if (suffix.equals("yr") || suffix.equals("y"))
	    return new JulianYears(val);
	if (suffix.equals("d"))
	    return new Days(val);
	if (suffix.equals("h"))
	    return new Hours(val);
	if (suffix.equals("min"))
	    return new Mins(val);
	if (suffix.equals("s") || suffix.equals("sec"))
	    return new Secs(val);
	// The cast truncates toward zero, so "2.7ns" gives 2 ns.
	if (suffix.equals("ns"))
	    return new NanoSecs((long) val);
		
	/* if you get here, it means that none of the parsings above were OK */
	throw new NumberFormatException("Cannot match given duration `"+duration
					+"' to any known one");
    }

    /**
     * Only ASCII letters count as a unit. It is used to reject unitless expressions such as "3+4".
     */
    static final Pattern alpha = Pattern.compile("[a-zA-Z]");

    /**
	 * Takes a duration expression and creates a new Duration object which is
	 * the interpretation of that string. The expression is evaluated
	 * arithmetically by an <code>Evaluator</code> after removing all blanks;
	 * it must contain at least one unit letter.
	 * 
	 * <pre>
	 * Examples of atoms: 10d  7h   0.3y  6.12min   1e300ns
	 * 
	 * example:
	 * A minute and 2 sec. is: 1min + 2s
	 * </pre>
	 * 
	 * The result is always returned as <code>NanoSecs</code>, rounded to the
	 * nearest nanosecond.
	 * 
	 * @param duration
	 *            the duration expression
	 * @return a new Duration
	 * @throws NumberFormatException
	 *             if the string cannot be correctly parsed
	 */
	public static Duration newDuration(String duration) throws NumberFormatException {
		try {
			// a duration needs at least one unit letter
			if (!alpha.matcher(duration).find())
				throw new Exception();

			// Only plain spaces are removed before evaluation; tabs and other whitespace reach the
			// evaluator unchanged.
			Evaluator ev = new Evaluator(duration.replaceAll(" ", ""));
			// The evaluated value is taken as a nanosecond count. Math.round clamps results beyond
			// the long range and maps NaN to 0.
			return (new NanoSecs(Math.round(ev.evalArith())));
		} catch (Exception e) {
			// Every failure, whether from the unit check or the evaluator, surfaces as this one
			// exception type with the input echoed.
			throw new NumberFormatException("Cannot match given duration `"
					+ duration + "' to any known one");
		}

	}
    
    /**
     * Takes a time string and creates a new EarthTime object
     * which is the interpretation of that string.
     * 
     * @param earthTime
     *            the time string
     * @return a new EarthTime
     * @throws NumberFormatException
     *             if the string cannot be correctly parsed
     */
    public static EarthTime newEarthTime(final String earthTime)
	    throws NumberFormatException {
    	// The "newEarthTimeFrom" prefix selects only methods returning EarthTime, so this cast
    	// holds for any method the lookup can find.
    	final EarthTime et = (EarthTime) constructTime(earthTime, "newEarthTimeFrom");
    	return et;
    }
		
	/**
	 * Returns a reference to the "current" time.
	 * @return A new EarthTime instance built from the string "NOW"
	 */
	public static EarthTime newCurrentTime() {
		// "NOW" goes through the same descriptor and reflective lookup as any other time string.
		return newEarthTime("NOW");
	}
    
    /**
     * Generic constructor from TimeFormats and TimeScales
     * @param str a parseable string standing for a TimeRepresentation
     * @param methodPrefix prefix of the factory method to look up
     * @return the Time created, in the correct "base class" (EarthTime or GaiaTime)
     * @throws NumberFormatException
     */
    private static Object constructTime(String str, String methodPrefix)
	    throws NumberFormatException {
    	
	// Method.invoke ignores the receiver for static methods, so this instance only fills that
	// argument.
	TimeFactory tf = new TimeFactory();
	TimeDescriptor td = new TimeDescriptor(str);

	// factory method name: prefix + time format + capitalized time scale
	StringBuilder sb = new StringBuilder(methodPrefix);
	sb.append(td.timeFormat.toString());
	// The scale is capitalised, so TCB becomes "Tcb". With an "Ns" format the name is
	// "newEarthTimeFromNsTcb", which has to match a public method below exactly.
	String scale = td.timeScale.toString().substring(1).toLowerCase();
	sb.append(td.timeScale.toString().charAt(0) + scale);
	Object time = null;
	
	try {
	    Class<?> cls = Class.forName(TimeFactory.class.getName());
	    // getMethod finds only public methods whose parameter types equal argTypes exactly. A
	    // combination with no such method, for example EarthTime in TG, ends up in the catch
	    // below.
	    Method method = cls.getMethod(sb.toString(), td.argTypes);
	    time = method.invoke(tf, td.arglist);
	    return time;
	} catch (Exception e) {
	    // This also catches exceptions raised inside the invoked factory method.
	    throw new NumberFormatException("Cannot construct new time from string: " + str);
	}
    }
    
    /** Constructor methods, looked up by name in constructTime.
     *  Note: the short forms newGaiaTime(...) default to TCB.
     */
    
    /* EarthTime forms */
    public static EarthTime newEarthTimeFromNsTcb(long nanosec) {
    	// These methods are reached by name through reflection. Renaming them or making them
    	// non-public breaks string parsing at run time, not at compile time.
    	return new EarthTime(TimeScale.TCB, nanosec);
    }
    
    public static EarthTime newEarthTimeFromNsTt(long nanosec) {
    	return new EarthTime(TimeScale.TT, nanosec);	
    }
    
    public static EarthTime newEarthTimeFromJdTcb(double julianDayNumber[]) {
    	return new EarthTime(TimeScale.TCB, julianDayNumber);
    }
    
    public static EarthTime newEarthTimeFromJdTt(double julianDayNumber[]) {
    	return new EarthTime(TimeScale.TT, julianDayNumber);
	}
	  
	public static EarthTime newEarthTimeFromJyTcb(double julianYearNumber) {
		return new EarthTime(TimeScale.TCB, julianYearNumber);
	}

    public static EarthTime newEarthTimeFromJyTt(double julianYearNumber) {
    	return new EarthTime(TimeScale.TT, julianYearNumber);
    }
   
    /* Gaia Time forms */

    public static GaiaTime newGaiaTime(String gaiaTime) throws NumberFormatException {
    	final GaiaTime gt = (GaiaTime) constructTime(gaiaTime, "newGaiaTimeFrom");
    	return gt;
    }
    
    public static GaiaTime newGaiaTimeFromNsTcb(long nanosec) {
    	return new GaiaTime(TimeScale.TCB, nanosec);
    }
    /**
     * The short forms without a scale in the name always use TCB.
     */
    public static GaiaTime newGaiaTime(long nanoSecs) {
    	return newGaiaTimeFromNsTcb(nanoSecs);
    }
    
    public static GaiaTime newGaiaTimeFromJdTcb(double julianDayNumber[]) {
    	return new GaiaTime(TimeScale.TCB, julianDayNumber);
    }
    public static GaiaTime newGaiaTime(double[] jd) {
    	return newGaiaTimeFromJdTcb(jd);
    }
    
    public static GaiaTime newGaiaTimeFromJyTcb(double julianYearNumber) {
    	return new GaiaTime(TimeScale.TCB, julianYearNumber);
    } 
    public static GaiaTime newGaiaTime(double julianYearNumber) {
    	return newGaiaTimeFromJyTcb(julianYearNumber);
    }
    
    public static GaiaTime newGaiaTimeFromNsTg(long nanosec) {
    	return new GaiaTime(TimeScale.TG, nanosec);
    }
    
    public static GaiaTime newGaiaTimeFromJdTg(double julianDayNumber[]) {
    	return new GaiaTime(TimeScale.TG, julianDayNumber);
    }
    
    public static GaiaTime newGaiaTimeFromJyTg(double julianYearNumber) {
    	return new GaiaTime(TimeScale.TG, julianYearNumber);
    }

    /**
     * constructs a new <code>GaiaTime</code> object corresponding to a TCB
     * value derived from an OBMT value.
     * 
     * @param obmt
     *            the OBMT value
     * @return a new <code>GaiaTime</code> instance
     */
    public static GaiaTime newGaiaTimeTcbFromObmt(final long obmt) {
    	long tcb = 0L;
    	try {
    		final AbstractTimeTransformations at = AbstractTimeTransformations.getTimeTrafo();
    		// The OBMT value is converted relative to PhysicalTime.JD_REF_EPOCH, and the result is
    		// used as a TCB nanosecond count.
    		tcb = at.obmtToTcb(obmt, PhysicalTime.JD_REF_EPOCH);
		} catch (final GaiaException e) {
			/* rethrow unchecked, it's better for the caller */
			throw new GaiaFailure(e);
		}
    	return newGaiaTimeFromNsTcb(tcb);
    }

    /**
     * constructs a new <code>GaiaTime</code> object corresponding to a TG
     * value derived from an OBMT value.
     * 
     * @param obmt
     *            the OBMT value
     * @return a new <code>GaiaTime</code> instance
     */
    public static GaiaTime newGaiaTimeTgFromObmt(final long obmt) {
    	long tg = 0L;
    	try {
    		final AbstractTimeTransformations at = AbstractTimeTransformations.getTimeTrafo();
    		// The TG result is interpreted relative to the same JD_REF_EPOCH as the TCB variant.
    		tg = at.obmtToTg(obmt, PhysicalTime.JD_REF_EPOCH);
		} catch (final GaiaException e) {
			/* rethrow unchecked, it's better for the caller */
			throw new GaiaFailure(e);
		}
    	return newGaiaTimeFromNsTg(tg);
    }
    
    
    // Other utility methods and helper methods from here on ...

    // Exception thrower
    public static void throwNumberFormatException(final String str) throws NumberFormatException {
    	// This method always throws and never returns normally.
    	throw new NumberFormatException("Cannot convert `" + str + "' into a GaiaTime or EarthTime");    	
    }
    
    public static int leapYear(int year) {
  	  // Gregorian rule: 1900 gives 0, 2000 gives 1, 2024 gives 1. An int is returned so it can be
  	  // added directly to day counts.
  	  return (year % 4 == 0 && (year % 100 != 0 || year % 400 == 0)) ? 1 : 0;
    }
}
