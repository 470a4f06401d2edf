package gaia.cu1.tools.util.exec;

/**
 * <code>enum</code> class to define exit code for run method.
 * 
 */
public enum TaskStatus {

    /**
     * The execution succeeded.
     * <code>EXEC_OK = 0;</code>
     */
    EXEC_OK(0),
    /**
     * The class is not a GaiaTask.
     * <code>NOT_GAIATASK = -1;</code>
     */
    NOT_GAIATASK(-1),
    /**
     * The execution aborted.
     * <code>ABORTED = -2;</code>
     */
    ABORTED(-2),
    /**
     * The execution has not started yet.
     * <code>NOT_STARTED = -3;</code>
     */
    NOT_STARTED(-3),
    /**
     * Some error occurred with underlying JVM.
     * <code>VM_ERROR = -4;</code>
     */
    VM_ERROR(-4),
    /**
     * The execution is running.
     * <code>RUNNING = -5;</code>
     */
    RUNNING(-5),
    /**
     * The execution fails.
     * <code>EXEC_FAILED = -6;</code>
     */
    EXEC_FAILED(-6);

    /**
     * Constructor
     * 
     * @param code
     */
    TaskStatus(int code) {
        // Same names and codes as ExitCode. Inside GaiaTask implementations the simple name
        // TaskStatus means the nested GaiaTask.TaskStatus, not this enum.
        this.code = code;
    }

    /**
     * <code>code</code> parameter, it is private to guarantee the
     * enum behaviour.
     */
    private int code;

    /**
     * get <code>int</code> enum value.
     * 
     * @return exit code
     */
    public int getCode() {
        return code;
    }
}
