/*
 * Connects to an ActiveMQ broker on first need. The first call builds the factory, opens and
 * starts the connection, and creates a context holding two auto-acknowledge sessions: one for
 * terminals and queues, one for listeners. The namespace rules send each channel id to a queue or
 * a topic. Listener consumers are kept by channel id, so setting a new listener, or null, closes
 * the previous one. disconnect drops the cached connection and context, and the next call
 * reconnects using the timeout in force at that moment.
 */
package gaia.cu1.tools.infra.jms;

import gaia.cu1.tools.infra.jms.namespaces.JmsDefaultNamespaceRules;
import gaia.cu1.tools.infra.jms.namespaces.JmsNamespaceRules;
import gaia.cu1.tools.infra.jms.terminals.ClientMsgTerminal;
import gaia.cu1.tools.infra.jms.terminals.JmsSupportMessageListener;
import gaia.cu1.tools.infra.jms.terminals.MessageListenerAdapter;
import gaia.cu1.tools.infra.jms.terminals.ServiceMsgTerminal;
import gaia.cu1.tools.infra.jms.util.JmsMessageLogger;
import gaia.cu1.tools.infra.jms.util.JmsSupportContext;
import gaia.cu1.tools.infra.jms.util.JmsUtil;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.Queue;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;

/**
 * JMS support over an ActiveMQ broker. The connection is opened on first use; it has one session
 * for sending and receiving and one for the listeners.
 */
public class ActiveMqSupport implements JmsSupport {

	/** property with the timeout [ms] for connecting and sending */
	public static final String TIMEOUT_PROPERTY = "gaia.cu1.tools.infra.jms.ActiveMqSupport.timeout";

	/**
	 * Used when the timeout property is missing or blank.
	 */
	private static final int DEFAULT_TIMEOUT = 1500;

	private final String brokerUrl;

	/**
	 * Only read when the connection is built, so a change made after connecting takes effect only
	 * after disconnect.
	 */
	private int timeout;

	private final JmsNamespaceRules namespaceRules = new JmsDefaultNamespaceRules();

	/**
	 * Holds only the consumers created for listeners, one per channel id; terminal consumers are
	 * not tracked here.
	 */
	private final Map<String, MessageConsumer> listenerConsumers = new HashMap<String, MessageConsumer>();

	private Connection connection = null;

	/**
	 * Null until first use, and null again after disconnect.
	 */
	private JmsSupportContext context = null;

	/**
	 * Support for the default broker (JmsUtil.getDefaultJmsBroker()).
	 */
	public ActiveMqSupport() {
		this(JmsUtil.getDefaultJmsBroker());
	}

	/**
	 * @param brokerUrl the URL of the broker, e.g. tcp://localhost:61616
	 */
	public ActiveMqSupport(String brokerUrl) {
		this.brokerUrl = brokerUrl;
		String t = PropertyLoader.getProperty(TIMEOUT_PROPERTY);
		// A missing or blank property gives 1500 ms; a non-numeric value makes parseInt throw
		// NumberFormatException out of the constructor.
		this.timeout = t != null && !t.trim().isEmpty() ? Integer.parseInt(t.trim()) : DEFAULT_TIMEOUT;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * Synchronized so that concurrent first calls create only one connection and one context.
	 */
	private synchronized JmsSupportContext context() throws JMSException {
		if (context == null) {
			ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory(brokerUrl);
			// the payloads are the project's own serializable classes and java.util collections; trust those and the broker defaults only
			List<String> trusted = new ArrayList<String>(factory.getTrustedPackages());
			trusted.add("java.util");
			trusted.add("gaia");
			// The defaults are copied and extended rather than replaced, so the broker's own
			// trusted packages stay in the list.
			factory.setTrustedPackages(trusted);
			// Both the connect and send timeouts use the same value, in milliseconds.
			factory.setConnectResponseTimeout(timeout);
			factory.setSendTimeout(timeout);
			connection = factory.createConnection();
			// A JMS connection delivers nothing to its consumers until it is started.
			connection.start();
			context = new JmsSupportContext(connection.createSession(false, Session.AUTO_ACKNOWLEDGE),
					connection.createSession(false, Session.AUTO_ACKNOWLEDGE), new JmsMessageLogger());
		}
		return context;
	}

	private Destination destination(Session session, String id) throws JMSException {
		// Creates a new Destination object on every call.
		return namespaceRules.isQueue(id) ? session.createQueue(id) : session.createTopic(id);
	}

	/**
	 * @return the queue of that name
	 */
	public Queue getQueue(String name) throws JMSException {
		// Opens the connection if this is its first use.
		return context().getDefaultSession().createQueue(name);
	}

	@Override
	public <S extends Serializable, R extends Serializable> ClientMsgTerminal<S, R> getClientMsgTerminal(String id)
			throws JMSException {
		return getClientMsgTerminal(id, true);
	}

	@Override
	public synchronized <S extends Serializable, R extends Serializable> ClientMsgTerminal<S, R> getClientMsgTerminal(
			String id, boolean persistent) throws JMSException {
		Session session = context().getDefaultSession();
		// Passes the context field, which context() has set just above.
		return new ClientMsgTerminal<S, R>(id, session.createProducer(destination(session, id)), persistent, context);
	}

	@Override
	public synchronized <S extends Serializable, R extends Serializable> ServiceMsgTerminal<S, R> getServiceMsgTerminal(
			String id) throws JMSException {
		Session session = context().getDefaultSession();
		return new ServiceMsgTerminal<S, R>(id, session.createConsumer(destination(session, id)), context);
	}

	@Override
	public synchronized <S extends Serializable, R extends Serializable> void setMessageListener(String id,
			JmsSupportMessageListener<S, R> listener) throws JMSException {
		// Removing first means a null listener only unregisters, and any old consumer is closed
		// before its replacement is created.
		MessageConsumer old = listenerConsumers.remove(id);
		if (old != null) {
			old.close();
		}
		if (listener != null) {
			Session session = context().getEventDrivenSession();
			MessageConsumer consumer = session.createConsumer(destination(session, id));
			// The adapter receives the connection's client id and the channel id together with the
			// listener.
			consumer.setMessageListener(new MessageListenerAdapter<S, R>(listener, context, connection.getClientID(), id));
			listenerConsumers.put(id, consumer);
		}
	}

	@Override
	public synchronized void disconnect() throws JMSException {
		// Only empties the map; under JMS, closing the connection below also closes its sessions
		// and their consumers.
		listenerConsumers.clear();
		if (connection != null) {
			try {
				connection.close();
			} finally {
				// Resetting in finally leaves the object ready to reconnect on its next use, even
				// when close throws.
				connection = null;
				context = null;
			}
		}
	}
}
