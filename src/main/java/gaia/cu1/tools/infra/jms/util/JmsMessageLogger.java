package gaia.cu1.tools.infra.jms.util;

import com.thoughtworks.xstream.XStream;

import gaia.cu1.tools.infra.jms.terminals.MsgTerminal;

import javax.jms.Message;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * a utility class to log JMS messages
 */
public class JmsMessageLogger {

    private static final Logger logger = LoggerFactory.getLogger(JmsMessageLogger.class);
    protected XStream           xstream = null;

    public JmsMessageLogger() {
        xstream = new XStream();
    }

    /**
     * log that a message has been sent
     * 
     * @param msg
     * @param endpoint
     */
    public void logMessageSent(Message msg, MsgTerminal endpoint) {
        logMessage("MESSAGE SENT", endpoint, msg);
    }

    /**
     * log that a message has been received
     * 
     * @param msg
     * @param endpoint
     */
    public void logMessageReceived(Message msg, MsgTerminal endpoint) {
        logMessage("MESSAGE RECEIVED", endpoint, msg);
    }

    /**
     * Log that a reply has been received
     * 
     * @param msg
     * @param endpoint
     */
    public void logReplyReceived(Message msg, MsgTerminal endpoint) {
        logMessage("REPLY RECEIVED", endpoint, msg);
    }

    /**
     * Log that a reply has been sent
     * 
     * @param msg
     * @param endpoint
     */
    public void logReplySent(Message msg, MsgTerminal endpoint) {
        logMessage("REPLY SENT", endpoint, msg);
    }

    /**
     * log the given message to the log using the given log type and channel
     * 
     * @param logType type of message
     * @param endpoint terminal
     * @param msg incoming message
     */
    protected void logMessage(String logType, MsgTerminal endpoint, Message msg) {
        try {
            // The preface and XML are built only when debug is enabled, so with debug off no
            // serialisation cost is paid.
            if (logger.isDebugEnabled()) {
                String preface = "[" + logType + " channel=" + endpoint.getId() + " endpointHash="
                                 + endpoint.hashCode() + "]\n";
                logger.debug(preface + xstream.toXML(JmsUtil.getPayload(msg)));
            }
            // Trace dumps the whole Message object, not just the payload; with trace on, the
            // payload is written twice.
            if (logger.isTraceEnabled()) {
                logger.trace("Message Dump:\n" + xstream.toXML(msg));
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed, including a JMSException from getPayload or a
            // null endpoint, so logging never breaks a send or receive.
            logger.error("Error dumping messages to the log", e);
        }
    }
    
}
