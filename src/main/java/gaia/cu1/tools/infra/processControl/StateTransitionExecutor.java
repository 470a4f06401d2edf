package gaia.cu1.tools.infra.processControl;

import gaia.cu1.tools.infra.processControl.statusMonitorAdapter.StatusMonitorAdapter;
import gaia.cu1.tools.util.exec.GaiaTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class used to execute indirectly state transitions (mostly for the process control)
 * on heterogeneous objects wrapped in a StatusMonitorAdapter.
 */
public class StateTransitionExecutor {

    private static final Logger logger = LoggerFactory.getLogger(StateTransitionExecutor.class);

    /** 
     * Max. time to wait for a stable state (milis). 0 or less means no limit.
     */
    protected int maxWait = 0;
    
    /** Number of milis to wait for each increment */
    protected int stepWait = 100;
    
     
    /**
     * @return Max. time to wait for a stable state (milis).
     */
    public int getMaxWait() {
        return this.maxWait;
    }
    
    /**
     * @param maxWait Max. time to wait for a stable state (milis).
     */
    public void setMaxWait(int maxWait) {
        this.maxWait = maxWait;
    }
    
    /**
     * @return Number of milis to wait for each increment
     */
    public int getStepWait() {
        return this.stepWait;
    }
    
    /**
     * @param stepWait Number of milis to wait for each increment
     */
    public void setStepWait(int stepWait) {
        // stepWait should be positive. With 0 the counted wait never reaches maxWait, so the wait
        // does not time out.
        this.stepWait = stepWait;
    }

    /**
     * Executes a state transition without waiting for the target object to reach a stable state
     * 
     * @param adapter An adapter of a class implementing the StatusMonitor interface
     * @param requestedState Requested new state (must be an intermediate one, according to the finite state machine)
     * @return The status reported after the request
     */
    public GaiaTask.TaskStatus executeTransition(StatusMonitorAdapter adapter, GaiaTask.TaskStatus requestedState) {
        // Returns right after setStatus(), so the result may still be a transient state.
        return executeTransition(adapter, requestedState, false);
    }

    /**
     * Executes a state transition, with the possibility to wait until the target object reaches a stable state
     * 
     * @param adapter An adapter of a class implementing the StatusMonitor interface
     * @param requestedState Requested new state (must be an intermediate one, according to the finite state machine)
     * @param waitForFinalState TRUE to make this method wait until the process reaches its final state.
     * The wait is limited by maxWait only if it is set, otherwise this call may hang indefinitely
     * @return The last status reported by the target object
     */
    public GaiaTask.TaskStatus executeTransition(StatusMonitorAdapter adapter, GaiaTask.TaskStatus requestedState, boolean waitForFinalState) {
        // Read before any check, so a rejected request returns the object's current state
        // unchanged.
        GaiaTask.TaskStatus currentStatus = adapter.getStatus();
        // Don't accept final states
        if (this.isTransientState(requestedState)) {
            // Try to send the object into the requested state.
            // This call may result in an exception (if the object doesn't change its state) or it may succeed.
            try {
                // If setStatus() throws, the error is logged and the state read before the call is
                // returned.
                adapter.setStatus(requestedState);
                // Update our own state
                currentStatus = adapter.getStatus();
                
                // Wait until the final state is reached ? 
                // Parameterized on maxWait
                if (waitForFinalState) {
                    int currentWait = 0;
                    boolean timeout = false;
                    // As long as the object keeps indicating a non final state
                    while (this.isTransientState(currentStatus) && !timeout) {
                        // Wait for a while.
                        // Notice that if maxWait is not set, the loop will be eternal...
                        if (this.maxWait > 0) {
                            // The wait is counted in steps, not measured. With maxWait 1000 and
                            // stepWait 100, the timeout flag is set on the 11th step, after about
                            // 1100 ms of sleep plus the time spent in getStatus().
                            currentWait += this.stepWait;
                            timeout = (currentWait > this.maxWait);
                        }
                        try {
                            // An interrupt ends the wait. Thread.sleep clears the interrupt flag
                            // when it throws, so it is set again.
                            Thread.sleep(this.stepWait);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            break;
                        }
                        // Check again and loop
                        currentStatus = adapter.getStatus();
                    }
                }
            } catch (Exception e) {
                logger.error("Error changing the state of " + adapter + " to " + requestedState.toString(), e);
            }
        } else {
            logger.error("Received illegal not transient state request: " + requestedState.toString());
        }
        
        return currentStatus;
    }

    /**
     * @return TRUE if the given status is a transient one.
     * Note that it also returns TRUE if status == null
     */
    protected boolean isTransientState(GaiaTask.TaskStatus status) {
        // Null counts as transient: a null request is passed on to setStatus(), and a null status
        // keeps the wait loop going.
        boolean result = true;
        if (status != null) {
            // Only the four *_REQUESTED states are transient. Any other state ends the wait and is
            // refused when given as a request.
            result = (status.equals(GaiaTask.TaskStatus.PAUSE_REQUESTED) ||
                      status.equals(GaiaTask.TaskStatus.RESUME_REQUESTED) ||
                      status.equals(GaiaTask.TaskStatus.SOFT_STOP_REQUESTED) ||
                      status.equals(GaiaTask.TaskStatus.STOP_REQUESTED));
        }
        return result;
    }
}
