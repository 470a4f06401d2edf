package gaia.cu1.tools.infra.processControl;

import gaia.cu1.tools.infra.processControl.configuration.ProcessConfiguration;
import gaia.cu1.tools.util.exec.GaiaTask;

import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Singleton that acts as an access point for the local process control API.
 * The actual operations are delegated to a control plug-in.
 */
public class ProcessAccessPoint {
    
    /**
     * Created on the first getInstance() call and reused afterwards.
     */
    protected static ProcessAccessPoint instance = null;

    private static final Logger logger = LoggerFactory.getLogger(ProcessAccessPoint.class);

    /** Name of the process host */
    protected String hostname = null;

    /** IP address of the process host */
    protected String hostIp = null;
    
    /** The process PID */
    protected String pid = null;
    
    /** Control plug-in */
    protected ProcessControlPluginInterface plugin = null;
    
    /** List of listeners */
    protected List<ProcessControlListener> listeners = new ArrayList<ProcessControlListener>();
    
    /** Protected C-tor for singleton. Its purpose is to get the hostname, IP and PID */
    protected ProcessAccessPoint() {
        // Get hostname and host IP
        try {
            // Host name and IP are looked up once, at construction. If the lookup fails they stay
            // null and the error is only logged.
            InetAddress address = InetAddress.getLocalHost();
            this.hostname = address.getHostName();
            this.hostIp = address.getHostAddress();
        } catch (UnknownHostException e) {
            logger.error("Exception retrieving the localhost name and IP address", e);
        }
        
        // Get PID
        try {
            // The runtime name format depends on the JVM. Only the "PID@host" form yields a PID,
            // e.g. "12345@node1" gives "12345"; any other form leaves pid null.
            String jvmName = ManagementFactory.getRuntimeMXBean().getName();
            int index = jvmName.indexOf("@");
            // index > 0 also rejects a leading "@", which would otherwise give an empty PID.
            if (index > 0) {
                // Some JVMs return PID@MachineHostname -> get the PID
                this.pid = jvmName.substring(0, index);
            }
        } catch (Exception e) {
            logger.error("Exception retrieving the PID", e);
        }
    }
    
    /**
     * @return The singleton instance
     */
    public static synchronized ProcessAccessPoint getInstance() {
        if (instance == null) {
            instance = new ProcessAccessPoint();
        }
        return instance;
    }
    
    /**
     * Registers a process request listener
     * 
     * @param listener The listener
     */
    public void addProcessControlListener(ProcessControlListener listener) {
        // Duplicates are not filtered, and remove() drops only the first match. The same list
        // object is handed to the plugin in setControlPlugin().
        this.listeners.add(listener);
    }
    
    /**
     * Removes a process request listener
     * 
     * @param listener The listener
     */
    public void removeProcessControlListener(ProcessControlListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * To be called by a task to notify a state change
     * 
     * @param task The task being updated
     * @param currentState The new task state
     */
    public void notifyStatusUpdate(GaiaTask task, GaiaTask.TaskStatus currentState) {
        // No plugin is set yet, so the notification is dropped without any message.
        if (this.plugin != null) {
            this.plugin.setProcessStatus(task, currentState);
        }
    }
    
    /**
     * To be called by a task to send a status message
     * 
     * @param task The task being updated
     * @param message The message
     */
    public void setStatusMessage(GaiaTask task, String message) {
        if (this.plugin != null) {
            this.plugin.setStatusMessage(task, message); 
        }
    }

    /**
     * Returns the access point information.
     * To be called either on monitoring or on control request processing.
     * 
     * @return The process identifier in the given pipeline
     */
    public String getProcessId() {
        // Fallback used while no plugin is set; a plugin that returns null overrides it with null.
        String processId = "UNKNOWN_PROCESS";
        if (this.plugin != null) {
            // The info in the plugin prevails
            processId = this.plugin.getProcessId();
        }
        return processId;
    }

    /**
     * Returns the access point information.
     * To be called either on monitoring or on control request processing.
     * 
     * @return The pipeline name
     */
    public String getPipelineName() {
        String pipeline = "UNKNOWN_PIPELINE";
        if (this.plugin != null) {
            // The info in the plugin prevails
            pipeline = this.plugin.getPipelineName();
        }
        return pipeline;
    }

    /**
     * @return TRUE if the plugin has been initialized. FALSE means process initialization wasn't properly finished at control level
     */
    public boolean isInitialized() {
        return (this.plugin != null);
    }
    
    /**
     * Sets the jobs in process
     * 
     * @param task Task used to find the job in process
     * @param jobsInProcess List of jobs
     */
    public void setJobsInProcess(GaiaTask task, List<JobInfo> jobsInProcess) {
        if (this.plugin != null) {
            this.plugin.setJobsInProcess(task, jobsInProcess); 
        }
    }
    
    /**
     * @return The process configuration as provided by the control plugin, NULL if not provided.
     */
    public ProcessConfiguration getConfiguration() {
        // Null both when no plugin is set and when the plugin provides no configuration.
        ProcessConfiguration config = null;
        if (this.plugin != null) {
            config = this.plugin.getConfiguration();
        }
        return config;
    }

    /**
     * Sets the control plugin and hands it the registered listeners
     * @param plugin
     */
    public void setControlPlugin(ProcessControlPluginInterface plugin) {
        // The plugin must not be null, because setListeners() is called on it right away.
        // Replacing a plugin hands the same listener list to the new one.
        this.plugin = plugin;
        this.plugin.setListeners(this.listeners);
    }

    public String getHostname() {
        return hostname;
    }

    public String getHostIp() {
        return hostIp;
    }

    public String getPid() {
        return pid;
    }
    
}
