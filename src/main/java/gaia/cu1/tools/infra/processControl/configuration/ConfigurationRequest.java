package gaia.cu1.tools.infra.processControl.configuration;

import java.io.Serializable;

/**
 * A class to request and receive the configuration of a process
 */
public class ConfigurationRequest implements Serializable {

    /**
     * The id of the system which the server must answer for
     */
    protected String systemId = null;

    /**
     * The id of the process which requests the configuration.
     */
    protected String processId = null;

    /**
     * Creates a new request for the given process id with no system id set.
     */
    public ConfigurationRequest(String processId) {
        // The request carries a null system id, so the server gets only the process id.
        this(null, processId);
    }

    /**
     * No validation is done, so either id may be null.
     */
    public ConfigurationRequest(String systemId, String processId) {
        this.systemId = systemId;
        this.processId = processId;
    }

    /**
     * Gets the id of the process of the system.
     * 
     * @return the id of the process
     */
    public String getProcessId() {
        return processId;
    }

    public String getSystemId() {
        return systemId;
    }
}
