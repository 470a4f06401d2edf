package gaia.cu1.tools.astro.refsystem.grem;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.numeric.GMath;

/**
 * Constants of the Gaia relativity model, and the accuracies [rad] below which the model includes
 * the finer effects.
 */
public final class GremParameters {

    /** 1/c [s/m] */
    public static final double CM1 = 1.0 / BasicParam.Nature.VELOCITYOFLIGHT_CONSTANT_VACUUM;

    /** 1/c^2 [s^2/m^2] */
    public static final double CM2 = CM1 * CM1;

    /** Julian year [s] */
    public static final double YEARINSEC = BasicParam.Nature.JULIANYEAR_DAY * BasicParam.Nature.DAY_SECOND;

    /** Light year [m] */
    public static final double LIGHT_YEAR = BasicParam.Nature.VELOCITYOFLIGHT_CONSTANT_VACUUM * YEARINSEC;

    /** mas per rad */
    public static final double RADTOMAS = GMath.radToMas(1.);

    /** Best accuracy of the model: 0.1 micro-arcsec [rad] */
    public static final double MAX_ACCURACY = GMath.microasToRad(0.1);

    /** Solar potential over c^2 at the nominal distance of Gaia, AU (1 + L2_RHO). */
    public static final double POTENTIAL_FOR_NOMINAL_ORBIT = CM2 * BasicParam.Nature.INPOP06.SUN_GM
            / BasicParam.Nature.INPOP06.ASTRONOMICALUNIT_METER / (1. + BasicParam.Nature.L2_RHO);

    /** Below this accuracy the observer velocity is scaled for the solar potential. */
    public static final double scaledVelocityAccuracy = GMath.microasToRad(5.);

    /** Below this accuracy the parallax is applied to second order. */
    public static final double parallax2OrderAccuracy = GMath.microasToRad(5.);

    /** Below this accuracy the retarded positions of the deflectors are used. */
    public static final double retardationRequired = GMath.microasToRad(1.e3);

    /** Below this accuracy the Roemer delay enters the proper motion of the sources. */
    public static final double roemerRequired = GMath.microasToRad(1.e3);

    /** Below this accuracy the monopole deflection of solar-system objects is taken to second order. */
    public static final double secondOrderMonoDeflSSORequired = GMath.microasToRad(20.);

    private GremParameters() {
    }
}
