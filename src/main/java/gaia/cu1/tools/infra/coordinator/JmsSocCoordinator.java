/*
 * Sends SocMessages through a single concentrator queue and reads them back from named queues on a
 * JMS broker. The connection is opened lazily: every send or receive first calls init, which
 * connects once to JmsUtil's default broker and opens a client terminal on the concentrator
 * channel. Outgoing messages are wrapped with DESTINATION, ORIGIN and TIMESTAMP properties and all
 * go to that one channel. Reads open a fresh service terminal on the requested queue and close it
 * afterwards. stop closes the concentrator terminal and then the broker connection.
 */
package gaia.cu1.tools.infra.coordinator;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.jms.ActiveMqSupport;
import gaia.cu1.tools.infra.jms.JmsSupport;
import gaia.cu1.tools.infra.jms.messageOperations.OperableMessage;
import gaia.cu1.tools.infra.jms.terminals.ClientMsgTerminal;
import gaia.cu1.tools.infra.jms.terminals.ServiceMsgTerminal;
import gaia.cu1.tools.infra.jms.util.JmsUtil;
import gaia.cu1.tools.infra.processControl.ProcessAccessPoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.jms.JMSException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is a JMS based implementation of a coordinator meant to be used in a multi-node distributed system.
 *
 */

public class JmsSocCoordinator implements SocCoordinator {

	private static final Logger logger = LoggerFactory.getLogger(JmsSocCoordinator.class);
	protected String brokerUrl = null;
	/**
	 * Default concentrator queue name; SimpleMessageBroker builds its hub on this same channel.
	 */
	public static final String SOC_QUEUE_CHANNEL = "SOC_QUEUE";
	public static final String DPCE_QUEUE_CHANNEL = "DPCE_QUEUE";
	protected JmsSupport jms = null;
	/**
	 * Passed to each service terminal's setMaxWait before a receive, bounding how long one receive
	 * waits.
	 */
	protected long maxWait = 10;
	/**
	 * Static, so a channel name set through setupJmsConnection or setConcentratorQueueName on any
	 * instance is the one every instance uses.
	 */
	public static String concentratorChannel = SOC_QUEUE_CHANNEL;
	protected ClientMsgTerminal<OperableMessage<SocMessage>, Serializable> concentratorTerminal = null;
	/**
	 * Volatile so the double-checked test in init sees the flag only after another thread's setup
	 * has finished.
	 */
	private volatile boolean initialised = false;

	public JmsSocCoordinator() {
	}

	/**
	 * Double-checked locking connects at most once per instance; if setupJmsConnection throws, the
	 * flag stays false and the next call tries again.
	 */
	protected void init() throws GaiaException {
		if (!initialised) {
			synchronized (this) {
				if (!initialised) {
					String url = JmsUtil.getDefaultJmsBroker();
					setupJmsConnection(url, concentratorChannel);
					initialised = true;
				}
			}
		}
	}

	/**
	 * The old terminal is closed before the connection it belongs to, then a new ActiveMqSupport
	 * is made for the URL and the terminal is reopened on it; failures while releasing are only
	 * logged.
	 */
	public synchronized void setupJmsConnection(String url, String concentratorChannelName) throws GaiaException {
		releaseJmsTerminal();
		releaseJmsBrokerConnection();
		brokerUrl = url;
		concentratorChannel = concentratorChannelName;
		this.jms = new ActiveMqSupport(url);
		connectJmsTerminal();
	}

	/**
	 * Sets the concentrator queue name and reconnects the concentrator terminal to this queue
	 * 
	 * @param concentratorChannelName
	 * @throws GaiaException
	 */
	public void setConcentratorQueueName(String concentratorChannelName) throws GaiaException {
		// Reuses the current jms connection, so it needs setupJmsConnection or init to have run
		// first.
		concentratorChannel = concentratorChannelName;
		releaseJmsTerminal();
		connectJmsTerminal();
	}

	protected void releaseJmsBrokerConnection() {
		try {
			if (jms != null) {
				jms.disconnect();
			}
		} catch (Exception e) {
			logger.warn("Error closing connection to JMS broker", e);
		}
	}

	protected void releaseJmsTerminal() {
		try {
			if (concentratorTerminal != null) {
				concentratorTerminal.close();
			}
		} catch (Exception e) {
			logger.warn("Error releasing connection to concentrator queue", e);
		}
	}

	/**
	 * Any failure is rethrown as a GaiaException naming both the queue and the broker URL.
	 */
	protected void connectJmsTerminal() throws GaiaException {
		try {
			this.concentratorTerminal = jms.getClientMsgTerminal(concentratorChannel);
		} catch (Exception e) {
			throw new GaiaException("Error connecting to concentrator queue " + concentratorChannel + " in broker " + brokerUrl, e);
		}
	}

	/**
	 * Queues are not recorded here, so registering and unregistering have no effect.
	 */
	@Override
	public void register(String queueName) throws GaiaException {
		// do nothing
	}

	@Override
	public void unregister(String queueName) throws GaiaException {
		// do nothing
	}

	@Override
	public void setMessage(SocMessage message) throws GaiaException {
		// With a null queue name the DESTINATION property is set to null.
		setMessage(null, message);
	}

	@Override
	public void setMessage(String queueName, SocMessage message) throws GaiaException {
		init();
		OperableMessage<SocMessage> msg = new OperableMessage<SocMessage>(message);
		// The DESTINATION property carries the target queue; SimpleMessageBroker's hub is built
		// with a Redirect keyed on this property name.
		msg.setProperty("DESTINATION", queueName);
		msg.setProperty("ORIGIN", ProcessAccessPoint.getInstance().getProcessId());
		// Epoch milliseconds at send time, stored as a string.
		msg.setProperty("TIMESTAMP", System.currentTimeMillis() + "");
		try {
			this.concentratorTerminal.send(msg);
		} catch (JMSException e) {
			throw new GaiaException("Error sending message", e);
		}
	}

	@Override
	public SocMessage getMessage(String queueName) throws GaiaException {
		init();
		SocMessage result = null;
		ServiceMsgTerminal<SocMessage, SocMessage> serviceTerminal = null;
		try {
			// A new terminal is opened for each call and closed in the finally block, so it is not
			// held between reads.
			serviceTerminal = jms.getServiceMsgTerminal(queueName);
			serviceTerminal.setMaxWait(maxWait);
			result = serviceTerminal.receive();
		} catch (Exception e) {
			throw new GaiaException("Error receiving message from queue " + queueName, e);
		} finally {
			if (serviceTerminal != null) {
				try {
					serviceTerminal.close();
				} catch (Exception e) {
					throw new GaiaException("Error closing terminal for queue " + queueName, e);
				}
			}
		}
		return result;
	}

	@Override
	public List<SocMessage> getAllMessages(String queueName) throws GaiaException {
		init();
		List<SocMessage> list = new ArrayList<SocMessage>();
		ServiceMsgTerminal<SocMessage, SocMessage> serviceTerminal = null;
		try {
			serviceTerminal = jms.getServiceMsgTerminal(queueName);
			serviceTerminal.setMaxWait(maxWait);
			boolean allReceived = false;
			SocMessage msg = null;
			// Receives until the first null result, which ends the loop; an empty queue gives an
			// empty list.
			while (!allReceived) {
				msg = serviceTerminal.receive();
				if (msg != null) {
					list.add(msg);
				} else {
					allReceived = true;
				}
			}
		} catch (Exception e) {
			throw new GaiaException("Error receiving message from queue " + queueName, e);
		} finally {
			if (serviceTerminal != null) {
				try {
					serviceTerminal.close();
				} catch (Exception e) {
					throw new GaiaException("Error closing terminal for queue " + queueName, e);
				}
			}
		}

		return list;
	}

	@Override
	public void stop() throws GaiaException {
		// A failure closing the terminal is thrown before the broker disconnect is tried, while a
		// disconnect failure is only logged.
		if (concentratorTerminal != null) {
			try {
				this.concentratorTerminal.close();
			} catch (Exception e) {
				throw new GaiaException("Error closing terminal for channel " + concentratorChannel, e);
			}
		}
		try {
			if (jms != null) {
				jms.disconnect();
			}
		} catch (Exception e) {
			logger.error("Error stopping message JmsSupport", e);
		}
	}

}
