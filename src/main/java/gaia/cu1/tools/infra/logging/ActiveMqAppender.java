/*
 * Forwards log4j events to a JMS destination, wrapping each one as a RemoteLoggingEvent. The
 * broker URL and destination name must be set before the first event arrives. append() calls
 * init() on every event; init() opens the terminal once and fills in defaults for the host and
 * module. close() releases the terminal first and then the broker support.
 */
package gaia.cu1.tools.infra.logging;

import gaia.cu1.tools.infra.jms.ActiveMqSupport;
import gaia.cu1.tools.infra.jms.JmsSupport;
import gaia.cu1.tools.infra.jms.terminals.ClientMsgTerminal;

import java.net.InetAddress;

import javax.jms.JMSException;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

@Deprecated
public class ActiveMqAppender extends AppenderSkeleton {

    protected JmsSupport jms = null;
    
    protected String destinationName = null;
    
    protected ClientMsgTerminal source = null;
    
    protected InetAddress host = null;
    
    protected String module = null;
    

    /**
     * A null or blank URL is rejected with IllegalArgumentException. Any other value builds a new
     * ActiveMqSupport, replacing any earlier one.
     */
    public void setBrokerUrl(String url) {
        if (url != null && !url.trim().equals("")) {
            jms = new ActiveMqSupport(url);
        } else {
            throw new IllegalArgumentException("url can not be empty in ActiveMqAppender");
        }
    }
    
    public void setDestinationName(String name) {
        destinationName = name;
    }
    
    public void setHost(InetAddress host) {
        this.host = host;
    }
    
    public void setModule(String module) {
        this.module = module;
    }
    
    /**
     * Only fields that are still null are filled, so after the first success each later call from
     * append does nothing. Throws if the broker or destination is missing when the terminal is
     * first needed.
     */
    public void init() throws Exception {
        if (source==null) {
            if (jms==null) {
                throw new RuntimeException("The JMS Broker url must be set first");
            }
            if (destinationName==null) {
                throw new RuntimeException("The destination topic/queue must be set first");
            }
            source = jms.getClientMsgTerminal(destinationName);
        }
        
        if (host==null) {
            try {
                host = InetAddress.getLocalHost();
            } catch (Exception e) {
                e.printStackTrace();
                // getByName(null) returns the loopback address, so host is set even when the local
                // host name cannot be resolved.
                host = InetAddress.getByName(null);
            }
        }
        
        if (module==null) {
            module = "<Unknown>";
        }
    }

    @Override
    protected void append(LoggingEvent event) {
    
        // Every failure, including a misconfigured init(), is only printed to stderr, so a logging
        // call never throws into the caller.
        try {
            init();
            // Do not forward the broker's own log events
            if (!event.getLoggerName().startsWith("org.apache.activemq")) {
                source.send(new RemoteLoggingEvent(event, module, host));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        
    }

    @Override
    public void close() {
        
        // Closing the terminal first means it is shut while the broker support is still there; a
        // failure here still lets the disconnect below run.
        if (source!=null) {
            try {
                source.close();
            } catch (JMSException e) {
                e.printStackTrace();
            }
        }
        
        if (jms!=null) {
            try {
                jms.disconnect();
            } catch (JMSException e) {
                e.printStackTrace();
            }
        }
        
    }

    @Override
    public boolean requiresLayout() {
        // The event is sent as an object rather than as formatted text, so no layout is used.
        return false;
    }

}
