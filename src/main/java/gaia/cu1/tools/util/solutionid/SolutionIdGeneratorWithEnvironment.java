package gaia.cu1.tools.util.solutionid;

import gaia.cu1.tools.util.props.PropertyLoader;

/**
 * Solution ids with the fields "SW Identifier", "SW Version", "environment" and "executionId".
 * The environment is the ordinal of the {@link Environment} named by the property
 * <code>gaia.cu1.tools.util.software.environment</code> (default TEST_PROCESSING), read each time
 * an id is made.
 */
public class SolutionIdGeneratorWithEnvironment extends AbstractSolutionIdGenerator {

    /** property naming the environment */
    public static final String ENVIRONMENT_PROPERTY = "gaia.cu1.tools.util.software.environment";

    /** bits of the environment */
    public static final int ENVIRONMENT_SIZE = 3;

    /** bits of the execution id: the rest of a positive long */
    private static final int EXECUTION_ID_SIZE = 63 - SW_ID_SIZE - VERSION_MAJOR_SIZE - VERSION_MINOR_SIZE
            - VERSION_PATCH_SIZE - ENVIRONMENT_SIZE;

    @Override
    protected int getExecutionIdSize() {
        return EXECUTION_ID_SIZE;
    }

    /** @return the ordinal of the current environment */
    protected int getEnvironment() {
        String env = PropertyLoader.getProperty(ENVIRONMENT_PROPERTY);
        return env == null ? Environment.TEST_PROCESSING.ordinal() : Environment.valueOf(env.trim()).ordinal();
    }

    /** @return the ordinal of the environment coded in the id */
    public int getEnvironment(long solutionId) {
        return (int) ((solutionId >>> getExecutionIdSize()) & mask(ENVIRONMENT_SIZE));
    }

    @Override
    protected String[] getExtraComponentNames() {
        return new String[] { "environment" };
    }

    @Override
    protected long addExtraComponents(long id) {
        return addComponent(id, getEnvironment(), ENVIRONMENT_SIZE);
    }

    @Override
    protected String[] extractExtraComponents(ModifiableLong id) {
        int env = Integer.parseInt(extractComponent(id, ENVIRONMENT_SIZE));
        return new String[] { env < Environment.values().length ? Environment.values()[env].toString() : Integer.toString(env) };
    }
}
