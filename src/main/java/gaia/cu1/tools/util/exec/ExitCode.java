package gaia.cu1.tools.util.exec;

/**
 * <code>enum</code> class to define exit code for run method.
 * 
 */
public enum ExitCode {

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
    ExitCode(int code) {
        // 0 means success and every other outcome has its own negative code. Launcher.main hands
        // getCode() to System.exit.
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
        // On Unix the process status keeps only the low 8 bits, so -1 is seen as 255 and -6 as
        // 250.
        return code;
    }
}
