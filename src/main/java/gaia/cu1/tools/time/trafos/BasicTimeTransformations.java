package gaia.cu1.tools.time.trafos;

import gaia.cu1.mdb.cu1.auxdata.ephemeris.dm.Body;
import gaia.cu1.mdb.cu1.timetransformations.dm.TimeScale;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.astro.ephemeris.Ephemeris;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.PhysicalTime;
import gaia.cu1.tools.util.GaiaFactory;

/**
 * Transformations between the astronomical time scales (IAU 2000/2006 resolutions, IERS
 * conventions). Times are nanoseconds elapsed since the reference epoch refEpoch (a Julian day
 * number in the scale concerned).
 * <ul>
 * <li>TAI/UTC: leap-second table from 1972 on (earlier instants keep the 1972 offset).</li>
 * <li>TT/TDB at the geocentre: the leading terms of the Fairhead and Bretagnon series.</li>
 * <li>TCB/TCG at a geocentric position: TCB - TCG = (TDB - TT) + L_B (TCB - T0) - L_G (TCG - T0)
 * - TDB0 + v_E.(x - x_E)/c^2, with the Earth velocity from the Earth ephemeris.</li>
 * <li>TCB/TG: Gaia's time TG is taken as TCG read at Gaia's position (from the Gaia ephemeris);
 * the proper-time rate of Gaia with respect to TCG (about 1e-11) is neglected.</li>
 * </ul>
 */
public class BasicTimeTransformations {

    private static final double NS_PER_DAY = BasicParam.Nature.DAY_SECOND * 1e9;

    /** JD of 1977-01-01T00:00:32.184 TAI, where TCB, TCG, TT and TDB-TDB0 coincide. */
    private static final double T0 = 2443144.5003725;

    private static final double L_B = BasicParam.Nature.LSUBB_CONSTANT;

    private static final double L_G = 6.969290134e-10;

    /** TDB - TCB at T0 [s]. */
    private static final double TDB0 = -6.55e-5;

    private static final double C2 = BasicParam.Nature.VELOCITYOFLIGHT_CONSTANT_VACUUM
            * BasicParam.Nature.VELOCITYOFLIGHT_CONSTANT_VACUUM;

    /** Julian days (UTC) from which TAI - UTC is 10 s, 11 s, ... 37 s. */
    private static final double[] LEAP_JD = { 2441317.5, 2441499.5, 2441683.5, 2442048.5, 2442413.5,
            2442778.5, 2443144.5, 2443509.5, 2443874.5, 2444239.5, 2444786.5, 2445151.5, 2445516.5,
            2446247.5, 2447161.5, 2447892.5, 2448257.5, 2448804.5, 2449169.5, 2449534.5, 2450083.5,
            2450630.5, 2451179.5, 2453736.5, 2454832.5, 2456109.5, 2457204.5, 2457754.5 };

    /** Series of TDB - TT at the geocentre [s]: amplitude, frequency [rad/century], phase, power of T. */
    private static final double[][] TDB_TT = { { 1657e-6, 628.3076, 6.2401, 0 }, { 22e-6, 575.3385, 4.2970, 0 },
            { 14e-6, 1256.6152, 6.1969, 0 }, { 5e-6, 606.9777, 4.0212, 0 }, { 5e-6, 52.9691, 0.4444, 0 },
            { 2e-6, 21.3299, 5.5431, 0 }, { 10e-6, 628.3076, 4.2490, 1 } };

    /** Validity of the TT - TDB series (1800 to 2200). */
    private static final TimeDifference TT_MINUS_TDB = new TimeDifference(
            new GaiaTime(TimeScale.TCB, new double[] { 2378496.5, 0.0 }),
            new GaiaTime(TimeScale.TCB, new double[] { 2524593.5, 0.0 }));

    private BasicTimeTransformations() {
    }

    /**
     * The validity interval of a tabulated or modelled difference between two time scales.
     */
    public static class TimeDifference {
        private final GaiaTime start;
        private final GaiaTime end;
        private final double jdStart;
        private final double jdEnd;

        TimeDifference(GaiaTime start, GaiaTime end) {
            this.start = start;
            this.end = end;
            jdStart = start.getJulianDayNumberSingle();
            jdEnd = end.getJulianDayNumberSingle();
        }

        public GaiaTime getStartTime() {
            return start;
        }

        public GaiaTime getEndTime() {
            return end;
        }

        void check(long ns, double refEpoch) throws GaiaInvalidDataException {
            double jd = refEpoch + ns / NS_PER_DAY;
            if (jd < jdStart || jd > jdEnd) {
                throw new GaiaInvalidDataException("Time " + ns + " ns from JD " + refEpoch
                        + " is outside the validity " + start + " - " + end);
            }
        }
    }

    // ---------------------------------------------------------------- TAI / UTC

    /** @return whether the UTC instant is at or after the i-th leap-second date */
    private static boolean reached(long nsUtc, double refEpoch, int i) {
        return nsUtc >= Math.round((LEAP_JD[i] - refEpoch) * NS_PER_DAY);
    }

    private static long leapOffset(int i) {
        return (10L + Math.max(i, 0)) * 1000000000L;
    }

    public static long UTC2TAI(long nsUtc, double refEpoch) {
        int i = LEAP_JD.length - 1;
        while (i >= 0 && !reached(nsUtc, refEpoch, i)) {
            i--;
        }
        return nsUtc + leapOffset(i);
    }

    public static long TAI2UTC(long nsTai, double refEpoch) {
        int i = LEAP_JD.length - 1;
        while (i >= 0 && !reached(nsTai - leapOffset(i), refEpoch, i)) {
            i--;
        }
        return nsTai - leapOffset(i);
    }

    // ---------------------------------------------------------------- TT / TDB

    /** TDB - TT [s] at the given time (TT or TDB, the difference does not matter). */
    private static double tdbMinusTt(long ns, double refEpoch) {
        double t = ((refEpoch - 2451545.0) + ns / NS_PER_DAY) / 36525.0;
        double s = 0.0;
        for (double[] term : TDB_TT) {
            s += term[0] * Math.pow(t, term[3]) * Math.sin(term[1] * t + term[2]);
        }
        return s;
    }

    public static TimeDifference getTTminusTDB() {
        return TT_MINUS_TDB;
    }

    public static long TT2TDBAtGeocenter(long nsTt, double refEpoch) throws GaiaInvalidDataException {
        TT_MINUS_TDB.check(nsTt, refEpoch);
        return nsTt + Math.round(tdbMinusTt(nsTt, refEpoch) * 1e9);
    }

    public static long TDB2TTAtGeocenter(long nsTdb, double refEpoch) throws GaiaInvalidDataException {
        TT_MINUS_TDB.check(nsTdb, refEpoch);
        long tt = nsTdb - Math.round(tdbMinusTt(nsTdb, refEpoch) * 1e9);
        return nsTdb - Math.round(tdbMinusTt(tt, refEpoch) * 1e9);
    }

    // ---------------------------------------------------------------- TCB / TCG

    private static Ephemeris ephemeris(Body body) throws GaiaInvalidDataException {
        try {
            Ephemeris e = GaiaFactory.getEphemerisProvider().getEphemeris(body);
            if (e == null) {
                throw new GaiaInvalidDataException("No ephemeris for " + body);
            }
            return e;
        } catch (GaiaInvalidDataException e) {
            throw e;
        } catch (GaiaException e) {
            throw new GaiaInvalidDataException("Cannot get the ephemeris of " + body, e);
        }
    }

    private static GaiaTime tcb(long ns, double refEpoch) {
        return new GaiaTime(TimeScale.TCB, ns + Math.round((refEpoch - PhysicalTime.JD_REF_EPOCH) * NS_PER_DAY));
    }

    /** TCB - TCG [s] at TCB time ns for the geocentric position r [m] (null: the geocentre). */
    private static double tcbMinusTcg(long ns, double refEpoch, GVector3d r) throws GaiaInvalidDataException {
        double sinceT0 = (refEpoch - T0) * BasicParam.Nature.DAY_SECOND + ns * 1e-9;
        long ttApprox = ns - Math.round((L_B * sinceT0 - TDB0) * 1e9);
        double d = tdbMinusTt(ttApprox, refEpoch) + L_B * sinceT0 - TDB0;
        d -= L_G * (sinceT0 - d);
        if (r != null) {
            d += ephemeris(Body.EARTH).getVelocity(tcb(ns, refEpoch)).dot(r) / C2;
        }
        return d;
    }

    public static long TCB2TCG(long nsTcb, double refEpoch, GVector3d rE) throws GaiaInvalidDataException {
        return nsTcb - Math.round(tcbMinusTcg(nsTcb, refEpoch, rE) * 1e9);
    }

    public static long TCG2TCB(long nsTcg, double refEpoch, GVector3d rE) throws GaiaInvalidDataException {
        long tcb = nsTcg;
        for (int i = 0; i < 4; i++) {
            tcb = nsTcg + Math.round(tcbMinusTcg(tcb, refEpoch, rE) * 1e9);
        }
        return tcb;
    }

    /** Position of Gaia relative to the geocentre [m] at TCB time ns. */
    private static GVector3d gaiaFromEarth(long nsTcb, double refEpoch) throws GaiaInvalidDataException {
        GaiaTime t = tcb(nsTcb, refEpoch);
        return new GVector3d(ephemeris(Body.GAIA).getPosition(t)).sub(ephemeris(Body.EARTH).getPosition(t));
    }

    public static long TCB2TCGAtGaia(long nsTcb, double refEpoch) throws GaiaInvalidDataException {
        getTGminusTCB().check(nsTcb, refEpoch);
        return TCB2TCG(nsTcb, refEpoch, gaiaFromEarth(nsTcb, refEpoch));
    }

    public static long TCG2TCBAtGaia(long nsTcg, double refEpoch) throws GaiaInvalidDataException {
        getTGminusTCB().check(nsTcg, refEpoch);
        long tcb = nsTcg;
        for (int i = 0; i < 4; i++) {
            tcb = nsTcg + Math.round(tcbMinusTcg(tcb, refEpoch, gaiaFromEarth(tcb, refEpoch)) * 1e9);
        }
        return tcb;
    }

    // ---------------------------------------------------------------- TCB / TG

    /**
     * @return the validity of TG - TCB: where both the Gaia and the Earth ephemerides are valid
     * @throws GaiaInvalidDataException if an ephemeris is missing
     */
    public static TimeDifference getTGminusTCB() throws GaiaInvalidDataException {
        Ephemeris gaia = ephemeris(Body.GAIA);
        Ephemeris earth = ephemeris(Body.EARTH);
        GaiaTime start = gaia.getStartTime().isLaterThan(earth.getStartTime()) ? gaia.getStartTime() : earth.getStartTime();
        GaiaTime end = gaia.getEndTime().isEarlierThan(earth.getEndTime()) ? gaia.getEndTime() : earth.getEndTime();
        return new TimeDifference(start, end);
    }

    public static long TCB2TG(long nsTcb, double refEpoch) throws GaiaInvalidDataException {
        return TCB2TCGAtGaia(nsTcb, refEpoch);
    }

    public static long TG2TCB(long nsTg, double refEpoch) throws GaiaInvalidDataException {
        return TCG2TCBAtGaia(nsTg, refEpoch);
    }

    // ---------------------------------------------------------------- TT / TCG

    static long TT2TCG(long nsTt, double refEpoch) {
        double sinceT0 = (refEpoch - T0) * BasicParam.Nature.DAY_SECOND + nsTt * 1e-9;
        return nsTt + Math.round(L_G / (1.0 - L_G) * sinceT0 * 1e9);
    }

    static long TCG2TT(long nsTcg, double refEpoch) {
        double sinceT0 = (refEpoch - T0) * BasicParam.Nature.DAY_SECOND + nsTcg * 1e-9;
        return nsTcg - Math.round(L_G * sinceT0 * 1e9);
    }

    static long TAI2TT(long nsTai) {
        return nsTai + Math.round(BasicParam.Nature.TTMINTAI_CONSTANT_NOMINAL * 1e9);
    }

    static long TT2TAI(long nsTt) {
        return nsTt - Math.round(BasicParam.Nature.TTMINTAI_CONSTANT_NOMINAL * 1e9);
    }
}
