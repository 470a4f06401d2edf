package gaia.cu1.tools.infra.processControl.configuration;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.jms.ActiveMqSupport;
import gaia.cu1.tools.infra.jms.JmsSupport;
import gaia.cu1.tools.infra.jms.terminals.ClientMsgTerminal;
import gaia.cu1.tools.infra.processControl.ProcessStartupContext;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.List;

import javax.jms.JMSException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ConfigurationLoader requests the configuration from the ConfigurationServer
 * and installs it into the system through the PropertyLoader.
 */
public class ConfigurationLoader {

    /**
     * The configuration channel suffix. The full channel name is composed by
     * adding this suffix to a pipeline name. For instance, for a pipeline
     * called TestPipeline, the channel named TestPipeline-CONFIGURATION will be
     * used to request configuration data to the configuration server.
     */
    public static final String CONFIGURATION_CHANNEL = "-CONFIGURATION";

    /**
     * Default configuration retrieval timeout in milliseconds. In standalone
     * mode (that is not part of a pipeline, e.g. a Junit test), this timeout
     * will result in a short delay before the retrieval is given up.
     */
    protected final static long TIMEOUT = 10000;

    /**
     * Requests the configuration from the ConfigurationServer and installs it
     * into the system through the PropertyLoader.
     * 
     * @throws GaiaException
     *             if no configuration could be retrieved
     */
    public ProcessConfiguration loadAndInstall(ProcessStartupContext context) throws GaiaException {

        Logger logger = LoggerFactory.getLogger(this.getClass());
        JmsSupport jms = new ActiveMqSupport(context.getBrokerUrl());
        // A null pipeline name still concatenates, giving "null-CONFIGURATION" rather than failing
        // here.
        String channel = context.getPipelineName() + CONFIGURATION_CHANNEL;
        boolean configurationFound = false;
        ProcessConfiguration configuration = null;

        logger.info("Trying to retrieve configuration from " + channel + " on broker " + context.getBrokerUrl()
                + " for process '" + context.getProcessName());

        try {
            ClientMsgTerminal<ConfigurationRequest, ProcessConfiguration> terminal = null;
            terminal = jms.getClientMsgTerminal(channel);
            // Request system and process name
            logger.info("Requesting configuration from " + channel);
            // A null reply leaves configurationFound false, so the method ends in the
            // GaiaException below.
            configuration = terminal.sendAndWaitReply(
                    new ConfigurationRequest(context.getSystemName(), context.getProcessName()), TIMEOUT);
            // if we have a result means that the configuration has been loaded
            // and set. This is not required in standalone mode, when processes
            // run without pipeline, e.g. for testing
            if (configuration != null) {
                configurationFound = true;
                logger.info("Configuration successfully received from the server");
                List<PropertyValue> properties = configuration.getProperties();
                if (properties != null) {
                    // If setProperty throws part-way, configurationFound is already true. The
                    // catch only logs, so the partly installed configuration is still returned.
                    for (PropertyValue property : properties) {
                        logger.debug("Setting property: " + property.getKey() + " ---> " + property.getValue());
                        PropertyLoader.setProperty(property.getKey(), property.getValue());
                    }
                }
            }
        } catch (Exception e) {
            // Every failure is caught here rather than propagated. The disconnect in finally still
            // runs, and a missing configuration surfaces as the single GaiaException below.
            logger.warn("Error retrieving configuration from " + channel
                    + ". This may be expected in standalone tests, but "
                    + "shouldn't happen if a ConfigurationServer has been "
                    + "properly set up (e.g. a complete pipeline environment)", e);
        } finally {
            try {
                // Runs on success and on failure alike. Its own JMSException is only logged, so it
                // never replaces the result or the pending exception.
                jms.disconnect();
            } catch (JMSException e) {
                logger.warn("Exception disconnecting from JMS", e);
            }
        }
        if (!configurationFound) {
            throw new GaiaException("No configuration could be retrieved. \n" + "Input data:\n" + "\tPipeline Name: "
                    + context.getPipelineName() + "\n" + "\tSystem:        " + context.getSystemName() + "\n"
                    + "\tProcess:       " + context.getProcessName() + "\n" + "\tBroker URL:    "
                    + context.getBrokerUrl());
        }

        // Never null here, because configurationFound is set only inside the non-null branch.
        return configuration;
    }
}
