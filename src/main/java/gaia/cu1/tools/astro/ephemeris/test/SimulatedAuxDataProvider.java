/*
 * Serves synthetic auxiliary data through the GaiaFactory. install points three factory properties
 * at this provider, the default ephemeris provider and the low-accuracy time transformations, then
 * clears the factory. restore must later receive the array that install returned. On request,
 * loadData fits linear one-day Chebyshev granules to analytic circular orbits for each body, or
 * returns a single OBMT/UTC segment.
 */
package gaia.cu1.tools.astro.ephemeris.test;

import gaia.cu1.mdb.cu1.auxdata.ephemeris.dm.Body;
import gaia.cu1.mdb.cu1.auxdata.ephemeris.dm.EphemerisData;
import gaia.cu1.mdb.cu1.timetransformations.dm.LowAccuracyTimeTrafoData;
import gaia.cu1.mdb.cu1.timetransformations.dmimpl.LowAccuracyTimeTrafoDataImpl;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.astro.ephemeris.BodyUtils;
import gaia.cu1.tools.astro.ephemeris.ChebyshevApproximatedFunctionEval;
import gaia.cu1.tools.astro.ephemeris.ChebyshevSpatialEphemeris;
import gaia.cu1.tools.astro.ephemeris.DefaultEphemerisProvider;
import gaia.cu1.tools.astro.ephemeris.EphemerisProvider;
import gaia.cu1.tools.data.GenericDataProvider;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.time.trafos.BasicTimeTransformer;
import gaia.cu1.tools.time.trafos.LowAccuracyTimeTransformations;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Simulated mission auxiliary data for tests: one ephemeris record per body (circular orbits
 * in the xy plane, Gaia 1% beyond the Earth, linear Chebyshev granules of one day from 2013 to
 * 2016 TCB) and a one-segment OBMT/UTC table (OBMT 0 at 2013-01-01 UTC, rate 1).
 */
public class SimulatedAuxDataProvider implements GenericDataProvider {

    private static final long DAY = 86400000000000L;

    /** 2013-01-01 from J2010, in ns. */
    public static final long START = 1096 * DAY;

    /**
     * 1461 days is four years including one leap day, so the fit below has 1461 granules.
     */
    private static final long END = START + 1461 * DAY;

    /**
     * Each row holds a property key and the value that install gives it.
     */
    private static final String[][] SETTINGS = {
            { GenericDataProvider.class.getName(), SimulatedAuxDataProvider.class.getName() },
            { EphemerisProvider.class.getName(), DefaultEphemerisProvider.class.getName() },
            { BasicTimeTransformer.class.getName(), LowAccuracyTimeTransformations.class.getName() } };

    /**
     * Makes the GaiaFactory serve these data (ephemerides, OBMT model).
     * @return the former settings, for {@link #restore(String[])}
     */
    public static String[] install() {
        String[] old = new String[SETTINGS.length];
        for (int i = 0; i < SETTINGS.length; i++) {
            // The old value is read before it is overwritten. It may be null if the property was
            // unset, which restore hands to setOrClearProperty.
            old[i] = PropertyLoader.getProperty(SETTINGS[i][0]);
            PropertyLoader.setProperty(SETTINGS[i][0], SETTINGS[i][1]);
        }
        // The factory is cleared after the properties change, and restore does the same after
        // putting them back.
        GaiaFactory.clearAll();
        return old;
    }

    public static void restore(String[] old) {
        for (int i = 0; i < SETTINGS.length; i++) {
            PropertyLoader.setOrClearProperty(SETTINGS[i][0], old[i]);
        }
        GaiaFactory.clearAll();
    }

    /** Orbit radius [AU], period [days] and phase [rad], in Body order. */
    private static final double[][] ORBITS = { { 1.01, 365.25, 0 }, { 0, 1, 0 }, { .387, 87.97, 1 },
            { .723, 224.7, 2 }, { 1, 365.25, 0 }, { 1, 365.25, 0.002 }, { 1, 365.25, 0 }, { 1.524, 687, 3 },
            { 5.203, 4332.6, 4 }, { 5.21, 4332.6, 4 }, { 5.206, 4332.6, 4 }, { 5.207, 4332.6, 4 },
            { 5.215, 4332.6, 4 }, { 9.537, 10759, 5 }, { 19.19, 30687, 6 }, { 30.07, 60190, 1.5 },
            { 39.48, 90560, 2.5 } };

    /** Position [m] or velocity [m/s] of a body at TCB ns. */
    public static double[] state(Body body, long ns, boolean velocity) {
        // The row is picked by enum ordinal, so ORBITS must follow Body order; there are 17 rows.
        double[] o = ORBITS[body.ordinal()];
        // Angular speed in rad/s. For the Earth: 2 pi / (365.25 * 86400 s) ≈ 1.991e-7 rad/s.
        double w = 2 * Math.PI / (o[1] * BasicParam.Nature.DAY_SECOND);
        // The phase counts from ns = 0, the J2010 origin that START is measured from, plus the
        // row's phase offset.
        double phi = w * ns * 1e-9 + o[2];
        double r = o[0] * BasicParam.Nature.ASTRONOMICALUNIT_METER;
        // The velocity is the time derivative of the position: r w (-sin phi, cos phi, 0).
        return velocity ? new double[] { -r * w * Math.sin(phi), r * w * Math.cos(phi), 0 }
                : new double[] { r * Math.cos(phi), r * Math.sin(phi), 0 };
    }

    /**
     * Builds one linear granule per day. With a and b the states at the granule's ends, c0 = (a +
     * b) / 2 and c1 = (b - a) / 2, so c0 - c1 = a at T1 = -1 and c0 + c1 = b at T1 = +1. The fit
     * is exact at every node, and the storage is six values per granule: x, y and z pairs in turn.
     */
    private static ChebyshevApproximatedFunctionEval fit(Body body, boolean velocity) throws GaiaException {
        int n = (int) ((END - START) / DAY);
        double[] c = new double[6 * n];
        for (int g = 0; g < n; g++) {
            double[] a = state(body, START + g * DAY, velocity);
            double[] b = state(body, START + (g + 1) * DAY, velocity);
            for (int k = 0; k < 3; k++) {
                c[6 * g + 2 * k] = (a[k] + b[k]) / 2;
                c[6 * g + 2 * k + 1] = (b[k] - a[k]) / 2;
            }
        }
        // The time span START..END in steps of DAY matches the n granules computed above.
        return new ChebyshevApproximatedFunctionEval(n, 3, true, new long[] { START, END, DAY }, new int[] { 2 }, c);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <E extends GaiaRoot> Collection<E> loadData(Class<E> dmType) throws GaiaException {
        // Any other requested type gets an empty list.
        List<E> list = new ArrayList<E>();
        if (dmType == EphemerisData.class) {
            for (Body b : Body.values()) {
                // Every body uses solution id 1, with separate fits for position and velocity.
                list.add((E) new ChebyshevSpatialEphemeris(1L, BodyUtils.toRematBody(b), fit(b, false), fit(b, true))
                        .createDm());
            }
        } else if (dmType == LowAccuracyTimeTrafoData.class) {
            // One segment: gradient 1, offset START, valid from OBMT 0 and from UTC START, so OBMT
            // 0 corresponds to START.
            LowAccuracyTimeTrafoData d = new LowAccuracyTimeTrafoDataImpl();
            d.setGradient(new double[] { 1.0 });
            d.setOffset(new long[] { START });
            d.setObmtValidityStart(new long[] { 0L });
            d.setUtcValidityStart(new long[] { START });
            list.add((E) d);
        }
        return list;
    }

    @Override
    public <E extends GaiaRoot> Collection<E> loadData(Class<E> dmType, long[] solutionIds) throws GaiaException {
        // Solution ids are ignored; the same data is returned whatever is asked for.
        return loadData(dmType);
    }
}
