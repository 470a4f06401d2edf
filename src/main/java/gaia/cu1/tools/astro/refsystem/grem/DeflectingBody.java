package gaia.cu1.tools.astro.refsystem.grem;

import gaia.cu1.mdb.cu1.auxdata.ephemeris.dm.Body;
import gaia.cu1.tools.astro.ephemeris.Ephemeris;
import gaia.cu1.tools.astro.globalparam.GlobalParamGroup;
import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.time.GaiaTime;

/**
 * A solar-system body deflecting light: its mass, size, oblateness (J2 about its rotation pole),
 * ephemeris, and the largest deflections it can cause.
 */
public class DeflectingBody {

    private final Body body;
    private final Ephemeris ephemeris;
    private final double gm;
    private final double radius;
    private final double j2;
    private final GVector3d pole;
    private final boolean monoNeeded;
    private final boolean quadNeeded;
    private final GremBaseGlobalParameter monopoleParameter;
    private final GremBaseGlobalParameter quadrupoleParameter;

    private double maxDeflection;
    private double maxQuadrupoleDeflection;
    private double criterionStars;
    private double criterionStarsNoMono;
    private final double[] quadrupoleMatrix = new double[9];

    /**
     * @param body the body
     * @param ephemeris its barycentric ephemeris
     * @param gm GM [m^3/s^2]
     * @param radius equatorial radius [m]
     * @param j2 second zonal harmonic
     * @param pole unit vector of the rotation pole (ICRS)
     * @param monoNeeded whether the monopole deflection is computed
     * @param quadNeeded whether the quadrupole deflection is computed
     * @param params the global parameters (gamma - 1 ...)
     */
    public DeflectingBody(Body body, Ephemeris ephemeris, double gm, double radius, double j2, GVector3d pole,
            boolean monoNeeded, boolean quadNeeded, GlobalParamGroup params) {
        this.body = body;
        this.ephemeris = ephemeris;
        this.gm = gm;
        this.radius = radius;
        this.j2 = j2;
        this.pole = pole;
        this.monoNeeded = monoNeeded;
        this.quadNeeded = quadNeeded;
        this.monopoleParameter = GremBaseGlobalParameter.valueOf("GAMMA_" + body.name());
        this.quadrupoleParameter = GremBaseGlobalParameter.valueOf("Q_" + body.name());
        computeConstants(params);
    }

    /**
     * Derives the deflection limits from gamma: the monopole deflection of a grazing ray is
     * 2 (1 + gamma) GM / (c^2 R), the quadrupole one J2 times that.
     */
    public void computeConstants(GlobalParamGroup params) {
        double gammaPlus1TimesCM2 = (2. + params.getParameter(GremBaseGlobalParameter.PPN_Gamma1)) * GremParameters.CM2;
        maxDeflection = 2. * gammaPlus1TimesCM2 * gm / radius;
        maxQuadrupoleDeflection = j2 * maxDeflection;
        criterionStars = j2 * radius * radius;
        criterionStarsNoMono = 2. * gammaPlus1TimesCM2 * gm * j2 * radius * radius;
        // mass quadrupole (times G) of an axisymmetric body: GM J2 R^2 (delta_ij / 3 - p_i p_j)
        double[] p = { pole.getX(), pole.getY(), pole.getZ() };
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                quadrupoleMatrix[3 * i + j] = gm * j2 * radius * radius * ((i == j ? 1. / 3. : 0.) - p[i] * p[j]);
            }
        }
    }

    public Body getSolarSystemBody() {
        return body;
    }

    public Ephemeris getEphemeris() {
        return ephemeris;
    }

    public GVector3d getPosition(GaiaTime time) throws GaiaInvalidDataException {
        return ephemeris.getPosition(time);
    }

    public GVector3d getVelocity(GaiaTime time) throws GaiaInvalidDataException {
        return ephemeris.getVelocity(time);
    }

    public double getGM() {
        return gm;
    }

    public double getRadius() {
        return radius;
    }

    /** @return the monopole deflection of a grazing ray [rad] */
    public double getMaxDeflection() {
        return maxDeflection;
    }

    /** @return the quadrupole deflection of a grazing ray [rad] */
    public double getMaxQuadrupoleDeflection() {
        return maxQuadrupoleDeflection;
    }

    /** @return J2 R^2: the quadrupole deflection is about this times the monopole one over d^2 */
    public double getCriterionQuadrupoleDeflectionStars() {
        return criterionStars;
    }

    /** @return the quadrupole deflection of a star times d^3, d the impact distance [rad m^3] */
    public double getCriterionQuadrupoleDeflectionStarsNoMono() {
        return criterionStarsNoMono;
    }

    /** @return as {@link #getCriterionQuadrupoleDeflectionStars()}, for solar-system objects */
    public double getCriterionQuadrupoleDeflectionSSO() {
        return criterionStars;
    }

    /** @return G times the mass quadrupole (row by row) [m^5/s^2] */
    public double[] getQuadrupoleDeflectionMatrix() {
        return quadrupoleMatrix;
    }

    public boolean isMonoNeeded() {
        return monoNeeded;
    }

    public boolean isQuadNeeded() {
        return quadNeeded;
    }

    public GremBaseGlobalParameter getMonopoleGlobalParameter() {
        return monopoleParameter;
    }

    public GremBaseGlobalParameter getQuadrupoleGlobalParameter() {
        return quadrupoleParameter;
    }
}
