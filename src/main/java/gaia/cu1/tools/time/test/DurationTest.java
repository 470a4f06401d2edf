/*
 * Unit tests for the duration classes in the time package. Each unit test builds a value in one
 * unit, then checks every other unit two ways: the instance method and the static helper of the
 * same name. It also checks that the two agree, and that both match an expected value derived by
 * hand, mostly from BasicParam constants. Further tests cover in-place add and sub, mult, set,
 * clone and string parsing through TimeFactory. Two loop-heavy tests log start and finish messages
 * around each loop so the static and object-based conversions can be timed against each other.
 */
package gaia.cu1.tools.time.test;

import gaia.cu1.mdb.cu1.timetransformations.dm.TimeScale;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.Duration;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.Hours;
import gaia.cu1.tools.time.JulianYears;
import gaia.cu1.tools.time.Mins;
import gaia.cu1.tools.time.NanoSecs;
import gaia.cu1.tools.time.Revs;
import gaia.cu1.tools.time.Secs;
import gaia.cu1.tools.time.TimeFactory;

import org.junit.Assert;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Duration tests 
 */
public class DurationTest {
    
    /**
     * Used only by the timing and stepping tests; the start and finish messages bracket each timed
     * loop.
     */
    private static final Logger logger = LoggerFactory.getLogger(DurationTest.class);

    /**
     * Absolute tolerance, not relative. For a value near 1.05e6, one double step is about 2.3e-10,
     * far above 1e-13. At that size an assertion with EPS passes only when both sides are the
     * identical double.
     */
    private final double EPS = 1.0e-13; 
    
    /**
     * Nanoseconds tests. Conversion between nanoseconds
     * and other units. 
     */
    @Test
    public void testNano() {
        // 123456 ns is 1.23456e-4 s, which the literal below states directly. Each later unit is
        // then derived by chaining divisions from that seconds value.
        long nsRef = 123456L;
        NanoSecs ns = new NanoSecs(nsRef);
        Assert.assertEquals(nsRef, ns.asNanoSecs());
        double inS=1.23456e-4; 
        Assert.assertEquals(inS,ns.asSecs(),EPS);
        Assert.assertEquals(inS,NanoSecs.asSecs(nsRef),EPS);
        Assert.assertEquals(ns.asSecs(),NanoSecs.asSecs(nsRef),EPS);
        double inM=inS/60.; 
        Assert.assertEquals(inM,ns.asMins(),EPS);
        Assert.assertEquals(inM,NanoSecs.asMins(nsRef),EPS);
        Assert.assertEquals(ns.asMins(),NanoSecs.asMins(nsRef),EPS);
        double inH=inM/60.; 
        Assert.assertEquals(inH,ns.asHours(),EPS);
        Assert.assertEquals(inH,NanoSecs.asHours(nsRef),EPS);
        Assert.assertEquals(ns.asHours(),NanoSecs.asHours(nsRef),EPS);
        // A revolution is six hours in this unit scheme, so hours divide by 6 here. The same
        // factor appears as 21600 s per revolution in testRevolutions.
        double inR=inH/6.; 
        Assert.assertEquals(inR,ns.asRevs(),EPS);
        Assert.assertEquals(inR,NanoSecs.asRevs(nsRef),EPS);
        Assert.assertEquals(ns.asRevs(),NanoSecs.asRevs(nsRef),EPS);
        // Days and Julian years come from seconds via BasicParam constants rather than from the
        // hour chain. This also checks that the two routes agree within EPS.
        double inD=inS/BasicParam.Nature.DAY_SECOND; 
        Assert.assertEquals(inD,ns.asDays(),EPS);
        Assert.assertEquals(inD,NanoSecs.asDays(nsRef),EPS);
        Assert.assertEquals(ns.asDays(),NanoSecs.asDays(nsRef),EPS);
        double inY=inD/BasicParam.Nature.JULIANYEAR_DAY;
        Assert.assertEquals(inY,ns.asJulianYears(),EPS);
        Assert.assertEquals(inY,NanoSecs.asJulianYears(nsRef),EPS);
        Assert.assertEquals(ns.asJulianYears(),NanoSecs.asJulianYears(nsRef),EPS);
    }
    
    /**
     * Second tests. Conversions between seconds
     * and other time units.
     */
    @Test
    public void testSec() {
        // Two days of 86400 s each, 172800 s. Both the expected day count of 2 and the nanosecond
        // count of 1.728e14 are exact in a double.
        double secRef = 86400. * 2.0; 
        Secs sec = new Secs(secRef);
        // The cast truncates toward zero, so the expected nanoseconds must match the library's
        // rounding exactly: these long assertions carry no tolerance.
        long inNs =  (long)(secRef * 1E9); 
        Assert.assertEquals(inNs,sec.asNanoSecs());
        Assert.assertEquals(inNs,Secs.asNanoSecs(secRef));
        Assert.assertEquals(sec.asNanoSecs(),Secs.asNanoSecs(secRef));
        // Double.compare returning 0 requires the same double back, so the identity conversion
        // must not pass through any arithmetic that rounds.
        Assert.assertTrue(Double.compare(secRef,sec.asSecs())==0);
        double inM=secRef/60; 
        Assert.assertEquals(inM,sec.asMins(),EPS);
        Assert.assertEquals(inM,Secs.asMins(secRef),EPS);
        Assert.assertEquals(sec.asMins(),Secs.asMins(secRef),EPS);
        double inH=inM/60.; 
        Assert.assertEquals(inH,sec.asHours(),EPS);
        Assert.assertEquals(inH,Secs.asHours(secRef),EPS);
        Assert.assertEquals(sec.asHours(),Secs.asHours(secRef),EPS);
        double inR=inH/6.; 
        Assert.assertEquals(inR,sec.asRevs(),EPS);
        Assert.assertEquals(inR,Secs.asRevs(secRef),EPS);
        Assert.assertEquals(sec.asRevs(),Secs.asRevs(secRef),EPS);
        double inD=secRef/BasicParam.Nature.DAY_SECOND; 
        Assert.assertEquals(inD,sec.asDays(),EPS);
        Assert.assertEquals(inD,Secs.asDays(secRef),EPS);
        Assert.assertEquals(sec.asDays(),Secs.asDays(secRef),EPS);
        double inY=inD/BasicParam.Nature.JULIANYEAR_DAY;
        Assert.assertEquals(inY,sec.asJulianYears(),EPS);
        Assert.assertEquals(inY,Secs.asJulianYears(secRef),EPS);
        Assert.assertEquals(sec.asJulianYears(),Secs.asJulianYears(secRef),EPS);
    }
    
    /**
     * Hours tests. Conversion between Hours and
     * other time units. 
     */
    @Test
    public void testHour() {
        // Two Julian years expressed in hours, about 17532 h. The large magnitude makes the minute
        // and day checks sensitive to rounding.
        double hourRef = (BasicParam.Nature.JULIANYEAR_DAY/0.5*24.0);
        Hours hours = new Hours(hourRef);
        Assert.assertTrue(Double.compare(hourRef,hours.asHours())==0);
        double inY = hourRef / Duration.HOURS_PER_JULIAN_YEAR;
        Assert.assertEquals(inY,hours.asJulianYears(),EPS);
        Assert.assertEquals(inY,Hours.asJulianYears(hourRef),EPS);
        Assert.assertEquals(hours.asJulianYears(),Hours.asJulianYears(hourRef),EPS);
        double inR = hourRef / 6.0;
        Assert.assertEquals(inR,hours.asRevs(),EPS);
        Assert.assertEquals(inR,Hours.asRevs(hourRef),EPS);
        Assert.assertEquals(hours.asRevs(),Hours.asRevs(hourRef),EPS);
        double inS = hourRef * 3600.0;
        Assert.assertEquals(inS,hours.asSecs(),EPS);
        Assert.assertEquals(inS,Hours.asSecs(hourRef),EPS);
        Assert.assertEquals(hours.asSecs(),Hours.asSecs(hourRef),EPS);
        // 3.6E12 is the number of nanoseconds in one hour. The expected count is truncated to a
        // long just as in testSec.
        long inNs = (long)(hourRef * 3.6E12);
        Assert.assertEquals(inNs,hours.asNanoSecs());
        // Both sides are cast to double so the three-argument double overload with a tolerance is
        // chosen. The tolerance is irrelevant at this size, so equality is effectively exact.
        Assert.assertEquals((double)inNs,(double)Hours.asNanoSecs(hourRef),EPS);
        Assert.assertEquals((double)hours.asNanoSecs(),(double)Hours.asNanoSecs(hourRef),EPS);
        double inM = hourRef * 60.0;
        // The instance conversion is held only to 1e-3 while the static helper must meet EPS. At
        // about 1.05e6 minutes, EPS is below one double step, so the static result must equal
        // hourRef * 60.0 exactly.
        Assert.assertEquals(inM,hours.asMins(),1.0e-3);
        Assert.assertEquals(inM,Hours.asMins(hourRef),EPS);
        Assert.assertEquals(hours.asMins(),Hours.asMins(hourRef),EPS);
        double inD = hourRef / 24.0;
        Assert.assertEquals(inD,hours.asDays(),1.0E-3);
        Assert.assertEquals(inD,Hours.asDays(hourRef),EPS);
        Assert.assertEquals(hours.asDays(),Hours.asDays(hourRef),EPS);
    }
    
    /**
     * Revolutions test. Conversion between revolutions
     * and other time units.
     */
    @Test
    public void testRevolutions() {
        // Two Julian years at four revolutions per day, about 2922 revolutions.
        double revRef = (BasicParam.Nature.JULIANYEAR_DAY/0.5*4.0);
        Revs revs = new Revs(revRef);
        Assert.assertTrue(Double.compare(revRef,revs.asRevs())==0);
        double inY = revRef/Duration.REVS_PER_JULIAN_YEAR;
        Assert.assertEquals(inY,revs.asJulianYears(),EPS);
        Assert.assertEquals(inY,Revs.asJulianYears(revRef),EPS);
        Assert.assertEquals(revs.asJulianYears(),Revs.asJulianYears(revRef),EPS);
        double inH = revRef * 6.0;
        Assert.assertEquals(inH,revs.asHours(),EPS);
        Assert.assertEquals(inH,Revs.asHours(revRef),EPS);
        Assert.assertEquals(revs.asHours(),Revs.asHours(revRef),EPS);
        double inS = revRef*21600.;
        Assert.assertEquals(inS,revs.asSecs(),EPS);
        Assert.assertEquals(inS,Revs.asSecs(revRef),EPS);
        Assert.assertEquals(revs.asSecs(),Revs.asSecs(revRef),EPS);
        // 2.16E13 is 21600 s times 1e9 ns per second. At about 6.3e16 ns the value is still well
        // inside a long.
        long inNs = (long)(revRef*2.16E13);
        Assert.assertEquals(inNs,revs.asNanoSecs());
        // The long arguments widen to double here, selecting the tolerance overload.
        Assert.assertEquals(inNs,Revs.asNanoSecs(revRef),EPS);
        Assert.assertEquals(revs.asNanoSecs(),Revs.asNanoSecs(revRef),EPS);
        double inM = revRef*360;
        Assert.assertEquals(inM,revs.asMins(),1.0E-3);
        Assert.assertEquals(inM,Revs.asMins(revRef),EPS);
        Assert.assertEquals(revs.asMins(),Revs.asMins(revRef),EPS);
        double inD = revRef/4.0;
        Assert.assertEquals(inD,revs.asDays(),1.0E-3);
        Assert.assertEquals(inD,Revs.asDays(revRef),EPS);
        Assert.assertEquals(revs.asDays(),Revs.asDays(revRef),EPS);
    }
    
    /**
     * Minutes tests. Conversion between minutes
     * and other time units.
     */
    @Test
    public void testMin() {
        // Two Julian years in minutes, 1,051,920 if a Julian year is 365.25 days. Days follow from
        // dividing by 1440, revolutions by 360 and hours by 60.
        double minRef= (BasicParam.Nature.JULIANYEAR_DAY/0.5*24.0*60.0);
        Mins mins = new Mins(minRef);
        Assert.assertTrue(Double.compare(minRef,mins.asMins())==0);
        double inY = minRef/Duration.MINS_PER_JULIAN_YEAR;
        Assert.assertEquals(inY,mins.asJulianYears(),EPS);
        Assert.assertEquals(inY,Mins.asJulianYears(minRef),EPS);
        Assert.assertEquals(mins.asJulianYears(),Mins.asJulianYears(minRef),EPS);
        double inS = minRef*60.0;
        Assert.assertEquals(inS,mins.asSecs(),EPS);
        Assert.assertEquals(inS,Mins.asSecs(minRef),EPS);
        Assert.assertEquals(mins.asSecs(),Mins.asSecs(minRef),EPS);
        long inNs = (long)(minRef*60E9);
        Assert.assertEquals(inNs,mins.asNanoSecs());
        Assert.assertEquals(inNs,Mins.asNanoSecs(minRef),EPS);
        Assert.assertEquals(mins.asNanoSecs(),Mins.asNanoSecs(minRef),EPS);
        double inD = minRef/1440;
        Assert.assertEquals(inD,mins.asDays(),1.0e-3);
        Assert.assertEquals(inD,Mins.asDays(minRef),EPS);
        Assert.assertEquals(mins.asDays(),Mins.asDays(minRef),EPS);
        double inR = minRef/360;
        Assert.assertEquals(inR,mins.asRevs(),1.0e-3);
        Assert.assertEquals(inR,Mins.asRevs(minRef),EPS);
        Assert.assertEquals(mins.asRevs(),Mins.asRevs(minRef),EPS);
        double inH = minRef/60.;
        Assert.assertEquals(inH,mins.asHours(),1.0e-3);
        Assert.assertEquals(inH,Mins.asHours(minRef),EPS);
        Assert.assertEquals(mins.asHours(),Mins.asHours(minRef),EPS);
    }
    
    /**
     * Day tests. Conversion between days and
     * other time units. 
     */
    @Test
    public void testDay() {
        // Two Julian years in days. Revolutions are then dayRef * 4, matching the four six-hour
        // revolutions per day used above.
        double dayRef = BasicParam.Nature.JULIANYEAR_DAY/0.5;
        Days day = new Days(dayRef);
        Assert.assertTrue(Double.compare(dayRef,day.asDays())==0);
        double inY = dayRef/BasicParam.Nature.JULIANYEAR_DAY;
        Assert.assertEquals(inY,day.asJulianYears(),EPS);
        Assert.assertEquals(inY,Days.asJulianYears(dayRef),EPS);
        Assert.assertEquals(day.asJulianYears(),Days.asJulianYears(dayRef),EPS);
        double inS = dayRef*BasicParam.Nature.DAY_SECOND;
        Assert.assertEquals(inS,day.asSecs(),EPS);
        Assert.assertEquals(inS,Days.asSecs(dayRef),EPS);
        Assert.assertEquals(day.asSecs(),Days.asSecs(dayRef),EPS);
        // Nanoseconds are derived from the seconds value rather than straight from days, so any
        // difference in the library's path would show in this exact long comparison.
        long inNs = (long)(inS*1e9);
        Assert.assertEquals(inNs,day.asNanoSecs());
        Assert.assertEquals(inNs,Days.asNanoSecs(dayRef),EPS);
        Assert.assertEquals(day.asNanoSecs(),Days.asNanoSecs(dayRef),EPS);
        double inM = dayRef*24.*60.;
        Assert.assertEquals(inM,day.asMins(),1.0e-3);
        Assert.assertEquals(inM,Days.asMins(dayRef),EPS);
        Assert.assertEquals(day.asMins(),Days.asMins(dayRef),EPS);
        double inH = dayRef*24.;
        Assert.assertEquals(inH,day.asHours(),1.0e-3);
        Assert.assertEquals(inH,Days.asHours(dayRef),EPS);
        Assert.assertEquals(day.asHours(),Days.asHours(dayRef),EPS);
        double inR = dayRef*4.;
        Assert.assertEquals(inR,day.asRevs(),1.0e-3);
        Assert.assertEquals(inR,Days.asRevs(dayRef),EPS);
        Assert.assertEquals(day.asRevs(),Days.asRevs(dayRef),EPS);
    }
    
    /**
     * Julian year tests. Conversion between julian
     * years and other time units.
     */
    @Test
    public void testYear() {
        // The nominal mission lifetime in Julian years, taken from BasicParam. Days and seconds
        // are checked against BasicParam constants.
        double yRef = BasicParam.Mission.LIFETIME_OPERATIONALPHASE_NOMINAL;
        JulianYears year = new JulianYears(yRef);
        Assert.assertTrue(Double.compare(yRef,year.asJulianYears())==0);
        double inD = yRef*BasicParam.Nature.JULIANYEAR_DAY;
        Assert.assertEquals(inD,year.asDays(),EPS);
        Assert.assertEquals(inD,JulianYears.asDays(yRef),EPS);
        Assert.assertEquals(year.asDays(),JulianYears.asDays(yRef),EPS);
        double inS = inD*BasicParam.Nature.DAY_SECOND;
        Assert.assertEquals(inS,year.asSecs(),EPS);
        Assert.assertEquals(inS,JulianYears.asSecs(yRef),EPS);
        Assert.assertEquals(year.asSecs(),JulianYears.asSecs(yRef),EPS);
        // Minutes, hours and revolutions are checked against Duration's own per-Julian-year
        // constants. These assertions therefore test consistency with those constants, not an
        // independent derivation.
        double inM = yRef*Duration.MINS_PER_JULIAN_YEAR;
        Assert.assertEquals(inM,year.asMins(),EPS);
        Assert.assertEquals(inM,JulianYears.asMins(yRef),EPS);
        Assert.assertEquals(year.asMins(),JulianYears.asMins(yRef),EPS);
        double inH = yRef*Duration.HOURS_PER_JULIAN_YEAR;
        Assert.assertEquals(inH,year.asHours(),EPS);
        Assert.assertEquals(inH,JulianYears.asHours(yRef),EPS);
        Assert.assertEquals(year.asHours(),JulianYears.asHours(yRef),EPS);
        double inR = yRef*Duration.REVS_PER_JULIAN_YEAR;
        Assert.assertEquals(inR,year.asRevs(),EPS);
        Assert.assertEquals(inR,JulianYears.asRevs(yRef),EPS);
        Assert.assertEquals(year.asRevs(),JulianYears.asRevs(yRef),EPS);
        // No tolerance is given for the nanosecond assertions below, so instance, static and
        // hand-truncated values must be the same long.
        long inNs = (long)(inS*1e9);
        Assert.assertEquals(inNs,year.asNanoSecs());
        Assert.assertEquals(inNs,JulianYears.asNanoSecs(yRef));
        Assert.assertEquals(year.asNanoSecs(),JulianYears.asNanoSecs(yRef));
    }
    
    /**
     * Tests arithmetic operations with Durations.  
     */
    @Test
    public void testArith() {
        NanoSecs ns = new NanoSecs(100L);
        // The clone keeps the starting 100 ns. The add and sub below change ns in place, so they
        // are checked against this untouched copy.
        NanoSecs nsRef = (NanoSecs)ns.clone();
        
        // After add, ns must read 300 ns. After sub of the same delta it must be back at 100,
        // showing the two operations are exact inverses on nanosecond counts.
        final long DVAL = 200L;
        Duration delta = new NanoSecs(DVAL);
        
        ns.add(delta);
        Assert.assertEquals("addition of times incorrect",nsRef.asNanoSecs() + DVAL,ns.asNanoSecs());
        
        ns.sub(delta);
        Assert.assertEquals("subtraction of times incorrect",nsRef.asNanoSecs(),ns.asNanoSecs());
        
        // mult returns a Duration that is read back in days: 3.0 times 0.5 is 1.5, held to one ulp
        // of 1.0, about 2.2e-16.
        Assert.assertEquals("mult not working",1.5, new Days(3.0).mult(0.5).asDays(), Math.ulp(1.0));
        
    }
    /**
     * Tests arithmetic operations with Durations.  
     */
    @Test
    public void testArithDuration() {
        // Same in-place add and sub as testArith but on a fractional unit: 2.5 revolutions becomes
        // 4.0 and then 2.5 again, compared within EPS because the stored form may not be exact.
        Revs revs = new Revs(2.5);
        Revs revsRef = (Revs)revs.clone();
        
        final double DVAL = 1.5;
        Duration delta = new Revs(DVAL);
        
        revs.add(delta);
        Assert.assertEquals("addition of times incorrect",revsRef.asRevs() + DVAL,revs.asRevs(),EPS);    
        
        revs.sub(delta);
        Assert.assertEquals("subtraction of times incorrect",revsRef.asRevs(),revs.asRevs(),EPS);
        
        Assert.assertEquals("mult not working",1.5, new Revs(3.0).mult(0.5).asRevs(), Math.ulp(1.0));
        
    }
    
    /**
     * Tests setting a time duration. 
     */
    @Test
    public void testDurationSet() {
        // TimeFactory parses the string form with a unit suffix, here 30 days.
        Duration d = TimeFactory.newDuration("30d");
        Duration s = new Secs(345.0);
        // set copies the value of a duration of another class into s, replacing its 345 s. Read
        // back in days it must be 30.
        s.set(d);
        Assert.assertEquals("Setting does not work", 30.0, s.asDays(), 1e-3 );
    
    }
    
    /**
     * Tests cloning of duration objects. 
     */
    @Test
    public void testClone() {
        // Ten minutes parsed from text. The clone must be a distinct object yet report the same
        // minute count within 1e-3.
        Duration d = TimeFactory.newDuration("10min");
        Duration dcopy = (Duration)d.clone();
        
        Assert.assertTrue("Same objects",d!=dcopy);
        Assert.assertEquals("Cloning does not work",d.asMins(),dcopy.asMins(),1e-3);
        
    }
    
    /**
     * Timing only: no assertions. The interval between the start and finish log messages gives the
     * cost of each loop.
     */
    @Test 
    public void testNanoSecPerf() {
        logger.info("start perf test");
        // 1e8 static conversions. The comparison consumes each result; no non-negative count
        // converts to below -10 s, so the print never fires for these inputs.
        for (long i=0L;i<100000000L;++i) {
            if (NanoSecs.asSecs(i)<-10) {
                System.out.println("Weird"); 
            }
        }
        logger.info("finish perf test");
        logger.info("start perf test2");
        // Same count, but each iteration allocates a NanoSecs before converting, so the logged
        // interval can be set against the static loop above.
        for (long i=0L;i<100000000L;++i) {
            if (new NanoSecs(i).asSecs()<-10) {
                System.out.println("Weird"); 
            }
        }
        logger.info("finish perf test2");
    }
    
    @Test 
    public void testDays2NanosecPerf() {
        double dayRef = BasicParam.Nature.JULIANYEAR_DAY/0.5;
        logger.info("start Days2Nanosec perf test");
        // A double counter stays exact up to 2^53, so incrementing it to 1e7 steps through every
        // whole number and the loop ends.
        for (double i=0;i<10000000;++i) {
            if ( Days.asNanoSecs(dayRef+i)<-10) {
                System.out.println("Weird"); 
            }
        }
        logger.info("finish Days2Nanosec perf test");
        logger.info("start Days2Nanosec perf test2");
        // One Days object reused for all iterations, isolating the cost of asNanoSecs from
        // allocation. The third loop adds a new object per step.
        Days day = new Days(dayRef);
        for (double i=0;i<10000000;++i) {
            if ( day.asNanoSecs()<-10) {
                System.out.println("Weird"); 
            }
        }
        logger.info("finish Days2Nanosec perf test2");
        logger.info("start Days2Nanosec perf test3");
        for (double i=0;i<10000000;++i) {
            if ( new Days(dayRef+i).asNanoSecs()<-10) {
                System.out.println("Weird"); 
            }
        }
        logger.info("finish Days2Nanosec perf test3");
    }
    
    /**
     * Starts a GaiaTime in the TCB scale at zero elapsed nanoseconds and applies a one-minute step
     * ten times. Each pass logs the step, the elapsed nanoseconds and asIsoDate(3) of the time.
     */
    public void testMins() throws Exception {
        Duration stepSize=new Mins(1.0);
        GaiaTime time = new GaiaTime(TimeScale.TCB,0L);

        for (int i=0;i<10;++i) {
            time.plus(stepSize);
            logger.info("Step="+i+": ns="+time.getElapsedNanoSecs()+" isodate="+time.asIsoDate(3));
        }
    }
    
    /**
     * Same stepping pattern with one-second steps. 600 iterations cover the same ten minutes as
     * testMins, one second at a time.
     */
    public void testSecs() throws Exception {
        Duration stepSize=new Secs(1.0);
        GaiaTime time = new GaiaTime(TimeScale.TCB,0L);

        for (int i=0;i<600;++i) {
            time.plus(stepSize);
            logger.info("Step="+i+": ns="+time.getElapsedNanoSecs()+" isodate="+time.asIsoDate(3));
        }
    }
}
