package gaia.cu1.tools.infra.messages;

import gaia.cu1.tools.infra.processControl.ProcessAccessPoint;

import java.io.Serializable;

/**
 * Base class for all messages interchanged between pipeline machines.<br>
 * It simply provides a unique identification to be used when tracking the message.
 *
 */
@Deprecated
public abstract class AbstractMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String processId = null;

    protected String hostname = null;

    protected String hostIp = null;

    protected long timestamp = 0;

    /**
     * Every message is stamped with the sending process id, host and time when the subclass is
     * constructed, not when it is sent.
     */
    protected AbstractMessage() {
        ProcessAccessPoint ap = ProcessAccessPoint.getInstance();
        this.processId = ap.getProcessId();
        this.hostIp = ap.getHostIp();
        this.hostname = ap.getHostname();
        this.timestamp = System.currentTimeMillis();
    }

    public String getProcessId() {
        return processId;
    }

    public String getHostname() {
        return hostname;
    }

    public String getHostIp() {
        return hostIp;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
