package gaia.cu1.tools.infra.processControl;

import gaia.cu1.tools.util.exec.GaiaTask;

import java.io.Serializable;
import java.util.List;

/**
 * Class that contains general information about a process control instance, and which
 * is serializable.
 */
public class ProcessInfo implements Serializable {
    
    /** Pipeline name */
    protected String pipelineName = "<unknown_pipeline>";
    
    /** Module name */
    protected String moduleName = "<unknown_module>";
    
    /** Host name */
    protected String hostName = "<unknown_host>";
    
    /** Host IP address */
    protected String hostIp = "<unknown_IP>";
    
    /** Process PID */
    protected String pid = "<unknown_pid>";
    
    /** Process status on last update */
    protected GaiaTask.TaskStatus state = null;
    
    /** Status message */
    protected String message = null;
    
    /** Time stamp of the last update request */
    protected long lastUpdate = 0l;
    
    /** Jobs in process.
     * Can be unset if the monitor is not operating over a stateful task.
     */
    protected List<JobInfo> jobsInProcess = null;

    /** 
     * Time stamp when this object was received by the process control monitor.
     * It is not serialized.
     */
    protected transient long receptionTimestamp = 0l;

    /**
     * @return Pipeline name
     */
    public String getPipelineName() {
        return this.pipelineName;
    }

    /**
     * @param pipelineName Pipeline name
     */
    public void setPipelineName(String pipelineName) {
        // Setters accept null. Null replaces the placeholder default and shows up as "null" in
        // getId().
        this.pipelineName = pipelineName;
    }

    /**
     * @return Module name
     */
    public String getModuleName() {
        return this.moduleName;
    }

    /**
     * @param moduleName Module name
     */
    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    /**
     * @return Host name
     */
    public String getHostName() {
        return this.hostName;
    }

    /**
     * @param hostName Host name
     */
    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    /**
     * @return Host IP address
     */
    public String getHostIp() {
        return this.hostIp;
    }

    /**
     * @param hostIp Host IP address
     */
    public void setHostIp(String hostIp) {
        this.hostIp = hostIp;
    }

    /**
     * @return Process PID
     */
    public String getPid() {
        return this.pid;
    }

    /**
     * @param pid Process PID
     */
    public void setPid(String pid) {
        this.pid = pid;
    }

    /**
     * @return Time stamp. 0 if it has not been set
     */
    public long getReceptionTimestamp() {
        // The reception timestamp is transient, so after deserialization it reads 0 until the
        // receiving monitor sets it.
        return this.receptionTimestamp;
    }

    /**
     * @param receptionTimestamp Time stamp.
     */
    public void setReceptionTimestamp(long receptionTimestamp) {
        this.receptionTimestamp = receptionTimestamp;
    }

    /**
     * @return Time stamp of the last update request
     */
    public long getLastUpdate() {
        return this.lastUpdate;
    }

    /**
     * @param lastUpdate Time stamp of the last update request
     */
    public void setLastUpdate(long lastUpdate) {
        // Set by the sender and serialized, unlike receptionTimestamp.
        this.lastUpdate = lastUpdate;
    }

    /**
     * @return Process status on last update
     */
    public GaiaTask.TaskStatus getState() {
        return this.state;
    }

    /**
     * @param status Process status on last update
     */
    public void setState(GaiaTask.TaskStatus status) {
        this.state = status;
    }

    /**
     * @return Status message
     */
    public String getMessage() {
        return this.message;
    }

    /**
     * @param message Status message
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * @return Process identifier. Composed as pipelineName + "-" + hostName + "-" + moduleName
     */
    public String getId() {
        // This is used as an identifier so its composition shouldn't change !!!
        String id = this.pipelineName + "-" + this.hostName + "-" + this.moduleName;
        // Unset parts keep their placeholders: e.g. only the pipeline "P1" set gives
        // "P1-<unknown_host>-<unknown_module>". Names that contain "-" cannot be told apart from
        // the separators.
        return id;
    }
    
    /**
     * @return The jobs in process.
     * Can be unset if the monitor is not operating over a stateful task.
     */
    public List<JobInfo> getJobsInProcess() {
        return this.jobsInProcess;
    }
    
    /**
     * Sets the jobs in process
     * @param jobsInProcess The jobs in process
     */
    public void setJobsInProcess(List<JobInfo> jobsInProcess) {
        // The list is stored as given, without a copy, so later changes made by the caller show
        // here.
        this.jobsInProcess = jobsInProcess;
    }

    /**
     * For logging purposes
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Logs only the id, pid and state; the message and the jobs are left out.
        return this.getId() + "(pid: " + this.pid + ", status: " + this.state + ")";
    }
    
}
