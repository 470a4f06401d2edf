package gaia.cu1.tools.dmutils.spec.dm;

/**
 * The two kinds of XP CCD: the blue (BP) and the red (RP) photometer.
 */
public enum XpCcdType {
    BP, RP;

    /**
     * @return true for the blue photometer
     */
    public boolean isBp() {
        return this == BP;
    }

    /**
     * @return true for the red photometer
     */
    public boolean isRp() {
        return this == RP;
    }
}
