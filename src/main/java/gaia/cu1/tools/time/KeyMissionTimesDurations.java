/*
 * Collects mission-wide duration and epoch constants: fixed nanosecond, second, minute, hour, day
 * and Julian-year values, plus durations and instants derived from BasicParam when the class is
 * loaded.
 */
package gaia.cu1.tools.time;

import gaia.cu1.params.BasicParam;

public class KeyMissionTimesDurations {

	/** NOMINAL DURATIONS */

	/** Null Duration */
	final public static Secs NullDuration = new Secs(0.);

	/** NANOSECOND Constants */
	final public static NanoSecs OneNanoSec = new NanoSecs(1L);

	/** Whole SECOND Constants */
	final public static Secs OneSecond = new Secs(1.0);
	final public static Secs FiveSeconds = new Secs(5.0);
	final public static Secs TenSeconds = new Secs(10.0);
	final public static Secs ThirtySeconds = new Secs(30.0);
	final public static Secs SixtySeconds = new Secs(60.0);

	/** Whole MINUTE Constants */
	final public static Mins OneMinute = new Mins(1.0);
	final public static Mins FiveMinutes = new Mins(5.0);
	final public static Mins TenMinutes = new Mins(10.0);
	final public static Mins ThirtyMinutes =  new Mins(30.0);
	final public static Mins FourtyFiveMinutes = new Mins(45.0);

	/** HOUR Constants */
	final public static Hours HalfHour = new Hours(0.5);
	final public static Hours OneHour = new Hours(1.0);
	final public static Hours TenHours = new Hours(10.0);
	final public static Hours TwentyFourHours = new Hours(24.0);

	/** DAY Constants */
	final public static Days HalfDay = new Days(0.5);
	final public static Days OneDay = new Days(1.0);
	final public static Days TenDays = new Days(10.0);
	final public static Days ThirtyDays = new Days(30.0);
	
	/** JULIAN YEAR Constants */
	final public static JulianYears HalfYear = new JulianYears(0.5);
	final public static JulianYears OneYear = new JulianYears(1.0);
	final public static JulianYears TwoYears = new JulianYears(2.0);
	final public static JulianYears ThreeYears = new JulianYears(3.0);
	final public static JulianYears FourYears = new JulianYears(4.0);
	final public static JulianYears FiveYears = new JulianYears(5.0);
	final public static JulianYears SixYears = new JulianYears(6.0);
	
	
	
	/** DURATIONS BASED UPON VALUES SET IN BasicParam */	
	
	public final static NanoSecs TdiPeriod = new NanoSecs(Math.round(1000*BasicParam.Satellite.CCD_TDIPERIOD));
	public final static JulianYears MissionLifeTime = new JulianYears(BasicParam.Mission.LIFETIME_OPERATIONALPHASE_NOMINAL);	
	/**
	 * Unlike the durations above, these two are not final and can be reassigned. GaiaTime.plus,
	 * minus, toTcb and toTg change the instance they act on, so shift or convert a clone() or use
	 * plusNew/minusNew to keep the shared epoch intact.
	 */
	public static GaiaTime   MissionRefEpoch = TimeFactory.newGaiaTime(BasicParam.Mission.REFERENCEEPOCH_TCB);
	public static EarthTime  LaunchDate    = TimeFactory.newEarthTime(BasicParam.Mission.LAUNCHDATE);

}
