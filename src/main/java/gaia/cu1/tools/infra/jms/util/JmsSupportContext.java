package gaia.cu1.tools.infra.jms.util;

import javax.jms.Session;

/**
 * class holding the JMS sessions and the message logger
 */
public class JmsSupportContext {

    protected Session          defaultSession     = null;
    protected Session          eventDrivenSession = null;
    protected JmsMessageLogger jmsLogger          = null;

    /**
     * @param defaultSession
     * @param eventDrivenSession
     * @param jmsLogger
     */
    public JmsSupportContext(Session defaultSession, Session eventDrivenSession, JmsMessageLogger jmsLogger) {
        // None of the three arguments is checked; any may be null, and its getter then returns
        // null.
        this.defaultSession = defaultSession;
        this.eventDrivenSession = eventDrivenSession;
        this.jmsLogger = jmsLogger;
    }

    /**
     * @return the defaultSession
     */
    public Session getDefaultSession() {
        return defaultSession;
    }

    /**
     * @return the eventDrivenSession
     */
    public Session getEventDrivenSession() {
        // Returned as held; callers share the same session instance.
        return eventDrivenSession;
    }

    /**
     * return the JMS Logger
     * 
     * @return a {@link JmsMessageLogger}
     */
    public JmsMessageLogger getJmsLogger() {
        return jmsLogger;
    }
    
}
