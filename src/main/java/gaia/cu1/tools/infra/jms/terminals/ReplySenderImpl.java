/*
 * Sends replies for one request to its reply destination through a producer created on the default
 * session. Each reply carries a LAST_REPLY flag. Sending one with the flag set closes the producer
 * and marks the channel closed, after which every send throws. isClosed lets
 * MessageListenerAdapter send a closing reply when the listener did not.
 */
package gaia.cu1.tools.infra.jms.terminals;

import gaia.cu1.tools.infra.jms.util.JmsSupportContext;
import gaia.cu1.tools.infra.jms.util.JmsSupportException;

import java.io.Serializable;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageProducer;

public class ReplySenderImpl<R extends Serializable> implements ReplySender<R>
{
	protected MessageProducer producer=null;
	protected JmsSupportContext context=null;
	protected String id=null;
	boolean closed=false;
	/**
	 * Becomes true after the first reply that reaches the producer, whether it is the last one or
	 * not.
	 */
	boolean replySent=false;
	ReplySenderImpl(String id,Destination replyTo,JmsSupportContext context) throws JMSException
	{
		super();
		assert(id!=null);
		assert(replyTo!=null);
		assert(context!=null);
		this.id=id;
		this.context=context;
		this.producer=context.getDefaultSession().createProducer(replyTo);
	}

	
	public void send(R reply)
	{
		send(reply,true);
	}
	
	
	@Override
	public void send(R reply,boolean lastMessage) throws JmsSupportException
	{
		
		try
		{
			if (closed)
				throw new JmsSupportException("Last reply already sent - reply channel closed");
			Message jmsMessage = context.getDefaultSession().createObjectMessage(reply);
			// ReplyReceiverAdapter reads this property to decide when to disconnect.
			jmsMessage.setBooleanProperty("LAST_REPLY", lastMessage);
			producer.send(jmsMessage);
			context.getJmsLogger().logReplySent(jmsMessage,this);
			replySent=true;
			if (lastMessage)
			{
				closed=true;
				producer.close();
			}
		}
		catch (JMSException e)
		{
			throw new JmsSupportException("Error sending reply",e);
		}
	}

	boolean isClosed()
	{
		return closed;
	}
	
	boolean isReplySent()
	{
		return replySent;
	}

	@Override
	public String getId()
	{
		return id;
	}
	

}
