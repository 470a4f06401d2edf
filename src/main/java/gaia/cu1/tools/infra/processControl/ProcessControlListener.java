package gaia.cu1.tools.infra.processControl;

/**
 * Classes that register to receive process control requests use this interface
 */
public interface ProcessControlListener {

    /**
     * Processes a process control request
     * 
     * @param cr The request
     */
    public void processRequest(ProcessControlRequest cr);
    
}
