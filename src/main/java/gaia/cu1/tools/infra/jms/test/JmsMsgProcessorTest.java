/*
 * Checks that a `JmsMsgProcessor` reading `HUB_INPUT_QUEUE` applies two operations to each
 * incoming message. The `Redirect` operation reads the "DESTINATION" property and forwards the
 * payload to that queue. The `Resend` operation forwards the whole `OperableMessage` to
 * `RESEND_QUEUE`. The test sends one message with the property set, then reads both target queues
 * and compares the payload with `TEST_MESSAGE`.
 */
package gaia.cu1.tools.infra.jms.test;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.jms.JmsMsgProcessor;
import gaia.cu1.tools.infra.jms.messageOperations.OperableMessage;
import gaia.cu1.tools.infra.jms.messageOperations.Redirect;
import gaia.cu1.tools.infra.jms.messageOperations.Resend;
import gaia.cu1.tools.infra.jms.terminals.ClientMsgTerminal;
import gaia.cu1.tools.infra.jms.terminals.ServiceMsgTerminal;
import gaia.cu1.tools.infra.jms.util.JmsSupportException;

import java.io.Serializable;

import javax.jms.JMSException;

import org.junit.Assert;
import org.junit.Test;

public class JmsMsgProcessorTest extends TestCaseWithJms {
	
	protected static final String HUB_INPUT_QUEUE = "HUB_INPUT_QUEUE";
	protected static final String REDIRECT_QUEUE = "REDIRECT_QUEUE";
	/**
	 * Only the string value matters; the processor and the reader below both use this same
	 * constant.
	 */
	protected static final String RESEND_QUEUE = "RESED_QUEUE";
	protected static final String TEST_MESSAGE = "TEST_MESSAGE";
	
	@Test
	public void test() throws GaiaException, JmsSupportException, JMSException {		
		JmsMsgProcessor<OperableMessage<String>> hub = new JmsMsgProcessor<OperableMessage<String>>(
				jms, HUB_INPUT_QUEUE, new Redirect<String>("DESTINATION"), new Resend<String>(RESEND_QUEUE));
		
		ClientMsgTerminal<OperableMessage<String>, Serializable> client = jms.getClientMsgTerminal(HUB_INPUT_QUEUE);
		
		// test redirect
		OperableMessage<String> msg = new OperableMessage<String>(TEST_MESSAGE);
		// The key "DESTINATION" matches the property name given to `Redirect`, so the redirect
		// target is `REDIRECT_QUEUE`.
		msg.setProperty("DESTINATION",REDIRECT_QUEUE);
		client.send(msg);
		
		ServiceMsgTerminal<String, Serializable> redirectTerminal = jms.getServiceMsgTerminal(REDIRECT_QUEUE);
		redirectTerminal.setMaxWait(1000);
		// The redirect terminal is typed to `String`: it receives the bare payload, not the
		// `OperableMessage`.
		String redirectedMsg = redirectTerminal.receive();
		Assert.assertNotNull(redirectedMsg);
		Assert.assertEquals(TEST_MESSAGE, redirectedMsg);
		
		ServiceMsgTerminal<OperableMessage<String>, Serializable> resendTerminal = jms.getServiceMsgTerminal(RESEND_QUEUE);
		resendTerminal.setMaxWait(1000);
		// The resend terminal receives the whole `OperableMessage`, so the check compares its
		// `getPayload()`.
		OperableMessage<String> resendMsg = resendTerminal.receive();
		Assert.assertNotNull(resendMsg);
		Assert.assertEquals(TEST_MESSAGE, resendMsg.getPayload());
		
		// Disconnects the hub so its consumer on `HUB_INPUT_QUEUE` does not outlive the test.
		hub.disconnect();
	}
}
