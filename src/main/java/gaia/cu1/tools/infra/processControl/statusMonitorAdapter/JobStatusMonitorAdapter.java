package gaia.cu1.tools.infra.processControl.statusMonitorAdapter;

import gaia.cu1.tools.infra.nodesimpl.NodeManagerImpl;
import gaia.cu1.tools.util.exec.GaiaTask;

/**
 * JobStatusMonitorAdapter adapts a job to be monitored through the
 * {@link NodeManagerImpl} that manages it.
 */
public class JobStatusMonitorAdapter implements StatusMonitorAdapter {

    ///////////////////////////////////////////////////////////////////////////
    // Members

    /**
     * The node manager through which the job is being monitored
     */
    protected NodeManagerImpl nodeManager = null;

    /**
     * The id of the job the adapter is configured to monitor
     */
    protected long jobId = -1;

    ///////////////////////////////////////////////////////////////////////////
    // Constructors

    /**
     * Default constructor
     * 
     * @param nodeManager
     * @param jobId
     */
    public JobStatusMonitorAdapter(NodeManagerImpl nodeManager, long jobId) {
        // Only the id is kept. Status is never cached, so each call reflects the node manager's
        // current state for that job.
        this.nodeManager = nodeManager;
        this.jobId = jobId;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Implementation

    @Override
    public GaiaTask.TaskStatus getStatus() {
        // A null nodeManager throws NullPointerException on first use, not in the constructor.
        return nodeManager.getJobStatus(jobId);
    }

    @Override
    public void setStatus(GaiaTask.TaskStatus status) throws Exception {
        // Exceptions from the node manager pass to the caller unchanged, as the interface's throws
        // Exception allows.
        nodeManager.setJobStatus(jobId, status);
    }
}
