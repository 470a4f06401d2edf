package gaia.cu1.tools.infra.wbimpl;

import gaia.cu1.tools.infra.jms.ActiveMqSupport;
import gaia.cu1.tools.infra.jms.JmsSupport;
import gaia.cu1.tools.infra.jms.terminals.ClientMsgTerminal;
import gaia.cu1.tools.infra.jms.util.JmsSupportException;
import gaia.cu1.tools.infra.jms.util.JmsUtil;
import gaia.cu1.tools.infra.wb.WhiteboardEvent;
import gaia.cu1.tools.infra.wb.WhiteboardEventListener;

import java.io.Serializable;

import javax.jms.JMSException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Whiteboard event listener that sends any {@link WhiteboardEvent}s it
 * receives via a JMS broker for consumers to collect.
 * 
 */
public class JmsWhiteboardEventReporter implements WhiteboardEventListener {

	protected JmsSupport jms = null;
	protected ClientMsgTerminal<WhiteboardEvent, Serializable> client = null;

	private static final Logger logger = LoggerFactory
			.getLogger(JmsWhiteboardEventReporter.class);

	/**
	 * Constructs a new event listener that reports
	 * {@link WhiteboardEvent}s
	 * via the specified channel.
	 * 
	 * @param channel
	 *            the JMS channel to use
	 * @throws JmsSupportException
	 *             if constructing JmsSupport failed
	 * @throws JMSException
	 *             if initializing ClientMsgTerminal failed
	 */
	public JmsWhiteboardEventReporter(String channel)
			throws JmsSupportException, JMSException {
		// The broker is always the default one. The caller chooses only the channel.
		jms = new ActiveMqSupport(JmsUtil.getDefaultJmsBroker());
		client = jms.getClientMsgTerminal(channel, false);

	}

	@Override
	public void processEvent(WhiteboardEvent event) {

		// Only JMSException is caught here, so runtime exceptions from sending still reach the
		// caller.
		try {
			// The field is protected and not final, so it can be cleared. Events are then dropped
			// without any log entry.
			if (client != null) {
				client.send(event);
			}
		} catch (JMSException e) {
			// sending failures are only logged
			logger.error("Error sending whiteboard event", e);
		}

	}
}
