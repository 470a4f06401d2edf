package gaia.cu1.tools.infra.processControl.configuration;

import gaia.cu1.tools.infra.jms.ActiveMqSupport;
import gaia.cu1.tools.infra.jms.terminals.JmsSupportMessageListener;
import gaia.cu1.tools.infra.jms.terminals.ReplySender;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stands in for the pipeline's configuration server, which ConfigurationLoader (and so
 * ProcessLauncher) asks for a process's configuration: it answers every ConfigurationRequest on
 * <code>&lt;pipeline&gt;-CONFIGURATION</code> with the properties of one file, whatever the system
 * and process asking.
 * Run as <code>java ConfigurationServer &lt;brokerUrl&gt; &lt;pipelineName&gt; file.properties</code>.
 */
public class ConfigurationServer {

    private static final Logger logger = LoggerFactory.getLogger(ConfigurationServer.class);

    public static void main(String[] args) throws Exception {
        if (args.length != 3) {
            System.out.println("Usage: java ConfigurationServer <brokerUrl> <pipelineName> file.properties");
            return;
        }
        final Properties props = new Properties();
        try (InputStream in = new FileInputStream(args[2])) {
            props.load(in);
        }
        String channel = args[1] + ConfigurationLoader.CONFIGURATION_CHANNEL;
        new ActiveMqSupport(args[0]).setMessageListener(channel,
                new JmsSupportMessageListener<ConfigurationRequest, ProcessConfiguration>() {
                    @Override
                    public void onMessage(ConfigurationRequest msg, ReplySender<ProcessConfiguration> replySender) {
                        logger.info("Configuration requested by " + msg.getSystemId() + "/" + msg.getProcessId());
                        ProcessConfiguration conf = new ProcessConfiguration();
                        for (String key : props.stringPropertyNames()) {
                            conf.addProperty(key, props.getProperty(key));
                        }
                        replySender.send(conf);
                    }
                });
        logger.info("Serving " + props.size() + " properties of " + args[2] + " on " + channel);
    }
}
