/*
 * Runs an embedded ActiveMQ broker for JMS tests. The constructor fixes the connection string and
 * registers it with `JmsUtil` as the default broker. `setup` then configures logging and starts a
 * non-persistent broker listening on that string. `beforeTest` is meant to run before each test
 * and `tearDown` once at the end.
 */
package gaia.cu1.tools.infra.jms.test;

import gaia.cu1.tools.infra.jms.JmsSupport;
import gaia.cu1.tools.infra.jms.util.JmsMessageLogger;
import gaia.cu1.tools.infra.jms.util.JmsUtil;

import java.io.IOException;
import java.net.InetAddress;

import org.apache.activemq.broker.BrokerService;
import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JmsTestFacility {

	/*
	 * The default port of the AMQ broker.
	 */
	protected static final String DEFAULT_PORT = ":61616";
	protected BrokerService broker = null;
	protected String connectionString = null;
    protected String host = "localhost";
	protected final Logger logger = LoggerFactory.getLogger(this.getClass());
	
	protected JmsSupport jms = null;
	
	public JmsTestFacility() {
		this(null);
	}
	
	public JmsTestFacility(String connString) {
		if ((connString == null) || connString.trim().equals("")) 
			connectionString = "tcp://" + host + DEFAULT_PORT;
		else
			connectionString = connString;
		JmsUtil.setDefaultJmsBroker(connectionString);
	}
	
	
	public void setup() throws Exception {
		// Make sure log4j properties are correct
		BasicConfigurator.resetConfiguration();
		BasicConfigurator.configure();

		// Root logging is kept at WARN while `JmsMessageLogger` is set to DEBUG, so the message
		// traces stay visible.
		LogManager.getRootLogger().setLevel(Level.WARN);
		LogManager.getLogger(JmsMessageLogger.class).setLevel(Level.DEBUG);

		// Initialize host IP address
		try {
			host = InetAddress.getLocalHost().getHostAddress();
		} catch (Exception e) {
			e.printStackTrace();
		}		

		// Deploy a stand alone activemq broker
		broker = new BrokerService();
		broker.setBrokerName("ActiveMqSupportTestBroker");
		// The broker is non-persistent, so its messages live only in memory and are lost when it
		// stops.
		broker.setPersistent(false);
		broker.addConnector(connectionString);
		broker.getManagementContext().setCreateMBeanServer(false);
		broker.start();
		// Waits for the broker to finish starting so the first test can connect right away.
		broker.waitUntilStarted();
	}


	public void beforeTest() {
		if (broker != null) {
			try {
				// Deletes all messages left by earlier tests. An `IOException` is only logged, so
				// the test still runs.
				broker.getPersistenceAdapter().deleteAllMessages();
			} catch (IOException e) {
				logger.warn("Error deleting previous messages", e);
			}
		}
	}

	public void afterTest() {	
	}

	public void tearDown() throws Exception {
		if (broker != null) {
			// Waits five seconds before stopping the broker. Setting `broker` to null afterwards
			// makes a second call do nothing.
			Thread.sleep(5000);
			System.out.println("stopping the broker");
			broker.stop();
			broker = null;	
		}
	}

	public String getConnectionString() {
		return connectionString;
	}

}
