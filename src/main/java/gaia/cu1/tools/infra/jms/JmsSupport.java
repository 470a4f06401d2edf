package gaia.cu1.tools.infra.jms;

import gaia.cu1.tools.infra.jms.terminals.ClientMsgTerminal;
import gaia.cu1.tools.infra.jms.terminals.JmsSupportMessageListener;
import gaia.cu1.tools.infra.jms.terminals.ServiceMsgTerminal;

import java.io.Serializable;

import javax.jms.JMSException;

/**
 * Access to a JMS broker through message terminals. Channel ids that start with "TOPIC." name
 * topics, the others queues.
 */
public interface JmsSupport {

	/**
	 * @return a terminal that sends persistent messages to the channel and receives the replies
	 */
	<S extends Serializable, R extends Serializable> ClientMsgTerminal<S, R> getClientMsgTerminal(String id)
			throws JMSException;

	/**
	 * @param persistent whether the messages survive a restart of the broker
	 * @return a terminal that sends messages to the channel and receives the replies
	 */
	<S extends Serializable, R extends Serializable> ClientMsgTerminal<S, R> getClientMsgTerminal(String id,
			boolean persistent) throws JMSException;

	/**
	 * @return a terminal that receives the messages of the channel and sends the replies
	 */
	<S extends Serializable, R extends Serializable> ServiceMsgTerminal<S, R> getServiceMsgTerminal(String id)
			throws JMSException;

	/**
	 * Hands each message of the channel to a listener, in its own thread.
	 * 
	 * @param listener the listener; null removes the one set before
	 */
	<S extends Serializable, R extends Serializable> void setMessageListener(String id,
			JmsSupportMessageListener<S, R> listener) throws JMSException;

	/**
	 * Closes the connection to the broker.
	 */
	void disconnect() throws JMSException;
}
