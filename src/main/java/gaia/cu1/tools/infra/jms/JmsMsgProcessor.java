package gaia.cu1.tools.infra.jms;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.jms.messageOperations.MessageOperation;
import gaia.cu1.tools.infra.jms.messageOperations.OperableMessage;
import gaia.cu1.tools.infra.jms.terminals.JmsSupportMessageListener;
import gaia.cu1.tools.infra.jms.terminals.ReplySender;

import java.io.Serializable;

import javax.jms.JMSException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A message hub: every message that arrives on its input channel goes through each of its
 * operations (redirect, resend, dump to file ...), wrapped in an {@link OperableMessage} if it is
 * not one already.
 * 
 * @param <S> the type of the payloads
 */
public class JmsMsgProcessor<S extends Serializable> {

	private static final Logger logger = LoggerFactory.getLogger(JmsMsgProcessor.class);

	private final JmsSupport jms;

	private final String inputChannel;

	@SuppressWarnings("rawtypes")
	private final MessageOperation[] operations;

	/**
	 * Starts listening on the input channel.
	 */
	@SuppressWarnings("rawtypes")
	public JmsMsgProcessor(JmsSupport jms, String inputChannel, MessageOperation... operations)
			throws GaiaException {
		this.jms = jms;
		this.inputChannel = inputChannel;
		this.operations = operations;
		for (MessageOperation op : operations) {
			op.setJmsSupport(jms);
		}
		try {
			jms.setMessageListener(inputChannel, new JmsSupportMessageListener<Serializable, Serializable>() {
				@Override
				public void onMessage(Serializable msg, ReplySender<Serializable> replySender) {
					process(msg);
				}
			});
		} catch (JMSException e) {
			throw new GaiaException("Cannot listen to " + inputChannel, e);
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void process(Serializable msg) {
		OperableMessage message = msg instanceof OperableMessage ? (OperableMessage) msg : new OperableMessage(msg);
		for (MessageOperation op : operations) {
			try {
				op.processMessage(message);
			} catch (Exception e) {
				logger.error("Operation " + op.getClass().getSimpleName() + " failed on a message of " + inputChannel, e);
			}
		}
	}

	/**
	 * Stops listening and disconnects the operations.
	 */
	@SuppressWarnings("rawtypes")
	public void disconnect() throws GaiaException {
		try {
			jms.setMessageListener(inputChannel, null);
			for (MessageOperation op : operations) {
				op.disconnect();
			}
		} catch (JMSException e) {
			throw new GaiaException("Cannot disconnect from " + inputChannel, e);
		}
	}
}
