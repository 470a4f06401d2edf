package gaia.cu1.tools.infra.jms.util;

import gaia.cu1.tools.infra.jms.terminals.ReplyReceiverAdapter;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.TextMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * helper class with some utilities for handling JMS
 */
public class JmsUtil {

    /**
     * Key is the full class name plus a suffix:
     * "gaia.cu1.tools.infra.jms.util.JmsUtil.defaultJmsBroker".
     */
    protected static final String                  JMS_BROKER_PROPERTY    = JmsUtil.class.getName()
                                                                            + ".defaultJmsBroker";

    /**
     * These placeholders stay in use if the local host lookup fails, and outgoing messages are
     * then stamped with them.
     */
    protected static String                        host                   = "<unknown_host>";
    protected static String                        ip                     = "<unknown_ip>";
    protected static final String                  messagePropertyFromHost = "FROM_HOST";
    protected static final String                  messagePropertyFromIp  = "FROM_IP";
    /**
     * Lazy-init flag, not synchronised; concurrent first calls may each run the lookup.
     */
    protected static boolean                       localInfoInitialised   = false;
    protected static String                        defaultJmsBroker       = null;
    /**
     * Plain ArrayList with unsynchronised access. Registering the same adapter twice adds it
     * twice, and remove drops only one entry.
     */
    protected static List<ReplyReceiverAdapter>    replyAdapters          = new ArrayList<ReplyReceiverAdapter>();

    /** a logger */
    private static final Logger                    logger                 = LoggerFactory.getLogger(JmsUtil.class);

    //------------------------------------------------------------------------------------------------
    /**
     * initialise the local host information
     */
    protected static void initLocalInfo() {
        try {
            InetAddress localhost = InetAddress.getLocalHost();
            if (localhost != null) {
                host = localhost.getHostName();
                ip = localhost.getHostAddress();
            }
        } catch (UnknownHostException e) {
            logger.error("Error accessing localhost information", e);
        }
        // Set even after a failure, so a failed lookup is never retried and the placeholders
        // remain for the rest of the run.
        localInfoInitialised = true;
    }

    /**
     * set some additional properties in the message that are related to the
     * sender
     * 
     * @param message reference to a {@link Message}
     * @throws JMSException
     */
    public static void setAdditionalProperties(Message message) throws JMSException {
        if (!localInfoInitialised) {
            initLocalInfo();
        }
        // getOriginHost and getOriginIp read these back. A message sent without them yields null.
        message.setStringProperty(messagePropertyFromHost, host);
        message.setStringProperty(messagePropertyFromIp, ip);
    }

    /**
     * retrieve the origin host from the message
     * 
     * @param message a {@link Message}
     * @return a host string
     * @throws JMSException
     */
    public static String getOriginHost(Message message) throws JMSException {
        return message.getStringProperty(messagePropertyFromHost);
    }

    /**
     * retrieve the origin ip from the message
     * 
     * @param message a {@link Message}
     * @return a IP string
     * @throws JMSException
     */
    public static String getOriginIp(Message message) throws JMSException {
        return message.getStringProperty(messagePropertyFromIp);
    }

    //------------------------------------------------------------------------------------------------
    /**
     * get the name for the local host
     * 
     * @return a host name
     */
    public static String getLocalHost() {
        if (!localInfoInitialised) {
            initLocalInfo();
        }
        return host;
    };

    /**
     * get the IP address for the local host
     * 
     * @return an IP address
     */
    public static String getLocalIp() {
        if (!localInfoInitialised) {
            initLocalInfo();
        }
        return ip;
    }

    //------------------------------------------------------------------------------------------------
    /**
     * get the name for the default JMS broker to use
     * 
     * @return the name of the default JMS broker
     */
    public static String getDefaultJmsBroker() {
        // Only a null value triggers the lookup. A null result is not cached, so the property is
        // read again on the next call.
        if (defaultJmsBroker == null) {
            defaultJmsBroker = PropertyLoader.getProperty(JMS_BROKER_PROPERTY);
        }
        return defaultJmsBroker;
    }

    /**
     * set or override the default JMS broker name
     * 
     * @param defaultJmsBroker the JMS broker name
     */
    public static void setDefaultJmsBroker(String defaultJmsBroker) {
        // A value set here overrides the property. Setting null makes the next getDefaultJmsBroker
        // read the property again.
        JmsUtil.defaultJmsBroker = defaultJmsBroker;
    }

    //------------------------------------------------------------------------------------------------
    /**
     * register a reply receiver adapter
     * 
     * @param adapter
     */
    public static void registerReplyReceiverAdapter(ReplyReceiverAdapter adapter) {
        replyAdapters.add(adapter);
    }

    /**
     * remove a previously registered reply receiver adapter
     * 
     * @param adapter
     */
    public static void removeReplyReceiverAdapter(ReplyReceiverAdapter adapter) {
        replyAdapters.remove(adapter);
    }

    //------------------------------------------------------------------------------------------------
    /**
     * this method extracts the payload from the {@link Message} object. In case
     * of a {@link javax.jms.ObjectMessage} it extracts the generic payload, in
     * case of {@link javax.jms.MapMessage} it creates a HashMap of all entries
     * of the map, and in case of a {@link javax.jms.TextMessage} it extracts
     * the text.
     * 
     * @param msg the original message
     * @return a serializable object with the payload
     * @throws JMSException
     */
    public static Serializable getPayload(Message msg) throws JMSException {
        Serializable payload = null;
        // A null message, or any type other than Object, Text or Map message (for example
        // BytesMessage), yields null.
        if (msg != null) {
            if (msg instanceof ObjectMessage) {
                payload = ((ObjectMessage) msg).getObject();
            } else if (msg instanceof TextMessage) {
                payload = ((TextMessage) msg).getText();
            } else if (msg instanceof MapMessage) {
                MapMessage mapMsg = (MapMessage) msg;
                Enumeration names = mapMsg.getMapNames();
                Map<String, Object> map = new HashMap<String, Object>();
                while (names.hasMoreElements()) {
                    // The raw Enumeration yields Object, hence toString to get the key.
                    String key = names.nextElement().toString();
                    map.put(key, mapMsg.getObject(key));
                }
                // The cast holds because HashMap is Serializable. The entries are a copy, so
                // changing the map does not change the message.
                payload = (Serializable) map;
            }
        }
        return payload;
    }

    
}
