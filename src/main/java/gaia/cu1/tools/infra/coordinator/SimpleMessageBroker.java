/*
 * Starts an embedded, non-persistent ActiveMQ broker on a given URL and attaches a hub to the SOC
 * queue. The URL is stored as JmsUtil's default broker by the constructor and read back in
 * startBroker. The hub is a JmsMsgProcessor on JmsSocCoordinator's SOC queue using a Redirect
 * keyed on the DESTINATION property that JmsSocCoordinator sets on each message.
 */
package gaia.cu1.tools.infra.coordinator;

import gaia.cu1.tools.infra.exceptions.GaiaFailure;
import gaia.cu1.tools.infra.jms.ActiveMqSupport;
import gaia.cu1.tools.infra.jms.JmsMsgProcessor;
import gaia.cu1.tools.infra.jms.JmsSupport;
import gaia.cu1.tools.infra.jms.messageOperations.Redirect;
import gaia.cu1.tools.infra.jms.util.JmsUtil;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.apache.activemq.broker.BrokerService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleMessageBroker {

	private static final Logger logger = LoggerFactory.getLogger(SimpleMessageBroker.class);
	protected BrokerService broker = null;
	protected JmsMsgProcessor<SocMessage> hub = null;
	protected JmsSupport jms = null;

	public SimpleMessageBroker(String url) {
		JmsUtil.setDefaultJmsBroker(url);
	}

	public void startBroker() {

		// Create and configure a non-persistent broker service, start it and
		// set up a hub redirecting messages from the SOC queue to their
		// destinations.
		logger.info("Starting up BrokerService");
		try {
			// A failure loading properties is logged and startup continues.
			PropertyLoader.load();
		} catch (GaiaFailure e1) {
			logger.error("Error loading properties", e1);
		}
		String brokerUrl = JmsUtil.getDefaultJmsBroker();
		try {
			broker = new BrokerService();
			broker.addConnector(brokerUrl);
			broker.setPersistent(false);
			// Clears any messages the persistence adapter still holds before the broker starts.
			broker.getPersistenceAdapter().deleteAllMessages();
			broker.start();
			// Blocks until the broker is running, so the ActiveMqSupport connection below can
			// reach it.
			broker.waitUntilStarted();
			jms = new ActiveMqSupport(brokerUrl);
			hub = new JmsMsgProcessor<SocMessage>(jms, JmsSocCoordinator.SOC_QUEUE_CHANNEL, new Redirect<SocMessage>("DESTINATION"));
		} catch (Exception e) {
			logger.error("Error starting logger", e);
			// Every setup failure is rethrown unchecked, so callers do not get a half-started
			// instance silently.
			throw new IllegalStateException("Error starting broker", e);
		}

	}

	public static void main(String[] args) {
		// Exactly one argument, the connector URL, is accepted; anything else prints the usage
		// text.
		if (args.length == 1) {
			try {
				SimpleMessageBroker instance = new SimpleMessageBroker(args[0]);
				instance.startBroker();
			} catch (Exception e) {
				printUsage();
				e.printStackTrace();
			}
		} else {
			printUsage();
		}
	}

	protected static void printUsage() {
		System.out.println("Usage: java SimpleMessageBroker <url>");
		System.out.println("where <url> is the transport connection clients will connect to");
		System.out.println("e.g. tcp://myserver:61616");
	}

}
