/*
 * Receives replies for one asynchronous request. Construction creates a temporary queue on the
 * event-driven session, listens on it and registers with JmsUtil. Each reply is passed to the
 * user's ReplyReceiver, and the reply flagged as last triggers disconnect. disconnect deregisters,
 * closes the consumer, deletes the queue and wakes threads waiting on this object. This is how
 * ClientMsgTerminal's blocking sendAndWaitReply learns that the chain ended.
 */
package gaia.cu1.tools.infra.jms.terminals;

import gaia.cu1.tools.infra.jms.util.JmsSupportContext;
import gaia.cu1.tools.infra.jms.util.JmsSupportException;
import gaia.cu1.tools.infra.jms.util.JmsUtil;

import java.io.Serializable;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.TemporaryQueue;

/**
 * Class used for asynchronous replies. This is the main implementation of the application logic to
 * handle asynchronous replies.
 *
 */
public class ReplyReceiverAdapter<R extends Serializable> implements MessageListener,MsgTerminal
{
	protected String id=null;
	protected MessageConsumer consumer=null;
	protected ReplyReceiver<R> receiver=null;
	protected TemporaryQueue queue=null;
	protected JmsSupportContext context=null;
	/**
	 * Waiters check this inside synchronized(this); it is set before the notifyAll block, so a
	 * waiter that wakes sees true.
	 */
	protected boolean disconnected=false;
	
	public ReplyReceiverAdapter(String id,JmsSupportContext context,ReplyReceiver<R> receiver) throws JMSException
	{
		super();
		this.id=id;
		this.context=context;
		this.receiver=receiver;
		this.queue = context.getEventDrivenSession().createTemporaryQueue();
		consumer = context.getEventDrivenSession().createConsumer(queue);
		consumer.setMessageListener(this);
		JmsUtil.registerReplyReceiverAdapter(this);
	}
	
	
	public TemporaryQueue getQueue()
	{
		return queue;
	}

	
	
	public boolean isDisconnected()
	{
		return disconnected;
	}


	protected void disconnect()
	{
		disconnected=true;
		JmsUtil.removeReplyReceiverAdapter(this);
		try
		{ 
			consumer.setMessageListener(null);
			consumer.close();
			queue.delete();
		}
		catch (Exception e )
		{
			throw new JmsSupportException("Error closing temporary queue",e);
		}
		synchronized(this)
		{
			notifyAll();
		}
		
	}
	
	
	@Override
	public String getId()
	{
		return id;
	}

	@Override
	public void onMessage(Message reply)
	{
		// Starts true, so a reply whose LAST_REPLY property can't be read still ends the session
		// in the finally block.
		boolean lastMessage=true;
		try
		{
			lastMessage=reply.getBooleanProperty("LAST_REPLY");
			R replyPayload=(R)JmsUtil.getPayload(reply);
			receiver.onMessage(replyPayload, lastMessage);
			context.getJmsLogger().logReplyReceived(reply,this);
		}
		catch (Exception e)
		{
			throw new JmsSupportException("Error receiving reply",e);
		}
		finally
		{
			if (lastMessage)
				disconnect();
		}
	}

}
