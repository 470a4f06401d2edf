package gaia.cu1.tools.infra.processControl;

import gaia.cu1.tools.util.exec.GaiaTask;

/**
 * A request, serializable, to control a process.
 */
public class ProcessControlRequest extends ControlRequest {

    private static final long serialVersionUID = 1L;
    
    /**
     * C-tor.
     * The Id of the process to control is not passed as an attribute because it is already
     * supposed to be available in the environment
     * 
     * @param requestedState Requested state 
     */
    public ProcessControlRequest(GaiaTask.TaskStatus requestedState) {
        // Carries only the requested state; the target is the process that receives the request.
        super(requestedState);
    }

}
