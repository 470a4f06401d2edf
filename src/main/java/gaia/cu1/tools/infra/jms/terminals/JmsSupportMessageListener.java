package gaia.cu1.tools.infra.jms.terminals;

import java.io.Serializable;

public interface JmsSupportMessageListener<S extends Serializable, R extends Serializable>
{
	/**
	 * Function to be implemented by the users of this library to be invoked when a message arrives
	 * @param msg incoming message
	 * @param replySender Class that can be used to reply to this message. Will be null if no reply channel was specified
	 */
	void onMessage(S msg,ReplySender<R> replySender);
}
