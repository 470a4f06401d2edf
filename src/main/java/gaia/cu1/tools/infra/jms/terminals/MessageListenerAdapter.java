/*
 * Bridges JMS delivery to a user JmsSupportMessageListener. Each incoming message is logged and
 * its payload extracted. When the message names a reply destination, the payload is paired with a
 * ReplySenderImpl; it is then handed to the listener on a single background thread. After the
 * listener returns or fails, any reply channel still open gets a final null reply, so a waiting
 * client sees the end of the chain.
 */
package gaia.cu1.tools.infra.jms.terminals;

import gaia.cu1.tools.infra.jms.util.JmsSupportContext;
import gaia.cu1.tools.infra.jms.util.JmsUtil;

import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageListenerAdapter<S extends Serializable, R extends Serializable> implements MessageListener,MsgTerminal
{
	private static final Logger logger = LoggerFactory.getLogger(MessageListenerAdapter.class);
	protected JmsSupportMessageListener<S,R> listener=null;
	protected JmsSupportContext context=null;
	protected String clientId=null;
	protected String channelId=null;
	protected ExecutorService executor=null;
	
	public MessageListenerAdapter(JmsSupportMessageListener<S,R> listener,JmsSupportContext context, String clientId, String channelId)
	{
		super();
		this.listener=listener;
		this.context=context;
		this.clientId=clientId;
		this.channelId=channelId;
		// One worker thread runs listener calls one at a time in submission order, and the JMS
		// delivery thread returns without waiting for them.
		executor=Executors.newFixedThreadPool(1, new ThreadFactory()
				{
					public Thread newThread(Runnable r)
					{
						Thread t = Executors.defaultThreadFactory().newThread(r);
						// Daemon threads do not keep the JVM running when only they remain.
						t.setDaemon(true);
						return t;
					}
				});
	}

	public void onMessage(Message message) 
	{
		try
		{
			
			if (message!=null)
				context.getJmsLogger().logMessageReceived(message,this);
			final S data = (S) JmsUtil.getPayload(message);
			ReplySenderImpl<R> replySender=null;
			if (message.getJMSReplyTo()!=null)
			{
				replySender = new ReplySenderImpl<R>(channelId,message.getJMSReplyTo(),context);
			}
			final ReplySenderImpl<R> finalReplySender=replySender;
			executor.submit(new Runnable()
					{
						public void run()
						{
							try
							{
								listener.onMessage(data, finalReplySender);
							}
							catch (Exception e)
							{
								logger.error("Error processing received message",e);
							}
							finally
							{
								// Ensure that if reply is needed and the last one hasn't been sent, it is
								if (finalReplySender!=null && !finalReplySender.isClosed() )
								{
									// send(null) sends with last=true, which closes the channel
									// and lets the client stop waiting.
									finalReplySender.send(null);
								}
							}
						}
					});
		} catch (JMSException e) {
			logger.error("Could not retrieve user data from JMS Message",e);
		}
		
		
	}
	
	public String getId()
	{
		return channelId;
	}

	
}
