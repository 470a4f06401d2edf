/*
 * Sends one warning through a log4j appender to a topic and checks two delivery paths. A service
 * terminal must receive the event with the right message, level and module, and a message hub must
 * write the event into a file in a temporary folder.
 */
package gaia.cu1.tools.infra.logging.test;

import gaia.cu1.tools.infra.jms.JmsMsgProcessor;
import gaia.cu1.tools.infra.jms.messageOperations.DumpToFile;
import gaia.cu1.tools.infra.jms.terminals.ServiceMsgTerminal;
import gaia.cu1.tools.infra.jms.test.TestCaseWithJms;
import gaia.cu1.tools.infra.logging.ActiveMqAppender;
import gaia.cu1.tools.infra.logging.RemoteLoggingEvent;

import java.io.File;
import java.io.Serializable;
import java.nio.file.Files;

import org.apache.log4j.Logger;
import org.junit.Assert;
import org.junit.Test;

/**
 * A log event goes through the appender to a topic, where a consumer receives it and a message hub
 * dumps it to a file.
 */
public class ActiveMqAppenderTest extends TestCaseWithJms {

	@Test
	public void testEventReachesConsumers() throws Exception {
		String topic = "TOPIC.LOGTEST";
		File folder = Files.createTempDirectory("jmsdump").toFile();
		// The hub and the consumer subscribe before anything is logged, since a topic does not
		// keep messages for subscribers that arrive later.
		JmsMsgProcessor<RemoteLoggingEvent> hub = new JmsMsgProcessor<RemoteLoggingEvent>(jms, topic,
				new DumpToFile<RemoteLoggingEvent>(folder.getPath(), "log", ".xml"));
		ServiceMsgTerminal<RemoteLoggingEvent, Serializable> consumer = jms.getServiceMsgTerminal(topic);
		// Limits how long receive below waits for the event.
		consumer.setMaxWait(5000);

		ActiveMqAppender appender = new ActiveMqAppender();
		appender.setBrokerUrl(connectionString);
		appender.setDestinationName(topic);
		appender.setModule("infra test");
		Logger log = Logger.getLogger(getClass());
		log.addAppender(appender);
		log.warn("sent over JMS");
		log.removeAppender(appender);
		appender.close();

		RemoteLoggingEvent event = consumer.receive();
		Assert.assertEquals("sent over JMS", event.getMessage());
		Assert.assertEquals("WARN", event.getLogLevel());
		Assert.assertEquals("infra test", event.getModule());
		consumer.close();

		// Takes the first file in the folder, which must exist by this point.
		File dump = folder.listFiles()[0];
		// Polls up to 50 times at 100 ms, about 5 s in all, because the hub writes the file from
		// its own listener thread.
		for (int i = 0; i < 50 && !new String(Files.readAllBytes(dump.toPath())).contains("sent over JMS"); i++) {
			Thread.sleep(100);
		}
		hub.disconnect();
		Assert.assertTrue(new String(Files.readAllBytes(dump.toPath())).contains("sent over JMS"));
	}
}
