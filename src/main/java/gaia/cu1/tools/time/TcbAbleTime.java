package gaia.cu1.tools.time;

/**
 * Interface implemented by classes that may have an equivalent in the TCB time scale.
 *
 */
public interface TcbAbleTime <T extends PhysicalTime> {
    
    /**
     * Returns the same instant expressed in the TCB scale.
     */
    public T toTcb ();
}
