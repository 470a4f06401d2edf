/*
 * Derives a time or a time range for a data-model object, returned as a long array of one value or
 * two (start, end), by calling a per-class getter through reflection. fillMaps inspects a class
 * and records the getter in one of several static per-class maps; getTime then checks those maps
 * in a fixed order and dispatches to the matching reader, which scales, decodes or clamps the
 * value. Decoding a transit id also widens static minimum and maximum transit times that the range
 * readers use later, so results depend on which objects were processed before. All of this state
 * is shared by every caller.
 */
package gaia.cu1.tools.data.timeline;

import gaia.cu1.mdb.cu1.basictypes.dm.BasicObmtInterval;
import gaia.cu1.mdb.cu1.basictypes.dm.BasicObmtTime;
import gaia.cu1.mdb.cu1.basictypes.dm.RecordDt;
import gaia.cu1.mdb.cu1.rawdata.asd.dm.ASD1;
import gaia.cu1.mdb.cu1.rawdata.asd.dm.ASD2;
import gaia.cu1.mdb.cu1.rawdata.asd.dm.ASD3;
import gaia.cu1.mdb.cu1.rawdata.asd.dm.ASD4;
import gaia.cu1.mdb.cu1.rawdata.asd.dm.ASD5;
import gaia.cu1.mdb.cu1.rawdata.asd.dm.ASD6;
import gaia.cu1.mdb.cu1.rawdata.asd.dm.ASD7;
import gaia.cu1.mdb.cu1.rawdata.dm.Packet;
import gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkParameterValue;
import gaia.cu1.mdb.cu1.rawdata.sif.dm.SIF;
import gaia.cu1.mdb.cu1.rawdata.starpacket.dm.StarPacket;
import gaia.cu1.mdb.cu3.idt.interm.dm.BamElementary;
import gaia.cu1.mdb.cu3.idt.raw.dm.AocsAttitude;
import gaia.cu1.mdb.cu3.idt.raw.dm.BamObservation;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.telemetry.TransitIdParser;
import gaia.cu1.tools.time.Days;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public class TimeCorrelator {
	
	/**
	 * Each map holds, per concrete class, the no-argument getter fillMaps chose for one way of
	 * reading time; getTime's order of checks decides which map wins.
	 */
	private static Map<Class<?>,Method> getTransitIdMap = new HashMap<Class<?>,Method>();
	private static Map<Class<?>,Method> getTimeMap = new HashMap<Class<?>,Method>();
	private static Map<Class<?>, Method> obmtStart = new HashMap<Class<?>, Method>();
	private static Map<Class<?>, Method> obmtEnd = new HashMap<Class<?>, Method>();
	private static Map<Class<?>,Method> getTimeObmt50Map = new HashMap<Class<?>,Method>();
	private static Map<Class<?>,Method> obmt50Range = new HashMap<Class<?>,Method>();
	private static Map<Class<?>,Method> obmtRange = new HashMap<Class<?>,Method>();
	private static Map<Class<?>,Method> getTimePacketMap = new HashMap<Class<?>,Method>();
	/**
	 * Classes whose expected getter was missing; getTime returns null for them, and fillMaps does
	 * not probe them again.
	 */
	private static Map<Class<?>, Boolean> skipType = new HashMap<Class<?>, Boolean>();

	private static Logger logger = LoggerFactory.getLogger(TimeCorrelator.class);

	/**
	 * Returns null for a null object, for skipped classes and for classes no map covers; otherwise
	 * returns one time, or a start and an end for the range readers.
	 */
	public static long[] getTime(GaiaRoot g) throws GaiaException {
		if (g == null) {
			logger.info("Got null GaiaRoot ");
			return null;
		}
		// fillMaps must run first so the lookups below can see a class on its first call.
		fillMaps(g);
		if (getTransitIdMap.get(g.getClass()) != null){
			return TimeCorrelator.getTimeFromTransitId(g);
		} else if (getTimeMap.get(g.getClass()) != null) {
			return TimeCorrelator.getTimeFromObmtTime(g);
		} else if (getTimeObmt50Map.get(g.getClass()) != null) {
			return TimeCorrelator.getTimeFromObmt50Time(g);
		} else if (obmtStart.get(g.getClass()) != null && obmtEnd.get(g.getClass()) != null) {
			return TimeCorrelator.getTimeFromStartEnd(g);
		} else if (obmt50Range.get(g.getClass()) != null) {
			return TimeCorrelator.getTimeFromStartEndObmt50(g);
		} else if (obmtRange.get(g.getClass()) != null) {
			return TimeCorrelator.getTimeFromStartEndObmt(g);
		} else if (getTimePacketMap.get(g.getClass()) != null){
			return TimeCorrelator.getTimeFromPacket(g);
		} else if (skipType.get(g.getClass()) != null ){
			return null;
		}
		return null;
	}

	/**
	 * Classifies an object's class by the first matching branch of an ordered instanceof chain, so
	 * an object matching several types gets the earliest branch. Classes already recorded in the
	 * transit, start, skip, time or time50 maps are left alone. The final branch expects a
	 * getTransitId getter and marks the class as skipped if none exists.
	 */
	private static void fillMaps(GaiaRoot g) {
		if (getTransitIdMap.get(g.getClass())==null && 
			(obmtStart.get(g.getClass()) == null) && 
			skipType.get(g.getClass()) == null && 
			getTimeMap.get(g.getClass()) == null && 
			getTimeObmt50Map.get(g.getClass()) == null) {
			if (g instanceof RecordDt) {
				try {
					// RecordDt and BasicObmtInterval both record start and end getters, which
					// getTimeFromStartEnd reads as Longs.
					obmtStart.put(g.getClass(), g.getClass().getMethod("getStartTime", (Class[]) null));
					obmtEnd.put(g.getClass(), g.getClass().getMethod("getEndTime", (Class[]) null));
				} catch (NoSuchMethodException nme) {
				}
			} else if (g instanceof BasicObmtInterval) {
				try {
					obmtStart.put(g.getClass(), g.getClass().getMethod("getStartTime", (Class[]) null));
					obmtEnd.put(g.getClass(), g.getClass().getMethod("getEndTime", (Class[]) null));
				} catch (NoSuchMethodException nme) {
				}
			} else if (getTimeMap.get(g.getClass()) != null || g instanceof BasicObmtTime) {
				try {
					// A BasicObmtTime whose getTime is missing is marked as skipped instead of
					// failing.
					Method m = g.getClass().getMethod("getTime", (Class[]) null);
					getTimeMap.put(g.getClass(), m);
				} catch (NoSuchMethodException nme) {
					logger.info("Don't now what to do with " + g.getClass().getName());
					skipType.put(g.getClass(), true);
				}
			} else if (getTimeObmt50Map.get(g.getClass()) != null || g instanceof ASD1) {
				try {
					// The ASD types, SIF, StarPacket and HkParameterValue each record their own
					// getter in the time50 map; the values read from it are multiplied by 50.
					Method m = g.getClass().getMethod("getUpdateTimeObmt", (Class[]) null);
					getTimeObmt50Map.put(g.getClass(), m);
				} catch (NoSuchMethodException nme) {
					logger.info("Don't now what to do with " + g.getClass().getName());
					skipType.put(g.getClass(), true);
				}
			} else if (g instanceof AocsAttitude ) { 
				try {
					// For AocsAttitude, getTime is read as an array of knot times by
					// getTimeFromStartEndObmt, not as a single value.
					obmtRange.put(g.getClass(), g.getClass().getMethod("getTime", (Class[]) null));
				} catch (NoSuchMethodException nme) {
				}
			} else if (getTimeObmt50Map.get(g.getClass()) != null || g instanceof ASD2) {
				try {
					Method m = g.getClass().getMethod("getPrescanTimeObmt", (Class[]) null);
					getTimeObmt50Map.put(g.getClass(), m);
				} catch (NoSuchMethodException nme) {
					logger.info("Don't now what to do with " + g.getClass().getName());
					skipType.put(g.getClass(), true);
				}
			} else if (getTimeObmt50Map.get(g.getClass()) != null || g instanceof ASD3) {
				try {
					Method m = g.getClass().getMethod("getHrlrTimeObmt", (Class[]) null);
					getTimeObmt50Map.put(g.getClass(), m);
				} catch (NoSuchMethodException nme) {
					logger.info("Don't now what to do with " + g.getClass().getName());
					skipType.put(g.getClass(), true);
				}
			} else if (getTimeObmt50Map.get(g.getClass()) != null || g instanceof ASD4) {
				try {
					Method m = g.getClass().getMethod("getCounterTimeObmt", (Class[]) null);
					getTimeObmt50Map.put(g.getClass(), m);
				} catch (NoSuchMethodException nme) {
					logger.info("Don't now what to do with " + g.getClass().getName());
					skipType.put(g.getClass(), true);
				}
			} else if (getTimeObmt50Map.get(g.getClass()) != null || g instanceof ASD5) {
				try {
					Method m = g.getClass().getMethod("getRefTimeObmt", (Class[]) null);
					getTimeObmt50Map.put(g.getClass(), m);
				} catch (NoSuchMethodException nme) {
					logger.info("Don't now what to do with " + g.getClass().getName());
					skipType.put(g.getClass(), true);
				}
			} else if (getTimeObmt50Map.get(g.getClass()) != null || g instanceof ASD6) {
				try {
					Method m = g.getClass().getMethod("getGateTimeObmt", (Class[]) null);
					getTimeObmt50Map.put(g.getClass(), m);
				} catch (NoSuchMethodException nme) {
					logger.info("Don't now what to do with " + g.getClass().getName());
					skipType.put(g.getClass(), true);
				}
			} else if (getTimeObmt50Map.get(g.getClass()) != null ||
					g instanceof ASD7) {
				try {
					Method m = g.getClass().getMethod("getReferenceTimeObmt", (Class[]) null);
					getTimeObmt50Map.put(g.getClass(), m);
				} catch (NoSuchMethodException nme) {
					logger.info("Don't now what to do with " + g.getClass().getName());
					skipType.put(g.getClass(), true);
				}
			} else if (getTimeObmt50Map.get(g.getClass()) != null || g instanceof SIF) {
				try {
					Method m = g.getClass().getMethod("getObmtFirstSample", (Class[]) null);
					getTimeObmt50Map.put(g.getClass(), m);
				} catch (NoSuchMethodException nme) {
					logger.info("Don't now what to do with " + g.getClass().getName());
					skipType.put(g.getClass(), true);
				}
			} else if (getTimeObmt50Map.get(g.getClass()) != null || g instanceof StarPacket) {
				try {
					Method m = g.getClass().getMethod("getRefAcqTimeObmt", (Class[]) null);
					getTimeObmt50Map.put(g.getClass(), m);
				} catch (NoSuchMethodException nme) {
					logger.info("Don't now what to do with " + g.getClass().getName());
					skipType.put(g.getClass(), true);
				}
			} else if (getTimeObmt50Map.get(g.getClass()) != null || g instanceof HkParameterValue) {
				try {
					Method m = g.getClass().getMethod("getTime", (Class[]) null);
					getTimeObmt50Map.put(g.getClass(), m);
				} catch (NoSuchMethodException nme) {
					logger.info("Don't now what to do with " + g.getClass().getName());
					skipType.put(g.getClass(), true);
				}
			}else if (getTimePacketMap.get(g.getClass()) != null || g instanceof Packet) {
				try {
					// getTimeFromPacket passes the whole Packet to TmPacketTools rather than
					// invoking this method.
					Method m = g.getClass().getMethod("getContent", (Class[]) null);
					getTimePacketMap.put(g.getClass(), m);
				} catch (NoSuchMethodException nme) {
					logger.info("Don't now what to do with " + g.getClass().getName());
					skipType.put(g.getClass(), true);
				}
			}else if (g instanceof BamObservation || g instanceof BamElementary) {
				try {
					// BAM objects use getBamId, and its value is decoded as a transit id.
					Method m = g.getClass().getMethod("getBamId", (Class[]) null);
					getTransitIdMap.put(g.getClass(), m);
				} catch (NoSuchMethodException nme) {
					logger.info("Don't now what to do with " + g.getClass().getName());
					skipType.put(g.getClass(), true);
				}
			} else {
				try {
					Method m = g.getClass().getMethod("getTransitId", (Class[]) null);
					getTransitIdMap.put(g.getClass(), m);
				} catch (NoSuchMethodException nme) {
					logger.info("Don't now what to do with " + g.getClass().getName());
					skipType.put(g.getClass(), true);
				}
				
			}
		} 
	}

	private static long[] getTimeFromPacket(GaiaRoot g) throws GaiaException {
		Method m = getTimeMap.get(g.getClass());
		try {
			// The on-board time is parsed from the packet contents; any failure, including a
			// failed cast, is wrapped in GaiaException.
			return new long[] {TmPacketTools.getObtFromPacketContents((Packet) g)};
		} catch (Exception e) {
			throw new GaiaException(e);
		}
	}

	private static long[] getTimeFromObmtTime(GaiaRoot g) throws GaiaException {
		Method m = getTimeMap.get(g.getClass());
		try {
			// The getter must return a Long; any other type makes the cast fail, and that failure
			// is rethrown as GaiaException.
			long obmtTime = ((Long) m.invoke(g)).longValue();
			return new long[] { obmtTime }; 
		} catch (Exception e) {
			throw new GaiaException(e);
		}
	}

	private static long[] getTimeFromObmt50Time(GaiaRoot g) throws GaiaException {
		Method m = getTimeObmt50Map.get(g.getClass());
		try {
			// Scales the getter value by 50: a value of 20 gives 1000.
			long obmtTime = ((Long) m.invoke(g)).longValue() * 50L;
			return new long[] { obmtTime }; 
		} catch (Exception e) {
			throw new GaiaException(e);
		}
	}

	private static long[] getTimeFromTransitId(GaiaRoot g)
			throws GaiaException {
		Method m = getTransitIdMap.get(g.getClass());
		try {
			// Decoding through getTimeFromTransitId also updates the running minimum and maximum
			// transit times.
			long obmtTime = getTimeFromTransitId(((Long) m.invoke(g))
					.longValue());
			return new long[] { obmtTime }; 
		} catch (Exception e) {
			throw new GaiaException(e);
		}
	}
	
	private static long[] getTimeFromStartEndObmt50(GaiaRoot g)
			throws GaiaException {
		Method ms = obmt50Range.get(g.getClass());
		try {
			long[] knotTimes = (long[]) ms.invoke(g);
			long endTime,startTime;
			// With several knots, the range ends one unit before the next knot that would follow.
			// Knots [10,12,14] give an increment of 2, start 500 and end (14+2)*50-1 = 799.
			if (knotTimes.length>1){
				long incr = knotTimes[1]-knotTimes[0];
				endTime = (knotTimes[knotTimes.length-1]+incr)*50L-1;
				startTime = knotTimes[0]*50L;
			} else{
				// A single knot gives a range of one instant; an empty array throws an index
				// error, which is rethrown as GaiaException.
				endTime = knotTimes[0]*50L;
				startTime = knotTimes[0]*50L;
			}

			// A zero start is replaced by the smallest transit time decoded so far, or by the
			// initial 898-day value if it is still lower.
			if (startTime==0L){
				startTime = minTransitObmtTime;
			}
			return new long[] {startTime, endTime};
		} catch (Exception e) {
			throw new GaiaException(e);
		}
	}
	
	private static long[] getTimeFromStartEndObmt(GaiaRoot g)
			throws GaiaException {
		Method ms = obmtRange.get(g.getClass());
		try {
			long[] knotTimes = (long[]) ms.invoke(g);
			long endTime,startTime;
			// The same knot rule without scaling: knots [100,110,120] give start 100 and end 129.
			if (knotTimes.length>1){
				long incr = knotTimes[1]-knotTimes[0];
				endTime = knotTimes[knotTimes.length-1]+incr-1;
				startTime = knotTimes[0];
			} else{
				endTime = knotTimes[0];
				startTime = knotTimes[0];
			}
			
			if (startTime==0L){
				startTime = minTransitObmtTime;
			}
			return new long[] {startTime, endTime};
		} catch (Exception e) {
			throw new GaiaException(e);
		}
	}
	
	private static long[] getTimeFromStartEnd(GaiaRoot g)
			throws GaiaException {
		Method ms = obmtStart.get(g.getClass());
		Method me = obmtEnd.get(g.getClass());
		try {
			long endTime = ((Long) me.invoke(g)).longValue();
			long startTime = ((Long) ms.invoke(g)).longValue();
			
			// A zero start is replaced by the smallest transit time decoded so far, or by the
			// initial 898-day value.
			if (startTime==0L){
				startTime = minTransitObmtTime;
			}
			
			// Ranges longer than 1000 days are capped: the end is at most two days past the latest
			// decoded transit time, or two days past the start if none has been decoded. For
			// example, start at 10 days and end at 5000 days with no transits gives an end of 12
			// days.
			if ((endTime-startTime)>(new Days(1000.0)).asNanoSecs()){
				if (maxTransitObmtTime==Long.MIN_VALUE)
					endTime = Math.min(endTime, startTime+(new Days(2.0)).asNanoSecs());
				else
					endTime = Math.min(endTime, maxTransitObmtTime+(new Days(2.0)).asNanoSecs());
			}
			return new long[] { startTime, endTime };
		} catch (Exception e) {
			throw new GaiaException(e);
		}
	}

	
	/**
	 * Running bounds of decoded transit times. The minimum starts at 898 days in nanoseconds and
	 * can only fall; a maximum of Long.MIN_VALUE means no transit has been decoded yet.
	 */
	private static long minTransitObmtTime = (new Days(898.0)).asNanoSecs();
	private static long maxTransitObmtTime = Long.MIN_VALUE;

	/**
	 * Decodes the AF1 time with a zero second argument and widens both bounds, so each call
	 * changes the results that later range reads return.
	 */
	public static long getTimeFromTransitId(long transitId) {
		long obmtTime = TransitIdParser.getAf1Obmt(transitId, 0L);
		maxTransitObmtTime = Math.max(maxTransitObmtTime, obmtTime);
		minTransitObmtTime = Math.min(minTransitObmtTime, obmtTime);
		return obmtTime;
	}

	/**
	 * True when no start/end or range getter is recorded for the class; it reads the maps alone,
	 * so a class getTime has not yet seen also gives true.
	 */
	public static boolean getTransitRelated(GaiaRoot g) throws GaiaException{
		return (
				obmtStart.get(g.getClass())==null
				&& obmt50Range.get(g.getClass())==null
				&& obmtRange.get(g.getClass())==null);
	}
	/**
	 * Exactly the negation of getTransitRelated, and it also relies on getTime having classified
	 * the class first.
	 */
	public static boolean getObmtRangeRelated(GaiaRoot g) throws GaiaException{
		return (obmtStart.get(g.getClass())!=null
				|| obmt50Range.get(g.getClass())!=null
				|| obmtRange.get(g.getClass())!=null);
	}
}
