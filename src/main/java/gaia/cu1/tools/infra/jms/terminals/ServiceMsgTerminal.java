package gaia.cu1.tools.infra.jms.terminals;

import gaia.cu1.tools.infra.jms.util.JmsSupportContext;
import gaia.cu1.tools.infra.jms.util.JmsSupportException;
import gaia.cu1.tools.infra.jms.util.JmsUtil;

import java.io.Serializable;

import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;

/**
 * A terminal that receives data objects of type <S> and optionally sends replies of type <R>
 */
public class ServiceMsgTerminal<S extends Serializable,R extends Serializable> implements CloseableMsgTerminal
{
	protected MessageConsumer consumer=null;
	protected String id=null;
	protected JmsSupportContext context=null;
	protected long maxWait=1000;
	protected int deliveryMode=DeliveryMode.NON_PERSISTENT;
	protected Destination replyTo=null;
	
	public ServiceMsgTerminal(String id,MessageConsumer consumer,JmsSupportContext context)
	{
		this.id=id;
		this.consumer=consumer;
		this.context=context;
	}



	/**
	 * 
	 * @return object of type S containing the message data. If the message is not received before maxWait, null is returned
	 * @throws JMSException If there was a problem retrieving the object.
	 */
	public S receive() throws JMSException
	{
		Message msg = consumer.receive(maxWait);
		if (msg!=null)
		{
			replyTo=msg.getJMSReplyTo();
			context.getJmsLogger().logMessageReceived(msg,this);
		}
		else
			replyTo=null;
		S msgPayload=(S)JmsUtil.getPayload(msg);
		return msgPayload;
	}
	
	/**
	 * Creates a replySender to reply to the last message received by the {@link receive()} method.
	 * @return Reply sender object that can only be used to reply to the last message received.
	 * @throws JMSException If there is a JMS error performed
	 * @throws JmsSupportException If no reply is expected by the client, or if the previous message didn't specified a reply channel
	 */
	public ReplySender<R> getReplySender() throws JMSException, JmsSupportException
	{
		if (replyTo!=null)
		{
			ReplySender<R> replySender=new ReplySenderImpl<R>(id,replyTo,context);
			return replySender;
		}
		throw new JmsSupportException("Can't send reply, last message didn't specified a replyTo Destination");
	}
	
	
	
	/**
	 * @return true if the last message called for a reply, false otherwise
	 */
	public boolean isReplyExpected()
	{
		return replyTo!=null;
	}

	
	
	/**
	 * Sets the max time this terminal will wait for a message to arrive.
	 * @param time Time in ms to wait for the next message.
	 */
	public void setMaxWait(long time)
	{
		maxWait=time;
	}


	@Override
	public String getId()
	{
		return id;
	}

	@Override
	public void close() throws JMSException
	{
		consumer.close();
	}

}
