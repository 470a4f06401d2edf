package gaia.cu1.tools.infra.jms.terminals;

import java.io.Serializable;

/**
 * Receiver of replies sent by an endpoint, in the cases where a method asynchronously sends replies.
 *
 */
public interface ReplyReceiver<R extends Serializable>
{
	/**
	 * Method called when a reply message arrives
	 * @param reply Object containing the reply
	 * @param lastMessage false if more messages are expected. True if the self remaining reply 
	 */
	public void onMessage(R reply,boolean lastMessage);
}
