/*
 * Reports a security-relevant action to the administrator: the acting user, the remote host, an
 * event type and free text. The constructor rejects a blank user name or type. The sender's
 * identity and timestamp are filled in by the superclass.
 */
package gaia.cu1.tools.infra.messages;

/**
 * Represents a security event that is to be reported to the pipeline
 * administrator.
 * 
 */
@Deprecated
public class SecurityEvent extends AbstractMessage {

    private static final long serialVersionUID = 1L;

    /**
     * Constants below are the expected values for type; the constructor accepts any non-blank
     * string.
     */
    public static final String USER_ACCESS_SUCCESS = "USER_ACCESS_SUCCESS";

    public static final String USER_ACCESS_FAILED = "USER_ACCESS_FAILED";

    public static final String USER_LOG_OFF = "USER_LOG_OFF";

    public static final String PROCESS_START = "PROCESS_START";
    public static final String PROCESS_PAUSE = "PROCESS_PAUSE";
    public static final String PROCESS_RESUME = "PROCESS_RESUME";
    public static final String PROCESS_STOP = "PROCESS_STOP";

    public static final String LOG_LEVEL_CHANGED = "LOG_LEVEL_CHANGED";

    public static final String IDT_SOLID_CLOSED = "IDT_SOLID_CLOSED";
    public static final String IDT_RUN_CLOSED = "IDT_RUN_CLOSED";

    /**
     * Receivers see the value FL_VALIDATION, not the constant's name.
     */
    public static final String FL_VALIDATION_SENT = "FL_VALIDATION";

    protected String username = null;

    protected String remoteHost = null;

    protected String type = null;

    protected String message = "";

    /**
     * @param username
     * @param type
     * @throws RuntimeException
     *             if username or type is null or empty
     */
    public SecurityEvent(String username, String remoteHost, String type,
            String message) {

        // The superclass constructor has already run by this point, so sender details are gathered
        // even when validation then throws.
        if (username == null || username.trim().equals("")) {
            throw new RuntimeException("username can not be null");
        }
        if (type == null || type.trim().equals("")) {
            throw new RuntimeException("type can not be null");
        }

        this.username = username;
        // remoteHost and message are not checked and may be null.
        this.remoteHost = remoteHost;
        this.type = type;
        this.message = message;
    }

    public String getUsername() {
        return this.username;
    }
    
    public String getType() {
        return this.type;
    }

    public String getMessage() {
        return this.message;
    }

    public String getRemoteHost() {
        return remoteHost;
    }

}
