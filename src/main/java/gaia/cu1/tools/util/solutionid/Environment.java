package gaia.cu1.tools.util.solutionid;

/**
 * The environment a solution id was made in; its ordinal is coded in the id. The environment of
 * a run is named by the property <code>gaia.cu1.tools.util.software.environment</code>.
 */
public enum Environment {
    /** operational processing */
    OPS_PROCESSING,
    /** operational reprocessing */
    OPS_REPROCESSING,
    /** test processing */
    TEST_PROCESSING,
    /** development and unit tests */
    DEVELOPMENT
}
