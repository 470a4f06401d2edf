/*
 * Tests that a SocMessage given to a JmsSocCoordinator for a queue shows up on SOC_QUEUE with all
 * six fields intact. A terminal from the inherited jms fixture receives it there. setupMsg
 * rebuilds the configuration and a fresh message before each test. test1 uses a queue name outside
 * the configured list and registers it first. test2 uses a configured name and does not register
 * it. Each test closes its terminal and stops its coordinator itself, since tearDown only drops
 * the message.
 */
package gaia.cu1.tools.infra.coordinator.test;

import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.coordinator.JmsSocCoordinator;
import gaia.cu1.tools.infra.coordinator.SocMessage;
import gaia.cu1.tools.infra.jms.messageOperations.OperableMessage;
import gaia.cu1.tools.infra.jms.terminals.ServiceMsgTerminal;
import gaia.cu1.tools.infra.jms.test.TestCaseWithJms;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.Serializable;

import javax.jms.JMSException;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class JmsSocCoordinatorTest extends TestCaseWithJms {
	
	protected JmsSocCoordinator coordinator1 = null;
	
	protected SocMessage testMessage = null;
	
	@Before
	public void setupMsg() throws GaiaConfigurationException {
		// Reset first so properties set by an earlier test do not carry over; the three settings
		// only take effect through the load call after them.
		PropertyLoader.reset();
		PropertyLoader.setProperty("gaia.cu1.tools.infra.jms.util.JmsUtil.defaultJmsBroker","peer://gaiaDevelopment");
		// IDT, used by test2, is in this list; TEST_QUEUE, used by test1, is not.
		PropertyLoader.setProperty("gaia.cu1.tools.infra.coordinator.JmsSocCoordinator.queueNames","SDM,IDT,FL,MIT_ADI,MIT_STI,MIT_FTI");
		PropertyLoader.setProperty("gaia.cu1.tools.infra.coordinator.JmsSocCoordinator.jmsOptions","/COORDINATOR?persistent=false");
		PropertyLoader.load();
		// Each field gets a distinct value (100, 200, 1536, 425), so a field swapped in transit
		// makes one of the assertions fail.
		testMessage = new SocMessage();
		testMessage.setDataType("TestDataType");
		testMessage.setName("TestName");
		testMessage.setRangeBegin(100L);
		testMessage.setRangeEnd(200L);
		testMessage.setSolutionId(1536L);
		testMessage.setXmNumber(425L);
	}

	@After
	public void tearDown() {
		testMessage = null;
	}
	
	@Test
	public void test1() throws GaiaException, JMSException {
		coordinator1 = new JmsSocCoordinator();
		
		String queueName = "TEST_QUEUE";
		
		// TEST_QUEUE is not among the configured queue names, so it is registered before a message
		// is set on it.
		coordinator1.register(queueName);
		coordinator1.setMessage(queueName, testMessage);
		
		// receive the message before making any comparison
		ServiceMsgTerminal<OperableMessage<SocMessage>, Serializable> terminal = jms.getServiceMsgTerminal("SOC_QUEUE");
	
		OperableMessage<SocMessage> receivedOperableMessage = terminal.receive();
		
		// The six assertions below compare fields one by one rather than comparing the two message
		// objects.
		SocMessage receivedMessage = receivedOperableMessage.getPayload();
		
		Assert.assertEquals(testMessage.getDataType(), receivedMessage.getDataType());
		Assert.assertEquals(testMessage.getName(), receivedMessage.getName());
		Assert.assertEquals(testMessage.getRangeBegin(), receivedMessage.getRangeBegin());
		Assert.assertEquals(testMessage.getRangeEnd(), receivedMessage.getRangeEnd());
		Assert.assertEquals(testMessage.getSolutionId(), receivedMessage.getSolutionId());
		Assert.assertEquals(testMessage.getXmNumber(), receivedMessage.getXmNumber());
		
		terminal.close();
		
		coordinator1.stop();
		coordinator1 = null;
	}
	
	@Test
	public void test2() throws GaiaException, JMSException {
		coordinator1 = new JmsSocCoordinator();
	
		String queueName = "IDT";
		
		// IDT comes from the configured queueNames, so no register call comes before setMessage
		// here.
		coordinator1.setMessage(queueName, testMessage);

		ServiceMsgTerminal<OperableMessage<SocMessage>, Serializable> terminal = jms.getServiceMsgTerminal("SOC_QUEUE");
	
		OperableMessage<SocMessage> receivedOperableMessage = terminal.receive();
		
		SocMessage receivedMessage = receivedOperableMessage.getPayload();
		
		Assert.assertEquals(testMessage.getDataType(), receivedMessage.getDataType());
		Assert.assertEquals(testMessage.getName(), receivedMessage.getName());
		Assert.assertEquals(testMessage.getRangeBegin(), receivedMessage.getRangeBegin());
		Assert.assertEquals(testMessage.getRangeEnd(), receivedMessage.getRangeEnd());
		Assert.assertEquals(testMessage.getSolutionId(), receivedMessage.getSolutionId());
		Assert.assertEquals(testMessage.getXmNumber(), receivedMessage.getXmNumber());
		
		terminal.close();
		
		coordinator1.stop();
		coordinator1 = null;
	}
}
