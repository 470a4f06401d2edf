/*
 * Sends one PipelineEvent per call to a channel named after the pipeline plus "-PIPELINE_EVENTS".
 * Each call creates new broker support and a new terminal, then closes both in a finally block.
 * pipelineName is static: main sets it from its arguments, otherwise it is looked up once from
 * ProcessAccessPoint. main sets the default broker and then calls send.
 */
package gaia.cu1.tools.infra.messages.util;

import gaia.cu1.tools.infra.jms.ActiveMqSupport;
import gaia.cu1.tools.infra.jms.JmsSupport;
import gaia.cu1.tools.infra.jms.terminals.ClientMsgTerminal;
import gaia.cu1.tools.infra.jms.util.JmsUtil;
import gaia.cu1.tools.infra.messages.PipelineEvent;
import gaia.cu1.tools.infra.processControl.ProcessAccessPoint;

import javax.jms.JMSException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class connects to a JMS broker to send a PipelineEvent to the
 * administrator.
 * 
 */
@Deprecated
public class PipelineEventSender {

    protected static final String CHANNEL_SUFFIX =
            "-PIPELINE_EVENTS";

    protected static String pipelineName = null;

    /** Logging */
    private static final Logger logger = LoggerFactory
            .getLogger(PipelineEventSender.class);

    public static void send(String type, String message) throws JMSException {

        // Resolved lazily and cached. For example, pipeline "gaia" gives channel
        // "gaia-PIPELINE_EVENTS".
        if (pipelineName == null) {
            pipelineName = ProcessAccessPoint.getInstance().getPipelineName();
        }

        JmsSupport jms = null;
        ClientMsgTerminal<PipelineEvent, String> client = null;
        String channelName = pipelineName + CHANNEL_SUFFIX;
        try {

            // The event is built before any connection is made, so a blank type throws
            // RuntimeException while client and jms are still null.
            PipelineEvent event = new PipelineEvent(type, message);

            // Get default JMS broker
            jms = new ActiveMqSupport(JmsUtil.getDefaultJmsBroker());
            client = jms.getClientMsgTerminal(channelName);
            client.send(event);
        } finally {
            if (client != null) {
                try {
                    // Close and disconnect errors are logged rather than thrown. This lets
                    // disconnect still run and keeps an exception from send from being replaced.
                    client.close();
                } catch (JMSException e) {
                    logger.error("Exception closing client to " + channelName, e);
                }
            }
            
            if (jms != null) {
                try {
                    jms.disconnect();
                } catch (JMSException e) {
                    logger.error("Exception closing jmsSupportInstance", e);
                }
                
            }            
        }
    }

    public static void main(String[] args) {

        // Accepts three or four arguments; without the fourth, the message stays null.
        if (args.length < 3 || args.length > 4) {
            printUsage();
        } else {

            String jmsBrokerUrl = args[0];
            // Setting the static name here makes send skip the ProcessAccessPoint lookup.
            pipelineName = args[1];
            String type = args[2];
            String message = null;
            if (args.length == 4) {
                message = args[3];
            }

            logger.info("Sending PipelineEvent to " + pipelineName
                    + " using JMS broker in " + jmsBrokerUrl + "\n Type: "
                    + type + "; Message: " + message);

            // Set default JMS broker url
            JmsUtil.setDefaultJmsBroker(jmsBrokerUrl);

            try {
                PipelineEventSender.send(type, message);
            } catch (JMSException e) {
                // JMS failures are only logged. A RuntimeException from a blank type still escapes
                // main.
                logger.info("Error sending PipelineEvent", e);
            }
        }

    }

    protected static void printUsage() {

        System.out.println("Usage:");
        System.out
                .println("java PipelineEventSender <jmsBrokerUrl> <pipelineName> <type> [<message>]");
    }
}
