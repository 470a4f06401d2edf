/*
 * Builds and caches one set of deflecting bodies plus a default observer on the Gaia ephemeris.
 * The factory methods fill in any setting they are not given from the cached instance, or from
 * defaults when there is none. They rebuild the instance when accuracy or either rule set differs,
 * and dispose drops it. Construction pulls every ephemeris from the factory's EphemerisProvider,
 * so that provider must already be configured.
 */
package gaia.cu1.tools.astro.refsystem.grem;

import gaia.cu1.mdb.cu1.auxdata.ephemeris.dm.Body;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.astro.ephemeris.EphemerisProvider;
import gaia.cu1.tools.astro.globalparam.GlobalParamGroup;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.numeric.GMath;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.util.GaiaFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The deflecting bodies and the observer of the Gaia relativity model, shared by all model
 * instances until {@link #dispose()}. Ephemerides come from the EphemerisProvider of the
 * GaiaFactory.
 */
public class GaiaRelativityModelConstants {

    /**
     * Deflectors: body, GM [m^3/s^2], equatorial radius [m], J2, rotation pole RA and Dec [deg]
     * (IAU values).
     */
    private static final Object[][] BODIES = {
            { Body.SUN, BasicParam.Nature.SUN_GM, 6.957e8, 2.0e-7, 286.13, 63.87 },
            { Body.MERCURY, 2.2031780e13, 2.4397e6, 5.0e-5, 281.01, 61.41 },
            { Body.VENUS, 3.24858592e14, 6.0518e6, 4.458e-6, 272.76, 67.16 },
            { Body.EARTH, BasicParam.Nature.EARTH_GM, 6.3781366e6, 1.08263e-3, 0.0, 90.0 },
            { Body.MOON, 4.902800e12, 1.7374e6, 2.034e-4, 270.0, 66.54 },
            { Body.MARS, 4.2828375e13, 3.3962e6, 1.96045e-3, 317.68, 52.89 },
            { Body.JUPITER, 1.26686534e17, 7.1492e7, 1.4736e-2, 268.057, 64.495 },
            { Body.SATURN, 3.7931187e16, 6.0268e7, 1.6298e-2, 40.589, 83.537 },
            { Body.URANUS, 5.793939e15, 2.5559e7, 3.3434e-3, 257.311, -15.175 },
            { Body.NEPTUNE, 6.836529e15, 2.4764e7, 3.411e-3, 299.36, 43.46 } };

    private static GaiaRelativityModelConstants instance;

    private final double maxAccuracy;
    private final SetOfRules rulesMono;
    private final SetOfRules rulesQuad;
    private final DeflectingBody[] deflectors;
    private final DeflectingBody sun;
    private final Observer defaultObserver;
    /**
     * Each DeflectingBody derives its limits from this group when constructed. Replacing the group
     * with the setter does not recompute them.
     */
    private GlobalParamGroup evaluatorParameters = new GlobalParamGroup();

    private GaiaRelativityModelConstants(double maxAccuracy, SetOfRules rulesMono, SetOfRules rulesQuad)
            throws GaiaInvalidDataException {
        this.maxAccuracy = maxAccuracy;
        this.rulesMono = rulesMono;
        this.rulesQuad = rulesQuad;
        try {
            EphemerisProvider provider = GaiaFactory.getEphemerisProvider();
            List<DeflectingBody> list = new ArrayList<DeflectingBody>();
            DeflectingBody theSun = null;
            for (Object[] b : BODIES) {
                Body body = (Body) b[0];
                boolean mono = rulesMono.isNeeded(body.name());
                boolean quad = rulesQuad.isNeeded(body.name());
                // A body needed by neither rule set is skipped, except the Sun, which is always
                // built so that getSun has a value.
                if (!mono && !quad && body != Body.SUN) {
                    continue;
                }
                GVector3d pole = new GVector3d(GMath.degToRad((Double) b[4]), GMath.degToRad((Double) b[5]));
                // The columns are read as GM, radius, J2, and the pole from RA and Dec converted
                // to radians.
                DeflectingBody d = new DeflectingBody(body, provider.getEphemeris(body), (Double) b[1], (Double) b[2],
                        (Double) b[3], pole, mono, quad, evaluatorParameters);
                if (body == Body.SUN) {
                    theSun = d;
                }
                // The Sun joins the deflector list only if a rule asks for it; otherwise it is
                // kept only in the sun field.
                if (mono || quad) {
                    list.add(d);
                }
            }
            deflectors = list.toArray(new DeflectingBody[list.size()]);
            sun = theSun;
            defaultObserver = new Observer(provider.getEphemeris(Body.GAIA));
        } catch (GaiaException e) {
            // Any ephemeris failure is rethrown as GaiaInvalidDataException, and no instance is
            // cached.
            throw new GaiaInvalidDataException("Cannot get the ephemerides of the relativity model", e);
        }
    }

    /** Default rules: monopoles of all bodies, quadrupoles of the giant planets. */
    private static SetOfRules[] defaultRules() {
        SetOfRulesImpl mono = new SetOfRulesImpl();
        // The ANY rule switches on the monopole of every body.
        mono.addRule(SetOfRulesImpl.ANY, true);
        SetOfRulesImpl quad = new SetOfRulesImpl();
        for (Body b : new Body[] { Body.JUPITER, Body.SATURN, Body.URANUS, Body.NEPTUNE }) {
            quad.addRule(b.name(), true);
        }
        return new SetOfRules[] { mono, quad };
    }

    public static GaiaRelativityModelConstants getGaiaRelativityModelConstants() throws GaiaInvalidDataException {
        // When an instance exists it is returned whatever its settings. Otherwise MAX_ACCURACY and
        // the default rules are used.
        if (instance != null) {
            return instance;
        }
        return getGaiaRelativityModelConstants(GremParameters.MAX_ACCURACY);
    }

    public static GaiaRelativityModelConstants getGaiaRelativityModelConstants(double accuracy)
            throws GaiaInvalidDataException {
        // Only the accuracy changes here; the current rule objects are reused so that the
        // reference comparison below can match them.
        SetOfRules[] rules = instance != null ? new SetOfRules[] { instance.rulesMono, instance.rulesQuad }
                : defaultRules();
        return getGaiaRelativityModelConstants(accuracy, rules[0], rules[1]);
    }

    public static GaiaRelativityModelConstants getGaiaRelativityModelConstants(SetOfRules rulesMono,
            SetOfRules rulesQuad) throws GaiaInvalidDataException {
        // Only the rules change here; the current accuracy is kept.
        return getGaiaRelativityModelConstants(instance != null ? instance.maxAccuracy : GremParameters.MAX_ACCURACY,
                rulesMono, rulesQuad);
    }

    /**
     * @param accuracy best accuracy the models will be asked for [rad] (0: the best possible)
     * @param rulesMono bodies with a monopole deflection
     * @param rulesQuad bodies with a quadrupole deflection
     * @return the shared constants, made anew if these settings differ from the current ones
     * @throws GaiaInvalidDataException if the ephemerides are not available
     */
    public static synchronized GaiaRelativityModelConstants getGaiaRelativityModelConstants(double accuracy,
            SetOfRules rulesMono, SetOfRules rulesQuad) throws GaiaInvalidDataException {
        // The request is clamped to be no finer than MAX_ACCURACY, 0.1 µas ≈ 4.85e-13 rad. So 0
        // selects MAX_ACCURACY, while 1e-9 rad stays as given.
        double acc = Math.max(accuracy, GremParameters.MAX_ACCURACY);
        // Rule sets are compared by reference and accuracy exactly. Distinct rule objects with
        // equal content therefore still cause a rebuild, and each defaultRules call creates new
        // objects.
        if (instance == null || instance.maxAccuracy != acc || instance.rulesMono != rulesMono
                || instance.rulesQuad != rulesQuad) {
            instance = new GaiaRelativityModelConstants(acc, rulesMono, rulesQuad);
        }
        return instance;
    }

    /** Drops the shared constants; the next request loads them again. */
    public static synchronized void dispose() {
        instance = null;
    }

    public DeflectingBody[] getDeflectors() {
        // The internal array is returned, so callers share it.
        return deflectors;
    }

    public DeflectingBody getSun() {
        return sun;
    }

    /** @return a new observer on the Gaia ephemeris */
    public Observer getDefaultObserver() {
        // Each call returns a fresh Observer over the same ephemeris rather than the cached one.
        return new Observer(defaultObserver.getEphemeris());
    }

    public double getMaxAccuracy() {
        return maxAccuracy;
    }

    public GlobalParamGroup getEvaluatorParameters() {
        return evaluatorParameters;
    }

    public void setEvaluatorParameters(GlobalParamGroup evaluatorParameters) {
        this.evaluatorParameters = evaluatorParameters;
    }
}
