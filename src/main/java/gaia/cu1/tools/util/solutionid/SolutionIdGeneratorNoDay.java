package gaia.cu1.tools.util.solutionid;

/**
 * Solution ids with the fields "SW Identifier", "SW Version" and "executionId".
 */
public class SolutionIdGeneratorNoDay extends AbstractSolutionIdGenerator {

    /** bits of the execution id: the rest of a positive long */
    private static final int EXECUTION_ID_SIZE = 63 - SW_ID_SIZE - VERSION_MAJOR_SIZE - VERSION_MINOR_SIZE
            - VERSION_PATCH_SIZE;

    @Override
    protected int getExecutionIdSize() {
        return EXECUTION_ID_SIZE;
    }

    @Override
    protected String[] getExtraComponentNames() {
        return new String[0];
    }

    @Override
    protected long addExtraComponents(long id) {
        return id;
    }

    @Override
    protected String[] extractExtraComponents(ModifiableLong id) {
        return new String[0];
    }
}
