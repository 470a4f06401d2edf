/*
 * Tests request/reply messaging over one shared queue, using the `jms` support and `logger`
 * inherited from `TestCaseWithJms`. In each test a client terminal sends a string. Either a
 * polling service terminal or a registered listener receives it. Replies come back through
 * `sendAndWaitReply` or through `ReplyReceiver` callbacks that take a last-message flag. Values
 * produced on other threads are stored in instance fields and asserted after a fixed one-second
 * sleep, or after a call that waits itself.
 */
package gaia.cu1.tools.infra.jms.test;

import gaia.cu1.tools.infra.jms.terminals.ClientMsgTerminal;
import gaia.cu1.tools.infra.jms.terminals.JmsSupportMessageListener;
import gaia.cu1.tools.infra.jms.terminals.ReplyReceiver;
import gaia.cu1.tools.infra.jms.terminals.ReplySender;
import gaia.cu1.tools.infra.jms.terminals.ServiceMsgTerminal;

import java.io.Serializable;

import javax.jms.JMSException;

import org.junit.Assert;
import org.junit.Test;

public class ActiveMqSupportTest extends TestCaseWithJms {

	
	/**
	 * Written by listener callbacks on a delivery thread. Tests reset it to null before sending,
	 * so an earlier value cannot satisfy the assertion.
	 */
	protected String tmpReceivedMsg = null;
	/**
	 * Holds either a single reply or a concatenation of replies. The multi-reply tests start it at
	 * "" rather than null, because appending to null would produce "null1-2-3-END".
	 */
	protected String tmpReplyMsg = null;
	protected String QUEUE_NAME = "testQueue";
	protected boolean processCompleted = false;
	
	@Test
	public void testMessagePolling() throws JMSException {
		logger.info("Starting testMessagePolling");
		ClientMsgTerminal<String, String> source = jms.getClientMsgTerminal(QUEUE_NAME);
		ServiceMsgTerminal<String, String> sink = jms.getServiceMsgTerminal(QUEUE_NAME);
		
		// send a message
		String msg = "test message";
		
		source.send(msg);		
		// The assertion below needs `receive` to return the message that `send` just put on the
		// queue.
		Serializable receivedMsg = sink.receive();
		
		Assert.assertEquals(msg, receivedMsg);
		logger.info("End of testMessagePolling");		
	}
	
	@Test
	public void testMessageEvent() throws JMSException {
		logger.info("Starting testMessageEvent");
		ClientMsgTerminal<String, String> source = jms.getClientMsgTerminal(QUEUE_NAME);
		// The listener is registered before the send, so the message goes to the callback instead
		// of sitting on the queue.
		jms.setMessageListener(QUEUE_NAME, new JmsSupportMessageListener<String, String>() {
			@Override
			public void onMessage(String message, ReplySender<String> sender) {
				tmpReceivedMsg = message;
			}
		});

		tmpReceivedMsg = null;
		
		String msg = "test message";		
		source.send(msg);
		
		try {
			// The listener runs asynchronously, so the test allows one second for delivery before
			// reading `tmpReceivedMsg`.
			Thread.sleep(1000);
		} catch (InterruptedException e) {			
			e.printStackTrace();
		}
		
		Assert.assertEquals(msg, tmpReceivedMsg);
		logger.info("End of testMessageEvent");		
	}
	
	@Test
	public void testMessagePollingReply() throws JMSException {
		logger.info("Starting testMessagePollingReply");
		final ClientMsgTerminal<String, String> source = jms.getClientMsgTerminal(QUEUE_NAME);
		ServiceMsgTerminal<String, String> sink = jms.getServiceMsgTerminal(QUEUE_NAME);
		
		// send a message
		String msg = "test message";
		
		// in another thread, send the message and read the response 
		tmpReplyMsg = null;
		// `sendAndWaitReply` runs on its own thread because the main thread has to play the
		// service: it receives the request and answers it below.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					tmpReplyMsg = source.sendAndWaitReply("test message");
				} catch (JMSException e) {
					e.printStackTrace();
				}
			}			
		});
		t.start();
		
		// wait for the message
		Serializable receivedMsg = sink.receive();
		Assert.assertEquals("test message", receivedMsg);

		// now send a reply to the other thread
		String reply = "TestMessageReply";
		// The sink's reply sender sends the answer to the client that is waiting in the other
		// thread.
		sink.getReplySender().send(reply);
		
		// wait a little and assert both that the thread it completed and that the reply message is OK.
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// If the thread is no longer alive, `sendAndWaitReply` has returned, which shows the reply
		// reached it within the second allowed.
		Assert.assertTrue(!t.isAlive());
		Assert.assertEquals(reply, tmpReplyMsg);
		logger.info("End of testMessagePollingReply");		
	}
	
	@Test
	public void testMessageEventReply() throws JMSException {
		logger.info("Starting testMessageEventReply");
		final ClientMsgTerminal<String, String> source = jms.getClientMsgTerminal(QUEUE_NAME);
		final String reply = "TestMessageReply";
		String msg = "test message";
		tmpReceivedMsg = null;
		tmpReplyMsg = null;
		
		jms.setMessageListener(QUEUE_NAME, new JmsSupportMessageListener<String, String>() {
			@Override
			public void onMessage(String message, ReplySender<String> replySender) {
				tmpReceivedMsg = message;
				// The listener answers from inside its callback, so this test needs no polling
				// service terminal.
				replySender.send(reply);			
			}
		});

		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					tmpReplyMsg = source.sendAndWaitReply("test message");
				} catch (JMSException e) {
					e.printStackTrace();
				}
			}			
		});
		t.start();
		
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {			
			e.printStackTrace();
		}
		
		Assert.assertEquals("test message", tmpReceivedMsg);
		Assert.assertEquals("TestMessageReply", tmpReplyMsg);
		logger.info("End of testMessageEventReply");		
	}
	
	@Test
	public void testMessagePollingMultipleReply() throws JMSException {
		logger.info("Starting testMessagePollingMultipleReply");
		ClientMsgTerminal<String, String> source = jms.getClientMsgTerminal(QUEUE_NAME);
		ServiceMsgTerminal<String, String> sink = jms.getServiceMsgTerminal(QUEUE_NAME);
		
		// send a message
		String msg = "test message";
		
		// send a message with a receiver for the replies 
		tmpReplyMsg = "";
		// Each reply is appended to `tmpReplyMsg`, followed by "-" or by "-END" when flagged as
		// last. Replies "1", "2", "3" with only the third flagged therefore build "1-2-3-END".
		source.send("test message", new ReplyReceiver<String>() {

			@Override
			public void onMessage(String data, boolean lastMessage) {
				tmpReplyMsg += data;
				if (lastMessage)
					tmpReplyMsg += "-END";
				else
					tmpReplyMsg += "-";
			}			
		});

		// wait for the message
		Serializable receivedMsg = sink.receive();
		Assert.assertEquals("test message", receivedMsg);

		// now send the replies, flagging the last one
		final int N_MESSAGES = 3;
		// Only `i == 3` sets the last flag, which gives the expected "1-2-3-END".
		for (int i = 1; i <= N_MESSAGES; i++) {			
			String reply = Integer.toString(i);
			sink.getReplySender().send(reply, i == N_MESSAGES);
		}
		
		// wait a little and assert that the reply messages are OK.
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		Assert.assertEquals("1-2-3-END", tmpReplyMsg);		
		logger.info("End of testMessagePollingMultipleReply");
	}
	
	@Test
	public void testMessageEventMultipleReply() throws JMSException {
		logger.info("Starting testMessageEventMultipleReply");
		ClientMsgTerminal<String, String> source = jms.getClientMsgTerminal(QUEUE_NAME);
		String msg = "test message";
		tmpReceivedMsg = null;
		tmpReplyMsg = "";
		
		jms.setMessageListener(QUEUE_NAME, new JmsSupportMessageListener<String, String>() {
			@Override
			public void onMessage(String message, ReplySender<String> replySender) {
				tmpReceivedMsg = message;
				// Four replies with only the fourth flagged last produce "1-2-3-4-END" in the
				// receiver below.
				final int N_MESSAGES = 4;
				for (int i = 1; i <= N_MESSAGES; i++) {			
					String reply = Integer.toString(i);
					replySender.send(reply, i == N_MESSAGES);
				}
			}
		});

		// send a message
		source.send("test message", new ReplyReceiver<String>() {

			@Override
			public void onMessage(String data, boolean lastMessage) {
				tmpReplyMsg += data;
				if (lastMessage)
					tmpReplyMsg += "-END";
				else
					tmpReplyMsg += "-";
			}			
		});

		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		Assert.assertEquals("test message", tmpReceivedMsg);
		Assert.assertEquals("1-2-3-4-END", tmpReplyMsg);		
		logger.info("End of testMessageEventMultipleReply");
	}
	
	@Test
	public void testMessageEventMultipleReplyWait() throws JMSException {
		logger.info("Starting testMessageEventMultipleReplyWait");
		ClientMsgTerminal<String, String> source = jms.getClientMsgTerminal(QUEUE_NAME);
		String msg = "test message";
		tmpReceivedMsg = null;
		tmpReplyMsg = "";
		
		jms.setMessageListener(QUEUE_NAME, new JmsSupportMessageListener<String, String>() {
			@Override
			public void onMessage(String message, ReplySender<String> replySender) {
				tmpReceivedMsg = message;
				final int N_MESSAGES = 4;
				for (int i = 1; i <= N_MESSAGES; i++) {			
					String reply = Integer.toString(i);
					replySender.send(reply, i == N_MESSAGES);
				}
			}
		});

		// send a message
		boolean completed = source.sendAndWaitReply("test message", new ReplyReceiver<String>() {

			@Override
			public void onMessage(String data, boolean lastMessage) {
				tmpReplyMsg += data;
				if (lastMessage)
					tmpReplyMsg += "-END";
				else
					tmpReplyMsg += "-";
			}			
		}, 1000);
		
		// No sleep is used here because the call itself waits, up to the 1000 given. The test
		// expects it to report completion once the reply flagged last has arrived.
		Assert.assertTrue(completed);		
		Assert.assertEquals("test message", tmpReceivedMsg);
		Assert.assertEquals("1-2-3-4-END", tmpReplyMsg);		
		logger.info("End of testMessageEventMultipleReplyWait");
	}

	@Test
	public void testMessageEventNoLastReply() throws JMSException {
		ClientMsgTerminal<String, String> source = jms.getClientMsgTerminal(QUEUE_NAME);
		jms.setMessageListener(QUEUE_NAME, new JmsSupportMessageListener<String, String>() {
			@Override
			public void onMessage(String message, ReplySender<String> replySender) {
				replySender.send("1", false);
			}
		});
		// the adapter must close the reply chain the listener left open
		Assert.assertTrue(source.sendAndWaitReply("test message", new ReplyReceiver<String>() {
			@Override
			public void onMessage(String data, boolean lastMessage) {
			}
		}, 2000));
	}


}
