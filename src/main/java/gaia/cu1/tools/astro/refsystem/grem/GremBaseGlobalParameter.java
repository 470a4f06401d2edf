package gaia.cu1.tools.astro.refsystem.grem;

/**
 * Global parameters of the relativity model for which partial derivatives of the proper direction
 * can be computed: gamma - 1, the scaling Q of all quadrupole deflections, and per body a
 * scaling of its monopole (GAMMA_*) and quadrupole (Q_*) deflection.
 */
public enum GremBaseGlobalParameter {
    PPN_Gamma1, Q,
    GAMMA_SUN, GAMMA_MERCURY, GAMMA_VENUS, GAMMA_EARTH, GAMMA_MOON, GAMMA_MARS, GAMMA_JUPITER, GAMMA_SATURN,
    GAMMA_URANUS, GAMMA_NEPTUNE,
    Q_SUN, Q_MERCURY, Q_VENUS, Q_EARTH, Q_MOON, Q_MARS, Q_JUPITER, Q_SATURN, Q_URANUS, Q_NEPTUNE;

    /**
     * @return true if the parameter acts on the light deflection (its partial then goes through
     *         the aberration); all parameters of this model do.
     */
    public boolean isDeflection() {
        return true;
    }
}
