/*
 * Holds one instant as elapsed nanoseconds on either the TCB or the TT scale, plus a longitude and
 * latitude. Every constructor resets the state and then calls setElapsedNs, which records the
 * count on the chosen scale and marks the other scale as unset. toTcb and toTt derive the other
 * count with a linear rate about NS1977 and switch the held scale. Comparisons and arithmetic use
 * the held scale's count, converting the other time to it first.
 */
package gaia.cu1.tools.time;

import gaia.cu1.mdb.cu1.timetransformations.dm.TimeScale;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.numeric.GMath;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * This is the implementation of Gaia time as measured from Earth's barycenter.
 * 
 * Internally the time is held as elapsed nanoseconds, either on the TCB or on the TT scale.
 * 
 */
public class EarthTime extends PhysicalTime implements Serializable, TcbAbleTime<EarthTime> {

    private static final long serialVersionUID = 1L;

    private final double NS_PER_DAY = 1e9 * BasicParam.Nature.DAY_SECOND;

    private final double JD1977 = 2443144.5d;

    /**
     * JD1977 as nanoseconds elapsed from JD_REF_EPOCH, plus TTMINTAI_CONSTANT_NOMINAL seconds;
     * both conversions scale their correction by the distance from this count, so they leave it
     * unchanged.
     */
    private final long NS1977 = (long) ((JD1977 - JD_REF_EPOCH) * NS_PER_DAY)
            + (long) (BasicParam.Nature.TTMINTAI_CONSTANT_NOMINAL * 1e9);

    private static final Logger logger = LoggerFactory.getLogger(EarthTime.class);

    private TimeScale currentScale;

    /**
     * Only the count whose flag is set is current; setElapsedNs clears the other flag, so the
     * unset field may keep a stale value.
     */
    private long nsTT, nsTCB;

    private boolean isSetTT, isSetTCB;

    protected double lon, lat;

    public EarthTime() {
        currentScale = TimeScale.TCB;
        isSetTT = false;
        isSetTCB = false;
        lon = 0.0;
        lat = 0.0;
        setElapsedNs(TimeScale.TCB, 0);
    }

    public EarthTime(TimeScale scale, long ns) {
        currentScale = TimeScale.TCB;
        isSetTT = false;
        isSetTCB = false;
        lon = 0.0;
        lat = 0.0;
        setElapsedNs(scale, ns);
    }

    public EarthTime(TimeScale scale, double[] julianDayNumber) {
        currentScale = TimeScale.TCB;
        isSetTT = false;
        isSetTCB = false;
        lon = 0.0;
        lat = 0.0;

        // integral and fractional nanoseconds are summed separately to keep precision
        double daysInNsFull = (julianDayNumber[0] - JD_REF_EPOCH) * NS_PER_DAY;
        // Each product is split into a floored long and a GMath.fp remainder, and only the sum of
        // the two remainders is rounded, so together they can add one more nanosecond.
        long daysInNs = (long) Math.floor(daysInNsFull);
        double daysInNsFrac = GMath.fp(daysInNsFull);
        double fracJdNsFull = julianDayNumber[1] * NS_PER_DAY;
        long fracJdNs = (long) Math.floor(fracJdNsFull);
        double fracJdNsFrac = GMath.fp(fracJdNsFull);
        setElapsedNs(scale, daysInNs + fracJdNs + Math.round(daysInNsFrac + fracJdNsFrac));

    }

    public EarthTime(TimeScale scale, double yearNumber) {
        currentScale = TimeScale.TCB;
        isSetTT = false;
        isSetTCB = false;
        lon = 0.0;
        lat = 0.0;

        // Counts from 2010 with JULIANYEAR_DAY days per year, so 2010.0 gives 0 ns, the same
        // instant as the no-argument constructor; Days.asNanoSecs rounds to the nearest
        // nanosecond.
        double days = (yearNumber - 2010d) * BasicParam.Nature.JULIANYEAR_DAY;
        setElapsedNs(scale, (new Days(days)).asNanoSecs());

    }

    /**
     * This sets the current scale and associated baseline time
     * 
     * @param scale scale on which to express/set this time
     * @param ns elapsed nanoseconds to set
     * @return this
     */
    public EarthTime setElapsedNs(TimeScale scale, long ns) {
        if (scale == TimeScale.TCB) {
            this.nsTCB = ns;
            timeCoord = nsTCB;
            isSetTCB = true;
            currentScale = TimeScale.TCB;
            isSetTT = false;
            return this;
        } else if (scale == TimeScale.TT) {
            this.nsTT = ns;
            timeCoord = nsTT;
            isSetTT = true;
            currentScale = TimeScale.TT;
            isSetTCB = false;
            return this;
        } else {
            // A scale other than TCB or TT is logged and stored as TCB with the same count,
            // without conversion.
            logger.warn(getClass().getName() + " does not support " + scale.toString()
                    + " - will instantiate as " + TimeScale.TCB.toString());
            return setElapsedNs(TimeScale.TCB, ns);
        }

    }

    /**
     * This converts the current time to the TCB scale
     * 
     * @return this (converted to TCB)
     */
    @Override
    public EarthTime toTcb() {
        // Converts only when the held scale is TT; the new TCB count then replaces it as the held
        // scale.
        if (!isSetTCB) {
            assert (isSetTT);
            final double LB = BasicParam.Nature.LSUBB_CONSTANT;
            setElapsedNs(TimeScale.TCB, nsTT + (long) (LB * (nsTT - NS1977)));
        }
        return this;
    }

    /**
     * This converts the current time to the TT scale<br>
     * Attention : although TT = TCB*(1-LB), the formula is not exact
     * 
     * @return this (converted to TT)
     */
    public EarthTime toTt() {
        if (!isSetTT) {
            assert (isSetTCB);
            // Solves the toTcb relation TCB = TT + LB*(TT - NS1977) for TT, which gives TT = TCB -
            // LB/(1+LB)*(TCB - NS1977).
            final double LB1 = BasicParam.Nature.LSUBB_CONSTANT
                    / (1.0 + BasicParam.Nature.LSUBB_CONSTANT);
            setElapsedNs(TimeScale.TT, nsTCB - (long) (LB1 * (nsTCB - NS1977)));
        }
        return this;
    }

    /**
     * @return A Date object from that time, in the timescale held in this instance
     */
    public Date toDate() {
        // Splits the two parts into a Date.Julian, whose constructor rejects a negative day
        // number.
        double[] julian = getJulianDayNumber();
        return new Date(new Date.Julian(julian[0], julian[1]));
    }

    /**
     * This converts the current time to the given scale
     * 
     * @return this (converted to the given scale)
     */
    public EarthTime toScale(TimeScale scale) {
        // Any scale other than TCB, including ones that setElapsedNs does not support, leads to
        // toTt.
        return (scale == TimeScale.TCB) ? toTcb() : toTt();
    }

    @Override
    public TimeScale getScale() {
        return currentScale;
    }

    @Override
    public EarthTime clone() {
        // Copies only the held scale's count; the new instance starts with lon and lat at 0.0.
        return (new EarthTime()).setElapsedNs(currentScale,
                (currentScale == TimeScale.TCB) ? nsTCB : nsTT);
    }

    @Override
    public String asIsoDate(int subSecPrec) {
        return super.asIsoDate(subSecPrec) + " (" + currentScale.toString() + ")";
    }

    @Override
    public String getObserverPositionName() {
        return "Terra";
    }

    @Override
    public boolean isEarlierThan(PhysicalTime t) throws GaiaTimeException {
        if (!(t instanceof EarthTime)) {
            throw new GaiaTimeException("Cannot compare " + this.getClass().getCanonicalName()
                    + " to " + t.getClass().getCanonicalName());
        }
        EarthTime teCmp = (EarthTime) t;

        // toScale converts the argument in place, so after the call t holds this instance's scale.
        return getElapsedNanoSecs() < teCmp.toScale(currentScale).getElapsedNanoSecs();
    }

    @Override
    public boolean isSameInstantAs(PhysicalTime t) throws GaiaTimeException {
        if (!(t instanceof EarthTime)) {
            throw new GaiaTimeException("Cannot compare " + this.getClass().getCanonicalName()
                    + " to " + t.getClass().getCanonicalName());
        }
        EarthTime te = (EarthTime) t;
        return getElapsedNanoSecs() == te.toScale(currentScale).getElapsedNanoSecs();
    }

    @Override
    public EarthTime plus(Duration offset) throws GaiaTimeException {
        checkScales(offset);
        // Changes this instance; the long sum wraps silently on overflow.
        final long t = (currentScale == TimeScale.TCB) ? nsTCB : nsTT;
        return setElapsedNs(currentScale, t + offset.asNanoSecs());
    }

    @Override
    public EarthTime minusNew(Duration offset) throws GaiaTimeException {
        checkScales(offset);
        // Works on a clone, leaving this instance unchanged.
        EarthTime et = clone();
        return et.minus(offset);
    }

    @Override
    public EarthTime plusNew(Duration offset) throws GaiaTimeException {
        checkScales(offset);
        EarthTime et = clone();
        return et.plus(offset);
    }

    @Override
    public EarthTime minus(Duration offset) throws GaiaTimeException {
        checkScales(offset);
        // Clones the offset before negate, which on Days changes the instance in place, so the
        // caller's offset stays as it was.
        return plus(offset.clone().negate());
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

}
