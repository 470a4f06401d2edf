package gaia.cu1.tools.infra.jms.messageOperations;

import gaia.cu1.tools.infra.jms.JmsSupport;

import java.io.Serializable;

import javax.jms.JMSException;

public abstract class AbstractMessageOperation<S extends Serializable> implements MessageOperation<S>
{
	protected JmsSupport jms=null;
	
	public void setJmsSupport(JmsSupport jmsSupport)
	{
		this.jms=jmsSupport;
	}
	
	/**
	 * Disconnects this message operation. Empty implementation.
	 * This is the equivalent to an "asynchronous" destroy()
	 */
	public void disconnect() throws JMSException {
	}


}
