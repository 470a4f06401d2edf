/*
 * Serializable snapshot of a log4j event: level, location, message and stack trace, plus the
 * sender's module and host. Every value is copied eagerly in the constructor, so the receiver
 * never needs the original LoggingEvent. The getters only read the copied fields.
 */
package gaia.cu1.tools.infra.logging;

import java.io.Serializable;
import java.net.InetAddress;

import org.apache.log4j.spi.LoggingEvent;

/**
 * This class represents a log4j LoggingEvent that can be sent over the network
 * through the JMS infra.
 *
 */
@Deprecated
public class RemoteLoggingEvent implements Serializable {

    private static final long serialVersionUID = 1L;

    protected long timestamp = 0;

    protected String logLevel = null;

    protected String loggingClass = null;

    protected String loggingMethod = null;

    protected String loggingLine = null;

    /**
     * Stack trace rendered as lines of text by log4j; null when the event carried no throwable.
     */
    protected String[] throwable = null;

    /**
     * Kept as the original message object, not rendered to a string.
     */
    protected Object message = null;

    protected String module = null;

    protected String hostName = null;

    protected String hostAddress = null;

    public RemoteLoggingEvent(LoggingEvent event, String module,
            InetAddress host) {
        super();
        this.timestamp = event.timeStamp;
        this.logLevel = event.getLevel().toString();
        this.loggingClass = event.getLocationInformation().getClassName();
        this.loggingMethod = event.getLocationInformation().getMethodName();
        this.loggingLine = event.getLocationInformation().getLineNumber();
        this.message = event.getMessage();

        this.module = module;
        // getCanonicalHostName may perform a reverse name lookup; if that fails it falls back to
        // the textual IP address.
        this.hostName = host.getCanonicalHostName();
        this.hostAddress = host.getHostAddress();

        this.throwable = event.getThrowableStrRep();

    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getLoggingClass() {
        return loggingClass;
    }

    public String getLoggingMethod() {
        return loggingMethod;
    }

    public String getLoggingLine() {
        return loggingLine;
    }

    public Object getMessage() {
        return message;
    }

    public String getModule() {
        return module;
    }

    public String getHostName() {
        return hostName;
    }

    public String getHostAddress() {
        return hostAddress;
    }

    public String getLogLevel() {
        return logLevel;
    }

    public String[] getThrowable() {
        return throwable;
    }

    @Override
    public String toString() {
        // For example, host "node1" with module "<Unknown>" and message "started" gives
        // "node1(<Unknown>): started".
        return hostName + "(" + module + "): " + message;
    }
}
