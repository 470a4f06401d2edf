package gaia.cu1.tools.infra.jms.messageOperations;

import gaia.cu1.tools.infra.jms.JmsSupport;

import java.io.Serializable;

import javax.jms.JMSException;

public interface MessageOperation<S extends Serializable>
{
	/**
	 * Processes one message
	 * @param message Message to process
	 * @throws Exception if an error occurs while processing the message
	 */
	void processMessage(OperableMessage<S> message) throws Exception;
	
	/**
	 * Sets the jms support access, that can be used for example if something must be done using JMS. 
	 * It will be called BEFORE processMessage is called, even if it is used to other purseoses.
	 * @param jmsSupport
	 */
	void setJmsSupport(JmsSupport jmsSupport);
	
	/**
	 * Disconnects this message operation. Must release resources that prevent objecto
	 * From being collected and free connections to external resources (open files, JMS connections, etc.)
	 * This is the equivalent to an "asynchronous" destroy()
	 */
	void disconnect() throws JMSException;

}
