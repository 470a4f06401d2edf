/*
 * Constants shared by the simple relativity model: derived light-speed and unit conversions, the
 * set of bodies allowed as deflectors, and per-body tables used by its deflection code. Each
 * body's gravitational parameter is divided by c squared to give a length in metres. The
 * maximum-deflection table lets the model skip bodies whose effect is below the requested
 * accuracy. validateSSOs checks a caller's deflector set against the supported set.
 */
package gaia.cu1.tools.astro.refsystem.grem.test;

import gaia.cu1.mdb.cu1.auxdata.ephemeris.dm.Body;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.infra.exceptions.ConfigurationFailure;
import gaia.cu1.tools.numeric.GMath;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Constants specific to {@link SimpleGaiaRelativityModel}
 */
final class SimpleGaiaRelativityModelConstants {

    /** c^2 */
    static final double CLIGHT2 = BasicParam.Nature.VELOCITYOFLIGHT_CONSTANT_VACUUM
            * BasicParam.Nature.VELOCITYOFLIGHT_CONSTANT_VACUUM;

    /** Light year (m) */
    static final double LIGHTYEAR = BasicParam.Nature.VELOCITYOFLIGHT_CONSTANT_VACUUM
            * BasicParam.Nature.JULIANYEAR_DAY * BasicParam.Nature.DAY_SECOND;

    /** Convert from radians to mas */
    static final double RADTOMAS = GMath.radToMas(1.0);

    /** 1 / (astronomical unit in m) / RADTOMAS */
    static final double ONE_OVER_MAS = 1.0 / BasicParam.Nature.ASTRONOMICALUNIT_METER / RADTOMAS;

    /** c^2 */
    static final double VELOCITY_OF_LIGHT_SQUARED = BasicParam.Nature.VELOCITYOFLIGHT_CONSTANT_VACUUM
            * BasicParam.Nature.VELOCITYOFLIGHT_CONSTANT_VACUUM;

    /**
     * Lower bound for the model's accuracy: setAccuracy uses it when asked for 0 and throws for
     * any smaller value.
     */
    static final double MAX_ACCURACY = GMath.microasToRad(0.0);

    /** Solar system objects supported as deflectors */
    public static final Set<Body> SUPPORTED_SSO_SET = EnumSet.of(Body.SUN, Body.VENUS, Body.EARTH,
            Body.MARS, Body.JUPITER, Body.SATURN, Body.URANUS, Body.NEPTUNE);

    /** Gravitational parameters, i.e. Gravitation constant times the masses, converted in m **/
    static final Map<Body, Double> SSO_GMC2 = new EnumMap<Body, Double>(Body.class);
    static {
        // GM/c^2 gives a length; for the Sun 1.3271244e20 / 8.98755e16 is about 1477 m, the GMC2
        // used in the deflection estimate 2*GMC2*sqrt((r+a)/(r-a))/r.
        SSO_GMC2.put(Body.SUN, 1.3271244001798701E20 / CLIGHT2);
        SSO_GMC2.put(Body.VENUS, 3.248585988264598E14 / CLIGHT2);
        SSO_GMC2.put(Body.EARTH, 3.98600441800E+14 / CLIGHT2);
        SSO_GMC2.put(Body.MARS, 4.2828314258067125E13 / CLIGHT2);
        SSO_GMC2.put(Body.JUPITER, 1.2671276785779602E17 / CLIGHT2);
        SSO_GMC2.put(Body.SATURN, 3.794062606113729E16 / CLIGHT2);
        SSO_GMC2.put(Body.URANUS, 5.794549007071875E15 / CLIGHT2);
        SSO_GMC2.put(Body.NEPTUNE, 6.836534063879262E15 / CLIGHT2);
    }

    /** Maximum deflection angle (rad) from a given deflector **/
    static final Map<Body, Double> MAX_DEFL_SSO = new EnumMap<Body, Double>(Body.class);
    static {
        // Directional methods return the input unchanged when the accuracy exceeds the Sun's
        // entry, and otherwise skip any body whose entry is not above the accuracy.
        MAX_DEFL_SSO.put(Body.SUN, 5.4E-08);
        MAX_DEFL_SSO.put(Body.VENUS, 2.4E-09);
        MAX_DEFL_SSO.put(Body.EARTH, 2.4E-11);
        MAX_DEFL_SSO.put(Body.MARS, 5.6E-10);
        MAX_DEFL_SSO.put(Body.JUPITER, 7.9E-08);
        MAX_DEFL_SSO.put(Body.SATURN, 2.8E-08);
        MAX_DEFL_SSO.put(Body.URANUS, 1.0E-08);
        MAX_DEFL_SSO.put(Body.NEPTUNE, 1.2E-08);
    }

    static void validateSSOs(Set<Body> ssoSet) {
        // All unsupported bodies are gathered first so one failure names them all; an empty set
        // passes.
        Set<Body> invalid = new HashSet<Body>();
        
        for (Body sso : ssoSet) {
            if (!SUPPORTED_SSO_SET.contains(sso)) {
                invalid.add(sso);
            }
        }

        if (!invalid.isEmpty()) {
            StringBuilder sb = new StringBuilder("Unsupported SSOs:");
            for (Body sso : invalid) {
                sb.append(" ").append(sso.name());
            }
            // Unchecked, so init and both constructors fail with it without declaring it.
            throw new ConfigurationFailure(sb.toString());
        }
    }
}
