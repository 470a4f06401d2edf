package gaia.cu1.tools.time;

import gaia.cu1.mdb.cu1.timetransformations.dm.TimeScale;

import java.lang.reflect.Array;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;
import java.util.StringTokenizer;

/**
 * Short class to help to handle and store the decomposed data of a time string.
 */
public class TimeDescriptor
{
    /**
     * ISO dates with years outside 1900..2200 are rejected by isWithinLimits.
     */
    private static final int YEAR_MIN = 1900;
    private static final int YEAR_MAX = 2200;

    /**
     * Ns carries a long nanosecond count, Jy a double Julian year, and Jd a double[] of whole days
     * plus day fraction.
     */
    public static enum TimeFormat {Ns, Jy, Jd}


    /** Number of days of each month in a non-leap year */
    private static final int[] daysInMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    public TimeFormat timeFormat;
    public TimeScale timeScale;

    /**
     * Hold the decomposed time string, as the relevant representation might not be easy computable right away
     */
    public Object[] arglist = new Object[1];
    /**
     * argTypes[0] is the type of the value in arglist[0]. Every breakdown method sets both
     * together.
     */
    public Class<?>[] argTypes = new Class[1];

    public TimeDescriptor(String s)
    {
        breakdownTimeString(this, s);
    }

    /**
     * Time string breakdown
     *
     * @param td
     * @param s
     * @throws NumberFormatException
     */
    private static void breakdownTimeString(TimeDescriptor td, String s) throws NumberFormatException
    {
        // Uppercasing makes "now", "jd..." and scale names case-insensitive.
        String timeString = s.trim().toUpperCase();

        // Do we have a time scale at all..?
        //
        if (timeString.indexOf(' ') < 0 && timeString.indexOf('(') < 0) {
            // With no space or parenthesis there is no scale tag, so the time defaults to TCB.
            td.timeScale = TimeScale.TCB;
        } else {

            // Repeated delimiters merge, so "J2010.5 (TCB)" and "J2010.5 TCB" both give two
            // tokens, the scale possibly ending in ')'.
            StringTokenizer tok = new StringTokenizer(timeString, " (");

            // Both a time and a scale tags should be there....
            if (tok.countTokens() != 2) {
                TimeFactory.throwNumberFormatException(s);
            }

            timeString = tok.nextToken();
            String scale = tok.nextToken();

            if (scale.endsWith(")")) {
                scale = scale.substring(0, scale.length() - 1);
            }

            boolean scaleSet = false;
            for (TimeScale ts : TimeScale.values()) {
                // Scale names match the enum's toString ignoring case.
                if (scale.equals(ts.toString().toUpperCase())) {
                    scaleSet = true;
                    td.timeScale = ts;
                }
            }
            if (!scaleSet) {
                TimeFactory.throwNumberFormatException(s);
            }
        }

        if (timeString.equals("NOW")) {

            breakdownNow(td);

            return;

        } else {

            // JD must be tested before J, since both start with J.
            if (timeString.startsWith("JD")) {
                breakdownFromJd(td, timeString.substring(2));
            } else if (timeString.startsWith("J")) {
                breakdownFromJy(td, timeString.substring(1));
            } else if (timeString.indexOf('T') > 0) {
                breakdownFromIso(td, timeString);
            } else {
                breakdownFromNs(td, timeString);
            }
        }
    }

    /**
     * Conversion from string J2000.n to time instant
     *
     * @param timeString
     */
    private static void breakdownFromJy(TimeDescriptor td, String timeString)
    {
        td.timeFormat = TimeFormat.Jy;
        td.argTypes[0] = Double.TYPE;
        try {
            td.arglist[0] = Double.parseDouble(timeString);
        } catch (Exception ex) {
            TimeFactory.throwNumberFormatException(timeString);
        }
    }

    /**
     * Conversion from string n ns to time instant
     *
     * @param timeString
     * @throws NumberFormatException
     */
    private static void breakdownFromNs(TimeDescriptor td, String timeString)
    {
        td.timeFormat = TimeFormat.Ns;
        td.argTypes[0] = Long.TYPE;
        try {
            td.arglist[0] = Long.parseLong(timeString);
        } catch (Exception ex) {
            TimeFactory.throwNumberFormatException(timeString);
        }
    }

    /**
     * Conversion from string of ISO type to time instant
     *
     * @param timeString, e.g. 2013-01-01T10:01:01.12345
     * @throws NumberFormatException
     */
    private static void breakdownFromIso(TimeDescriptor td, String timeString)
    {
        StringTokenizer tok = new StringTokenizer(timeString, "T");
        if (tok.countTokens() != 2) {
            TimeFactory.throwNumberFormatException(timeString);
        }

        String dateString = tok.nextToken();
        String hms = tok.nextToken();

        tok = new StringTokenizer(hms, ":");
        if (tok.countTokens() != 3) {
            TimeFactory.throwNumberFormatException(timeString);
        }

        int hour = 0, min = 0, sec = 0;
        double fracSec = 0.;

        try {
            hour = Integer.valueOf(tok.nextToken());
            min = Integer.valueOf(tok.nextToken());

            // The seconds field may carry a fraction. 30.25 splits into 30 and 0.25.
            double s = Double.valueOf(tok.nextToken());

            sec = (int) Math.floor(s);
            fracSec = s - Math.floor(s);

        } catch (Exception ex) {
            TimeFactory.throwNumberFormatException(timeString);
        }

        //
        // OK, we now should have hms right...
        //
        String sep = "/";
        // Dates may use '-' or '/' as separator, but only one of them.
        if (dateString.indexOf('-') >= 0) {
            sep = "-";
        }
        tok = new StringTokenizer(dateString, sep);
        if (tok.countTokens() != 3) {
            TimeFactory.throwNumberFormatException(timeString);
        }

        int year = 0, month = 0, day = 0;

        try {

            year = Integer.valueOf(tok.nextToken());
            month = Integer.valueOf(tok.nextToken());
            day = Integer.valueOf(tok.nextToken());

        } catch (Exception ex) {
            TimeFactory.throwNumberFormatException(timeString);
        }

        //
        // Test for sensible values...
        //
        if (!isWithinLimits(year, month, day, hour, min, sec, fracSec)) {
            TimeFactory.throwNumberFormatException(timeString);
        }

        //
        // OK, we now should have ymd.hms right, and values in the sensible intervals.
        // Convert to JD format and set fields in this object.
        //
        td.timeFormat = TimeFormat.Jd;
        // The array exists only for its class, double[].
        Object arr = Array.newInstance(Double.TYPE, 2);

        td.argTypes[0] = arr.getClass();
        td.arglist[0] = toJulianDays(year, month, day, hour, min, sec, fracSec);
    }

    /**
     * Set the time and date from the computer's time
     *
     * @throws NumberFormatException
     */
    private static void breakdownNow(TimeDescriptor td) throws NumberFormatException
    {
        SimpleTimeZone gmt = new SimpleTimeZone(0, "GMT");

        // A UTC calendar, so the fields are not shifted by the local zone. Resolution is one
        // millisecond.
        Calendar cal = new GregorianCalendar(gmt);
        java.util.Date localTime = new java.util.Date();

        cal.setTime(localTime);

        td.timeFormat = TimeFormat.Jd;
        Object arr = Array.newInstance(Double.TYPE, 2);
        td.argTypes[0] = arr.getClass();

        td.arglist[0] = toJulianDays(cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.DATE),
                cal.get(Calendar.HOUR_OF_DAY),
                cal.get(Calendar.MINUTE),
                cal.get(Calendar.SECOND),
                0.001 * cal.get(Calendar.MILLISECOND));

    }

    /**
     * Conversion from string JD.n to time stamp
     *
     * @param timeString
     * @throws NumberFormatException
     */
    private static void breakdownFromJd(TimeDescriptor td, String timeString) throws NumberFormatException
    {
        td.timeFormat = TimeFormat.Jd;
        Object arr = Array.newInstance(Double.TYPE, 2);
        td.argTypes[0] = arr.getClass();

        // Splitting at the dot keeps the fraction at full precision. "2455197.5" gives {2455197,
        // 0.5}, since ".5" parses as 0.5.
        int i = timeString.indexOf('.');
        try {

            if (i >= 0) {
                td.arglist[0] = new double[]{
                        Long.parseLong(timeString.substring(0, i)),
                        Double.parseDouble(timeString.substring(i))};
            } else {
                td.arglist[0] = new double[]{Double.parseDouble(timeString), 0.};
            }

        } catch (Exception ex) {
            TimeFactory.throwNumberFormatException(timeString);
        }
    }

    /**
     * Transformation between YMD hms and JD
     *
     * @param year
     * @param month
     * @param day
     * @param hour
     * @param min
     * @param sec
     * @param fracSecs
     * @return The (sort of) Julian Date UTC
     */
    private static double[] toJulianDays(int year, int month, int day, int hour, int min, int sec, double fracSecs)
    {
        double f, g;

        // January and February count as months 13 and 14 of the previous year.
        if (month < 3) {
            f = year - 1;
            g = month + 12;
        } else {
            f = year;
            g = month;
        }
        // The Gregorian century correction is always applied, whatever the year.
        double A = 2 - Math.floor(f / 100) + Math.floor(f / 400);
        double JDint = Math.floor(365.25 * f) + Math.floor(30.6001 * (g + 1)) + day + A + 1720994.;
        // Worked example: 2000-01-01 00:00 gives f = 1999, g = 13, A = -13, JDint = 730134 + 428 +
        // 1 - 13 + 1720994 = 2451544, fraction 0.5. The fraction is not normalised, so afternoon
        // times exceed 1.
        double[] jd = {JDint, 0.5 + (3600 * hour + 60 * min + sec + fracSecs) / 86400.};

        return jd;
    }

    private static boolean isWithinLimits(int year, int month, int day, int hour, int minute, int sec, double fracSec)
    {
        // February allows 28 plus TimeFactory.leapYear(year) days. Second 60 is accepted for leap
        // seconds.
        if (!(year >= YEAR_MIN && year <= YEAR_MAX && month >= 1 && month <= 12 && day >= 1 && day <= (month != 2 ? daysInMonth[month - 1] : 28 + TimeFactory.leapYear(year)) &&
                hour <= 23 && minute <= 59 && sec <= 60 && fracSec >= 0))
            return false;
        return true;
    }
}
