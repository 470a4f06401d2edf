package gaia.cu1.tools.infra.jms.terminals;

import gaia.cu1.tools.infra.jms.util.JmsSupportContext;
import gaia.cu1.tools.infra.jms.util.JmsUtil;

import java.io.Serializable;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.TemporaryQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client terminal that sends data of type <S> and can receive replies of type <R>.
 * Basically uses a JMS producer intentionally exposing a simplified interface to developers.
 */
public class ClientMsgTerminal<S extends Serializable,R extends Serializable> implements CloseableMsgTerminal
{
	private static final Logger logger = LoggerFactory.getLogger(ClientMsgTerminal.class);
	protected MessageProducer producer=null;
	protected String id=null;
	protected int deliveryMode=DeliveryMode.PERSISTENT;
	protected JmsSupportContext context=null;
	
	
	public ClientMsgTerminal(String id,MessageProducer producer,boolean persistent,JmsSupportContext context) throws JMSException
	{
		this.id=id;
		this.producer=producer;
		this.context=context;
		if (persistent)
			deliveryMode=DeliveryMode.PERSISTENT;
		else
			deliveryMode=DeliveryMode.NON_PERSISTENT;
		
	}
	
	/**
	 * Send a message without waiting for a reply
	 * @param msg object with the message to send
	 */
	public void send(S msg) throws JMSException
	{
		producer.setDeliveryMode(deliveryMode);
		Message jmsMessage = context.getDefaultSession().createObjectMessage(msg);
		JmsUtil.setAdditionalProperties(jmsMessage);
		setAdditionalProperties(jmsMessage);
		producer.send(jmsMessage);
		context.getJmsLogger().logMessageSent(jmsMessage,this);
	}
	
	
	
	/**
	 * Hook for further customization of outgoing messages.
	 * Default implementation does nothing.
	 * @param message The JMS message
	 */
	protected void setAdditionalProperties(Message message)
	{
	}
	
	
	
	
	/**
	 * Send a message and wait for a reply for a specified amount of time
	 * @param msg Object with the message to send
	 * @param maxWaitReply Max time to wait for the reply to come
	 * @return the reply sent by the endpoint
	 * @throws JMSException if there was a problem communicating with the endpoint, or if the reply was not received in time
	 */
	public R sendAndWaitReply(S msg,long maxWaitReply) throws JMSException
	{
		producer.setDeliveryMode(deliveryMode);
		Message jmsMessage = context.getDefaultSession().createObjectMessage(msg);
		MessageConsumer replyConsumer=null;
		TemporaryQueue replyQueue=null;
		Message reply=null;
		try
		{
			replyQueue = context.getDefaultSession().createTemporaryQueue();
			replyConsumer = context.getDefaultSession().createConsumer(replyQueue);
			jmsMessage.setJMSReplyTo(replyQueue);
			JmsUtil.setAdditionalProperties(jmsMessage);
			setAdditionalProperties(jmsMessage);
			producer.send(jmsMessage);
			context.getJmsLogger().logMessageSent(jmsMessage,this);
			reply = replyConsumer.receive(maxWaitReply);
			context.getJmsLogger().logReplyReceived(reply,this);
		}
		finally
		{
			if (replyConsumer!=null)
			{
				try
				{
					replyConsumer.close();
				} catch (Exception e)
				{
					logger.error("Error closing reply consumer",e);
				}
			}
			if (replyQueue!=null)
			{
				try
				{
					replyQueue.delete();
				} catch (Exception e)
				{
					logger.error("Error closing reply temporary queue",e);
				}
			}
		}
		if (reply==null)
			throw new JMSException("Reply not received in endpoint for "+id);
		R replyPayload=(R)JmsUtil.getPayload(reply);
		
		return replyPayload;
	}


	/**
	 * Send a message and wait for the reply, with no time limits
	 * @param msg Object with the message to send
	 * @return the reply sent by the endpoint
	 * @throws JMSException if there was a problem communicating with the endpoint
	 */
	public R sendAndWaitReply(S msg) throws JMSException
	{
		return sendAndWaitReply(msg,0);
	}
	
	
	/**
	 * Internal sending logic.
	 * @param msg Message to send
	 * @param receiver Receiver or replies
	 * @return the replyReceiverAdapter
	 */
	protected ReplyReceiverAdapter internalSend(S msg, ReplyReceiver<R> receiver)  throws JMSException
	{
		assert receiver!=null;
		
		producer.setDeliveryMode(deliveryMode);
		Message jmsMessage = context.getEventDrivenSession().createObjectMessage(msg);
		ReplyReceiverAdapter adapter=new ReplyReceiverAdapter<R>(id,context,receiver);
		jmsMessage.setJMSReplyTo(adapter.getQueue());
		JmsUtil.setAdditionalProperties(jmsMessage);
		setAdditionalProperties(jmsMessage);
		producer.send(jmsMessage);
		context.getJmsLogger().logMessageSent(jmsMessage,this);
		
		return adapter;
	}

	
	/**
	 * Send a message, and receives an arbitrary number of messages until the session is explicitly killed by the server, calling the {@link ReplySender#send(Serializable, boolean)} with last=true.
	 * The call returns inmediately, without waiting for the first message. Once the reply or replies arrive, the client's receiver will be notified.
	 * Once a reply with last=true is received, the session is terminated in both the client and server side.
	 * @param msg Message to send
	 * @param receiver Receiver or the reply or replies
	 * @throws JMSException If the session can't be created
	 */
	public void send(S msg,ReplyReceiver<R> receiver) throws JMSException
	{
		internalSend(msg,receiver);
	}
	
	
	/**
	 * Send a message, and receives an arbitrary number of messages until the session is explicitly killed by the server, calling the {@link ReplySender#send(Serializable, boolean)} with last=true.
	 * The calling thread must wait for the reply before returning
	 * Once a reply with last=true is received, the session is terminated in both the client and server side.
	 * @param msg Message to send
	 * @param receiver Receiver or the reply or replies
	 * @throws JMSException If the session can't be created
	 */
	public boolean sendAndWaitReply(S msg,ReplyReceiver<R> receiver) throws JMSException
	{
		return sendAndWaitReply(msg,receiver,0);
		
	}

	/**
	 * Send a message, and receives an arbitrary number of messages until the session is explicitly killed by the server, calling the {@link ReplySender#send(Serializable, boolean)} with last=true.
	 * The calling thread must wait for the reply before returning, but at most timeout milliseconds. If timeout is reached, control is returned, and the session remains open.
	 * Once a reply with last=true is received, the session is terminated in both the client and server side.
	 * @param msg Message to send
	 * @param receiver Receiver or the reply or replies
	 * @param timeout max time to wait for the chain to finish. If 0, the calling thread will wait until the session is closed by the endpoint
	 * @return true if the reply chain ended successfully (the session was closed), false otherwise
	 * @throws JMSException If the session can't be created
	 */
	public boolean sendAndWaitReply(S msg,ReplyReceiver<R> receiver,long timeout) throws JMSException
	{
		ReplyReceiverAdapter adapter=internalSend(msg,receiver);
		synchronized (adapter)
		{
			try
			{
				long deadline=System.currentTimeMillis()+timeout;
				while (!adapter.isDisconnected())
				{
					if (timeout==0)
						adapter.wait();
					else
					{
						long remaining=deadline-System.currentTimeMillis();
						if (remaining<=0)
							break;
						adapter.wait(remaining);
					}
				}
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
				logger.error("Thread interrupted",e);
			}
			catch (Exception e)
			{
				logger.error("Thread interrupted",e);
			}
		}
		return adapter.isDisconnected();
	}
	
	
	public String getId()
	{
		return id;
	}

	public void close() throws JMSException
	{
		producer.close();
	}

	
	
}
