/*
 * Converts between calendar dates, held as year, month and fractional day, and Julian day numbers,
 * held by the nested Julian class as a day number plus a day fraction. The constructor taking a
 * Julian and toJulian are inverse algorithms. Both count years from March, so the leap day falls
 * at the end of each counted year, and both switch calendar rules at JD_REFORM. Equality and
 * hashing of a Date go through toJulian, so a Date can also equal a Julian.
 */
package gaia.cu1.tools.time;

/**
 * This class implements a gregorian calendar date
 * 
 */
public class Date {

    /* Following methods convert to and from the gregorian calendar and the julian period */

    private static final double JD_REFORM = 2299160.5;

    /**
     * Whole days in 400, 100, 4 and 1 Gregorian years, and in the ten months from March through
     * December; the Julian constructor divides by these in turn.
     */
    private static final int DAYS_IN_4CENT = 146097;

    private static final int DAYS_IN_1CENT = 36524;

    private static final int DAYS_IN_4YEAR = 1461;

    private static final int DAYS_IN_1YEAR = 365;

    private static final int DAYS_IN_10MTH = 306;

    private int year;

    private int month;

    private final double day;

    /**
     * Create a Date for the 1st of January 2010
     */
    public Date() {
        this(2010, 1, 1d);
    }

    /**
     * Checks only the month range and that the day is not negative; any year, and a day beyond the
     * month's length, is stored as given.
     */
    public Date(int year, int month, double day) {
        if (month < 1 || month > 12) {
            throw new IllegalArgumentException("Month is out of range [1 12]: "
                    + month);
        }
        if (day < 0) {
            throw new IllegalArgumentException("Day is negative: " + day);
        }
        this.year = year;
        this.month = month;
        this.day = day;

    }

    public Date(int year, int month, int day, int hour, int min, double sec) {
        this(year, month, day + (hour + min / 60.0 + sec / 3600.0) / 24);
    }

    public Date(Julian date) {
        double julianday1 = date.getDayNumber();
        double julianday2 = date.getFraction();

        double fpjd = julianday1 - Math.floor(julianday1);

        int jd;
        // Julian days begin at noon and calendar days at midnight. A fraction below 0.5 keeps the
        // day number and adds 0.5, while 0.5 or more moves to the next day number and subtracts
        // 0.5. fpjd also carries any fraction left in the day number.
        if (julianday2 < 0.5) {
            jd = (int) julianday1;
            fpjd += julianday2 + 0.5;
        } else {
            jd = (int) julianday1 + 1;
            fpjd += julianday2 - 0.5;
        }
        double xjd = julianday1 + julianday2;

        int nn;
        // Rebases the count so the divisions below start on a March 1st. Traced for
        // Julian(2451545, 0): jd 2337492 gives 15 four-century cycles (year 1600), 3 centuries
        // (1900), 24 four-year cycles (1996), 3 years (1999) and 306 days left.
        jd = jd - 114053;

        // from the calendar reform day on, account for the gregorian century rules
        if (xjd >= JD_REFORM) {
            nn = jd / DAYS_IN_4CENT;
            jd = jd - (nn * DAYS_IN_4CENT);
            this.year = 400 * nn - 4400;
            // The last day of a 400-year cycle would start a fifth century, so it is kept as day
            // 36524 of the fourth.
            if (jd == DAYS_IN_4CENT - 1) {
                nn = 3;
                jd = DAYS_IN_1CENT;
            } else {
                nn = jd / DAYS_IN_1CENT;
                jd = jd - (nn * DAYS_IN_1CENT);
            }

            this.year = this.year + 100 * nn;
        } else {
            this.year = -4400;
            // Before the reform only four-year leap cycles apply, counted from year -4400 with a
            // 35-day offset.
            jd = jd + 35;
        }

        nn = jd / DAYS_IN_4YEAR;
        jd = jd - (nn * DAYS_IN_4YEAR);
        this.year = this.year + 4 * nn;

        if (jd == DAYS_IN_4YEAR - 1) {
            nn = 3;
            jd = DAYS_IN_1YEAR;
        } else {
            nn = jd / DAYS_IN_1YEAR;
            jd = jd - (nn * DAYS_IN_1YEAR);
        }
        this.year = this.year + nn;
        // Month index from March, at 30.6 days per month scaled by 10 to stay in integers. In the
        // example, 3064 gives index 10 with remainder 4, so the day is (int)(0.4) + 1 + 0.5 = 1.5.
        jd = 10 * jd + 4;
        this.month = jd / DAYS_IN_10MTH;
        nn = jd - this.month * DAYS_IN_10MTH;
        this.day = (int) (nn / 10d) + 1d + fpjd;
        this.month = this.month - 9;

        // Indices 0 to 9 become months 3 to 12 of the counted year, while 10 and 11 become January
        // and February of the next, which turns the example into 2000/1/1.5.
        if (this.month <= 0) {
            this.month += 12;
        } else {
            this.year++;
        }
    }

    /**
     * January and February count as months 10 and 11 of the previous year. For 2000/1/1.5: xjd =
     * 2451192 + 306 + 1.5 + 58.5 = 2451558, and the century correction 0 - 3 - 10 gives 2451545,
     * with fraction 0.
     */
    public Julian toJulian() {

        int imonth = month - 3;
        int jyear;
        if (imonth < 0) {
            imonth += 12;
            jyear = year - 1;
        } else {
            jyear = year;
        }
        int iyearg = jyear - 1600;
        jyear += 4712;
        double xjd = Math.floor(365.25 * jyear) + Math.floor(30.6 * imonth + 0.4) + day + 58.5;

        if (xjd > JD_REFORM) {
            xjd += iyearg / 400 - iyearg / 100 - 10;
        }

        double shifted = day + 0.5;
        Julian result = new Julian(Math.floor(xjd), shifted - Math.floor(shifted));

        return result;
    }

    /**
     * @return the year number
     */
    public int getYear() {
        return year;
    }

    /**
     * @return the month (1=Jan - 12=dec)
     */
    public int getMonth() {
        return month;
    }

    /**
     * @return the day (integer day plus day fraction)
     */
    public double getDay() {
        return day;
    }

    @Override
    public String toString() {
        return "[" + year + "/" + month + "/" + day + "]";
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof Date) {
            return equals((Date) other);
        }
        if (other instanceof Julian) {
            return equals((Julian) other);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return toJulian().hashCode();
    }

    private boolean equals(Julian other) {
        return toJulian().equals(other);
    }

    private boolean equals(Date other) {
        return this.toJulian().equals(other.toJulian());
    }

    public static class Julian {
        /**
         * FRAC_PREC is DAY_PER_SECOND times 1e-9, a nanosecond in days, and INT_PREC is
         * DAY_PER_SECOND times 1e-3, a millisecond in days; they set the rounding grid and the
         * equality tolerance.
         */
        private static final double DAY_PER_SECOND = 1.1574074074074073e-05;

        private static final double FRAC_PREC = 1.1574074074074074e-14;

        private static final double INT_PREC = 1.1574074074074074e-08;

        private double dayNumber;

        private double fraction;

        /**
         * Only the day number must be non-negative; the fraction may take any value and is folded
         * in by normalize.
         */
        public Julian(double ip, double fr) {
            if (ip < 0) {
                throw new IllegalArgumentException(
                        "Integral part of a Julian day must be positive: " + ip);
            }
            this.dayNumber = ip;
            this.fraction = fr;
            normalize();
        }

        public Julian(Julian other) {
            this.dayNumber = other.dayNumber;
            this.fraction = other.fraction;
        }

        public final double getDayNumber() {
            return dayNumber;
        }

        public final double getFraction() {
            return fraction;
        }

        @Override
        public String toString() {
            return "[" + dayNumber + "+" + fraction + "]";
        }

        public Julian add(Julian days) {
            this.dayNumber += days.dayNumber;
            this.fraction += days.fraction;
            normalize();
            return this;
        }

        public Julian sub(Julian days) {
            this.dayNumber -= days.dayNumber;
            this.fraction -= days.fraction;
            normalize();
            return this;
        }

        @Override
        public boolean equals(Object other) {
            if (other instanceof Julian) {
                return equals((Julian) other);
            }
            return false;
        } 

        @Override
        public int hashCode() {
            int result = 17;
            long l = Double.doubleToLongBits(this.dayNumber);
            result = 37 * result + ((int) (l ^ (l >>> 32)));
            l = Double.doubleToLongBits(this.fraction);
            result = 37 * result + ((int) (l ^ (l >>> 32)));
            return result;
        }

        /**
         * Counts as equal within a millisecond on the day number and a nanosecond on the fraction.
         */
        private boolean equals(Julian other) {
            return Math.abs(dayNumber - other.dayNumber) < INT_PREC
                    && Math.abs(fraction - other.fraction) < FRAC_PREC;
        }

        // moves the integral part of the fraction into the day number and keeps the fraction non-negative
        private void normalize() {
            // Julian(10, -0.25) gives intF -0 and fracF -0.25, so a day is borrowed and the result
            // is 9 + 0.75, while Julian(10, 1.25) gives 11 + 0.25. A fraction left in the day
            // number stays there, rounded to INT_PREC.
            double intP = Math.floor(dayNumber);
            double fracP = roundFraction(dayNumber, INT_PREC);
            double intF = fraction < 0 ? Math.ceil(fraction) : Math.floor(fraction);
            double fracF = roundFraction(fraction, FRAC_PREC);
            this.dayNumber = intP + intF + fracP;
            if (fracF < 0) {
                this.dayNumber = this.dayNumber - 1;
                this.fraction = 1 + fracF;
            } else {
                this.fraction = fracF;
            }
        }

        private static double fraction(double n) {
            double frac = n - (n < 0 ? Math.ceil(n) : Math.floor(n));
            return frac;
        }

        /**
         * Rounds the signed fractional part to the nearest multiple of prec, with ties going to
         * even.
         */
        private static double roundFraction(double n, double prec) {
            double frac = Math.rint(fraction(n) / prec) * prec;
            return frac;
        }
    }
}
