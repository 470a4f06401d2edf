package gaia.cu1.tools.astro.refsystem.grem;

/**
 * Decides for which bodies a deflection term (monopole or quadrupole) is computed.
 */
public interface SetOfRules {

    /**
     * @param bodyName the name of a body (a Body constant name)
     * @return whether the term is computed for the body
     */
    boolean isNeeded(String bodyName);
}
