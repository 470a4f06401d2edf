package gaia.cu1.tools.time;

import gaia.cu1.mdb.cu1.timetransformations.dm.TimeScale;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.numeric.GMath;

import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * Root class of all the representations of a given physical, temporal coordinate
 * in the Gaia processing facilities.
 *
 */
public abstract class PhysicalTime implements Comparable<PhysicalTime>, Serializable
{
		/**
		 * Fixed so that serialized instances stay readable; changing it breaks deserialization of
		 * stored objects.
		 */
		public static final long serialVersionUID = -8170352558104968348L;

		/** Nominal, reference point for all time coordinates, expressed as a Julian year. */
        public static final double REF_EPOCH_YR = 2010.0;

        /** Nominal, reference point for all time coordinates expressed as a Julian Day Number. */
        public static final double JD_REF_EPOCH = BasicParam.Nature.JULIANDATE_J2010;

        /** Integral number of days of the reference epoch. */
        private static double DAYS_JD_REF      = Math.floor (JD_REF_EPOCH);
        
        /** Fractional part of the JD reference epoch, expressed in days. */
        private static double FRAC_DAYS_JD_REF = GMath.fp (JD_REF_EPOCH);
        
        /** Minimum duration allowed as the smallest meaningful difference between time coordinates. */
        public static Duration MIN_DURATION = new NanoSecs (1L);

		/**
		 * Nanoseconds elapsed since the reference epoch - on a given time origin.
		 */
		protected long timeCoord;

		/**
		 * Returns the name of the observer position.
		 * @return String
		 */
	    abstract public String getObserverPositionName();
        
        /**
         * The elapsed nanoseconds from the reference epoch.
         * @return The elapsed nanoseconds from the reference epoch.
         */
        public long getElapsedNanoSecs () {
            return timeCoord;
        }

        /**
         * The number of days of the epoch and the rest.
         * @return The number of days of the epoch and the rest.
         */
        public double[] getJulianDayNumber () {
            // The integral and fractional parts of the epoch are added separately, so the fraction
            // keeps its precision instead of being absorbed into a value of millions of days.
            double daysFull = new NanoSecs (timeCoord).asDays ();
            double daysFullInt = (int)daysFull;
            
            double days  = daysFullInt + DAYS_JD_REF;
            double daysFrac = daysFull - daysFullInt + FRAC_DAYS_JD_REF;
            
            // Adding the epoch fraction can push the fraction past 1, so the whole day is carried
            // into the integral part. The (int) casts truncate toward zero, so before the epoch
            // the returned fraction may stay negative.
            double daysFracInt = (int) daysFrac;
           
            days += daysFracInt;
            daysFrac -= daysFracInt;
             
            double[] d = {days,daysFrac};
            
            return d;
        }
        
        /**
         * The julian day number as a single number.
         * @return this same number in a single double.
         */
        public double getJulianDayNumberSingle () {
            double[] d = getJulianDayNumber ();
            // A single double near 2.4 million days resolves only about 2^-31 day, roughly 40
            // microseconds. The two-element form keeps more.
            return d[0] + d[1];
        }

        /**
         * The Julian Year number of this time coordinate.
         * @return A Julian year number.
         */
        public double getJulianYearNumber () {
           return REF_EPOCH_YR + new NanoSecs (timeCoord).asJulianYears ();
        }

        /**
         * Days before the first of each month in a non-leap year. For example, March starts after
         * 59 days.
         */
        final static int[] DOY = { 0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334 };

        /**
         * Gregorian rule: 2012 and 2000 give 1, 1900 gives 0.
         */
        private int leapDaysInYear (int year) {
            return ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0) ? 1 : 0);
        }
        public String asDoyDate () {
            
            // This depends on the yyyy-MM-ddTHH:mm:ss layout of asTruncIsoDate.
            String s = asTruncIsoDate();
            
            int sep = s.indexOf ('T');
            String date = s.substring (0,sep);
            String[] ymd = date.split ("-");
            int year = Integer.parseInt(ymd[0]);
            int m = Integer.parseInt(ymd[1]);
            int d = Integer.parseInt(ymd[2]);
            
            // The leap day counts only from March on. 2012-03-01 gives 59 + 1 + 1 = 61, printed as
            // 2012.061:00:00:00.
            int doy = DOY[m-1] + (m > 2 ? leapDaysInYear (year) : 0) + d;
            
            return String.format ("%04d.%03d:%s",year,doy,s.substring (sep+1));
            
        }

		/**
		 * Gives a truncated ISO-8601 (or at least very similar) representation of
		 * this time as: yyyy-MM-ddTHH:mm:ss , for UTC times (in days, hours, minutes and seconds). Any fractional part
		 * of the current second is dropped undergoing rounding when necessary.
		 */
		public String asTruncIsoDate () {
		    // With zero decimals the fraction is rounded, not dropped, so 12:00:59.6 becomes
		    // 12:01:00.
		    return asIsoDate(0);
		}
		
		/**
         * Gives an ISO-8601 representation of
         * this time as: yyyy-MM-ddTHH:mm:ss.nnnnnnnnn , for UTC times (in days, hours, minutes and seconds).
         */
        public String asIsoDate () {
            // Nine decimals, i.e. nanoseconds.
            return asIsoDate((short)Math.round (Math.log10 (1E09)));
        }
		

		/**
		 * Gives an ISO-8601 (or at least very similar) representation of
		 * this time as: yyyy-MM-ddTHH:mm:ss[.n...n] , for UTC times (in days, hours, minutes and seconds),
		 * with the given number of decimals for the fraction of second.
		 */
		public String asIsoDate (int subSecPrec) {
			
		    double[] jd = getJulianDayNumber();
		    
		    long jdInt = (long)(jd[0]);
		    
			// Julian days begin at noon. The half day shifts the split so that the civil day
			// starts at midnight.
			double jdFrac = jd[1] + 0.5; // to make the whole part correct...
			
			if (jdFrac >= 1) {
			    jdInt ++;  // overflow goes into the days...
			    jdFrac -= 1.0;
			}
			
			double minFull = GMath.fp(jdFrac * 24) * 60;
			int min = (int)minFull;

			// The hour is taken before rounding. Any overflow from rounding is carried below.
			int hour = (int)(jdFrac * 24);
			
			double secFull = GMath.fp(minFull) * 60;
			int sec = (int)secFull;
			
			double fracSec = GMath.fp(secFull);
			
			// Round the fraction of second to the requested precision,
			// carrying any overflow into the higher fields
			
			double pow10 = Math.pow (10, subSecPrec);
			// With 3 decimals, 0.9996 rounds to 1.0 and must be carried into the seconds.
			fracSec = Math.round (pow10 * fracSec)/ pow10;
			
			if (fracSec >= 1.0) {
			    fracSec -= 1.0;
			    sec++;
			    if (sec >= 60) {
			        sec -= 60;
			        min++;
			        if (min >= 60) {
			            min -= 60;
			            hour++;
			            if (hour >= 24) {
			                hour -= 24;
			                // The day rollover changes jdInt, which is why the calendar conversion
			                // comes only after rounding.
			                jdInt ++;
			            }
			        }
			    }
			}
			
            long B,C;
			long D;

			// Day numbers from 2299161 on get the Gregorian century correction. Earlier ones are
			// converted without it, as Julian calendar dates.
			if (jdInt >= 2299161) {
			    long x = (long)((jdInt-1867216.25)/36524.25);
                B = (jdInt+1+x-x/4);
			} else {
                B = jdInt; 
			}
			
			B = B + 1524;
			// The casts act as floor only while B is positive.
			C = (long)((B - 122.1)/365.25);
			D = (long)(365.25 * C);
			
			long E = (long)((B - D)/30.6001);
			
			int day   = (int)(B - D - (long)(30.6001 * E));
			int month = (int)(E <= 13 ? E - 1 : E - 13);
			// E of 14 or 15 means January or February, which belong to the following computed
			// year, hence C - 4715.
			int year  = (int)(month - 1 >= 2 ? C - 4716 : C-4715);
			
			StringBuffer sb = new StringBuffer ();
			
			sb.append (String.format ("%04d-%02d-%02dT%02d:%02d:%02d",year, month, day, hour, min, sec));
			
			if (subSecPrec > 0) {

				sb.append ('.');
				
			    DecimalFormat df = new DecimalFormat ();
				// This pads with leading zeros: fraction 0.000123 at 6 decimals gives 123, printed
				// as 000123.
				df.setMinimumIntegerDigits (subSecPrec);            
				df.setGroupingUsed (false);
				
				// fracSec is already rounded below 1, so decFrac stays below 10^subSecPrec.
				long decFrac = Math.round(fracSec * Math.pow(10,subSecPrec)); 
				
				sb.append (df.format (decFrac));
			}
			
			return sb.toString ();
		}

		/**
		 * Produces a time instant obtained from adding the parameter duration as an offset.
		 * @param delta A duration.
		 * @return A physical instant obtained from adding the parameter duration as an offset.
		 * @throws GaiaTimeException If the operation is meaningless.
		 */
		public abstract PhysicalTime plus (Duration delta) throws GaiaTimeException;
		
		/**
         * Produces a completely new time instant obtained from adding the parameter duration as an offset.
         * @param delta A duration.
         * @return A new time object.
         * @throws GaiaTimeException If the operation is meaningless.
         */
        public abstract PhysicalTime plusNew (Duration delta) throws GaiaTimeException;
        
		/**
		 * Produces a time instant obtained from subtracting the parameter duration as an offset.
		 * @param delta A duration.
		 * @return A physical instant obtained from subtracting the parameter duration as an offset.
		 * @throws GaiaTimeException If the operation is meaningless.
		 */
		public abstract PhysicalTime minus (Duration delta) throws GaiaTimeException;
		
		 /**
         * Produces a completely new time instant obtained from subtracting the parameter duration as an offset.
         * @param delta A duration.
         * @return A new time object.
         * @throws GaiaTimeException If the operation is meaningless.
         */
        public abstract PhysicalTime minusNew (Duration delta) throws GaiaTimeException;

		/**
		 * Obtains the duration elapsed between an origin time and this
		 * time coordinate.
		 * @param t The time coordinate before this object.
		 * @return The delta time elapsed between the parameter time coordinate (the origin)
		 * and this one.
		 * @throws GaiaTimeException If both time coordinates have different time scales.
		 */
		public
		Duration getElapsedDurationSince (PhysicalTime t) throws GaiaTimeException {
		    
		    // Scales are compared by identity. Mixed-scale durations are rejected rather than
		    // silently subtracted.
		    if (getScale() != t.getScale())
		    {
		    	throw new GaiaTimeException ("Cannot compute the duration between " + 
		    			asIsoDate () + " and " + t.asIsoDate () + " - result will be meaningless");
		    }
		    
		    Duration delta = new NanoSecs (this.timeCoord - t.timeCoord);
		    // The result carries this time's scale, so checkScales later accepts it only with the
		    // same scale.
		    delta.setScale (this.getScale());
		    return delta;
				
		}
		
		/**
		 * Designates if this time coordinate happens <b>before</b> another time coordinate.
		 * @param other A time coordinate possibly happening after this one.
		 * @return <code>true</code> if this time is defined earlier than the parameter.
		 * @throws GaiaTimeException If the operation is meaningless.
		 */
		public abstract boolean isEarlierThan (PhysicalTime other) throws GaiaTimeException;
		
		/**
		 * Designates if both physical time coordinates are the same, apply to the same epoch, etc.
		 * Obviously, the time scale must be the same.
		 * @param other A time coordinate.
		 * @return <code>true</code> if this is expressly equal to the other instant in time.
		 * @throws GaiaTimeException If the operation is meaningless.
		 */
		public abstract boolean isSameInstantAs (PhysicalTime other) throws GaiaTimeException;
		
		
		/**
         * Designates if this time coordinate happens <b>after</b> another time coordinate.
         * @param t A time coordinate possibly happening before this one.
         * @return <code>true</code> if this time is defined later than the parameter.
         * @throws GaiaTimeException If the operation is meaningless.
         */
		public boolean isLaterThan (PhysicalTime t) throws GaiaTimeException {
			// Later means neither earlier nor the same instant. Any GaiaTimeException from either
			// check propagates.
			return ! (isEarlierThan(t) || isSameInstantAs(t));
		}


		/**
		 * Compare this object with another physical time.
		 *
		 * @param o The object to compare to this.
		 * @return zero if both objects represent the same instant in time, less than zero if this
		 * time happens earlier than the other one, and more than zero otherwise.
		 *
		 * @throws GaiaTimeException if the comparison cannot be meaningful.
		 */
		@Override
		public int compareTo (PhysicalTime o) throws GaiaTimeException {
			// Comparable.compareTo declares no checked exception, so GaiaTimeException must be
			// unchecked. Sorting incomparable times can therefore throw.
			if (isSameInstantAs (o)) {
				return 0;
			}
			return isEarlierThan(o) ? -1 : 1;
		}
		
		/**
		 * Gets the time scale of this temporal coordinate.
		 * @return the time scale of this temporal coordinate.
		 */
		abstract public TimeScale getScale ();
		 
		/**
		 * Checks that the time scale of the duration is either unknown or the same as the
		 * time scale of this time coordinate, throwing an exception otherwise.
		 * @param d A <code>Duration</code> object.
		 * @throws GaiaTimeException If the time scales are incompatible.
		 */
		protected void checkScales (Duration d) throws GaiaTimeException {
		    // A duration with an UNKNOWN scale is accepted with any time scale.
		    if (d.getScale () != TimeScale.UNKNOWN && d.getScale() != getScale()) {
    			throw new GaiaTimeException (getScale().toString() + " time incompatible with " + 
    					d.getScale() + " duration - any operation between them is meaningless");
    		}
		}
		
		@Override public boolean equals (Object o) {
			
			// This also returns false for null.
			if (!(o instanceof PhysicalTime)) {
				return false;
			} 
			
			// Incomparable instants count as unequal instead of throwing.
			try {
				return isSameInstantAs ((PhysicalTime)o);
			} catch (GaiaTimeException e) {
				return false;
			}
		}
		
		@Override public int hashCode () {
		    // Only the low 32 bits of the nanoseconds are kept. This stays consistent with equals
		    // as long as equal instants share timeCoord.
		    return (int) getElapsedNanoSecs ();
		}

}
