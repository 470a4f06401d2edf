package gaia.cu1.tools.infra.jms.terminals;

import gaia.cu1.tools.infra.jms.util.JmsSupportException;

import java.io.Serializable;

/**
 * Class used by endpoints to send replies back to the client.
 * Basically, a wrapper around a JMS message producer intentionally exposing a simplified interface to developers.
 */
public interface ReplySender<R extends Serializable> extends MsgTerminal
{
	/**
	 * Sends a reply, using the session's reply destination to send the message back. This is used for NON-ASYNCHRONOUS replies, that can be treated as "void"
	 * This is exactly as calling {@link send(R,boolean)} with the last argument as true
	 * @param reply Object with the reply message
	 */
	void send(R reply);

	
	/**
	 * Sends a reply, using the session's reply destination to send the message back. The reply terminates the session only if lastMessage is true.
	 * This means a client can receive any number of messages, and should included a flag to indicate the end of the chain.
	 * @param reply Object with the reply message
	 * @param lastMessage If true, this marks the last reply in the session, and the session is closed in on both sides
	 * @throws JmsSupportException if a reply with last=true was already sent, or if the reply could not be sent.
	 */
	void send(R reply,boolean lastMessage) throws JmsSupportException;
		
	/**
	 * @return Identifier of the channel on which replies are sent back
	 */
	String getId();
		
}
